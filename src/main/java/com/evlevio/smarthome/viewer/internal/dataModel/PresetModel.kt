/*
 * Parcelable holder for one preset, tied to its device, with a name, file id, focal length and int
 * flags. Identity rests on deviceID, presetID and name: equals and hashCode both use only these
 * three fields. The extra flag functions carry @JvmName so that they do not clash with the
 * property accessors. writeToParcel and Creator must agree on the field order.
 */
package com.evlevio.smarthome.viewer.internal.dataModel

import android.os.Parcel
import android.os.Parcelable

data class PresetModel(var fileID: String = "",
                       var deviceID: String = "",
                       var name: String = "",
                       var presetID: Int = 0,
                       var focalLength: String = "",
                       var isSyncCloud:Int = 0, // 同步到云端
                       var isSyncDeviceFileIDFlag:Int = 0, // 是否需要更新同步设备端id
                       var isDeleteCloudImagFlag:Int = 1,
                       var isWatched: Int = 0, // 1 : 关注 0 : 不关注
                       var watchPointPollTime: Int = 0) : Parcelable {
    fun isWatched(): Boolean {
        // Only the value 1 counts as watched, so 0 or any other number gives false.
        return isWatched == 1
    }

    // Flag accessors in getter/setter form; the JVM names differ from the property accessors.
    @JvmName("getSyncCloudFlag")
    fun isSyncCloud(): Int = isSyncCloud

    @JvmName("setSyncCloudFlag")
    fun setSyncCloud(flag: Int) {
        isSyncCloud = flag
    }

    @JvmName("getDeleteCloudImagFlag")
    fun isDeleteCloudImagFlag(): Int = isDeleteCloudImagFlag

    @JvmName("setDeleteCloudImagFlagValue")
    fun setDeleteCloudImagFlag(flag: Int) {
        isDeleteCloudImagFlag = flag
    }

    @JvmName("setWatchedFlag")
    fun setWatched(flag: Int) {
        isWatched = flag
    }

    @JvmName("setWatchPointPollTimeValue")
    fun setWatchPointPollTime(time: Int) {
        watchPointPollTime = time
    }

    override fun equals(other: Any?): Boolean {
        // Presets with the same deviceID, presetID and name are equal even when fileID,
        // focalLength or the flags differ. Otherwise the check falls back to Any.equals, which is
        // reference identity.
        if (other !is PresetModel) return false
        return (deviceID == other.deviceID
                && presetID == other.presetID
                && name == other.name) || super.equals(other)
    }

    override fun hashCode(): Int {
        // Hashes exactly the fields that equals compares, so equal presets get equal hashes. For
        // example, presetID 2 gives 31*17+2 = 529 before deviceID is mixed in.
        var result = 17
        result = 31 * result + presetID.hashCode()
        result = 31 * result + deviceID.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "PresetModel(fileID='$fileID', deviceID='$deviceID', name='$name', presetID=$presetID, focalLength='$focalLength', isSyncCloud=$isSyncCloud, isSyncDeviceFileIDFlag=$isSyncDeviceFileIDFlag, isDeleteCloudImagFlag=$isDeleteCloudImagFlag)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the contract with createFromParcel: fileID, deviceID, name, presetID,
     * focalLength, then five int flags in the same sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.fileID)
        dest.writeString(this.deviceID)
        dest.writeString(this.name)
        dest.writeInt(this.presetID)
        dest.writeString(this.focalLength)
        dest.writeInt(this.isSyncCloud)
        dest.writeInt(this.isSyncDeviceFileIDFlag)
        dest.writeInt(this.isDeleteCloudImagFlag)
        dest.writeInt(this.isWatched)
        dest.writeInt(this.watchPointPollTime)
    }

    class Creator : Parcelable.Creator<PresetModel> {
        override fun createFromParcel(source: Parcel): PresetModel {
            return PresetModel(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
            )
        }

        override fun newArray(size: Int): Array<PresetModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PresetModel> = Creator()
    }
}

/*
 * SQLite access to the preset table through one shared instance. Each row keeps a preset's
 * metadata together with three step flags and a watch mark. Callers insert presets, list the rows
 * whose flag is pending, and change flags through the update methods. Every public method runs
 * under the instance lock, either directly or through queryPending, so calls from different
 * threads take turns. The private update helper relies on its callers already holding that lock.
 */
package com.evlevio.smarthome.viewer.internal.database.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.evlevio.smarthome.viewer.internal.database.DBHelper
import com.evlevio.smarthome.viewer.internal.dataModel.PresetModel

/**
 * Presets whose image or file id still has to reach the cloud or the device. One row per device
 * and preset id; a flag of 2 marks the pending step (upload, cloud delete or device file id).
 * An empty device id in the queries means every device.
 */
class PresetDao private constructor(context: Context) {
    /**
     * The DAO and DBHelper share one SQLiteOpenHelper, so every method works on the same
     * SQLiteDatabase object.
     */
    private val helper = DBHelper.getInstance(context)

    /**
     * Inserts or replaces the row of this device and preset; returns the row id, -1 on failure.
     */
    @Synchronized
    fun insert(model: PresetModel): Long {
        // Every column is written, so a replace overwrites all flags and the watch state with the
        // model's values; the table defaults never apply here.
        val values = ContentValues().apply {
            put(COLUMN_FILE_ID, model.fileID)
            put(COLUMN_DEVICE_ID, model.deviceID)
            put(COLUMN_NAME, model.name)
            put(COLUMN_PRESET_ID, model.presetID)
            put(COLUMN_FOCAL_LENGTH, model.focalLength)
            put(COLUMN_SYNC_CLOUD, model.isSyncCloud)
            put(COLUMN_SYNC_DEVICE_FILE, model.isSyncDeviceFileIDFlag)
            put(COLUMN_DELETE_CLOUD_IMAGE, model.isDeleteCloudImagFlag)
            put(COLUMN_WATCHED, model.isWatched)
            put(COLUMN_WATCH_POLL_TIME, model.watchPointPollTime)
        }
        // CONFLICT_REPLACE acts on the (device_id, preset_id) primary key: an existing row is
        // deleted and the new one inserted, so a second insert for the same preset never makes a
        // duplicate.
        return helper.writableDatabase.insertWithOnConflict(
            TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    @Synchronized
    fun deletePreset(deviceId: String, presetId: Int): Int {
        // Returns the number of rows deleted: 1 when the preset existed, 0 when nothing matched,
        // never more because of the primary key.
        return helper.writableDatabase.delete(
            TABLE_NAME, "$COLUMN_DEVICE_ID = ? AND $COLUMN_PRESET_ID = ?",
            arrayOf(deviceId, presetId.toString())
        )
    }

    @Synchronized
    fun isPreset(deviceId: String, presetId: Int): Boolean {
        // use closes the cursor even though the block returns from inside it. The result is true
        // when a matching row exists.
        helper.readableDatabase.query(
            TABLE_NAME, arrayOf(COLUMN_PRESET_ID), "$COLUMN_DEVICE_ID = ? AND $COLUMN_PRESET_ID = ?",
            arrayOf(deviceId, presetId.toString()), null, null, null
        ).use { return it.moveToFirst() }
    }

    /**
     * Presets whose image still waits for the cloud upload.
     */
    fun qeuryIsSyncCloud(deviceId: String): MutableList<PresetModel> {
        return queryPending(COLUMN_SYNC_CLOUD, deviceId)
    }

    /**
     * Presets whose cloud file id still has to be written to the device.
     */
    fun qeuryIsSyncDeviceFileFlag(deviceId: String): MutableList<PresetModel> {
        return queryPending(COLUMN_SYNC_DEVICE_FILE, deviceId)
    }

    /**
     * Presets whose cloud image still has to be deleted, on every device.
     */
    fun qeuryCloudDeletePreset(): MutableList<PresetModel> {
        return queryPending(COLUMN_DELETE_CLOUD_IMAGE, "")
    }

    /**
     * Returns the number of rows changed, which is 0 when the preset has no row, since update
     * never inserts one.
     */
    @Synchronized
    fun updateSyncCloudFlag(deviceId: String, presetId: Int, flag: Int): Int {
        return update(deviceId, presetId, ContentValues().apply { put(COLUMN_SYNC_CLOUD, flag) })
    }

    @Synchronized
    fun updateDelCloudImagFlag(deviceId: String, presetId: Int, flag: Int): Int {
        return update(deviceId, presetId, ContentValues().apply { put(COLUMN_DELETE_CLOUD_IMAGE, flag) })
    }

    /**
     * The file id and its flag change in one UPDATE statement, so one is never written without the
     * other.
     */
    @Synchronized
    fun updateSyncDeviceFileFlag(deviceId: String, presetId: Int, fileID: String, flag: Int): Int {
        return update(deviceId, presetId, ContentValues().apply {
            put(COLUMN_FILE_ID, fileID)
            put(COLUMN_SYNC_DEVICE_FILE, flag)
        })
    }

    /**
     * Marks this preset as the device's watch point; the device's other presets lose the mark.
     */
    @Synchronized
    fun checkWatchedPoint(deviceId: String, presetId: Int) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            // Clears the mark on every preset of the device, including the target, before setting
            // the target. If the target has no row, the device ends with no watch point.
            db.update(TABLE_NAME, ContentValues().apply { put(COLUMN_WATCHED, 0) },
                "$COLUMN_DEVICE_ID = ?", arrayOf(deviceId))
            // This uses the same database object as db, so it joins the transaction. An exception
            // in either step skips setTransactionSuccessful, and endTransaction then rolls both
            // back.
            update(deviceId, presetId, ContentValues().apply { put(COLUMN_WATCHED, 1) })
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    @Synchronized
    fun cancelWatched(deviceId: String, presetId: Int): Int {
        // Touches only this preset; the device's other presets keep whatever mark they have.
        return update(deviceId, presetId, ContentValues().apply { put(COLUMN_WATCHED, 0) })
    }

    /**
     * Not synchronized itself; every caller already holds the instance lock.
     */
    private fun update(deviceId: String, presetId: Int, values: ContentValues): Int {
        return helper.writableDatabase.update(
            TABLE_NAME, values, "$COLUMN_DEVICE_ID = ? AND $COLUMN_PRESET_ID = ?",
            arrayOf(deviceId, presetId.toString())
        )
    }

    @Synchronized
    private fun queryPending(flagColumn: String, deviceId: String): MutableList<PresetModel> {
        val selection: String
        val args: Array<String>
        // An empty id drops the device filter, giving the selection "is_sync_cloud = ?" with args
        // ["2"]. Otherwise the device id is bound as a second argument.
        if (deviceId.isEmpty()) {
            selection = "$flagColumn = ?"
            // The flag is bound as text. The column's integer affinity makes SQLite compare it as
            // the number 2.
            args = arrayOf(FLAG_PENDING.toString())
        } else {
            selection = "$flagColumn = ? AND $COLUMN_DEVICE_ID = ?"
            args = arrayOf(FLAG_PENDING.toString(), deviceId)
        }
        val list = mutableListOf<PresetModel>()
        // The null projection returns every column, which toModel needs. Rows come sorted by
        // preset id, ascending.
        helper.readableDatabase.query(TABLE_NAME, null, selection, args, null, null, COLUMN_PRESET_ID)
            .use { cursor ->
                while (cursor.moveToNext()) {
                    list.add(toModel(cursor))
                }
            }
        return list
    }

    private fun toModel(cursor: Cursor): PresetModel {
        // Null text columns become empty strings. A missing column makes getColumnIndexOrThrow
        // throw IllegalArgumentException.
        return PresetModel(
            fileID = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FILE_ID)) ?: "",
            deviceID = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DEVICE_ID)) ?: "",
            name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)) ?: "",
            presetID = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PRESET_ID)),
            focalLength = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FOCAL_LENGTH)) ?: "",
            isSyncCloud = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SYNC_CLOUD)),
            isSyncDeviceFileIDFlag = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SYNC_DEVICE_FILE)),
            isDeleteCloudImagFlag = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DELETE_CLOUD_IMAGE)),
            isWatched = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_WATCHED)),
            watchPointPollTime = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_WATCH_POLL_TIME))
        )
    }

    companion object {
        const val TABLE_NAME = "preset"
        private const val COLUMN_FILE_ID = "file_id"
        private const val COLUMN_DEVICE_ID = "device_id"
        private const val COLUMN_NAME = "name"
        private const val COLUMN_PRESET_ID = "preset_id"
        private const val COLUMN_FOCAL_LENGTH = "focal_length"
        private const val COLUMN_SYNC_CLOUD = "is_sync_cloud"
        private const val COLUMN_SYNC_DEVICE_FILE = "is_sync_device_file_id"
        private const val COLUMN_DELETE_CLOUD_IMAGE = "is_delete_cloud_image"
        private const val COLUMN_WATCHED = "is_watched"
        private const val COLUMN_WATCH_POLL_TIME = "watch_point_poll_time"

        /**
         * Flag value of a step that has not been done yet.
         */
        private const val FLAG_PENDING = 2

        /**
         * Column defaults apply only to inserts that leave a column out. The composite key allows
         * one row per device and preset.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COLUMN_DEVICE_ID TEXT NOT NULL, " +
                "$COLUMN_PRESET_ID INTEGER NOT NULL, " +
                "$COLUMN_FILE_ID TEXT, " +
                "$COLUMN_NAME TEXT, " +
                "$COLUMN_FOCAL_LENGTH TEXT, " +
                "$COLUMN_SYNC_CLOUD INTEGER DEFAULT 0, " +
                "$COLUMN_SYNC_DEVICE_FILE INTEGER DEFAULT 0, " +
                "$COLUMN_DELETE_CLOUD_IMAGE INTEGER DEFAULT 1, " +
                "$COLUMN_WATCHED INTEGER DEFAULT 0, " +
                "$COLUMN_WATCH_POLL_TIME INTEGER DEFAULT 0, " +
                "PRIMARY KEY ($COLUMN_DEVICE_ID, $COLUMN_PRESET_ID))"

        @Volatile
        private var dao: PresetDao? = null

        fun getInstance(context: Context): PresetDao {
            return dao ?: synchronized(this) {
                // Double-checked creation: the volatile field lets later calls skip the lock, and
                // only the first call's context is ever used.
                dao ?: PresetDao(context).also { dao = it }
            }
        }
    }
}

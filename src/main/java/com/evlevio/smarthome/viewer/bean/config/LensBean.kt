package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 镜头信息. lensType is the CamLensTypeEnum int value. A lens zooms when minfocalLength is below
 * maxfocalLength.
 */
@Parcelize
data class LensBean(
    var lensId: Int = 0,
    var lensType: Int = 0,
    var lensName: String = "",
    var focalLength: Int = 0,
    var minfocalLength: Int = 0,
    var maxfocalLength: Int = 0,
) : Parcelable, Cloneable {

    /**
     * All fields are values, so the shallow copy is independent.
     */
    public override fun clone(): Any = super.clone()
}

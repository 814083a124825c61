/*
 * The gestures a touch session can be in; null means none.
 */
package com.hm.video.playerv2

enum class GestureType {
    PIP_DRAG,
    POSITION_3D,
    TRACK_BLOCK,
    ELECTRONIC_PAN,
    PINCH_ZOOM,
    PTZ_CONTROL,
}

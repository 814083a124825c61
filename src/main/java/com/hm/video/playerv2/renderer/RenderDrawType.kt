/*
 * Pairs each rendering path with an integer code, from 0 to 3.
 */
package com.hm.video.playerv2.renderer

enum class RenderDrawType (val type: Int) {
    USE_OES(0),                 // OES纹理渲染
    USE_420P(1),                // Y,U,V平面分离渲染
    USE_420SP(2),               // Y平面，UV平面渲染
    USE_VR(3)                   // OES纹理VR渲染
}

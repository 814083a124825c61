package com.evlevio.smarthome.viewer.ui.gl

/**
 * 渲染方式
 *
 */
enum class GLRenderTypeEnum {
    /** x, y双方向自适应拉伸 */
    FIT_XY,

    /** 填充，可能不拉伸，可能会裁剪 */
    FIT_CENTER,

    /** 根据内容高度，来定义显示比例 */
    FIT_AUTO_HEIGHT,

    /** 根据真实尺寸，来定义显示比例 内容居中，可能会裁剪[满] */
    FIT_REAL_WIDTH
}

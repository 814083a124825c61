/*
 * Provides the shared base for OpenGL ES 2.0 video renderers and turns view state (viewport, zoom,
 * pan, rotation, split screen and horizontal merge) into a transform matrix and texture
 * coordinates. Subclasses supply the fragment shader, attribute setup and per-frame drawing.
 * init() compiles the common vertex shader with the subclass fragment shader and looks up its
 * handles. It then writes split-screen texture coordinates, builds the vertex and texture buffers,
 * and hands off to initShaderAttr(). setSplitScreen must come before init() for its half to be
 * written before the buffers are built.
 */
package com.hm.video.playerv2.renderer

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean
import com.evlevio.smarthome.viewer.ui.cameraview.utils.MatrixUtils
import com.evlevio.smarthome.viewer.util.gl.SplitScreenRendererHelper
import java.nio.FloatBuffer

abstract class BaseRender(protected val glSurfaceView: GLSurfaceView) {


    protected var currCamId = -1
    protected var currIndex = -1

    protected var renderWidth = 0
    protected var renderHeight = 0
    protected var viewPortX = 0
    protected var viewPortY = 0
    protected var viewPortWidth = 0
    protected var viewPortHeight = 0

    protected var programId = 0
    protected var vertexBuffer: FloatBuffer? = null
    protected var texCoordBuffer: FloatBuffer? = null

    /**
     * 分屏相关，如果开启分屏及对应方向
     */
    protected var splitScreenFlag = false
    protected var mSplitType = SplitScreenRendererHelper.LEFT_HALF_SCREEN_DIRECTION
    protected var mSplitHalfPercent = 0.5f


    /**
     * 分屏和融合开启副码流场景，需要用到的变量
     */
    protected var mergeHorSubFlag = false
    protected var subFramePercent = 1F
    var mergeHorXStart = 0F
    var mergeHorXEnd = 1F


    private var useYZoom = false
    private var yZoom = 1F

    fun setTag(camId: Int, index: Int) {
        currCamId = camId
        currIndex = index
    }

    protected open fun logTag() = "BaseRender_C${currCamId}_I${currIndex}"


    open fun updateWH(yuvWidth: Int, yuvHeight: Int) {
        renderWidth = yuvWidth
        renderHeight = yuvHeight
    }

    fun setViewPortArea(x: Int, y: Int, width: Int, height: Int) {
        viewPortX = x
        viewPortY = y
        viewPortWidth = width
        viewPortHeight = height
    }

    /**
     * Reapplies the last merge start so the window width follows the new percent without moving
     * its origin more than needed.
     */
    fun setMergeHorSubFlag(flag: Boolean, percent: Float) {
        mergeHorSubFlag = flag
        subFramePercent = percent
        //延用上次配置
        updateMergeHorParam(mergeHorXStart)
    }

    /**
     * 更新视频融合相关参数
     * @param xStart x轴坐标开始点
     */
    fun updateMergeHorParam(xStart: Float) {
        mergeHorXStart = xStart
        if (mergeHorXStart < 0) {
            mergeHorXStart = 0F
        }
        // Keeps the window inside [0,1] by sliding it left instead of shrinking it: with percent
        // 0.4 and xStart 0.8, end becomes 1.2, so end is set to 1 and start to 0.6.
        mergeHorXEnd = mergeHorXStart + subFramePercent
        if (mergeHorXEnd > 1F) {
            mergeHorXEnd = 1F
            mergeHorXStart = 1F - subFramePercent
        }
    }


    fun setSplitScreen(splitScreen: ScreenSplitBean, splitType: Int) {
        splitScreenFlag = splitScreen.isOpen()
        mSplitType = splitType
        mSplitHalfPercent = splitScreen.getHalfPercent()
    }

    abstract fun getFragmentShaderCode(): String

    protected open val commonVertexShaderCode = """
            attribute vec4 aPosition;
            attribute vec2 aTexCoord;
            varying vec2 vTexCoord;
            uniform mat4 uTransformMatrix;
            void main() {
                gl_Position = uTransformMatrix * aPosition;
                vTexCoord = aTexCoord;
            }
        """

    protected var positionHandle = 0
    protected var texCoordHandle = 0
    protected var transformMatrixHandle = 0

    protected open val vertexCoords = floatArrayOf(
        -1f, -1f,
        1f, -1f,
        -1f, 1f,
        1f, 1f
    )

    /**
     * Texture v is 1 at the bottom vertices and 0 at the top, which flips the image so texture
     * rows stored top-down appear upright. Indices 0 and 4 are the u values of the left-edge
     * vertices, and 2 and 6 are those of the right-edge vertices.
     */
    protected open val textureCoords = floatArrayOf(
        0f, 1f,
        1f, 1f,
        0f, 0f,
        1f, 0f
    )

    protected fun getUseTextureCoords(): FloatArray {
        // Mutates textureCoords in place, so the merge window takes precedence over split screen
        // for the left and right u values.
        if (mergeHorSubFlag) {
            textureCoords[0] = mergeHorXStart
            textureCoords[4] = mergeHorXStart
            textureCoords[2] = mergeHorXEnd
            textureCoords[6] = mergeHorXEnd
        } else {
            // Without merge, the u range goes back to the split-screen half or the full width.
            textureCoords[0] = if (splitScreenFlag && mSplitType != SplitScreenRendererHelper.LEFT_HALF_SCREEN_DIRECTION) 1f - mSplitHalfPercent else 0f
            textureCoords[4] = textureCoords[0]
            // For a right-half split with half percent 0.5, u runs from 0.5 to 1; for a left-half
            // split it runs from 0 to 0.5.
            textureCoords[2] = if (splitScreenFlag && mSplitType == SplitScreenRendererHelper.LEFT_HALF_SCREEN_DIRECTION) mSplitHalfPercent else 1f
            textureCoords[6] = textureCoords[2]
        }
        return textureCoords
    }

    /**
     * 用户触摸放大缩小的矩阵
     */
    var mtxZoom = 1f
    var currAngle = 0
    var currTranX = 0F
    var currTranY = 0F
    /**
     * Derived from the initial zoom of 1, so the range is 0 and panning is impossible until
     * setZoom widens it. At zoom 2 the range is [-1,1], which keeps the scaled quad's edges
     * outside the clip area.
     */
    var maxTran = mtxZoom - 1
    var minTran = -(mtxZoom - 1)
    private var maxYTran = yZoom - 1
    private var minYTran = -(yZoom - 1)

    open fun getShowMatrix(): FloatArray {
        val mtx = MatrixUtils.getOriginalMatrix()
        //单纯先做缩放即可，不要放置做其他过多的变换
        val yZoomFinal = if (useYZoom) yZoom else mtxZoom
        // Uses yZoom only when setUseYZoom(true) has been called; otherwise the zoom is uniform.
        Matrix.scaleM(mtx, 0, mtxZoom, yZoomFinal, 1f)

        if (currAngle != 0) {
            val mtx1 = FloatArray(16)
            Matrix.setRotateM(mtx1, 0, -currAngle.toFloat(), 0f, 0f, 1f)

            val result = FloatArray(16)
            // mtx × rotation applies the rotation to the vertices before the scale. The angle is
            // negated, so a positive currAngle turns the picture clockwise.
            Matrix.multiplyMM(result, 0, mtx, 0, mtx1, 0)
            System.arraycopy(result, 0, mtx, 0, 16)
        }
        //平移
        mtx[12] = currTranX
        mtx[13] = currTranY
        return mtx
    }

    fun setUseYZoom(flag: Boolean) {
        useYZoom = flag
    }

    fun setYZoom(zoom: Float) {
        // The vertical pan bounds follow this zoom, and setTranY and addTranslate use them when
        // useYZoom is set.
        yZoom = zoom
        maxYTran = zoom - 1
        minYTran = -(zoom - 1)
    }

    fun setZoom(zoom: Float) {
        mtxZoom = zoom
        maxTran = zoom - 1
        minTran = -(zoom - 1)
    }

    fun addTranslate(x: Float, y: Float) {
        currTranX += x
        // Y is subtracted because touch y grows downward while clip-space y grows upward.
        currTranY -= y
        // Each axis is clamped to its current bounds after the delta is applied, so repeated drags
        // stop at the edge.
        currTranX = if (currTranX < minTran) minTran
        else if (currTranX > maxTran) maxTran
        else currTranX
        currTranY = if (useYZoom) {
            if (currTranY < minYTran) minYTran
            else if (currTranY > maxYTran) maxYTran
            else currTranY
        } else {
            if (currTranY < minTran) minTran
            else if (currTranY > maxTran) maxTran
            else currTranY
        }
    }

    fun setTranslate(x: Float, y: Float) {
        setTranX(x)
        setTranY(y)
    }

    fun setTranX(x: Float) {
        currTranX = if (x < minTran) minTran
        else if (x > maxTran) maxTran
        else x
    }

    fun setTranY(y: Float) {
        currTranY = if (useYZoom) {
            if (y < minYTran) minYTran
            else if (y > maxYTran) maxYTran
            else y
        } else {
            if (y < minTran) minTran
            else if (y > maxTran) maxTran
            else y
        }
    }

    fun resetTranMiddle() {
        //最中间的点就是 0--》为0表示图片不偏移
        currTranX = 0f
        currTranY = 0f
    }

    fun setAngle(angle: Int) {
        currAngle = angle
    }

    open fun init() {
        // Handle lookup needs the linked program, and initShaderAttr runs last so subclasses see
        // valid handles and buffers.
        programId = createProgram(commonVertexShaderCode, getFragmentShaderCode())

        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition")
        texCoordHandle = GLES20.glGetAttribLocation(programId, "aTexCoord")
        transformMatrixHandle = GLES20.glGetUniformLocation(programId, "uTransformMatrix")
        // Applies only the split-screen half; a merge window reaches the coordinates later through
        // getUseTextureCoords.
        if (splitScreenFlag) {
            if (mSplitType == SplitScreenRendererHelper.LEFT_HALF_SCREEN_DIRECTION) {
                //左半边屏幕，渲染纹理坐标系的左半边
                textureCoords[0] = 0f
                textureCoords[4] = 0f
                textureCoords[2] = mSplitHalfPercent
                textureCoords[6] = mSplitHalfPercent
            } else {
                //右半边屏幕，渲染纹理坐标系的右半边
                textureCoords[0] = 1f - mSplitHalfPercent
                textureCoords[4] = 1f - mSplitHalfPercent
                textureCoords[2] = 1f
                textureCoords[6] = 1f
            }
        }
        vertexBuffer = createFloatBuffer(vertexCoords)
        texCoordBuffer = createFloatBuffer(textureCoords)

        initShaderAttr()
    }

    abstract fun initShaderAttr()

    abstract fun renderFrame()

    open fun release() {
        // Frees only the program; subclasses that create textures override this to release them.
        GLES20.glDeleteProgram(programId)
    }

    // GL object helpers shared with the first-generation renderers.
    protected fun createProgram(vertexSource: String, fragmentSource: String): Int =
        com.hm.video.player.renderer.createProgram(vertexSource, fragmentSource)

    /**
     * These helpers delegate to the top-level functions in com.hm.video.player.renderer, so both
     * renderer packages share the same GL setup.
     */
    protected fun createTexture(): Int = com.hm.video.player.renderer.createTexture()

    protected fun createOESTexture(): Int = com.hm.video.player.renderer.createOESTexture()

    protected fun createFloatBuffer(coords: FloatArray): FloatBuffer =
        com.hm.video.player.renderer.createFloatBuffer(coords)
}

/*
 * Base for OpenGL ES 2.0 renderers that draw a video texture onto a quad. Subclasses supply the
 * fragment shader, the extra attribute setup and the per-frame drawing, while this class builds
 * the program and caches its handles. It also keeps the view state: zoom, pan, rotation, split
 * screen and the merge-horizontal window. getShowMatrix and getUseTextureCoords turn that state
 * into the transform and the texture coordinates for drawing.
 */
package com.hm.video.player.renderer

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix

import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean
import com.evlevio.smarthome.viewer.ui.cameraview.utils.MatrixUtils
import com.evlevio.smarthome.viewer.util.gl.SplitScreenRendererHelper

abstract class NorTextureRender(protected val glSurfaceView: GLSurfaceView) {
    /**
     * Camera id and index set by setTag only label log output, and stay -1 until setTag is called.
     */
    protected var currCamId = -1
    protected var currIndex = -1

    // 通用顶点着色器代码
    protected val commonVertexShaderCode = """
            attribute vec4 aPosition;
            attribute vec2 aTexCoord;
            varying vec2 vTexCoord;
            uniform mat4 uTransformMatrix;
            void main() {
                gl_Position = uTransformMatrix * aPosition;
                vTexCoord = aTexCoord;
            }
        """

    // 通用顶点坐标和纹理坐标
    protected val vertexCoords = floatArrayOf(
        -1.0f, -1.0f, 1.0f, -1.0f,
        -1.0f, 1.0f, 1.0f, 1.0f
    )
    /**
     * Corners follow vertexCoords order bottom-left, bottom-right, top-left, top-right, with
     * bottom corners sampling v=1 and top corners v=0. Indices 0 and 4 hold the left U and 2 and 6
     * the right U, and this one shared array is rewritten in place by init and
     * getUseTextureCoords.
     */
    protected val textureCoords =
        floatArrayOf(0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f)
    protected open fun logTag() = "NorTextureRender_C${currCamId}_I${currIndex}"

    fun setTag(camId: Int, index: Int) {
        currCamId = camId
        currIndex = index
    }
    protected var positionHandle = 0
    protected var texCoordHandle = 0
    protected var transformMatrixHandle=0
    protected var programId = 0
    protected var renderWidth = 0
    protected var renderHeight = 0

    abstract fun getFragmentShaderCode(): String?
    abstract fun renderFrame()
    /**
     * Open so subclasses can react to a new frame size; the base class only records it.
     */
    open fun updateWH(yuvWidth: Int, yuvHeight: Int) {
        renderWidth = yuvWidth
        renderHeight = yuvHeight
    }

    abstract fun initShaderAttr()

    /**
     * Must run with the GL context current. It builds the program from the shared vertex shader
     * and the subclass fragment shader, then caches the handles. It narrows U for split screen:
     * the right half with halfPercent 0.3 samples U 0.7..1. initShaderAttr runs last so the
     * subclass sees the program.
     */
    fun init() {
        programId = createProgram(commonVertexShaderCode, getFragmentShaderCode())
        positionHandle= GLES20.glGetAttribLocation(programId, "aPosition")
        texCoordHandle = GLES20.glGetAttribLocation(programId, "aTexCoord")
        transformMatrixHandle = GLES20.glGetUniformLocation(programId, "uTransformMatrix")

        if (splitScreenFlag) {
            if (mSplitType == SplitScreenRendererHelper.LEFT_HALF_SCREEN_DIRECTION) {
                textureCoords[0] = 0.0f
                textureCoords[4] = 0.0f
                textureCoords[2] = mSplitHalfPercent
                textureCoords[6] = mSplitHalfPercent
            } else {
                textureCoords[0] = 1.0f - mSplitHalfPercent
                textureCoords[4] = 1.0f - mSplitHalfPercent
                textureCoords[2] = 1.0f
                textureCoords[6] = 1.0f
            }
        }
        initShaderAttr()
    }

    private var viewPortX = 0
    private var viewPortY = 0
    private var viewPortWidth = 0
    private var viewPortHeight = 0

    fun setViewPortArea(x: Int, y: Int, width: Int, height: Int) {
        viewPortX = x
        viewPortY = y
        viewPortWidth = width
        viewPortHeight = height
    }

    protected var splitScreenFlag = false
    protected var mSplitType = SplitScreenRendererHelper.LEFT_HALF_SCREEN_DIRECTION
    protected var mSplitHalfPercent = 0.5f

    /**
     * These settings only take effect when init or getUseTextureCoords next rewrites the texture
     * coordinates.
     */
    fun setSplitScreen(splitScreen: ScreenSplitBean, splitType: Int) {
        splitScreenFlag = splitScreen.isOpen
        mSplitType = splitType
        mSplitHalfPercent = splitScreen.halfPercent
    }

    protected var mergeHorSubFlag = false
    /**
     * 支持缩放时,不同的比例,布局  一屏区域大小
     *
     */
    protected var subFramePercent = 1f
    /**
     * 初始化时,播放界面起始x坐标
     */
    var mergeHorXStart = 0f
    /**
     * The sampled U window is mergeHorXStart..mergeHorXEnd, and updateMergeHorParam keeps it
     * subFramePercent wide.
     */
    var mergeHorXEnd = 1f

    /**
     * Re-clamps the current start against the new width, so a start that fit the old window cannot
     * push the end past 1.
     */
    fun setMergeHorSubFlag(mergeHorSubFlag: Boolean, subFramePercent: Float) {
        this.mergeHorSubFlag = mergeHorSubFlag
        this.subFramePercent = subFramePercent
        //切换屏幕模式需要重新调整 内部开始角标 比例
        updateMergeHorParam(mergeHorXStart)
    }

    /**
     * Keeps the window inside 0..1 while holding its width. With subFramePercent 0.5, xStart 0.7
     * gives end 1.2, so end becomes 1 and start 0.5. A negative start becomes 0.
     */
    fun updateMergeHorParam(xStart: Float) {
        mergeHorXStart = xStart
        if (xStart < 0) {
            mergeHorXStart = 0f
        }
        mergeHorXEnd = mergeHorXStart + subFramePercent
        if (mergeHorXEnd > 1) {
            mergeHorXEnd = 1f
            mergeHorXStart = 1 - subFramePercent
        }
    }

    /**
     * Merge-horizontal mode takes priority over split screen. Otherwise U is recomputed from the
     * split state on each call, so a split turned off after init returns to the full 0..1. Returns
     * the shared array, not a copy.
     */
    protected fun getUseTextureCoords(): FloatArray {
        if (mergeHorSubFlag) {
            textureCoords[0] = mergeHorXStart
            textureCoords[4] = mergeHorXStart
            textureCoords[2] = mergeHorXEnd
            textureCoords[6] = mergeHorXEnd
        } else {
            val leftU = if (splitScreenFlag && mSplitType != SplitScreenRendererHelper.LEFT_HALF_SCREEN_DIRECTION) 1.0f - mSplitHalfPercent else 0.0f
            val rightU = if (splitScreenFlag && mSplitType == SplitScreenRendererHelper.LEFT_HALF_SCREEN_DIRECTION) mSplitHalfPercent else 1.0f
            textureCoords[0] = leftU
            textureCoords[4] = leftU
            textureCoords[2] = rightU
            textureCoords[6] = rightU
        }
        return textureCoords
    }

    /**
     * maxTran and minTran bound the pan on x, and on y unless useYZoom is set. setZoom resets them
     * to ±(zoom-1), so zoom 2 gives -1..1.
     */
    var mtxZoom = 1f    //图形缩放比例
    var maxTran = 1 - mtxZoom
    var minTran = -(1 - mtxZoom)

    var currTranX = 0f //当前移动位置


    /**
     * Scales by mtxZoom (yZoom on y when enabled), then post-multiplies a rotation of -currAngle
     * degrees about z, so a positive angle turns the picture clockwise. Each vertex is rotated
     * before it is scaled. Translation goes straight into column-major slots 12 and 13, so pan is
     * in clip-space units and does not depend on the rotation.
     */
    protected fun getShowMatrix(): FloatArray {
        val matrix = MatrixUtils.getOriginalMatrix()
        Matrix.scaleM(
            matrix, 0,
            mtxZoom,
            if (useYZoom) yZoom else mtxZoom,
            1f
        )
        if (currAngle != 0) {
            val rotateMatrix = FloatArray(16)
            Matrix.setRotateM(
                rotateMatrix,
                0,
                -currAngle.toFloat(),
                0f,
                0f,
                1f
            )
            val afterRotate = FloatArray(16)
            Matrix.multiplyMM(afterRotate, 0, matrix, 0, rotateMatrix, 0)
            System.arraycopy(afterRotate, 0, matrix, 0, 16)
        }
        matrix[12] = currTranX
        matrix[13] = currTranY

        return matrix
    }

    private var useYZoom = false
    private var yZoom = 1f
    /**
     * Y pan bounds are used only when useYZoom is set. They start at zero and only setYZoom widens
     * them.
     */
    private var minYTran = -(1 - mtxZoom)
    private var maxYTran = 1 - mtxZoom
    var currTranY = 0f //当前移动位置

    fun setUseYZoom(useYZoom: Boolean) {
        this.useYZoom = useYZoom
    }

    /**
     * Bounds the y pan to ±(yZoom-1), so yZoom 1.5 allows -0.5..0.5.
     */
    fun setYZoom(yZoom: Float) {
        this.yZoom = yZoom
        maxYTran = yZoom - 1
        minYTran = -(yZoom - 1)
    }

    /**
     * 不同缩放, 偏移范围存在偏差
     */
    fun setZoom(zoom: Float) {
        // With the quad scaled to ±zoom, a shift of zoom-1 brings its edge exactly to the viewport
        // edge, so this range keeps the view covered. The current translation is not re-clamped
        // here.
        mtxZoom = zoom
        maxTran = mtxZoom - 1
        minTran = -(mtxZoom - 1)
    }


    /**
     * 增加移动位置, y轴移动反向处理,滑动方向是一致的
     */
    fun addTranslate(xf: Float, yf: Float) {
        // Deltas add up before clamping: with zoom 2, currTranX 0.8 plus xf 0.5 gives 1.3, which
        // is clamped to 1.
        currTranX += xf
        currTranY -= yf

        currTranX = if (currTranX < minTran) {
            minTran
        } else if (currTranX > maxTran) {
            maxTran
        } else {
            currTranX
        }
        currTranY = if (useYZoom) {
            if (currTranY < minYTran) {
                minYTran
            } else if (currTranY > maxYTran) {
                maxYTran
            } else {
                currTranY
            }
        } else {
            if (currTranY < minTran) {
                minTran
            } else if (currTranY > maxTran) {
                maxTran
            } else {
                currTranY
            }
        }
    }

    /**
     * 重置并设置移动位置
     */
    fun setTranslate(xf: Float, yf: Float) {
        // Sets both axes to absolute values, each clamped by its setter to the current range.
        setTranX(xf)
        setTranY(yf)
    }

    /**
     * 设置x的移动位置
     */
    fun setTranX(xf: Float) {
        currTranX = if (xf < minTran) {
            minTran
        } else if (xf > maxTran) {
            maxTran
        } else {
            xf
        }
    }

    /**
     * 设置y的移动位置
     */
    fun setTranY(yf: Float) {
        var setYf = yf
        setYf = if (useYZoom) {
            if (setYf < minYTran) {
                minYTran
            } else if (setYf > maxYTran) {
                maxYTran
            } else {
                setYf
            }
        } else {
            if (setYf < minTran) {
                minTran
            } else if (setYf > maxTran) {
                maxTran
            } else {
                setYf
            }
        }
        currTranY = setYf
    }

    //重置位置中间
    fun resetTranMiddle() {
        // Zero translation centres the picture; zoom and angle stay as they are.
        currTranX = 0f
        currTranY = 0f
    }

    var currAngle: Int = 0        //当前旋转角度

    /**
     * The angle is in degrees and is read by getShowMatrix on its next call.
     */
    fun setAngle(angle: Int) {
        currAngle = angle
    }
}

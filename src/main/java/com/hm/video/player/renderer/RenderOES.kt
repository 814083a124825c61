/*
 * Draws frames that arrive in an external OES texture through a SurfaceTexture onto a
 * GLSurfaceView, with zoom, rotation and pan applied by a 4x4 transform in the vertex shader. init
 * must run first on the GL thread; it creates the texture, the SurfaceTexture and the shader
 * program, and each new frame then asks the view to render. renderFrame takes the latest frame,
 * draws a full-screen quad and, if a screenshot was requested, reads the viewport back into a
 * Bitmap. Pan values are clamped to a range derived from the zoom, and release frees the GL
 * objects and the SurfaceTexture.
 */
package com.hm.video.player.renderer

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import com.evlevio.smarthome.viewer.ui.cameraview.utils.MatrixUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

class RenderOES(
    val glSurfaceView: GLSurfaceView,
) {
    /**
     * Frame producers write into this; it is null until init and again after release.
     */
    var surfaceTexture: SurfaceTexture? = null

    private var oesTextureId: Int = -1

    private fun logTag(): String {
        return "HardRenderer_C${currCamId}_I${currIndex}"
    }

    fun updateWH(yuvWidth: Int, yuvHeight: Int) {
        this.yuvWidth = yuvWidth
        this.yuvHeight = yuvHeight
    }

    fun setTag(camId: Int, index: Int) {
        currCamId = camId
        currIndex = index
    }


    private var programId: Int = 0
    private var positionHandle: Int = 0
    private var texCoordHandle: Int = 0
    private var transformMatrixHandle: Int = 0
    private var textureHandle: Int = 0

    private val vertexShaderCode = """
        attribute vec4 aPosition;
        attribute vec2 aTexCoord;
        varying vec2 vTexCoord;
        uniform mat4 uTransformMatrix;
        void main() {
            gl_Position = uTransformMatrix * aPosition;
            vTexCoord = aTexCoord;
        }
    """

    private val fragmentShaderCode = """
        #extension GL_OES_EGL_image_external : require
        precision mediump float;
        varying vec2 vTexCoord;
        uniform samplerExternalOES uTexture;
        void main() {
            gl_FragColor = texture2D(uTexture, vTexCoord);
        }
    """

    /**
     * Four corners in normalized device coordinates, ordered for GL_TRIANGLE_STRIP so that two
     * triangles cover the whole viewport.
     */
    private val vertexCoords = floatArrayOf(
        -1f, 1f, // 左下
        -1f, -1f,  // 左上
        1f, 1f, // 右下
        1f, -1f,  // 右上
    )

    /**
     * Paired by index with vertexCoords, so each corner samples the matching corner of the
     * texture.
     */
    private val textureCoords = floatArrayOf(
        0f, 1f,  // 左下
        0f, 0f,  // 左上
        1f, 1f,  // 右下
        1f, 0f,  // 右上
    )

    /**
     * Needs a current GL context; every drawFrame reuses the handles looked up here.
     */
    fun init() {
        oesTextureId = createOESTexture()
        // requestRender runs for each frame that arrives, so drawing keeps pace with incoming
        // frames.
        surfaceTexture = SurfaceTexture(oesTextureId).apply {
            setOnFrameAvailableListener {
                glSurfaceView.requestRender()
            }
        }

        programId = createProgram(vertexShaderCode, fragmentShaderCode)
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition")
        texCoordHandle = GLES20.glGetAttribLocation(programId, "aTexCoord")
        transformMatrixHandle = GLES20.glGetUniformLocation(programId, "uTransformMatrix")
        textureHandle = GLES20.glGetUniformLocation(programId, "uTexture")
    }

    /**
     * 渲染时本类中方法调用顺序
     * renderFrame -> drawFrame -> getShowMatrix
     */
    fun renderFrame() {
        // Copies the newest frame into oesTextureId; this must run on the GL thread whose context
        // was current during init.
        surfaceTexture?.updateTexImage()

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glUseProgram(programId)
        drawFrame()
        // Runs after drawFrame so that glReadPixels sees the frame just drawn; the flag is cleared
        // first, so one request gives one capture.
        if (isTakeScreenshot) {
            isTakeScreenshot = false
            val shotBitmap = captureScreenshot()
            screenshotCallback?.invoke(shotBitmap)
        }
    }

    private fun drawFrame() {
        // New buffers are built from the arrays on every frame, and a stride of 0 means tightly
        // packed pairs.
        val vertexBuffer = createFloatBuffer(vertexCoords)
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)

        val textureBuffer = createFloatBuffer(textureCoords)
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)

        val transformMatrix = getShowMatrix()
        GLES20.glUniformMatrix4fv(transformMatrixHandle, 1, false, transformMatrix, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId)
        GLES20.glUniform1i(textureHandle, 0)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)
    }


    /**
     * 对SurfaceTexture的覆盖坐标系做处理生成一个特定的矩阵（翻转、旋转、缩放、移动）,把正常的矩阵变成要使用的矩阵
     */
    private fun getShowMatrix(): FloatArray {

        val output = MatrixUtils.getOriginalMatrix()
        // 沿Y轴翻转
        MatrixUtils.flip(output, false, true)
        val mZoom = mtxZoom

        /**
         * 缩放，Matrix.scaleM：让点或者顶点从原点拉伸的效果
         */
        Matrix.scaleM(output, 0, mZoom, mZoom, 1f)

        //------旋转-----
        if (currAngle != 0) {
            // Rotation about the z axis is multiplied on the right, so vertices are rotated before
            // the flip and scale already in output.
            val rotate = FloatArray(16)
            Matrix.setRotateM(rotate, 0, currAngle.toFloat(), 0.0f, 0.0f, 1.0f)
            val temp = FloatArray(16)
            Matrix.multiplyMM(temp, 0, output, 0, rotate, 0)
            System.arraycopy(temp, 0, output, 0, 16)
        }

        //-----平移-----
        output[12] = currTranX
        output[13] = currTranY
        return output
    }

    /**
     * The GL delete calls require the GL thread; exceptions from releasing the SurfaceTexture are
     * only printed.
     */
    fun release() {
        val textures = intArrayOf(oesTextureId)
        GLES20.glDeleteTextures(1, textures, 0)
        GLES20.glDeleteProgram(programId)

        try {
            surfaceTexture?.let {
                it.release()
                surfaceTexture = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private var mSurfaceWidth: Int = 0
    private var mSurfaceHeight: Int = 0

    fun onSurfaceChanged(width: Int, height: Int) {
        mSurfaceWidth = width
        mSurfaceHeight = height
        // Makes the default buffer size for producers match the surface.
        surfaceTexture?.setDefaultBufferSize(width, height)
    }

    /**
     * 当前工作窗口的ViewPort
     */
    private var viewPortX = 0
    private var viewPortY = 0
    private var viewPortWidth = 0
    private var viewPortHeight = 0

    /**
     * 截屏时按ViewPort区域截取
     */
    fun setViewPortArea(x: Int, y: Int, width: Int, height: Int) {
        viewPortX = x
        viewPortY = y
        viewPortWidth = width
        viewPortHeight = height

    }

    /**
     * Target size of a screenshot: updateWH sets it, and captureScreenshot scales the read pixels
     * to it.
     */
    private var yuvWidth = 0
    private var yuvHeight = 0


    // 必须在GL线程调用
    private fun captureScreenshot(): Bitmap {
        // Sized for the whole surface at four bytes per RGBA pixel, which fits the viewport read
        // as long as the viewport lies inside the surface.
        val buffer = ByteBuffer.allocateDirect(mSurfaceWidth * mSurfaceHeight * 4)
        buffer.order(ByteOrder.nativeOrder())

        /**
         * 由于ViewPort 的设置而导致零点不同
         */
        GLES20.glReadPixels(
            viewPortX,
            viewPortY,
            viewPortWidth,
            viewPortHeight,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            buffer
        )

        val bitmap = Bitmap.createBitmap(viewPortWidth, viewPortHeight, Bitmap.Config.ARGB_8888)
        /**
         * 读出的像素行序自下而上，需要垂直翻转，并按当前角度旋转、缩放到视频尺寸
         */
        buffer.rewind()
        bitmap.copyPixelsFromBuffer(buffer)
        val matrix = android.graphics.Matrix()
        // This maps viewport pixels to the video size, and the negative y factor flips the rows
        // that glReadPixels returns bottom-up. For a 1080x608 viewport and 1920x1080 video, the
        // factors are about 1.78 and -1.78.
        matrix.postScale(
            1f * yuvWidth / viewPortWidth,
            -1f * yuvHeight / viewPortHeight
        )
        // preRotate puts the rotation before the scale, so each point is turned in viewport space
        // and then resized.
        if (currAngle != 0) {
            matrix.preRotate(currAngle.toFloat())
        }
        // Produces a new bitmap from the whole source through the matrix, so the intermediate
        // bitmap can be recycled.
        val resultBitmap = Bitmap.createBitmap(
            bitmap, 0, 0,
            viewPortWidth, viewPortHeight, matrix,
            false
        )
        bitmap.recycle()
        return resultBitmap
    }

    /**
     * Set by requestScreenshot and consumed by the next renderFrame, which runs the callback on
     * its own thread.
     */
    private var isTakeScreenshot: Boolean = false
    private var screenshotCallback: ((Bitmap) -> Unit)? = null

    fun requestScreenshot(callback: (Bitmap) -> Unit) {
        isTakeScreenshot = true
        screenshotCallback = callback
    }

    var currAngle = 0
    private var currCamId = -1
    private var currIndex = -1
    var currTranX = 0f
    var currTranY = 0f

    var mtxZoom = 1f
    /**
     * Pan limits in normalized device coordinates: zoom 1.5 gives [-0.5, 0.5], and zoom 1 allows
     * no pan. Only setZoom updates them together with mtxZoom.
     */
    var maxTran = mtxZoom - 1
    var minTran = -(mtxZoom - 1)

    fun setZoom(zoom: Float) {
        mtxZoom = zoom
        maxTran = mtxZoom - 1
        minTran = -(mtxZoom - 1)
    }

    /**
     * 平移 变化量
     */
    fun addTranslate(xf: Float, yf: Float) {
        currTranX += xf
        // yf is subtracted, so a positive yf moves the image toward negative y.
        currTranY -= yf
        // The clamp applies after the addition: with limits of ±0.5, a current 0.4 plus 0.3 ends
        // at 0.5.
        currTranX =
            if (currTranX < minTran)
                minTran
            else if (currTranX > maxTran)
                maxTran
            else
                currTranX

        currTranY =
            if (currTranY < minTran)
                minTran
            else if (currTranY > maxTran)
                maxTran
            else
                currTranY
    }

    /**
     * 平移 变量的设置
     */
    fun setTranslate(xf: Float, yf: Float) {
        // Uses the same clamp as addTranslate, but the value replaces the pan rather than adding
        // to it, and y is not negated.
        setTranX(xf)
        setTranY(yf)
    }

    /**
     * 设置平移量，限制在 [minTran, maxTran] 范围内
     */
    fun setTranX(xf: Float) {
        var xf = xf
        xf = if (xf < minTran) minTran else if (xf > maxTran) maxTran else xf
        currTranX = xf
    }

    fun setTranY(yf: Float) {
        var yf = yf
        yf = if (yf < minTran) minTran else if (yf > maxTran) maxTran else yf
        currTranY = yf
    }

    /**
     * Centres the image; zero is within the limits at any zoom of 1 or more.
     */
    fun resetTranMiddle() {
        currTranX = 0f
        currTranY = 0f
    }

    fun setAngle(angle: Int) {
        currAngle = angle
    }
}

/*
 * Draws video frames that a decoder writes into a SurfaceTexture backed by an external OES
 * texture, as a full-viewport quad transformed by zoom, rotation and translation from the base
 * renderer. init creates the texture and SurfaceTexture, whose frame-available listener asks the
 * GLSurfaceView to render, and renderFrame then latches the newest image and draws it. Screenshots
 * requested through requestScreenshot are served inside renderFrame: with a pixel pack buffer,
 * pixels are read into it in one frame and mapped into a Bitmap the next, otherwise a blocking
 * glReadPixels is used. Once a GL error or exception sets pboSupported to false, nothing here sets
 * it back, so every later screenshot uses the blocking path.
 */
package com.hm.video.playerv2.renderer

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.util.Log
import com.evlevio.smarthome.viewer.ui.cameraview.utils.MatrixUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 硬解码渲染器（Surface 直渲 OES）
 */
class RenderOESV2(glSurfaceView: GLSurfaceView) : BaseRender(glSurfaceView) {

    // ==================== 纹理 ====================
    var surfaceTexture: SurfaceTexture? = null
        /**
         * Readable from outside, but assigned only in init and cleared in release.
         */
        private set
    /**
     * Stays -1 until init creates the texture.
     */
    private var oesTextureId = -1
    /**
     * Location of the uTexture sampler, filled by initShaderAttr once super.init has built the
     * program.
     */
    private var textureHandle = 0

    // ==================== 尺寸 ====================
    private var mSurfaceWidth = 0
    private var mSurfaceHeight = 0
    private var yuvWidth = 0
    private var yuvHeight = 0

    // ==================== 状态 ====================
    private var isTakeScreenshot = false
    /**
     * Holds at most one pending request; the buffer path moves it into pendingScreenshotCallback,
     * the blocking path invokes and clears it.
     */
    private var screenshotCallback: ((Bitmap) -> Unit)? = null

    // ==================== PBO 异步截图 ====================
    private var pboId = -1
    private var pboSize = 0  // 当前 PBO 分配的字节数（width * height * 4）
    private var pboSupported = true  // PBO 初始化失败或运行时错误后降级为 false
    private var pboViewPortWidth = 0  // PBO 分配时的 viewPort 宽
    private var pboViewPortHeight = 0  // PBO 分配时的 viewPort 高
    private var pboReadPending = false  // 标识下一帧是否需要读回 PBO 并回调
    private var pendingScreenshotCallback: ((Bitmap) -> Unit)? = null  // 延迟到下帧触发的截图回调

    /**
     * The tag carries currCamId and currIndex from the base class, so log lines from several
     * renderers can be told apart.
     */
    override fun logTag() = "HardRendererV2_C${currCamId}_I${currIndex}"

    // 顶点坐标（注意顶点纹理顺序）
    override val vertexCoords = floatArrayOf(
        -1.0f, 1.0f,
        -1.0f, -1.0f,
        1.0f, 1.0f,
        1.0f, -1.0f
    )

    /**
     * Same corner order as vertexCoords, so the vertex (-1, 1) samples (0, 1), and so on for the
     * other three corners of the strip.
     */
    override val textureCoords = floatArrayOf(
        0.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 1.0f,
        1.0f, 0.0f
    )

    /**
     * samplerExternalOES needs the GL_OES_EGL_image_external directive; a plain sampler2D cannot
     * sample the SurfaceTexture's texture.
     */
    override fun getFragmentShaderCode(): String {
        return """
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            varying vec2 vTexCoord;
            uniform samplerExternalOES uTexture;
            void main() {
                gl_FragColor = texture2D(uTexture, vTexCoord);
            }
        """
    }

    override fun initShaderAttr() {
        textureHandle = GLES20.glGetUniformLocation(programId, "uTexture")
    }

    /**
     * Rotation is multiplied on the right, so each vertex is rotated first, then scaled by
     * mtxZoom, then flipped.
     */
    override fun getShowMatrix(): FloatArray {
        val mtx = MatrixUtils.getOriginalMatrix()
        MatrixUtils.flip(mtx, false, true)
        Matrix.scaleM(mtx, 0, mtxZoom, mtxZoom, 1f)

        // Skipping the zero angle avoids two array allocations per frame.
        if (currAngle != 0) {
            val rotate = FloatArray(16)
            Matrix.setRotateM(rotate, 0, currAngle.toFloat(), 0f, 0f, 1f)
            val tmp = FloatArray(16)
            Matrix.multiplyMM(tmp, 0, mtx, 0, rotate, 0)
            // multiplyMM's result must not overlap its inputs, so the product goes through tmp
            // before being copied back.
            System.arraycopy(tmp, 0, mtx, 0, 16)
        }
        // Slots 12 and 13 hold x and y translation in column-major order; assigning them directly
        // keeps the pan offset from being scaled or rotated.
        mtx[12] = currTranX
        mtx[13] = currTranY
        return mtx
    }

    /**
     * Makes GL calls, so it must run on the thread that owns the GL context.
     */
    override fun init() {
        super.init()  // 初始化程序（createProgram/initShaderAttr）

        // 创建 OES 纹理
        oesTextureId = createOESTexture()

        // Each decoded frame triggers requestRender, so drawing follows frame arrival.
        surfaceTexture = SurfaceTexture(oesTextureId).apply {
            setOnFrameAvailableListener {
                glSurfaceView.requestRender()
            }
        }
    }

    override fun renderFrame() {
        // Latches the newest decoded frame into the OES texture; it must come before the draw.
        surfaceTexture?.updateTexImage()

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        GLES20.glUseProgram(programId)

        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)

        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)

        // The matrix is rebuilt each frame, so zoom, rotation and pan changes show on the next
        // draw.
        GLES20.glUniformMatrix4fv(transformMatrixHandle, 1, false, getShowMatrix(), 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId)
        // Unit 0 matches the glActiveTexture call above.
        GLES20.glUniform1i(textureHandle, 0)

        // Four vertices as a triangle strip make two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)

        // PBO 异步读回：上帧发出、本帧 GPU 已完成，glMapBufferRange 不阻塞
        if (pboReadPending) {
            // Last frame's pending readback is delivered before a new one starts, so a request
            // made in between cannot overwrite a callback that has not been delivered.
            pboReadPending = false
            readPBOAndCallback()
        }

        // 本帧发起截图
        if (isTakeScreenshot) {
            // Cleared first, so each request is served exactly once.
            isTakeScreenshot = false
            // Creates or resizes the buffer on demand; this may set pboSupported to false, so it
            // is checked again below.
            if (pboSupported) reallocatePBOIfNeeded()
            if (pboSupported && pboId != -1) {
                // 分配 PBO（尺寸变化时重分配）+ 发出 glReadPixels（not blocking）
                startPBOReadPixels()
                // 回调延迟到下帧 readPBOAndCallback 中调用
            } else {
                // 降级方案：同步 glReadPixels（阻塞）
                val bitmap = captureScreenshotSync()
                // The blocking path delivers the Bitmap in the same frame it was requested.
                screenshotCallback?.invoke(bitmap)
                screenshotCallback = null
            }
        }
    }

    /**
     * Also sets the default size of the image buffers the SurfaceTexture hands to its producer.
     */
    fun onSurfaceChanged(surfaceWidth: Int, surfaceHeight: Int) {
        mSurfaceWidth = surfaceWidth
        mSurfaceHeight = surfaceHeight
        surfaceTexture?.setDefaultBufferSize(surfaceWidth, surfaceHeight)
    }

    override fun updateWH(yuvWidth: Int, yuvHeight: Int) {
        super.updateWH(yuvWidth, yuvHeight)
        this.yuvWidth = yuvWidth
        this.yuvHeight = yuvHeight
    }

    /**
     * Deletes GL objects, so the GL context must be current. The SurfaceTexture release is wrapped
     * so the state reset and super.release still run if it throws.
     */
    override fun release() {
        GLES20.glDeleteTextures(1, intArrayOf(oesTextureId), 0)
        releasePBO()
        try {
            surfaceTexture?.let {
                it.release()
                surfaceTexture = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Outstanding screenshot requests are dropped without their callbacks being invoked.
        isTakeScreenshot = false
        pboReadPending = false
        screenshotCallback = null
        pendingScreenshotCallback = null
        super.release()  // 释放 program
    }

    /**
     * Only marks the request, and the capture happens on the next renderFrame. A second call
     * before then replaces the first callback, so the first is never invoked.
     */
    fun requestScreenshot(callback: (Bitmap) -> Unit) {
        isTakeScreenshot = true
        screenshotCallback = callback
    }

    // ======================================================================
    // PBO 异步截图（glReadPixels 到 PBO + glMapBufferRange 延迟回读）
    // ======================================================================

    /**
     * 初始化 PBO 并分配首帧空间
     * 失败时 pboSupported 自动降级为 false
     */
    private fun initPBO() {
        // Returns without touching pboSupported, so a later request tries again.
        if (viewPortWidth <= 0 || viewPortHeight <= 0) return

        try {
            val ids = IntArray(1)
            GLES30.glGenBuffers(1, ids, 0)
            // Buffer name 0 is reserved, so getting it back means no buffer was created.
            if (ids[0] == 0) {
                Log.w(logTag(), "PBO 创建失败：glGenBuffers 返回 0，降级为同步截图")
                pboSupported = false
                return
            }

            pboId = ids[0]
            pboViewPortWidth = viewPortWidth
            pboViewPortHeight = viewPortHeight
            // For example, 1280x720 gives 1280 * 720 * 4 = 3,686,400 bytes.
            pboSize = viewPortWidth * viewPortHeight * 4  // RGBA，每像素 4 字节

            // 分配 PBO 空间（null 表示不填充数据）
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboId)
            // Passing null allocates storage without filling it; GL_STREAM_READ hints that the
            // data is written by GL and read back once.
            GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, pboSize, null, GLES30.GL_STREAM_READ)
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0)

            val err = GLES20.glGetError()
            if (err != GLES20.GL_NO_ERROR) {
                Log.w(logTag(), "PBO 初始化 GL 错误：$err，降级为同步截图")
                releasePBO()
                pboSupported = false
                return
            }

            Log.d(logTag(), "PBO 初始化成功：${viewPortWidth}x${viewPortHeight}，大小=${pboSize}字节")
        } catch (e: Exception) {
            Log.w(logTag(), "PBO 初始化异常：${e.message}，降级为同步截图")
            releasePBO()
            pboSupported = false
        }
    }

    /**
     * PBO 重分配：viewPort 尺寸变化时调用
     */
    private fun reallocatePBOIfNeeded() {
        if (viewPortWidth <= 0 || viewPortHeight <= 0) return

        // The first request after construction or releasePBO goes through initPBO.
        if (pboId == -1) {
            initPBO()
            return
        }

        // The buffer name is kept and only its storage is reallocated. The stored size lets
        // readback build a Bitmap matching what was read.
        if (pboViewPortWidth != viewPortWidth || pboViewPortHeight != viewPortHeight) {
            Log.d(logTag(), "viewPort 尺寸变化：${pboViewPortWidth}x${pboViewPortHeight} → ${viewPortWidth}x${viewPortHeight}，重新分配 PBO")
            pboViewPortWidth = viewPortWidth
            pboViewPortHeight = viewPortHeight
            pboSize = viewPortWidth * viewPortHeight * 4

            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboId)
            GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, pboSize, null, GLES30.GL_STREAM_READ)
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0)

            val err = GLES20.glGetError()
            if (err != GLES20.GL_NO_ERROR) {
                Log.w(logTag(), "PBO 重新分配 GL 错误：$err，降级为同步截图")
                releasePBO()
                pboSupported = false
            }
        }
    }

    /**
     * 发起 glReadPixels 到 PBO（本帧调用，异步，不阻塞）
     */
    private fun startPBOReadPixels() {
        if (pboId == -1 || !pboSupported) return

        // 保存回调，在下帧 readPBOAndCallback 中触发
        pendingScreenshotCallback = screenshotCallback
        // Cleared so the callback cannot also be invoked through the blocking branch.
        screenshotCallback = null

        // With a pack buffer bound, glReadPixels takes a byte offset into it instead of client
        // memory and may return before the GPU has copied the pixels.
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboId)
        // with pbo bound, offset 最后一个参数是字节偏移，0 表示从头写入
        GLES30.glReadPixels(
            viewPortX, viewPortY,
            viewPortWidth, viewPortHeight,
            GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE,
            0
        )
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0)

        // The next renderFrame will map the buffer.
        pboReadPending = true
    }

    /**
     * 读回 PBO 并触发回调（下帧调用，GPU 已完成此前的 glReadPixels，不阻塞）
     */
    private fun readPBOAndCallback() {
        // Nothing to deliver if no callback is waiting.
        val callback = pendingScreenshotCallback ?: return
        pendingScreenshotCallback = null

        if (pboId == -1 || !pboSupported) {
            // PBO 不可用时降级为同步截取
            callback(captureScreenshotSync())
            return
        }

        // 使用 PBO 分配时的尺寸创建 Bitmap
        val vw = pboViewPortWidth
        // Uses the size at allocation rather than the current viewport, since the viewport may
        // have changed since the read; pboSize equals vw * vh * 4, so the buffer fills the Bitmap
        // exactly.
        val vh = pboViewPortHeight
        try {
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboId)
            // The mapped range is read-only; if the result is not a ByteBuffer, the safe cast
            // gives null.
            val buf = GLES30.glMapBufferRange(
                GLES30.GL_PIXEL_PACK_BUFFER,
                0,
                pboSize,
                GLES30.GL_MAP_READ_BIT
            ) as? ByteBuffer

            if (buf == null) {
                Log.w(logTag(), "glMapBufferRange 返回 null，降级为同步截图")
                GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0)
                callback(captureScreenshotSync())
                return
            }

            // ARGB_8888 stores 4 bytes per pixel, and copyPixelsFromBuffer copies the raw bytes,
            // so GL's RGBA bytes go in unconverted.
            val bitmap = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_8888)
            buf.rewind()
            bitmap.copyPixelsFromBuffer(buf)

            // Unmapped after the copy, because the mapping is no longer valid once the buffer is
            // unmapped.
            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER)
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0)

            // 翻转（OpenGL 原点左下 vs Bitmap 原点左上）
            flipBitmapVertically(bitmap)

            callback(bitmap)
        } catch (e: Exception) {
            Log.w(logTag(), "PBO 读取异常：${e.message}，降级为同步截图")
            try {
                // The mapping may or may not have succeeded before the failure, so unmap is tried
                // and any error it raises is ignored.
                GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER)
            } catch (_: Exception) {}
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0)
            // captureScreenshotSync 会自行读取当前 viewPort 尺寸
            callback(captureScreenshotSync())
        }
    }

    /**
     * 垂直翻转 Bitmap（OpenGL 原点左下，Bitmap 原点左上）
     */
    private fun flipBitmapVertically(bitmap: Bitmap) {
        // Swaps rows pairwise from the outside in. For height 5, y is 0 and 1, swapping rows 0↔4
        // and 1↔3 while row 2 stays put.
        val width = bitmap.width
        val height = bitmap.height
        val temp = IntArray(width)
        val temp2 = IntArray(width)
        for (y in 0 until height / 2) {
            bitmap.getPixels(temp, 0, width, 0, y, width, 1)
            bitmap.getPixels(temp2, 0, width, 0, height - 1 - y, width, 1)
            bitmap.setPixels(temp2, 0, width, 0, y, width, 1)
            bitmap.setPixels(temp, 0, width, 0, height - 1 - y, width, 1)
        }
    }

    /**
     * 同步截图（降级路径，阻塞）
     */
    private fun captureScreenshotSync(): Bitmap {
        // Reads the current viewport, unlike the buffer path. Each pixel takes 4 RGBA bytes in a
        // direct buffer, which glReadPixels requires.
        val buf = ByteBuffer.allocateDirect(viewPortWidth * viewPortHeight * 4)
        buf.order(ByteOrder.nativeOrder())
        GLES20.glReadPixels(
            viewPortX, viewPortY,
            viewPortWidth, viewPortHeight,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf
        )
        val bitmap = Bitmap.createBitmap(viewPortWidth, viewPortHeight, Bitmap.Config.ARGB_8888)
        buf.rewind()
        bitmap.copyPixelsFromBuffer(buf)
        flipBitmapVertically(bitmap)
        return bitmap
    }

    /**
     * 释放 PBO 资源
     */
    private fun releasePBO() {
        // Clearing pboId to -1 sends the next request through initPBO again, but only while
        // pboSupported is still true.
        if (pboId != -1) {
            try {
                GLES30.glDeleteBuffers(1, intArrayOf(pboId), 0)
            } catch (e: Exception) {
                Log.w(logTag(), "PBO 释放异常：${e.message}")
            }
            pboId = -1
            pboSize = 0
            pboViewPortWidth = 0
            pboViewPortHeight = 0
        }
    }
}

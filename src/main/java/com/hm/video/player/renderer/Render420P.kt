/*
 * Draws planar YUV 4:2:0 frames (a full Y plane and two quarter-size U and V planes) into a
 * GLSurfaceView with the base class's program, and can snapshot the current frame as a Bitmap. A
 * producer hands the planes to updateYUV, which stores them and asks the view to redraw.
 * renderFrame then runs on the GL thread, uploads each plane to its own luminance texture and
 * draws a quad whose fragment shader turns YUV into RGB. updateWH, updateYUV and renderFrame share
 * the plane fields under the object lock. initShaderAttr reads uniform locations from programId,
 * so it needs the program built first.
 */
package com.hm.video.player.renderer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import com.evlevio.smarthome.viewer.util.gl.SplitScreenRendererHelper
import com.evlevio.smarthome.viewer.util.gl.YUVOperation
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.FloatBuffer

/**
 *Description:I420(YYYY UU VV)
 */
class Render420P(glSurfaceView: GLSurfaceView) : NorTextureRender(glSurfaceView) {

    /**
     * Latest planes from updateYUV, kept by reference and not copied; renderFrame draws only while
     * all three are non-null.
     */
    private var yBytes: ByteArray? = null
    private var uBytes: ByteArray? = null
    private var vBytes: ByteArray? = null

    /**
     * Texture names made in initShaderAttr and deleted in release; Y, U and V are bound to units
     * 0, 1 and 2.
     */
    private var yTextureId: Int = 0
    private var uTextureId: Int = 0
    private var vTextureId: Int = 0


    /**
     * Sampler uniform locations in programId; renderFrame points each one at its texture unit.
     */
    private var yTextureLocation = 0
    private var uTextureLocation = 0
    private var vTextureLocation = 0

    /**
     * For example, camera 2 at index 0 logs as "420PRender_C2_I0".
     */
    override fun logTag(): String {
        return "420PRender_C${currCamId}_I${currIndex}"
    }

    private fun getFragmentShaderCodeYUV(): String {
        var fragmentShaderCode: String
        // Picks the side to discard in split-screen mode: with mSplitHalfPercent 0.3, the
        // left-half direction drops fragments with x above 0.3, and any other direction drops
        // those with x below 0.7.
        val lineX = if (mSplitType == SplitScreenRendererHelper.LEFT_HALF_SCREEN_DIRECTION) {
            "vTexCoord.x > $mSplitHalfPercent"
        } else {
            "vTexCoord.x < ${1 - mSplitHalfPercent}"
        }
        // YUV -> RGB conversion from the three planar textures
        val yuvCode = "\n                mediump vec3 yuv;\n                lowp vec3 rgb;\n                yuv.x = texture2D(yTexture, vTexCoord).r;\n                yuv.y = texture2D(uTexture, vTexCoord).r - 0.5;\n                yuv.z = texture2D(vTexture, vTexCoord).r - 0.5;\n                rgb = mat3(1, 1, 1, 0, -0.39465, 2.03211, 1.13983, -0.58060, 0) * yuv;\n                gl_FragColor = vec4(rgb, 1);\n        "
        // In yuvCode the mat3 is filled column by column, so R = y + 1.13983·v, G = y − 0.39465·u
        // − 0.58060·v and B = y + 2.03211·u, after u and v are recentred by subtracting 0.5.
        val forSplitStringBuilder = StringBuilder()
        // In split-screen mode the conversion sits in the else branch of the discard test;
        // otherwise every fragment converts.
        if (splitScreenFlag) {
            forSplitStringBuilder.append("\n                lowp float x = vTexCoord.x;\n                if (")
                    .append(lineX)
                    .append(") {\n                    discard;\n                } else {\n                    ")
                    .append(yuvCode)
                    .append("\n                }\n            ")
        } else {
            forSplitStringBuilder.append(yuvCode)
        }
        // The three sampler names here must match the strings that initShaderAttr passes to
        // glGetUniformLocation.
        fragmentShaderCode = """
            precision mediump float;
            uniform sampler2D yTexture;
            uniform sampler2D uTexture;
            uniform sampler2D vTexture;
            varying vec2 vTexCoord;
            void main() {
                ${forSplitStringBuilder.toString()}
            }
        """
        return fragmentShaderCode
    }

    override fun getFragmentShaderCode(): String {
        return getFragmentShaderCodeYUV()
    }

    /**
     * A name that the linked shader doesn't declare as an active uniform would give location -1.
     */
    override fun initShaderAttr() {
        yTextureId = createTexture()
        yTextureLocation = GLES20.glGetUniformLocation(programId, "yTexture")

        uTextureId = createTexture()
        uTextureLocation = GLES20.glGetUniformLocation(programId, "uTexture")

        vTextureId = createTexture()
        vTextureLocation = GLES20.glGetUniformLocation(programId, "vTexture")
    }

    /**
     * Planes of the old size are dropped with it, so no frame is drawn at a size its planes
     * don't have; drawing resumes with the next updateYUV.
     */
    @Synchronized
    override fun updateWH(yuvWidth: Int, yuvHeight: Int) {
        super.updateWH(yuvWidth, yuvHeight)
        yBytes = null
        uBytes = null
        vBytes = null
    }

    @Synchronized
    fun updateYUV(yBytes: ByteArray?, uBytes: ByteArray?, vBytes: ByteArray?) {
        // Neither this nor ByteBuffer.wrap in renderFrame copies the arrays, so later writes by
        // the caller show up in whatever draws next.
        this.yBytes = yBytes
        this.uBytes = uBytes
        this.vBytes = vBytes
        // Only schedules a draw; renderFrame runs later on the GL thread and takes the same lock.
        glSurfaceView.requestRender()
    }

    @Synchronized
    override fun renderFrame() {
        // While any plane is missing, as after updateWH or release, nothing is cleared or drawn.
        if (yBytes != null && uBytes != null && vBytes != null) {
            val yBuffer = ByteBuffer.wrap(yBytes!!)
            val uBuffer = ByteBuffer.wrap(uBytes!!)
            val vBuffer = ByteBuffer.wrap(vBytes!!)
            // The program must be current before the glUniform calls below, because they set
            // uniforms on the current program.
            GLES20.glUseProgram(programId)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

            // Two floats per vertex; the four vertices go to glDrawArrays as a triangle strip.
            val vertexBuffer: FloatBuffer = createFloatBuffer(vertexCoords)
            GLES20.glEnableVertexAttribArray(positionHandle)
            GLES20.glVertexAttribPointer(
                    positionHandle,
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    vertexBuffer
            )
            val textureVBuffer: FloatBuffer = createFloatBuffer(getUseTextureCoords())
            GLES20.glEnableVertexAttribArray(texCoordHandle)
            GLES20.glVertexAttribPointer(
                    texCoordHandle,
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    textureVBuffer
            )
            // Uploads the matrix from getShowMatrix as the transform, untransposed.
            GLES20.glUniformMatrix4fv(transformMatrixHandle, 1, false, getShowMatrix(), 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureId)
            // Y has one byte per texel at full size, so a 640×480 frame reads 307200 bytes.
            GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,
                    GLES20.GL_LUMINANCE,
                    renderWidth,
                    renderHeight,
                    0,
                    GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE,
                    yBuffer
            )
            // Sampler value 0 matches the active GL_TEXTURE0 above; U and V follow with 1 and 2.
            GLES20.glUniform1i(yTextureLocation, 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTextureId)
            // U has half the width and height, so 640×480 reads 320×240 = 76800 bytes; odd sizes
            // round down, so 641 gives 320.
            GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,
                    GLES20.GL_LUMINANCE,
                    renderWidth / 2,
                    renderHeight / 2,
                    0,
                    GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE,
                    uBuffer
            )
            GLES20.glUniform1i(uTextureLocation, 1)

            GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTextureId)
            GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,
                    GLES20.GL_LUMINANCE,
                    renderWidth / 2,
                    renderHeight / 2,
                    0,
                    GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE,
                    vBuffer
            )
            GLES20.glUniform1i(vTextureLocation, 2)

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

            // Both attribute arrays are turned off after each draw, and the next frame enables
            // them again.
            GLES20.glDisableVertexAttribArray(positionHandle)
            GLES20.glDisableVertexAttribArray(texCoordHandle)
        }
    }

    fun release() {
        // These are GL calls, so they need the thread holding the context; clearing the planes
        // afterwards stops renderFrame from drawing and makes captureVideoImage return null.
        GLES20.glDeleteTextures(3, intArrayOf(yTextureId, uTextureId, vTextureId), 0)
        GLES20.glDeleteProgram(programId)
        yBytes = null
        uBytes = null
        vBytes = null
    }

    /**
     * Compresses the current planes to a quality-100 JPEG in memory and decodes it into a Bitmap;
     * returns null when there is no full frame or the size is zero.
     */
    fun captureVideoImage(): Bitmap? {
        val yuvImage: YuvImage = createYuvImage() ?: return null

        val rect = Rect(0, 0, renderWidth, renderHeight)
        val os: ByteArrayOutputStream = ByteArrayOutputStream()
        var bmp: Bitmap? = null
        yuvImage.compressToJpeg(rect, 100, os)
        val datas = os.toByteArray()
        // toByteArray has already copied the bytes out, so resetting doesn't touch datas.
        os.reset()
        bmp = BitmapFactory.decodeByteArray(datas, 0, datas.size)
        try {
            os.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bmp
    }

    /**
     * Each field is read once into a local, so the null checks and the call see the same arrays
     * even if updateWH clears the fields meanwhile; any exception is printed and gives null.
     */
    private fun createYuvImage(): YuvImage? {
        try {
            val ybb = yBytes
            val ubb = uBytes
            val vbb = vBytes
            if (ybb != null && ubb != null && vbb != null && renderWidth != 0 && renderHeight != 0) {
                return getYuvImage(ybb, ubb, vbb, renderWidth, renderHeight)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * yuv 拆分成bytearray
     * bytes_y字节流
     * bytes_u字节流
     * bytes_v字节流
     * yuv_w宽
     * yuv_h高
     */
    private fun getYuvImage(
        bytes_y: ByteArray,
        bytes_u: ByteArray,
        bytes_v: ByteArray,
        yuv_w: Int,
        yuv_h: Int
    ): YuvImage {
        // Passes flag false with separate U and V arrays and an empty interleaved array; the
        // result is wrapped as an NV21 YuvImage of the same size.
        val src = YUVOperation.yuvSplitByteArrayToYUV(
                false,
                bytes_y,
                bytes_u,
                bytes_v,
                ByteArray(0),
                yuv_w,
                yuv_h
        )
        return YuvImage(src, ImageFormat.NV21, yuv_w, yuv_h, null)
    }
}

/*
 * Draws semi-planar YUV 4:2:0 frames, a full Y plane plus one quarter-size plane of interleaved
 * chroma pairs, into a GLSurfaceView, and can snapshot the current frame as a Bitmap. updateYUV
 * stores both planes and requests a redraw. renderFrame uploads Y as a luminance texture and the
 * pairs as a luminance-alpha texture, then draws a quad that the fragment shader converts to RGB.
 * updateWH, updateYUV and renderFrame share the plane fields under the object lock. initShaderAttr
 * reads uniform locations from programId, so it needs the program built first.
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

class Render420SP(glSurfaceView: GLSurfaceView) : NorTextureRender(glSurfaceView) {
    /**
     * Latest planes from updateYUV, held by reference; drawing needs both of them non-null.
     */
    private var yBytes: ByteArray? = null
    private var uvBytes: ByteArray? = null

    /**
     * Texture names from initShaderAttr, bound to units 0 and 1 and freed in release.
     */
    private var yTextureId: Int = 0
    private var uvTextureId: Int = 0

    /**
     * Sampler locations in programId, set to units 0 and 1 on each frame.
     */
    private var yTextureLocation = 0
    private var uvTextureLocation = 0

    override fun logTag(): String {
        return "420SPRender_C${currCamId}_I${currIndex}"
    }

    private fun getFragmentShaderCodeYUV(): String {
        var fragmentShaderCode: String
        // Left-half direction discards x above mSplitHalfPercent; otherwise it discards x below 1
        // minus it, so 0.4 drops x < 0.6.
        val lineX = if (mSplitType == SplitScreenRendererHelper.LEFT_HALF_SCREEN_DIRECTION) "vTexCoord.x > $mSplitHalfPercent"
        else  "vTexCoord.x < ${1 - mSplitHalfPercent}"
        // YUV -> RGB conversion, U in the luminance channel and V in the alpha channel of the uv texture
        val yuvCode = "\n                mediump vec3 yuv;\n                lowp vec3 rgb;\n                yuv.x = texture2D(yTexture, vTexCoord).r;\n                yuv.y = texture2D(uvTexture, vTexCoord).r - 0.5;\n                yuv.z = texture2D(uvTexture, vTexCoord).a - 0.5;\n                rgb = mat3(1, 1, 1, 0, -0.39465, 2.03211, 1.13983, -0.58060, 0) * yuv;\n                gl_FragColor = vec4(rgb, 1);\n        "
        val forSplitStringBuilder = StringBuilder()
        // With splitScreenFlag set, the conversion runs only in the else branch after the discard
        // test; without it every fragment converts.
        if (splitScreenFlag) {
            forSplitStringBuilder.append("\n")
                    .append("                lowp float x = vTexCoord.x;\n                if (")
                    .append(lineX)
                    .append(") {\n                    discard;\n                } else {\n                    ")
                    .append(yuvCode)
                    .append("\n                }\n            ")
        } else {
            forSplitStringBuilder.append(yuvCode)
        }
        // The sampler names must match the strings that initShaderAttr looks up.
        fragmentShaderCode = """
            precision mediump float;
            uniform sampler2D yTexture;
            uniform sampler2D uvTexture;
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

    override fun initShaderAttr() {
        yTextureId = createTexture()
        yTextureLocation = GLES20.glGetUniformLocation(programId, "yTexture")
        uvTextureId = createTexture()
        uvTextureLocation = GLES20.glGetUniformLocation(programId, "uvTexture")
    }


    /**
     * Planes of the old size are dropped with it, so no frame is drawn at a size its planes
     * don't have; drawing resumes with the next updateYUV.
     */
    @Synchronized
    override fun updateWH(yuvWidth: Int, yuvHeight: Int) {
        super.updateWH(yuvWidth, yuvHeight)
        yBytes = null
        uvBytes = null
    }

    @Synchronized
    fun updateYUV(yBytes: ByteArray?, uvBytes: ByteArray?) {
        // Stored without copying, so the caller's later writes to these arrays reach the next
        // draw.
        this.yBytes = yBytes
        this.uvBytes = uvBytes
        glSurfaceView.requestRender()
    }

    @Synchronized
    override fun renderFrame() {
        // Until both planes are present again, nothing is cleared or drawn.
        if (yBytes != null && uvBytes != null) {
            val yBuffer = ByteBuffer.wrap(yBytes!!)
            val uvBuffer = ByteBuffer.wrap(uvBytes!!)

            // Making the program current first lets the glUniform calls below act on it.
            GLES20.glUseProgram(programId)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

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
            // Texture coordinates come straight from textureCoords, two floats per vertex.
            val textureVBuffer: FloatBuffer = createFloatBuffer(textureCoords)
            GLES20.glEnableVertexAttribArray(texCoordHandle)
            GLES20.glVertexAttribPointer(
                    texCoordHandle,
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    textureVBuffer
            )
            GLES20.glUniformMatrix4fv(transformMatrixHandle, 1, false, getShowMatrix(), 0)

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureId)
            // Full-size Y with one byte per texel; 640×480 reads 307200 bytes.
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
            GLES20.glUniform1i(yTextureLocation, 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uvTextureId)
            // Each LUMINANCE_ALPHA texel takes two bytes, the first to luminance (read as .r) and
            // the second to alpha (.a), so each pair is ordered U then V; 640×480 reads 320×240
            // texels, 153600 bytes.
            GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,
                    GLES20.GL_LUMINANCE_ALPHA,
                    renderWidth / 2,
                    renderHeight / 2,
                    0,
                    GLES20.GL_LUMINANCE_ALPHA,
                    GLES20.GL_UNSIGNED_BYTE,
                    uvBuffer
            )
            // Value 1 matches GL_TEXTURE1, which is active for the uv texture.
            GLES20.glUniform1i(uvTextureLocation, 1)

            // Draws four vertices from the arrays as one triangle strip.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

            GLES20.glDisableVertexAttribArray(positionHandle)
            GLES20.glDisableVertexAttribArray(texCoordHandle)
        }
    }

    fun release() {
        // These are GL calls and need the context's thread; the nulled planes then stop drawing
        // and make captures return null.
        GLES20.glDeleteTextures(2, intArrayOf(yTextureId, uvTextureId), 0)
        GLES20.glDeleteProgram(programId)
        yBytes = null
        uvBytes = null
    }

    /**
     * Encodes the current frame as a quality-100 JPEG and decodes it back into a Bitmap; returns
     * null without a full frame or with a zero size.
     */
    fun captureVideoImage(): Bitmap? {
        val yuvImage: YuvImage = createYuvImage() ?: return null

        val rect = Rect(0, 0, renderWidth, renderHeight)
        val os = ByteArrayOutputStream()
        var bmp: Bitmap? = null
        yuvImage.compressToJpeg(rect, 100, os)
        val datas = os.toByteArray()
        os.reset()
        bmp = BitmapFactory.decodeByteArray(datas, 0, datas.size)
        try {
            os.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bmp
    }

    private fun createYuvImage(): YuvImage? {
        try {
            // Locals pin the arrays so a concurrent updateWH can't null them between the check and
            // the call; exceptions are printed and give null.
            val ybb = yBytes
            val uvbb = uvBytes
            if (ybb != null && uvbb != null && renderWidth != 0 && renderHeight != 0) {
                return getYuvImage(ybb, uvbb, renderWidth, renderHeight)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * yuv 拆分成bytearray
     * bytes_y字节流
     * bytes_uv字节流
     * yuv_w宽
     * yuv_h高
     */
    private fun getYuvImage(
        bytes_y: ByteArray,
        bytes_uv: ByteArray,
        yuv_w: Int,
        yuv_h: Int
    ): YuvImage {
        // Passes flag true with Y and the interleaved plane and empty U and V arrays; the output
        // is wrapped as an NV21 YuvImage.
        val src = YUVOperation.yuvSplitByteArrayToYUV(
                true,
                bytes_y,
                ByteArray(0),
                ByteArray(0),
                bytes_uv,
                yuv_w,
                yuv_h
        )
        return YuvImage(src, ImageFormat.NV21, yuv_w, yuv_h, null)
    }

}

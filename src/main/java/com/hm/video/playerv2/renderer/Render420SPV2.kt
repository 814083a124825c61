/*
 * Draws NV12 video frames on a GLSurfaceView: the Y plane is uploaded as a single-channel texture
 * and the interleaved UV plane as a two-channel texture, and a fragment shader converts them to
 * RGB; the latest frame can also be turned into a Bitmap. updateYUV stores the two planes and
 * requests a render, and renderFrame uploads them and draws a four-vertex strip; updateWH,
 * updateYUV and renderFrame are synchronized on the instance. initShaderAttr must run before the
 * first renderFrame, and release frees both textures and resets the upload state so later frames
 * reallocate.
 */
package com.hm.video.playerv2.renderer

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

/**
 * 视频renderer - 420sp (NV12)
 */
class Render420SPV2 (
    glSurfaceView: GLSurfaceView
) : BaseRender(glSurfaceView) {

    override fun logTag(): String {
        return "420SPRenderV2_C" + currCamId + "_I" + currIndex
    }

    // 片段着色器：分离Y平面和UV平面纹理采样
    override fun getFragmentShaderCode(): String {
        // For the left half the shader discards fragments with x above mSplitHalfPercent,
        // otherwise those below 1 - mSplitHalfPercent, so 0.3 keeps the leftmost 30% or the
        // rightmost 30%.
        val leftBorderCode = if (mSplitType == SplitScreenRendererHelper.LEFT_HALF_SCREEN_DIRECTION) {
            "vTexCoord.x > ${mSplitHalfPercent}"
        } else {
            "vTexCoord.x < ${1.0f - mSplitHalfPercent}"
        }
        return """
            precision mediump float;
            uniform sampler2D yTexture;
            uniform sampler2D uvTexture;
            varying vec2 vTexCoord;
            void main() {
                ${if (splitScreenFlag) """
                lowp float x = vTexCoord.x;
                if ($leftBorderCode) {
                    discard;
                } else {
                    ${getFragmentShader420SP()}
                }
            """ else getFragmentShader420SP()}
            }
        """
    }

    /**
     * Both chroma samples come from the same uvTexture texel: with LUMINANCE_ALPHA the first byte
     * of each pair lands in .r and the second in .a, so U is read from the first byte and V from
     * the second, then the same column-major matrix as the I420 renderer maps YUV to RGB.
     */
    private fun getFragmentShader420SP(): String {
        return """
                mediump vec3 yuv;
                lowp vec3 rgb;
                yuv.x = texture2D(yTexture, vTexCoord).r;
                yuv.y = texture2D(uvTexture, vTexCoord).r - 0.5;
                yuv.z = texture2D(uvTexture, vTexCoord).a - 0.5;
                rgb = mat3(1, 1, 1, 0, -0.39465, 2.03211, 1.13983, -0.58060, 0) * yuv;
                gl_FragColor = vec4(rgb, 1);
        """
    }

    // Y平面纹理ID
    private var yTextureId = 0
    // UV平面纹理ID
    private var uvTextureId = 0
    // Y平面纹理location
    private var yTextureLocation = 0
    // UV平面纹理location
    private var uvTextureLocation = 0

    // 视频数据
    private var yBytes: ByteArray? = null
    private var uvBytes: ByteArray? = null

    // 纹理初始化状态
    private var textureInitialized = false
    /**
     * Size the textures were last allocated at; renderFrame compares it with renderWidth and
     * renderHeight to choose reallocation or an in-place update.
     */
    private var lastTextureWidth = 0
    private var lastTextureHeight = 0

    override fun initShaderAttr() {
        yTextureId = createTexture()
        yTextureLocation = GLES20.glGetUniformLocation(programId, "yTexture")
        // The sampler locations are looked up on programId, so that program must already be
        // linked.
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
        // Only references are kept, and requestRender just schedules a draw, so several updates
        // before renderFrame runs collapse into the last one.
        this.yBytes = yBytes
        this.uvBytes = uvBytes
        glSurfaceView.requestRender()
    }

    @Synchronized
    override fun renderFrame() {
        // If either plane is missing, the draw is skipped and the surface is left untouched.
        val yData = this.yBytes ?: return
        val uvData = this.uvBytes ?: return

        // 包装NV12数据（Y平面和UV平面）
        val yBuffer = ByteBuffer.wrap(yData)
        val uvBuffer = ByteBuffer.wrap(uvData)

        GLES20.glUseProgram(programId)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        // 设置顶点和纹理坐标
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)

        val currTexBuffer = createFloatBuffer(this.getUseTextureCoords())
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, currTexBuffer)

        // 设置变换矩阵
        GLES20.glUniformMatrix4fv(transformMatrixHandle, 1, false, getShowMatrix(), 0)

        // 判断是否需要重新初始化纹理
        val needReinitTextures = !textureInitialized || renderWidth != lastTextureWidth || renderHeight != lastTextureHeight

        // 更新Y平面纹理（单通道LUMINANCE）
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureId)
        // glTexImage2D allocates storage on the first frame or after a size change; otherwise
        // glTexSubImage2D overwrites it, and it only accepts regions inside the allocated size.
        if (needReinitTextures) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, renderWidth, renderHeight,
                0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yBuffer)
        } else {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, renderWidth, renderHeight,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yBuffer)
        }
        GLES20.glUniform1i(yTextureLocation, 0)

        // 更新UV平面纹理（4:2:0 subsampling：宽高各1/2，双通道LUMINANCE_ALPHA）
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uvTextureId)
        // The UV texture is half size in each direction with two bytes per texel, so 1280x720
        // gives 640x360 texels read as 460800 bytes from uvData.
        if (needReinitTextures) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, renderWidth / 2, renderHeight / 2,
                0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, uvBuffer)
        } else {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, renderWidth / 2, renderHeight / 2,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, uvBuffer)
        }
        GLES20.glUniform1i(uvTextureLocation, 1)

        // The size is recorded only after both planes are allocated, so the next frame at the same
        // size takes the sub-image path for both.
        if (needReinitTextures) {
            textureInitialized = true
            lastTextureWidth = renderWidth
            lastTextureHeight = renderHeight
        }

        // 绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // The attribute arrays are disabled after the draw so their enabled state does not carry
        // over into other GL drawing.
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)
    }

    override fun release() {
        // Deleting the textures and clearing textureInitialized makes a later frame reallocate
        // storage; the ids are only created again by initShaderAttr.
        val textures = intArrayOf(yTextureId, uvTextureId)
        GLES20.glDeleteTextures(2, textures, 0)
        this.yBytes = null
        this.uvBytes = null
        this.textureInitialized = false
        this.lastTextureWidth = 0
        this.lastTextureHeight = 0
        super.release()
    }

    /**
     * 抓图
     */
    fun captureVideoImage(): Bitmap? {
        // Returns null when there is no complete frame, a dimension is zero or conversion throws;
        // otherwise the frame is compressed to a quality-100 JPEG of the full size and decoded
        // back into a Bitmap.
        val yuvImage = createYuvImage()
        var result: Bitmap? = null
        if (yuvImage != null) {
            val stream = ByteArrayOutputStream()
            yuvImage.compressToJpeg(Rect(0, 0, renderWidth, renderHeight), 100, stream)
            val jpegData = stream.toByteArray()
            stream.reset()
            result = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.size)
            try {
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return result
    }

    private fun createYuvImage(): YuvImage? {
        var result: YuvImage? = null
        try {
            // 0f.toInt() is 0, so this only requires both dimensions to be nonzero.
            if (yBytes != null && uvBytes != null && renderWidth != 0f.toInt() && renderHeight != 0f.toInt()) {
                result = getYuvImage(yBytes!!, uvBytes!!, renderWidth, renderHeight)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    private fun getYuvImage(bytesY: ByteArray, bytesUV: ByteArray, yuvW: Int, yuvH: Int): YuvImage {
        var newNv21Data = ByteArray(0)
        // The true flag and the UV plane go to YUVOperation with empty arrays in the U and V
        // slots, and the result is wrapped as NV21 data.
        newNv21Data = YUVOperation.yuvSplitByteArrayToYUV(true, bytesY, ByteArray(0), ByteArray(0), bytesUV, yuvW, yuvH)
        return YuvImage(newNv21Data, ImageFormat.NV21, yuvW, yuvH, null)
    }
}

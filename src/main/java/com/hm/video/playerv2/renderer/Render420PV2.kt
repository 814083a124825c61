/*
 * Draws I420 video frames on a GLSurfaceView by uploading the Y, U and V planes as three
 * single-channel GLES textures and converting them to RGB in a fragment shader, and can also turn
 * the latest frame into a Bitmap. A producer calls updateYUV with the planes, which stores them
 * and requests a render; renderFrame then uploads them and draws a four-vertex strip. updateYUV,
 * updateWH and renderFrame synchronize on the instance, so stored planes are not swapped or
 * cleared partway through an upload. initShaderAttr must run before renderFrame so the texture ids
 * and sampler locations exist, and release frees the textures and resets the upload state.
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
 * 视频renderer - 420p (I420)
 */
class Render420PV2 (
    glSurfaceView: GLSurfaceView
) : BaseRender(glSurfaceView) {
    
    override fun logTag(): String {
        return "420PRenderV2_C" + currCamId + "_I" + currIndex
    }

    // 片段着色器：分离Y、U、V平面纹理采样
    override fun getFragmentShaderCode(): String {
        // In split-screen mode the shader discards fragments on the far side of a vertical border:
        // for the left half it drops x above mSplitHalfPercent, otherwise x below 1 -
        // mSplitHalfPercent, so 0.5 keeps the left or the right half.
        val leftBorderCode = if (mSplitType == SplitScreenRendererHelper.LEFT_HALF_SCREEN_DIRECTION) {
            "vTexCoord.x > ${mSplitHalfPercent}"
        } else {
            "vTexCoord.x < ${1.0f - mSplitHalfPercent}"
        }
        // The split branch wraps the same conversion body, so both paths give identical colors for
        // the fragments they keep.
        return """
            precision mediump float;
            uniform sampler2D yTexture;
            uniform sampler2D uTexture;
            uniform sampler2D vTexture;
            varying vec2 vTexCoord;
            void main() {
                ${if (splitScreenFlag) """
                lowp float x = vTexCoord.x;
                if ($leftBorderCode) {
                    discard;
                } else {
                    ${getFragmentShader_420P()}
                }
            """ else getFragmentShader_420P()}
            }
        """
    }

    /**
     * The matrix is column-major, so R = Y + 1.13983·V, G = Y − 0.39465·U − 0.58060·V and B = Y +
     * 2.03211·U, after U and V are recentered by subtracting 0.5; for example Y 0.5, U 0.5 and V
     * 0.75 give V 0.25, so R ≈ 0.785, G ≈ 0.355 and B = 0.5.
     */
    private fun getFragmentShader_420P(): String {
        return """
                mediump vec3 yuv;
                lowp vec3 rgb;
                yuv.x = texture2D(yTexture, vTexCoord).r;
                yuv.y = texture2D(uTexture, vTexCoord).r - 0.5;
                yuv.z = texture2D(vTexture, vTexCoord).r - 0.5;
                rgb = mat3(1, 1, 1, 0, -0.39465, 2.03211, 1.13983, -0.58060, 0) * yuv;
                gl_FragColor = vec4(rgb, 1);
        """
    }

    // Y、U、V纹理ID
    private var yTextureId = 0
    private var uTextureId = 0
    private var vTextureId = 0
    // Y、U、V纹理location
    private var yTextureLocation = 0
    private var uTextureLocation = 0
    private var vTextureLocation = 0

    // 视频数据
    private var yBytes: ByteArray? = null
    private var uBytes: ByteArray? = null
    private var vBytes: ByteArray? = null

    // 纹理初始化状态
    private var textureInitialized = false
    /**
     * Size the GL textures were last allocated at; renderFrame compares it with renderWidth and
     * renderHeight to choose between reallocating and updating in place.
     */
    private var lastTextureWidth = 0
    private var lastTextureHeight = 0

    override fun initShaderAttr() {
        // Each plane gets its own texture and sampler location; the locations are looked up on
        // programId, so that program must already be linked.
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
        // Only references are kept, so any later write into these arrays shows up in the next
        // upload.
        this.yBytes = yBytes
        this.uBytes = uBytes
        this.vBytes = vBytes
        // requestRender only schedules a draw; renderFrame uses whatever planes are stored when it
        // runs, so several updates before then collapse into the last one.
        glSurfaceView.requestRender()
    }

    @Synchronized
    override fun renderFrame() {
        // If any plane is missing (before the first frame, or after updateWH or release cleared
        // them), the draw is skipped and the surface is left untouched.
        val yData = this.yBytes ?: return
        val uData = this.uBytes ?: return
        val vData = this.vBytes ?: return

        // 包装I420数据（Y、U、V平面）
        val yBuffer = ByteBuffer.wrap(yData)
        val uBuffer = ByteBuffer.wrap(uData)
        val vBuffer = ByteBuffer.wrap(vData)

        GLES20.glUseProgram(programId)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        // 设置顶点和纹理坐标
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)

        // The texture-coordinate buffer is rebuilt every frame from getUseTextureCoords, so a
        // change to those coordinates takes effect on the next draw.
        val currTexBuffer = createFloatBuffer(this.getUseTextureCoords())
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, currTexBuffer)

        // 设置变换矩阵
        GLES20.glUniformMatrix4fv(transformMatrixHandle, 1, false, getShowMatrix(), 0)

        // 判断是否需要重新初始化纹理
        val needReinitTextures = !textureInitialized || renderWidth != lastTextureWidth || renderHeight != lastTextureHeight

        // 更新Y纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureId)
        // glTexImage2D allocates storage at the current size on the first frame or after a size
        // change; otherwise glTexSubImage2D overwrites the existing storage, which only accepts
        // regions inside the allocated size.
        if (needReinitTextures) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, renderWidth, renderHeight,
                0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yBuffer)
        } else {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, renderWidth, renderHeight,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yBuffer)
        }
        // Texture unit 0 feeds yTexture, and units 1 and 2 feed uTexture and vTexture below,
        // matching each glActiveTexture call.
        GLES20.glUniform1i(yTextureLocation, 0)

        // 更新U纹理（4:2:0 subsampling：宽高各1/2）
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTextureId)
        // Chroma planes are half size in each direction with integer division, so 1280x720 gives
        // 640x360 planes of 230400 bytes each.
        if (needReinitTextures) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, renderWidth / 2, renderHeight / 2,
                0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, uBuffer)
        } else {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, renderWidth / 2, renderHeight / 2,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, uBuffer)
        }
        GLES20.glUniform1i(uTextureLocation, 1)

        // 更新V纹理（同U）
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTextureId)
        if (needReinitTextures) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, renderWidth / 2, renderHeight / 2,
                0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, vBuffer)
        } else {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, renderWidth / 2, renderHeight / 2,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, vBuffer)
        }
        GLES20.glUniform1i(vTextureLocation, 2)

        // The size is recorded only after all three planes are allocated, so the next frame at the
        // same size takes the sub-image path for each of them.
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
        // storage; the texture ids themselves are only created again by initShaderAttr.
        val textures = intArrayOf(yTextureId, uTextureId, vTextureId)
        GLES20.glDeleteTextures(3, textures, 0)
        this.yBytes = null
        this.uBytes = null
        this.vBytes = null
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
        // otherwise the planes become NV21, are compressed to a quality-100 JPEG of the full frame
        // and are decoded back into a Bitmap.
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
        try {
            // 0f.toInt() is 0, so this only requires both dimensions to be nonzero.
            if (yBytes != null && uBytes != null && vBytes != null && renderWidth != 0f.toInt() && renderHeight != 0f.toInt()) {
                return getYuvImage(yBytes!!, uBytes!!, vBytes!!, renderWidth, renderHeight)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getYuvImage(bytesY: ByteArray, bytesU: ByteArray, bytesV: ByteArray, yuvW: Int, yuvH: Int): YuvImage {
        var newNv21Data = ByteArray(0)
        // The false flag, the three planes and an empty array go to YUVOperation, and its result
        // is handed to YuvImage as NV21 data of yuvW by yuvH.
        newNv21Data = YUVOperation.yuvSplitByteArrayToYUV(false, bytesY, bytesU, bytesV, newNv21Data, yuvW, yuvH)
        return YuvImage(newNv21Data, ImageFormat.NV21, yuvW, yuvH, null)
    }
}

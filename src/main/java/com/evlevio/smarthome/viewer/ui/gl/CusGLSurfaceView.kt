/*
 * A GLSurfaceView that holds back its window detach until releaseGlForPlatformView has run, so an
 * early detach does not stop the GL thread. The release path can first run cleanup on the GL
 * thread. It then returns to the UI thread to pause rendering and drop the renderer. canDetach is
 * the flag shared between the two paths.
 */
package com.evlevio.smarthome.viewer.ui.gl

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.util.Log

/**
 * Platform View 销毁时停止渲染并释放持有的 Renderer。
 */
class CusGLSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GLSurfaceView(context, attrs) {

    /**
     * Starts false; only releaseGlForPlatformView sets it, and nothing resets it.
     */
    var canDetach = false

    init {
        /*
         * 不在 onPause 时保留 EGL 上下文。
         */
        setPreserveEGLContextOnPause(false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.i("GLRender", "View onAttachedToWindow this = $this")
    }

    // 只有在 releaseGlForPlatformView 之后才真正执行父类的 detach 处理
    override fun onDetachedFromWindow() {
        Log.i("GLRender", "View onDetachedFromWindow canDetach = $canDetach this = $this")
        if (canDetach) {
            super.onDetachedFromWindow()
        }
    }

    /**
     * 释放 GL 资源：若传入 glCleanup，先在 GL 线程执行它，
     * 再回到主线程暂停渲染并移除 Renderer；否则直接暂停并移除 Renderer。
     */
    fun releaseGlForPlatformView(glCleanup: (() -> Unit)? = null) {
        canDetach = true
        setPreserveEGLContextOnPause(false)
        setZOrderOnTop(false)
        setZOrderMediaOverlay(false)

        val releaseGlContext = Runnable {
            onPause()
            try {
                setRenderer(null)
            } catch (e: Exception) {
                Log.w("GLRender", "setRenderer(null): ${e.message}")
            }
        }

        if (glCleanup != null) {
            try {
                queueEvent {
                    try {
                        glCleanup()
                    } catch (e: Exception) {
                        Log.w("GLRender", "glCleanup: ${e.message}")
                    }
                    // Posted rather than run here because this block executes on the GL thread,
                    // while onPause waits on that thread.
                    post(releaseGlContext)
                }
            } catch (e: Exception) {
                // If queueEvent throws, the cleanup is skipped and release proceeds directly on
                // the calling thread.
                Log.w("GLRender", "queueEvent failed: ${e.message}")
                releaseGlContext.run()
            }
        } else {
            releaseGlContext.run()
        }
    }
}

/*
 * Custom ImageView driven by three matrices. baseMatrix fits the drawable into the view,
 * zoomMatrix holds the user's pinch and pan in view coordinates, and drawMatrix is their product
 * after clamping, which becomes imageMatrix. Every touch goes to both a ScaleGestureDetector and a
 * GestureDetector, and each gesture edits zoomMatrix, then calls applyMatrix. A size change or a
 * new drawable rebuilds baseMatrix and clears the zoom.
 */
package com.evlevio.smarthome.viewer.internal.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view for a full-screen picture: the picture starts fitted and centred, two fingers zoom
 * it between 1x and MAX_SCALE around the fingers, one finger pans a zoomed picture, and a double
 * tap goes back to the fitted picture.
 */
class PinchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val baseMatrix = Matrix()
    private val zoomMatrix = Matrix()
    private val drawMatrix = Matrix()
    /**
     * Total scale held in zoomMatrix, tracked separately so the 1x to MAX_SCALE limit applies to
     * the product of all pinches.
     */
    private var zoom = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Example: at zoom 3 with scaleFactor 2 the target 6 is clamped to 4, so factor is 4/3
            // and the total stops at MAX_SCALE.
            val target = (zoom * detector.scaleFactor).coerceIn(1f, MAX_SCALE)
            val factor = target / zoom
            zoom = target
            // Scaling about the focus point keeps the spot between the fingers in place, before
            // applyMatrix clamps the edges.
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyMatrix()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // At 1x the picture already fits the view, so dragging does nothing.
            if (zoom <= 1f) return false
            // The distances are the old position minus the new one, hence the negation so the
            // picture follows the finger.
            zoomMatrix.postTranslate(-distanceX, -distanceY)
            applyMatrix()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            zoom = 1f
            zoomMatrix.reset()
            applyMatrix()
            return true
        }
    })

    init {
        // MATRIX makes ImageView draw with imageMatrix exactly as set, with no scaling of its own.
        scaleType = ScaleType.MATRIX
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (drawable == null) return super.onTouchEvent(event)
        // Both detectors see every event. Returning true keeps this view receiving the rest of the
        // gesture after ACTION_DOWN.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Called both here and from setImageDrawable, because either may come first; fitPicture
        // waits until both the size and the drawable are known.
        fitPicture()
    }

    override fun setImageDrawable(drawable: android.graphics.drawable.Drawable?) {
        super.setImageDrawable(drawable)
        fitPicture()
    }

    /**
     * Fits the picture into the view, centred, and drops any zoom.
     */
    private fun fitPicture() {
        val d = drawable ?: return
        // Drawables without an intrinsic size report -1 and are left as they are.
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        // Example: a 1920x1080 picture in a 1080x1920 view scales by 0.5625 to 1080x607.5 and is
        // moved down by (1920 - 607.5) / 2 = 656.25.
        baseMatrix.setRectToRect(
            RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.CENTER
        )
        zoom = 1f
        zoomMatrix.reset()
        applyMatrix()
    }

    /**
     * Keeps a zoomed picture covering the view where it is larger than the view, and centred
     * where it is smaller, then shows it.
     */
    private fun applyMatrix() {
        val d = drawable ?: return
        drawMatrix.set(baseMatrix)
        // postConcat applies the zoom after the fit, so pinch and pan work in view pixels.
        drawMatrix.postConcat(zoomMatrix)
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        drawMatrix.mapRect(rect)
        // Example: in a 1080 wide view a mapped rect from 50 to 2210 is wider than the view with a
        // gap on the left, so dx = -50 snaps its left edge to 0.
        val dx = when {
            rect.width() <= width -> (width - rect.width()) / 2 - rect.left
            rect.left > 0 -> -rect.left
            rect.right < width -> width - rect.right
            else -> 0f
        }
        val dy = when {
            rect.height() <= height -> (height - rect.height()) / 2 - rect.top
            rect.top > 0 -> -rect.top
            rect.bottom < height -> height - rect.bottom
            else -> 0f
        }
        // The correction is also written into zoomMatrix so the next gesture starts from the
        // clamped position instead of an out-of-bounds one.
        zoomMatrix.postTranslate(dx, dy)
        drawMatrix.postTranslate(dx, dy)
        imageMatrix = drawMatrix
    }

    companion object {
        private const val MAX_SCALE = 4f
    }
}

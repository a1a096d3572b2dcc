/*
 * Shows an image through its own matrix: a size change fits the drawable centred in the view and
 * resets the zoom to 1, pinches multiply the zoom within 1 to 5 around the fingers' focus, and
 * one-finger moves pan it. The scale detector sees every event before the drag logic, so a pinch
 * in progress blocks panning.
 */
package iq.alkafeel.hakeebatalsaeem.sctionsgeneral

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * Image of the zoom dialog: two fingers pinch it from 1x to 5x around their focus, one finger
 * drags it; it starts fitted to the view.
 */
class ZoomClass(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private val zoomMatrix = Matrix()
    /**
     * Zoom relative to the fitted size, kept apart because the matrix also holds the fit scale.
     */
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The factor is cut so the total stays in range: at scale 4 a detector factor of 1.5
            // would give 6, is held to 5, and so applies 1.25.
            val factor = (scale * detector.scaleFactor).coerceIn(1f, 5f) / scale
            scale *= factor
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            imageMatrix = zoomMatrix
            return true
        }
    })

    init {
        // MATRIX makes the view draw with imageMatrix as set, with no built-in fit.
        scaleType = ScaleType.MATRIX
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Without a drawable there is nothing to fit.
        val image = drawable ?: return
        zoomMatrix.setRectToRect(
            RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat()),
            RectF(0f, 0f, w.toFloat(), h.toFloat()), Matrix.ScaleToFit.CENTER
        )
        scale = 1f
        imageMatrix = zoomMatrix
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                zoomMatrix.postTranslate(event.x - lastX, event.y - lastY)
                imageMatrix = zoomMatrix
                lastX = event.x
                lastY = event.y
            }
        }
        // Consuming ACTION_DOWN is what makes the view receive the move events that follow.
        return true
    }
}

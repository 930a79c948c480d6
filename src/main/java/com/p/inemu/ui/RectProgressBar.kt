/*
 * Draws a horizontal bar: a background rectangle over the whole view and a foreground rectangle
 * whose width is the fraction progressSmooth of the view width. Every progress assignment goes
 * through onProgressUpdated, which either copies progress into progressSmooth at once or animates
 * progressSmooth toward it with a ValueAnimator. onDraw reads only progressSmooth. The color and
 * isRounded setters update paint state and redraw.
 */
package com.p.inemu.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

class RectProgressBar : View {
    private val bgPaint = Paint()
    private val fgPaint = Paint().apply { isAntiAlias = true }

    /**
     * A fraction of the view width, so 0.5 fills half the bar.
     */
    var progress: Float = 0.5f
        set(value) {
            field = value
            onProgressUpdated()
        }

    var colorBg: Int = Color.BLUE
        set(value) {
            field = value

            bgPaint.color = colorBg
            invalidate()
        }

    var colorFg: Int = Color.RED
        set(value) {
            field = value

            fgPaint.color = colorFg
            invalidate()
        }


    /**
     * Milliseconds; read only when a new animator is built, so a change takes effect on the next
     * progress change, not on a running animation.
     */
    var smoothDuration: Long = 1000
    /**
     * The value actually drawn; it lags behind progress while an animation runs.
     */
    var progressSmooth: Float = 0.5f

    private var progressSmoothAnimator: ValueAnimator? = null


    /**
     * Consulted only on the next progress assignment; turning it off does not by itself cancel a
     * running animation.
     */
    var isSmooth: Boolean = false

    var isRounded: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context) : super(context) {
        // The background paint is set to blue directly rather than from colorBg, whose default is
        // the same blue.
        bgPaint.color = Color.BLUE
        fgPaint.color = colorFg
    }

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        bgPaint.color = Color.BLUE
        fgPaint.color = colorFg

        // get attrs
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.RectProgressBar)

        // Read before isSmooth, so while isSmooth is still false this value goes straight into
        // progressSmooth with no animation.
        progress = ta.getFloat(R.styleable.RectProgressBar_progressPercent, progress)
        isSmooth = ta.getBoolean(R.styleable.RectProgressBar_isSmooth, isSmooth)
        // getInt takes and returns an Int, hence the round trip through toInt and toLong.
        smoothDuration = ta.getInt(R.styleable.RectProgressBar_smoothDuration, smoothDuration.toInt()).toLong()
        colorBg = ta.getColor(R.styleable.RectProgressBar_colorBg, colorBg)
        colorFg = ta.getColor(R.styleable.RectProgressBar_colorFg, colorFg)
        isRounded = ta.getBoolean(R.styleable.RectProgressBar_isRounded, isRounded)

        ta.recycle()
    }

    /**
     * A running animator is cancelled, and making progressSmooth equal progress first stops the
     * smooth branch from starting another; the bar only redraws.
     */
    fun setProgressImmediate(progress: Float) {
        progressSmoothAnimator?.cancel()
        progressSmooth = progress
        this.progress = progress
    }

    /**
     * Chooses between an immediate copy, a new animation and a plain redraw when there is nothing
     * to animate.
     */
    private fun onProgressUpdated() {
        when {
            !isSmooth -> {
                progressSmoothAnimator?.cancel()
                progressSmoothAnimator = null
                progressSmooth = progress
                invalidate()
            }
            progress != progressSmooth -> {
                progressSmoothAnimator?.cancel()
                // Starts from the currently drawn value, so retargeting mid-animation continues
                // smoothly: a bar at 0.3 on its way to 0.8 that is set to 0.5 animates from 0.3 to
                // 0.5.
                progressSmoothAnimator = ValueAnimator.ofFloat(progressSmooth, progress)
                progressSmoothAnimator?.duration = smoothDuration
                progressSmoothAnimator?.interpolator = LinearOutSlowInInterpolator()
                progressSmoothAnimator?.addUpdateListener {
                    progressSmooth = it.animatedValue as Float
                    invalidate()
                }
                progressSmoothAnimator?.start()
            }
            else -> invalidate()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.drawRect(0f, 0f, width.toFloat(), height.toFloat(), bgPaint)
        // The rectangle stops half a height short and a circle of radius height/2 is centered
        // there, so the fill still ends at width * progressSmooth: for width 200, height 20 and
        // progress 0.5, the rectangle reaches 90 and the circle spans 80 to 100.
        if (isRounded) {
            // rect
            canvas?.drawRect(0f, 0f, width * progressSmooth - height / 2f , height.toFloat(), fgPaint)
            // and the rounded piece
            canvas?.drawCircle(width * progressSmooth - height / 2f, height/2f, height/2f, fgPaint)
        } else {
            canvas?.drawRect(0f, 0f, width * progressSmooth, height.toFloat(), fgPaint)
        }
    }
}

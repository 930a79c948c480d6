/*
 * A touchable container that fades a translucent tint in while pressed and out on release, and
 * fires a click when the finger lifts inside its bounds. Touch handling starts and cancels one
 * shared animator, which writes tintAlphaCurrent and tintColorCurrent and invalidates. The drawing
 * overrides read those values. In rect mode, dispatchDraw paints a plain or rounded rectangle
 * above or below the children. Otherwise, draw renders the view into an offscreen bitmap sized by
 * onSizeChanged, tints only its painted pixels and copies it to the screen.
 */
package com.p.inemu.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

/**
 * The tint's RGB channels are cached by the tintColor setter, so each animation frame only has to
 * combine them with a new alpha.
 */
open class ClickableView : FrameLayout {

    private var tintColorCurrent : Int = Color.BLACK
    private var tintColorR : Int = 0
    private var tintColorG : Int = 0
    private var tintColorB : Int = 0

    constructor(context: Context) : super(context) {
        if (background == null)
            setBackgroundColor(Color.TRANSPARENT)
        setWillNotDraw(true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (background == null)
            setBackgroundColor(Color.TRANSPARENT)
        setWillNotDraw(true)
        // Kotlin runs all property initializers and the init block before this constructor body,
        // so each default passed to the getters is the declared value, such as 10 for tintAlpha.
        val attributeArray = context.obtainStyledAttributes(attrs, R.styleable.ClickableView)

        tintAlpha = attributeArray.getInt(R.styleable.ClickableView_tintAlpha, tintAlpha)
        tintColor = attributeArray.getColor(R.styleable.ClickableView_tintColor, tintColor)
        isRectTint = attributeArray.getBoolean(R.styleable.ClickableView_isRectTint, isRectTint)
        rectTintRadius = attributeArray.getDimension(R.styleable.ClickableView_rectTintRadius, rectTintRadius)
        isTintOverChildren = attributeArray.getBoolean(R.styleable.ClickableView_isTintOverChildren, isTintOverChildren)

        attributeArray.recycle()
    }

    private fun isInside(v : View, e : MotionEvent) : Boolean {
        // The coordinates are relative to the view, so a release exactly on the right or bottom
        // edge (x == width) still counts as inside.
        if (e.x < 0 || e.y < 0 || e.x > v.width || e.y > v.height)
            return false
        return true
    }

    var tintAlphaAnimator : ValueAnimator? = null
    private var tintAlphaCurrent : Int = 0

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.onTouchEvent(event)

        when {
            // Returning true on down makes the framework deliver the later move, up and cancel
            // events to this view.
            event.action == MotionEvent.ACTION_DOWN -> {
                onTapDown()
                return true
            }
            event.action == MotionEvent.ACTION_CANCEL -> {
                onTapUp()
                return false
            }
            // Dragging off the view and releasing clears the tint but skips performClick.
            event.action == MotionEvent.ACTION_UP -> {
                onTapUp()
                if (isInside(this, event))
                    performClick()
                return false
            }
        }

        return super.onTouchEvent(event)
    }

    private fun onTapDown() {
        tintAlphaAnimator?.cancel()
        // The animation starts from the current alpha, so a press during a fade-out rises from
        // where the fade has reached.
        tintAlphaAnimator = ValueAnimator.ofInt(tintAlphaCurrent, tintAlpha)
        tintAlphaAnimator?.duration = 150
        tintAlphaAnimator?.interpolator = LinearOutSlowInInterpolator()
        tintAlphaAnimator?.addUpdateListener {
            tintAlphaCurrent = it.animatedValue as Int
            tintColorCurrent = Color.argb(tintAlphaCurrent, tintColorR, tintColorG, tintColorB)
            invalidate()
        }
        tintAlphaAnimator?.start()
    }

    private fun onTapUp() {
        // The fade-out always starts from full tintAlpha. If a press-in had only reached alpha 4
        // of 10, the tint jumps to 10 and then falls to 0 over 350 ms.
        tintAlphaCurrent = tintAlpha
        tintAlphaAnimator?.cancel()
        tintAlphaAnimator = ValueAnimator.ofInt(tintAlphaCurrent, 0)
        tintAlphaAnimator?.duration = 350
        tintAlphaAnimator?.interpolator = LinearOutSlowInInterpolator()
        tintAlphaAnimator?.addUpdateListener {
            tintAlphaCurrent = it.animatedValue as Int
            tintColorCurrent = Color.argb(tintAlphaCurrent, tintColorR, tintColorG, tintColorB)
            invalidate()
        }
        tintAlphaAnimator?.start()
    }

    /**
     * This is the peak alpha in the 0–255 range and is read only when an animation starts.
     */
    var tintAlpha : Int = 10
    var tintColor = Color.BLACK
        set(value) {
            field = value
            tintColorR = Color.red(value)
            tintColorG = Color.green(value)
            tintColorB = Color.blue(value)
            // The new colour appears at once, even mid-animation, because it reuses the alpha
            // currently shown.
            tintColorCurrent = Color.argb(tintAlphaCurrent, tintColorR, tintColorG, tintColorB)
        }

    init {
        // run the setter so the cached channels and current color are derived from the default
        tintColor = Color.BLACK
    }

    var isRectTint = true
    var rectTintRadius = 100f.dpToPx
    var isTintOverChildren = false
    var buttonBitmap : Bitmap? = null
    var buttonCanvas : Canvas? = null
    private val paint = Paint()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The bitmap is rebuilt for every size. While the size is zero it stays null, and draw
        // then takes its plain super.draw path.
        buttonBitmap?.recycle()
        buttonBitmap = null
        buttonCanvas = null

        if (w <= 0 || h <= 0) {
            invalidate()
            return
        }

        buttonBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        buttonCanvas = Canvas(buttonBitmap!!)
        invalidate()
    }

    override fun onDescendantInvalidated(child: View, target: View) {
        super.onDescendantInvalidated(child, target)
        // Any child redraw also redraws this view, so the tinted bitmap in draw does not keep a
        // stale image of its children.
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // The order of the calls decides whether the tint sits over or under the children.
        if (isRectTint) {
            if (isTintOverChildren)
                super.dispatchDraw(canvas)
            if (tintAlphaCurrent > 0) {
                // A radius of zero or less fills the whole canvas, ignoring the paint.
                if (rectTintRadius <= 0f)
                    canvas?.drawColor(tintColorCurrent)
                else {
                    paint.color = tintColorCurrent
                    canvas?.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), rectTintRadius, rectTintRadius, paint)
                }
            }
            if (!isTintOverChildren)
                super.dispatchDraw(canvas)
        }
        else
            if (tintAlphaCurrent > 0)
                invalidate()
            else
                super.dispatchDraw(canvas)
    }

    override fun draw(canvas: Canvas?) {
        if (!isRectTint && tintAlphaCurrent > 0 && buttonCanvas != null && buttonBitmap != null) {
            // CLEAR empties the reused bitmap. Without it, the previous frame's pixels would build
            // up under the new ones.
            buttonCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            super.draw(buttonCanvas)
            if (isTintOverChildren)
                super.dispatchDraw(buttonCanvas)
            // SRC_ATOP colours only pixels that already have alpha, so the tint follows the drawn
            // shape, such as a rounded background, rather than the full rectangle.
            buttonCanvas?.drawColor(tintColorCurrent, PorterDuff.Mode.SRC_ATOP)
            canvas?.drawColor(Color.TRANSPARENT)
            // An opaque paint copies the bitmap without any extra fading.
            paint.color = Color.WHITE
            canvas?.drawBitmap(buttonBitmap!!, 0f, 0f, paint)
            // Children under the tint go straight onto the screen, over the tinted bitmap.
            if (!isTintOverChildren)
                super.dispatchDraw(canvas)
        }
        else
            super.draw(canvas)
    }

}

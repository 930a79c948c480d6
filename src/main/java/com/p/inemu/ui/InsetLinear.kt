/*
 * Gives a LinearLayout window-insets handling by reading inset flags from XML into an Insets
 * helper. The helper then handles every insets dispatch and pads or offsets the layout by the
 * selected system bar and keyboard sizes. Configuration happens once in init, and a fresh insets
 * pass is requested each time the view attaches.
 */
package com.p.inemu.ui

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.LinearLayout

/**
 * [LinearLayout] with windowsInsets support
 */
class InsetLinear(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Kept per view, because the helper remembers this view's original padding and margins across
     * dispatches.
     */
    private var insets = Insets()

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.InsetLinear)

        // 0, the default, means padding; any other value switches the helper to margins.
        insets.insetMethod = ta.getInt(R.styleable.InsetLinear_insetMethod, 0)

        val isAll = ta.getBoolean(R.styleable.InsetLinear_isAll, false)
        if (isAll) {
            insets.isTop = true
            insets.isBottom = true
            insets.isLeft = true
            insets.isRight = true
        }

        val isAllIme = ta.getBoolean(R.styleable.InsetLinear_isAllIme, false)
        if (isAllIme) {
            insets.isTopIme = true
            insets.isBottomIme = true
        }

        // Each read keeps the value chosen by isAll or isAllIme unless the attribute is set
        // explicitly, so isAllIme true plus isBottomIme false gives only the top keyboard inset.
        insets.isTop = ta.getBoolean(R.styleable.InsetLinear_isTop, insets.isTop)
        insets.isBottom = ta.getBoolean(R.styleable.InsetLinear_isBottom, insets.isBottom)
        insets.isLeft = ta.getBoolean(R.styleable.InsetLinear_isLeft, insets.isLeft)
        insets.isRight = ta.getBoolean(R.styleable.InsetLinear_isRight, insets.isRight)
        insets.isTopIme = ta.getBoolean(R.styleable.InsetLinear_isTopIme, insets.isTopIme)
        insets.isBottomIme = ta.getBoolean(R.styleable.InsetLinear_isBottomIme, insets.isBottomIme)
        insets.emulateTop = ta.getBoolean(R.styleable.InsetLinear_emulateTop, insets.emulateTop)

        // The typed array must be recycled after the last read and not used afterwards.
        ta.recycle()
    }


    override fun onApplyWindowInsets(windowInsets: WindowInsets?): WindowInsets? =
        insets.onApplyWindowInsets(windowInsets, this)

    /**
     * Triggers a dispatch after attaching, so the helper can apply the window's insets.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestApplyInsets()
    }
}

/*
 * Makes a FrameLayout shift its content away from the system bars and the on-screen keyboard.
 * Flags are read from XML attributes into an Insets helper, and every insets dispatch is passed to
 * that helper to adjust the view's padding or margins. Attributes are read only once, in init.
 */
package com.p.inemu.ui

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout

/**
 * [FrameLayout] with windowsInsets support
 */
class Inset(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * One helper per view, because it also records this view's starting padding and margins.
     */
    private var insets = Insets()

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.Inset)

        insets.insetMethod = ta.getInt(R.styleable.Inset_insetMethod, 0)

        // The group flags only seed defaults, since each per-side read below uses the current
        // value as its fallback: isAll true with isTop false leaves the top side off.
        val isAll = ta.getBoolean(R.styleable.Inset_isAll, false)
        if (isAll) {
            insets.isTop = true
            insets.isBottom = true
            insets.isLeft = true
            insets.isRight = true
        }

        val isAllIme = ta.getBoolean(R.styleable.Inset_isAllIme, false)
        if (isAllIme) {
            insets.isTopIme = true
            insets.isBottomIme = true
        }

        insets.isTop = ta.getBoolean(R.styleable.Inset_isTop, insets.isTop)
        insets.isBottom = ta.getBoolean(R.styleable.Inset_isBottom, insets.isBottom)
        insets.isLeft = ta.getBoolean(R.styleable.Inset_isLeft, insets.isLeft)
        insets.isRight = ta.getBoolean(R.styleable.Inset_isRight, insets.isRight)
        insets.isTopIme = ta.getBoolean(R.styleable.Inset_isTopIme, insets.isTopIme)
        insets.isBottomIme = ta.getBoolean(R.styleable.Inset_isBottomIme, insets.isBottomIme)
        insets.emulateTop = ta.getBoolean(R.styleable.Inset_emulateTop, insets.emulateTop)

        ta.recycle()
    }


    /**
     * The insets come back unconsumed, so child views still receive them.
     */
    override fun onApplyWindowInsets(windowInsets: WindowInsets?): WindowInsets? =
        insets.onApplyWindowInsets(windowInsets, this)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Asks for a new insets dispatch once attached, so the helper gets the current window's
        // insets.
        requestApplyInsets()
    }
}

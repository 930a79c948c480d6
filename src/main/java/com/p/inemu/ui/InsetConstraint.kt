/*
 * Applies system bar and keyboard insets to a ConstraintLayout. Styled attributes fill an Insets
 * helper once at construction, and each insets dispatch goes to that helper, which adds the chosen
 * sides to the starting padding or margins. Only the two-argument constructor exists, so the view
 * is meant to be inflated from XML.
 */
package com.p.inemu.ui

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * [ConstraintLayout] with windowsInsets support
 */
class InsetConstraint(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private var insets = Insets()

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.InsetConstraint)

        // With no insetMethod attribute, 0 is used, which makes the helper apply insets as
        // padding.
        insets.insetMethod = ta.getInt(R.styleable.InsetConstraint_insetMethod, 0)

        val isAll = ta.getBoolean(R.styleable.InsetConstraint_isAll, false)
        if (isAll) {
            insets.isTop = true
            insets.isBottom = true
            insets.isLeft = true
            insets.isRight = true
        }

        // This group flag covers only top and bottom; there are no left or right keyboard flags.
        val isAllIme = ta.getBoolean(R.styleable.InsetConstraint_isAllIme, false)
        if (isAllIme) {
            insets.isTopIme = true
            insets.isBottomIme = true
        }

        // Explicit per-side attributes override the group flags, because each read falls back to
        // the value set above.
        insets.isTop = ta.getBoolean(R.styleable.InsetConstraint_isTop, insets.isTop)
        insets.isBottom = ta.getBoolean(R.styleable.InsetConstraint_isBottom, insets.isBottom)
        insets.isLeft = ta.getBoolean(R.styleable.InsetConstraint_isLeft, insets.isLeft)
        insets.isRight = ta.getBoolean(R.styleable.InsetConstraint_isRight, insets.isRight)
        insets.isTopIme = ta.getBoolean(R.styleable.InsetConstraint_isTopIme, insets.isTopIme)
        insets.isBottomIme = ta.getBoolean(R.styleable.InsetConstraint_isBottomIme, insets.isBottomIme)
        // emulateTop is not set by any group flag and must be given on its own.
        insets.emulateTop = ta.getBoolean(R.styleable.InsetConstraint_emulateTop, insets.emulateTop)

        ta.recycle()
    }


    override fun onApplyWindowInsets(windowInsets: WindowInsets?): WindowInsets? =
        insets.onApplyWindowInsets(windowInsets, this)

    /**
     * Asks for an insets pass after attaching, so the offsets match the window the view now
     * belongs to.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestApplyInsets()
    }
}

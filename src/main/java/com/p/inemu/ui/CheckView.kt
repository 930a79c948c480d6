/*
 * A frame layout that shows its checked state by alpha and scale: checked is fully visible at
 * normal size, unchecked is invisible and shrunk to nothing. The initial state comes from the
 * isChecked XML attribute.
 */
package com.p.inemu.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CheckView(context: Context, attributeSet: AttributeSet): FrameLayout(context, attributeSet)  {

    var onCheckChanged: ((Boolean) -> Unit)? = null

    var isChecked: Boolean = true
        private set

    init {
        val attr = context.obtainStyledAttributes(attributeSet, R.styleable.CheckView)
        // The right-hand isChecked is still the property, so a missing attribute defaults to true.
        val isChecked = attr.getBoolean(R.styleable.CheckView_isChecked, isChecked)
        attr.recycle()
        setCheck(isChecked, false)
    }

    fun setCheck(isChecked: Boolean, isAnimate: Boolean) {
        if (this.isChecked != isChecked) {
            this.isChecked = isChecked
            // The callback fires only on a real change, and during init it is still null.
            onCheckChanged?.invoke(isChecked)
        }
        // Runs even when the state is unchanged, so the view always matches it.
        updateView(isAnimate)
    }

    fun updateView(isAnimate: Boolean) {
        if (isAnimate) {
            if (isChecked) {
                clearAnimation()
                animate().alpha(1f).scaleX(1f).scaleY(1f)
                    .setDuration(150)
                    .start()
            } else {
                clearAnimation()
                // Hiding takes 90 ms, quicker than the 150 ms show.
                animate().alpha(0f).scaleX(0f).scaleY(0f)
                    .setDuration(90)
                    .start()
            }
        } else {
            if (isChecked) {
                clearAnimation()
                this.alpha = 1f
                this.scaleX = 1f
                this.scaleY = 1f
            } else {
                clearAnimation()
                this.alpha = 0f
                this.scaleX = 0f
                this.scaleY = 0f
            }
        }
    }
}

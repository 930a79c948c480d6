/*
 * Extension functions fade a view to alpha 0 or 1 over a duration in milliseconds, clearing any
 * running animation first and calling an optional callback when the fade ends.
 */
package com.p.inemu.ui

import android.view.View

fun View.animHide(duration: Long = 250, onEnd: (() -> Unit)? = null) {
    this.clearAnimation()
    this.animate().alpha(0f).setDuration(duration).withEndAction {
        onEnd?.invoke()
    }
}

fun View.animGone(duration: Long = 250, onEnd: (() -> Unit)? = null) {
    this.clearAnimation()
    this.animate().alpha(0f).setDuration(duration).withEndAction {
        this.visibility = View.GONE
        onEnd?.invoke()
    }
}

fun View.animShow(duration: Long = 250, onEnd: (() -> Unit)? = null) {
    // Resetting alpha first makes the fade always run from fully transparent, and animGone's GONE
    // is undone here.
    this.alpha = 0f
    this.visibility = View.VISIBLE
    this.clearAnimation()
    this.animate()
        .alpha(1f)
        .setDuration(duration)
        .withEndAction {
            onEnd?.invoke()
        }
}

/*
 * Adds window inset sizes to a view's padding or margins according to per-side flags. The inset
 * layouts set the flags once, then pass every insets dispatch here. The first call records the
 * view's own padding and margins, and each later call adds the current insets to those recorded
 * values. Because each call starts again from the recorded values, repeated dispatches don't stack
 * the offsets.
 */
package com.p.inemu.ui

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

import androidx.core.view.WindowInsetsCompat

/**
 * Utility class for applying [WindowInsets] to a [View].
 */
class Insets {

    var initialPaddingLeft = 0
    var initialPaddingTop = 0
    var initialPaddingRight = 0
    var initialPaddingBottom = 0
    var initialMarginLeft = 0
    var initialMarginTop = 0
    var initialMarginRight = 0
    var initialMarginBottom = 0
    /**
     * Set on the first dispatch and never cleared, so later changes to the view's own padding or
     * margins are not picked up as the base.
     */
    var isInitialStateRecorded = false

    var insetMethod = 0
    var emulateTop = false

    var isTop = false
    var isBottom = false
    var isLeft = false
    var isRight = false
    var isTopIme = false
    var isBottomIme = false


    fun onApplyWindowInsets(windowInsets: WindowInsets?, view: View): WindowInsets? {
        // Records the base state only once; without this, each pass would build on the previous
        // result. For example, starting top padding 8 with a 24 status bar gives 32 on every pass,
        // not 32 then 56.
        if (!isInitialStateRecorded) {
            initialPaddingLeft = view.paddingLeft
            initialPaddingTop = view.paddingTop
            initialPaddingRight = view.paddingRight
            initialPaddingBottom = view.paddingBottom
            // Layout params without margin support count as zero margins.
            initialMarginLeft = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            initialMarginTop = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            initialMarginRight = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            initialMarginBottom = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

            isInitialStateRecorded = true
        }

        if (windowInsets != null) {
            val systemBarInsets = WindowInsetsCompat.toWindowInsetsCompat(windowInsets)
                .getInsets(WindowInsetsCompat.Type.systemBars())
            // Keyboard insets are only queried when a keyboard flag is set.
            val imeInsets = if (isTopIme || isBottomIme) {
                WindowInsetsCompat.toWindowInsetsCompat(windowInsets)
                    .getInsets(WindowInsetsCompat.Type.ime())
            } else {
                null
            }
            // emulateTop adds a fixed extra amount to the top even when isTop is off, and the real
            // top inset is added on top of it.
            var paddingTop = if (emulateTop) 20.dpToPx else 0
            var paddingBottom = 0
            var paddingLeft = 0
            var paddingRight = 0
            if (isTop) {
                paddingTop += systemBarInsets.top
            }
            if (isBottom) {
                paddingBottom += systemBarInsets.bottom
            }
            if (isLeft) {
                paddingLeft += systemBarInsets.left
            }
            if (isRight) {
                paddingRight += systemBarInsets.right
            }
            // Keyboard sizes are added to the system bar sizes on the same side, so with both
            // flags set the bottom gets the bar plus the keyboard.
            if (imeInsets != null) {
                if (isTopIme) {
                    paddingTop += imeInsets.top
                }
                if (isBottomIme) {
                    paddingBottom += imeInsets.bottom
                }
            }
            // method 0 applies insets as padding, any other value as margin
            if (insetMethod == 0) {
                view.setPadding(
                    initialPaddingLeft + paddingLeft,
                    initialPaddingTop + paddingTop,
                    initialPaddingRight + paddingRight,
                    initialPaddingBottom + paddingBottom
                )
            } else {
                view.trySetMargin(
                    initialMarginLeft + paddingLeft,
                    initialMarginTop + paddingTop,
                    initialMarginRight + paddingRight,
                    initialMarginBottom + paddingBottom
                )
            }
        }
        // The insets are returned unconsumed, and a null input leaves the view unchanged.
        return windowInsets
    }
}

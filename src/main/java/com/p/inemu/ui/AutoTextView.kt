/*
 * A text view that auto-sizes its text and keeps single-word text on one line. Each text change
 * recounts space-separated words: zero or one word limits the view to one line, so the word
 * shrinks instead of wrapping, while two or more allow up to 1000 lines.
 */
package com.p.inemu.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

class AutoTextView : AppCompatTextView {

    var initMaxLines: Int = 0

    constructor(context: Context) : super(context) {
        setAutoSize()
        updateFit()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initMaxLines = maxLines
        setAutoSize()
        updateFit()
    }

    private fun setAutoSize() {
        // Text size may range from 1 to 1000 sp in 1 sp steps.
        setAutoSizeTextTypeUniformWithConfiguration(1, 1000, 1, TypedValue.COMPLEX_UNIT_SP)
    }

    var isOneWord: Boolean = false

    private fun updateFit() {
        isOneWord = true
        // For "ab cd", 'a' starts word one, the space ends it, 'c' starts word two, and 'd' sets
        // isOneWord false; only spaces separate words, and empty text stays one word.
        text?.let { s ->
            var isWord = false
            var wordsCount = 0
            s.forEach { char ->
                if (wordsCount < 2) {
                    if (!isWord && char != ' ') {
                        isWord = true
                        wordsCount++
                    } else {
                        if (char == ' ') {
                            isWord = false
                        }
                    }
                } else {
                    isOneWord = false
                    return@forEach
                }
            }
            // A second word that ends the text, such as "Hi a", is never followed by a char.
            if (wordsCount >= 2) isOneWord = false
        }
        if (isOneWord) {
            setMaxLines(1)
        } else {
            setMaxLines(1000)
        }
    }

    override fun onTextChanged(
        text: CharSequence,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateFit()
    }
}

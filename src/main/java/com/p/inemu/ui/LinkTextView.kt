package com.p.inemu.ui

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

/**
 * [AppCompatTextView] with link support.
 *
 * Wrap text to '[]' to make a link and set [onLinkClickAction] to catch a click.
 *
 *      ex. Tap the [link can be pressed]
 *
 * @property linkColor - color of clickable link, init in xml attrs
 */
class LinkTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    var onLinkClickAction: ((Int) -> Unit)? = null

    var linkColor = Color.BLUE

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LinkTextView)
        linkColor = ta.getColor(R.styleable.LinkTextView_linkColor, linkColor)
        ta.recycle()
        updateLinks()
    }


    private var isUpdatingLinks = false

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // updateLinks itself calls setText, and its own changes don't reach it again.
        if (!isUpdatingLinks) {
            updateLinks()
        }
    }

    fun updateLinks() {
        // start and end offsets of each link in the resulting text
        val linksStartList: MutableList<Int> = mutableListOf()
        val linksEndList: MutableList<Int> = mutableListOf()

        // searching links
        var linkStartNext = 0
        var linkEndNext: Int
        var resultText = text
        // Each pass strips one bracket pair and records inclusive offsets in the stripped text.
        // E.g. "Tap [a] and [bc]" becomes "Tap a and bc" with links 4..4 and 10..11.
        loop@ while (true) {
            val linkStart: Int = resultText.indexOf("[", linkStartNext)
            if (linkStart < 0) {
                break@loop
            }
            linkEndNext = resultText.indexOf("]", linkStart)
            // A '[' with no later ']' ends the search and stays in the text as typed.
            if (linkEndNext < 0) {
                break@loop
            }
            resultText = resultText.replaceRange(linkStart, linkStart + 1, "")
            linkEndNext--
            resultText = resultText.replaceRange(linkEndNext, linkEndNext + 1, "")
            linkEndNext--
            linkStartNext = linkEndNext
            linksStartList.add(linkStart)
            linksEndList.add(linkEndNext)
        }

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        movementMethod = LinkMovementMethod.getInstance()

        isUpdatingLinks = true
        // SPANNABLE makes text a Spannable, which the cast below relies on.
        setText(resultText, TextView.BufferType.SPANNABLE)

        val spannable = text as Spannable

        for (currentLinkId in 0 until linksStartList.size) {
            val clickableSpan = object : ClickableSpan() {
                // The id is the link's zero-based position in the text.
                override fun onClick(widget: View) {
                    // call the callback function with the clicked link's id
                    onLinkClickAction?.invoke(currentLinkId)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = linkColor
                }
            }
            // End offsets are inclusive, hence the +1 for the exclusive span end.
            spannable.setSpan(
                clickableSpan,
                linksStartList[currentLinkId],
                linksEndList[currentLinkId] + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        setText(spannable, TextView.BufferType.SPANNABLE)
        isUpdatingLinks = false
    }
}

/*
 * Wraps a clickable area, a label and a SwitchCompat inflated from R.layout.toggle, with isChecked
 * as the one state they all follow. A click flips isChecked and a switch change writes into it;
 * the isChecked setter then refreshes the label, pushes the value to the switch and calls
 * onCheckChanged. The label shows either text or, when textStated is on, textStateOn or
 * textStateOff chosen by isChecked. Both constructors look up the child views before any property
 * setter touches them and call init last to attach listeners.
 */
package com.p.inemu.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.widget.SwitchCompat

class ToggleView: FrameLayout {

    private var clickableView: ClickableView? = null
    private var switchView: SwitchCompat? = null
    private var textView: TextView? = null
    /**
     * Called from the isChecked setter only when the value really changes, whether it came from a
     * click, the switch or code.
     */
    var onCheckChanged: ((Boolean) -> Unit)? = null
    var isChecked: Boolean = false
        set(value) {
            // This guard ends the loop: updateView sets the switch, its listener writes the same
            // value back, and the setter stops here.
            if (field != value) {
                field = value
                updateTextView()
                updateView()
                onCheckChanged?.invoke(isChecked)
            }
        }
    /**
     * Displayed only while textStated is false; otherwise it is stored but not shown.
     */
    var text: String? = null
        set(value) {
            if (field != value) {
                field = value
                if (!textStated) {
                    textView?.text = text ?: ""
                }
            }
        }

    private var textStateOn: String? = null
        set(value) {
            if (field != value) {
                field = value
                if (textStated) {
                    updateTextView()
                }
            }
        }
    private var textStateOff: String? = null
        set(value) {
            if (field != value) {
                field = value
                if (textStated) {
                    updateTextView()
                }
            }
        }

    /**
     * Turning it off restores text in the label; turning it on shows the string for the current
     * state.
     */
    var textStated: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                if (!textStated) {
                    textView?.text = text ?: ""
                } else {
                    updateTextView()
                }
            }
        }

    /**
     * The setter clamps to at least 1 and applies both maxLines and setLines, giving the label a
     * fixed height of that many lines; an attribute of 0 leaves it at 1, and 3 gives three lines.
     */
    private var textMaxLines: Int = 0
        set(value) {
            if (field != value) {
                field = maxOf(1, value)
                textView?.maxLines = field
                textView?.setLines(field)
            }
        }

    constructor(context: Context) : super(context) {
        val view = LayoutInflater.from(context).inflate(R.layout.toggle, this, true)
        clickableView = view.findViewById(R.id.clickable)
        textView = view.findViewById(R.id.text)
        switchView = view.findViewById(R.id.toggle)
        // Because the field starts at 0, this runs the setter and sets the label to one line even
        // when no attribute is given.
        textMaxLines = 1

        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val view = LayoutInflater.from(context).inflate(R.layout.toggle, this, true)
        clickableView = view.findViewById(R.id.clickable)
        textView = view.findViewById(R.id.text)
        switchView = view.findViewById(R.id.toggle)
        textMaxLines = 1

        // get attrs
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.ToggleView)
        textMaxLines = ta.getInt(R.styleable.ToggleView_textMaxLines, textMaxLines)
        // Both state strings are read before textStated, so when textStated turns on, its
        // updateTextView call finds them ready.
        textStateOn = ta.getString(R.styleable.ToggleView_textStateOn)
        textStateOff = ta.getString(R.styleable.ToggleView_textStateOff)
        textStated = ta.getBoolean(R.styleable.ToggleView_textStated, textStated)
        text = ta.getString(R.styleable.ToggleView_text)
        // Read before init, so the switch is set here before its listener exists, and
        // onCheckChanged is still null at this point.
        isChecked = ta.getBoolean(R.styleable.ToggleView_isChecked, isChecked)

        // Default tint alpha is 10 and tint color is black, and the tint is a rectangle with
        // corner radius 100dp, drawn under the children.
        clickableView?.tintAlpha = ta.getInt(R.styleable.ToggleView_tintAlpha, 10)
        clickableView?.tintColor = ta.getColor(R.styleable.ToggleView_tintColor, Color.BLACK)
        clickableView?.isRectTint = ta.getBoolean(R.styleable.ToggleView_isRectTint, true)
        clickableView?.rectTintRadius = ta.getDimension(R.styleable.ToggleView_rectTintRadius, 100f.dpToPx)
        clickableView?.isTintOverChildren = ta.getBoolean(R.styleable.ToggleView_isTintOverChildren, false)

        setTextColor(ta.getColor(R.styleable.ToggleView_textColor, Color.BLACK))
        // -1 stands for no textStyle attribute, which leaves the label's appearance unchanged.
        val textStyle = ta.getResourceId(R.styleable.ToggleView_textStyle, -1)
        if (textStyle != -1) {
            setTextStyle(textStyle)
        }

        ta.recycle()

        init()
    }

    fun setTextColor(color: Int) {
        textView?.setTextColor(color)
    }

    fun setTextStyle(@StyleRes textStyle: Int) {
        // Any exception from applying the style is caught and dropped, leaving the label as it
        // was.
        try {
            textView?.setTextAppearance(context, textStyle)
        } catch (e: Exception) {
        }
    }

    /**
     * Syncs the switch with isChecked before attaching its listener, so the sync itself does not
     * trigger the listener.
     */
    fun init() {
        clickableView?.setOnClickListener {
            isChecked = !isChecked
        }

        switchView?.isChecked = isChecked
        switchView?.setOnCheckedChangeListener { _, isChecked ->
            this.isChecked = isChecked
        }

        updateTextView()
    }

    /**
     * Does nothing while textStated is false, leaving the plain text in place.
     */
    fun updateTextView() {
        if (textStated) {
            if (isChecked) {
                textView?.text = textStateOn ?: ""
            } else {
                textView?.text = textStateOff ?: ""
            }
        }
    }

    /**
     * Compares first, so the switch is set only when it differs.
     */
    fun updateView() {
        if (switchView?.isChecked != isChecked) {
            switchView?.isChecked = isChecked
        }
    }
}

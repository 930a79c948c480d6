/*
 * A text field that can be limited to integer or decimal input and that parses its text into
 * cached numeric values. A TextWatcher compares each change against prevText and, for real
 * changes, calls onTextChanged. That method updates validInt and validDecimal and fires
 * onValueChangedAction. Losing focus fires onEditDoneAction, and the keyboard's editor action
 * clears focus, so it fires the same callback.
 */
package com.p.inemu.ui

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

class EditFieldView : AppCompatEditText {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        prevText = text.toString()
        setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) onEditDoneAction?.invoke() }
        // Clearing focus here also fires onEditDoneAction through the focus listener above.
        // Returning true consumes the action.
        setOnEditorActionListener { v, _, _ -> clearFocus();
            val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            true
        }
        val changeListener = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Setting the text to its current content produces no callback.
                if (s.toString() != prevText) {
                    onTextChanged()
                }
                prevText = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        addTextChangedListener(changeListener)

        removeUnderline()
        val attributeArray = this.context.obtainStyledAttributes(attrs, R.styleable.EditFieldView)
        // Each of these setters calls updateFlags, so inputType ends up reflecting all three
        // attributes.
        isInt = attributeArray.getBoolean(R.styleable.EditFieldView_isInt, isInt)
        isDecimal = attributeArray.getBoolean(R.styleable.EditFieldView_isDecimal, isDecimal)
        isSigned = attributeArray.getBoolean(R.styleable.EditFieldView_isSigned, isSigned)
        attributeArray.recycle()

        // This is read again after configuration, so the first comparison uses the text present
        // once setup is finished.
        prevText = text.toString()
    }

    var prevText : String = ""

    var isInt = false
        set(value) {
            field = value
            updateFlags()
        }

    var isDecimal = false
        set(value) {
            field = value
            updateFlags()
        }

    var isSigned = false
        set(value) {
            field = value
            updateFlags()
        }

    fun updateFlags() {
        // isInt takes precedence over isDecimal. For example, isDecimal with isSigned gives NUMBER
        // | DECIMAL | SIGNED, while isSigned alone leaves plain text.
        val flags = if (isInt)
            InputType.TYPE_CLASS_NUMBER or if (isSigned) InputType.TYPE_NUMBER_FLAG_SIGNED else 0
        else if (isDecimal)
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or if (isSigned) InputType.TYPE_NUMBER_FLAG_SIGNED else 0
        else
            InputType.TYPE_CLASS_TEXT

        inputType = flags
    }

    fun removeUnderline() {
        this.setPadding(0, 0, 0, 0)
        this.setBackgroundColor(Color.TRANSPARENT)
    }




    private var validInt = 0
    var valueInt : Int
        get() = validInt
        set(value) { if (!hasFocus()) setText(value.toString()) else { setText(""); append(value.toString()) } }

    private var validDecimal = 0.0
    /**
     * The getter returns the last successfully parsed number, not the current text. A partial
     * entry such as "-" leaves the previous value.
     */
    var valueDecimal : Double
        get() = validDecimal
        set(value) { if (!hasFocus()) setText(value.toString()) else { setText(""); append(value.toString()) } }

    var value : String
        get() = text.toString()
        set(value) { if (!hasFocus()) setText(value) else { setText(""); append(value) } }

    var onValueChangedAction: (() -> Unit)? = null

    var onEditDoneAction: (() -> Unit)? = null

    private fun onTextChanged() {
        if (isInt) {
            val newValue = text?.toString()?.toIntOrNull()
            // Only a parsed value that actually differs fires the callback. The int is mirrored
            // into validDecimal.
            if (newValue != null && newValue != validInt) {
                validInt = newValue
                validDecimal = newValue.toDouble()
                onValueChangedAction?.invoke()
            }
        }
        else if (isDecimal) {
            val newValue = text?.toString()?.toDoubleOrNull()
            // "1.0" followed by "1.00" parses to the same double, so there is no callback. The int
            // mirror truncates toward zero, so 3.7 gives 3 and -3.7 gives -3.
            if (newValue != null && newValue != validDecimal) {
                validDecimal = newValue
                validInt = newValue.toInt()
                onValueChangedAction?.invoke()
            }
        }
        else
            onValueChangedAction?.invoke()
    }

}

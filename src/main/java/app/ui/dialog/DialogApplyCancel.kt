/*
 * Lays out an optional title, subtitle and content above apply and cancel buttons, nested inside
 * DialogRect's container. Apply taps reach onApply only while the button is active; cancel and
 * background taps go through onCancel, which runs the cancel action and may dismiss. onDismiss
 * calls onCancel when cancelOnDismiss is set, then drops both callbacks.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.view.LayoutInflater
import android.view.View

import app.databinding.DialogApplyCancelBinding

/**
 * Base class for dialogs with a title and apply/cancel buttons
 */
open class DialogApplyCancel(context: Context) : DialogRect(context) {
    /**
     * Initialized before the init block runs, since property initializers run in declaration
     * order.
     */
    private val binding = DialogApplyCancelBinding.inflate(LayoutInflater.from(context))

    /**
     * Determines whether the dialog is to be dismissed when [onCancel] is called
     */
    var dismissOnCancel = true

    /**
     * When true, onDismiss runs onCancel, so any dismissal fires onCancelAction.
     */
    var cancelOnDismiss = true

    var onApplyAction: (() -> Unit)? = null
    var onCancelAction: (() -> Unit)? = null
    private var isApplyVisible = true
    private var isApplyActive = true

    override fun setContent(view: View) {
        binding.dialogContent.visibility = View.VISIBLE
        binding.dialogContent.addView(view)
    }

    init {
        binding.dialogContent.visibility = View.GONE
        binding.title.visibility = View.GONE
        binding.subtitle.visibility = View.GONE
        binding.buttonApply.setOnClickListener {
            // An inactive button still takes taps but ignores them; setApplyActive only dims it.
            if (isApplyActive) {
                onApply()
            }
        }
        binding.buttonCancel.setOnClickListener {
            onCancel()
        }
        // Calls DialogRect's setContent, not the override above, so this layout goes into the rect
        // container.
        super.setContent(binding.root)
    }

    fun setTitle(string: String) {
        binding.title.visibility = View.VISIBLE
        binding.title.text = string
    }

    fun setSubtitle(string: String) {
        binding.subtitle.visibility = View.VISIBLE
        binding.subtitle.text = string
    }

    fun setDangerButton() {
        val color = Color.parseColor("#F61818")
        // BlendModeColorFilter needs API 29; older versions use the PorterDuff overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.buttonApply.background?.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
        } else {
            binding.buttonApply.background?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    fun setApplyVisible(visible: Boolean) {
        isApplyVisible = visible
        if (isApplyVisible) {
            binding.buttonApply.visibility = View.VISIBLE
        } else {
            binding.buttonApply.visibility = View.GONE
        }
    }

    fun setApplyActive(active: Boolean) {
        isApplyActive = active
        if (isApplyActive) {
            binding.buttonApply.alpha = 1f
        } else {
            binding.buttonApply.alpha = 0.3f
        }
    }

    fun setApplyText(string: String) {
        binding.textApply.text = string
    }

    fun setCancelText(string: String) {
        binding.textCancel.text = string
    }

    override fun onBackgroundClicked() {
        onCancel()
    }

    open fun onApply() {
        onApplyAction?.invoke()
    }

    open fun onCancel() {
        onCancelAction?.invoke()
        if (dismissOnCancel) {
            // Cleared before tryDismiss so the action does not run again if dismissal reaches
            // onDismiss and its onCancel call.
            onCancelAction = null
            tryDismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Turned off so the onCancel below runs the action without calling tryDismiss again.
        dismissOnCancel = false
        if (cancelOnDismiss) {
            // Dismissing the dialog counts as cancelling it
            onCancel()
        }
        onApplyAction = null
        onCancelAction = null
    }
}

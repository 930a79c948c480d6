/*
 * Wraps dialog content in a container over a background view whose taps call onBackgroundClicked,
 * which dismisses unless dismissOnBackgroundClicked is false; subclasses can override it.
 */
package app.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import app.databinding.DialogRectBinding

import com.p.inemu.ui_dialogs.CustomDialog

/**
 * A [CustomDialog] implementation where the content is placed in a container over a clickable background.
 */
open class DialogRect(context: Context) : CustomDialog() {
    private val binding = DialogRectBinding.inflate(LayoutInflater.from(context))

    var dismissOnBackgroundClicked = true

    override fun setContent(view: View) {
        binding.dialogContentContainer.addView(view)
    }

    init {
        binding.background.setOnClickListener {
            onBackgroundClicked()
        }
        // Hands the root to CustomDialog; later setContent calls only add into the container.
        super.setContent(binding.root)
    }

    open fun onBackgroundClicked() {
        if (dismissOnBackgroundClicked) tryDismiss()
    }
}

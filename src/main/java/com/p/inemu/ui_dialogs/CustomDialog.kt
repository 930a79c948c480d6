package com.p.inemu.ui_dialogs

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * A [DialogFragment] that shows the view given to [setContent] in a full-screen, transparent
 * window, so the content lays out and dims the screen itself.
 */
open class CustomDialog : DialogFragment() {
    private var content: View? = null

    /**
     * Kept until the dialog creates its view, so it may be called before the dialog is shown.
     */
    open fun setContent(view: View) {
        content = view
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return content
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Shows the dialog, unless the activity's state is already saved.
     */
    fun tryShow(activity: FragmentActivity) {
        val manager = activity.supportFragmentManager
        if (!manager.isStateSaved) show(manager, null)
    }

    fun tryDismiss() {
        if (isAdded && !parentFragmentManager.isStateSaved) dismiss()
    }

    /**
     * Runs once whenever the dialog goes: dismissed, cancelled by back or by a touch outside.
     */
    open fun onDismiss() {}

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss()
    }
}

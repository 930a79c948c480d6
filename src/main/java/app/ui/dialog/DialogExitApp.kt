/*
 * Exit confirmation dialog setting only title and button texts; callers supply onApplyAction and
 * onCancelAction.
 */
package app.ui.dialog

import android.content.Context

import app.R

class DialogExitApp(context: Context) : DialogApplyCancel(context) {
    init {
        setTitle(context.getString(R.string.close_app_question1))
        setApplyText(context.getString(R.string.exit))
        setCancelText(context.getString(R.string.cancel))
    }
}

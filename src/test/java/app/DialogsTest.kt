/*
 * Drives dialogs in the launched ActivityMain: back with and without web history, the exit
 * dialog's texts and its ways to close, and the setters and flags of DialogApplyCancel and
 * DialogRect. Each dialog is shown with tryShow and the main looper is idled, so the fragment
 * transaction commits and the view exists before find reads it.
 */
package app

import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.activity.ActivityMain
import app.ui.dialog.DialogApplyCancel
import app.ui.dialog.DialogExitApp
import app.ui.dialog.DialogRect
import com.p.inemu.ui_dialogs.CustomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Back, the exit dialog, and DialogApplyCancel's calls, in the started app. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private lateinit var activity: ActivityMain
    /**
     * A running total across one test, so the closing loop can check i + 1 after each pass.
     */
    private var cancels = 0

    @Before
    fun start() {
        activity = startFromLauncher()
    }

    /**
     * Null when no fragment is added; a single fragment that is not a CustomDialog throws on the
     * cast.
     */
    private fun shownDialog() = activity.supportFragmentManager.fragments.singleOrNull() as CustomDialog?
    private fun <T : View> CustomDialog.find(id: Int): T = requireView().findViewById(id)
    private fun CustomDialog.text(id: Int) = find<TextView>(id).text.toString()
    /**
     * Being added is not enough: the Dialog must also be showing, which stops once it is
     * dismissed.
     */
    private fun CustomDialog.isOpen() = isAdded && dialog?.isShowing == true

    private fun pressBackForExitDialog(): DialogExitApp {
        activity.onBackPressed()
        idle()
        // The cancel hook is set only after the dialog is shown, so it counts just the closings
        // that the test makes.
        return (shownDialog() as DialogExitApp).apply { onCancelAction = { cancels++ } }
    }

    /**
     * Returns the same dialog so that setters can chain; the idle lets the show transaction
     * commit.
     */
    private fun <T : DialogRect> T.show(): T = apply { tryShow(this@DialogsTest.activity); idle() }

    @Test
    fun backWithWebHistoryGoesBackAndShowsNoDialog() {
        val web = activity.binding.safeWebView.getChildAt(0) as android.webkit.WebView
        shadowOf(web).setCanGoBack(true)
        activity.onBackPressed()
        idle()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertNull(shownDialog())
    }

    @Test
    fun backWithoutHistoryAsksBeforeExitAndExitFinishes() {
        val dialog = pressBackForExitDialog()
        assertTrue(dialog.isOpen())
        // Comes from CustomDialog.onStart, which stretches the window to MATCH_PARENT.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.dialog!!.window!!.attributes.height)
        assertEquals(activity.getString(R.string.close_app_question1), dialog.text(R.id.title))
        assertEquals(View.VISIBLE, dialog.find<View>(R.id.title).visibility)
        assertEquals(activity.getString(R.string.exit), dialog.text(R.id.textApply))
        assertEquals(activity.getString(R.string.cancel), dialog.text(R.id.textCancel))
        dialog.find<View>(R.id.buttonApply).performClick()
        idle()
        assertTrue(activity.isFinishing)
        // Exit may or may not also run the cancel action; the test only bars it from running more
        // than once.
        assertTrue(cancels <= 1)
    }

    @Test
    fun cancelBackgroundAndBackEachCloseTheExitDialogOnce() {
        val closings = listOf<(DialogExitApp) -> Unit>(
            { it.find<View>(R.id.buttonCancel).performClick() },
            { it.find<View>(R.id.background).performClick() },
            { it.dialog!!.onBackPressed() },
        )
        closings.forEachIndexed { i, close ->
            val dialog = pressBackForExitDialog()
            close(dialog)
            idle()
            assertFalse(dialog.isOpen())
            assertNull(shownDialog())
            // The first closing leaves 1, the second 2 and the third 3, so each way runs the
            // cancel action exactly once.
            assertEquals(i + 1, cancels)
        }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun applyCancelCallsChangeTheShownDialog() {
        var applies = 0
        val content = View(activity)
        // The setters run after the view exists, so each one must update the shown views and not
        // only stored values.
        val dialog = DialogApplyCancel(activity).show().apply {
            setTitle("Title")
            setSubtitle("Sub")
            setApplyText("Yes")
            setCancelText("No")
            setContent(content)
            setDangerButton()
            onApplyAction = { applies++ }
        }
        assertEquals("Title", dialog.text(R.id.title))
        assertEquals(View.VISIBLE, dialog.find<View>(R.id.subtitle).visibility)
        assertEquals("Sub", dialog.text(R.id.subtitle))
        assertEquals("Yes", dialog.text(R.id.textApply))
        assertEquals("No", dialog.text(R.id.textCancel))
        val container = dialog.find<ViewGroup>(R.id.dialogContent)
        assertSame(container, content.parent)
        assertEquals(View.VISIBLE, container.visibility)
        val column = container.parent as ViewGroup
        // The content sits between the subtitle and the cancel button in the same parent column.
        assertTrue(column.indexOfChild(dialog.find(R.id.subtitle)) < column.indexOfChild(container))
        assertTrue(column.indexOfChild(container) < column.indexOfChild(dialog.find(R.id.buttonCancel)))

        val apply = dialog.find<View>(R.id.buttonApply)
        assertEquals(Color.parseColor("#F61818"), (apply.background.colorFilter as BlendModeColorFilter).color)
        // An inactive apply button is dimmed to alpha 0.3 and swallows clicks, so applies stays 0
        // until the button is made active again.
        dialog.setApplyActive(false)
        apply.performClick()
        assertEquals(0.3f, apply.alpha)
        assertEquals(0, applies)
        dialog.setApplyActive(true)
        apply.performClick()
        assertEquals(1, applies)
        dialog.setApplyVisible(false)
        assertEquals(View.GONE, apply.visibility)
    }

    @Test
    fun dismissOnCancelFalseKeepsTheDialogOpen() {
        val dialog = DialogApplyCancel(activity).show().apply {
            // Both the cancel button and the background tap still run onCancelAction, giving 2,
            // yet the dialog stays open.
            dismissOnCancel = false
            onCancelAction = { cancels++ }
        }
        dialog.find<View>(R.id.buttonCancel).performClick()
        dialog.find<View>(R.id.background).performClick()
        idle()
        assertTrue(dialog.isOpen())
        assertEquals(2, cancels)
    }

    @Test
    fun dismissOnBackgroundClickedDecidesForADialogRect() {
        val kept = DialogRect(activity).show().apply { dismissOnBackgroundClicked = false }
        kept.find<View>(R.id.background).performClick()
        idle()
        assertTrue(kept.isOpen())
        // Closes the kept dialog before a default DialogRect is shown.
        kept.tryDismiss()
        idle()
        val closed = DialogRect(activity).show()
        closed.find<View>(R.id.background).performClick()
        idle()
        assertFalse(closed.isOpen())
    }

    @Test
    fun cancelOnDismissRunsTheCancelActionOnAnyDismissal() {
        val dialog = DialogApplyCancel(activity).show().apply { onCancelAction = { cancels++ } }
        dialog.tryDismiss()
        idle()
        assertEquals(1, cancels)
        // With cancelOnDismiss false, dismissing runs no cancel action, so cancels stays at the 1
        // from the first dialog.
        val quiet = DialogApplyCancel(activity).show().apply {
            cancelOnDismiss = false
            onCancelAction = { cancels++ }
        }
        quiet.tryDismiss()
        idle()
        assertFalse(quiet.isOpen())
        assertEquals(1, cancels)
    }
}

/*
 * Robolectric tests that build the package's custom views from attribute sets, the way layout
 * inflation would, and then check the state each view exposes. The helpers make attribute sets,
 * system-bar and IME insets, and touch events. `idle` advances the main looper so that animators
 * and posted work finish before a test asserts. Every test uses one shared AppCompat-themed
 * context, and no test depends on another test's state.
 */
package com.p.inemu.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.text.TextPaint
import android.text.InputType
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.WindowInsetsCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Moves the main looper's clock forward by `millis` and runs every task due by then. The tests
 * pass 500 or 1000 so that the animations they start finish before the next assertion.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** com.p.inemu.ui's views, built from XML attributes as a layout would build them. */
@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    // SwitchCompat, which ToggleView contains, and the AppCompat text appearances need an
    // AppCompat theme, so the application context is wrapped in one.
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)

    // Each pair is an attribute id and its raw string value, such as "true", "#FF0000" or "8dp",
    // which the view parses just as it would from XML.
    private fun attrs(vararg pairs: Pair<Int, String>): AttributeSet =
        Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

    // System-bar insets go on all four sides, while the IME inset sets only the bottom, so the
    // tests can tell the two kinds apart.
    private fun insets(left: Int, top: Int, right: Int, bottom: Int, imeBottom: Int = 0): WindowInsets =
        WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), androidx.core.graphics.Insets.of(left, top, right, bottom))
            .setInsets(WindowInsetsCompat.Type.ime(), androidx.core.graphics.Insets.of(0, 0, 0, imeBottom))
            .build().toWindowInsets()!!

    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    @Test
    fun insetViewsPadChosenSidesOnceAndPerSideFalseWins() {
        val set = attrs(R.attr.isAll to "true", R.attr.isTop to "false", R.attr.isBottomIme to "true")
        val views = listOf(Inset(context, set), InsetLinear(context, set), InsetConstraint(context, set))
        views.forEach { view ->
            view.setPadding(5, 5, 5, 5)
            // Dispatching twice checks that insets are added to the original padding rather than
            // stacking; a second addition would make the left padding 7 instead of 6.
            repeat(2) { view.dispatchApplyWindowInsets(insets(1, 2, 3, 4, imeBottom = 10)) }
            // Left is 5+1=6 and right is 5+3=8 because of isAll. Top stays at 5 because
            // isTop=false overrides isAll. Bottom is 5+4+10=19 because isBottomIme adds the IME
            // height on top of the system-bar inset.
            assertEquals(listOf(6, 5, 8, 19), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))
        }
    }

    @Test
    fun insetMethodMarginsMovesTheViewAndEmulateTopAdds20dp() {
        val view = InsetLinear(context, attrs(R.attr.insetMethod to "margins", R.attr.isTop to "true",
            R.attr.emulateTop to "true", R.attr.isTopIme to "true"))
        // Because the parent is a FrameLayout, the view's layout params are MarginLayoutParams,
        // and they start with a top margin of 7.
        FrameLayout(context).addView(view, FrameLayout.LayoutParams(10, 10).apply { topMargin = 7 })
        view.dispatchApplyWindowInsets(insets(1, 2, 3, 4))
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // The top margin expected is the original 7, plus 20dp from emulateTop, plus the 2px
        // system-bar top. With the margins method the padding stays at 0, and the left side is
        // untouched because isLeft is not set.
        assertEquals(7 + 20.dpToPx + 2, params.topMargin)
        assertEquals(0, params.leftMargin)
        assertEquals(0, view.paddingTop)
    }

    @Test
    fun rectProgressBarReadsXmlAndAnimatesOnlyWhenSmooth() {
        val bar = RectProgressBar(context, attrs(R.attr.progressPercent to "0.3", R.attr.isSmooth to "true",
            R.attr.smoothDuration to "500", R.attr.colorBg to "#00FF00", R.attr.colorFg to "#0000FF", R.attr.isRounded to "true"))
        assertEquals(0.3f, bar.progressSmooth)
        assertTrue(bar.isSmooth && bar.isRounded)
        assertEquals(500L, bar.smoothDuration)
        assertEquals(listOf(Color.GREEN, Color.BLUE), listOf(bar.colorBg, bar.colorFg))

        // With isSmooth on, setting progress only starts an animation, so the displayed value is
        // still 0.3 right afterwards.
        bar.progress = 0.8f
        assertEquals(0.3f, bar.progressSmooth)
        // Idling for 1000ms is longer than the 500ms smoothDuration, so the animation has reached
        // its target.
        idle(1000)
        assertEquals(0.8f, bar.progressSmooth)

        bar.progress = 0.2f
        // setProgressImmediate replaces the animation toward 0.2 that started just before. Idling
        // afterwards must not pull the value back to 0.2.
        bar.setProgressImmediate(0.9f)
        assertEquals(0.9f, bar.progressSmooth)
        idle(1000)
        assertEquals(0.9f, bar.progressSmooth)
        bar.isSmooth = false
        // With isSmooth off, setting progress jumps straight to the new value without any idling.
        bar.progress = 0.4f
        assertEquals(0.4f, bar.progressSmooth)
    }

    @Test
    fun clickableViewTintsWhilePressedAndClicksOnlyOnReleaseInside() {
        // Without attributes, the rect tint radius defaults to 100dp.
        assertEquals(100f.dpToPx, ClickableView(context).rectTintRadius)
        val view = ClickableView(context, attrs(R.attr.tintAlpha to "40", R.attr.tintColor to "#FF0000",
            R.attr.isRectTint to "false", R.attr.rectTintRadius to "8dp", R.attr.isTintOverChildren to "true"))
        assertEquals(listOf<Any>(40, Color.RED, false, 8f.dpToPx, true),
            listOf(view.tintAlpha, view.tintColor, view.isRectTint, view.rectTintRadius, view.isTintOverChildren))
        var clicks = 0
        view.setOnClickListener { clicks++ }
        view.layout(0, 0, 100, 100)

        touch(view, MotionEvent.ACTION_DOWN, 50f, 50f)
        idle(500)
        // After a press and 500ms, the tint animator has reached the configured tintAlpha of 40.
        // After release it animates back to 0.
        assertEquals(40, view.tintAlphaAnimator!!.animatedValue)
        touch(view, MotionEvent.ACTION_UP, 50f, 50f)
        idle(500)
        assertEquals(0, view.tintAlphaAnimator!!.animatedValue)
        assertEquals(1, clicks)

        // A release at x=150 lies outside the 100px-wide bounds, and a cancel never clicks. Both
        // pairs therefore leave the count at 1.
        touch(view, MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(view, MotionEvent.ACTION_UP, 150f, 50f)
        touch(view, MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(view, MotionEvent.ACTION_CANCEL, 50f, 50f)
        assertEquals(1, clicks)
    }

    @Test
    fun clickableViewWithMaskedTintUnderChildrenDrawsTheChildrenOnScreen() {
        val view = ClickableView(context, attrs(R.attr.isRectTint to "false"))
        val drawnOn = mutableListOf<Canvas>()
        // The child records every canvas it is drawn on. This shows whether the parent sent it to
        // some other canvas instead of the screen.
        view.addView(object : View(context) { override fun onDraw(canvas: Canvas) { drawnOn.add(canvas) } })
        val size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)
        view.measure(size, size)
        view.layout(0, 0, 100, 100)
        touch(view, MotionEvent.ACTION_DOWN, 50f, 50f)
        idle(500)
        val screen = Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        view.draw(screen)
        // With a round (non-rect) tint drawn under the children, the child must be drawn exactly
        // once, and directly onto the canvas passed to `draw`.
        assertEquals(listOf(screen), drawnOn)
    }

    @Test
    fun toggleViewReadsXmlAndReportsEachRealChange() {
        val toggle = ToggleView(context, attrs(R.attr.text to "Plain", R.attr.textStated to "true",
            R.attr.textStateOn to "On", R.attr.textStateOff to "Off", R.attr.textMaxLines to "3",
            R.attr.isChecked to "true",
            R.attr.textStyle to "@style/TextAppearance.AppCompat.Large", R.attr.tintAlpha to "30"))
        val text = toggle.findViewById<TextView>(R.id.text)
        val switch = toggle.findViewById<SwitchCompat>(R.id.toggle)
        val clickable = toggle.findViewById<ClickableView>(R.id.clickable)
        val large = TextView(context).apply { setTextAppearance(androidx.appcompat.R.style.TextAppearance_AppCompat_Large) }
        // `text` keeps the plain string. The inner TextView shows "On" because textStated is set
        // and the toggle starts checked.
        assertEquals("Plain", toggle.text)
        assertEquals("On", text.text.toString())
        assertEquals(3, text.maxLines)
        assertTrue(toggle.isChecked && switch.isChecked)
        // A separate toggle checks that textColor reaches the inner TextView.
        assertEquals(Color.RED, ToggleView(context, attrs(R.attr.textColor to "#FF0000"))
            .findViewById<TextView>(R.id.text).currentTextColor)
        // The textStyle attribute is checked by comparing text size with a TextView given the same
        // appearance directly.
        assertEquals(large.textSize, text.textSize)
        assertEquals(30, clickable.tintAlpha)

        val changes = mutableListOf<Boolean>()
        toggle.onCheckChanged = { changes.add(it) }
        // Clicking the ClickableView overlay flips the state to off and reports false. Clicking
        // the switch itself flips it back on and reports true, so both paths report changes.
        clickable.performClick()
        assertEquals("Off", text.text.toString())
        assertFalse(switch.isChecked)
        switch.performClick()
        assertEquals(listOf(false, true), changes)
        assertEquals("On", text.text.toString())
        // Turning textStated off makes the label fall back to the plain text, even while the
        // toggle is checked.
        toggle.textStated = false
        assertEquals("Plain", text.text.toString())
    }

    @Test
    fun checkViewAppliesXmlAtOnceAndReportsOnlyChanges() {
        val view = CheckView(context, attrs(R.attr.isChecked to "false"))
        // The XML unchecked state is applied without animation, so alpha and scale are already 0
        // with no idling.
        assertEquals(listOf(0f, 0f, 0f), listOf(view.alpha, view.scaleX, view.scaleY))
        val changes = mutableListOf<Boolean>()
        view.onCheckChanged = { changes.add(it) }
        // Setting the state the view already has is not reported. Only the change to true appears
        // in `changes`.
        view.setCheck(false, false)
        view.setCheck(true, true)
        idle(500)
        assertEquals(listOf(1f, 1f, 1f), listOf(view.alpha, view.scaleX, view.scaleY))
        view.setCheck(true, false)
        assertEquals(listOf(true), changes)
    }

    @Test
    fun editFieldViewParsesTypedNumbersAndReportsEditDone() {
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
            EditFieldView(context, attrs(R.attr.isInt to "true", R.attr.isSigned to "true")).inputType)
        val field = EditFieldView(context, attrs(R.attr.isDecimal to "true"))
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, field.inputType)
        var changes = 0
        var done = 0
        field.onValueChangedAction = { changes++ }
        field.onEditDoneAction = { done++ }
        // "2.50" has the same value as "2.5", and "" and "-" do not parse, so none of them count.
        // Only "2.5" and "-3.9" change the value, which gives 2.
        listOf("2.5", "2.50", "", "-", "-3.9").forEach { field.setText(it) }
        assertEquals(-3.9, field.valueDecimal, 0.0)
        // valueInt from -3.9 is -3, which truncates toward zero.
        assertEquals(-3, field.valueInt)
        assertEquals(2, changes)

        field.isDecimal = false
        field.isInt = true
        // Only "12" changes the value. "", "-" and "99999999999", which exceeds Int's maximum of
        // 2147483647, are ignored, and the second "12" is equal to the first, so the count rises
        // only to 3.
        listOf("12", "", "-", "99999999999", "12").forEach { field.setText(it) }
        assertEquals(12, field.valueInt)
        assertEquals(3, changes)

        // Gaining and then losing focus fires the edit-done action once.
        field.requestFocus()
        field.clearFocus()
        assertEquals(1, done)
    }

    @Test
    fun linkTextViewTurnsBracketsIntoColouredLinks() {
        val view = LinkTextView(context, attrs(android.R.attr.text to "Tap [a] and [bc]", R.attr.linkColor to "#00FF00"))
        val clicked = mutableListOf<Int>()
        view.onLinkClickAction = { clicked.add(it) }
        val text = view.text as Spanned
        assertEquals("Tap a and bc", text.toString())
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        // The brackets are removed from the shown text, and each bracketed part becomes its own
        // span: "a" covers 4 to 5, and "bc" covers 10 to 12.
        assertEquals(listOf("a", "bc"), spans.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
        spans.forEach { span ->
            val paint = TextPaint()
            span.updateDrawState(paint)
            assertEquals(Color.GREEN, paint.color)
        }
        spans[1].onClick(view)
        spans[0].onClick(view)
        // Each link reports its zero-based order in the text, whatever order the links are clicked
        // in.
        assertEquals(listOf(1, 0), clicked)

        // Text assigned after construction is parsed again, so "Go [x]" gets a span over "x" at 3
        // to 4.
        view.text = "Go [x]"
        val later = view.text as Spanned
        assertEquals("Go x", later.toString())
        val span = later.getSpans(0, later.length, ClickableSpan::class.java).single()
        assertEquals(listOf(3, 4), listOf(later.getSpanStart(span), later.getSpanEnd(span)))
    }

    @Test
    fun autoTextViewKeepsOneWordToOneLine() {
        val view = AutoTextView(context)
        view.text = "Hello"
        // One word keeps the view to a single line. Text with a space allows up to 1000 lines,
        // even when the words are short, as in "Hi a".
        assertEquals(1, view.maxLines)
        view.text = "Hello world"
        assertEquals(1000, view.maxLines)
        view.text = "Hi a"
        assertEquals(1000, view.maxLines)
    }
}

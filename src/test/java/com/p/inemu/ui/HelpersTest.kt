/*
 * Calls the com.p.inemu.ui helpers on a Robolectric activity and checks their visible effects,
 * from unit conversion and window flags to url opening, night mode, animations and AppLifecycle.
 * controller and activity are fields and JUnit builds a new instance per test, so each test gets a
 * fresh activity; @Config qualifiers pin the density or night mode where a result depends on them.
 */
package com.p.inemu.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.p.inemu.ui.Utils.tryOpenUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** com.p.inemu.ui's helpers and AppLifecycle, called as a caller would. */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()

    @Test
    @Config(qualifiers = "420dpi")
    fun dpAndPxConvertWithTruncationForInt() {
        // At 420dpi one dp is 420 / 160 = 2.625 px. The Int forms truncate, so 1 dp gives 2 and 10
        // px gives 10 / 2.625 = 3.8, hence 3, while 10.5 px gives exactly 4f.
        assertEquals(2.625f, 1f.dpToPx)
        assertEquals(2, 1.dpToPx)
        assertEquals(4f, 10.5f.pxToDp)
        assertEquals(3, 10.pxToDp)
    }

    @Test
    fun visibilityHelpersAndOnClick() {
        val view = View(activity)
        var clicked: View? = null
        view.onClick { clicked = it }
        view.performClick()
        assertEquals(view, clicked)
        // Each lambda runs in turn and the visibility after it is recorded: setVisible(false)
        // gives GONE, while setVisibleOrInvisible(false) gives INVISIBLE.
        val states = listOf({ view.invisible() }, { view.visible() }, { view.gone() }, { view.setVisible(true) },
            { view.setVisible(false) }, { view.setVisibleOrInvisible(false) }, { view.setVisibleOrInvisible(true) })
            .map { it(); view.visibility }
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.INVISIBLE, View.VISIBLE), states)
    }

    private fun lightBars() = activity.window.insetsController!!.systemBarsAppearance

    @Test
    @Config(qualifiers = "night")
    fun lightForegroundFollowsNightModeUnlessInverted() {
        // In night mode the automatic setting leaves neither bar with a light appearance, and
        // invert makes the status bar light.
        activity.setStatusBarLightFGAuto()
        activity.setNavBarLightFGAuto()
        assertEquals(0, lightBars())
        activity.setStatusBarLightFGAuto(invert = true)
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, lightBars())
        View(activity).setNavBarLightFG(false)
        assertTrue(lightBars() and WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS != 0)
        @Suppress("DEPRECATION")
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR != 0)
        activity.setStatusBarLightFG()
        assertEquals(0, lightBars() and WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
    }

    @Test
    fun trySetMarginKeepsNullSidesAndNeedsMarginParams() {
        val view = View(activity)
        // With no layout params the call does nothing and leaves them null.
        view.trySetMargin(1, 2, 3, 4)
        assertNull(view.layoutParams)
        FrameLayout(activity).addView(view, FrameLayout.LayoutParams(5, 5).apply { setMargins(1, 2, 3, 4) })
        // Null sides keep their margins: 1, 2, 3, 4 with only top = 9 becomes 1, 9, 3, 4.
        view.trySetMargin(top = 9)
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(listOf(1, 9, 3, 4), listOf(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin))
        view.layoutParams = ViewGroup.LayoutParams(5, 5)
        // Plain LayoutParams are not replaced by margin params.
        view.trySetMargin(7, 7, 7, 7)
        assertFalse(view.layoutParams is ViewGroup.MarginLayoutParams)
    }

    @Test
    fun setOrientationReturnsWhetherARecreationIsExpected() {
        // Sets a previous requested orientation, then returns whether setOrientation expects a
        // recreation together with the orientation it left.
        fun from(previous: Int, request: String): Pair<Boolean, Int> {
            activity.requestedOrientation = previous
            return activity.setOrientation(request) to activity.requestedOrientation
        }
        val unspecified = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        val sensorPortrait = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        val sensorLandscape = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        val full = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        // From unspecified, "v" picks sensor portrait with no recreation; in these cases only a
        // switch between the portrait and landscape families returns true.
        assertEquals(false to sensorPortrait, from(unspecified, "v"))
        assertEquals(true to sensorLandscape, from(sensorPortrait, "hor"))
        assertEquals(false to sensorLandscape, from(sensorLandscape, "h"))
        assertEquals(false to sensorPortrait, from(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "vert"))
        assertEquals(false to sensorLandscape, from(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, "h"))
        assertEquals(true to sensorPortrait, from(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "v"))
        // "both" gives the full sensor, and an unrecognised word such as "sideways" leaves the
        // orientation as it was.
        assertEquals(false to full, from(sensorPortrait, "both"))
        assertEquals(false to sensorPortrait, from(sensorPortrait, "sideways"))
        // A context that is not an activity returns false.
        assertFalse(activity.applicationContext.setOrientation("v"))
    }

    @Test
    fun setOrientationAndRunWaitsForAnExpectedRecreationAndSkipsAFinishedActivity() {
        var runs = 0
        activity.setOrientationAndRun("v") { runs++ }
        assertEquals(1, runs)
        // Going from portrait to landscape expects a recreation, so the block is held and runs
        // only during the idle.
        activity.setOrientationAndRun("h") { runs++ }
        assertEquals(1, runs)
        idle(100)
        assertEquals(2, runs)
        activity.setOrientationAndRun("v") { runs++ }
        // The block is held for a recreation, but the activity finishes first, so it never runs.
        activity.finish()
        idle(100)
        assertEquals(2, runs)
    }

    @Test
    @Suppress("DEPRECATION")
    fun setFullscreenSetsAndClearsTheFlagsAndCutoutMode() {
        val window = activity.window
        // fullscreen with shortEdges sets the fullscreen and hide-navigation flags and the
        // short-edges cutout mode; the Window form with false clears the flags to 0 and restores
        // the default cutout mode.
        activity.setFullscreen(true, shortEdges = true)
        assertTrue(window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
        assertTrue(window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0)
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.attributes.layoutInDisplayCutoutMode)
        window.setFullscreen(false)
        assertEquals(0, window.decorView.systemUiVisibility)
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT, window.attributes.layoutInDisplayCutoutMode)
    }

    @Test
    fun showActivityCarriesExtrasAndAnimationBundles() {
        // The bundle's extras reach the started intent, and fadeIn's options carry fade_in as the
        // enter animation.
        activity.showActivity<Activity>(activity.fadeIn(), Bundle().apply { putString("key", "value") })
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Activity::class.java.name, started.intent.component!!.className)
        assertEquals("value", started.intent.getStringExtra("key"))
        assertEquals(android.R.anim.fade_in, started.options.getInt("android:activity.animEnterRes"))
        assertEquals(0, View(activity).noAnim()!!.getInt("android:activity.animEnterRes", -1))
    }

    @Test
    fun hideSoftKeyboardHidesAShownKeyboardAndLeavesAHiddenOneHidden() {
        val imm = activity.getSystemService(InputMethodManager::class.java)
        imm.showSoftInput(View(activity), 0)
        activity.hideSoftKeyboard()
        assertFalse(shadowOf(imm).isSoftInputVisible)
        // A second call on a hidden keyboard must leave it hidden without failing.
        activity.hideSoftKeyboard()
        assertFalse(shadowOf(imm).isSoftInputVisible)
    }

    /**
     * The two-argument startActivity, which CustomTabsIntent.launchUrl uses with its options
     * bundle, throws; the one-argument form either passes on to the activity or throws too.
     */
    private fun refusing(customTabsOnly: Boolean) = object : ContextWrapper(activity) {
        override fun startActivity(intent: Intent, options: Bundle?) = throw ActivityNotFoundException("no custom tabs")
        override fun startActivity(intent: Intent) =
            if (customTabsOnly) super.startActivity(intent) else throw ActivityNotFoundException("no browser")
    }

    @Test
    fun tryOpenUrlPrefersCustomTabsThenFallsBackThenToasts() {
        // With a working activity the url opens as a custom tab, which carries the session extra.
        activity.tryOpenUrl("https://localhost/a")
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals("https://localhost/a", tab.dataString)
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))

        // When custom tabs fail, a plain ACTION_VIEW intent without the session extra is started
        // instead.
        refusing(customTabsOnly = true).tryOpenUrl("https://localhost/b")
        val plain = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, plain.action)
        assertEquals("https://localhost/b", plain.dataString)
        assertFalse(plain.hasExtra(CustomTabsIntent.EXTRA_SESSION))

        // When both starts fail, nothing is started and the exception's message is shown as a
        // toast.
        refusing(customTabsOnly = false).tryOpenUrl("https://localhost/c")
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("no browser", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dayNightThemeStateIsStoredAndApplied() {
        val context: Context = activity.application
        // NIGHT_ON and NIGHT_OFF map to AppCompat's yes and no modes, and the state is stored so
        // that getDayNightThemeState reads it back.
        UiUtils.setDayNightThemeState(context, UiUtils.NIGHT_ON)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        UiUtils.setDayNightThemeState(context, UiUtils.NIGHT_OFF)
        assertEquals(UiUtils.NIGHT_OFF, UiUtils.getDayNightThemeState(context))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // An unknown state such as 7 falls back to following the system, and the default test
        // configuration is not night.
        UiUtils.setDayNightThemeState(context, 7)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        assertFalse(UiUtils.isNight(context))
    }

    @Test
    @Config(qualifiers = "night")
    fun isNightReadsTheConfiguration() = assertTrue(UiUtils.isNight(activity))

    @Test
    fun timeTexts() {
        // 3725 s is 1 h 2 min 5 s, so it gives 01:02:05 and 62:05; the lead field is not capped at
        // two digits (360000 s gives 100 h or 6000 min), and a negative time gives an empty text.
        assertEquals(listOf("01:02:05", "100:00:00", ""), listOf(3725, 360000, -1).map(UiUtils::getTimeHourMinSecText))
        assertEquals(listOf("62:05", "6000:00", ""), listOf(3725, 360000, -1).map(UiUtils::getTimeMinSecText))
    }

    @Test
    fun animationsEndInTheirStatesAndRunOnEnd() {
        val views = List(3) { View(activity) }
        activity.setContentView(FrameLayout(activity).apply { views.forEach(::addView) })
        val ended = mutableListOf<Int>()
        views[0].visibility = View.GONE
        // animShow on a GONE view starts from alpha 0. After the idle, animShow ends opaque and
        // visible, animGone ends transparent and GONE, animHide ends transparent but VISIBLE, and
        // each end callback runs once.
        views[0].animShow { ended.add(0) }
        assertEquals(0f, views[0].alpha)
        views[1].animGone { ended.add(1) }
        views[2].animHide { ended.add(2) }
        idle(1000)
        assertEquals(listOf(0, 1, 2), ended)
        assertEquals(listOf(1f, 0f, 0f), views.map { it.alpha })
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), views.map { it.visibility })
    }

    @Test
    fun appLifecycleTellsListenersOncePerFlip() {
        val events = mutableListOf<String>()
        val listener = object : AppLifecycleListener {
            override fun onAppForegrounded() { events.add("fg") }
            override fun onAppBackgrounded() { events.add("bg") }
        }
        val leaving = object : AppLifecycleListener {
            override fun onAppForegrounded() { events.add("leaving fg") }
            override fun onAppBackgrounded() { events.add("leaving bg"); AppLifecycle.removeListener(this) }
        }
        // The process lifecycle is driven by hand through its registry, so the test decides when
        // the process starts and stops.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // AppLifecycle is a single shared object, so its listeners outlive the test; listener is
        // removed at the end.
        AppLifecycle.attachApplication(activity.application)
        AppLifecycle.addListener(listener)
        AppLifecycle.addListener(leaving)

        controller.pause().stop().start()
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Trimming with UI_HIDDEN counts as going to the background; leaving removes itself inside
        // its own callback and hears no later flip.
        activity.application.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        // The app is already backgrounded, so this stop adds no event.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        controller.stop().start()
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertEquals(listOf("fg", "leaving fg", "bg", "leaving bg", "fg", "bg"), events)
        AppLifecycle.removeListener(listener)
    }
}

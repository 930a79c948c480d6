/*
 * Extension helpers for Android UI work: dp/px conversion, view visibility, activity launch and
 * transition options, system bar icon colour, margins, screen orientation, immersive fullscreen
 * and hiding the keyboard. Most Context and View variants cast to Activity or reach its Window and
 * forward to the Window or Activity version, so a non-Activity context does nothing or returns
 * false. setOrientationAndRun depends on the recreate prediction from setOrientation to decide
 * whether its block runs at once or after a short delay.
 */
package com.p.inemu.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.WindowCompat

/**
 * Uses the system-wide display density, not a given context's resources; at density 2.75, 10f
 * becomes 27.5f.
 */
inline val Float.dpToPx: Float
    get() = this * Resources.getSystem().displayMetrics.density

inline val Float.pxToDp: Float
    get() = this / Resources.getSystem().displayMetrics.density
/**
 * The Int variants truncate toward zero; at density 3, 10 px gives 3 dp and 1 dp gives 3 px.
 */
inline val Int.pxToDp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

inline val Int.dpToPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
inline fun View.onClick(crossinline action: (view: View) -> Unit): Unit =
    setOnClickListener { action(it) }
inline fun View.visible() {
    visibility = View.VISIBLE
}
inline fun View.invisible() {
    visibility = View.INVISIBLE
}
inline fun View.gone() {
    visibility = View.GONE
}
/**
 * Hidden here means GONE, so the view frees its layout space; setVisibleOrInvisible uses
 * INVISIBLE, which keeps the space.
 */
inline fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
inline fun View.setVisibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}
/**
 * Produces an options bundle for startActivity; it has no effect unless passed as the options
 * argument.
 */
inline fun Context.fadeIn(): Bundle? = ActivityOptionsCompat.makeCustomAnimation(
    this, android.R.anim.fade_in, android.R.anim.fade_out
).toBundle()

inline fun View.fadeIn(): Bundle? = context.fadeIn()

/**
 * Zero animation resources request no enter or exit animation.
 */
inline fun Context.noAnim(): Bundle? = ActivityOptionsCompat.makeCustomAnimation(
    this, 0, 0
).toBundle()
inline fun View.noAnim(): Bundle? = context.noAnim()
/**
 * Acts only when the receiver is an Activity; any other context silently does nothing.
 */
inline fun Context.activityFadeInOut() {
    (this as? Activity)?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

inline fun View.activityFadeInOut(): Unit = context.activityFadeInOut()

inline fun Context.activityNoAnim() {
    (this as? Activity)?.overridePendingTransition(0, 0)
}

inline fun View.activityNoAnim(): Unit = context.activityNoAnim()

/**
 * Extras are copied into the intent only when non-null; options are passed through to
 * startActivity unchanged.
 */
inline fun <reified T : Activity> Context.showActivity(options: Bundle? = null, extras: Bundle? = null) = startActivity(
    Intent(this, T::class.java).also { if (extras != null) it.putExtras(extras) }
    , options
)
inline fun <reified T : Activity> View.showActivity(options: Bundle? = null, extras: Bundle? = null) =
    context.showActivity<T>(options,extras)

/**
 * Picks a light foreground in night mode and a dark one otherwise; invert swaps that choice.
 */
fun Window.setStatusBarLightFGAuto(invert: Boolean = false) {
    var on = UiUtils.isNight(context)
    if (invert) on = !on
    setStatusBarLightFG(on)
}
fun Window.setNavBarLightFGAuto(invert: Boolean = false) {
    var on = UiUtils.isNight(context)
    if (invert) on = !on
    setNavBarLightFG(on)
}

/**
 * The insets controller flag means dark icons for a light bar, so it is set to the negation: true
 * here gives light icons.
 */
fun Window.setStatusBarLightFG(isLightForeground: Boolean = true) {
    val c = WindowCompat.getInsetsController(this, decorView)
    c?.isAppearanceLightStatusBars = !isLightForeground
}

fun Window.setNavBarLightFG(isLightForeground: Boolean = true) {
    val c = WindowCompat.getInsetsController(this, decorView)
    c?.isAppearanceLightNavigationBars = !isLightForeground
    // On API 26 and above the deprecated light-navigation-bar flag is also OR-ed in when dark
    // icons are wanted; the light-icon branch leaves the flag as it is.
    if (!isLightForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        @Suppress("DEPRECATION")
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }
}
/**
 * These forwarders do nothing when the context, or the view's context, is not an Activity.
 */
fun Context.setStatusBarLightFGAuto(invert: Boolean = false) { (this as? Activity)?.window?.setStatusBarLightFGAuto(invert) }
fun Context.setNavBarLightFGAuto(invert: Boolean = false) { (this as? Activity)?.window?.setNavBarLightFGAuto(invert) }
fun Context.setStatusBarLightFG(isLightForeground: Boolean = true) { (this as? Activity)?.window?.setStatusBarLightFG(isLightForeground) }
fun Context.setNavBarLightFG(isLightForeground: Boolean = true) { (this as? Activity)?.window?.setNavBarLightFG(isLightForeground) }
fun View.setStatusBarLightFGAuto(invert: Boolean = false) { (context as? Activity)?.window?.setStatusBarLightFGAuto(invert) }
fun View.setNavBarLightFGAuto(invert: Boolean = false) { (context as? Activity)?.window?.setNavBarLightFGAuto(invert) }
fun View.setStatusBarLightFG(isLightForeground: Boolean = true) { (context as? Activity)?.window?.setStatusBarLightFG(isLightForeground) }
fun View.setNavBarLightFG(isLightForeground: Boolean = true) { (context as? Activity)?.window?.setNavBarLightFG(isLightForeground) }

/**
 * Only views whose layoutParams are MarginLayoutParams are changed; any side passed as null keeps
 * its current margin, so trySetMargin(top = 8) changes only the top.
 */
fun View.trySetMargin(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val l = (layoutParams as? ViewGroup.MarginLayoutParams) ?: return
    l.setMargins(left ?: l.leftMargin, top?:l.topMargin, right?:l.rightMargin, bottom?:l.bottomMargin)
    // Reassigning layoutParams makes the view request a new layout with the new margins.
    layoutParams = l
}

// Returns true when the orientation change is expected to recreate the activity
fun Activity.setOrientation(orientationString: String): Boolean {
    // The previous request is captured before any change so it can be compared against the new
    // one.
    val prevOr = requestedOrientation
    var newOr = requestedOrientation
    // Unrecognised strings leave newOr equal to prevOr, so the method returns false without
    // changing anything.
    if (orientationString == "v" || orientationString == "vert")
        newOr =  ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    if (orientationString == "h" || orientationString == "hor")
        newOr =  ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    when(orientationString) {
        "b", "auto", "both" -> {
            newOr = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        }
    }

    // Asking for the orientation already requested changes nothing.
    if (newOr == prevOr)
        return false

    requestedOrientation = newOr

    // From an unspecified or full-sensor request, the change is predicted not to recreate the
    // activity.
    if (
        prevOr == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        || prevOr == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    ) return false

    // Moving from a fixed portrait request to sensor portrait is predicted not to recreate the
    // activity, and the landscape check below does the same for landscape.
    if (
        newOr == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT &&
        (prevOr == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || prevOr == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || prevOr == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT)
    ) return false

    if (
        newOr == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE &&
        (prevOr == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || prevOr == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || prevOr == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE)
    ) return false

    // Switching to full sensor only allows more rotations, so no recreate is predicted.
    if (newOr == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
        return false

    // Any other change returns true; for example, PORTRAIT followed by "h" gives SENSOR_LANDSCAPE
    // and passes none of the checks above.
    return true
}
fun Context.setOrientation(orientationString: String):Boolean = (this as? Activity)?.setOrientation(orientationString) ?: false
fun View.setOrientation(orientationString: String):Boolean = context.setOrientation(orientationString)

/**
 * When a recreate is expected, block runs 100 ms later on the main looper; otherwise it runs at
 * once on the calling thread.
 */
fun Activity.setOrientationAndRun(orientationString: String, block: () -> Unit) {
    val willRecreate = setOrientation(orientationString)
    if (willRecreate)
        Handler(Looper.getMainLooper()).postDelayed({
            // Skips block if the activity was destroyed or is finishing when the delay ends, for
            // example during a recreate.
            if (!isDestroyed && !isFinishing)
                block()
        },100)
    else block()
}
/**
 * For a non-Activity context, block is never run.
 */
fun Context.setOrientationAndRun(orientationString: String, block: () -> Unit) {
    (this as? Activity)?.setOrientationAndRun(orientationString,block)
}
fun View.setOrientationAndRun(orientationString: String, block: () -> Unit) {
    context.setOrientationAndRun(orientationString,block)
}

/**
 * Turning on ORs in the immersive-sticky flag set, and turning off clears exactly those six flags,
 * leaving any other systemUiVisibility bits unchanged.
 */
fun Window.setFullscreen(on: Boolean = true, shortEdges: Boolean = false) {
    if (on) {
        decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    } else {
        decorView.systemUiVisibility = decorView.systemUiVisibility and
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE.inv() and
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.inv() and
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv() and
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and
                View.SYSTEM_UI_FLAG_FULLSCREEN.inv() and
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
    }
    if (shortEdges) {
        // Cutout mode exists only from API 28; older versions ignore shortEdges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
    }
}
fun Context.setFullscreen(on: Boolean = true, shortEdges: Boolean = false) { (this as? Activity)?.window?.setFullscreen(on,shortEdges) }

/**
 * The window token comes from the activity's decor view; for a non-Activity context it is null.
 */
fun Context.hideSoftKeyboard() {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow((this as? Activity)?.window?.decorView?.windowToken, 0)
}

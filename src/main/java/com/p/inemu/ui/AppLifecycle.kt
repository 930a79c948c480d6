/*
 * A singleton that merges activity starts, process start and stop, and UI-hidden memory trims into
 * one foreground/background state for its listeners. Several sources report each transition, so
 * appInForeground makes onForeground and onBackground notify only when the state actually flips.
 * Every callback also passes the tag and an event name to onLog when it is set.
 */
package com.p.inemu.ui

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

object AppLifecycle:
    DefaultLifecycleObserver,
    Application.ActivityLifecycleCallbacks,
    ComponentCallbacks2{

    val TAG = "Inemu.Ui.AppLifecycle"

    var onLog: ((String, String) -> Unit)? = null

    private var appInForeground = false

    var listeners = mutableListOf<AppLifecycleListener>()

    /**
     * Nothing reaches listeners until this registers the object with all three event sources.
     */
    fun attachApplication(application: Application) {
        application.registerActivityLifecycleCallbacks(AppLifecycle)
        application.registerComponentCallbacks(AppLifecycle)
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycle)
    }

    private fun onBackground() {
        if (appInForeground) {
            onLog?.invoke(TAG, "onBackground")
            appInForeground = false
            // Iterating over a copy lets a listener add or remove listeners inside its callback
            // without a concurrent modification error.
            listeners.toList().forEach { it.onAppBackgrounded() }
        }
    }

    private fun onForeground() {
        if (!appInForeground) {
            onLog?.invoke(TAG, "onForeground")
            appInForeground = true
            listeners.toList().forEach { it.onAppForegrounded() }
        }
    }

    fun addListener(listener: AppLifecycleListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: AppLifecycleListener) {
        listeners.remove(listener)
    }

    // ActivityLifecycleCallbacks
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        onLog?.invoke(TAG, "onActivityCreated")
    }

    override fun onActivityResumed(activity: Activity) {
        onLog?.invoke(TAG, "onActivityResumed")
    }

    override fun onActivityStarted(activity: Activity) {
        onLog?.invoke(TAG, "onActivityStarted")
        // Every activity start reports foreground, and with several activities the flag turns the
        // repeats into no-ops.
        onForeground()
    }

    override fun onActivityPaused(activity: Activity) {
        onLog?.invoke(TAG, "onActivityPaused")
    }

    override fun onActivityStopped(activity: Activity) {
        onLog?.invoke(TAG, "onActivityStopped")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        onLog?.invoke(TAG, "onActivitySaveInstanceState")
    }

    override fun onActivityDestroyed(activity: Activity) {
        onLog?.invoke(TAG, "onActivityDestroyed")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        onLog?.invoke(TAG, "onConfigurationChanged")
    }

    override fun onLowMemory() {}

    override fun onTrimMemory(level: Int) {
        onLog?.invoke(TAG, "onTrimMemory")
        // Only the UI-hidden level counts as going to background; other levels just log.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            onBackground()
        }
    }

    // DefaultLifecycleObserver
    override fun onStart(owner: LifecycleOwner) {
        onLog?.invoke(TAG, "onStart")
        super.onStart(owner)
        onForeground()
    }

    override fun onStop(owner: LifecycleOwner) {
        onLog?.invoke(TAG, "onStop")
        super.onStop(owner)
        // Both this stop and the UI-hidden trim can arrive for one backgrounding, and whichever
        // comes second finds the flag already false.
        onBackground()
    }
}

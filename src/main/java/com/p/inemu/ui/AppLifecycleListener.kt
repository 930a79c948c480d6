package com.p.inemu.ui

/**
 * Told by [AppLifecycle] when the whole app comes to the foreground or goes to the background.
 */
interface AppLifecycleListener {
    fun onAppForegrounded()
    fun onAppBackgrounded()
}

/*
 * Checks that ConnectivityLiveData keeps one network callback registered with ConnectivityManager
 * while it has observers, passes onAvailable and onLost to every observer as true and false, and
 * drops the callback when the last observer goes. It also checks that, with SDK_INT forced below
 * Nougat, a connectivity broadcast with no active network posts false.
 */
package app

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import androidx.lifecycle.Observer
import app.ui.ConnectivityLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ConnectivityLiveDataTest {
    @Test
    fun observersHearAvailableAndLostWhileTheCallbackIsRegistered() {
        val context = RuntimeEnvironment.getApplication()
        val manager = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        val live = ConnectivityLiveData(context)
        val values = mutableListOf<Boolean>()
        val observers = List(2) { Observer<Boolean> { values.add(it) } }
        // No callback exists before the first observer, and the count of 1 after two observers
        // shows that they share one registration.
        assertEquals(0, manager.networkCallbacks.size)
        observers.forEach(live::observeForever)
        assertEquals(1, manager.networkCallbacks.size)
        val network = ShadowNetwork.newInstance(1)
        manager.networkCallbacks.single().onAvailable(network)
        idle()
        manager.networkCallbacks.single().onLost(network)
        idle()
        // Each value reaches both observers before the next value arrives, so the list interleaves
        // as true, true, false, false.
        assertEquals(listOf(true, true, false, false), values)
        live.removeObserver(observers[0])
        assertEquals(1, manager.networkCallbacks.size)
        live.removeObserver(observers[1])
        assertEquals(0, manager.networkCallbacks.size)
    }

    @Test
    fun beforeNougatABroadcastWithNoActiveNetworkPostsFalse() {
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is a static field, so it is restored in finally to keep later tests from running
        // at M.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.M)
        try {
            val context = RuntimeEnvironment.getApplication()
            shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
            val values = mutableListOf<Boolean>()
            ConnectivityLiveData(context).observeForever { values.add(it) }
            context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            idle()
            assertEquals(listOf(false), values)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}

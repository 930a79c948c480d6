/*
 * Publishes whether the device has a network connection as a LiveData of Boolean, and listens only
 * while it has active observers. On API 24 and above it follows the default network through a
 * callback. Below that it registers a broadcast receiver for connectivity and Wi-Fi state changes
 * and reads the active network info. Both paths post through changeState, so values reach
 * observers on the main thread. onActive and onInactive branch on the same version check, so each
 * registration has a matching unregistration.
 */
package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiManager
import android.os.Build
import androidx.lifecycle.LiveData

class ConnectivityLiveData(val context: Context) : LiveData<Boolean>() {

    /**
     * The safe cast leaves this null if the service is missing. Then the N+ path registers
     * nothing, and the older receiver always reports false.
     */
    private var connectivityManager: ConnectivityManager? = context.getSystemService(
        Context.CONNECTIVITY_SERVICE
    ) as? ConnectivityManager

    private val connectionReceiverOld: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // With no active network at all there is no info, which means disconnected.
            changeState(connectivityManager?.activeNetworkInfo?.isConnected == true)
        }
    }

    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Until the first callback fires nothing has been posted, so the LiveData holds no
            // value and observers receive nothing.
            changeState(true)
        }

        override fun onLost(network: Network) {
            changeState(false)
        }
    }

    override fun onActive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager?.registerDefaultNetworkCallback(networkCallback)
        } else {
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            context.registerReceiver(connectionReceiverOld, intentFilter)
        }
    }

    override fun onInactive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        } else {
            context.unregisterReceiver(connectionReceiverOld)
        }
    }

    private fun changeState(isConnect: Boolean) {
        // postValue is used because these callbacks may run off the main thread. Rapid changes can
        // be coalesced, so observers see only the latest value.
        postValue(isConnect)
    }

}

/*
 * Hosts a web view that loads a fixed address, and switches between the page, a no-internet panel
 * and an error panel. SafeWebView state changes and connectivity updates both lead to updateState.
 * That method hides all three views and then shows at most one of them. A loading bar fades in
 * when a load starts and fades out on end, ready or error. The page reloads when connectivity
 * returns while the view is in error. Back first walks the web history and otherwise asks to exit.
 */
package app.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebViewClient.ERROR_HOST_LOOKUP
import app.databinding.ActivityMainBinding
import app.ui.ConnectivityLiveData
import app.ui.dialog.DialogExitApp
import app.ui.view.SafeWebView
import com.p.inemu.ui.gone
import com.p.inemu.ui.onClick
import com.p.inemu.ui.setNavBarLightFGAuto
import com.p.inemu.ui.setStatusBarLightFGAuto
import com.p.inemu.ui.visible
import com.p.inemu.ui_edgetoedge.ActivityEdgeToEdge

class ActivityMain : ActivityEdgeToEdge() {

    lateinit var binding: ActivityMainBinding

    /**
     * Starts false, so the first updateState call in onCreate runs before any connectivity value
     * arrives and shows the no-internet panel.
     */
    var isConnection: Boolean = false
    val url: String = "http://203.0.113.15/CHgRvNtL"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavBarLightFGAuto()
        setStatusBarLightFGAuto()
        binding = ActivityMainBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        binding.safeWebView.onStateChanged = { newState ->
            if (newState == SafeWebView.State.ready) {
                updateState()
                binding.loadingBar.progress = 1.0f
                binding.loadingBar.clearAnimation()
                binding.loadingBar.animate().alpha(0f).setDuration(500)
            }
            if (newState == SafeWebView.State.error) {
                updateState()
                // On error the bar is reset to empty instead of filled, then faded out like the
                // ready case.
                binding.loadingBar.progress = 0.0f
                binding.loadingBar.clearAnimation()
                binding.loadingBar.animate().alpha(0f).setDuration(500)
            }
        }
        // Resets the bar to zero without the usual setter before targeting 0.2 and fading in from
        // transparent, so each load starts from an empty bar.
        binding.safeWebView.onStartLoad = {
            binding.loadingBar.setProgressImmediate(0.0f)
            binding.loadingBar.progress = 0.2f
            binding.loadingBar.alpha = 0.0f
            binding.loadingBar.clearAnimation()
            binding.loadingBar.animate().alpha(1f).setDuration(500)
        }
        binding.safeWebView.onEndLoad = {
            binding.loadingBar.progress = 1.0f
            binding.loadingBar.clearAnimation()
            binding.loadingBar.animate().alpha(0f).setDuration(500)
        }

        binding.safeWebView.go(url)

        binding.buttonRefresh.onClick {
            binding.safeWebView.refresh()
        }

        updateState()

        val connectionLiveData = ConnectivityLiveData(this)
        // Observing with the activity as lifecycle owner makes the LiveData register its listeners
        // only while the activity is started.
        connectionLiveData.observe(this@ActivityMain) {
            Log.e("Connection", "state $it")
            isConnection = it
            if (isConnection)
                // Only an errored page is reloaded; a page that is ready or still loading is left
                // alone.
                if (binding.safeWebView.state == SafeWebView.State.error) {
                    binding.safeWebView.refresh()
                }
            updateState()
        }
    }

    fun hideAllState() {
        binding.safeWebView.gone()
        binding.noInternet.gone()
        binding.error.gone()
    }

    fun updateState() {
        // Everything is hidden first. For example, when connected and the page is still loading
        // (neither ready nor error), all three stay hidden and only the loading bar shows.
        hideAllState()

        val state = binding.safeWebView.state
        // Connected and ready shows the page. Connected with a host-lookup error shows
        // no-internet. Connected with any other error shows the error panel. Disconnected shows
        // no-internet whatever the page state.
        if (isConnection && state != SafeWebView.State.error) {
            if (state == SafeWebView.State.ready) {
                binding.safeWebView.visible()
                binding.noInternet.gone()
                binding.error.gone()
            }
        } else {
            // A failed host lookup is reported as missing internet
            val isInternetError = binding.safeWebView.errorCode == ERROR_HOST_LOOKUP
            val connectionError = binding.safeWebView.getErrorMessageString()
            binding.safeWebView.gone()
            if (!isConnection || isInternetError) {
                binding.noInternet.visibility = View.VISIBLE
                // A null message hides the detail line so the panel shows only its own text.
                if (connectionError == null) {
                    binding.noInternetErrorMessage.gone()
                } else {
                    binding.noInternetErrorMessage.visible()
                    binding.noInternetErrorMessage.text = connectionError
                }
            } else {
                if (state == SafeWebView.State.error) {
                    binding.error.visible()
                    if (connectionError == null) {
                        binding.errorMessage.gone()
                    } else {
                        binding.errorMessage.visible()
                        binding.errorMessage.text = connectionError
                    }
                }
            }
        }

    }

    override fun onBackPressed() {
        // Exiting is offered only when back() reports it could not go back. Confirming the dialog
        // finishes the activity.
        if (!binding.safeWebView.back()) {
            DialogExitApp(this).apply {
                onApplyAction = { finish() }
            }.tryShow(this@ActivityMain)
        }
    }

}

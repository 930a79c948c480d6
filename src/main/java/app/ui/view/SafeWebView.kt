/*
 * Hosts a single WebView inside a FrameLayout and tracks each page load as a three-valued State
 * with listener callbacks. go and refresh both reach startLoading, which builds the WebView if
 * needed, issues loadUrl, resets the state and error fields, and arms a 30-second timeout on this
 * view's message queue. The shared webViewClient moves the state to ready on onPageFinished and
 * records network and HTTP errors. Only network errors whose code is in errorStateCodes switch to
 * error, and the timeout runnable reports through that same path.
 */
package app.ui.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

class SafeWebView : FrameLayout {
    companion object {
        const val defaultUrl = "about:blank"
        /**
         * Applied only when customUserAgent is null at the moment a WebView is created.
         */
        const val defaultUserAgent = "Mozilla/5.0 (Linux; Android 8.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/98.0.4758.109 Mobile Safari/537.36"
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * none covers both not yet loaded and loading. ready is set on the first finished page of a
     * load, and error by setErrorState.
     */
    enum class State { none, ready, error }

    var state: State = State.none
        private set
    var isError = false
        private set

    /**
     * Read only in recreateWebView, so a change takes effect on the next WebView built, for
     * example after go(url, true).
     */
    var customUserAgent: String? = null
    var errorCodeHttp: Int? = null
        private set
    var errorMessageHttp: String? = null
        private set
    var errorCode: Int? = null
        private set
    var errorMessage: String? = null
        private set
    /**
     * -2222 is the code the timeout runnable reports. Example: ERROR_HOST_LOOKUP enters the error
     * state, while a code not listed here, or a null code, only fills errorCode and errorMessage
     * and leaves the state at none.
     */
    var errorStateCodes: List<Int> = listOf(
        -2222,
        WebViewClient.ERROR_HOST_LOOKUP,
        WebViewClient.ERROR_AUTHENTICATION,
        WebViewClient.ERROR_BAD_URL,
        WebViewClient.ERROR_TOO_MANY_REQUESTS,
        WebViewClient.ERROR_UNSUPPORTED_SCHEME,
        WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME
    )
    /**
     * When true, setErrorState destroys the WebView, so the next go or refresh builds a fresh one
     * with an empty history.
     */
    var destroyOnErrorState = false

    var onStartLoad: (() -> Unit)? = null
    var onEndLoad: ((Boolean) -> Unit)? = null
    var onStateChanged: ((State) -> Unit)? = null
    var onError: ((Int?, String?) -> Unit)? = null
    var onHttpError: ((Int?, String?) -> Unit)? = null

    /**
     * The state is checked when the runnable fires, so a load that already reached ready or error
     * reports nothing.
     */
    private val timeoutErrorRunnable = Runnable { if (state == State.none) onError(-2222, "timed out") }

    private var webView: WebView? = null
    private var url: String? = null

    /**
     * Destroys any existing WebView first, so the layout never holds more than one.
     */
    private fun recreateWebView() {
        destroyWebView()
        webView = WebView(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        addView(webView)
        webView?.webViewClient = webViewClient
        webView?.webChromeClient = WebChromeClient()
        webView?.setLayerType(LAYER_TYPE_HARDWARE, null)
        webView?.scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY
        webView?.copyBackForwardList()
        // Enable JavaScript
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.userAgentString = customUserAgent ?: defaultUserAgent
        // Включаем DOM Storage
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.allowFileAccess = true
        // Включаем авто-подтягивание (чтобы скролить по размеру страници, а не виджета)
        webView?.settings?.useWideViewPort = true
        webView?.settings?.loadWithOverviewMode = true
        // Enable autoplay
        webView?.settings?.mediaPlaybackRequiresUserGesture = false
    }

    /**
     * Initialized during construction, before recreateWebView can read it. Every rebuilt WebView
     * shares this one instance.
     */
    private val webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            Log.e("webView", "shouldOverrideUrlLoading url ${request?.url}")
            webView?.let {
                it.copyBackForwardList()?.let { history ->
                    val builder = StringBuilder()
                    for (i in 0 until history.size) {
                        history.getItemAtIndex(i)?.originalUrl?.let { url ->
                            builder.append(url)
                            builder.append('\n')
                        }
                    }
                    Log.e("webView", "backstack ${builder}")
                }
            }

            // Remembers the navigated URL, so refresh reloads the current page rather than the one
            // last passed to go.
            url = request?.url?.toString() ?: webView?.url
            onStartLoad?.invoke()
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Log.e("webView", "onPageFinished")
            // onLoaded acts only while the state is none, so repeated finishes within one load
            // notify onStateChanged once, but onEndLoad(true) fires every time.
            onLoaded()
            onEndLoad?.invoke(true)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Below API 23 both values are null. A null code never matches errorStateCodes, but
            // the listeners are still told.
            val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) error?.errorCode else null
            val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) error?.description?.toString() else null
            Log.e("webView", "onReceivedError code: $code message: $message")
            // A failed subresource (an image, a script) leaves the page that loaded as it is.
            if (request?.isForMainFrame != false) onError(code, message)
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            val code = errorResponse?.statusCode
            val message = errorResponse?.reasonPhrase
            Log.e("webView", "onReceivedHttpError code: $code message: $message")
            // HTTP errors never change the state. They arrive for any request, including
            // subresources.
            onHttpError(code, message)
            super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    /**
     * Returns false when there is no history to go back to, so the host can fall back to its own
     * back handling.
     */
    fun back(): Boolean {
        return if (webView?.canGoBack() == true) {
            webView?.goBack()
            true
        } else
            false
    }

    private fun destroyWebView() {
        webView?.let {
            it.stopLoading()
            it.destroy()
            removeView(it)
        }
        webView = null
    }

    /**
     * createNewWebView discards the current WebView and its back history before loading.
     */
    fun go(url: String?, createNewWebView: Boolean = false) {
        if (createNewWebView)
            destroyWebView()
        this.url = url
        startLoading()
    }

    fun refresh() {
        startLoading()
    }

    private fun stopLoading() {
        webView?.stopLoading()
        onEndLoad?.invoke(false)
    }

    private fun startLoading() {
        if (webView == null)
            recreateWebView()
        // Listeners first receive onEndLoad(false) for any previous load, then onStartLoad. A null
        // url loads about:blank.
        stopLoading()
        Log.e("webView", "loadUrl ${url ?: defaultUrl}")
        webView?.loadUrl(url ?: defaultUrl)
        onStartLoad?.invoke()
        // Report a timeout if the page is not loaded within 30 seconds
        removeCallbacks(timeoutErrorRunnable)
        postDelayed(timeoutErrorRunnable, 30000)

        // Errors and the state are cleared after loadUrl is issued, because its callbacks arrive
        // later on the main thread.
        state = State.none
        isError = false
        errorCode = null
        errorMessage = null
        errorCodeHttp = null
        errorMessageHttp = null
        onStateChanged?.invoke(state)
    }

    private fun onLoaded() {
        if (state == State.none) {
            state = State.ready
            onStateChanged?.invoke(state)
            removeCallbacks(timeoutErrorRunnable)
        }
    }

    /**
     * Returns null when neither field is set, for example right after startLoading.
     */
    fun getErrorMessageString() = if (errorCode == null && errorMessage == null) null else "code: ${errorCode} mssage: ${errorMessage}"
    fun getHttpErrorMessageString() = if (errorCodeHttp == null && errorMessageHttp == null) null else "code: ${errorCodeHttp} mssage: ${errorMessageHttp}"

    fun setErrorState() {
        // The guard makes repeated errors during one load notify onStateChanged only once. It is
        // public, so a host can force the error state.
        if (state != State.error) {
            if (destroyOnErrorState) destroyWebView()
            stopLoading()
            state = State.error
            onStateChanged?.invoke(state)
            removeCallbacks(timeoutErrorRunnable)
        }
    }

    private fun onError(code: Int?, message: String?) {
        // Each error overwrites these fields, so they hold only the latest one, and the listener
        // is called whether or not the state changes.
        errorCode = code
        errorMessage = message
        if (errorStateCodes.contains(code)) setErrorState()
        onError?.invoke(code, message)
    }

    private fun onHttpError(code: Int?, message: String?) {
        errorCodeHttp = code
        errorMessageHttp = message
        onHttpError?.invoke(code, message)
    }
}

/*
 * Drives the started main screen by calling its WebViewClient and network callbacks directly. It
 * then checks SafeWebView's state and error fields, the loading bar, and which of the web view,
 * the no-internet panel and the error panel is visible. The top-level helpers build fake
 * main-frame requests and errors and advance the main looper, and other tests in this package use
 * them too.
 */
package app

import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.ui.activity.ActivityMain
import app.ui.view.SafeWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import java.time.Duration

/**
 * Only the url and forMainFrame vary; false stands for a subresource on the page, such as an
 * image.
 */
fun mainFrameRequest(url: String, forMainFrame: Boolean = true) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = forMainFrame
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

fun webError(code: Int, description: String) = object : WebResourceError() {
    override fun getErrorCode() = code
    override fun getDescription(): CharSequence = description
}

/**
 * Runs the main-looper tasks that fall due within the given seconds of looper time; 0 runs only
 * those due now.
 */
fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** The main screen's jobs, with the app started from its launcher intent and its real layout. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var activity: ActivityMain
    private val binding get() = activity.binding
    // These getters read again on each use, because SafeWebView can replace its WebView child.
    private val web get() = binding.safeWebView.getChildAt(0) as WebView
    private val client get() = shadowOf(web).webViewClient

    @Before
    fun start() {
        activity = startFromLauncher()
    }

    private fun connection(available: Boolean) {
        val manager = activity.getSystemService(ConnectivityManager::class.java)
        val network = ShadowNetwork.newInstance(1)
        // Calls every registered network callback on a copy of the list, so a callback that
        // changes the registrations does not disturb the loop.
        shadowOf(manager).networkCallbacks.toList().forEach {
            if (available) it.onAvailable(network) else it.onLost(network)
        }
        idle()
    }

    private fun error(code: Int, description: String) =
        client.onReceivedError(web, mainFrameRequest(activity.url), webError(code, description))

    // An empty list means no panel is visible, as while a page is still loading.
    private fun shown() = listOf(binding.safeWebView, binding.noInternet, binding.error)
        .filter { it.visibility == View.VISIBLE }

    @Test
    fun loadingShowsTheBarAndNothingElseUntilThePageReports() {
        connection(true)
        binding.buttonRefresh.performClick()
        // Refresh sets the target progress to 0.2 at once; the smoothed value starts at 0 and
        // reaches 0.2 within 2 seconds while the bar stays opaque.
        assertEquals(0.2f, binding.loadingBar.progress)
        assertEquals(0f, binding.loadingBar.progressSmooth)
        assertEquals(View.VISIBLE, binding.loadingBar.visibility)
        assertEquals(emptyList<View>(), shown())
        idle(2)
        assertEquals(0.2f, binding.loadingBar.progressSmooth)
        assertEquals(1f, binding.loadingBar.alpha)
    }

    @Test
    fun finishedPageIsShownAndTheBarFades() {
        connection(true)
        client.onPageFinished(web, activity.url)
        idle(2)
        assertEquals(SafeWebView.State.ready, binding.safeWebView.state)
        assertEquals(listOf<View>(binding.safeWebView), shown())
        // Finishing drives the bar to 1 and fades it to alpha 0 within 2 seconds.
        assertEquals(1f, binding.loadingBar.progress)
        assertEquals(0f, binding.loadingBar.alpha)
        // a failed image on the loaded page leaves the page shown
        client.onReceivedError(web, mainFrameRequest("http://localhost/a.png", forMainFrame = false),
            webError(-2, "net::ERR_NAME_NOT_RESOLVED"))
        assertEquals(SafeWebView.State.ready, binding.safeWebView.state)
        assertEquals(listOf<View>(binding.safeWebView), shown())
    }

    @Test
    fun noConnectionShowsNoInternetWithTheHeldError() {
        // Before any network callback the screen shows no-internet, with no error text.
        assertEquals(listOf<View>(binding.noInternet), shown())
        assertEquals(View.GONE, binding.noInternetErrorMessage.visibility)
        connection(true)
        error(-1, "net::ERR_FAILED")
        // The -1 error met while connected is held and shown, as its code and description, once
        // the connection drops.
        connection(false)
        assertEquals(listOf<View>(binding.noInternet), shown())
        assertEquals(View.VISIBLE, binding.noInternetErrorMessage.visibility)
        assertEquals("code: -1 mssage: net::ERR_FAILED", binding.noInternetErrorMessage.text.toString())
        // a failed host lookup counts as missing internet even with a connection
        connection(true)
        error(-2, "net::ERR_NAME_NOT_RESOLVED")
        assertEquals(listOf<View>(binding.noInternet), shown())
        assertEquals("code: -2 mssage: net::ERR_NAME_NOT_RESOLVED", binding.noInternetErrorMessage.text.toString())
    }

    @Test
    fun loadErrorShowsTheErrorPanelOtherErrorsOnlyAreStored() {
        connection(true)
        error(-1, "net::ERR_FAILED")
        client.onReceivedHttpError(web, mainFrameRequest(activity.url),
            WebResourceResponse("text/html", "utf-8", 404, "Not Found", emptyMap(), null))
        // Error -1 and the HTTP 404 are only recorded: the state stays none and no panel shows,
        // while errorCode and the HTTP message keep them.
        assertEquals(SafeWebView.State.none, binding.safeWebView.state)
        assertEquals(-1, binding.safeWebView.errorCode)
        assertEquals("code: 404 mssage: Not Found", binding.safeWebView.getHttpErrorMessageString())
        assertEquals(emptyList<View>(), shown())

        error(-12, "net::ERR_BAD_URL")
        // Unlike -1, code -12 enters the error state, and its code and description fill
        // errorMessage.
        assertEquals(SafeWebView.State.error, binding.safeWebView.state)
        assertEquals(listOf<View>(binding.error), shown())
        assertEquals("code: -12 mssage: net::ERR_BAD_URL", binding.errorMessage.text.toString())
    }

    @Test
    fun reconnectingAfterAnErrorLoadsThePageAgain() {
        connection(true)
        error(-12, "net::ERR_BAD_URL")
        shadowOf(web).performSuccessfulPageLoadClientCallbacks()
        // Losing the connection leaves the error state in place; reconnecting loads activity.url
        // again and ends in ready.
        connection(false)
        assertEquals(SafeWebView.State.error, binding.safeWebView.state)
        connection(true)
        assertEquals(activity.url, shadowOf(web).lastLoadedUrl)
        assertEquals(SafeWebView.State.ready, binding.safeWebView.state)
        assertEquals(listOf<View>(binding.safeWebView), shown())
    }

    @Test
    fun refreshReloadsTheLastNavigatedUrl() {
        connection(true)
        val link = "http://localhost/next"
        binding.buttonRefresh.performClick()
        assertEquals(activity.url, shadowOf(web).lastLoadedUrl)
        // The overridden navigation records the link, so the next refresh loads it instead of
        // activity.url.
        client.shouldOverrideUrlLoading(web, mainFrameRequest(link))
        binding.buttonRefresh.performClick()
        assertEquals(link, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun noPageWithin30SecondsTimesOut() {
        connection(true)
        binding.buttonRefresh.performClick()
        idle(25)
        assertEquals(SafeWebView.State.none, binding.safeWebView.state)
        // The timeout fires after more than 25 and at most 31 seconds, entering the error state
        // with code -2222 and the text timed out.
        idle(6)
        assertEquals(SafeWebView.State.error, binding.safeWebView.state)
        assertEquals(listOf<View>(binding.error), shown())
        assertEquals("code: -2222 mssage: timed out", binding.errorMessage.text.toString())
    }

    @Test
    fun aPageFinishedInTimeCancelsTheTimeout() {
        connection(true)
        // Finishing in time cancels the timeout: after 60 seconds the state is still ready and no
        // error code is stored.
        client.onPageFinished(web, activity.url)
        idle(60)
        assertEquals(SafeWebView.State.ready, binding.safeWebView.state)
        assertNull(binding.safeWebView.errorCode)
    }
}

/*
 * Exercises SafeWebView on its own, built on the application context; JUnit makes a new instance
 * per test, so each test gets a fresh view. Its WebView is read as child 0 on each use, because
 * several rules replace or drop it.
 */
package app

import android.webkit.WebView
import app.ui.view.SafeWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** SafeWebView's own rules. */
@RunWith(RobolectricTestRunner::class)
class SafeWebViewTest {
    private val view = SafeWebView(RuntimeEnvironment.getApplication())
    private val web get() = view.getChildAt(0) as WebView

    /**
     * Sends a main-frame error with the given code; the description plays no part here.
     */
    private fun error(code: Int) =
        shadowOf(web).webViewClient.onReceivedError(web, mainFrameRequest("http://localhost/"), webError(code, "e"))

    @Test
    fun onlyErrorStateCodesEnterTheErrorState() {
        // Only codes listed in errorStateCodes switch the state: -12 leaves it none, and -1 gives
        // error.
        view.errorStateCodes = listOf(-1)
        view.go("http://localhost/")
        error(-12)
        assertEquals(SafeWebView.State.none, view.state)
        error(-1)
        assertEquals(SafeWebView.State.error, view.state)
    }

    @Test
    fun destroyOnErrorStateDropsTheWebViewAndTheNextLoadBuildsANewOne() {
        view.destroyOnErrorState = true
        view.go("http://localhost/")
        val first = web
        error(-2)
        // With destroyOnErrorState set, the error removes and destroys the WebView, and refresh
        // then builds a new one and reloads the last url.
        assertEquals(0, view.childCount)
        assertTrue(shadowOf(first).wasDestroyCalled())
        view.refresh()
        assertNotSame(first, web)
        assertEquals("http://localhost/", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun goWithCreateNewWebViewReplacesTheWebView() {
        view.go("http://localhost/a")
        val first = web
        view.go("http://localhost/b")
        // A plain go reuses the WebView, while createNewWebView swaps it and leaves one child.
        assertSame(first, web)
        view.go("http://localhost/c", createNewWebView = true)
        assertNotSame(first, web)
        assertEquals(1, view.childCount)
        assertEquals("http://localhost/c", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun backGoesBackOnlyWithHistory() {
        // Returns false both before any WebView exists and when there is no history.
        assertFalse(view.back())
        view.go("http://localhost/")
        assertFalse(view.back())
        shadowOf(web).setCanGoBack(true)
        assertTrue(view.back())
        assertEquals(1, shadowOf(web).goBackInvocations)
    }

    @Test
    fun userAgentIsTakenWhenTheWebViewIsCreated() {
        view.go("http://localhost/")
        assertEquals(SafeWebView.defaultUserAgent, web.settings.userAgentString)
        // The user agent is read only when a WebView is built, so refresh keeps the default and
        // only a new WebView takes custom.
        view.customUserAgent = "custom"
        view.refresh()
        assertEquals(SafeWebView.defaultUserAgent, web.settings.userAgentString)
        view.go("http://localhost/", createNewWebView = true)
        assertEquals("custom", web.settings.userAgentString)
    }
}

package app

import android.view.View
import app.ui.activity.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The README's start command: the app started from its launcher intent, as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherStartsMainScreenLoadingThePage() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertNotNull(intent)
        assertEquals(ActivityMain::class.java.name, intent!!.component!!.className)
        val activity = Robolectric.buildActivity(ActivityMain::class.java, intent).setup().get()
        val webView = activity.binding.safeWebView.getChildAt(0) as android.webkit.WebView
        assertEquals(activity.url, shadowOf(webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.binding.loadingBar.visibility)
        println("Started ${activity.javaClass.simpleName}: loading ${activity.url}")
    }
}

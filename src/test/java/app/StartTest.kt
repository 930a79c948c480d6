/*
 * startFromLauncher resolves the package's launch intent, checks that it targets ActivityMain, and
 * builds the activity through Robolectric's setup, which takes it through create, start and
 * resume; the other app tests start from it.
 */
package app

import android.view.View
import app.ui.activity.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app from the launcher intent that its manifest declares, as Android starts it. */
fun startFromLauncher(): ActivityMain {
    val app = RuntimeEnvironment.getApplication()
    // The non-null assertion throws if the manifest declares no launcher activity.
    val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    assertEquals(ActivityMain::class.java.name, launcher.component!!.className)
    return Robolectric.buildActivity(ActivityMain::class.java, launcher).setup().get()
}

/** The README's start command. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherStartsMainScreenLoadingThePage() {
        val activity = startFromLauncher()
        val webView = activity.binding.safeWebView.getChildAt(0) as android.webkit.WebView
        // Right after start, activity.url is the last loaded url and the loading bar is visible.
        assertEquals(activity.url, shadowOf(webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.binding.loadingBar.visibility)
        println("Started ${activity.javaClass.simpleName}: loading ${activity.url}")
    }
}

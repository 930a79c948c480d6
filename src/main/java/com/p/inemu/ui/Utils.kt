/*
 * Opens a link, preferring a Custom Tab and falling back to an ACTION_VIEW intent; if the fallback
 * fails, a toast shows the exception message. tryOpenUrl is a Context extension declared inside
 * the object, so callers must have Utils in scope to use it.
 */
package com.p.inemu.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

object Utils {
    fun Context.tryOpenUrl(url: String, tryCustomTabs: Boolean = true) {
        if (tryCustomTabs) {
            // The plain intent is tried only when the Custom Tab launch threw.
            if (!openUrlCustomTabs(this, url)) {
                openUrl(this, url)
            }
        } else {
            openUrl(this, url)
        }
    }

    private fun openUrl(context: Context, url: String) {
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(browserIntent)
        } catch (e: Exception) {
            // Uses localizedMessage, else message; a null message becomes the text "null".
            Toast.makeText(context, e.localizedMessage ?: e.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a tab with default colors, the page title shown, sharing on and instant apps enabled;
     * it returns true once launchUrl returns and false on any exception.
     */
    private fun openUrlCustomTabs(context: Context, url: String) = try {
        CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder().build())
            .setShowTitle(true)
            .setShareState(CustomTabsIntent.SHARE_STATE_ON)
            .setInstantAppsEnabled(true)
            .build()
            .apply {
                launchUrl(context, Uri.parse(url))
            }
        true
    } catch (e: Exception) {
        false
    }
}

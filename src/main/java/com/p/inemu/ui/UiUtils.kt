/*
 * Stores a day/night choice in private shared preferences and applies it as AppCompatDelegate's
 * default night mode, and formats second counts as zero-padded clock text. setDayNightThemeState
 * writes and then applies, while applyDayNightTheme(Context) rereads the stored value, for example
 * at startup. The NIGHT_ constants are stored codes, separate from AppCompatDelegate's mode
 * values.
 */
package com.p.inemu.ui

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate

object UiUtils {
    const val NIGHT_AUTO = 0
    const val NIGHT_ON = 1
    const val NIGHT_OFF = 2

    /**
     * Reflects the night bits of the configuration now in effect, not the stored preference.
     */
    fun isNight(context: Context) = context.resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    fun setDayNightThemeState(context: Context, nightMode: Int) {
        // commit writes synchronously, so the value is saved before the theme is applied.
        context.getSharedPreferences("com.p.inemu.ui.theme", Context.MODE_PRIVATE).edit()
            .putInt("state", nightMode)
            .commit()

        applyDayNightTheme(context, nightMode)
    }

    fun getDayNightThemeState(context: Context): Int {
        // NIGHT_AUTO when nothing has been stored.
        return context.getSharedPreferences("com.p.inemu.ui.theme", Context.MODE_PRIVATE).getInt("state", NIGHT_AUTO)
    }

    fun applyDayNightTheme(context: Context) {
        val nightMode = getDayNightThemeState(context)

        applyDayNightTheme(context, nightMode)
    }

    private fun applyDayNightTheme(context: Context, nightMode: Int) {
        // Any unrecognised stored value falls back to following the system.
        when (nightMode) {
            NIGHT_ON -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            NIGHT_OFF -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    /**
     * Negative input returns an empty string. 3725 gives hour 1, min 62 - 60 = 2 and sec 3725 -
     * 120 - 3600 = 5, so "01:02:05"; hours are not capped, so 360000 gives "100:00:00".
     */
    fun getTimeHourMinSecText(totalSeconds: Int): String {
        if (totalSeconds < 0) {
            return ""
        }

        val hour = totalSeconds / 60 / 60
        val sHour = if (hour >= 10) hour.toString() else "0$hour"

        val min = totalSeconds / 60 - (hour * 60)
        val sMin = if (min >= 10) min.toString() else "0$min"

        val sec = totalSeconds - (min * 60) - (hour * 60 * 60)
        val sSec = if (sec >= 10) sec.toString() else "0$sec"

        return "$sHour:$sMin:$sSec"
    }

    /**
     * Minutes are not capped, so 125 gives "02:05" and 3725 gives "62:05".
     */
    fun getTimeMinSecText(totalSeconds: Int): String {
        if (totalSeconds < 0) {
            return ""
        }

        val min = totalSeconds / 60
        val sMin = if (min >= 10) min.toString() else "0$min"

        val sec = totalSeconds - (min * 60)
        val sSec = if (sec >= 10) sec.toString() else "0$sec"

        return "$sMin:$sSec"
    }
}

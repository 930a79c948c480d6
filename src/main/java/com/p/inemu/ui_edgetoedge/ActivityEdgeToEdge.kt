package com.p.inemu.ui_edgetoedge

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

/**
 * An activity whose content is drawn behind transparent status and navigation bars. Its layout
 * pads itself for the bars, for example with an Inset root.
 */
open class ActivityEdgeToEdge : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }
}

/*
 * Reads and adjusts how a window lays out around a display cutout. windowManager gives the system
 * window service, and hasNotchInScreen checks for any nonzero safe inset. Each of the three
 * setters picks system UI flags and a cutout mode: short edges with bars kept, short edges in full
 * immersive mode, or never entering the cutout.
 */
@file:JvmName("WindowExtension")

package com.ralrevex.orionandroid.extensions

import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

@RequiresApi(api = Build.VERSION_CODES.P)
fun Window.hasNotchInScreen(): Boolean {
    // rootWindowInsets is null until the decor view is attached, so an unattached window reports
    // false.
    return decorView.rootWindowInsets?.displayCutout?.let {
        it.safeInsetTop != 0 || it.safeInsetBottom != 0 || it.safeInsetLeft != 0 || it.safeInsetRight != 0
    } ?: false
}

@RequiresApi(api = Build.VERSION_CODES.P)
fun Window.setWindowLayoutAroundNotch() {
    this.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    this.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    // Assigning attributes back goes through setAttributes, which makes the window apply the
    // changed cutout mode.
    this.attributes = this.attributes.apply {
        layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}

@RequiresApi(api = Build.VERSION_CODES.P)
fun Window.setWindowLayoutAroundNotchNoLimit() {
    // Hides the status and navigation bars with sticky immersive mode. FLAG_LAYOUT_NO_LIMITS lets
    // content extend past the screen decorations.
    this.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    this.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    this.attributes = this.attributes.apply {
        layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}

@RequiresApi(api = Build.VERSION_CODES.P)
fun Window.setWindowLayoutBlockNotch() {
    this.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
    this.attributes = this.attributes.apply {
        // NEVER keeps window content out of the cutout area.
        layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
    }
}

/*
 * Receives the share chooser's report of the app a share went to. It passes that app's
 * user-visible label to tracking, or the bare package name when the label cannot be looked up.
 */
package com.ralrevex.orionandroid.socialsharing.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.ralrevex.orionandroid.tracking.ILgiTracker

/**
 * Told by the share chooser which app the user shared to; that app's name goes to tracking.
 */
class IntentChooserReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast that carries no chosen component returns early, so nothing is tracked.
        @Suppress("DEPRECATION")
        val component = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT) ?: return
        ILgiTracker.Impl.get().addSocialSharingExternalProperty(appName(context, component.packageName))
    }

    /**
     * Resolves the label through the installed application info of the package.
     */
    private fun appName(context: Context, packageName: String): String =
        try {
            val packageManager = context.packageManager
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            packageName
        }
}

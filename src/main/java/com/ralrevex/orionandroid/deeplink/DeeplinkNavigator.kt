package com.ralrevex.orionandroid.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the app on a deep link from outside an activity (a widget, a notification): the launch
 * activity receives the link as its data and hands it to DeepLinkingManager.
 */
object DeeplinkNavigator {

    const val EXTRA_DESTINATION = "extra_deeplink_destination"

    /** Where the link is expected to lead; the launch activity may open it straight away. */
    enum class Destination {
        PLAYER
    }

    @JvmStatic
    fun navigate(context: Context, link: String, destination: Destination) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setPackage(context.packageName)
                .putExtra(EXTRA_DESTINATION, destination.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }
}

/*
 * Watches broadcasts for the expiry of one offline asset and runs the callback when a matching one
 * arrives.
 */
package com.ralrevex.orionandroid.offline

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralrevex.orionandroid.extensions.common.IProcedure

class AssetExpiredReceiver(private val assetId: String,
                           private val callback: IProcedure<Void>) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // The action and the ID extra must both match this asset; any other broadcast, or a null
        // intent, is ignored.
        if (intent != null && intent.action == ACTION_EXPIRE && intent.getStringExtra(ID) == assetId) {
            // The callback's type is Void, which has no instances, so null is the only argument it
            // can take.
            callback.apply(null)
        }
    }

    companion object {

        const val ACTION_EXPIRE = "com.ralrevex.vtr.ASSET_EXPIRED"
        const val ID = "ID"
    }
}

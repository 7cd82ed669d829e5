/*
 * Spreads app-language changes in-process: sendBroadcast posts the new language code through
 * LocalBroadcastManager, and a receiver matching createIntentFilter clears TimeFormatUtils before
 * it hands the code to its listener.
 */
package com.ralrevex.orionandroid.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralrevex.orionandroid.network.util.TimeFormatUtils

class LanguageChangeReceiver(private val listener: IOnLanguageChangedListener?) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The receiver must be registered with LocalBroadcastManager, because sendBroadcast
        // delivers only through it.
        if (intent.action == ACTION_LANGUAGE_CHANGED) {
            TimeFormatUtils.clear()
            // A missing extras bundle or code reaches the listener as an empty string, never null;
            // with a null listener only the clear happens.
            listener?.onLanguageChanged(intent.extras?.getString(
                    EXTRA_NEW_LANGUAGE_CODE, "") ?: "")
        }
    }

    companion object Util {
        private const val ACTION_LANGUAGE_CHANGED = "ACTION_LANGUAGE_CHANGED"
        private const val EXTRA_NEW_LANGUAGE_CODE = "EXTRA_NEW_LANGUAGE_CODE"

        fun createIntentFilter(): IntentFilter {
            return IntentFilter(ACTION_LANGUAGE_CHANGED)
        }

        fun sendBroadcast(context: Context, appLanguage: String) {
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent(ACTION_LANGUAGE_CHANGED)
                            .putExtra(EXTRA_NEW_LANGUAGE_CODE, appLanguage))
        }
    }
}

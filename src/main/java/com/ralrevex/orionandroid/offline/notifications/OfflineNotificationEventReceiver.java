/*
 * Handles notification broadcasts by removing the offline asset whose id comes with the intent.
 * The removal runs on a cached thread pool instead of inside onReceive.
 */
package com.ralrevex.orionandroid.offline.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.offline.IOfflineManager;

public class OfflineNotificationEventReceiver extends BroadcastReceiver {

    public static final String INTENT_DELETE_ASSET = "com.ralrevex.vtr.INTENT_DELETE_ASSET";

    static final class RemoveAssetRunnable implements Runnable {
        private final Intent intent;

        RemoveAssetRunnable(Intent intent) {
            this.intent = intent;
        }

        @Override
        public final void run() {
            String assetId = intent.getStringExtra("EXTRA_ASSET_ID");
            // A missing or empty asset id does nothing.
            if (TextUtils.isEmpty(assetId)) {
                return;
            }
            IOfflineManager.Impl.get().getAssetProvider().removeAsset(assetId, true);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Every intent is forwarded without checking its action. The runnable only looks at the
        // asset id extra.
        ICallBuilder.Impl.CACHED_THREAD_POOL.execute(new RemoveAssetRunnable(intent));
    }
}

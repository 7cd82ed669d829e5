/*
 * Reacts to the engine reporting an expired asset by handing the identifier to a tracking runnable
 * on the given executor. For an IAsset with a non-empty asset id, it also broadcasts a
 * "com.ralrevex.vtr.ASSET_EXPIRED" intent carrying that id under the "ID" extra.
 */
package com.ralrevex.orionandroid.offline.observers;

import android.content.Intent;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.offline.runnables.TrackExpiresAssetRunnable;
import com.briridor.virtuososdk.client.EngineObserver;
import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IIdentifier;

import java.util.concurrent.Executor;

public class AssetExpiredObserver extends EngineObserver {

    private final Executor executor;

    public AssetExpiredObserver(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void assetExpired(IIdentifier identifier) {
        if(identifier != null) {
            // Tracking runs for every non-null identifier, even one that is not an IAsset or has
            // no asset id.
            executor.execute(new TrackExpiresAssetRunnable(identifier));

            if(identifier instanceof IAsset) {
                String assetId = ((IAsset)identifier).getAssetId();

                if(StringUtil.isNotEmpty(assetId)) {
                    Intent intent = new Intent("com.ralrevex.vtr.ASSET_EXPIRED");

                    intent.putExtra("ID", assetId);
                    ContextHolder.get().sendBroadcast(intent);
                }
            }

        }
    }

}

package com.briridor.virtuososdk.queue;

import android.content.Context;
import android.text.TextUtils;

import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Moves deferred assets of subscription feeds into the download queue, oldest first, as far as
 * each feed's maximum number of items allows.
 */
public class QueueManager {

	private final Assets assets;

	public QueueManager(Context context, String authority) {
		assets = new Assets(context, authority);
	}

	public void scan() {
		for (IIdentifier item : ((Assets.View) assets.getDeferred()).getList()) {
			IEngVAsset asset = (IEngVAsset) item;
			if (!TextUtils.isEmpty(asset.feedUuid())) {
				CnCLogger.Log.d("queue scan: feed asset " + asset.getUuid());
				assets.getManagedFeedFiles().update(asset);
			}
		}
	}
}

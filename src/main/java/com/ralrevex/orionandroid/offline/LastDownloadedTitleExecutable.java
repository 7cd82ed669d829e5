/*
 * Builds a saved-item entry for the most recently downloaded offline asset, or returns null when
 * the provider reports none. The secondary title depends on the asset kind. Movies show the
 * provider title. Replays show the channel title, falling back to the provider title when that is
 * empty. Every other asset gets a season and episode label joined with the provider title.
 */
package com.ralrevex.orionandroid.offline;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;
import com.ralrevex.orionandroid.viewmodel.yourstuff.SavedItem;

final class LastDownloadedTitleExecutable extends BaseExecutable {

    private final IOfflineAssetProvider offlineAssetProvider = com.ralrevex.orionandroid.offline.IOfflineManager.Impl.get().getAssetProvider();
    /**
     * Created once for each instance, from the resources held by ContextHolder and the two series
     * format strings.
     */
    private final OfflineSeriesFormatter seriesFormatter = new OfflineSeriesFormatter(ContextHolder
            .get()
            .getResources(), R.string.OV_SERIES_FORMAT, R.string.OV_SERIES_FORMAT_NO_SEASON);

    @Override
    public final Object execute() throws Exception {
        IQueuedAsset queuedAsset = offlineAssetProvider.getLastDownloadedAsset();
        if (null == queuedAsset) {
            return null;
        }
        SavedItem.Builder builder = SavedItem.fromQueuedAsset(queuedAsset);
        String secondaryTitle;
        if (queuedAsset.isMovie()) {
            secondaryTitle = queuedAsset.getProviderTitle();
        } else if (queuedAsset.isReplay()) {
            secondaryTitle = queuedAsset.getChannelTitle();
            if (StringUtil.isEmpty(secondaryTitle)) {
                secondaryTitle = queuedAsset.getProviderTitle();
            }
        } else {
            // Any asset that is neither a movie nor a replay reaches this branch and is treated as
            // a series episode.
            String formattedTitle = seriesFormatter.formatSeriesData(queuedAsset.getSeasonNumber(), queuedAsset.getEpisodeNumber());
            secondaryTitle = OfflineProviderFormatter.formatSeriesData(formattedTitle, queuedAsset.getProviderTitle());
        }
        return builder.setSecondaryTitle(secondaryTitle).build();
    }
}

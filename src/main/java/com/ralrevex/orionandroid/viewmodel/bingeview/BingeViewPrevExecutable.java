/*
 * Finds the video to offer before the current episode of a series, mirroring the next-episode
 * executable. It first looks up an earlier on-demand episode in the local database and builds a
 * title card model from that row. If there is none, it looks up the id of the previous season,
 * loads that season's cached episode list through the view-model factory and takes the last entry.
 * It returns null when the series id is empty or neither lookup gives a result.
 */
package com.ralrevex.orionandroid.viewmodel.bingeview;

import android.database.Cursor;

import androidx.annotation.Nullable;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ActionDetails;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.Actions;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ChromeCastSupports;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ChromeCastSupportsDetails;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.TitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;

import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class BingeViewPrevExecutable extends BaseExecutable<INextVideoAsset> {

    private final long episodeNumber;
    private final String seriesId;
    private final String seasonId;
    private final String sourceId;
    private final String sourceType;
    /**
     * Resolved from Koin lazily, so the rule is fetched only when a database row is actually
     * turned into a title card.
     */
    private final Lazy<IListingReplayRule> replayRule = KoinJavaComponent.inject(IListingReplayRule.class);

    public BingeViewPrevExecutable(long episodeNumber, String seriesId, String seasonId, String sourceId, String sourceType) {
        this.episodeNumber = episodeNumber;
        this.seriesId = seriesId;
        this.seasonId = seasonId;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    @Nullable
    private INextVideoAsset queryPrevVodAsset() {
        Cursor cursor = null;
        try {
            cursor = ContentProvider.readableConnection()
                    .rawQuery(TitleCardInfoModelSql.getPreviousVodEpisodeSQL(), new String[]{"", seriesId, String.valueOf(episodeNumber - 1)});
            if (CursorUtils.isEmpty(cursor)) {
                return null;
            }
            CursorModel cursorModel = new CursorModel(cursor);
            try {
                // The cast-support object is derived from the same row and set both on the card
                // model and on the action details, so the card and its actions report the same
                // cast capability.
                final TitleCardDetailsModel.Builder modelBuilder = TitleCardDetailsModel.fromCursor(
                        cursorModel,
                        replayRule.getValue());
                final ChromeCastSupportsDetails castDetails = ChromeCastSupportsDetails.fromTitleCardCursor(cursorModel);
                final IChromeCastSupports castSupports = ChromeCastSupports.fromDetails(castDetails);
                modelBuilder.setChromeCastSupports(castSupports);

                modelBuilder.setActions(Actions.fromActionDetails(ActionDetails.fromCursor(cursorModel)
                        .setChromeCastSupports(castSupports).build(), null));

                // The built card model doubles as the playback data, and its title, secondary
                // title and still image fill the other fields.
                final ITitleCardDetailsModel cardModel = modelBuilder.build();
                return new INextVideoAsset.Impl(cardModel.getTitle(), cardModel.getSecondaryTitle(),
                        cardModel.getStillImage(), cardModel);
            } finally {
                // Closes the wrapper before the outer finally closes the raw cursor, and the raw
                // cursor is closed even when building the model throws.
                CursorUtils.close(cursorModel);
            }
        } finally {
            CursorUtils.close(cursor);
        }
    }

    @Override
    public INextVideoAsset execute() throws Exception {
        if (StringUtil.isEmpty(seriesId)) {
            return null;
        }
        // A database hit wins, and the season-based fallback runs only when that query gave
        // nothing.
        INextVideoAsset asset = queryPrevVodAsset();
        if (asset != null) {
            return asset;
        }
        Cursor cursor = null;
        // Despite the name, this holds the id of the previous season returned by the lookup below.
        String nextVideoId = null;
        try {
            cursor = ContentProvider.readableConnection()
                    .rawQuery(TitleCardInfoModelSql.getPreviousSeriesSeasonIdSQL(), new String[]{seriesId, seasonId});
            if (!CursorUtils.isEmpty(cursor) || CursorUtils.isClosed(cursor)) {
                cursor.moveToFirst();
                // The column is found by name. An index of -1 means no "id" column is present, so
                // the method ends with null.
                int idIndex = cursor.getColumnIndex("id");
                if (idIndex != -1) {
                    nextVideoId = cursor.getString(idIndex);
                }
            }
        } finally {
            CursorUtils.close(cursor);
        }
        if (!StringUtil.isEmpty(nextVideoId)) {
            return getAsset(nextVideoId, 0, sourceId, sourceType);
        }

        return null;
    }

    /**
     * The raw list is cast unchecked to IEpisode. Unlike the next-episode executable, this takes
     * the last entry, so a list of 10 gives the element at index 9. An empty or null list yields
     * null.
     */
    private INextVideoAsset getAsset(String nextVideoId, int index, String sourceId, String sourceType) throws Exception {
        IViewModelFactory factory = IViewModelFactory.Impl.get();
        List<IEpisode> episodes = (List) factory.getEpisodesListCached(index, nextVideoId, sourceId, sourceType).execute();
        if (episodes != null && !episodes.isEmpty()) {
            IEpisode episode = episodes.get(episodes.size() - 1);
            return new INextVideoAsset.Impl(episode.getEpisodeTitle(), episode.getMetadata(),
                    episode.getEpisodeStillUrl(),
                    episode.getPlaybackRawData());
        }
        return null;
    }
}

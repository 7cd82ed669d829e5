/*
 * Turns a database cursor row or a queued download asset into an immutable saved-item model for
 * the "your stuff" lists. Both paths find a bookmark, which is either passed in or fetched through
 * fetchBookmark. They derive progress from that bookmark using the item's duration and recording
 * padding, then copy fields onto a builder that starts from fixed defaults. fromCursorOrNull wraps
 * fromCursor for the first row of a cursor, adds entitlement checks for recordings, and closes the
 * cursor on every exit. withBookmark copies an existing item and recomputes only its progress and
 * watched flag from another bookmark.
 */
package com.ralrevex.orionandroid.viewmodel.yourstuff;

import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import by.istin.android.xcore.utils.CursorUtils;

import com.google.auto.value.AutoValue;
import com.ralrevex.orionandroid.bookmarks.extensions.BookMarkKt;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.extensions.CursorKt;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.RecordingRestrictionModel;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.recordings.RecordingResolution;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;
import com.ralrevex.orionandroid.model.yourstuff.SavedType;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.titlecard.AiringDateFormatter;

/**
 * AutoValue generates the concrete AutoValue_SavedItem subclass and its builder; the property
 * accessors are inherited abstract methods from ISavedModel.ISavedItem, and each builder setter
 * below must match one of them by name.
 */
@AutoValue
public abstract class SavedItem implements ISavedModel.ISavedItem {

    /**
     * Runs the cached view-state bookmark call for one item and returns its result. If that call
     * throws anything, the exception is swallowed and an empty bookmark built by BookmarkModel is
     * returned instead, so a failed lookup never aborts building the item.
     */
    private static IBookmark fetchBookmark(boolean isProgram, String mediaItemId, String listingId) {
        try {
            // bookmark type 1 is looked up by listing, 0 by media item
            BookmarkRequestBundle request = BookmarkRequestBundle.builder()
                    .setBookmarkType(isProgram ? 1 : 0)
                    .setItemId(isProgram ? listingId : mediaItemId)
                    .build();
            // The HorizonConfig flag is passed to IBookmarksModelFactory.Impl.get, which picks the
            // bookmarks model whose cached call is executed here.
            return IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance().isVPBookmarksAvailable())
                    .getCachedViewStateBookmarkCall(request)
                    .execute();
        } catch (Exception e) {
            // This fallback is a built empty bookmark, not null, so progress, watched and offset
            // are derived from its values.
            return BookmarkModel.getEmptyBookmarkBuilder().build();
        }
    }

    /**
     * The defaults cover the entitlement, price, currency and entitlementEnd properties, which no
     * factory in this class sets again. playbackAvailable, available and boxOnly keep these values
     * unless fromCursorOrNull overrides them for a recording, and both factories set offset and
     * tvod themselves.
     */
    public static Builder builder() {
        return new AutoValue_SavedItem.Builder().setEntitlementState("")
                .setPrice("")
                .setCurrency("")
                .setEntitlementEnd(0L)
                .setPlaybackAvailable(true)
                .setBoxOnly(false)
                .setAvailable(true)
                .setOffset(0L)
                .setTvod(false);
    }

    /**
     * Uses the item's own duration and padding, so only the bookmark changes the result. Offset
     * and lastUpdate are left as they were. A null bookmark gives watched false. The argument is
     * cast to SavedItem, so an item built elsewhere throws ClassCastException.
     */
    static ISavedModel.ISavedItem withBookmark(ISavedModel.ISavedItem item, @Nullable IBookmark bookmark) {
        return ((SavedItem) item).toBuilder()
                .setProgress(BookMarkKt.getProgress(bookmark, item.getDuration(), item.getStationRecordingPaddingInMillis()))
                .setWatched(bookmark != null && bookmark.isCompleted()).build();
    }

    /**
     * Builds one item from the first row only and returns null in two cases: when the cursor has
     * no row, and when a recording's station is marked as not entitled. The cursor is closed in
     * the finally block, even when an exception is thrown, so callers must not use it afterwards.
     */
    @Nullable
    static ISavedModel.ISavedItem fromCursorOrNull(Cursor cursor, SavedType type, IBookmark bookmark) {
        try {
            // fromCursor reads from the current position, so the cursor must sit on the first row
            // before it is called.
            if (CursorUtils.isEmpty(cursor) || !cursor.moveToFirst()) {
                return null;
            }
            // With a null bookmark this also performs the bookmark lookup inside fromCursor.
            Builder builder = fromCursor(cursor, bookmark);
            builder.setType(type);
            // Entitlement rules apply only to recordings; every other type keeps the builder
            // defaults (playable, available, not box-only).
            if (type == SavedType.RECORDING) {
                String state = CursorUtils.getString("NDVR_RECORDING_STATE", cursor);
                boolean playbackAvailable = RecordingState.isPlayableState(state);
                IPermissionManager permissionManager = IPermissionManager.Impl.get();
                // With the "ndvr" permission, playback depends only on the recording state, and
                // available and boxOnly stay at their defaults.
                if (permissionManager.hasPermissions("ndvr")) {
                    builder.setPlaybackAvailable(playbackAvailable);
                } else {
                    // Only an explicit false drops the row; a null result keeps the item and moves
                    // on to the restriction checks.
                    Boolean isStationEntitled = CursorKt.getBooleanOrNull(cursor, "IS_STATION_ENTITLED");
                    if (isStationEntitled != null && !isStationEntitled) {
                        return null;
                    }
                    boolean isChannelBasedAuthorization = CursorUtils.getBoolean("IS_CHANNEL_BASED_AUTHORIZATION", cursor);
                    boolean isRestricted = CursorUtils.getBoolean("IS_RESTRICTED", cursor);
                    RecordingResolution resolution = RecordingResolution.parseString(CursorUtils.getString("RESOLUTION", cursor));

                    RecordingRestrictionModel recordingRestrictionModel = new RecordingRestrictionModel(isChannelBasedAuthorization, isRestricted, resolution);
                    // All three must hold. For example, a playable state with an entitled but
                    // box-only restriction gives true && true && !true, so playback is false.
                    playbackAvailable = playbackAvailable && recordingRestrictionModel.isEntitled() && !recordingRestrictionModel.isBoxOnly();
                    builder.setPlaybackAvailable(playbackAvailable);
                    // available reflects entitlement alone, so an entitled recording in a
                    // non-playable state is available but not playable.
                    builder.setAvailable(recordingRestrictionModel.isEntitled());
                    builder.setBoxOnly(recordingRestrictionModel.isBoxOnly());
                }
            }
            return builder.build();
        } finally {
            // Runs on all three returns and on exceptions from fromCursor or the entitlement
            // checks.
            CursorUtils.close(cursor);
        }
    }

    /**
     * Reads columns from the cursor's current row without moving or closing it. The caller decides
     * positioning and type, and fromCursorOrNull also applies entitlement.
     */
    public static Builder fromCursor(Cursor cursor, IBookmark bookmark) {
        String mediaItemId = CursorUtils.getSafeString("MEDIA_ITEM_ID", cursor);
        String listingId = CursorUtils.getSafeString("LISTING_ID", cursor);
        String ldvrRecordingId = CursorUtils.getString("LDVR_ID", cursor);
        String cpeRecordingId = CursorUtils.getString("CPE_ID", cursor);
        String ndvrRecordingId = CursorUtils.getSafeString("NDVR_RECORDING_ID", cursor);
        String ndvrRecordingState = CursorUtils.getSafeString("NDVR_RECORDING_STATE", cursor);
        String ndvrRecordingSource = CursorUtils.getSafeString("NDVR_RECORDING_SOURCE", cursor);
        String ndvrRecordingType = CursorUtils.getSafeString("NDVR_RECORDING_TYPE", cursor);
        String channelTitle = CursorUtils.getSafeString("CHANNEL_TITLE", cursor);
        boolean isAdult = CursorUtils.getBoolean("IS_ADULT", cursor);
        boolean isSeries = CursorUtils.getBoolean("IS_SERIES", cursor);
        boolean isReplay = CursorUtils.getBoolean("IS_REPLAY", cursor);
        String title = CursorUtils.getSafeString("TITLE", cursor);
        String secondaryTitle = CursorUtils.getSafeString("SECONDARY_TITLE", cursor);
        String posterUrl = CursorUtils.getSafeString("POSTER_URL", cursor);
        String imageUrlPortrait = CursorUtils.getSafeString("IMAGE_URL_PORTRAIT", cursor);
        String imageUrlLand = CursorUtils.getSafeString("IMAGE_URL_LAND", cursor);
        long duration = CursorUtils.getSafeLong("DURATION", cursor);
        long stationRecordingPaddingInMillis = CursorUtils.getSafeLong("STATION_RECORDING_PADDING_IN_MILLIS", cursor);
        long latestBroadcastStartTime = CursorUtils.getSafeLong("LATEST_START_TIME", cursor);
        String parentId = CursorUtils.getSafeString("PARENT_ID", cursor);
        String mediaGroupId = CursorUtils.getSafeString("MEDIA_GROUP_ID", cursor);
        String channelId = CursorUtils.getSafeString("CHANNEL_ID", cursor);
        long startTime = CursorUtils.getSafeLong("START_TIME", cursor);
        long endTime = CursorUtils.getSafeLong("END_TIME", cursor);
        String providerTitle = CursorUtils.getSafeString("PROVIDER_TITLE", cursor);
        long expirationDate = CursorUtils.getSafeLong("EXPIRATION", cursor);
        int episodesCount = CursorUtils.getSafeInt("EPISODE_COUNT_IN_SERIES", cursor);
        String seriesNumber = CursorUtils.getSafeString("SEASON_NUMBER", cursor);
        String episodeNumber = CursorUtils.getSafeString("EPISODE_NUMBER", cursor);
        long lastUpdate;
        // A supplied bookmark also provides lastUpdate. Without one, the bookmark is fetched:
        // IS_REPLAY picks a program lookup by listing id or a media-item lookup. In that case
        // lastUpdate comes from the LAST_UPDATE column.
        if (bookmark != null) {
            lastUpdate = bookmark.getLastUpdated();
        } else {
            bookmark = fetchBookmark(isReplay, mediaItemId, listingId);
            lastUpdate = CursorUtils.getSafeLong("LAST_UPDATE", cursor);
        }
        // Only the second element of the formatter's pair is used, as the airing date string; a
        // null pair stores an empty string.
        Pair<Integer, String> dates = new AiringDateFormatter().formatAiringDate(startTime, endTime);
        // Computed from whichever bookmark was resolved above, which may be the empty fallback
        // from fetchBookmark.
        int progress = BookMarkKt.getProgress(bookmark, duration, stationRecordingPaddingInMillis);

        // itemType 1 for replays and 2 otherwise, mirroring the replay split used for the bookmark
        // lookup. Offset falls back to 0 only when the bookmark is null.
        return builder().setMediaItemId(mediaItemId)
                .setListingId(listingId)
                .setLdvrRecordingId(ldvrRecordingId)
                .setCpeId(cpeRecordingId)
                .setNdvrRecordingId(ndvrRecordingId)
                .setNdvrRecordingState(ndvrRecordingState)
                .setNdvrRecordingSource(ndvrRecordingSource)
                .setNdvrRecordingType(ndvrRecordingType)
                .setChannelId(channelId)
                .setChannelTitle(channelTitle)
                .setAdult(isAdult)
                .setReplay(isReplay)
                .setSeries(isSeries)
                .setTitle(title)
                .setStartTime(startTime)
                .setEndTime(endTime)
                .setSecondaryTitle(secondaryTitle)
                .setPosterUrl(posterUrl)
                .setImageUrlPortrait(imageUrlPortrait)
                .setImageUrlLand(imageUrlLand)
                .setProgress(progress)
                .setWatched(bookmark != null && bookmark.isCompleted())
                .setOffset(bookmark == null ? 0 : bookmark.getOffset())
                .setDuration(duration)
                .setLatestBroadcastStartTime(latestBroadcastStartTime)
                .setParentId(parentId)
                .setMediaGroupId(mediaGroupId)
                .setProviderTitle(providerTitle)
                .setExpirationDate(expirationDate)
                .setItemType(isReplay ? 1 : 2)
                .setEpisodesCount(episodesCount)
                .setLastUpdate(lastUpdate)
                .setStationRecordingPaddingInMillis(stationRecordingPaddingInMillis)
                .setSeriesEpisodeNumber(episodeNumber)
                .setSeriesNumber(seriesNumber)
                .setAiringDate(dates != null ? dates.second : "")
                .setTvod(false);
    }

    /**
     * Builds a DOWNLOAD item from a queued asset; the caller still has to call build(). A replay
     * asset's id becomes the listing id, and any other asset's id becomes the media item id, with
     * the other id left null. The bookmark is always fetched here, because none can be passed in.
     */
    public static Builder fromQueuedAsset(IQueuedAsset queuedAsset) {
        boolean isReplay = queuedAsset.isReplay();
        String mediaItemId = isReplay ? null : queuedAsset.getId();
        String listingId = isReplay ? queuedAsset.getId() : null;
        IBookmark bookmark = fetchBookmark(isReplay, mediaItemId, listingId);
        // The asset's duration is multiplied by 1000 before progress is derived, so 3600 becomes
        // 3,600,000.
        long duration = queuedAsset.getDuration() * 1000L;
        long stationRecordingPaddingInMillis = queuedAsset.getStationRecordingPaddingInMillis();
        int progress = BookMarkKt.getProgress(bookmark, duration, stationRecordingPaddingInMillis);

        // Series means neither a movie nor a replay. lastUpdate is the asset's completion time.
        // Channel, time and recording-id properties are not set here.
        return builder().setMediaItemId(mediaItemId)
                .setListingId(listingId)
                .setType(SavedType.DOWNLOAD)
                .setSeries(!queuedAsset.isMovie() && !isReplay)
                .setAdult(queuedAsset.isAdultContent())
                .setReplay(isReplay)
                .setTitle(queuedAsset.getTitle())
                .setItemType(isReplay ? 1 : 2)
                .setImageUrlPortrait(queuedAsset.getImageUrlPortrait())
                .setImageUrlLand(queuedAsset.getImageUrlLand())
                .setPosterUrl(queuedAsset.getImageUrl())
                .setEpisodesCount(0)
                .setProviderTitle(queuedAsset.getProviderTitle())
                .setParentId(queuedAsset.getParentId())
                .setMediaGroupId(queuedAsset.getMediaGroupId())
                .setExpirationDate(queuedAsset.getExpirationTime())
                .setSeriesNumber(queuedAsset.getSeasonNumber())
                .setProgress(progress)
                .setSeriesEpisodeNumber(queuedAsset.getEpisodeNumber())
                .setLastUpdate(queuedAsset.getCompletionTime())
                .setWatched(bookmark != null && bookmark.isCompleted())
                .setDuration(duration)
                .setOffset(bookmark == null ? 0 : bookmark.getOffset())
                .setStationRecordingPaddingInMillis(stationRecordingPaddingInMillis)
                .setTvod(false);
    }

    /**
     * AutoValue implements this copy; withBookmark relies on it to change progress and watched
     * without touching the other fields.
     */
    abstract Builder toBuilder();

    /**
     * AutoValue generates the implementation, and build() throws IllegalStateException if any
     * property not marked nullable was never set, so new required properties need a default in
     * builder() or a setter call in every factory.
     */
    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder setMediaItemId(String mediaItemId);

        public abstract Builder setListingId(String listingId);

        public abstract Builder setAdult(boolean isAdult);

        public abstract Builder setReplay(boolean isReplay);

        public abstract Builder setTitle(String title);

        /**
         * fromCursor passes a primitive long here, which is autoboxed, so its items never carry
         * null.
         */
        public abstract Builder setStartTime(@Nullable Long startTime);

        public abstract Builder setEndTime(@Nullable Long endTime);

        public abstract Builder setWatched(boolean isWatched);

        public abstract Builder setItemType(int itemType);

        public abstract Builder setAiringDate(@Nullable String airingDate);

        public abstract Builder setImageUrlPortrait(@Nullable String imageUrlPortrait);

        public abstract Builder setImageUrlLand(@Nullable String imageUrlLand);

        public abstract Builder setEpisodesCount(int episodesCount);

        public abstract Builder setProgress(int progress);

        public abstract Builder setProviderTitle(String providerTitle);

        public abstract Builder setDuration(long duration);

        /**
         * fromCursor stores 0 when LATEST_START_TIME is read through getSafeLong's fallback, not
         * null.
         */
        public abstract Builder setLatestBroadcastStartTime(@Nullable Long latestBroadcastStartTime);

        public abstract Builder setLdvrRecordingId(String ldvrRecordingId);

        public abstract Builder setParentId(String parentId);

        public abstract Builder setPosterUrl(String posterUrl);

        public abstract Builder setSecondaryTitle(String secondaryTitle);

        public abstract Builder setSeries(boolean isSeries);

        public abstract Builder setChannelTitle(String channelTitle);

        public abstract Builder setSeriesEpisodeNumber(String seriesEpisodeNumber);

        public abstract Builder setSeriesNumber(String seriesNumber);

        public abstract Builder setChannelId(String channelId);

        public abstract Builder setLastUpdate(long lastUpdate);

        public abstract Builder setCpeId(String cpeId);

        public abstract Builder setEntitlementState(String entitlementState);

        public abstract Builder setPrice(String price);

        public abstract Builder setCurrency(String currency);

        public abstract Builder setEntitlementEnd(long entitlementEnd);

        public abstract Builder setMediaGroupId(String mediaGroupId);

        public abstract Builder setExpirationDate(long expirationDate);

        public abstract Builder setPlaybackAvailable(boolean playbackAvailable);

        public abstract Builder setBoxOnly(boolean boxOnly);

        public abstract Builder setStationRecordingPaddingInMillis(long stationRecordingPaddingInMillis);

        public abstract Builder setOffset(long offset);

        public abstract Builder setAvailable(boolean available);

        public abstract Builder setType(SavedType type);

        public abstract Builder setNdvrRecordingId(String ndvrRecordingId);

        public abstract Builder setNdvrRecordingState(String ndvrRecordingState);

        public abstract Builder setNdvrRecordingSource(String ndvrRecordingSource);

        public abstract Builder setNdvrRecordingType(String ndvrRecordingType);

        public abstract Builder setTvod(boolean tvod);

        public abstract SavedItem build();
    }
}

/*
 * Holds everything a title card shows as one immutable AutoValue value, created through its
 * builder. builder() seeds every required property with a neutral value, so a model can be built
 * with almost nothing known. fromCursor overwrites those values from the current row and derives
 * the fields that have no column of their own: item id, live, past, future, recording flags,
 * padding in milliseconds, the TVOD product list and replay. Callers add actions, cast support,
 * entitlements and bookmark to the returned builder before calling build. toBuilder lets a
 * finished model be copied and extended.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import android.database.Cursor;

import androidx.annotation.Nullable;

import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.google.auto.value.AutoValue;
import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.viewmodel.mysports.IMySportsPpvModel;
import com.ralrevex.orionandroid.viewmodel.recording.IRecordingModel;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Value form of the title card details. fromCursor reads a row of the title card queries
 * (TitleCardInfoModelSql), whose columns are named in upper snake case after the properties; a
 * column the query doesn't select leaves its property at the default.
 */
@AutoValue
public abstract class TitleCardDetailsModel implements ITitleCardDetailsModel {

    /**
     * No ids, flags off, numbers 0, an empty title and no actions.
     */
    public static Builder builder() {
        // AutoValue's build throws when a non-nullable property was never set. For that reason
        // every setter here without @Nullable gets a value, including all seventeen booleans. The
        // nullable properties start as null.
        return new AutoValue_TitleCardDetailsModel.Builder()
                .setActions(Actions.builder().build())
                .setChromeCastSupports(ChromeCastSupports.builder().build())
                .setAudioTracksDescription(Collections.<String>emptyList())
                .setAudioTracksMain(Collections.<String>emptyList())
                .setTitle("")
                .setStartTime(0L)
                .setEndTime(0L)
                .setMaxDownloadsPerAsset(0)
                .setRentalEntitlementEnd(0L)
                .setSeriesAmount(0)
                .setSeriesEpisodeNumber(0L)
                .setAdult(false)
                .setBlackedOut(false)
                .setFuture(false)
                .setHD(false)
                .setHasReminder(false)
                .setLive(false)
                .setMySportsChannel(false)
                .setOutOfCountry3GStreamingEnabled(false)
                .setOutOfHomeEnabled(false)
                .setPast(false)
                .setStationReplayEntitled(false)
                .setWifiOnlyEnabled(false)
                .setNdvrRecording(false)
                .setLdvrRecording(false)
                .setChannelVisible(false)
                .setHasReplay(false)
                .setReplayAvailable(false);
    }

    /**
     * Returns the same defaults as builder(); callers set only the ids they know, as the
     * station-id lookup does with the station id.
     */
    public static Builder getEmptyListingModelBuilder() {
        return builder();
    }

    /**
     * Also plain defaults: an empty media item model and an empty listing model differ only in
     * what the caller sets afterwards.
     */
    public static Builder getEmptyMediaItemModelBuilder() {
        return builder();
    }

    /**
     * Reads the current row. Live, past and future follow the server time; whether the replay
     * icon shows is the replay rule's decision. Actions, cast support, entitlements, bookmark and
     * the recording models are the caller's to set.
     */
    public static Builder fromCursor(CursorModel cursor, IListingReplayRule listingReplayRule) {
        // Read once, so live, past and future are all judged against the same instant.
        long now = IServerTime.Impl.get().getServerTime();
        // A missing or null time becomes 0 through getLong. On a listing row with end 0, past is
        // true for any positive server time, and live and future are false.
        long startTime = getLong("START_TIME", cursor);
        long endTime = getLong("END_TIME", cursor);
        // A non-empty listing id marks the row as a listing. A row without one gets false for
        // live, past, future and replay, and its item id falls back to the media item id.
        String listingId = CursorUtils.getSafeString("LISTING_ID_AS_STRING", cursor);
        String mediaItemId = CursorUtils.getSafeString("MEDIAITEM_ID_AS_STRING", cursor);
        String ndvrRecordingId = CursorUtils.getSafeString("NDVR_RECORDING_ID", cursor);
        // Any non-empty NDVR id counts as a network recording; the same flag is also passed to the
        // replay rule.
        boolean ndvrRecording = StringUtil.isNotEmpty(ndvrRecordingId);
        boolean listing = StringUtil.isNotEmpty(listingId);
        // Null becomes "" below because setTitle is non-nullable, while setItemTitle gets the raw
        // value and may stay null.
        String title = CursorUtils.getSafeString("TITLE", cursor);
        // Comma-separated text, split below into the TVOD product id list.
        String productIds = CursorUtils.getSafeString("TVOD_PRODUCT_IDS", cursor);
        // Kept as a boxed Integer so a null padding stays null instead of becoming 0 milliseconds.
        Integer prePadding = CursorUtils.getInt("STATION_PRE_PADDING", cursor);
        // Several columns feed two properties: TITLE feeds title and itemTitle,
        // LISTING_ID_AS_STRING feeds listingIdAsString and itemIdAsString, LDVR_ID feeds
        // localRecordingId and the LDVR flag. Example with now = 1000 on a listing row: start 900
        // and end 1100 give live; end 1000 gives past, because the end is exclusive for live;
        // start 1001 gives future. A pre-padding of 30 becomes 30000 ms, and "a,b" becomes the
        // list [a, b].
        return builder()
                .setAgeRating(CursorUtils.getSafeString("AGE_RATING", cursor))
                .setAiringDate(CursorUtils.getSafeString("AIRING_DATE", cursor))
                .setAlternativeProviders(CursorUtils.getSafeString("ALTERNATIVE_PROVIDERS", cursor))
                .setBackgroundUrl(CursorUtils.getSafeString("BACKGROUND_URL", cursor))
                .setBlackouts(CursorUtils.getSafeString("BLACKOUTS", cursor))
                .setBoxArtImageUrl(CursorUtils.getSafeString("IMAGE_URL_BOX_ART", cursor))
                .setBoxCoverImageUrl(CursorUtils.getSafeString("BOX_COVER_IMAGE_URL", cursor))
                .setCast(CursorUtils.getSafeString("CAST", cursor))
                .setChannelLogo(CursorUtils.getSafeString("CHANNEL_IMAGE", cursor))
                .setChannelTitle(CursorUtils.getSafeString("CHANNEL_TITLE", cursor))
                .setCurrentVodType(CursorUtils.getSafeString("CURRENT_VOD_TYPE", cursor))
                .setDescription(CursorUtils.getSafeString("DESCRIPTION", cursor))
                .setDirector(CursorUtils.getSafeString("DIRECTOR", cursor))
                .setDuration(CursorUtils.getInt("DURATION", cursor))
                .setDurationAsMinutes(CursorUtils.getSafeString("DURATION_AS_MINUTES", cursor))
                .setDurationAsString(CursorUtils.getSafeString("DURATION_AS_STRING", cursor))
                .setEpisodeIndicator(CursorUtils.getSafeString("EPISODE_INDICATOR", cursor))
                .setEpisodePosterImageUrl(CursorUtils.getSafeString("EPISODE_POSTER_URL", cursor))
                .setExpirationDate(CursorUtils.getLong("EXPIRATION_DATE", cursor))
                .setExternalAppName(CursorUtils.getSafeString("CHANNEL_EXTERNAL_APP_NAME", cursor))
                .setExternalAppStreamUrl(CursorUtils.getSafeString("CHANNEL_EXTERNAL_APP_STREAM_URL", cursor))
                .setGenres(CursorUtils.getSafeString("GENRES", cursor))
                .setHighResLandscapeProductionStillImageUrl(CursorUtils.getSafeString("IMAGE_URL_LAND_PRODUCTION_STILL_URL", cursor))
                .setImageStreamUrl(CursorUtils.getSafeString("IMAGE_STREAM_URL", cursor))
                .setImageUrlLand(CursorUtils.getSafeString("IMAGE_URL_LAND", cursor))
                .setImageUrlPortrait(CursorUtils.getSafeString("IMAGE_URL_PORTRAIT", cursor))
                .setImdbRating(CursorUtils.getSafeString("IMDB_RATING", cursor))
                .setItemTitle(CursorUtils.getSafeString("TITLE", cursor))
                .setLiveContentState(CursorUtils.getSafeString("LIVE_CONTENT_STATE", cursor))
                .setLiveVideoContentLocator(CursorUtils.getSafeString("LIVE_VIDEO_CONTENT_LOCATOR", cursor))
                .setMainGenre(CursorUtils.getSafeString("MAIN_GENRE", cursor))
                .setMaxDownloadsPerAsset((int) getLong("MAX_DOWNLOADS_PER_ASSET", cursor))
                .setMediaGroupId(CursorUtils.getSafeString("MEDIA_GROUP_ID", cursor))
                .setMediaGroupTitle(CursorUtils.getSafeString("MEDIA_GROUP_TITLE", cursor))
                .setParentId(CursorUtils.getSafeString("PARENT_ID", cursor))
                .setPoster(CursorUtils.getSafeString("POSTER", cursor))
                .setProductIds(CursorUtils.getSafeString("PRODUCT_IDS", cursor))
                .setProgramId(CursorUtils.getSafeString("PROGRAM_ID", cursor))
                .setProviderId(CursorUtils.getSafeString("PROVIDER_ID", cursor))
                .setRelatedId(CursorUtils.getSafeString("RELATED_ID", cursor))
                .setRentalEntitlementEnd(getLong("RENTAL_ENTITLEMENT_END", cursor))
                .setRootId(CursorUtils.getSafeString("ROOT_ID", cursor))
                .setRootMediaGroupId(CursorUtils.getSafeString("LISTING_ROOT_MEDIAGROUP_ID", cursor))
                .setScreenGrab1ImageUrl(CursorUtils.getSafeString("IMAGE_URL_SCREEN_GRAB_1", cursor))
                .setSecondaryTitle(CursorUtils.getSafeString("SECONDARY_TITLE", cursor))
                .setSeriesAmount((int) getLong("SERIES_AMOUNT", cursor))
                .setSeriesEpisodeNumber(getLong("SERIES_EPISODE_NUMBER", cursor))
                .setSeriesNumber(CursorUtils.getLong("SERIES_NUMBER", cursor))
                .setShareableLink(CursorUtils.getSafeString("SHAREABLE_LINK", cursor))
                .setStationId(CursorUtils.getSafeString("STATION_ID", cursor))
                .setStationReplayAvailability(CursorUtils.getLong("STATION_REPLAY_AVAILABILITY", cursor))
                .setStationServiceId(CursorUtils.getSafeString("STATION_SERVICE_ID", cursor))
                .setStationTitle(CursorUtils.getSafeString("STATION_TITLE", cursor))
                .setStillImage(CursorUtils.getSafeString("STILL_IMAGE", cursor))
                .setStillImageUrl(CursorUtils.getSafeString("IMAGE_URL_STILL", cursor))
                .setStudioName(CursorUtils.getSafeString("STUDIO_NAME", cursor))
                .setSubGenre(CursorUtils.getSafeString("SUB_GENRE", cursor))
                .setSubtitles(CursorUtils.getSafeString("SUBTITLES", cursor))
                .setTvodProductCount(CursorUtils.getInt("TVOD_PRODUCT_COUNT", cursor, 0))
                .setVideoContentLocator(CursorUtils.getSafeString("VIDEO_CONTENT_LOCATOR", cursor))
                .setWatchlistId(CursorUtils.getSafeString("WATCHLIST_ID", cursor))
                .setYearOfProduction(CursorUtils.getSafeString("YEAR_OF_PRODUCTION", cursor))
                .setAdult(getFlag("IS_ADULT", cursor))
                .setBlackedOut(getFlag("BLACKED_OUT", cursor))
                .setHD(getFlag("IS_HD", cursor))
                .setHasReminder(getFlag("HAS_REMINDER", cursor))
                .setMySportsChannel(getFlag("STATION_IS_PPV_PACKAGES_AVAILABLE", cursor))
                .setOutOfCountry3GStreamingEnabled(getFlag("station_outOfCountry3GStreamingEnabled", cursor))
                .setOutOfHomeEnabled(getFlag("OUT_OF_HOME_ENABLED", cursor))
                .setStationReplayEntitled(getFlag("STATION_REPLAY_TV_ENTITLED", cursor))
                .setWifiOnlyEnabled(getFlag("WIFI_ONLY_ENABLED", cursor))
                .setVideoStream(CursorUtils.getSafeString("VIDEO_STREAM", cursor))
                .setLiveVideoStream(CursorUtils.getSafeString("LIVE_VIDEO_STREAM", cursor))
                .setStationPrePadding(CursorUtils.getInt("STATION_PRE_PADDING", cursor))
                .setStationPostPadding(CursorUtils.getInt("STATION_POST_PADDING", cursor))
                .setCpeId(CursorUtils.getSafeString("CPE_ID", cursor))
                .setVideoProtection(CursorUtils.getSafeString("VIDEO_PROTECTION", cursor))
                .setLiveVideoProtection(CursorUtils.getSafeString("LIVE_VIDEO_PROTECTION", cursor))
                .setListingIdAsString(CursorUtils.getSafeString("LISTING_ID_AS_STRING", cursor))
                .setListingCridImiId(CursorUtils.getSafeString("LISTING_CRID_IMI_ID", cursor))
                .setMediaItemIdAsString(CursorUtils.getSafeString("MEDIAITEM_ID_AS_STRING", cursor))
                .setLocalRecordingId(CursorUtils.getSafeString("LDVR_ID", cursor))
                .setNdvrRecordingId(CursorUtils.getSafeString("NDVR_RECORDING_ID", cursor))
                .setChannelVisible(getFlag("visible", cursor))
                .setReplayAvailable(getFlag("REPLAY_TV_AVAILABLE", cursor))
                .setActualStartTime(CursorUtils.getLong("ACTUAL_START_TIME", cursor))
                .setMediaType(MediaType.fromValue(CursorUtils.getSafeString("MEDIA_TYPE", cursor)))
                .setRelatedItemMediaType(MediaType.fromValue(CursorUtils.getSafeString("RELATED_ITEM_MEDIA_TYPE", cursor)))
                .setTitle(title == null ? "" : title)
                .setStartTime(startTime)
                .setEndTime(endTime)
                .setListingId(CursorUtils.getLong("LISTING_ID", cursor))
                .setItemIdAsString(listing ? listingId : mediaItemId)
                .setNdvrRecording(ndvrRecording)
                .setLdvrRecording(StringUtil.isNotEmpty(CursorUtils.getSafeString("LDVR_ID", cursor)))
                .setLive(listing && startTime <= now && now < endTime)
                .setPast(listing && endTime <= now)
                .setFuture(listing && startTime > now)
                .setStationRecordingPaddingInMillis(prePadding == null ? null : prePadding * 1000)
                .setTvodProductIds(StringUtil.isEmpty(productIds) ? null : Arrays.asList(productIds.split(",")))
                .setHasReplay(listing && listingReplayRule.displayReplayIcon(ndvrRecording,
                        getFlag("STATION_REPLAY_TV_ENTITLED", cursor),
                        getFlag("IS_REPEATABLE", cursor),
                        startTime,
                        endTime,
                        CursorUtils.getLong("STATION_REPLAY_AVAILABILITY", cursor),
                        CursorUtils.getLong("STATION_STARTOVER_AVAILABILITY", cursor),
                        CursorUtils.getLong("STATION_REPLAY_TV_VOSDAL_AVAILABILITY", cursor)));
    }

    /**
     * Missing, null and 0 give false; any other integer, negative ones included, gives true.
     */
    private static boolean getFlag(String column, Cursor cursor) {
        Integer value = CursorUtils.getSafeInt(column, cursor);
        return value != null && value != 0;
    }

    /**
     * Turns a missing or null column into 0 for the primitive properties and the time comparisons.
     */
    private static long getLong(String column, Cursor cursor) {
        Long value = CursorUtils.getSafeLong(column, cursor);
        return value == null ? 0L : value;
    }

    /**
     * Returns a builder holding all of this model's values; the recordings executable uses it to
     * add recordings to an already built model.
     */
    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * Non-nullable; builder() sets an empty Actions, and the details executables replace it
         * with actions built from the cursor's ActionDetails.
         */
        public abstract Builder setActions(IActions actions);

        public abstract Builder setAgeRating(@Nullable String ageRating);

        public abstract Builder setAiringDate(@Nullable String airingDate);

        public abstract Builder setAlternativeProviders(@Nullable String alternativeProviders);

        /**
         * fromCursor never reads audio tracks, so this stays the empty list from builder() unless
         * a caller sets it.
         */
        public abstract Builder setAudioTracksDescription(List<String> audioTracksDescription);

        public abstract Builder setAudioTracksMain(List<String> audioTracksMain);

        public abstract Builder setBackgroundUrl(@Nullable String backgroundUrl);

        public abstract Builder setBlackouts(@Nullable String blackouts);

        public abstract Builder setBoxArtImageUrl(@Nullable String boxArtImageUrl);

        public abstract Builder setBoxCoverImageUrl(@Nullable String boxCoverImageUrl);

        public abstract Builder setCast(@Nullable String cast);

        public abstract Builder setChannelLogo(@Nullable String channelLogo);

        public abstract Builder setChannelTitle(@Nullable String channelTitle);

        /**
         * Defaults to an empty ChromeCastSupports; the listing and media group details replace it
         * with the support read from their cursor.
         */
        public abstract Builder setChromeCastSupports(IChromeCastSupports chromeCastSupports);

        public abstract Builder setCurrentVodType(@Nullable String currentVodType);

        public abstract Builder setDescription(@Nullable String description);

        public abstract Builder setDirector(@Nullable String director);

        /**
         * Read with CursorUtils.getInt into a boxed value, so the duration can stay null.
         */
        public abstract Builder setDuration(@Nullable Integer duration);

        public abstract Builder setDurationAsMinutes(@Nullable String durationAsMinutes);

        public abstract Builder setDurationAsString(@Nullable String durationAsString);

        public abstract Builder setEpisodeIndicator(@Nullable String episodeIndicator);

        public abstract Builder setEpisodePosterImageUrl(@Nullable String episodePosterImageUrl);

        public abstract Builder setExpirationDate(@Nullable Long expirationDate);

        public abstract Builder setExternalAppName(@Nullable String externalAppName);

        public abstract Builder setExternalAppStreamUrl(@Nullable String externalAppStreamUrl);

        public abstract Builder setGenres(@Nullable String genres);

        public abstract Builder setHighResLandscapeProductionStillImageUrl(@Nullable String highResLandscapeProductionStillImageUrl);

        public abstract Builder setImageStreamUrl(@Nullable String imageStreamUrl);

        public abstract Builder setImageUrlLand(@Nullable String imageUrlLand);

        public abstract Builder setImageUrlPortrait(@Nullable String imageUrlPortrait);

        public abstract Builder setImdbRating(@Nullable String imdbRating);

        /**
         * fromCursor sets the listing id when the row has one and the media item id otherwise; the
         * media group details overwrite it with the group id.
         */
        public abstract Builder setItemIdAsString(@Nullable String itemIdAsString);

        /**
         * Unlike title, this can be null; both come from the same TITLE column.
         */
        public abstract Builder setItemTitle(@Nullable String itemTitle);

        /**
         * ListingDetailsWithRecordingsExecutable sets this after the details are built; fromCursor
         * leaves it null.
         */
        public abstract Builder setLegacyRecordingModelList(@Nullable List<IRecordingModel> legacyRecordingModelList);

        /**
         * The numeric LISTING_ID column, separate from the string id kept in listingIdAsString.
         */
        public abstract Builder setListingId(@Nullable Long listingId);

        public abstract Builder setLiveContentState(@Nullable String liveContentState);

        public abstract Builder setLiveVideoContentLocator(@Nullable String liveVideoContentLocator);

        public abstract Builder setMainGenre(@Nullable String mainGenre);

        /**
         * fromCursor reads this column as a long, 0 when absent, and casts it to int.
         */
        public abstract Builder setMaxDownloadsPerAsset(int maxDownloadsPerAsset);

        public abstract Builder setMediaGroupId(@Nullable String mediaGroupId);

        public abstract Builder setMediaGroupTitle(@Nullable String mediaGroupTitle);

        /**
         * fromCursor passes MediaType.fromValue of the MEDIA_TYPE text.
         */
        public abstract Builder setMediaType(@Nullable MediaType mediaType);

        public abstract Builder setMySportsPpvModel(@Nullable IMySportsPpvModel mySportsPpvModel);

        public abstract Builder setNdvrRecordingSummary(@Nullable INdvrRecordingSummary ndvrRecordingSummary);

        public abstract Builder setParentId(@Nullable String parentId);

        public abstract Builder setPoster(@Nullable String poster);

        public abstract Builder setProductIds(@Nullable String productIds);

        public abstract Builder setProgramId(@Nullable String programId);

        public abstract Builder setProviderId(@Nullable String providerId);

        public abstract Builder setRelatedId(@Nullable String relatedId);

        public abstract Builder setRelatedItemMediaType(@Nullable MediaType relatedItemMediaType);

        /**
         * Primitive, so fromCursor's getLong turns an absent column into 0.
         */
        public abstract Builder setRentalEntitlementEnd(long rentalEntitlementEnd);

        public abstract Builder setRootId(@Nullable String rootId);

        public abstract Builder setRootMediaGroupId(@Nullable String rootMediaGroupId);

        public abstract Builder setScreenGrab1ImageUrl(@Nullable String screenGrab1ImageUrl);

        public abstract Builder setSecondaryTitle(@Nullable String secondaryTitle);

        /**
         * Read as a long, cast to int, 0 when absent.
         */
        public abstract Builder setSeriesAmount(int seriesAmount);

        public abstract Builder setSeriesEpisodeNumber(long seriesEpisodeNumber);

        public abstract Builder setSeriesNumber(@Nullable Long seriesNumber);

        /**
         * fromCursor reads SHAREABLE_LINK, and the listing and media group details then overwrite
         * it with a link from ShareUtils.
         */
        public abstract Builder setShareableLink(@Nullable String shareableLink);

        public abstract Builder setStationId(@Nullable String stationId);

        public abstract Builder setStationReplayAvailability(@Nullable Long stationReplayAvailability);

        public abstract Builder setStationServiceId(@Nullable String stationServiceId);

        public abstract Builder setStationTitle(@Nullable String stationTitle);

        public abstract Builder setStillImage(@Nullable String stillImage);

        public abstract Builder setStillImageUrl(@Nullable String stillImageUrl);

        public abstract Builder setStudioName(@Nullable String studioName);

        public abstract Builder setSubGenre(@Nullable String subGenre);

        public abstract Builder setSubtitles(@Nullable String subtitles);

        public abstract Builder setThirdPartyModel(@Nullable IThirdPartyModel thirdPartyModel);

        /**
         * Non-null; fromCursor maps a null TITLE to "".
         */
        public abstract Builder setTitle(String title);

        public abstract Builder setTvodProductCount(@Nullable Integer tvodProductCount);

        /**
         * Null when the column is null or empty, otherwise the comma-split pieces in order;
         * Arrays.asList gives a fixed-size list.
         */
        public abstract Builder setTvodProductIds(@Nullable List<String> tvodProductIds);

        public abstract Builder setVideoContentLocator(@Nullable String videoContentLocator);

        public abstract Builder setWatchlistId(@Nullable String watchlistId);

        public abstract Builder setYearOfProduction(@Nullable String yearOfProduction);

        public abstract Builder setAdult(boolean adult);

        public abstract Builder setBlackedOut(boolean blackedOut);

        public abstract Builder setFuture(boolean future);

        public abstract Builder setHD(boolean hD);

        public abstract Builder setHasReminder(boolean hasReminder);

        /**
         * Live, past and future are set together in fromCursor from the server time; a row without
         * a listing id keeps all three false.
         */
        public abstract Builder setLive(boolean live);

        public abstract Builder setMySportsChannel(boolean mySportsChannel);

        public abstract Builder setOutOfCountry3GStreamingEnabled(boolean outOfCountry3GStreamingEnabled);

        public abstract Builder setOutOfHomeEnabled(boolean outOfHomeEnabled);

        public abstract Builder setPast(boolean past);

        public abstract Builder setStationReplayEntitled(boolean stationReplayEntitled);

        public abstract Builder setWifiOnlyEnabled(boolean wifiOnlyEnabled);

        public abstract Builder setVideoStream(@Nullable String videoStream);

        public abstract Builder setLiveVideoStream(@Nullable String liveVideoStream);

        public abstract Builder setStationPrePadding(@Nullable Integer stationPrePadding);

        public abstract Builder setStationPostPadding(@Nullable Integer stationPostPadding);

        public abstract Builder setCpeId(@Nullable String cpeId);

        /**
         * Derived from the pre-padding alone by multiplying by 1000, so the stored padding is in
         * seconds; null when the pre-padding is null.
         */
        public abstract Builder setStationRecordingPaddingInMillis(@Nullable Integer stationRecordingPaddingInMillis);

        public abstract Builder setVideoProtection(@Nullable String videoProtection);

        public abstract Builder setLiveVideoProtection(@Nullable String liveVideoProtection);

        public abstract Builder setListingIdAsString(@Nullable String listingIdAsString);

        public abstract Builder setListingCridImiId(@Nullable String listingCridImiId);

        public abstract Builder setMediaItemIdAsString(@Nullable String mediaItemIdAsString);

        public abstract Builder setLocalRecordingId(@Nullable String localRecordingId);

        public abstract Builder setNdvrRecordingId(@Nullable String ndvrRecordingId);

        public abstract Builder setNdvrRecording(boolean ndvrRecording);

        public abstract Builder setLdvrRecording(boolean ldvrRecording);

        public abstract Builder setChannelVisible(boolean channelVisible);

        /**
         * True only for listing rows where IListingReplayRule.displayReplayIcon agrees. The rule
         * is given the NDVR flag, the replay entitlement, repeatability, the times and the
         * station's three availability values.
         */
        public abstract Builder setHasReplay(boolean hasReplay);

        /**
         * Read directly from REPLAY_TV_AVAILABLE, independent of hasReplay.
         */
        public abstract Builder setReplayAvailable(boolean replayAvailable);

        /**
         * ListingDetailsExecutable sets this only when a bookmark was requested; it stays null if
         * the lookup failed.
         */
        public abstract Builder setBookmark(@Nullable IBookmark bookmark);

        /**
         * Null when the entitlement call threw or had no entry for the listing.
         */
        public abstract Builder setEntitlements(@Nullable IEntitlementsModel entitlements);

        /**
         * Kept separate from startTime and not used by the live, past or future flags.
         */
        public abstract Builder setActualStartTime(@Nullable Long actualStartTime);

        /**
         * The boxed setter AutoValue implements; it is non-nullable, so passing null throws.
         */
        public abstract Builder setStartTime(Long startTime);

        public abstract Builder setEndTime(Long endTime);

        /**
         * For callers that give the times as plain numbers.
         */
        public Builder setStartTime(long startTime) {
            // Boxes and delegates, so calls such as setStartTime(0L) in builder() land in the
            // abstract Long setter.
            return setStartTime(Long.valueOf(startTime));
        }

        /**
         * Boxes the end time the same way as the start time.
         */
        public Builder setEndTime(long endTime) {
            return setEndTime(Long.valueOf(endTime));
        }

        /**
         * Throws if a required property is missing; starting from builder() or fromCursor leaves
         * none missing.
         */
        public abstract TitleCardDetailsModel build();
    }
}

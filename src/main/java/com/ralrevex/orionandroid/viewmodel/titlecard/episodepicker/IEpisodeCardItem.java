/*
 * Describes one episode card as a flat set of ids, stream and protection values, image URLs,
 * timing, flags and composite models, and Impl fills them from a single cursor row.
 * getModelByCursor reads the row's columns into fields and derives the two replay flags. It then
 * builds the actions from the row plus the passed entitlements, matches a bookmark from the
 * supplied list, picks the watchlist id and returns itself for chaining. The other Impl methods
 * read those fields, apart from getItemIdAsString's fallback and a few fixed answers, so an Impl
 * carries data only after getModelByCursor or the two-id constructor has run.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import androidx.annotation.Nullable;

import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.extensions.CollectionExtension;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.IPlaybackRawData;
import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.tracking.utils.TimeRangeCheckerKt;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ActionDetails;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.Actions;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ChromeCastSupports;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ChromeCastSupportsDetails;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ThirdPartyModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;

import java.util.List;

public interface IEpisodeCardItem extends IPlaybackRawData {

    IActions getActions();

    /**
     * The raw string from the ALTERNATIVE_PROVIDERS column; it is not parsed here.
     */
    String getAlternativeProviders();

    @Override
    IBookmark getBookmark();

    String getBoxArtUrl();

    String getChannelId();

    IChromeCastSupports getChromeCastSupports();

    @Override
    Integer getDuration();

    /**
     * Null in Impl when the row had no episode number or had 0.
     */
    Long getEpisodeNumber();

    String getEpisodePoster();

    String getEpisodeStillUrl();

    String getImageUrlLand();

    String getImageUrlLandProductionStillUrl();

    @Nullable
    String getImageUrlPortrait();

    String getItemIdAsString();

    @Override
    String getListingIdAsString();

    String getMediaGroupTitle();

    @Override
    String getMediaItemIdAsString();

    MediaType getMediaType();

    String getNdvrRecordingStatus();

    String getPoster();

    String getProgramId();

    String getRecordingStatus();

    String getScreenGrab1Url();

    Long getSeriesNumber();

    @Override
    String getStationId();

    @Override
    Integer getStationPostPadding();

    String getStillUrl();

    String getStreamImageUrl();

    String getSubTitle();

    String getSynopsis();

    IThirdPartyModel getThirdPartyModel();

    @Override
    String getVideoProtection();

    @Override
    String getVideoStream();

    @Nullable
    String getWatchlistId();

    Boolean isAdult();

    Boolean isBlurredImage();

    @Override
    boolean isHasReplay();

    Boolean isLive();

    Boolean isTvShow();

    /**
     * Mutable holder whose fields stay null, 0 or false until getModelByCursor fills them; the
     * second constructor fills only the two ids.
     */
    class Impl implements IEpisodeCardItem {

        private IActions actions;
        private IBookmark bookmark;
        private IThirdPartyModel thirdPartyModel;
        private IChromeCastSupports chromeCastSupports;

        private String cpeId;
        private String channelId;
        private String localRecordingId;
        private String mediaItemIdAsString;
        private String listingIdAsString;
        private String programId;
        private String listingCridImiId;
        private String mediaGroupId;
        private String title;
        private String videoStream;
        private String videoProtection;
        private String liveVideoStream;
        private String liveVideoProtection;
        private String episodeStillUrl;
        private String poster;
        private String imageUrlPortrait;
        private String imageUrlLand;
        private String imageUrlLandProductionStillUrl;
        private String screenGrab1Url;
        private String boxArtUrl;
        private String stillUrl;
        private String subTitle;
        private String synopsis;
        private String mediaGroupTitle;
        private String episodePoster;
        private Long seriesNumber;
        private Long episodeNumber;
        private MediaType mediaType;
        /**
         * Read from NDVR_RECORDING_ID but not used by isNdvrRecording, which returns a fixed
         * false.
         */
        private String ndvrRecordingId;
        private String ndvrRecordingStatus;
        private String stationId;
        private String stationServiceId;
        private String streamImageUrl;
        private String watchlistId;
        private String recordingStatus;
        private String alternativeProviders;

        /**
         * Primitives, so the boxed getters such as getStartTime, getEndTime and getDuration never
         * return null and report 0 for values never read.
         */
        private long startTime;
        private long endTime;
        private long actualStartTime;
        private int duration;
        private int stationPrePadding;
        private int stationPostPadding;

        private boolean live;
        private boolean tvShow;
        private boolean hasReplay;
        private boolean blurredImage;
        private boolean replayAvailable;
        private boolean adult;
        private boolean stationStartoverEntitled;

        public Impl() {
        }

        /**
         * Sets only the two ids that getItemIdAsString chooses between; every other field keeps
         * its default.
         */
        public Impl(String mediaItemIdAsString, String listingIdAsString) {
            this.mediaItemIdAsString = mediaItemIdAsString;
            this.listingIdAsString = listingIdAsString;
        }

        @Override
        public IActions getActions() {
            return actions;
        }

        @Override
        public Long getActualStartTime() {
            return actualStartTime;
        }

        @Override
        public String getAlternativeProviders() {
            return alternativeProviders;
        }

        @Override
        public IBookmark getBookmark() {
            return bookmark;
        }

        @Override
        public String getBoxArtUrl() {
            return boxArtUrl;
        }

        @Override
        public String getChannelId() {
            return channelId;
        }

        @Override
        public IChromeCastSupports getChromeCastSupports() {
            return chromeCastSupports;
        }

        @Override
        public String getCpeId() {
            return cpeId;
        }

        @Override
        public Integer getDuration() {
            return duration;
        }

        @Override
        public Long getEndTime() {
            return endTime;
        }

        /**
         * Always null in Impl. The entitlements passed to getModelByCursor are used only while
         * building the actions and are not stored.
         */
        @Override
        public IEntitlementsModel getEntitlements() {
            return null;
        }

        @Override
        public Long getEpisodeNumber() {
            return episodeNumber;
        }

        @Override
        public String getEpisodePoster() {
            return episodePoster;
        }

        @Override
        public String getEpisodeStillUrl() {
            return episodeStillUrl;
        }

        @Override
        @Nullable
        public String getImageUrlLand() {
            return imageUrlLand;
        }

        @Override
        public String getImageUrlLandProductionStillUrl() {
            return imageUrlLandProductionStillUrl;
        }

        @Override
        @Nullable
        public String getImageUrlPortrait() {
            return imageUrlPortrait;
        }

        @Override
        public String getItemIdAsString() {
            // Prefers the listing id and falls back to the media item id. For example, listing ""
            // with media item "m1" gives "m1", and both empty gives null.
            if (!StringUtil.isEmpty(listingIdAsString)) {
                return listingIdAsString;
            } else if (!StringUtil.isEmpty(mediaItemIdAsString)) {
                return mediaItemIdAsString;
            }
            return null;
        }

        @Override
        public String getListingCridImiId() {
            return listingCridImiId;
        }

        @Override
        public String getListingIdAsString() {
            return listingIdAsString;
        }

        @Override
        public String getLiveVideoProtection() {
            return liveVideoProtection;
        }

        @Override
        public String getLiveVideoStream() {
            return liveVideoStream;
        }

        @Override
        public String getLocalRecordingId() {
            return localRecordingId;
        }

        @Override
        public String getMediaGroupId() {
            return mediaGroupId;
        }

        @Override
        public String getMediaGroupTitle() {
            return mediaGroupTitle;
        }

        @Override
        public String getMediaItemIdAsString() {
            return mediaItemIdAsString;
        }

        @Override
        public MediaType getMediaType() {
            return mediaType;
        }

        /**
         * Fills this instance from the cursor's current row and returns this. bookmarks may be
         * null or empty, in which case an empty bookmark is stored. itemType selects which id is
         * matched against the bookmarks, and listingReplayRule decides replayAvailable.
         */
        public IEpisodeCardItem getModelByCursor(CursorModel cursor, IEntitlementsModel entitlementsModel, List<IBookmark> bookmarks, int itemType, IListingReplayRule listingReplayRule) {
            this.thirdPartyModel = ThirdPartyModel.fromCursor(cursor);
            this.listingIdAsString = cursor.getString("LISTING_ID_AS_STRING");
            this.programId = cursor.getString("PROGRAM_ID");
            this.listingCridImiId = cursor.getString("LISTING_CRID_IMI_ID");
            this.channelId = cursor.getString("CHANNEL_ID");

            this.mediaItemIdAsString = cursor.getString("MEDIAITEM_ID_AS_STRING");
            this.mediaGroupId = cursor.getString("MEDIA_GROUP_ID");
            this.videoStream = cursor.getString("VIDEO_STREAM");
            this.liveVideoStream = cursor.getString("LIVE_VIDEO_STREAM");
            this.liveVideoProtection = cursor.getString("LIVE_VIDEO_PROTECTION");
            this.videoProtection = cursor.getString("VIDEO_PROTECTION");
            this.episodeStillUrl = cursor.getString("STILL_IMAGE");
            this.poster = cursor.getString("POSTER");
            this.episodePoster = cursor.getString("EPISODE_POSTER_URL");
            this.title = cursor.getString("TITLE");
            this.imageUrlPortrait = cursor.getString("IMAGE_URL_PORTRAIT");
            this.imageUrlLand = cursor.getString("IMAGE_URL_LAND");
            this.imageUrlLandProductionStillUrl = cursor.getString("IMAGE_URL_LAND_PRODUCTION_STILL_URL");
            this.screenGrab1Url = cursor.getString("IMAGE_URL_SCREEN_GRAB_1");
            this.boxArtUrl = cursor.getString("IMAGE_URL_BOX_ART");
            this.stillUrl = cursor.getString("IMAGE_URL_STILL");
            this.subTitle = cursor.getString("SECONDARY_TITLE");
            this.synopsis = cursor.getString("SYNOPSIS");
            this.mediaType = MediaType.fromValue(cursor.getString("MEDIA_TYPE"));
            this.seriesNumber = cursor.getLong("SERIES_NUMBER");

            // An episode number of 0 is treated the same as a missing one and stored as null. For
            // example, a row with SERIES_EPISODE_NUMBER 0 gives getEpisodeNumber() == null.
            Long number = cursor.getLong("SERIES_EPISODE_NUMBER");
            this.episodeNumber = (number == null || number.longValue() == 0) ? null : number;
            // The title column may be absent from the cursor, so its index is checked first, and
            // an empty string is stored instead of null when it is missing.
            this.mediaGroupTitle = cursor.getColumnIndex("MEDIA_GROUP_TITLE") != -1
                    ? CursorUtils.getString("MEDIA_GROUP_TITLE", cursor, "")
                    : "";

            this.startTime = cursor.getSafeLong("START_TIME");
            this.actualStartTime = cursor.getSafeLong("ACTUAL_START_TIME");
            this.endTime = cursor.getSafeLong("END_TIME");
            this.duration = cursor.getSafeInt("DURATION");
            this.stationPrePadding = cursor.getSafeInt("STATION_PRE_PADDING");
            this.stationPostPadding = cursor.getSafeInt("STATION_POST_PADDING");

            this.live = cursor.getBoolean("IS_LIVE");
            this.adult = cursor.getBoolean("IS_ADULT");

            this.streamImageUrl = cursor.getString("IMAGE_STREAM_URL");
            // hasReplay requires the row's REPLAY_TV_AVAILABLE flag and also that
            // TimeRangeCheckerKt.isPast accepts endTime. The raw flag is kept separately in
            // isReplayAvailable for the replay rule further down.
            this.hasReplay = cursor.getBoolean("REPLAY_TV_AVAILABLE") && TimeRangeCheckerKt.isPast(this.endTime);
            this.stationStartoverEntitled = cursor.getBoolean("STARTOVER_ENTITLED");
            boolean isReplayAvailable = cursor.getBoolean("REPLAY_TV_AVAILABLE");

            this.blurredImage = cursor.getBoolean("IS_BLURRED_IMAGE");
            this.tvShow = cursor.getBoolean("IS_TV_SHOW");
            this.stationId = CursorUtils.getSafeString("STATION_ID", cursor);
            this.alternativeProviders = CursorUtils.getSafeString("ALTERNATIVE_PROVIDERS", cursor);

            this.ndvrRecordingStatus = cursor.getString("recordingState");

            // The same chrome-cast object is stored and also handed to the action details, so
            // getChromeCastSupports and the actions share one instance.
            IChromeCastSupports chromeCastSupports = ChromeCastSupports.fromDetails(ChromeCastSupportsDetails.fromTitleCardCursor(cursor));
            this.chromeCastSupports = chromeCastSupports;

            this.localRecordingId = CursorUtils.getString("LDVR_ID", cursor);
            this.cpeId = CursorUtils.getString("CPE_ID", cursor);
            // Built only after mediaType, stationStartoverEntitled and ndvrRecordingStatus are
            // set, because they are fed in here. An empty recording status is replaced by
            // RecordingState.UNDEFINED's key for the actions only; the field itself keeps the raw
            // cursor value.
            this.actions = Actions.fromActionDetails(
                    ActionDetails
                            .fromCursor(cursor)
                            .setChromeCastSupports(chromeCastSupports)
                            .setMediaType(this.mediaType)
                            .setStationStartoverEntitled(this.stationStartoverEntitled)
                            .setRecordingStatus(StringUtil.isEmpty(this.ndvrRecordingStatus)
                                    ? RecordingState.UNDEFINED.getStringKey() : this.ndvrRecordingStatus)
                            .build(), entitlementsModel);

            this.stationServiceId = cursor.getAsString("STATION_SERVICE_ID");
            this.recordingStatus = CursorUtils.getSafeString("RECORDING_STATUS", cursor);

            // item type 0 is bookmarked by listing id (or CRID with virtual profiles), other types by media item id
            String bookmarkItemId;
            if (itemType == 0) {
                if (HorizonConfig.getInstance().isVirtualProfilesAvailable()) {
                    bookmarkItemId = listingCridImiId;
                } else {
                    bookmarkItemId = listingIdAsString;
                }
            } else {
                bookmarkItemId = this.mediaItemIdAsString;
            }

            // Takes the first bookmark whose item id equals bookmarkItemId. A null bookmarkItemId
            // matches nothing. With no match, or with a null or empty list, an empty bookmark from
            // BookmarkModel is stored, so getBookmark does not return null after this call.
            IBookmark foundBookmark = null;
            if (CollectionExtension.isNotEmpty(bookmarks)) {
                for (IBookmark iBookmark : bookmarks) {
                    if (iBookmark.getItemId().equals(bookmarkItemId)) {
                        foundBookmark = iBookmark;
                        break;
                    }
                }
            }
            this.bookmark = foundBookmark != null ? foundBookmark : BookmarkModel.getEmptyBookmarkBuilder().build();
            this.duration = cursor.getAsInt("DURATION");
            this.ndvrRecordingId = cursor.getAsString("NDVR_RECORDING_ID");

            String watchlistId;
            String listingRootMediaGroupId = cursor.getAsString("LISTING_ROOT_MEDIAGROUP_ID");
            // Prefers the listing's root media group id and falls back to mediaGroupId. For
            // example, root "" with group "g1" gives "g1"; the result can still be null when both
            // are missing.
            if (StringUtil.isNotEmpty(listingRootMediaGroupId)) {
                watchlistId = listingRootMediaGroupId;
            } else {
                watchlistId = this.mediaGroupId;
            }
            this.watchlistId = watchlistId;

            // The station's replay entitlement and availability windows are read only to feed
            // listingReplayRule. The rule also receives whether an nDVR recording id exists, the
            // raw replay flag, and the start and end times.
            boolean isReplayEntitled = CursorUtils.getBoolean("STATION_REPLAY_TV_ENTITLED", cursor);
            Long allowedReplayDays = CursorUtils.getLong("STATION_REPLAY_AVAILABILITY", cursor);
            Long allowedCatchUpHours = CursorUtils.getLong("STATION_STARTOVER_AVAILABILITY", cursor);
            Long allowedCatchUpHoursBySubscriptionPackage = CursorUtils.getLong("STATION_REPLAY_TV_VOSDAL_AVAILABILITY", cursor);
            this.replayAvailable = listingReplayRule.displayReplayIcon(
                    StringUtil.isNotEmpty(CursorUtils.getString("NDVR_RECORDING_ID", cursor)),
                    isReplayEntitled,
                    isReplayAvailable,
                    this.startTime,
                    this.endTime,
                    allowedReplayDays,
                    allowedCatchUpHours,
                    allowedCatchUpHoursBySubscriptionPackage
            );

            return this;
        }

        @Override
        public String getNdvrRecordingId() {
            return ndvrRecordingId;
        }

        @Override
        public String getNdvrRecordingStatus() {
            return ndvrRecordingStatus;
        }

        @Override
        public String getPoster() {
            return poster;
        }

        @Override
        public String getProgramId() {
            return programId;
        }

        @Override
        public String getRecordingStatus() {
            return recordingStatus;
        }

        @Override
        public String getScreenGrab1Url() {
            return screenGrab1Url;
        }

        @Override
        public Long getSeriesNumber() {
            return this.seriesNumber;
        }

        @Override
        public Long getStartTime() {
            return startTime;
        }

        @Override
        public String getStationId() {
            return stationId;
        }

        @Override
        public Integer getStationPostPadding() {
            return stationPostPadding;
        }

        @Override
        public Integer getStationPrePadding() {
            return stationPrePadding;
        }

        @Override
        public Integer getStationRecordingPaddingInMillis() {
            return this.stationPrePadding;
        }

        @Override
        public String getStationServiceId() {
            return stationServiceId;
        }

        @Override
        public String getStillUrl() {
            return this.stillUrl;
        }

        @Override
        public String getStreamImageUrl() {
            return streamImageUrl;
        }

        @Override
        public String getSubTitle() {
            return subTitle;
        }

        @Override
        public String getSynopsis() {
            return synopsis;
        }

        @Override
        public IThirdPartyModel getThirdPartyModel() {
            return thirdPartyModel;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public String getVideoProtection() {
            return videoProtection;
        }

        @Override
        public String getVideoStream() {
            return videoStream;
        }

        @Override
        @Nullable
        public String getWatchlistId() {
            return watchlistId;
        }

        @Override
        public Boolean isAdult() {
            return adult;
        }

        @Override
        public Boolean isBlurredImage() {
            return this.blurredImage;
        }

        /**
         * Fixed answer in Impl: the channel is always reported as visible, whatever the cursor
         * held.
         */
        @Override
        public boolean isChannelVisible() {
            return true;
        }

        /**
         * Differs from isReplayAvailable: this is the cursor flag combined with the end-time
         * check, not the result of the replay rule.
         */
        @Override
        public boolean isHasReplay() {
            return hasReplay;
        }

        /**
         * Fixed false, whatever the cursor held for LDVR_ID.
         */
        @Override
        public boolean isLdvrRecording() {
            return false;
        }

        @Override
        public Boolean isLive() {
            return live;
        }

        /**
         * Fixed false even when ndvrRecordingId and ndvrRecordingStatus were filled from the
         * cursor.
         */
        @Override
        public boolean isNdvrRecording() {
            return false;
        }

        /**
         * The result of listingReplayRule.displayReplayIcon from the last getModelByCursor call;
         * false before that call.
         */
        @Override
        public boolean isReplayAvailable() {
            return replayAvailable;
        }

        @Override
        public Boolean isTvShow() {
            return tvShow;
        }

    }
}

/*
 * Turns one title card cursor row into an immutable ActionDetails model that the action resolvers
 * read. builder() sets every default, and fromCursor() lays cursor columns and a few derived
 * values over those defaults. fromCursor() returns the builder before build(), so callers can
 * still set recording or DVR fields. getEmptyModel() hands out one shared instance built from the
 * defaults alone.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IActionDetails;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.RecordingRestrictionModel;
import com.ralrevex.orionandroid.model.cq.Mappings;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.model.model.VodType;
import com.ralrevex.orionandroid.model.recordings.RecordingResolution;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;

/**
 * Immutable AutoValue model of the inputs used to decide title card actions. Instances come only
 * from the builder, so every property not read from a cursor takes the defaults set in builder().
 */
// ActionDetailsValue stands beside it as source in the form of AutoValue's classes, so the processor is not run on it.
public abstract class ActionDetails implements IActionDetails {

    /**
     * Built once when the class loads, from builder() defaults only, so every call to
     * getEmptyModel() returns this same instance.
     */
    private static final ActionDetails emptyModel = ActionDetails.builder().build();

    /**
     * Sets defaults for the values the resolvers test: times and start-over availability of -1,
     * flags false, an undefined recording status, OTHER media type, NULL VOD type, default
     * Chromecast support, and a restriction model with no block and no resolution.
     * Replay-on-mobile starts as Boolean.FALSE, though fromCursor may set it to null. Identifiers,
     * streams, blackouts and DVR fields get no default here.
     */
    public static Builder builder() {
        return new ActionDetailsValue.ActionDetailsValueBuilder()
                .setStartTime(-1)
                .setEndTime(-1)
                .setDayPassExpired(false)
                .setMySportsChannel(false)
                .setReplayAvailable(false)
                .setReplayTvDisabledOnMobileClient(false)
                .setReplayEnabledOnMobileClient(Boolean.FALSE)
                .setAdult(false)
                .setStationStartoverEntitled(false)
                .setStationReplayEntitled(false)
                .setRecordingStatus(RecordingState.UNDEFINED.getStringKey())
                .setMediaType(MediaType.OTHER)
                .setThirdPartyChannel(false)
                .setVodType(VodType.NULL)
                .setChromeCastSupports(ChromeCastSupports.builder().build())
                .setStationStartOverAvailability(-1)
                .setRecordingRestrictionModel(new RecordingRestrictionModel(false, false, null))
                .setRentContentAvailable(false);
    }

    /**
     * Starts from builder(), so any property not set below keeps its default. The builder is
     * returned unbuilt, which leaves recording status, DVR fields, day pass and Chromecast support
     * for the caller to set.
     */
    public static Builder fromCursor(CursorModel cursor) {
        // A third-party channel is only recognised when the global config has mappings with a
        // non-empty app map. With null mappings or an empty map, the flag below is false whatever
        // the row holds.
        Mappings mappings = HorizonConfig.getInstance().getMappings();
        boolean isMappingsEmpty = mappings == null || mappings.getAppMap().isEmpty();
        // These two flags and the parsed resolution feed the RecordingRestrictionModel set further
        // down.
        boolean isRestricted = CursorUtils.getBoolean("RESTRICTED", cursor);
        boolean isBalBlocked = CursorUtils.getBoolean("CHANNEL_BASED_AUTHORIZATION", cursor);
        RecordingResolution resolution = RecordingResolution.parseString(CursorUtils.getString("RESOLUTION", cursor));
        // Replay-on-mobile is kept three-state: null when the column is missing (index -1) or
        // holds SQL NULL, otherwise the stored boolean. The -1 test comes first, so isNull is
        // never called with a missing index.
        int indexOfReplay = cursor.getColumnIndex("REPLAY_ENABLED_ON_MOBILE_CLIENT");
        Boolean replayEnabledOnMobileVersion = indexOfReplay == -1 || cursor.isNull(indexOfReplay) ? null :
                cursor.getBoolean(indexOfReplay);
        // Start and end times use Long.MIN_VALUE as their fallback, not the -1 of builder(). The
        // third-party flag also needs the external-app flag plus a non-null app name and stream
        // URL. Rent is available when the TVOD product count is above zero: 0 gives false, 2 gives
        // true.
        return builder()
                .setBlackouts(CursorUtils.getString("BLACKOUTS", cursor))
                .setListingId(CursorUtils.getString("LISTING_ID_AS_STRING", cursor))
                .setListingCridId(CursorUtils.getString("LISTING_CRID_IMI_ID", cursor))
                .setStationServiceId(CursorUtils.getString("STATION_SERVICE_ID", cursor))
                .setMediaItemId(CursorUtils.getString("MEDIAITEM_ID_AS_STRING", cursor))
                .setRootId(CursorUtils.getString("ROOT_ID", cursor))
                .setVideoStream(CursorUtils.getString("VIDEO_STREAM", cursor))
                .setLiveVideoStream(CursorUtils.getString("LIVE_VIDEO_STREAM", cursor))
                .setMediaType(MediaType.fromValue(CursorUtils.getString("MEDIA_TYPE", cursor)))
                .setReplayAvailable(CursorUtils.getBoolean("REPLAY_TV_AVAILABLE", cursor))
                .setReplayEnabledOnMobileClient(replayEnabledOnMobileVersion)
                .setReplayTvDisabledOnMobileClient(CursorUtils.getBoolean("REPLAY_TV_DISABLED_ON_MOBILE_CLIENT", cursor))
                .setStartTime(CursorUtils.getLong("START_TIME", cursor, Long.MIN_VALUE))
                .setAdult(CursorUtils.getBoolean("IS_ADULT", cursor))
                .setEndTime(CursorUtils.getLong("END_TIME", cursor, Long.MIN_VALUE))
                .setStationStartoverEntitled(cursor.getAsBoolean("startoverEntitled"))
                .setStationReplayEntitled(cursor.getAsBoolean("STATION_REPLAY_TV_ENTITLED"))
                .setMySportsChannel(cursor.getAsBoolean("STATION_IS_PPV_PACKAGES_AVAILABLE"))
                .setStationStartOverAvailability(CursorUtils.getLong("STATION_STARTOVER_AVAILABILITY", cursor, -1))
                .setThirdPartyChannel(!isMappingsEmpty
                        && CursorUtils.getBoolean("station_isStreamedViaExternalApp", cursor)
                        && CursorUtils.getString("CHANNEL_EXTERNAL_APP_NAME", cursor) != null
                        && CursorUtils.getString("CHANNEL_EXTERNAL_APP_STREAM_URL", cursor) != null)
                .setVodType(VodType.fromValue(cursor.getString("CURRENT_VOD_TYPE")))
                .setRecordingRestrictionModel(new RecordingRestrictionModel(isBalBlocked, isRestricted, resolution))
                .setRentContentAvailable(cursor.getSafeInt("TVOD_PRODUCT_COUNT") > 0);
    }

    /**
     * Returns the shared defaults-only instance, not a new one.
     */
    public static ActionDetails getEmptyModel() {
        return emptyModel;
    }

    /**
     * The ActionDetailsValue builder implements these setters. dvrType, dvrSource,
     * setLdvrRecordingId and setNdvrRecordingId are set neither in builder() nor in fromCursor().
     */
    public static abstract class Builder {
        public abstract ActionDetails build();

        public abstract Builder setDvrType(String dvrType);

        public abstract Builder setDvrSource(String dvrSource);

        public abstract Builder setRecordingStatus(String recordingStatus);

        public abstract Builder setMediaItemId(String mediaItemId);

        public abstract Builder setStationServiceId(String stationServiceId);

        public abstract Builder setListingCridId(String listingCridId);

        public abstract Builder setReplayAvailable(boolean replayAvailable);

        public abstract Builder setStartTime(long startTime);

        public abstract Builder setEndTime(long endTime);

        public abstract Builder setVideoStream(String videoStream);

        public abstract Builder setMediaType(MediaType mediaType);

        public abstract Builder setThirdPartyChannel(boolean isThirdParty);

        public abstract Builder setVodType(VodType vodType);

        public abstract Builder setMySportsChannel(boolean isMySportsChannel);

        public abstract Builder setRootId(String rootId);

        public abstract Builder setStationStartOverAvailability(long number);

        public abstract Builder setAdult(boolean isAdult);

        public abstract Builder setListingId(String id);

        public abstract Builder setDayPassExpired(boolean dayPassExpired);

        public abstract Builder setRecordingRestrictionModel(RecordingRestrictionModel recordingRestrictionModel);

        public abstract Builder setBlackouts(String blackouts);

        public abstract Builder setStationStartoverEntitled(boolean startoverEntitled);

        public abstract Builder setStationReplayEntitled(boolean replayEntitled);

        public abstract Builder setReplayEnabledOnMobileClient(Boolean replayEnabledOnMobileClient);

        public abstract Builder setReplayTvDisabledOnMobileClient(boolean replayTvDisabledOnMobileClient);

        public abstract Builder setChromeCastSupports(IChromeCastSupports chromeCastSupports);

        public abstract Builder setLiveVideoStream(String liveStream);

        public abstract Builder setRentContentAvailable(boolean rentContentAvailable);

        public abstract Builder setLdvrRecordingId(String id);

        public abstract Builder setNdvrRecordingId(String id);
    }
}

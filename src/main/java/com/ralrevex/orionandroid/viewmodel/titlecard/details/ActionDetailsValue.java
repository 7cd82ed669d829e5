/*
 * Holds one immutable set of title-card action details: content identifiers, stream references,
 * recording data, time values and entitlement flags. The nested builder gathers values through
 * chained setters, and build() checks that every required value was supplied before passing them
 * all positionally to the private constructor, so setters must be called before build(). Once
 * built, the instance is only read through the getters, and equals, hashCode and toString all walk
 * the same fields in the same order. Equality is checked against any ActionDetails through its
 * getters, so it does not depend on the concrete class of the other object.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.RecordingRestrictionModel;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.model.model.VodType;

/**
 * Package-private and final, with a private constructor, so outside this file new instances come
 * only from ActionDetailsValueBuilder.build(); every field is final, so an instance never changes
 * after construction.
 */
final class ActionDetailsValue extends ActionDetails {
    /**
     * Nullable: the builder may leave it unset, and equals, hashCode and toString all treat null
     * as a legal value.
     */
    private final String blackouts;
    /**
     * Never null in a built instance: the setter throws on null and build() refuses to run while
     * it is unset, so equals and hashCode dereference it directly.
     */
    private final IChromeCastSupports chromeCastSupports;
    private final String dvrSource;
    private final String dvrType;
    /**
     * Required primitive; build() throws if setEndTime was never called, so a default of zero
     * cannot slip in silently.
     */
    private final long endTime;
    private final String ldvrRecordingId;
    private final String listingCridId;
    private final String listingId;
    private final String liveVideoStream;
    private final String mediaItemId;
    private final MediaType mediaType;
    private final String ndvrRecordingId;
    private final RecordingRestrictionModel recordingRestrictionModel;
    /**
     * Required and non-null although unannotated: setRecordingStatus rejects null and build()
     * rejects an unset value, which equals, hashCode and toString depend on.
     */
    private final String recordingStatus;
    /**
     * Boxed on purpose to keep three states: null, true and false stay distinct in equals and hash
     * differently, unlike the primitive replay flags next to it.
     */
    private final Boolean replayEnabledOnMobileClient;
    private final String rootId;
    private final long startTime;
    private final String stationServiceId;
    /**
     * Required long like startTime and endTime; it takes part in equals and hashCode the same way.
     */
    private final long stationStartOverAvailability;
    private final String videoStream;
    /**
     * Required and non-null; equals and hashCode call methods on it without a null check.
     */
    private final VodType vodType;
    /**
     * All boolean flags from here down are required by build(); the builder stores them boxed only
     * so it can tell "never set" from false.
     */
    private final boolean adult;
    private final boolean dayPassExpired;
    private final boolean mySportsChannel;
    private final boolean thirdPartyChannel;
    private final boolean rentContentAvailable;
    private final boolean replayAvailable;
    private final boolean replayTvDisabledOnMobileClient;
    private final boolean stationReplayEntitled;
    private final boolean stationStartoverEntitled;

    /**
     * The parameter order differs from the field declaration order, and the builder passes
     * arguments purely by position, so when adding or moving a field the constructor, build(),
     * equals, hashCode and toString must be kept in step. No null checks happen here; they are
     * done by the builder beforehand.
     */
    private ActionDetailsValue(@Nullable String mediaItemId,
                       @Nullable String listingId,
                       @Nullable String ndvrRecordingId,
                       @Nullable String stationServiceId,
                       @Nullable String listingCridId,
                       @Nullable String videoStream,
                       @Nullable String liveVideoStream,
                       @Nullable String dvrSource,
                       @Nullable String dvrType,
                       @Nullable String blackouts,
                       String recordingStatus,
                       VodType vodType,
                       @Nullable MediaType mediaType,
                       IChromeCastSupports chromeCastSupports,
                       @Nullable String ldvrRecordingId,
                       RecordingRestrictionModel recordingRestrictionModel,
                       @Nullable String rootId,
                       long startTime,
                       long endTime,
                       long stationStartOverAvailability,
                       boolean replayAvailable,
                       boolean replayTvDisabledOnMobileClient,
                       @Nullable Boolean replayEnabledOnMobileClient,
                       boolean adult,
                       boolean stationStartoverEntitled,
                       boolean stationReplayEntitled,
                       boolean dayPassExpired,
                       boolean mySportsChannel,
                       boolean thirdPartyChannel,
                       boolean rentContentAvailable) {
        // Plain assignments with no copying or validation; the strings and enums are immutable,
        // while the other objects are stored as the same references the builder held.
        this.mediaItemId = mediaItemId;
        this.listingId = listingId;
        this.ndvrRecordingId = ndvrRecordingId;
        this.stationServiceId = stationServiceId;
        this.listingCridId = listingCridId;
        this.videoStream = videoStream;
        this.liveVideoStream = liveVideoStream;
        this.dvrSource = dvrSource;
        this.dvrType = dvrType;
        this.blackouts = blackouts;
        this.recordingStatus = recordingStatus;
        this.vodType = vodType;
        this.mediaType = mediaType;
        this.chromeCastSupports = chromeCastSupports;
        this.ldvrRecordingId = ldvrRecordingId;
        this.recordingRestrictionModel = recordingRestrictionModel;
        this.rootId = rootId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.stationStartOverAvailability = stationStartOverAvailability;
        this.replayAvailable = replayAvailable;
        this.replayTvDisabledOnMobileClient = replayTvDisabledOnMobileClient;
        this.replayEnabledOnMobileClient = replayEnabledOnMobileClient;
        this.adult = adult;
        this.stationStartoverEntitled = stationStartoverEntitled;
        this.stationReplayEntitled = stationReplayEntitled;
        this.dayPassExpired = dayPassExpired;
        this.mySportsChannel = mySportsChannel;
        this.thirdPartyChannel = thirdPartyChannel;
        this.rentContentAvailable = rentContentAvailable;
    }

    @Override
    @Nullable
    public final String getBlackouts() {
        return blackouts;
    }

    @Override
    @NonNull
    public final IChromeCastSupports getChromeCastSupports() {
        return chromeCastSupports;
    }

    @Override
    @Nullable
    public final String getDvrSource() {
        return dvrSource;
    }

    @Override
    @Nullable
    public final String getDvrType() {
        return dvrType;
    }

    @Override
    public final long getEndTime() {
        return endTime;
    }

    @Override
    @Nullable
    public final String getLdvrRecordingId() {
        return ldvrRecordingId;
    }

    @Override
    @Nullable
    public final String getListingCridId() {
        return listingCridId;
    }

    @Override
    @Nullable
    public final String getListingId() {
        return listingId;
    }

    @Override
    @Nullable
    public final String getLiveVideoStream() {
        return liveVideoStream;
    }

    @Override
    @Nullable
    public final String getMediaItemId() {
        return mediaItemId;
    }

    @Override
    @Nullable
    public final MediaType getMediaType() {
        return mediaType;
    }

    @Override
    @Nullable
    public final String getNdvrRecordingId() {
        return ndvrRecordingId;
    }

    /**
     * Like getChromeCastSupports, non-null is guaranteed by setRecordingRestrictionModel and
     * build().
     */
    @Override
    @NonNull
    public final RecordingRestrictionModel getRecordingRestrictionModel() {
        return recordingRestrictionModel;
    }

    /**
     * Returns a value that is never null even without an annotation, because of the builder's
     * checks.
     */
    @Override
    public final String getRecordingStatus() {
        return recordingStatus;
    }

    /**
     * Callers must handle null separately from false, since null is a valid stored value here.
     */
    @Override
    @Nullable
    public final Boolean getReplayEnabledOnMobileClient() {
        return replayEnabledOnMobileClient;
    }

    @Override
    @Nullable
    public final String getRootId() {
        return rootId;
    }

    @Override
    public final long getStartTime() {
        return startTime;
    }

    @Override
    @Nullable
    public final String getStationServiceId() {
        return stationServiceId;
    }

    @Override
    public final long getStationStartOverAvailability() {
        return stationStartOverAvailability;
    }

    @Override
    @Nullable
    public final String getVideoStream() {
        return videoStream;
    }

    @Override
    public final VodType getVodType() {
        return vodType;
    }

    @Override
    public final boolean isAdult() {
        return adult;
    }

    @Override
    public final boolean isDayPassExpired() {
        return dayPassExpired;
    }

    @Override
    public final boolean isMySportsChannel() {
        return mySportsChannel;
    }

    @Override
    public final boolean isRentContentAvailable() {
        return rentContentAvailable;
    }

    @Override
    public final boolean isReplayAvailable() {
        return replayAvailable;
    }

    @Override
    public final boolean isReplayTvDisabledOnMobileClient() {
        return replayTvDisabledOnMobileClient;
    }

    @Override
    public final boolean isStationReplayEntitled() {
        return stationReplayEntitled;
    }

    @Override
    public final boolean isStationStartoverEntitled() {
        return stationStartoverEntitled;
    }

    @Override
    public final boolean isThirdPartyChannel() {
        return thirdPartyChannel;
    }

    /**
     * Compares field by field in the same order that hashCode mixes them; it stops at the first
     * mismatch, so cheap checks do not decide the order, the field order does.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any ActionDetails, not only ActionDetailsValue, and reads the other side through
        // its getters; another implementation with identical values therefore compares equal, and
        // a null argument fails this instanceof check.
        if (obj instanceof ActionDetails) {
            ActionDetails actionDetails = (ActionDetails) obj;
            // Each nullable field uses the null-safe pattern: two nulls match, and one null
            // against a non-null value fails without throwing.
            if (mediaItemId == null ? actionDetails.getMediaItemId() == null : mediaItemId.equals(actionDetails.getMediaItemId())) {
                if (listingId == null ? actionDetails.getListingId() == null : listingId.equals(actionDetails.getListingId())) {
                    if (ndvrRecordingId == null ? actionDetails.getNdvrRecordingId() == null : ndvrRecordingId.equals(actionDetails.getNdvrRecordingId())) {
                        if (stationServiceId == null ? actionDetails.getStationServiceId() == null : stationServiceId.equals(actionDetails.getStationServiceId())) {
                            if (listingCridId == null ? actionDetails.getListingCridId() == null : listingCridId.equals(actionDetails.getListingCridId())) {
                                if (videoStream == null ? actionDetails.getVideoStream() == null : videoStream.equals(actionDetails.getVideoStream())) {
                                    if (liveVideoStream == null ? actionDetails.getLiveVideoStream() == null : liveVideoStream.equals(actionDetails.getLiveVideoStream())) {
                                        if (dvrSource == null ? actionDetails.getDvrSource() == null : dvrSource.equals(actionDetails.getDvrSource())) {
                                            if (dvrType == null ? actionDetails.getDvrType() == null : dvrType.equals(actionDetails.getDvrType())) {
                                                // recordingStatus and vodType are compared with a
                                                // direct equals call because the builder guarantees
                                                // they are never null on this side.
                                                if ((blackouts == null ? actionDetails.getBlackouts() == null : blackouts.equals(actionDetails.getBlackouts())) && recordingStatus.equals(actionDetails.getRecordingStatus()) && vodType.equals(actionDetails.getVodType())) {
                                                    if ((mediaType == null ? actionDetails.getMediaType() == null : mediaType.equals(actionDetails.getMediaType())) && chromeCastSupports.equals(actionDetails.getChromeCastSupports())) {
                                                        if ((ldvrRecordingId == null ? actionDetails.getLdvrRecordingId() == null : ldvrRecordingId.equals(actionDetails.getLdvrRecordingId())) && recordingRestrictionModel.equals(actionDetails.getRecordingRestrictionModel())) {
                                                            // The long and boolean fields are compared with ==,
                                                            // so times must match exactly, with no tolerance.
                                                            if ((rootId == null ? actionDetails.getRootId() == null : rootId.equals(actionDetails.getRootId())) && startTime == actionDetails.getStartTime() && endTime == actionDetails.getEndTime() && stationStartOverAvailability == actionDetails.getStationStartOverAvailability() && replayAvailable == actionDetails.isReplayAvailable() && replayTvDisabledOnMobileClient == actionDetails.isReplayTvDisabledOnMobileClient()) {
                                                                // The boxed flag is compared with equals, so null
                                                                // equals only null, and Boolean.TRUE equals true
                                                                // returned by the other getter.
                                                                if ((replayEnabledOnMobileClient == null ? actionDetails.getReplayEnabledOnMobileClient() == null : replayEnabledOnMobileClient.equals(actionDetails.getReplayEnabledOnMobileClient())) && adult == actionDetails.isAdult() && stationStartoverEntitled == actionDetails.isStationStartoverEntitled() && stationReplayEntitled == actionDetails.isStationReplayEntitled() && dayPassExpired == actionDetails.isDayPassExpired() && mySportsChannel == actionDetails.isMySportsChannel()) {
                                                                    if (thirdPartyChannel == actionDetails.isThirdPartyChannel() && rentContentAvailable == actionDetails.isRentContentAvailable()) {
                                                                        return true;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when the other object is an ActionDetails but at least one field differs.
            return false;
        }
        // Reached for null and for objects that are not ActionDetails.
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from the first field's hash (0 when null) XORed with 1000003 and multiplied by
        // 1000003; each following line XORs in the next field and multiplies again, letting int
        // overflow wrap. For example, a null mediaItemId gives (0 ^ 1000003) * 1000003 as the
        // seed.
        int hashCode = ((mediaItemId == null ? 0 : mediaItemId.hashCode()) ^ 1000003) * 1000003;
        hashCode = (hashCode ^ (listingId == null ? 0 : listingId.hashCode())) * 1000003;
        hashCode = (hashCode ^ (ndvrRecordingId == null ? 0 : ndvrRecordingId.hashCode())) * 1000003;
        hashCode = (hashCode ^ (stationServiceId == null ? 0 : stationServiceId.hashCode())) * 1000003;
        hashCode = (hashCode ^ (listingCridId == null ? 0 : listingCridId.hashCode())) * 1000003;
        hashCode = (hashCode ^ (videoStream == null ? 0 : videoStream.hashCode())) * 1000003;
        hashCode = (hashCode ^ (liveVideoStream == null ? 0 : liveVideoStream.hashCode())) * 1000003;
        hashCode = (hashCode ^ (dvrSource == null ? 0 : dvrSource.hashCode())) * 1000003;
        hashCode = (hashCode ^ (dvrType == null ? 0 : dvrType.hashCode())) * 1000003;
        hashCode = (hashCode ^ (blackouts == null ? 0 : blackouts.hashCode())) * 1000003;
        // Non-null fields are hashed without a null check; this is sound only because build()
        // guarantees them.
        hashCode = (hashCode ^ recordingStatus.hashCode()) * 1000003;
        hashCode = (hashCode ^ vodType.hashCode()) * 1000003;
        hashCode = (hashCode ^ (mediaType == null ? 0 : mediaType.hashCode())) * 1000003;
        hashCode = (hashCode ^ chromeCastSupports.hashCode()) * 1000003;
        hashCode = (hashCode ^ (ldvrRecordingId == null ? 0 : ldvrRecordingId.hashCode())) * 1000003;
        hashCode = (hashCode ^ recordingRestrictionModel.hashCode()) * 1000003;
        hashCode = (hashCode ^ (rootId == null ? 0 : rootId.hashCode())) * 1000003;
        // Folds the 64-bit value into 32 bits by XORing its high half into its low half. For
        // example, startTime = 1L << 32 becomes (1L << 32) ^ 1, whose int cast is 1, so high-order
        // bits still affect the hash.
        hashCode = (hashCode ^ (int) (startTime ^ (startTime >>> 32))) * 1000003;
        hashCode = (hashCode ^ (int) (endTime ^ (endTime >>> 32))) * 1000003;
        hashCode = (hashCode ^ (int) (stationStartOverAvailability ^ (stationStartOverAvailability >>> 32))) * 1000003;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so a primitive
        // flag hashes as if it were boxed.
        hashCode = (hashCode ^ (replayAvailable ? 1231 : 1237)) * 1000003;
        hashCode = (hashCode ^ (replayTvDisabledOnMobileClient ? 1231 : 1237)) * 1000003;
        // A non-null Boolean hashes to 1231 or 1237 and null hashes to 0, so all three states give
        // different contributions.
        hashCode = (hashCode ^ (replayEnabledOnMobileClient == null ? 0 : replayEnabledOnMobileClient.hashCode())) * 1000003;
        hashCode = (hashCode ^ (adult ? 1231 : 1237)) * 1000003;
        hashCode = (hashCode ^ (stationStartoverEntitled ? 1231 : 1237)) * 1000003;
        hashCode = (hashCode ^ (stationReplayEntitled ? 1231 : 1237)) * 1000003;
        hashCode = (hashCode ^ (dayPassExpired ? 1231 : 1237)) * 1000003;
        hashCode = (hashCode ^ (mySportsChannel ? 1231 : 1237)) * 1000003;
        hashCode = (hashCode ^ (thirdPartyChannel ? 1231 : 1237)) * 1000003;
        // The last field is XORed in without a final multiplication; any field added later must go
        // before this line and keep equals in the same order.
        return hashCode ^ (rentContentAvailable ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        // Uses the prefix "ActionDetails{" rather than the concrete class name; null fields print
        // as "null", and nested objects print through their own toString.
        return "ActionDetails{mediaItemId=" + mediaItemId + ", listingId=" + listingId + ", ndvrRecordingId=" + ndvrRecordingId + ", stationServiceId=" + stationServiceId + ", listingCridId=" + listingCridId + ", videoStream=" + videoStream + ", liveVideoStream=" + liveVideoStream + ", dvrSource=" + dvrSource + ", dvrType=" + dvrType + ", blackouts=" + blackouts + ", recordingStatus=" + recordingStatus + ", vodType=" + vodType + ", mediaType=" + mediaType + ", chromeCastSupports=" + chromeCastSupports + ", ldvrRecordingId=" + ldvrRecordingId + ", recordingRestrictionModel=" + recordingRestrictionModel + ", rootId=" + rootId + ", startTime=" + startTime + ", endTime=" + endTime + ", stationStartOverAvailability=" + stationStartOverAvailability + ", replayAvailable=" + replayAvailable + ", replayTvDisabledOnMobileClient=" + replayTvDisabledOnMobileClient + ", replayEnabledOnMobileClient=" + replayEnabledOnMobileClient + ", adult=" + adult + ", stationStartoverEntitled=" + stationStartoverEntitled + ", stationReplayEntitled=" + stationReplayEntitled + ", dayPassExpired=" + dayPassExpired + ", mySportsChannel=" + mySportsChannel + ", thirdPartyChannel=" + thirdPartyChannel + ", rentContentAvailable=" + rentContentAvailable + "}";
    }

    /**
     * Mutable collector for a single ActionDetailsValue. Every field is a reference type,
     * including the boxed Boolean and Long, so null can mean "never set"; that is how build()
     * detects missing required values. Setters return this so that calls can be chained.
     */
    static final class ActionDetailsValueBuilder extends Builder {
        private Boolean adult;
        private String blackouts;
        private IChromeCastSupports chromeCastSupports;
        private Boolean dayPassExpired;
        private String dvrSource;
        private String dvrType;
        private Long endTime;
        private String ldvrRecordingId;
        private String listingCridId;
        private String listingId;
        private String liveVideoStream;
        private String mediaItemId;
        private MediaType mediaType;
        private String ndvrRecordingId;
        private RecordingRestrictionModel recordingRestrictionModel;
        private String recordingStatus;
        private Boolean replayAvailable;
        private Boolean replayEnabledOnMobileClient;
        private Boolean replayTvDisabledOnMobileClient;
        private String rootId;
        private Long startTime;
        private Boolean stationReplayEntitled;
        private String stationServiceId;
        private Long stationStartOverAvailability;
        private Boolean stationStartoverEntitled;
        private String videoStream;
        private VodType vodType;
        private Boolean mySportsChannel;
        private Boolean thirdPartyChannel;
        private Boolean rentContentAvailable;

        @Override
        public final ActionDetails build() {
            // collects the names of all required properties that were not set
            String missing = "";
            // Each missing name is appended with a leading space. For example, if only vodType and
            // startTime were never set, the message becomes "Missing required properties: vodType
            // startTime".
            if (recordingStatus == null) {
                missing = missing + " recordingStatus";
            }
            if (vodType == null) {
                missing = missing + " vodType";
            }
            if (chromeCastSupports == null) {
                missing = missing + " chromeCastSupports";
            }
            if (recordingRestrictionModel == null) {
                missing = missing + " recordingRestrictionModel";
            }
            if (startTime == null) {
                missing = missing + " startTime";
            }
            if (endTime == null) {
                missing = missing + " endTime";
            }
            if (stationStartOverAvailability == null) {
                missing = missing + " stationStartOverAvailability";
            }
            // Checked because a primitive boolean cannot be null later; without this check the
            // unboxing in the constructor call would throw a bare NullPointerException.
            if (replayAvailable == null) {
                missing = missing + " replayAvailable";
            }
            if (replayTvDisabledOnMobileClient == null) {
                missing = missing + " replayTvDisabledOnMobileClient";
            }
            if (adult == null) {
                missing = missing + " adult";
            }
            if (stationStartoverEntitled == null) {
                missing = missing + " stationStartoverEntitled";
            }
            if (stationReplayEntitled == null) {
                missing = missing + " stationReplayEntitled";
            }
            if (dayPassExpired == null) {
                missing = missing + " dayPassExpired";
            }
            if (mySportsChannel == null) {
                missing = missing + " mySportsChannel";
            }
            if (thirdPartyChannel == null) {
                missing = missing + " thirdPartyChannel";
            }
            if (rentContentAvailable == null) {
                missing = missing + " rentContentAvailable";
            }
            // An empty string means every required property is present; otherwise one exception
            // lists all of the missing ones at once, not just the first.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing the Long and Boolean fields is now safe because each was checked above;
            // replayEnabledOnMobileClient is passed still boxed and may be null. build() does not
            // clear the builder, so calling it again gives an equal instance, and setters called
            // after build() affect only later builds.
            return new ActionDetailsValue(mediaItemId, listingId, ndvrRecordingId, stationServiceId, listingCridId, videoStream,
                    liveVideoStream, dvrSource, dvrType, blackouts, recordingStatus, vodType, mediaType, chromeCastSupports,
                    ldvrRecordingId, recordingRestrictionModel, rootId, startTime, endTime, stationStartOverAvailability,
                    replayAvailable, replayTvDisabledOnMobileClient, replayEnabledOnMobileClient, adult, stationStartoverEntitled,
                    stationReplayEntitled, dayPassExpired, mySportsChannel, thirdPartyChannel, rentContentAvailable);
        }

        @Override
        public final Builder setAdult(boolean adult) {
            // Boxing the primitive argument is what marks the flag as set for build(); false is
            // stored as a non-null Boolean.FALSE.
            this.adult = Boolean.valueOf(adult);
            return this;
        }

        @Override
        public final Builder setBlackouts(@Nullable String blackouts) {
            // Null is accepted and stored exactly as if the setter had never been called, because
            // blackouts is optional.
            this.blackouts = blackouts;
            return this;
        }

        @Override
        public final Builder setChromeCastSupports(IChromeCastSupports chromeCastSupports) {
            // Fails at once on null, so build() reports chromeCastSupports as missing only when
            // this setter was never called.
            if (chromeCastSupports == null) {
                throw new NullPointerException("Null chromeCastSupports");
            }
            this.chromeCastSupports = chromeCastSupports;
            return this;
        }

        @Override
        public final Builder setDayPassExpired(boolean dayPassExpired) {
            this.dayPassExpired = Boolean.valueOf(dayPassExpired);
            return this;
        }

        @Override
        public final Builder setDvrSource(@Nullable String dvrSource) {
            this.dvrSource = dvrSource;
            return this;
        }

        @Override
        public final Builder setDvrType(@Nullable String dvrType) {
            this.dvrType = dvrType;
            return this;
        }

        @Override
        public final Builder setEndTime(long endTime) {
            // Stored boxed so build() can tell a real zero from "never set"; any long value,
            // including negative ones, is accepted unchecked.
            this.endTime = Long.valueOf(endTime);
            return this;
        }

        @Override
        public final Builder setLdvrRecordingId(@Nullable String ldvrRecordingId) {
            this.ldvrRecordingId = ldvrRecordingId;
            return this;
        }

        @Override
        public final Builder setListingCridId(@Nullable String listingCridId) {
            this.listingCridId = listingCridId;
            return this;
        }

        @Override
        public final Builder setListingId(@Nullable String listingId) {
            this.listingId = listingId;
            return this;
        }

        @Override
        public final Builder setLiveVideoStream(@Nullable String liveVideoStream) {
            this.liveVideoStream = liveVideoStream;
            return this;
        }

        @Override
        public final Builder setMediaItemId(@Nullable String mediaItemId) {
            this.mediaItemId = mediaItemId;
            return this;
        }

        @Override
        public final Builder setMediaType(@Nullable MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        @Override
        public final Builder setMySportsChannel(boolean mySportsChannel) {
            this.mySportsChannel = Boolean.valueOf(mySportsChannel);
            return this;
        }

        @Override
        public final Builder setNdvrRecordingId(@Nullable String ndvrRecordingId) {
            this.ndvrRecordingId = ndvrRecordingId;
            return this;
        }

        @Override
        public final Builder setRecordingRestrictionModel(RecordingRestrictionModel recordingRestrictionModel) {
            // Same eager null rejection as setChromeCastSupports, keeping
            // getRecordingRestrictionModel's @NonNull contract true.
            if (recordingRestrictionModel == null) {
                throw new NullPointerException("Null recordingRestrictionModel");
            }
            this.recordingRestrictionModel = recordingRestrictionModel;
            return this;
        }

        @Override
        public final Builder setRecordingStatus(String recordingStatus) {
            // Throws NullPointerException here instead of waiting for build(), so the error points
            // at the exact call that passed null.
            if (recordingStatus == null) {
                throw new NullPointerException("Null recordingStatus");
            }
            this.recordingStatus = recordingStatus;
            return this;
        }

        @Override
        public final Builder setRentContentAvailable(boolean rentContentAvailable) {
            this.rentContentAvailable = Boolean.valueOf(rentContentAvailable);
            return this;
        }

        @Override
        public final Builder setReplayAvailable(boolean replayAvailable) {
            this.replayAvailable = Boolean.valueOf(replayAvailable);
            return this;
        }

        @Override
        public final Builder setReplayEnabledOnMobileClient(@Nullable Boolean replayEnabledOnMobileClient) {
            // Null is a legal value here; build() does not list this property as required, so it
            // stays null when never set.
            this.replayEnabledOnMobileClient = replayEnabledOnMobileClient;
            return this;
        }

        @Override
        public final Builder setReplayTvDisabledOnMobileClient(boolean replayTvDisabledOnMobileClient) {
            this.replayTvDisabledOnMobileClient = Boolean.valueOf(replayTvDisabledOnMobileClient);
            return this;
        }

        @Override
        public final Builder setRootId(@Nullable String rootId) {
            this.rootId = rootId;
            return this;
        }

        @Override
        public final Builder setStartTime(long startTime) {
            // Like setEndTime, accepted without any check against endTime, so a start later than
            // the end is not rejected here.
            this.startTime = Long.valueOf(startTime);
            return this;
        }

        @Override
        public final Builder setStationReplayEntitled(boolean stationReplayEntitled) {
            this.stationReplayEntitled = Boolean.valueOf(stationReplayEntitled);
            return this;
        }

        @Override
        public final Builder setStationServiceId(@Nullable String stationServiceId) {
            this.stationServiceId = stationServiceId;
            return this;
        }

        @Override
        public final Builder setStationStartOverAvailability(long stationStartOverAvailability) {
            // Stored boxed so build() can report it as missing if never set; the value itself is
            // not range-checked.
            this.stationStartOverAvailability = Long.valueOf(stationStartOverAvailability);
            return this;
        }

        @Override
        public final Builder setStationStartoverEntitled(boolean stationStartoverEntitled) {
            this.stationStartoverEntitled = Boolean.valueOf(stationStartoverEntitled);
            return this;
        }

        @Override
        public final Builder setThirdPartyChannel(boolean thirdPartyChannel) {
            this.thirdPartyChannel = Boolean.valueOf(thirdPartyChannel);
            return this;
        }

        @Override
        public final Builder setVideoStream(@Nullable String videoStream) {
            this.videoStream = videoStream;
            return this;
        }

        @Override
        public final Builder setVodType(VodType vodType) {
            // Rejects null eagerly, because equals and hashCode on the built instance call vodType
            // methods without a null check.
            if (vodType == null) {
                throw new NullPointerException("Null vodType");
            }
            this.vodType = vodType;
            return this;
        }
    }
}

/*
 * Implements NdvrRecordingButtonDetails as an immutable value: each of the twenty properties sits
 * in a final field set once by the private constructor, which only the nested ValueBuilder calls.
 * Callers fill the builder through chained setters and then call build(), which checks that every
 * required property was set before creating the instance. Only listingId, seasonNumber and
 * episodeNumber may be null. All other fields are non-null once built, which lets equals and
 * hashCode call methods on them directly. equals, hashCode and toString all cover the same twenty
 * properties in the same order.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr;

import androidx.annotation.Nullable;

/**
 * Package-private and final: code outside this package cannot name or subclass it and sees
 * instances only as NdvrRecordingButtonDetails.
 */
final class RecordingButtonDetailsImpl extends NdvrRecordingButtonDetails {

    private final String listingId;

    private final String stationId;

    private final String stationServiceId;

    private final String recordingId;

    private final boolean stationEntitled;

    private final String recordingShowId;

    private final String channelId;

    private final boolean single;

    private final boolean live;

    private final boolean future;

    private final String title;

    private final String channelName;

    private final String programName;

    private final Long seasonNumber;

    private final Long episodeNumber;

    private final String type;

    private final String source;

    private final RecordingState recordingState;

    private final boolean blackedOut;

    private final int episodesCount;

    /**
     * Stores the values as given, without checks. build() is the only caller and has already
     * rejected nulls for all required properties, and the builder's boxed booleans and count are
     * unboxed at that call.
     */
    private RecordingButtonDetailsImpl(
            @Nullable String listingId,
            String stationId,
            String stationServiceId,
            String recordingId,
            boolean stationEntitled,
            String recordingShowId,
            String channelId,
            boolean single,
            boolean live,
            boolean future,
            String title,
            String channelName,
            String programName,
            @Nullable Long seasonNumber,
            @Nullable Long episodeNumber,
            String type,
            String source,
            RecordingState recordingState,
            boolean blackedOut,
            int episodesCount) {
        this.listingId = listingId;
        this.stationId = stationId;
        this.stationServiceId = stationServiceId;
        this.recordingId = recordingId;
        this.stationEntitled = stationEntitled;
        this.recordingShowId = recordingShowId;
        this.channelId = channelId;
        this.single = single;
        this.live = live;
        this.future = future;
        this.title = title;
        this.channelName = channelName;
        this.programName = programName;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.type = type;
        this.source = source;
        this.recordingState = recordingState;
        this.blackedOut = blackedOut;
        this.episodesCount = episodesCount;
    }

    /**
     * May return null. The other String getters never do for an instance made by build().
     */
    @Nullable
    @Override
    public final String getListingId() {
        return listingId;
    }

    @Override
    public final String getStationId() {
        return stationId;
    }

    @Override
    public final String getStationServiceId() {
        return stationServiceId;
    }

    @Override
    public final String getRecordingId() {
        return recordingId;
    }

    @Override
    public final boolean isStationEntitled() {
        return stationEntitled;
    }

    @Override
    public final String getRecordingShowId() {
        return recordingShowId;
    }

    @Override
    public final String getChannelId() {
        return channelId;
    }

    @Override
    public final boolean isSingle() {
        return single;
    }

    @Override
    public final boolean isLive() {
        return live;
    }

    @Override
    public final boolean isFuture() {
        return future;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getChannelName() {
        return channelName;
    }

    @Override
    public final String getProgramName() {
        return programName;
    }

    /**
     * Null when the builder's season number was never set or was set to null. getEpisodeNumber
     * behaves the same way.
     */
    @Nullable
    @Override
    public final Long getSeasonNumber() {
        return seasonNumber;
    }

    @Nullable
    @Override
    public final Long getEpisodeNumber() {
        return episodeNumber;
    }

    @Override
    public final String getType() {
        return type;
    }

    @Override
    public final String getSource() {
        return source;
    }

    @Override
    public final RecordingState getRecordingState() {
        return recordingState;
    }

    @Override
    public final boolean isBlackedOut() {
        return blackedOut;
    }

    @Override
    public final int getEpisodesCount() {
        return episodesCount;
    }

    /**
     * Prefixes the abstract type name rather than this class name, and prints unset optional
     * values as null, e.g. seasonNumber=null.
     */
    @Override
    public final String toString() {
        return "NdvrRecordingButtonDetails{"
                + "listingId=" + listingId + ", "
                + "stationId=" + stationId + ", "
                + "stationServiceId=" + stationServiceId + ", "
                + "recordingId=" + recordingId + ", "
                + "stationEntitled=" + stationEntitled + ", "
                + "recordingShowId=" + recordingShowId + ", "
                + "channelId=" + channelId + ", "
                + "single=" + single + ", "
                + "live=" + live + ", "
                + "future=" + future + ", "
                + "title=" + title + ", "
                + "channelName=" + channelName + ", "
                + "programName=" + programName + ", "
                + "seasonNumber=" + seasonNumber + ", "
                + "episodeNumber=" + episodeNumber + ", "
                + "type=" + type + ", "
                + "source=" + source + ", "
                + "recordingState=" + recordingState + ", "
                + "blackedOut=" + blackedOut + ", "
                + "episodesCount=" + episodesCount
                + "}";
    }

    /**
     * Accepts any NdvrRecordingButtonDetails, not only this class, and compares through its
     * getters, so another implementation holding the same values counts as equal. The three
     * nullable properties use a null-safe comparison. The rest call equals on this object's own
     * field, which build() guarantees is non-null. Booleans and episodesCount compare by value,
     * and the && chain stops at the first difference.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof NdvrRecordingButtonDetails) {
            NdvrRecordingButtonDetails that = (NdvrRecordingButtonDetails) o;
            return (listingId == null ? that.getListingId() == null : listingId.equals(that.getListingId()))
                    && stationId.equals(that.getStationId())
                    && stationServiceId.equals(that.getStationServiceId())
                    && recordingId.equals(that.getRecordingId())
                    && stationEntitled == that.isStationEntitled()
                    && recordingShowId.equals(that.getRecordingShowId())
                    && channelId.equals(that.getChannelId())
                    && single == that.isSingle()
                    && live == that.isLive()
                    && future == that.isFuture()
                    && title.equals(that.getTitle())
                    && channelName.equals(that.getChannelName())
                    && programName.equals(that.getProgramName())
                    && (seasonNumber == null ? that.getSeasonNumber() == null : seasonNumber.equals(that.getSeasonNumber()))
                    && (episodeNumber == null ? that.getEpisodeNumber() == null : episodeNumber.equals(that.getEpisodeNumber()))
                    && type.equals(that.getType())
                    && source.equals(that.getSource())
                    && recordingState.equals(that.getRecordingState())
                    && blackedOut == that.isBlackedOut()
                    && episodesCount == that.getEpisodesCount();
        }
        return false;
    }

    /**
     * Multiplies the running hash by 1000003 before XOR-ing in each property, in the same order
     * and over the same properties as equals, so equal values give equal hashes. Overflow wraps
     * silently in int arithmetic. A null adds 0, and booleans add 1231 or 1237, the values
     * Boolean.hashCode uses. Example: h starts at 1, becomes 1000003 after the first multiply, and
     * stays 1000003 when listingId is null, because x ^ 0 is x.
     */
    @Override
    public final int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= listingId == null ? 0 : listingId.hashCode();
        h *= 1000003;
        h ^= stationId.hashCode();
        h *= 1000003;
        h ^= stationServiceId.hashCode();
        h *= 1000003;
        h ^= recordingId.hashCode();
        h *= 1000003;
        h ^= stationEntitled ? 1231 : 1237;
        h *= 1000003;
        h ^= recordingShowId.hashCode();
        h *= 1000003;
        h ^= channelId.hashCode();
        h *= 1000003;
        h ^= single ? 1231 : 1237;
        h *= 1000003;
        h ^= live ? 1231 : 1237;
        h *= 1000003;
        h ^= future ? 1231 : 1237;
        h *= 1000003;
        h ^= title.hashCode();
        h *= 1000003;
        h ^= channelName.hashCode();
        h *= 1000003;
        h ^= programName.hashCode();
        h *= 1000003;
        h ^= seasonNumber == null ? 0 : seasonNumber.hashCode();
        h *= 1000003;
        h ^= episodeNumber == null ? 0 : episodeNumber.hashCode();
        h *= 1000003;
        h ^= type.hashCode();
        h *= 1000003;
        h ^= source.hashCode();
        h *= 1000003;
        h ^= recordingState.hashCode();
        h *= 1000003;
        h ^= blackedOut ? 1231 : 1237;
        h *= 1000003;
        h ^= episodesCount;
        return h;
    }

    /**
     * Holds values until build(). The booleans and episodesCount are boxed so that null means
     * "never set", letting build() tell an unset property from a real false or 0. Each setter
     * returns this for chaining. build() does not clear the builder, so it can be changed and
     * built again, and instances built earlier keep the values they were built with.
     */
    static final class ValueBuilder extends NdvrRecordingButtonDetails.Builder {

        private String listingId;
        private String stationId;
        private String stationServiceId;
        private String recordingId;
        private Boolean stationEntitled;
        private String recordingShowId;
        private String channelId;
        private Boolean single;
        private Boolean live;
        private Boolean future;
        private String title;
        private String channelName;
        private String programName;
        private Long seasonNumber;
        private Long episodeNumber;
        private String type;
        private String source;
        private RecordingState recordingState;
        private Boolean blackedOut;
        private Integer episodesCount;

        /**
         * Optional: null is stored as is, and build() does not require this call.
         */
        @Override
        public final  Builder setListingId(@Nullable String listingId) {
            this.listingId = listingId;
            return this;
        }

        /**
         * Rejects null at once with a NullPointerException naming the property, so a bad value
         * fails at the setter instead of at build(). Every other required String setter and
         * setRecordingState follow the same rule.
         */
        @Override
        public final  Builder setStationId(String stationId) {
            if (stationId == null) {
                throw new NullPointerException("Null stationId");
            }
            this.stationId = stationId;
            return this;
        }

        @Override
        public final  Builder setStationServiceId(String stationServiceId) {
            if (stationServiceId == null) {
                throw new NullPointerException("Null stationServiceId");
            }
            this.stationServiceId = stationServiceId;
            return this;
        }

        @Override
        public final  Builder setRecordingId(String recordingId) {
            if (recordingId == null) {
                throw new NullPointerException("Null recordingId");
            }
            this.recordingId = recordingId;
            return this;
        }

        /**
         * Autoboxes the primitive, so after any call the field is non-null and build() counts it
         * as set, even for false. The same holds for single, live, future, blackedOut and
         * episodesCount.
         */
        @Override
        public final  Builder setStationEntitled(boolean stationEntitled) {
            this.stationEntitled = stationEntitled;
            return this;
        }

        @Override
        public final  Builder setRecordingShowId(String recordingShowId) {
            if (recordingShowId == null) {
                throw new NullPointerException("Null recordingShowId");
            }
            this.recordingShowId = recordingShowId;
            return this;
        }

        @Override
        public final  Builder setChannelId(String channelId) {
            if (channelId == null) {
                throw new NullPointerException("Null channelId");
            }
            this.channelId = channelId;
            return this;
        }

        @Override
        public final  Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        @Override
        public final  Builder setLive(boolean live) {
            this.live = live;
            return this;
        }

        @Override
        public final  Builder setFuture(boolean future) {
            this.future = future;
            return this;
        }

        @Override
        public final  Builder setTitle(String title) {
            if (title == null) {
                throw new NullPointerException("Null title");
            }
            this.title = title;
            return this;
        }

        @Override
        public final  Builder setChannelName(String channelName) {
            if (channelName == null) {
                throw new NullPointerException("Null channelName");
            }
            this.channelName = channelName;
            return this;
        }

        @Override
        public final  Builder setProgramName(String programName) {
            if (programName == null) {
                throw new NullPointerException("Null programName");
            }
            this.programName = programName;
            return this;
        }

        /**
         * Optional like listingId; passing null clears an earlier value. setEpisodeNumber works
         * the same way.
         */
        @Override
        public final  Builder setSeasonNumber(@Nullable Long seasonNumber) {
            this.seasonNumber = seasonNumber;
            return this;
        }

        @Override
        public final  Builder setEpisodeNumber(@Nullable Long episodeNumber) {
            this.episodeNumber = episodeNumber;
            return this;
        }

        @Override
        public final  Builder setType(String type) {
            if (type == null) {
                throw new NullPointerException("Null type");
            }
            this.type = type;
            return this;
        }

        @Override
        public final  Builder setSource(String source) {
            if (source == null) {
                throw new NullPointerException("Null source");
            }
            this.source = source;
            return this;
        }

        @Override
        public final  Builder setRecordingState(RecordingState recordingState) {
            if (recordingState == null) {
                throw new NullPointerException("Null recordingState");
            }
            this.recordingState = recordingState;
            return this;
        }

        @Override
        public final  Builder setBlackedOut(boolean blackedOut) {
            this.blackedOut = blackedOut;
            return this;
        }

        @Override
        public final  Builder setEpisodesCount(int episodesCount) {
            this.episodesCount = episodesCount;
            return this;
        }

        /**
         * Appends the name of every unset required property, each with a leading space, and fails
         * only once at the end, so a single exception lists all gaps. Example: if only live and
         * title are unset, the message is "Missing required properties: live title", in the order
         * of the checks. The optional listingId, seasonNumber and episodeNumber are not checked.
         */
        @Override
        public final NdvrRecordingButtonDetails build() {
            String missing = "";
            if (stationId == null) {
                missing += " stationId";
            }
            if (stationServiceId == null) {
                missing += " stationServiceId";
            }
            if (recordingId == null) {
                missing += " recordingId";
            }
            if (stationEntitled == null) {
                missing += " stationEntitled";
            }
            if (recordingShowId == null) {
                missing += " recordingShowId";
            }
            if (channelId == null) {
                missing += " channelId";
            }
            if (single == null) {
                missing += " single";
            }
            if (live == null) {
                missing += " live";
            }
            if (future == null) {
                missing += " future";
            }
            if (title == null) {
                missing += " title";
            }
            if (channelName == null) {
                missing += " channelName";
            }
            if (programName == null) {
                missing += " programName";
            }
            if (type == null) {
                missing += " type";
            }
            if (source == null) {
                missing += " source";
            }
            if (recordingState == null) {
                missing += " recordingState";
            }
            if (blackedOut == null) {
                missing += " blackedOut";
            }
            if (episodesCount == null) {
                missing += " episodesCount";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Each required boxed value is unboxed here, which cannot throw because the checks
            // above ensured none is null. The optional listingId, seasonNumber and episodeNumber
            // pass through as is and may be null.
            return new RecordingButtonDetailsImpl(
                    listingId,
                    stationId,
                    stationServiceId,
                    recordingId,
                    stationEntitled,
                    recordingShowId,
                    channelId,
                    single,
                    live,
                    future,
                    title,
                    channelName,
                    programName,
                    seasonNumber,
                    episodeNumber,
                    type,
                    source,
                    recordingState,
                    blackedOut,
                    episodesCount);
        }
    }
}

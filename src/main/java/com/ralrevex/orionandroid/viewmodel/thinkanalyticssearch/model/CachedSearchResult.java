/*
 * Caches each derived property of a search result so that the superclass computes it only once.
 * Each getter uses double-checked locking on the object's own monitor. It reads a volatile flag
 * without a lock and enters a synchronized block only while the flag is false. Inside the block it
 * checks the flag again, calls the superclass, stores the value, and only then sets the flag. The
 * name getter works the same way but has no flag; it treats null as "not yet computed".
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

/**
 * Lazily computes and memoizes the derived properties of a search result.
 */
final class CachedSearchResult extends ThinkAnalyticsSearchResultValue {

    /**
     * Each value field is paired with a flag that records whether the value has been filled. Both
     * are volatile, so a reader that does not hold the lock still sees what another thread wrote.
     */
    private volatile int progress;
    private volatile boolean progressCached;

    private volatile boolean vod;
    private volatile boolean vodCached;

    private volatile boolean linear;
    private volatile boolean linearCached;

    private volatile boolean recording;
    private volatile boolean recordingCached;

    private volatile boolean channel;
    private volatile boolean channelCached;

    private volatile int resultType;
    private volatile boolean resultTypeCached;

    private volatile String nameByResultType;

    /**
     * Passes every argument to the superclass unchanged. Nothing is computed here, so each cached
     * value is first worked out on the first call to its getter.
     */
    CachedSearchResult(String associatedPicture, String name, String providerName, String channelName, int numberOfEpisodes, String seasonNumber, String episodeNumber, int seasonCount, String offerPrice, String rentalPeriod, String currency, Integer contentSource, String eventId, boolean isCatchup, String titleId, boolean isLinearChannel, boolean isAccessible, String stationServiceId, String tutorialRefId, String channelContentIdLong, int episodeHighlight, long channelLimitStartTime, long channelLimitEndTime, boolean archiveInternalPlayoutEnabled, String linearTitleId, String vodTitleId, String recordingTitleId, boolean free, String channelContentIdShort, String channelContentIdentity, boolean isFavorite) {
        super(associatedPicture, name, providerName, channelName, numberOfEpisodes, seasonNumber, episodeNumber, seasonCount, offerPrice, rentalPeriod, currency, contentSource, eventId, isCatchup, titleId, isLinearChannel, isAccessible, stationServiceId, tutorialRefId, channelContentIdLong, episodeHighlight, channelLimitStartTime, channelLimitEndTime, archiveInternalPlayoutEnabled, linearTitleId, vodTitleId, recordingTitleId, free, channelContentIdShort, channelContentIdentity, isFavorite);
    }

    @Override
    public final int getProgress() {
        // Fast path: once the flag is true, the value is returned without taking the lock.
        if (!this.progressCached) {
            synchronized (this) {
                // Checks again under the lock because another thread may have filled the value
                // while this one was waiting, which avoids a second call to the superclass.
                if (!this.progressCached) {
                    this.progress = super.getProgress();
                    // The flag must be set after the value is stored. With the order swapped, a
                    // reader could see the flag as true and return the default 0.
                    this.progressCached = true;
                }
            }
        }
        return this.progress;
    }

    @Override
    public final boolean isVod() {
        if (!this.vodCached) {
            synchronized (this) {
                if (!this.vodCached) {
                    this.vod = super.isVod();
                    this.vodCached = true;
                }
            }
        }
        return this.vod;
    }

    @Override
    public final boolean isLinear() {
        if (!this.linearCached) {
            synchronized (this) {
                if (!this.linearCached) {
                    this.linear = super.isLinear();
                    this.linearCached = true;
                }
            }
        }
        return this.linear;
    }

    @Override
    public final boolean isRecording() {
        if (!this.recordingCached) {
            synchronized (this) {
                if (!this.recordingCached) {
                    this.recording = super.isRecording();
                    this.recordingCached = true;
                }
            }
        }
        return this.recording;
    }

    @Override
    public final boolean isChannel() {
        if (!this.channelCached) {
            synchronized (this) {
                if (!this.channelCached) {
                    this.channel = super.isChannel();
                    this.channelCached = true;
                }
            }
        }
        return this.channel;
    }

    @Override
    public final int getResultType() {
        if (!this.resultTypeCached) {
            synchronized (this) {
                if (!this.resultTypeCached) {
                    this.resultType = super.getResultType();
                    this.resultTypeCached = true;
                }
            }
        }
        return this.resultType;
    }

    @Override
    public final String getNameByResultType() {
        // Null here means "not computed yet", so this getter needs no separate flag.
        if (this.nameByResultType == null) {
            synchronized (this) {
                if (this.nameByResultType == null) {
                    this.nameByResultType = super.getNameByResultType();
                    // The field stays null when this throws, so the next call runs the superclass
                    // method again. The exception also releases the monitor.
                    if (this.nameByResultType == null) {
                        throw new NullPointerException("getNameByResultType() cannot return null");
                    }
                }
            }
        }
        return this.nameByResultType;
    }
}

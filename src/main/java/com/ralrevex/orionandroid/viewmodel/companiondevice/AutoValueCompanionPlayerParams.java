/*
 * Immutable holder of the parameters for starting companion playback: a playback type, a start
 * position and a pre-padding that are always set, plus optional station, listing, media item and
 * recording ids and an optional start time. Instances are made only through BuilderImpl, whose
 * build checks the three required values before calling the private constructor. equals and
 * hashCode cover all ten fields. equals reads the other side through its getters, so it can match
 * any CompanionPlayerParams, not just this class.
 */
package com.ralrevex.orionandroid.viewmodel.companiondevice;

import androidx.annotation.Nullable;

/**
 * Every field is final and set once in the constructor, so an instance cannot change after build;
 * the nullable reference fields are the optional ones.
 */
final class AutoValueCompanionPlayerParams extends CompanionPlayerParams {

  private final int playbackType;
  private final long startPosition;
  private final String stationId;
  private final String stationServiceId;
  private final String listingId;
  private final String listingCridId;
  private final String mediaItemId;
  private final String recordingId;
  /**
   * startTime is a boxed Long so that null can mean no start time, while startPosition and
   * prePadding are primitives that always hold a value.
   */
  private final Long startTime;
  private final long prePadding;

  /**
   * Private, so the only way in is BuilderImpl.build, which has already rejected a null
   * playbackType, startPosition or prePadding before they are unboxed for this call.
   */
  private AutoValueCompanionPlayerParams(
      int playbackType,
      long startPosition,
      @Nullable String stationId,
      @Nullable String stationServiceId,
      @Nullable String listingId,
      @Nullable String listingCridId,
      @Nullable String mediaItemId,
      @Nullable String recordingId,
      @Nullable Long startTime,
      long prePadding) {
    this.playbackType = playbackType;
    this.startPosition = startPosition;
    this.stationId = stationId;
    this.stationServiceId = stationServiceId;
    this.listingId = listingId;
    this.listingCridId = listingCridId;
    this.mediaItemId = mediaItemId;
    this.recordingId = recordingId;
    this.startTime = startTime;
    this.prePadding = prePadding;
  }

  @Override
  public int getPlaybackType() {
    return playbackType;
  }

  @Override
  public long getStartPosition() {
    return startPosition;
  }

  @Nullable
  @Override
  public String getStationId() {
    return stationId;
  }

  @Nullable
  @Override
  public String getStationServiceId() {
    return stationServiceId;
  }

  @Nullable
  @Override
  public String getListingId() {
    return listingId;
  }

  @Nullable
  @Override
  public String getListingCridId() {
    return listingCridId;
  }

  @Nullable
  @Override
  public String getMediaItemId() {
    return mediaItemId;
  }

  @Nullable
  @Override
  public String getRecordingId() {
    return recordingId;
  }

  @Nullable
  @Override
  public Long getStartTime() {
    return startTime;
  }

  @Override
  public long getPrePadding() {
    return prePadding;
  }

  @Override
  public String toString() {
    // Output is labelled with the abstract type name, and null fields print as "null".
    return "CompanionPlayerParams{"
        + "playbackType=" + playbackType + ", "
        + "startPosition=" + startPosition + ", "
        + "stationId=" + stationId + ", "
        + "stationServiceId=" + stationServiceId + ", "
        + "listingId=" + listingId + ", "
        + "listingCridId=" + listingCridId + ", "
        + "mediaItemId=" + mediaItemId + ", "
        + "recordingId=" + recordingId + ", "
        + "startTime=" + startTime + ", "
        + "prePadding=" + prePadding
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any CompanionPlayerParams is accepted and compared through its getters. Each nullable field
    // matches only when both sides are null or equal by equals, so two boxed Long start times
    // holding the same value compare equal even when they are different objects.
    if (o instanceof CompanionPlayerParams) {
      CompanionPlayerParams that = (CompanionPlayerParams) o;
      return (this.playbackType == that.getPlaybackType())
          && (this.startPosition == that.getStartPosition())
          && ((this.stationId == null) ? (that.getStationId() == null) : this.stationId.equals(that.getStationId()))
          && ((this.stationServiceId == null) ? (that.getStationServiceId() == null) : this.stationServiceId.equals(that.getStationServiceId()))
          && ((this.listingId == null) ? (that.getListingId() == null) : this.listingId.equals(that.getListingId()))
          && ((this.listingCridId == null) ? (that.getListingCridId() == null) : this.listingCridId.equals(that.getListingCridId()))
          && ((this.mediaItemId == null) ? (that.getMediaItemId() == null) : this.mediaItemId.equals(that.getMediaItemId()))
          && ((this.recordingId == null) ? (that.getRecordingId() == null) : this.recordingId.equals(that.getRecordingId()))
          && ((this.startTime == null) ? (that.getStartTime() == null) : this.startTime.equals(that.getStartTime()))
          && (this.prePadding == that.getPrePadding());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from 1 and, for each field in declaration order, multiplies by 1000003 and XORs in
    // that field's hash, so field order matters and the set of fields must stay in step with
    // equals; a null field contributes 0.
    int h = 1;
    h *= 1000003;
    h ^= this.playbackType;
    h *= 1000003;
    // The long is folded into the int by XORing its high 32 bits into its low ones, and the
    // compound ^= keeps only the low half; for example 0x1_00000002 gives 1 ^ 0x1_00000002, whose
    // low 32 bits are 3.
    h ^= (startPosition >>> 32) ^ startPosition;
    h *= 1000003;
    h ^= (stationId == null) ? 0 : this.stationId.hashCode();
    h *= 1000003;
    h ^= (stationServiceId == null) ? 0 : this.stationServiceId.hashCode();
    h *= 1000003;
    h ^= (listingId == null) ? 0 : this.listingId.hashCode();
    h *= 1000003;
    h ^= (listingCridId == null) ? 0 : this.listingCridId.hashCode();
    h *= 1000003;
    h ^= (mediaItemId == null) ? 0 : this.mediaItemId.hashCode();
    h *= 1000003;
    h ^= (recordingId == null) ? 0 : this.recordingId.hashCode();
    h *= 1000003;
    h ^= (startTime == null) ? 0 : this.startTime.hashCode();
    h *= 1000003;
    h ^= (prePadding >>> 32) ^ prePadding;
    return h;
  }

  /**
   * The required fields are boxed here so that null means never set. Setters overwrite, so the
   * last call wins, and the optional setters accept null.
   */
  static final class BuilderImpl extends Builder {
    private Integer playbackType;
    private Long startPosition;
    private String stationId;
    private String stationServiceId;
    private String listingId;
    private String listingCridId;
    private String mediaItemId;
    private String recordingId;
    private Long startTime;
    private Long prePadding;
    BuilderImpl() {
    }
    @Override
    public Builder setPlaybackType(int playbackType) {
      this.playbackType = playbackType;
      return this;
    }
    @Override
    public Builder setStartPosition(long startPosition) {
      this.startPosition = startPosition;
      return this;
    }
    @Override
    public Builder setStationId(@Nullable String stationId) {
      this.stationId = stationId;
      return this;
    }
    @Override
    public Builder setStationServiceId(@Nullable String stationServiceId) {
      this.stationServiceId = stationServiceId;
      return this;
    }
    @Override
    public Builder setListingId(@Nullable String listingId) {
      this.listingId = listingId;
      return this;
    }
    @Override
    public Builder setListingCridId(@Nullable String listingCridId) {
      this.listingCridId = listingCridId;
      return this;
    }
    @Override
    public Builder setMediaItemId(@Nullable String mediaItemId) {
      this.mediaItemId = mediaItemId;
      return this;
    }
    @Override
    public Builder setRecordingId(@Nullable String recordingId) {
      this.recordingId = recordingId;
      return this;
    }
    @Override
    public Builder setStartTime(@Nullable Long startTime) {
      this.startTime = startTime;
      return this;
    }
    @Override
    public Builder setPrePadding(long prePadding) {
      this.prePadding = prePadding;
      return this;
    }
    @Override
    public CompanionPlayerParams build() {
      // Names of unset required fields are appended in a fixed order; with playbackType and
      // prePadding unset the exception reads "Missing required properties: playbackType
      // prePadding". The instance is created only when nothing is missing, and the builder keeps
      // its values, so it can build again.
      String missing = "";
      if (this.playbackType == null) {
        missing += " playbackType";
      }
      if (this.startPosition == null) {
        missing += " startPosition";
      }
      if (this.prePadding == null) {
        missing += " prePadding";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValueCompanionPlayerParams(
          this.playbackType,
          this.startPosition,
          this.stationId,
          this.stationServiceId,
          this.listingId,
          this.listingCridId,
          this.mediaItemId,
          this.recordingId,
          this.startTime,
          this.prePadding);
    }
  }

}

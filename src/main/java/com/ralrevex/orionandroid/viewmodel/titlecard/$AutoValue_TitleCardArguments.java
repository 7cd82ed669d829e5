/*
 * Holds one immutable set of title-card arguments. There are thirteen values, fixed in the
 * constructor and read back through getters, and instances are compared, hashed and printed by
 * value. The nested ArgumentsBuilder gathers values through chained setters. Its build() checks
 * that needsShowEpisodes, mediaGroupType and empty were all set, then passes every value to the
 * AutoValue_TitleCardArguments constructor. mediaGroupType is the one reference value that must be
 * non-null, and both the setter and this constructor reject null.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams;

/**
 * Every field is final, so an instance cannot change after construction; the getters below return
 * the stored values as they are.
 */
abstract class $AutoValue_TitleCardArguments extends TitleCardArguments {

  private final TitleCardAutoAction autoAction;

  private final String mediaItemId;

  private final String mediaGroupId;

  private final String listingId;

  private final String stationId;

  private final String ndvrRecordingId;

  private final String listingIdForNdvr;

  /**
   * Primitive here, although the builder keeps it boxed; build() refuses to run until it is set,
   * so unboxing never sees null.
   */
  private final boolean needsShowEpisodes;

  /**
   * The only reference field that is never null, so equals and hashCode dereference it without a
   * null check.
   */
  private final String mediaGroupType;

  private final Long startTime;

  /**
   * Stored as a plain flag passed in by the caller; nothing in this class derives it from the
   * other fields.
   */
  private final boolean empty;

  private final ReplayTvMostRelevantRequestParams replayTvMostRelevantParams;

  private final String seasonId;

  $AutoValue_TitleCardArguments(
      @Nullable TitleCardAutoAction autoAction,
      @Nullable String mediaItemId,
      @Nullable String mediaGroupId,
      @Nullable String listingId,
      @Nullable String stationId,
      @Nullable String ndvrRecordingId,
      @Nullable String listingIdForNdvr,
      boolean needsShowEpisodes,
      String mediaGroupType,
      @Nullable Long startTime,
      boolean empty,
      @Nullable ReplayTvMostRelevantRequestParams replayTvMostRelevantParams,
      @Nullable String seasonId) {
    this.autoAction = autoAction;
    this.mediaItemId = mediaItemId;
    this.mediaGroupId = mediaGroupId;
    this.listingId = listingId;
    this.stationId = stationId;
    this.ndvrRecordingId = ndvrRecordingId;
    this.listingIdForNdvr = listingIdForNdvr;
    this.needsShowEpisodes = needsShowEpisodes;
    // Rejecting null here keeps the non-null rule even for callers that bypass the builder.
    if (mediaGroupType == null) {
      throw new NullPointerException("Null mediaGroupType");
    }
    this.mediaGroupType = mediaGroupType;
    this.startTime = startTime;
    this.empty = empty;
    this.replayTvMostRelevantParams = replayTvMostRelevantParams;
    this.seasonId = seasonId;
  }

  @Nullable
  @Override
  public TitleCardAutoAction getAutoAction() {
    return autoAction;
  }

  @Nullable
  @Override
  public String getMediaItemId() {
    return mediaItemId;
  }

  @Nullable
  @Override
  public String getMediaGroupId() {
    return mediaGroupId;
  }

  @Nullable
  @Override
  public String getListingId() {
    return listingId;
  }

  @Nullable
  @Override
  public String getStationId() {
    return stationId;
  }

  @Nullable
  @Override
  public String getNdvrRecordingId() {
    return ndvrRecordingId;
  }

  @Nullable
  @Override
  public String getListingIdForNdvr() {
    return listingIdForNdvr;
  }

  @Override
  public boolean isNeedsShowEpisodes() {
    return needsShowEpisodes;
  }

  @NonNull
  @Override
  public String getMediaGroupType() {
    return mediaGroupType;
  }

  @Nullable
  @Override
  public Long getStartTime() {
    return startTime;
  }

  @Override
  public boolean isEmpty() {
    return empty;
  }

  @Nullable
  @Override
  public ReplayTvMostRelevantRequestParams getReplayTvMostRelevantParams() {
    return replayTvMostRelevantParams;
  }

  @Nullable
  @Override
  public String getSeasonId() {
    return seasonId;
  }

  @Override
  public String toString() {
    // Lists every field in declaration order, and null values print as the text null.
    return "TitleCardArguments{"
        + "autoAction=" + autoAction + ", "
        + "mediaItemId=" + mediaItemId + ", "
        + "mediaGroupId=" + mediaGroupId + ", "
        + "listingId=" + listingId + ", "
        + "stationId=" + stationId + ", "
        + "ndvrRecordingId=" + ndvrRecordingId + ", "
        + "listingIdForNdvr=" + listingIdForNdvr + ", "
        + "needsShowEpisodes=" + needsShowEpisodes + ", "
        + "mediaGroupType=" + mediaGroupType + ", "
        + "startTime=" + startTime + ", "
        + "empty=" + empty + ", "
        + "replayTvMostRelevantParams=" + replayTvMostRelevantParams + ", "
        + "seasonId=" + seasonId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any TitleCardArguments, not just this class, and reads the other side only through
    // its getters, so another implementation with equal getter values compares equal.
    if (o instanceof TitleCardArguments) {
      TitleCardArguments that = (TitleCardArguments) o;
      // Each nullable field counts as equal when both sides are null; otherwise the field's own
      // equals decides. The two booleans are compared with ==.
      return ((this.autoAction == null) ? (that.getAutoAction() == null) : this.autoAction.equals(that.getAutoAction()))
           && ((this.mediaItemId == null) ? (that.getMediaItemId() == null) : this.mediaItemId.equals(that.getMediaItemId()))
           && ((this.mediaGroupId == null) ? (that.getMediaGroupId() == null) : this.mediaGroupId.equals(that.getMediaGroupId()))
           && ((this.listingId == null) ? (that.getListingId() == null) : this.listingId.equals(that.getListingId()))
           && ((this.stationId == null) ? (that.getStationId() == null) : this.stationId.equals(that.getStationId()))
           && ((this.ndvrRecordingId == null) ? (that.getNdvrRecordingId() == null) : this.ndvrRecordingId.equals(that.getNdvrRecordingId()))
           && ((this.listingIdForNdvr == null) ? (that.getListingIdForNdvr() == null) : this.listingIdForNdvr.equals(that.getListingIdForNdvr()))
           && this.needsShowEpisodes == that.isNeedsShowEpisodes()
           && this.mediaGroupType.equals(that.getMediaGroupType())
           && ((this.startTime == null) ? (that.getStartTime() == null) : this.startTime.equals(that.getStartTime()))
           && this.empty == that.isEmpty()
           && ((this.replayTvMostRelevantParams == null) ? (that.getReplayTvMostRelevantParams() == null) : this.replayTvMostRelevantParams.equals(that.getReplayTvMostRelevantParams()))
           && ((this.seasonId == null) ? (that.getSeasonId() == null) : this.seasonId.equals(that.getSeasonId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
    // field's hash, with int overflow wrapping. A null field adds 0. If autoAction is null, the
    // value after the first step is 1000003. Adding a field means updating equals and this method
    // together.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (autoAction == null) ? 0 : this.autoAction.hashCode();
    h$ *= 1000003;
    h$ ^= (mediaItemId == null) ? 0 : this.mediaItemId.hashCode();
    h$ *= 1000003;
    h$ ^= (mediaGroupId == null) ? 0 : this.mediaGroupId.hashCode();
    h$ *= 1000003;
    h$ ^= (listingId == null) ? 0 : this.listingId.hashCode();
    h$ *= 1000003;
    h$ ^= (stationId == null) ? 0 : this.stationId.hashCode();
    h$ *= 1000003;
    h$ ^= (ndvrRecordingId == null) ? 0 : this.ndvrRecordingId.hashCode();
    h$ *= 1000003;
    h$ ^= (listingIdForNdvr == null) ? 0 : this.listingIdForNdvr.hashCode();
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= this.needsShowEpisodes ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.mediaGroupType.hashCode();
    h$ *= 1000003;
    h$ ^= (startTime == null) ? 0 : this.startTime.hashCode();
    h$ *= 1000003;
    h$ ^= this.empty ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (replayTvMostRelevantParams == null) ? 0 : this.replayTvMostRelevantParams.hashCode();
    h$ *= 1000003;
    h$ ^= (seasonId == null) ? 0 : this.seasonId.hashCode();
    return h$;
  }

  /**
   * Mutable and reusable: build() does not clear the fields, so calling it twice gives two equal
   * objects. Any nullable property never set reaches the object as null.
   */
  static final class ArgumentsBuilder extends Builder {
    private TitleCardAutoAction autoAction;
    private String mediaItemId;
    private String mediaGroupId;
    private String listingId;
    private String stationId;
    private String ndvrRecordingId;
    private String listingIdForNdvr;
    /**
     * Boxed so that build() can tell never-set (null) apart from an explicit false; the same
     * applies to empty.
     */
    private Boolean needsShowEpisodes;
    private String mediaGroupType;
    private Long startTime;
    private Boolean empty;
    private ReplayTvMostRelevantRequestParams replayTvMostRelevantParams;
    private String seasonId;
    ArgumentsBuilder() {
    }
    @Override
    public Builder setAutoAction(@Nullable TitleCardAutoAction autoAction) {
      this.autoAction = autoAction;
      return this;
    }
    @Override
    public Builder setMediaItemId(@Nullable String mediaItemId) {
      this.mediaItemId = mediaItemId;
      return this;
    }
    @Override
    public Builder setMediaGroupId(@Nullable String mediaGroupId) {
      this.mediaGroupId = mediaGroupId;
      return this;
    }
    @Override
    public Builder setListingId(@Nullable String listingId) {
      this.listingId = listingId;
      return this;
    }
    @Override
    public Builder setStationId(@Nullable String stationId) {
      this.stationId = stationId;
      return this;
    }
    @Override
    public Builder setNdvrRecordingId(@Nullable String ndvrRecordingId) {
      this.ndvrRecordingId = ndvrRecordingId;
      return this;
    }
    @Override
    public Builder setListingIdForNdvr(@Nullable String listingIdForNdvr) {
      this.listingIdForNdvr = listingIdForNdvr;
      return this;
    }
    @Override
    public Builder setNeedsShowEpisodes(boolean needsShowEpisodes) {
      this.needsShowEpisodes = needsShowEpisodes;
      return this;
    }
    @Override
    public Builder setMediaGroupType(String mediaGroupType) {
      // Fails at set time instead of at build(), so the stack trace points at the caller that
      // passed null.
      if (mediaGroupType == null) {
        throw new NullPointerException("Null mediaGroupType");
      }
      this.mediaGroupType = mediaGroupType;
      return this;
    }
    @Override
    public Builder setStartTime(@Nullable Long startTime) {
      this.startTime = startTime;
      return this;
    }
    @Override
    public Builder setEmpty(boolean empty) {
      this.empty = empty;
      return this;
    }
    @Override
    public Builder setReplayTvMostRelevantParams(@Nullable ReplayTvMostRelevantRequestParams replayTvMostRelevantParams) {
      this.replayTvMostRelevantParams = replayTvMostRelevantParams;
      return this;
    }
    @Override
    public Builder setSeasonId(@Nullable String seasonId) {
      this.seasonId = seasonId;
      return this;
    }
    @Override
    public TitleCardArguments build() {
      // Collects the name of each unset required property, each with a leading space. For example,
      // if only mediaGroupType was set, the message reads "Missing required properties:
      // needsShowEpisodes empty".
      String missing = "";
      if (needsShowEpisodes == null) {
        missing += " needsShowEpisodes";
      }
      if (mediaGroupType == null) {
        missing += " mediaGroupType";
      }
      if (empty == null) {
        missing += " empty";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The Boolean fields are unboxed here, which the checks above make non-null.
      return new AutoValue_TitleCardArguments(
          autoAction,
          mediaItemId,
          mediaGroupId,
          listingId,
          stationId,
          ndvrRecordingId,
          listingIdForNdvr,
          needsShowEpisodes,
          mediaGroupType,
          startTime,
          empty,
          replayTvMostRelevantParams,
          seasonId);
    }
  }

}

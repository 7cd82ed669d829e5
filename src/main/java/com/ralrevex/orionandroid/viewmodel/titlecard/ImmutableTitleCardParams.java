/*
 * Holds the parameters of a title card as an immutable value and supplies the Builder that creates
 * it. Callers fill the Builder through its setters, then build() checks that every required
 * property was set and passes all values to the private constructor. The object then exposes them
 * through the TitleCardParams getters. equals and hashCode cover all eleven properties, so two
 * instances holding the same values compare equal and hash alike. Five properties may be null:
 * providerId, selectedSeasonId, selectedMediaItemId, startTime and replayTvMostRelevantParams.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams;

final class ImmutableTitleCardParams extends TitleCardParams {
  private final int type;
  private final String id;
  private final String mediaGroupType;
  private final String seriesIndicatorLabel;
  private final String episodeIndicatorLabel;
  private final String providerId;
  private final String selectedSeasonId;
  private final String selectedMediaItemId;
  private final boolean needsShowEpisodes;
  private final Long startTime;
  private final ReplayTvMostRelevantRequestParams replayTvMostRelevantParams;

  /**
   * Private, so instances come only from Builder.build(). The constructor does no checks itself
   * and relies on the Builder having rejected nulls for id, mediaGroupType and both labels.
   */
  private ImmutableTitleCardParams(
      int type,
      String id,
      String mediaGroupType,
      String seriesIndicatorLabel,
      String episodeIndicatorLabel,
      @Nullable String providerId,
      @Nullable String selectedSeasonId,
      @Nullable String selectedMediaItemId,
      boolean needsShowEpisodes,
      @Nullable Long startTime,
      @Nullable ReplayTvMostRelevantRequestParams replayTvMostRelevantParams) {
    this.type = type;
    this.id = id;
    this.mediaGroupType = mediaGroupType;
    this.seriesIndicatorLabel = seriesIndicatorLabel;
    this.episodeIndicatorLabel = episodeIndicatorLabel;
    this.providerId = providerId;
    this.selectedSeasonId = selectedSeasonId;
    this.selectedMediaItemId = selectedMediaItemId;
    this.needsShowEpisodes = needsShowEpisodes;
    this.startTime = startTime;
    this.replayTvMostRelevantParams = replayTvMostRelevantParams;
  }

  @NonNull
  @Override
  public int getType() {
    return type;
  }

  @NonNull
  @Override
  public String getId() {
    return id;
  }

  @NonNull
  @Override
  public String getMediaGroupType() {
    return mediaGroupType;
  }

  @NonNull
  @Override
  public String getSeriesIndicatorLabel() {
    return seriesIndicatorLabel;
  }

  @NonNull
  @Override
  public String getEpisodeIndicatorLabel() {
    return episodeIndicatorLabel;
  }

  @Nullable
  @Override
  public String getProviderId() {
    return providerId;
  }

  @Nullable
  @Override
  public String getSelectedSeasonId() {
    return selectedSeasonId;
  }

  @Nullable
  @Override
  public String getSelectedMediaItemId() {
    return selectedMediaItemId;
  }

  @Override
  public boolean isNeedsShowEpisodes() {
    return needsShowEpisodes;
  }

  @Nullable
  @Override
  public Long getStartTime() {
    return startTime;
  }

  @Nullable
  @Override
  public ReplayTvMostRelevantRequestParams getReplayTvMostRelevantParams() {
    return replayTvMostRelevantParams;
  }

  @Override
  public String toString() {
    return "TitleCardParams{"
        + "type=" + type + ", "
        + "id=" + id + ", "
        + "mediaGroupType=" + mediaGroupType + ", "
        + "seriesIndicatorLabel=" + seriesIndicatorLabel + ", "
        + "episodeIndicatorLabel=" + episodeIndicatorLabel + ", "
        + "providerId=" + providerId + ", "
        + "selectedSeasonId=" + selectedSeasonId + ", "
        + "selectedMediaItemId=" + selectedMediaItemId + ", "
        + "needsShowEpisodes=" + needsShowEpisodes + ", "
        + "startTime=" + startTime + ", "
        + "replayTvMostRelevantParams=" + replayTvMostRelevantParams
        + "}";
  }

  /**
   * Accepts any TitleCardParams, not only this class, and reads the other side through its
   * getters. Required strings are compared with equals directly because build() guarantees they
   * are non-null. The nullable properties treat two nulls as equal and a null against a value as
   * unequal.
   */
  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TitleCardParams) {
      TitleCardParams that = (TitleCardParams) o;
      return (this.type == that.getType())
          && (this.id.equals(that.getId()))
          && (this.mediaGroupType.equals(that.getMediaGroupType()))
          && (this.seriesIndicatorLabel.equals(that.getSeriesIndicatorLabel()))
          && (this.episodeIndicatorLabel.equals(that.getEpisodeIndicatorLabel()))
          && ((this.providerId == null) ? (that.getProviderId() == null) : this.providerId.equals(that.getProviderId()))
          && ((this.selectedSeasonId == null) ? (that.getSelectedSeasonId() == null) : this.selectedSeasonId.equals(that.getSelectedSeasonId()))
          && ((this.selectedMediaItemId == null) ? (that.getSelectedMediaItemId() == null) : this.selectedMediaItemId.equals(that.getSelectedMediaItemId()))
          && (this.needsShowEpisodes == that.isNeedsShowEpisodes())
          && ((this.startTime == null) ? (that.getStartTime() == null) : this.startTime.equals(that.getStartTime()))
          && ((this.replayTvMostRelevantParams == null) ? (that.getReplayTvMostRelevantParams() == null) : this.replayTvMostRelevantParams.equals(that.getReplayTvMostRelevantParams()));
    }
    return false;
  }

  /**
   * Mixes in the same eleven properties as equals. Before each field is XOR-ed in, the running
   * value is multiplied by 1000003, so field order changes the result, and int overflow simply
   * wraps. For example, with type 2 the first step gives 1 * 1000003 = 1000003, and 1000003 ^ 2 =
   * 1000001. A null contributes 0. The boolean contributes 1231 or 1237, the same values
   * Boolean.hashCode uses.
   */
  @Override
  public final int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= type;
    h *= 1000003;
    h ^= id.hashCode();
    h *= 1000003;
    h ^= mediaGroupType.hashCode();
    h *= 1000003;
    h ^= seriesIndicatorLabel.hashCode();
    h *= 1000003;
    h ^= episodeIndicatorLabel.hashCode();
    h *= 1000003;
    h ^= (providerId == null) ? 0 : providerId.hashCode();
    h *= 1000003;
    h ^= (selectedSeasonId == null) ? 0 : selectedSeasonId.hashCode();
    h *= 1000003;
    h ^= (selectedMediaItemId == null) ? 0 : selectedMediaItemId.hashCode();
    h *= 1000003;
    h ^= needsShowEpisodes ? 1231 : 1237;
    h *= 1000003;
    h ^= (startTime == null) ? 0 : startTime.hashCode();
    h *= 1000003;
    h ^= (replayTvMostRelevantParams == null) ? 0 : replayTvMostRelevantParams.hashCode();
    return h;
  }


  /**
   * Each setter returns the builder for chaining, and setting a property again overwrites the
   * earlier value. build() does not reset the builder, so calling it again creates a new instance
   * from the current values.
   */
  static final class Builder extends TitleCardParams.Builder {
    /**
     * type and needsShowEpisodes are boxed here so that null means "not set yet". This lets
     * build() tell an unset value apart from 0 or false.
     */
    private Integer type;
    private String id;
    private String mediaGroupType;
    private String seriesIndicatorLabel;
    private String episodeIndicatorLabel;
    private String providerId;
    private String selectedSeasonId;
    private String selectedMediaItemId;
    private Boolean needsShowEpisodes;
    private Long startTime;
    private ReplayTvMostRelevantRequestParams replayTvMostRelevantParams;

    @Override
    public TitleCardParams.Builder setType(int type) {
      this.type = type;
      return this;
    }

    @Override
    public TitleCardParams.Builder setId(String id) {
      // Required string setters fail at once with a NullPointerException naming the property, so a
      // null is caught at the call site rather than later in build().
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }

    @Override
    public TitleCardParams.Builder setMediaGroupType(String mediaGroupType) {
      if (mediaGroupType == null) {
        throw new NullPointerException("Null mediaGroupType");
      }
      this.mediaGroupType = mediaGroupType;
      return this;
    }

    @Override
    public TitleCardParams.Builder setSeriesIndicatorLabel(String seriesIndicatorLabel) {
      if (seriesIndicatorLabel == null) {
        throw new NullPointerException("Null seriesIndicatorLabel");
      }
      this.seriesIndicatorLabel = seriesIndicatorLabel;
      return this;
    }

    @Override
    public TitleCardParams.Builder setEpisodeIndicatorLabel(String episodeIndicatorLabel) {
      if (episodeIndicatorLabel == null) {
        throw new NullPointerException("Null episodeIndicatorLabel");
      }
      this.episodeIndicatorLabel = episodeIndicatorLabel;
      return this;
    }

    /**
     * Optional setters accept null, which also clears a value set earlier.
     */
    @Override
    public TitleCardParams.Builder setProviderId(@Nullable String providerId) {
      this.providerId = providerId;
      return this;
    }

    @Override
    public TitleCardParams.Builder setSelectedSeasonId(@Nullable String selectedSeasonId) {
      this.selectedSeasonId = selectedSeasonId;
      return this;
    }

    @Override
    public TitleCardParams.Builder setSelectedMediaItemId(@Nullable String selectedMediaItemId) {
      this.selectedMediaItemId = selectedMediaItemId;
      return this;
    }

    @Override
    public TitleCardParams.Builder setNeedsShowEpisodes(boolean needsShowEpisodes) {
      this.needsShowEpisodes = needsShowEpisodes;
      return this;
    }

    @Override
    public TitleCardParams.Builder setStartTime(@Nullable Long startTime) {
      this.startTime = startTime;
      return this;
    }

    @Override
    public TitleCardParams.Builder setReplayTvMostRelevantParams(@Nullable ReplayTvMostRelevantRequestParams replayTvMostRelevantParams) {
      this.replayTvMostRelevantParams = replayTvMostRelevantParams;
      return this;
    }

    @Override
    public TitleCardParams build() {
      // Collects the names of every unset required property before failing, each prefixed with a
      // space. For example, if type and id are both unset, the message reads "Missing required
      // properties: type id". Only type, id, mediaGroupType, the two labels and needsShowEpisodes
      // are checked, and the optional ones may stay unset.
      String missing = "";
      if (this.type == null) {
        missing += " type";
      }
      if (this.id == null) {
        missing += " id";
      }
      if (this.mediaGroupType == null) {
        missing += " mediaGroupType";
      }
      if (this.seriesIndicatorLabel == null) {
        missing += " seriesIndicatorLabel";
      }
      if (this.episodeIndicatorLabel == null) {
        missing += " episodeIndicatorLabel";
      }
      if (this.needsShowEpisodes == null) {
        missing += " needsShowEpisodes";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // type and needsShowEpisodes are unboxed here. The checks above guarantee neither is null,
      // so unboxing cannot throw.
      return new ImmutableTitleCardParams(
          this.type,
          this.id,
          this.mediaGroupType,
          this.seriesIndicatorLabel,
          this.episodeIndicatorLabel,
          this.providerId,
          this.selectedSeasonId,
          this.selectedMediaItemId,
          this.needsShowEpisodes,
          this.startTime,
          this.replayTvMostRelevantParams);
    }
  }
}

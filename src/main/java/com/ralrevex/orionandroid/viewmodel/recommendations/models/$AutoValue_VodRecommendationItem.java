/*
 * Implements VodRecommendationItem as an immutable value type with field-by-field equals, hashCode
 * and toString, and a builder that checks required properties before construction. Each builder
 * setter boxes its argument, so null means unset. build() lists any unset required property in an
 * IllegalStateException; otherwise it hands all fourteen values to the
 * AutoValue_VodRecommendationItem constructor. Only the poster, portrait image, provider and media
 * group id may be null, and title is null-checked both in setTitle and in the constructor.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.models;

import androidx.annotation.Nullable;

abstract class $AutoValue_VodRecommendationItem extends VodRecommendationItem {

  private final boolean linear;
  private final boolean series;
  private final String title;
  private final long startTime;
  private final int episodesCount;
  private final boolean adult;
  private final String episodePoster;
  private final String imagePortrait;
  private final String provider;
  private final String mediaGroupId;
  private final int duration;
  private final long rentEntitlementEnd;
  private final boolean watched;
  private final int progressPercent;

  $AutoValue_VodRecommendationItem(
      boolean linear,
      boolean series,
      String title,
      long startTime,
      int episodesCount,
      boolean adult,
      @Nullable String episodePoster,
      @Nullable String imagePortrait,
      @Nullable String provider,
      @Nullable String mediaGroupId,
      int duration,
      long rentEntitlementEnd,
      boolean watched,
      int progressPercent) {
    this.linear = linear;
    this.series = series;
    // Runs after linear and series are assigned, but a throw here still leaves no object for any
    // caller to see.
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    this.startTime = startTime;
    this.episodesCount = episodesCount;
    this.adult = adult;
    this.episodePoster = episodePoster;
    this.imagePortrait = imagePortrait;
    this.provider = provider;
    this.mediaGroupId = mediaGroupId;
    this.duration = duration;
    this.rentEntitlementEnd = rentEntitlementEnd;
    this.watched = watched;
    this.progressPercent = progressPercent;
  }

  @Override
  public boolean isLinear() {
    return linear;
  }

  @Override
  public boolean isSeries() {
    return series;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public long getStartTime() {
    return startTime;
  }

  @Override
  public int getEpisodesCount() {
    return episodesCount;
  }

  @Override
  public boolean isAdult() {
    return adult;
  }

  @Nullable
  @Override
  public String getEpisodePoster() {
    return episodePoster;
  }

  @Nullable
  @Override
  public String getImagePortrait() {
    return imagePortrait;
  }

  @Nullable
  @Override
  public String getProvider() {
    return provider;
  }

  @Nullable
  @Override
  public String getMediaGroupId() {
    return mediaGroupId;
  }

  @Override
  public int getDuration() {
    return duration;
  }

  @Override
  public long getRentEntitlementEnd() {
    return rentEntitlementEnd;
  }

  @Override
  public boolean isWatched() {
    return watched;
  }

  @Override
  public int getProgressPercent() {
    return progressPercent;
  }

  /**
   * Prints every field as name=value in declaration order, prefixed by the VodRecommendationItem
   * type name; null strings show as null.
   */
  @Override
  public String toString() {
    return "VodRecommendationItem{"
        + "linear=" + linear
        + ", series=" + series
        + ", title=" + title
        + ", startTime=" + startTime
        + ", episodesCount=" + episodesCount
        + ", adult=" + adult
        + ", episodePoster=" + episodePoster
        + ", imagePortrait=" + imagePortrait
        + ", provider=" + provider
        + ", mediaGroupId=" + mediaGroupId
        + ", duration=" + duration
        + ", rentEntitlementEnd=" + rentEntitlementEnd
        + ", watched=" + watched
        + ", progressPercent=" + progressPercent
        + "}";
  }

  /**
   * Accepts any VodRecommendationItem and reads the other side only through its getters, so
   * another implementation with equal values compares equal from this side.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VodRecommendationItem) {
      VodRecommendationItem that = (VodRecommendationItem) o;
      // Each nullable string matches when both are null or both are equal. title is compared with
      // equals directly because the constructor never lets it be null.
      return (this.linear == that.isLinear())
           && (this.series == that.isSeries())
           && (this.title.equals(that.getTitle()))
           && (this.startTime == that.getStartTime())
           && (this.episodesCount == that.getEpisodesCount())
           && (this.adult == that.isAdult())
           && (this.episodePoster == null ? that.getEpisodePoster() == null : this.episodePoster.equals(that.getEpisodePoster()))
           && (this.imagePortrait == null ? that.getImagePortrait() == null : this.imagePortrait.equals(that.getImagePortrait()))
           && (this.provider == null ? that.getProvider() == null : this.provider.equals(that.getProvider()))
           && (this.mediaGroupId == null ? that.getMediaGroupId() == null : this.mediaGroupId.equals(that.getMediaGroupId()))
           && (this.duration == that.getDuration())
           && (this.rentEntitlementEnd == that.getRentEntitlementEnd())
           && (this.watched == that.isWatched())
           && (this.progressPercent == that.getProgressPercent());
    }
    return false;
  }

  /**
   * Combines the fields in the same order as equals, so equal items give equal hashes. It starts
   * at 1, then per field multiplies by 1000003, letting int overflow wrap, and XORs in the field's
   * hash. Nulls add 0, and ints such as episodesCount and duration are XORed in as they are.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Booleans map to 1231 for true and 1237 for false, as Boolean.hashCode does.
    h$ ^= linear ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= series ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= title.hashCode();
    h$ *= 1000003;
    // Longs fold their high half into the low: a startTime of 0x100000002 becomes 1 ^ 2 = 3 after
    // the cast to int.
    h$ ^= (int) ((startTime >>> 32) ^ startTime);
    h$ *= 1000003;
    h$ ^= episodesCount;
    h$ *= 1000003;
    h$ ^= adult ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (episodePoster == null) ? 0 : episodePoster.hashCode();
    h$ *= 1000003;
    h$ ^= (imagePortrait == null) ? 0 : imagePortrait.hashCode();
    h$ *= 1000003;
    h$ ^= (provider == null) ? 0 : provider.hashCode();
    h$ *= 1000003;
    h$ ^= (mediaGroupId == null) ? 0 : mediaGroupId.hashCode();
    h$ *= 1000003;
    h$ ^= duration;
    h$ *= 1000003;
    h$ ^= (int) ((rentEntitlementEnd >>> 32) ^ rentEntitlementEnd);
    h$ *= 1000003;
    h$ ^= watched ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= progressPercent;
    return h$;
  }

  /**
   * Every setter stores its value and returns this, so calls can chain in any order and a later
   * call for the same property overwrites the earlier one. Wrapper types keep unset properties
   * null for build() to find.
   */
  static final class VodRecommendationBuilder extends VodRecommendationItem.Builder {
    private Boolean linear;
    private Boolean series;
    private String title;
    private Long startTime;
    private Integer episodesCount;
    private Boolean adult;
    private String episodePoster;
    private String imagePortrait;
    private String provider;
    private String mediaGroupId;
    private Integer duration;
    private Long rentEntitlementEnd;
    private Boolean watched;
    private Integer progressPercent;
    @Override
    VodRecommendationItem.Builder setLinear(boolean linear) {
      this.linear = linear;
      return this;
    }
    @Override
    VodRecommendationItem.Builder setSeries(boolean series) {
      this.series = series;
      return this;
    }
    /**
     * A null title fails here at once rather than waiting for build().
     */
    @Override
    VodRecommendationItem.Builder setTitle(String title) {
      if (title == null) {
        throw new NullPointerException("Null title");
      }
      this.title = title;
      return this;
    }
    @Override
    VodRecommendationItem.Builder setStartTime(long startTime) {
      this.startTime = startTime;
      return this;
    }
    @Override
    VodRecommendationItem.Builder setEpisodesCount(int episodesCount) {
      this.episodesCount = episodesCount;
      return this;
    }
    @Override
    VodRecommendationItem.Builder setAdult(boolean adult) {
      this.adult = adult;
      return this;
    }
    @Override
    VodRecommendationItem.Builder setEpisodePoster(@Nullable String episodePoster) {
      this.episodePoster = episodePoster;
      return this;
    }
    @Override
    VodRecommendationItem.Builder setImagePortrait(@Nullable String imagePortrait) {
      this.imagePortrait = imagePortrait;
      return this;
    }
    @Override
    VodRecommendationItem.Builder setProvider(@Nullable String provider) {
      this.provider = provider;
      return this;
    }
    @Override
    VodRecommendationItem.Builder setMediaGroupId(@Nullable String mediaGroupId) {
      this.mediaGroupId = mediaGroupId;
      return this;
    }
    @Override
    VodRecommendationItem.Builder setDuration(int duration) {
      this.duration = duration;
      return this;
    }
    @Override
    VodRecommendationItem.Builder setRentEntitlementEnd(long rentEntitlementEnd) {
      this.rentEntitlementEnd = rentEntitlementEnd;
      return this;
    }
    @Override
    VodRecommendationItem.Builder setWatched(boolean watched) {
      this.watched = watched;
      return this;
    }
    @Override
    VodRecommendationItem.Builder setProgressPercent(int progressPercent) {
      this.progressPercent = progressPercent;
      return this;
    }
    /**
     * Checks the ten required properties in declaration order and names each unset one. Setting
     * only linear, series and title gives Missing required properties: startTime episodesCount
     * adult duration rentEntitlementEnd watched progressPercent. The four nullable strings may be
     * left unset and pass through as null.
     */
    @Override
    VodRecommendationItem build() {
      String missing = "";
      if (this.linear == null) {
        missing += " linear";
      }
      if (this.series == null) {
        missing += " series";
      }
      if (this.title == null) {
        missing += " title";
      }
      if (this.startTime == null) {
        missing += " startTime";
      }
      if (this.episodesCount == null) {
        missing += " episodesCount";
      }
      if (this.adult == null) {
        missing += " adult";
      }
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.rentEntitlementEnd == null) {
        missing += " rentEntitlementEnd";
      }
      if (this.watched == null) {
        missing += " watched";
      }
      if (this.progressPercent == null) {
        missing += " progressPercent";
      }
      // missing starts empty and grows only by appended names, so any text means at least one
      // required property is unset.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Every boxed required value is non-null here, so unboxing into the constructor's primitive
      // parameters cannot throw.
      return new AutoValue_VodRecommendationItem(
          this.linear,
          this.series,
          this.title,
          this.startTime,
          this.episodesCount,
          this.adult,
          this.episodePoster,
          this.imagePortrait,
          this.provider,
          this.mediaGroupId,
          this.duration,
          this.rentEntitlementEnd,
          this.watched,
          this.progressPercent);
    }
  }

}

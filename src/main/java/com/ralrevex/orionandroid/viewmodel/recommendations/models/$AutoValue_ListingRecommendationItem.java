/*
 * Implements ListingRecommendationItem as an immutable value with field-by-field equals, hashCode
 * and toString, plus a builder that checks required fields. The builder keeps values in boxed
 * fields where null means unset. build() rejects any required field still unset and passes all
 * values to the AutoValue_ListingRecommendationItem constructor. The four nullable image, provider
 * and id strings may stay null throughout.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.models;

import androidx.annotation.Nullable;

abstract class $AutoValue_ListingRecommendationItem extends ListingRecommendationItem {

  private final String title;
  private final long startTime;
  private final boolean adult;
  private final String episodePoster;
  private final String imagePortrait;
  private final String provider;
  private final String listingId;
  private final String mediaGroupId;
  private final long rentEntitlementEnd;
  private final boolean watched;
  private final int progressPercent;

  /**
   * Rejects a null title with NullPointerException. Every other argument is stored unchecked, so
   * nullable strings may be null and numbers may take any value.
   */
  $AutoValue_ListingRecommendationItem(
      String title,
      long startTime,
      boolean adult,
      @Nullable String episodePoster,
      @Nullable String imagePortrait,
      @Nullable String provider,
      @Nullable String listingId,
      @Nullable String mediaGroupId,
      long rentEntitlementEnd,
      boolean watched,
      int progressPercent) {
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    this.startTime = startTime;
    this.adult = adult;
    this.episodePoster = episodePoster;
    this.imagePortrait = imagePortrait;
    this.provider = provider;
    this.listingId = listingId;
    this.mediaGroupId = mediaGroupId;
    this.rentEntitlementEnd = rentEntitlementEnd;
    this.watched = watched;
    this.progressPercent = progressPercent;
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
  public String getListingId() {
    return listingId;
  }

  @Nullable
  @Override
  public String getMediaGroupId() {
    return mediaGroupId;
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
   * Lists every field as name=value in declaration order; nulls print as null.
   */
  @Override
  public String toString() {
    return "ListingRecommendationItem{"
        + "title=" + title
        + ", startTime=" + startTime
        + ", adult=" + adult
        + ", episodePoster=" + episodePoster
        + ", imagePortrait=" + imagePortrait
        + ", provider=" + provider
        + ", listingId=" + listingId
        + ", mediaGroupId=" + mediaGroupId
        + ", rentEntitlementEnd=" + rentEntitlementEnd
        + ", watched=" + watched
        + ", progressPercent=" + progressPercent
        + "}";
  }

  /**
   * Compares against any ListingRecommendationItem through its getters, not just this class, field
   * by field. Nullable strings match when both are null or both are equal. title is compared
   * directly because it is never null here.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ListingRecommendationItem) {
      ListingRecommendationItem that = (ListingRecommendationItem) o;
      return (this.title.equals(that.getTitle()))
           && (this.startTime == that.getStartTime())
           && (this.adult == that.isAdult())
           && (this.episodePoster == null ? that.getEpisodePoster() == null : this.episodePoster.equals(that.getEpisodePoster()))
           && (this.imagePortrait == null ? that.getImagePortrait() == null : this.imagePortrait.equals(that.getImagePortrait()))
           && (this.provider == null ? that.getProvider() == null : this.provider.equals(that.getProvider()))
           && (this.listingId == null ? that.getListingId() == null : this.listingId.equals(that.getListingId()))
           && (this.mediaGroupId == null ? that.getMediaGroupId() == null : this.mediaGroupId.equals(that.getMediaGroupId()))
           && (this.rentEntitlementEnd == that.getRentEntitlementEnd())
           && (this.watched == that.isWatched())
           && (this.progressPercent == that.getProgressPercent());
    }
    return false;
  }

  /**
   * Folds the fields in the same order as equals, so equal items hash alike. It starts at 1, then
   * for each field multiplies by 1000003, letting int overflow wrap, and XORs in that field's
   * hash. Null strings add 0.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= title.hashCode();
    h$ *= 1000003;
    // A long is folded to an int by XORing its high and low halves: 0x100000002 becomes 1 ^
    // 0x100000002, which truncates to 3.
    h$ ^= (int) ((startTime >>> 32) ^ startTime);
    h$ *= 1000003;
    // true and false contribute 1231 and 1237, the same values Boolean.hashCode uses.
    h$ ^= adult ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (episodePoster == null) ? 0 : episodePoster.hashCode();
    h$ *= 1000003;
    h$ ^= (imagePortrait == null) ? 0 : imagePortrait.hashCode();
    h$ *= 1000003;
    h$ ^= (provider == null) ? 0 : provider.hashCode();
    h$ *= 1000003;
    h$ ^= (listingId == null) ? 0 : listingId.hashCode();
    h$ *= 1000003;
    h$ ^= (mediaGroupId == null) ? 0 : mediaGroupId.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((rentEntitlementEnd >>> 32) ^ rentEntitlementEnd);
    h$ *= 1000003;
    h$ ^= watched ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= progressPercent;
    return h$;
  }

  /**
   * Boxed Long, Boolean and Integer fields let null mean not yet set, which build() checks;
   * primitive setters box their arguments.
   */
  static final class ListingRecommendationBuilder extends ListingRecommendationItem.Builder {
    private String title;
    private Long startTime;
    private Boolean adult;
    private String episodePoster;
    private String imagePortrait;
    private String provider;
    private String listingId;
    private String mediaGroupId;
    /**
     * Has no setter here and is package-visible, so code in this package must assign it directly
     * before build(), or build() reports it missing.
     */
    Long rentEntitlementEnd;
    private Boolean watched;
    private Integer progressPercent;
    /**
     * A null title fails here at once rather than in build().
     */
    @Override
    ListingRecommendationItem.Builder setTitle(String title) {
      if (title == null) {
        throw new NullPointerException("Null title");
      }
      this.title = title;
      return this;
    }
    @Override
    ListingRecommendationItem.Builder setStartTime(long startTime) {
      this.startTime = startTime;
      return this;
    }
    @Override
    ListingRecommendationItem.Builder setAdult(boolean adult) {
      this.adult = adult;
      return this;
    }
    @Override
    ListingRecommendationItem.Builder setEpisodePoster(@Nullable String episodePoster) {
      this.episodePoster = episodePoster;
      return this;
    }
    @Override
    ListingRecommendationItem.Builder setImagePortrait(@Nullable String imagePortrait) {
      this.imagePortrait = imagePortrait;
      return this;
    }
    @Override
    ListingRecommendationItem.Builder setProvider(@Nullable String provider) {
      this.provider = provider;
      return this;
    }
    @Override
    ListingRecommendationItem.Builder setListingId(@Nullable String listingId) {
      this.listingId = listingId;
      return this;
    }
    @Override
    ListingRecommendationItem.Builder setMediaGroupId(@Nullable String mediaGroupId) {
      this.mediaGroupId = mediaGroupId;
      return this;
    }
    /**
     * watched and progressPercent are set only through these default methods, to false and 0.
     * Leaving either uncalled makes build() fail.
     */
    @Override
    ListingRecommendationItem.Builder setWatchedDefault() {
      this.watched = Boolean.FALSE;
      return this;
    }
    @Override
    ListingRecommendationItem.Builder setProgressPercentDefault() {
      this.progressPercent = 0;
      return this;
    }
    /**
     * Appends the name of each unset required field and throws IllegalStateException if any was
     * found. With only title and adult set, the message is Missing required properties: startTime
     * rentEntitlementEnd watched progressPercent. The four nullable strings are not checked.
     */
    @Override
    ListingRecommendationItem build() {
      String missing = "";
      if (this.title == null) {
        missing += " title";
      }
      if (this.startTime == null) {
        missing += " startTime";
      }
      if (this.adult == null) {
        missing += " adult";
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
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ListingRecommendationItem(
          this.title,
          this.startTime,
          this.adult,
          this.episodePoster,
          this.imagePortrait,
          this.provider,
          this.listingId,
          this.mediaGroupId,
          this.rentEntitlementEnd,
          this.watched,
          this.progressPercent);
    }
  }

}

/*
 * Immutable value holding one rented item's fields, with a builder that checks required values and
 * a toBuilder path for making altered copies. Title, entitlement end and media item id are
 * rejected as null in their setters and checked again in build, together with the two flags, so
 * equals and hashCode use them without null guards. Every other reference field may be null.
 * Equality and hashing cover all fourteen fields, and equals accepts any RentedItem by reading its
 * getters.
 */
package com.ralrevex.orionandroid.viewmodel.rented;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.bookmarks.IBookmark;

/**
 * The class is final and its constructor private, so instances come from the nested Builder.
 * Fields are final, but the bookmark object is stored by reference.
 */
final class AutoValue_RentedItem extends RentedItem {

  private final String title;
  private final boolean series;
  private final Long entitlementEnd;
  private final String secondaryTitle;
  private final String providerTitle;
  private final String logo;
  private final boolean adult;
  private final String mediaItemId;
  private final String mediaGroupId;
  private final String seriesNumber;
  private final String seriesEpisodeNumber;
  private final Long durationInMillis;
  private final IBookmark bookmark;
  private final String imageUrlPortrait;

  /**
   * Stores the arguments as given, with no checks; its caller, Builder.build, has already verified
   * that the five required values are set.
   */
  private AutoValue_RentedItem(
      String title,
      boolean series,
      Long entitlementEnd,
      @Nullable String secondaryTitle,
      @Nullable String providerTitle,
      @Nullable String logo,
      boolean adult,
      String mediaItemId,
      @Nullable String mediaGroupId,
      @Nullable String seriesNumber,
      @Nullable String seriesEpisodeNumber,
      @Nullable Long durationInMillis,
      @Nullable IBookmark bookmark,
      @Nullable String imageUrlPortrait) {
    this.title = title;
    this.series = series;
    this.entitlementEnd = entitlementEnd;
    this.secondaryTitle = secondaryTitle;
    this.providerTitle = providerTitle;
    this.logo = logo;
    this.adult = adult;
    this.mediaItemId = mediaItemId;
    this.mediaGroupId = mediaGroupId;
    this.seriesNumber = seriesNumber;
    this.seriesEpisodeNumber = seriesEpisodeNumber;
    this.durationInMillis = durationInMillis;
    this.bookmark = bookmark;
    this.imageUrlPortrait = imageUrlPortrait;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public boolean isSeries() {
    return series;
  }

  @Override
  public Long getEntitlementEnd() {
    return entitlementEnd;
  }

  @Nullable
  @Override
  public String getSecondaryTitle() {
    return secondaryTitle;
  }

  @Nullable
  @Override
  public String getProviderTitle() {
    return providerTitle;
  }

  @Nullable
  @Override
  public String getLogo() {
    return logo;
  }

  @Override
  public boolean isAdult() {
    return adult;
  }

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
  public String getSeriesNumber() {
    return seriesNumber;
  }

  @Nullable
  @Override
  public String getSeriesEpisodeNumber() {
    return seriesEpisodeNumber;
  }

  @Nullable
  @Override
  public Long getDurationInMillis() {
    return durationInMillis;
  }

  @Nullable
  @Override
  public IBookmark getBookmark() {
    return bookmark;
  }

  @Nullable
  @Override
  public String getImageUrlPortrait() {
    return imageUrlPortrait;
  }

  @Override
  public String toString() {
    return "RentedItem{"
        + "title=" + title + ", "
        + "series=" + series + ", "
        + "entitlementEnd=" + entitlementEnd + ", "
        + "secondaryTitle=" + secondaryTitle + ", "
        + "providerTitle=" + providerTitle + ", "
        + "logo=" + logo + ", "
        + "adult=" + adult + ", "
        + "mediaItemId=" + mediaItemId + ", "
        + "mediaGroupId=" + mediaGroupId + ", "
        + "seriesNumber=" + seriesNumber + ", "
        + "seriesEpisodeNumber=" + seriesEpisodeNumber + ", "
        + "durationInMillis=" + durationInMillis + ", "
        + "bookmark=" + bookmark + ", "
        + "imageUrlPortrait=" + imageUrlPortrait
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against the RentedItem type rather than this class and reads the other side through
    // getters, so any RentedItem with equal values matches.
    if (o instanceof RentedItem) {
      RentedItem that = (RentedItem) o;
      // Title, entitlement end and media item id are dereferenced directly because build refuses
      // null for them. Each nullable field uses a null-aware test, so two nulls count as equal and
      // null against a value does not. Long values go through equals, so two separate boxed 5L
      // instances still match.
      return this.title.equals(that.getTitle())
          && this.series == that.isSeries()
          && this.entitlementEnd.equals(that.getEntitlementEnd())
          && (this.secondaryTitle == null ? that.getSecondaryTitle() == null : this.secondaryTitle.equals(that.getSecondaryTitle()))
          && (this.providerTitle == null ? that.getProviderTitle() == null : this.providerTitle.equals(that.getProviderTitle()))
          && (this.logo == null ? that.getLogo() == null : this.logo.equals(that.getLogo()))
          && this.adult == that.isAdult()
          && this.mediaItemId.equals(that.getMediaItemId())
          && (this.mediaGroupId == null ? that.getMediaGroupId() == null : this.mediaGroupId.equals(that.getMediaGroupId()))
          && (this.seriesNumber == null ? that.getSeriesNumber() == null : this.seriesNumber.equals(that.getSeriesNumber()))
          && (this.seriesEpisodeNumber == null ? that.getSeriesEpisodeNumber() == null : this.seriesEpisodeNumber.equals(that.getSeriesEpisodeNumber()))
          && (this.durationInMillis == null ? that.getDurationInMillis() == null : this.durationInMillis.equals(that.getDurationInMillis()))
          && (this.bookmark == null ? that.getBookmark() == null : this.bookmark.equals(that.getBookmark()))
          && (this.imageUrlPortrait == null ? that.getImageUrlPortrait() == null : this.imageUrlPortrait.equals(that.getImageUrlPortrait()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in the same order as equals: before each field the running value is
    // multiplied by 1000003 and then XORed with that field's hash. Equal objects therefore give
    // equal hashes, and field order affects the result; int overflow simply wraps.
    int h = 1;
    h *= 1000003;
    h ^= title.hashCode();
    h *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the values Boolean.hashCode uses. For
    // example, after the title step h is multiplied by 1000003, and a series item then XORs in
    // 1231.
    h ^= series ? 1231 : 1237;
    h *= 1000003;
    h ^= entitlementEnd.hashCode();
    h *= 1000003;
    // A null field XORs in 0, leaving h as it was after the multiply.
    h ^= (secondaryTitle == null) ? 0 : secondaryTitle.hashCode();
    h *= 1000003;
    h ^= (providerTitle == null) ? 0 : providerTitle.hashCode();
    h *= 1000003;
    h ^= (logo == null) ? 0 : logo.hashCode();
    h *= 1000003;
    h ^= adult ? 1231 : 1237;
    h *= 1000003;
    h ^= mediaItemId.hashCode();
    h *= 1000003;
    h ^= (mediaGroupId == null) ? 0 : mediaGroupId.hashCode();
    h *= 1000003;
    h ^= (seriesNumber == null) ? 0 : seriesNumber.hashCode();
    h *= 1000003;
    h ^= (seriesEpisodeNumber == null) ? 0 : seriesEpisodeNumber.hashCode();
    h *= 1000003;
    h ^= (durationInMillis == null) ? 0 : durationInMillis.hashCode();
    h *= 1000003;
    h ^= (bookmark == null) ? 0 : bookmark.hashCode();
    h *= 1000003;
    h ^= (imageUrlPortrait == null) ? 0 : imageUrlPortrait.hashCode();
    return h;
  }

  /**
   * Starts a builder pre-filled with this item's values. A caller can change one field, as
   * RentedExecutable does with the bookmark, and build a new item while this one stays unchanged.
   */
  @Override
  public RentedItem.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Mutable builder whose setters return this for chaining. The two flags are boxed Booleans, so
   * null means never set, and build reports that as missing.
   */
  static final class Builder extends RentedItem.Builder {
    private String title;
    private Boolean series;
    private Long entitlementEnd;
    private String secondaryTitle;
    private String providerTitle;
    private String logo;
    private Boolean adult;
    private String mediaItemId;
    private String mediaGroupId;
    private String seriesNumber;
    private String seriesEpisodeNumber;
    private Long durationInMillis;
    private IBookmark bookmark;
    private String imageUrlPortrait;
    Builder() {
    }
    /**
     * Copies every value from any RentedItem through its getters. The source already passed build,
     * so all required fields start non-null here.
     */
    private Builder(RentedItem source) {
      this.title = source.getTitle();
      this.series = source.isSeries();
      this.entitlementEnd = source.getEntitlementEnd();
      this.secondaryTitle = source.getSecondaryTitle();
      this.providerTitle = source.getProviderTitle();
      this.logo = source.getLogo();
      this.adult = source.isAdult();
      this.mediaItemId = source.getMediaItemId();
      this.mediaGroupId = source.getMediaGroupId();
      this.seriesNumber = source.getSeriesNumber();
      this.seriesEpisodeNumber = source.getSeriesEpisodeNumber();
      this.durationInMillis = source.getDurationInMillis();
      this.bookmark = source.getBookmark();
      this.imageUrlPortrait = source.getImageUrlPortrait();
    }
    @Override
    public RentedItem.Builder setTitle(String title) {
      // Fails at once on null instead of waiting for build, so the stack trace points at the
      // caller; setEntitlementEnd and setMediaItemId do the same.
      if (title == null) {
        throw new NullPointerException("Null title");
      }
      this.title = title;
      return this;
    }
    @Override
    public RentedItem.Builder setSeries(boolean series) {
      this.series = series;
      return this;
    }
    @Override
    public RentedItem.Builder setEntitlementEnd(Long entitlementEnd) {
      if (entitlementEnd == null) {
        throw new NullPointerException("Null entitlementEnd");
      }
      this.entitlementEnd = entitlementEnd;
      return this;
    }
    @Override
    public RentedItem.Builder setSecondaryTitle(@Nullable String secondaryTitle) {
      // Nullable setters store whatever is given, including null, and overwrite any earlier value.
      this.secondaryTitle = secondaryTitle;
      return this;
    }
    @Override
    public RentedItem.Builder setProviderTitle(@Nullable String providerTitle) {
      this.providerTitle = providerTitle;
      return this;
    }
    @Override
    public RentedItem.Builder setLogo(@Nullable String logo) {
      this.logo = logo;
      return this;
    }
    @Override
    public RentedItem.Builder setAdult(boolean adult) {
      this.adult = adult;
      return this;
    }
    @Override
    public RentedItem.Builder setMediaItemId(String mediaItemId) {
      if (mediaItemId == null) {
        throw new NullPointerException("Null mediaItemId");
      }
      this.mediaItemId = mediaItemId;
      return this;
    }
    @Override
    public RentedItem.Builder setMediaGroupId(@Nullable String mediaGroupId) {
      this.mediaGroupId = mediaGroupId;
      return this;
    }
    @Override
    public RentedItem.Builder setSeriesNumber(@Nullable String seasonNumber) {
      this.seriesNumber = seasonNumber;
      return this;
    }
    @Override
    public RentedItem.Builder setSeriesEpisodeNumber(@Nullable String seriesNumber) {
      this.seriesEpisodeNumber = seriesNumber;
      return this;
    }
    @Override
    public RentedItem.Builder setDurationInMillis(@Nullable Long durationInMillis) {
      this.durationInMillis = durationInMillis;
      return this;
    }
    @Override
    public RentedItem.Builder setBookmark(@Nullable IBookmark bookmark) {
      this.bookmark = bookmark;
      return this;
    }
    @Override
    public RentedItem.Builder setImageUrlPortrait(@Nullable String url) {
      this.imageUrlPortrait = url;
      return this;
    }
    @Override
    public RentedItem build() {
      // Collects every unset required property into one message instead of failing on the first.
      // For example, if title and adult were never set, the message reads "Missing required
      // properties: title adult".
      String missing = "";
      if (this.title == null) {
        missing += " title";
      }
      // Only a builder from the no-argument constructor can reach here with null flags, because
      // the copying constructor fills them from the source.
      if (this.series == null) {
        missing += " series";
      }
      if (this.entitlementEnd == null) {
        missing += " entitlementEnd";
      }
      if (this.adult == null) {
        missing += " adult";
      }
      if (this.mediaItemId == null) {
        missing += " mediaItemId";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Nullable fields pass through unchecked. The Boolean flags unbox here and cannot throw,
      // because the checks above have already thrown if either was null.
      return new AutoValue_RentedItem(
          this.title,
          this.series,
          this.entitlementEnd,
          this.secondaryTitle,
          this.providerTitle,
          this.logo,
          this.adult,
          this.mediaItemId,
          this.mediaGroupId,
          this.seriesNumber,
          this.seriesEpisodeNumber,
          this.durationInMillis,
          this.bookmark,
          this.imageUrlPortrait);
    }
  }

}

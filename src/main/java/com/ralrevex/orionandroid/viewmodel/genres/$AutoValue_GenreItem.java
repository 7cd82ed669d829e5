/*
 * Immutable holder for one genre row: sixteen fields are set once in the constructor and read back
 * through getters, with value-based equality, hashing and a text form. The nested Builder collects
 * fields one setter at a time. Its build checks the five required ones, then calls the
 * AutoValue_GenreItem constructor. The id, realId and title are rejected when null in both the
 * setters and the constructor, so no instance holds null there. The other strings may be null.
 */
package com.ralrevex.orionandroid.viewmodel.genres;

import androidx.annotation.Nullable;

abstract class $AutoValue_GenreItem
  extends GenreItem
{
  private final String id;
  private final String realId;
  private final String title;
  private final String scheme;
  /**
   * isAdult and level are primitives here, so every instance carries a value for them; the Builder
   * keeps them boxed so it can detect that they were never set.
   */
  private final boolean isAdult;
  private final int level;
  private final String facetCount;
  private final String countryCode;
  private final String languageCode;
  private final String deviceCode;
  private final String parentId;
  private final String imageUrl;
  private final String listingId;
  private final String mediaGroupId;
  private final String mediaItemId;
  private final String position;
  
  /**
   * The null checks run in field order, so when several required arguments are null the exception
   * names the first of id, realId and title. Every other argument is stored as given, null
   * included.
   */
  $AutoValue_GenreItem(String id, String realId, String title, @Nullable String scheme, boolean isAdult, int level, @Nullable String facetCount, @Nullable String countryCode, @Nullable String languageCode, @Nullable String deviceCode, @Nullable String parentId, @Nullable String imageUrl, @Nullable String listingId, @Nullable String mediaGroupId, @Nullable String mediaItemId, @Nullable String position) {
    if (id == null) {
      throw new NullPointerException("Null id");
    } else {
      this.id = id;
      if (realId == null) {
        throw new NullPointerException("Null realId");
      } else {
        this.realId = realId;
        if (title == null) {
          throw new NullPointerException("Null title");
        } else {
          this.title = title;
          this.scheme = scheme;
          this.isAdult = isAdult;
          this.level = level;
          this.facetCount = facetCount;
          this.countryCode = countryCode;
          this.languageCode = languageCode;
          this.deviceCode = deviceCode;
          this.parentId = parentId;
          this.imageUrl = imageUrl;
          this.listingId = listingId;
          this.mediaGroupId = mediaGroupId;
          this.mediaItemId = mediaItemId;
          this.position = position;
        }
      }
    }
  }
  
  public String getId() {
    return this.id;
  }
  
  public String getRealId() {
    return this.realId;
  }
  
  public String getTitle() {
    return this.title;
  }
  
  @Nullable
  public String getScheme() {
    return this.scheme;
  }
  
  public boolean getIsAdult() {
    return this.isAdult;
  }
  
  public int getLevel() {
    return this.level;
  }
  
  @Nullable
  public String getFacetCount() {
    return this.facetCount;
  }
  
  @Nullable
  public String getCountryCode() {
    return this.countryCode;
  }
  
  @Nullable
  public String getLanguageCode() {
    return this.languageCode;
  }
  
  @Nullable
  public String getDeviceCode() {
    return this.deviceCode;
  }
  
  @Nullable
  public String getParentId() {
    return this.parentId;
  }
  
  @Nullable
  public String getImageUrl() {
    return this.imageUrl;
  }
  
  @Nullable
  public String getListingId() {
    return this.listingId;
  }
  
  @Nullable
  public String getMediaGroupId() {
    return this.mediaGroupId;
  }
  
  @Nullable
  public String getMediaItemId() {
    return this.mediaItemId;
  }
  
  @Nullable
  public String getPosition() {
    return this.position;
  }
  
  /**
   * Prints all sixteen fields in declaration order; a null field prints as the text null.
   */
  public String toString() {
    return "GenreItem{id=" + this.id + ", realId=" + this.realId + ", title=" + this.title + ", scheme=" + this.scheme + ", isAdult=" + this.isAdult + ", level=" + this.level + ", facetCount=" + this.facetCount + ", countryCode=" + this.countryCode + ", languageCode=" + this.languageCode + ", deviceCode=" + this.deviceCode + ", parentId=" + this.parentId + ", imageUrl=" + this.imageUrl + ", listingId=" + this.listingId + ", mediaGroupId=" + this.mediaGroupId + ", mediaItemId=" + this.mediaItemId + ", position=" + this.position + "}";
  }
  
  /**
   * Accepts any GenreItem, not only this class, and compares through the other side's getters.
   * Required fields use equals directly because they are never null here. Each nullable field
   * counts as equal when both sides are null.
   */
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof GenreItem) {
      GenreItem that = (GenreItem)o;
      return this.id.equals(that.getId()) && this.realId.equals(that.getRealId()) && this.title.equals(that.getTitle()) && (this.scheme == null ? that.getScheme() == null : this.scheme.equals(that.getScheme())) && this.isAdult == that.getIsAdult() && this.level == that.getLevel() && (this.facetCount == null ? that.getFacetCount() == null : this.facetCount.equals(that.getFacetCount())) && (this.countryCode == null ? that.getCountryCode() == null : this.countryCode.equals(that.getCountryCode())) && (this.languageCode == null ? that.getLanguageCode() == null : this.languageCode.equals(that.getLanguageCode())) && (this.deviceCode == null ? that.getDeviceCode() == null : this.deviceCode.equals(that.getDeviceCode())) && (this.parentId == null ? that.getParentId() == null : this.parentId.equals(that.getParentId())) && (this.imageUrl == null ? that.getImageUrl() == null : this.imageUrl.equals(that.getImageUrl())) && (this.listingId == null ? that.getListingId() == null : this.listingId.equals(that.getListingId())) && (this.mediaGroupId == null ? that.getMediaGroupId() == null : this.mediaGroupId.equals(that.getMediaGroupId())) && (this.mediaItemId == null ? that.getMediaItemId() == null : this.mediaItemId.equals(that.getMediaItemId())) && (this.position == null ? that.getPosition() == null : this.position.equals(that.getPosition()));
    } else {
      return false;
    }
  }
  
  /**
   * Folds the fields in declaration order: multiply by 1000003, then XOR the field's hash. A null
   * field contributes 0, isAdult contributes 1231 for true or 1237 for false, and level
   * contributes itself. It covers the same fields as equals, so equal items of this class hash
   * alike, and int overflow simply wraps.
   */
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.id.hashCode();
    h$ *= 1000003;
    h$ ^= this.realId.hashCode();
    h$ *= 1000003;
    h$ ^= this.title.hashCode();
    h$ *= 1000003;
    h$ ^= this.scheme == null ? 0 : this.scheme.hashCode();
    h$ *= 1000003;
    h$ ^= this.isAdult ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.level;
    h$ *= 1000003;
    h$ ^= this.facetCount == null ? 0 : this.facetCount.hashCode();
    h$ *= 1000003;
    h$ ^= this.countryCode == null ? 0 : this.countryCode.hashCode();
    h$ *= 1000003;
    h$ ^= this.languageCode == null ? 0 : this.languageCode.hashCode();
    h$ *= 1000003;
    h$ ^= this.deviceCode == null ? 0 : this.deviceCode.hashCode();
    h$ *= 1000003;
    h$ ^= this.parentId == null ? 0 : this.parentId.hashCode();
    h$ *= 1000003;
    h$ ^= this.imageUrl == null ? 0 : this.imageUrl.hashCode();
    h$ *= 1000003;
    h$ ^= this.listingId == null ? 0 : this.listingId.hashCode();
    h$ *= 1000003;
    h$ ^= this.mediaGroupId == null ? 0 : this.mediaGroupId.hashCode();
    h$ *= 1000003;
    h$ ^= this.mediaItemId == null ? 0 : this.mediaItemId.hashCode();
    h$ *= 1000003;
    h$ ^= this.position == null ? 0 : this.position.hashCode();
    return h$;
  }
  
  /**
   * Holds values until build; setters may be called in any order and repeatedly, and the last
   * value wins. isAdult and level are boxed so an unset value stays null and build can report it.
   */
  static final class Builder extends GenreItem.Builder
  {
    private String id;
    private String realId;
    private String title;
    private String scheme;
    private Boolean isAdult;
    private Integer level;
    private String facetCount;
    private String countryCode;
    private String languageCode;
    private String deviceCode;
    private String parentId;
    private String imageUrl;
    private String listingId;
    private String mediaGroupId;
    private String mediaItemId;
    private String position;
    
    Builder() {
    }
    
    /**
     * Like setRealId and setTitle, this rejects null at once, so the failure surfaces at this call
     * rather than in build.
     */
    GenreItem.Builder setId(String id) {
      if (id == null) {
        throw new NullPointerException("Null id");
      } else {
        this.id = id;
        return this;
      }
    }
    
    GenreItem.Builder setRealId(String realId) {
      if (realId == null) {
        throw new NullPointerException("Null realId");
      } else {
        this.realId = realId;
        return this;
      }
    }
    
    GenreItem.Builder setTitle(String title) {
      if (title == null) {
        throw new NullPointerException("Null title");
      } else {
        this.title = title;
        return this;
      }
    }
    
    /**
     * Optional fields accept null and need not be set at all; build then passes null through for
     * them.
     */
    GenreItem.Builder setScheme(@Nullable String scheme) {
      this.scheme = scheme;
      return this;
    }
    
    GenreItem.Builder setIsAdult(boolean isAdult) {
      this.isAdult = isAdult;
      return this;
    }
    
    GenreItem.Builder setLevel(int level) {
      this.level = level;
      return this;
    }
    
    GenreItem.Builder setFacetCount(@Nullable String facetCount) {
      this.facetCount = facetCount;
      return this;
    }
    
    GenreItem.Builder setCountryCode(@Nullable String countryCode) {
      this.countryCode = countryCode;
      return this;
    }
    
    GenreItem.Builder setLanguageCode(@Nullable String languageCode) {
      this.languageCode = languageCode;
      return this;
    }
    
    GenreItem.Builder setDeviceCode(@Nullable String deviceCode) {
      this.deviceCode = deviceCode;
      return this;
    }
    
    GenreItem.Builder setParentId(@Nullable String parentId) {
      this.parentId = parentId;
      return this;
    }
    
    GenreItem.Builder setImageUrl(@Nullable String imageUrl) {
      this.imageUrl = imageUrl;
      return this;
    }
    
    GenreItem.Builder setListingId(@Nullable String listingId) {
      this.listingId = listingId;
      return this;
    }
    
    GenreItem.Builder setMediaGroupId(@Nullable String mediaGroupId) {
      this.mediaGroupId = mediaGroupId;
      return this;
    }
    
    GenreItem.Builder setMediaItemId(@Nullable String mediaItemId) {
      this.mediaItemId = mediaItemId;
      return this;
    }
    
    GenreItem.Builder setPosition(@Nullable String position) {
      this.position = position;
      return this;
    }
    
    /**
     * Gathers every missing required property into one message before throwing, instead of
     * stopping at the first. For example, with only title, isAdult and level set, the message
     * reads "Missing required properties: id realId". Optional fields are never checked.
     */
    GenreItem build() {
      String missing = "";
      if (this.id == null) {
        missing = missing + " id";
      }
      if (this.realId == null) {
        missing = missing + " realId";
      }
      if (this.title == null) {
        missing = missing + " title";
      }
      if (this.isAdult == null) {
        missing = missing + " isAdult";
      }
      if (this.level == null) {
        missing = missing + " level";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      } else {
        // isAdult and level are unboxed here; the checks above guarantee neither is null at this
        // point.
        return new AutoValue_GenreItem(this.id, this.realId, this.title, this.scheme, this.isAdult, this.level, this.facetCount, this.countryCode, this.languageCode, this.deviceCode, this.parentId, this.imageUrl, this.listingId, this.mediaGroupId, this.mediaItemId, this.position);
      }
    }
  }
}

/*
 * Immutable Thumbnail value that holds five required strings: two timestamps, a bin path and two
 * byte fields. Instances come only from the nested Builder, whose setters reject null and whose
 * build throws when any value is unset, so every field is non-null once built. equals and hashCode
 * both depend on all five fields, so equal thumbnails behave as equal map keys.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

final class AutoValue_ThumbnailsResponse_Thumbnail extends ThumbnailsResponse.Thumbnail {

  private final String upperTimestamp;
  private final String lowerTimestamp;
  private final String binPath;
  private final String lowerBytes;
  private final String upperBytes;

  /**
   * The constructor is private so that build is the only way in, which is what guarantees that the
   * fields are non-null.
   */
  private AutoValue_ThumbnailsResponse_Thumbnail(
      String upperTimestamp,
      String lowerTimestamp,
      String binPath,
      String lowerBytes,
      String upperBytes) {
    this.upperTimestamp = upperTimestamp;
    this.lowerTimestamp = lowerTimestamp;
    this.binPath = binPath;
    this.lowerBytes = lowerBytes;
    this.upperBytes = upperBytes;
  }

  @Override
  public String getUpperTimestamp() {
    return upperTimestamp;
  }

  @Override
  public String getLowerTimestamp() {
    return lowerTimestamp;
  }

  @Override
  public String getBinPath() {
    return binPath;
  }

  @Override
  public String getLowerBytes() {
    return lowerBytes;
  }

  @Override
  public String getUpperBytes() {
    return upperBytes;
  }

  @Override
  public String toString() {
    return "Thumbnail{"
        + "upperTimestamp=" + upperTimestamp + ", "
        + "lowerTimestamp=" + lowerTimestamp + ", "
        + "binPath=" + binPath + ", "
        + "lowerBytes=" + lowerBytes + ", "
        + "upperBytes=" + upperBytes
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ThumbnailsResponse.Thumbnail) {
      ThumbnailsResponse.Thumbnail that = (ThumbnailsResponse.Thumbnail) o;
      // Compares against the other object's getters, so any Thumbnail implementation with equal
      // strings counts as equal. Calling equals on this side's fields cannot throw, because none
      // of them can be null.
      return (this.upperTimestamp.equals(that.getUpperTimestamp()))
           && (this.lowerTimestamp.equals(that.getLowerTimestamp()))
           && (this.binPath.equals(that.getBinPath()))
           && (this.lowerBytes.equals(that.getLowerBytes()))
           && (this.upperBytes.equals(that.getUpperBytes()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes in each field in turn by multiplying by 1000003 and then XORing in that field's hash,
    // so the field order affects the result, and int overflow simply wraps. For example, after the
    // first step h is 1000003 XOR upperTimestamp.hashCode().
    int h = 1;
    h *= 1000003;
    h ^= upperTimestamp.hashCode();
    h *= 1000003;
    h ^= lowerTimestamp.hashCode();
    h *= 1000003;
    h ^= binPath.hashCode();
    h *= 1000003;
    h ^= lowerBytes.hashCode();
    h *= 1000003;
    h ^= upperBytes.hashCode();
    return h;
  }

  /**
   * Mutable builder whose fields stay null until set. build reads the fields without clearing
   * them, so one builder can produce several thumbnails.
   */
  static final class Builder extends ThumbnailsResponse.Thumbnail.Builder {
    private String upperTimestamp;
    private String lowerTimestamp;
    private String binPath;
    private String lowerBytes;
    private String upperBytes;
    Builder() {
    }
    @Override
    public ThumbnailsResponse.Thumbnail.Builder setUpperTimestamp(String upperTimestamp) {
      // Throws at the setter rather than at build, so the caller sees which value was null.
      if (upperTimestamp == null) {
        throw new NullPointerException("Null upperTimestamp");
      }
      this.upperTimestamp = upperTimestamp;
      return this;
    }
    @Override
    public ThumbnailsResponse.Thumbnail.Builder setLowerTimestamp(String lowerTimestamp) {
      if (lowerTimestamp == null) {
        throw new NullPointerException("Null lowerTimestamp");
      }
      this.lowerTimestamp = lowerTimestamp;
      return this;
    }
    @Override
    public ThumbnailsResponse.Thumbnail.Builder setBinPath(String binPath) {
      if (binPath == null) {
        throw new NullPointerException("Null binPath");
      }
      this.binPath = binPath;
      return this;
    }
    @Override
    public ThumbnailsResponse.Thumbnail.Builder setLowerBytes(String lowerBytes) {
      if (lowerBytes == null) {
        throw new NullPointerException("Null lowerBytes");
      }
      this.lowerBytes = lowerBytes;
      return this;
    }
    @Override
    public ThumbnailsResponse.Thumbnail.Builder setUpperBytes(String upperBytes) {
      if (upperBytes == null) {
        throw new NullPointerException("Null upperBytes");
      }
      this.upperBytes = upperBytes;
      return this;
    }
    @Override
    public ThumbnailsResponse.Thumbnail build() {
      // Collects every unset name before throwing, so one exception lists all of them. For
      // example, if only binPath and upperBytes were set, the message reads "Missing required
      // properties: upperTimestamp lowerTimestamp lowerBytes".
      String missing = "";
      if (this.upperTimestamp == null) {
        missing += " upperTimestamp";
      }
      if (this.lowerTimestamp == null) {
        missing += " lowerTimestamp";
      }
      if (this.binPath == null) {
        missing += " binPath";
      }
      if (this.lowerBytes == null) {
        missing += " lowerBytes";
      }
      if (this.upperBytes == null) {
        missing += " upperBytes";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ThumbnailsResponse_Thumbnail(
          this.upperTimestamp,
          this.lowerTimestamp,
          this.binPath,
          this.lowerBytes,
          this.upperBytes);
    }
  }

}

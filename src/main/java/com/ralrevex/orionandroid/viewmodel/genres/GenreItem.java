/*
 * Abstract genre item that builds instances from database cursor rows. A caller resolves column
 * indexes once with CursorIndexHolder.getDefaultHolder, then calls fromCursor for each row with
 * that holder. fromCursor reads each column by its index into a $AutoValue_GenreItem.Builder. A
 * column the cursor lacks has index -1, and fromCursor substitutes a default for it instead of
 * reading.
 */
package com.ralrevex.orionandroid.viewmodel.genres;

import android.database.Cursor;

import com.ralrevex.orionandroid.dbentities.category.Category;
import com.ralrevex.orionandroid.model.genres.IGenresModel;

// Its AutoValue classes stand beside it as source: the processor, whose classes would clash with them, is not run on it.
public abstract class GenreItem implements IGenresModel.IGenreItem
{
  /**
   * Reads the cursor's current row, so the cursor must already be positioned on one. A missing
   * string column becomes "", a missing level becomes -1 and a missing isAdult becomes false.
   * isAdult is true only for the stored value 1, so 2 reads as false. A missing _id column passes
   * null to setId, which throws NullPointerException.
   */
  public static GenreItem fromCursor(Cursor cursor, CursorIndexHolder holder)
  {
    return new $AutoValue_GenreItem.Builder()
      .setId(holder.mId == -1 ? null : cursor.getString(holder.mId))
      .setRealId(holder.mRealId == -1 ? "" : cursor.getString(holder.mRealId))
      .setTitle(holder.mTitle == -1 ? "" : cursor.getString(holder.mTitle))
      .setScheme(holder.mScheme == -1 ? "" : cursor.getString(holder.mScheme))
      .setIsAdult(holder.mIsAdult != -1 && cursor.getInt(holder.mIsAdult) == 1)
      .setLevel(holder.mLevel == -1 ? -1 : cursor.getInt(holder.mLevel))
      .setFacetCount(holder.mFacetCount == -1 ? "" : cursor.getString(holder.mFacetCount))
      .setCountryCode(holder.mCountryCode == -1 ? "" : cursor.getString(holder.mCountryCode))
      .setLanguageCode(holder.mLanguageCode == -1 ? "" : cursor.getString(holder.mLanguageCode))
      .setDeviceCode(holder.mDeviceCode == -1 ? "" : cursor.getString(holder.mDeviceCode))
      .setParentId(holder.mParentId == -1 ? "" : cursor.getString(holder.mParentId))
      .setImageUrl(holder.mImageUrl == -1 ? "" : cursor.getString(holder.mImageUrl))
      .setListingId(holder.mListingId == -1 ? "" : cursor.getString(holder.mListingId))
      .setMediaGroupId(holder.mMediaGroupId == -1 ? "" : cursor.getString(holder.mMediaGroupId))
      .setMediaItemId(holder.mMediaItemId == -1 ? "" : cursor.getString(holder.mMediaItemId))
      .setPosition(holder.mPosition == -1 ? "" : cursor.getString(holder.mPosition))
      .build();
  }
  
  /**
   * Column indexes are looked up by name once per cursor, so per-row reads skip name lookups; -1
   * marks a column the cursor lacks.
   */
  public static class CursorIndexHolder {
    public final int mId;
    public final int mListingId;
    public final int mMediaGroupId;
    public final int mTitle;
    public final int mRealId;
    public final int mScheme;
    public final int mIsAdult;
    public final int mLevel;
    public final int mFacetCount;
    public final int mCountryCode;
    public final int mLanguageCode;
    public final int mDeviceCode;
    public final int mParentId;
    public final int mImageUrl;
    public final int mMediaItemId;
    public final int mPosition;
    
    /**
     * Parameter order differs from field order: the id columns come first, then title and the
     * rest, ending with imageUrl and position. getDefaultHolder passes its arguments in exactly
     * this order.
     */
    public CursorIndexHolder(int id, int realId, int listingId, int mediaGroupId, int mediaItemId, int parentId, int title, int scheme, int isAdult, int level, int facetCount, int countryCode, int languageCode, int deviceCode, int imageUrl, int position) {
      this.mId = id;
      this.mListingId = listingId;
      this.mMediaGroupId = mediaGroupId;
      this.mTitle = title;
      this.mRealId = realId;
      this.mScheme = scheme;
      this.mIsAdult = isAdult;
      this.mLevel = level;
      this.mFacetCount = facetCount;
      this.mCountryCode = countryCode;
      this.mLanguageCode = languageCode;
      this.mDeviceCode = deviceCode;
      this.mParentId = parentId;
      this.mImageUrl = imageUrl;
      this.mMediaItemId = mediaItemId;
      this.mPosition = position;
    }
    
    /**
     * Looks up the aliases used by the genres query, with Category constants for the listing,
     * media group and media item columns. Any name absent from the cursor yields -1.
     */
    public static CursorIndexHolder getDefaultHolder(Cursor cursor) {
      return new CursorIndexHolder(cursor.getColumnIndex("_id"), cursor.getColumnIndex("real_id"), cursor.getColumnIndex(Category.LISTING_ID), cursor.getColumnIndex(Category.MEDIA_GROUP_ID), cursor.getColumnIndex(Category.MEDIA_ITEM_ID), cursor.getColumnIndex("parentId"), cursor.getColumnIndex("title"), cursor.getColumnIndex("scheme"), cursor.getColumnIndex("isAdult"), cursor.getColumnIndex("level"), cursor.getColumnIndex("facetCount"), cursor.getColumnIndex("countryCode"), cursor.getColumnIndex("languageCode"), cursor.getColumnIndex("deviceCode"), cursor.getColumnIndex("imageUrl"), cursor.getColumnIndex("position"));
    }
  }
  /**
   * Setter contract implemented by $AutoValue_GenreItem.Builder; it is package-private, so items
   * are assembled inside this package.
   */
  static abstract class Builder
  {
    abstract Builder setLevel(int level);
    
    abstract Builder setId(String id);
    
    abstract Builder setIsAdult(boolean isAdult);
    
    abstract GenreItem build();
    
    abstract Builder setRealId(String realId);
    
    abstract Builder setTitle(String title);
    
    abstract Builder setScheme(String scheme);
    
    abstract Builder setFacetCount(String facetCount);
    
    abstract Builder setCountryCode(String countryCode);
    
    abstract Builder setLanguageCode(String languageCode);
    
    abstract Builder setDeviceCode(String deviceCode);
    
    abstract Builder setParentId(String parentId);
    
    abstract Builder setImageUrl(String imageUrl);
    
    abstract Builder setListingId(String listingId);
    
    abstract Builder setMediaGroupId(String mediaGroupId);
    
    abstract Builder setMediaItemId(String mediaItemId);
    
    abstract Builder setPosition(String position);
  }
}

/*
 * Abstract value type for a rented item, plus the code that builds one from a row of the rented
 * query. fromCursor reads each column through the holder's precomputed indexes, looks up the
 * cached bookmark for the row's media item id, and passes everything through the builder, whose
 * concrete class enforces the required fields. toBuilder lets callers make a changed copy.
 */
package com.ralrevex.orionandroid.viewmodel.rented;

import android.database.Cursor;

import com.google.auto.value.AutoValue;
import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkRequestBundle;

@AutoValue
public abstract class RentedItem implements IRentedItem {

    public abstract Builder toBuilder();

    /**
     * A column index of -1 means the query lacks that column. Optional fields then become null and
     * the two flags become false, but a missing title, media item id or entitlement end column
     * makes its setter throw NullPointerException.
     */
    public static IRentedItem fromCursor(Cursor cursor, RentedCursorIndexesHolder cursorIndexesHolder) {
        String mediaItemId = cursorIndexesHolder.mMediaItemId == -1 ? null : cursor.getString(cursorIndexesHolder.mMediaItemId);
        // The bookmark lookup runs once per row, before the item is built, so a cursor of n rows
        // makes n lookups.
        IBookmark bookmark = loadBookmark(mediaItemId);
        return RentedItem.builder()
                .setMediaItemId(mediaItemId)
                .setMediaGroupId(cursorIndexesHolder.mMediaGroupId == -1 ? null : cursor.getString(cursorIndexesHolder.mMediaGroupId))
                .setTitle(cursorIndexesHolder.mTitle == -1 ? null : cursor.getString(cursorIndexesHolder.mTitle))
                .setSeries(cursorIndexesHolder.mMediaType != -1 && StringUtil.isEquals(cursor.getString(cursorIndexesHolder.mMediaType), MediaType.EPISODE.value()))
                .setEntitlementEnd(cursorIndexesHolder.mEntitlementEnd == -1 ? null : cursor.getLong(cursorIndexesHolder.mEntitlementEnd))
                .setImageUrlPortrait(cursorIndexesHolder.mImageUrlPortrait == -1 ? null : cursor.getString(cursorIndexesHolder.mImageUrlPortrait))
                .setSecondaryTitle(cursorIndexesHolder.mSecondaryTitle == -1 ? null : cursor.getString(cursorIndexesHolder.mSecondaryTitle))
                .setProviderTitle(cursorIndexesHolder.mProvider == -1 ? null : cursor.getString(cursorIndexesHolder.mProvider))
                .setLogo(cursorIndexesHolder.mLogo == -1 ? null : cursor.getString(cursorIndexesHolder.mLogo))
                .setAdult(cursorIndexesHolder.mAdult != -1 && cursor.getInt(cursorIndexesHolder.mAdult) == 1)
                .setSeriesNumber(cursorIndexesHolder.mSeriesNumber == -1 ? null : cursor.getString(cursorIndexesHolder.mSeriesNumber))
                .setSeriesEpisodeNumber(cursorIndexesHolder.mSeriesEpisodeNumber == -1 ? null : cursor.getString(cursorIndexesHolder.mSeriesEpisodeNumber))
                .setDurationInMillis(cursorIndexesHolder.mDuration == -1 ? null : cursor.getLong(cursorIndexesHolder.mDuration))
                .setBookmark(bookmark)
                .build();
    }

    /**
     * Uses the same bookmark type 0 and item id as RentedExecutable.createRequestBundle, and the
     * factory is chosen by the config flag. Any exception falls back to an empty bookmark from
     * BookmarkModel, so a failed lookup does not stop the row from being built.
     */
    private static IBookmark loadBookmark(String id) {
        BookmarkRequestBundle bundle = BookmarkRequestBundle.builder()
                .setBookmarkType(0)
                .setItemId(id)
                .build();
        try {
            return IBookmarksModelFactory.Impl
                    .get(HorizonConfig.getInstance().isVPBookmarksAvailable())
                    .getCachedViewStateBookmarkCall(bundle)
                    .execute();
        } catch (Exception e) {
            return BookmarkModel.getEmptyBookmarkBuilder().build();
        }
    }

    /**
     * Returns a builder with every field unset, so build fails until the five required values are
     * supplied.
     */
    public static Builder builder() {
        return new AutoValue_RentedItem.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder setTitle(String title);
        public abstract Builder setSecondaryTitle(String secondaryTitle);
        public abstract Builder setSeriesEpisodeNumber(String seriesNumber);
        public abstract Builder setSeriesNumber(String seasonNumber);
        public abstract Builder setSeries(boolean series);
        public abstract Builder setMediaGroupId(String mediaGroupId);
        public abstract Builder setEntitlementEnd(Long entitlementEnd);
        public abstract Builder setMediaItemId(String mediaItemId);
        public abstract Builder setImageUrlPortrait(String url);
        public abstract Builder setLogo(String logo);
        public abstract Builder setProviderTitle(String provider);
        public abstract Builder setAdult(boolean adult);
        public abstract Builder setDurationInMillis(Long durationInMillis);
        public abstract Builder setBookmark(IBookmark bookmark);
        public abstract RentedItem build();
    }
}

/*
 * Read-only view of one rented item. Getters marked Nullable may return null, while title,
 * entitlement end and media item id are never null in RentedItem, whose builder rejects them.
 */
package com.ralrevex.orionandroid.viewmodel.rented;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.bookmarks.IBookmark;

public interface IRentedItem {
    String getTitle();
    @Nullable
    String getSecondaryTitle();
    @Nullable
    String getSeriesEpisodeNumber();
    @Nullable
    String getSeriesNumber();
    boolean isSeries();
    @Nullable
    String getMediaGroupId();
    Long getEntitlementEnd();
    String getMediaItemId();
    @Nullable
    String getImageUrlPortrait();
    @Nullable
    String getLogo();
    @Nullable
    String getProviderTitle();
    boolean isAdult();
    @Nullable
    Long getDurationInMillis();
    @Nullable
    IBookmark getBookmark();
}

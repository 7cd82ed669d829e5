/*
 * A concrete GenreItem value that passes all sixteen properties, in declaration order and
 * unchanged, to its superclass $AutoValue_GenreItem.
 */
package com.ralrevex.orionandroid.viewmodel.genres;

import androidx.annotation.Nullable;

final class AutoValue_GenreItem extends $AutoValue_GenreItem {

  AutoValue_GenreItem(String id, String realId, String title, @Nullable String scheme, boolean isAdult, int level, @Nullable String facetCount, @Nullable String countryCode, @Nullable String languageCode, @Nullable String deviceCode, @Nullable String parentId, @Nullable String imageUrl, @Nullable String listingId, @Nullable String mediaGroupId, @Nullable String mediaItemId, @Nullable String position) {
    super(id, realId, title, scheme, isAdult, level, facetCount, countryCode, languageCode, deviceCode, parentId, imageUrl, listingId, mediaGroupId, mediaItemId, position);
  }
}

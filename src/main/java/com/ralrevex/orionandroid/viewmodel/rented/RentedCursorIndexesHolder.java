package com.ralrevex.orionandroid.viewmodel.rented;

/**
 * The cursor indexes of the rented-items query's columns, resolved once and reused for every row.
 * An index of -1 marks a column that the cursor lacks.
 */
final class RentedCursorIndexesHolder {
    final int mMediaItemId;
    final int mMediaGroupId;
    final int mTitle;
    final int mSecondaryTitle;
    final int mMediaType;
    final int mAdult;
    final int mLogo;
    final int mProvider;
    final int mEntitlementEnd;
    final int mImageUrlPortrait;
    final int mSeriesNumber;
    final int mSeriesEpisodeNumber;
    final int mDuration;

    RentedCursorIndexesHolder(int mediaItemId, int mediaGroupId, int title, int secondaryTitle, int mediaType,
                              int adult, int logo, int provider, int entitlementEnd, int imageUrlPortrait,
                              int seriesNumber, int seriesEpisodeNumber, int duration) {
        mMediaItemId = mediaItemId;
        mMediaGroupId = mediaGroupId;
        mTitle = title;
        mSecondaryTitle = secondaryTitle;
        mMediaType = mediaType;
        mAdult = adult;
        mLogo = logo;
        mProvider = provider;
        mEntitlementEnd = entitlementEnd;
        mImageUrlPortrait = imageUrlPortrait;
        mSeriesNumber = seriesNumber;
        mSeriesEpisodeNumber = seriesEpisodeNumber;
        mDuration = duration;
    }
}

/*
 * Describes an offline asset as a set of read-only metadata getters. Implementations must also be
 * Parcelable, so they can be written to a Parcel, and Comparable to other items, so lists of them
 * can be sorted.
 */
package com.ralrevex.orionandroid.viewmodel.offline;

import android.content.ContentValues;
import android.os.Parcelable;

/**
 * The metadata of an asset kept for offline playback.
 */
public interface IBaseAssetItem extends Parcelable, Comparable<IBaseAssetItem> {

    String getAgeRating();

    String getAiringDate();

    String getChannelLogo();

    String getChannelTitle();

    String getGenre();

    String getId();

    String getItemTitle();

    int getMaxDownloadsPerAsset();

    String getMediaGroupId();

    String getMediaGroupTitle();

    String getMediaItemName();

    String getParentId();

    String getProductIds();

    String getProviderId();

    String getProviderTitle();

    String getStationId();

    StreamType getStreamType();

    String getStudioName();

    String getSubGenre();

    String getSynopsis();

    String getTitle();

    String getUrl();

    String getYearOfProduction();

    boolean isMovie();

    boolean isReplay();

    /**
     * This is the only mutator here, and its new values arrive as a ContentValues key/value set.
     */
    void updateMetaData(ContentValues contentValues);
}

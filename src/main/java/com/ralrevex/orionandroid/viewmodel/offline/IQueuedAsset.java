/*
 * Combines an asset's metadata with its offline-list entry and adds its download-queue state:
 * status, progress, used space, licence and error times, and its bookmark. Most members are
 * getters. The four setters change the bookmark, the creation time, the availability and the
 * unified error code.
 */
package com.ralrevex.orionandroid.viewmodel.offline;

import com.ralrevex.orionandroid.model.bookmarks.IBookmark;

/**
 * An asset in the download queue: its download state and progress, its licence times and its
 * place in the offline list.
 */
public interface IQueuedAsset extends IBaseAssetItem, IOfflineListItem {

    int getAssetStatus();

    IBookmark getBookmark();

    long getCompletionTime();

    long getCreationTime();

    int getDownloadingProgress();

    int getDuration();

    long getEAP();

    String getEpisodeNumber();

    long getExpirationTime();

    String getImageUrl();

    String getImageUrlLand();

    String getImageUrlPortrait();

    long getLastErrorTime();

    String getListingCridImiId();

    String getProtectionKey();

    String getSeasonNumber();

    int getState();

    long getStationRecordingPaddingInMillis();

    int getTitleCardType();

    int getUnifiedFailedErrorCode();

    int getUsedSpaceMB();

    String getUuid();

    boolean isAdultContent();

    boolean isNotAvailable();

    boolean isOutOfCountryEnabled();

    boolean isOutOfHomeEnabled();

    void setBookmark(IBookmark bookmark);

    void setCreationTime(long creationTime);

    /**
     * Unlike the other setters, this one takes no value. Nothing in this interface marks the asset
     * available again.
     */
    void setNotAvailable();

    void setUnifiedErrorCode(int ptsError);
}

package com.ralrevex.orionandroid.viewmodel.recording.ndvr.model;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.xcore.gson.response.ndvr.ImagesResponse;

import java.util.List;

/**
 * The recordings loaded so far, page after page, with the quota that came with them.
 */
public interface IDvrRecordingModel {

    List<IDvrRecordingItem> getRecordingItems();

    /** How many items were loaded, the offset of the next page. */
    int getLoadedItemsCount();

    boolean isDataEndReached();

    @Nullable
    INdvrRecordingQuotaModel getQuotaModel();

    @Nullable
    List<ImagesResponse> getImagesModelList();
}

/*
 * Holds one snapshot of the loaded recordings list: the items, how many were loaded, whether the
 * end was reached, and the optional quota and images. Instances come only from the Builder. The
 * Builder's defaults are an empty item list, a count of 0, dataEndReached false, and null quota
 * and images.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr.model;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.xcore.gson.response.ndvr.ImagesResponse;

import java.util.Collections;
import java.util.List;

public final class DvrRecordingModel implements IDvrRecordingModel {

    private final List<IDvrRecordingItem> recordingItems;
    private final int loadedItemsCount;
    private final boolean dataEndReached;
    private final INdvrRecordingQuotaModel quotaModel;
    private final List<ImagesResponse> imagesModelList;

    private DvrRecordingModel(Builder builder) {
        // Wraps the builder's list in an unmodifiable view. Callers cannot change it through this
        // model, but the view still reflects later changes to the list that was passed in.
        recordingItems = Collections.unmodifiableList(builder.recordingItems);
        loadedItemsCount = builder.loadedItemsCount;
        dataEndReached = builder.dataEndReached;
        quotaModel = builder.quotaModel;
        // Stored as given, with no wrapping, and may be null.
        imagesModelList = builder.imagesModelList;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<IDvrRecordingItem> getRecordingItems() {
        return recordingItems;
    }

    @Override
    public int getLoadedItemsCount() {
        return loadedItemsCount;
    }

    @Override
    public boolean isDataEndReached() {
        return dataEndReached;
    }

    @Nullable
    @Override
    public INdvrRecordingQuotaModel getQuotaModel() {
        return quotaModel;
    }

    @Nullable
    @Override
    public List<ImagesResponse> getImagesModelList() {
        return imagesModelList;
    }

    public static final class Builder {
        /**
         * Defaults to an empty list so build() without setRecordingItems gives a model with no
         * items. Passing null to setRecordingItems would make unmodifiableList throw at build().
         */
        private List<IDvrRecordingItem> recordingItems = Collections.emptyList();
        private int loadedItemsCount;
        private boolean dataEndReached;
        private INdvrRecordingQuotaModel quotaModel;
        private List<ImagesResponse> imagesModelList;

        public Builder setRecordingItems(List<IDvrRecordingItem> recordingItems) {
            this.recordingItems = recordingItems;
            return this;
        }

        public Builder setLoadedItemsCount(int loadedItemsCount) {
            this.loadedItemsCount = loadedItemsCount;
            return this;
        }

        public Builder setDataEndReached(boolean dataEndReached) {
            this.dataEndReached = dataEndReached;
            return this;
        }

        public Builder setQuotaModel(@Nullable INdvrRecordingQuotaModel quotaModel) {
            this.quotaModel = quotaModel;
            return this;
        }

        public Builder setImagesModelList(@Nullable List<ImagesResponse> imagesModelList) {
            this.imagesModelList = imagesModelList;
            return this;
        }

        public DvrRecordingModel build() {
            return new DvrRecordingModel(this);
        }
    }
}

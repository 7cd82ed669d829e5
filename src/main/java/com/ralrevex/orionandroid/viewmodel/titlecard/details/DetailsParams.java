package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Request parameters for loading title-card details: the id of the item, the media group type of
 * the card and the provider the details are asked for.
 */
public abstract class DetailsParams {

    /**
     * Callers mostly set only the id: the media group type starts empty and the bookmark is loaded
     * unless a caller says otherwise.
     */
    public static Builder builder() {
        return new DetailsParamsValue.DetailsParamsBuilder()
                .setMediaGroupType("")
                .setNeedBookmark(true);
    }

    @NonNull
    public abstract String getId();

    @NonNull
    public abstract String getMediaGroupType();

    @Nullable
    public abstract String getProviderId();

    public abstract boolean isNeedBookmark();

    public abstract static class Builder {
        public abstract Builder setId(String id);

        public abstract Builder setMediaGroupType(String mediaGroupType);

        public abstract Builder setProviderId(@Nullable String providerId);

        public abstract Builder setNeedBookmark(boolean needBookmark);

        public abstract DetailsParams build();
    }
}

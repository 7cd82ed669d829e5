package com.ralrevex.orionandroid.viewmodel.titlecard;

import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * An action that the title card runs when it opens (for example from a deep link), with the
 * playback offset it needs.
 */
public abstract class TitleCardAutoAction implements Parcelable {

    public static Builder builder() {
        return new $AutoValue_TitleCardAutoAction.AutoActionBuilder();
    }

    @Nullable
    public abstract String getAction();

    @Nullable
    public abstract Long getOffset();

    public abstract static class Builder {
        public abstract Builder setAction(@Nullable String action);

        public abstract Builder setOffset(@Nullable Long offset);

        public abstract TitleCardAutoAction build();
    }
}

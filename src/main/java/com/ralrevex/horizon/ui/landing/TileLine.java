package com.ralrevex.horizon.ui.landing;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TileLine implements ITileLine {

    @Nullable
    @Override
    public abstract String getText();

    @Override
    public abstract boolean isContrast();

    /**
     * A line without text, and without contrast unless set.
     */
    public static Builder builder() {
        return new AutoValue_TileLine.Builder().setContrast(false);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder setText(@Nullable String text);

        public abstract Builder setContrast(boolean contrast);

        public abstract TileLine build();
    }
}

package com.ralrevex.orionandroid.viewmodel.layout;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Value type of the layout arguments. Instances come only from builder(); both properties may
 * stay null.
 */
public abstract class LayoutArguments implements ILayoutArguments {

    /**
     * Each call returns a fresh, empty builder.
     */
    public static Builder builder() {
        return new $AutoValue_LayoutArguments.LayoutArgumentsBuilder();
    }

    public abstract static class Builder {
        public abstract Builder setLayoutId(@Nullable String layoutId);

        public abstract Builder setArguments(@Nullable Bundle arguments);

        public abstract LayoutArguments build();
    }
}

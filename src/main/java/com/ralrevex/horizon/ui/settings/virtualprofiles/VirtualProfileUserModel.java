/*
 * An immutable value holding a profile's entered name and colour, either of which may be null. It
 * is made through the AutoValue builder, whose generated AutoValue_VirtualProfileUserModel class
 * supplies the fields, equals, hashCode and toString.
 */
package com.ralrevex.horizon.ui.settings.virtualprofiles;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class VirtualProfileUserModel implements IVirtualProfileUserModel {

    @Nullable
    @Override
    public abstract String getName();

    @Nullable
    @Override
    public abstract String getColor();

    public static Builder builder() {
        return new AutoValue_VirtualProfileUserModel.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder setName(@Nullable String name);

        public abstract Builder setColor(@Nullable String color);

        public abstract VirtualProfileUserModel build();
    }
}

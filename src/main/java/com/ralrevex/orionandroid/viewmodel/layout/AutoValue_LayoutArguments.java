/*
 * Writes the layout id and the argument bundle to a Parcel and rebuilds an instance from one
 * through CREATOR, so both sides must keep the same field order.
 */
package com.ralrevex.orionandroid.viewmodel.layout;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * Parcelable form of the layout arguments.
 */
final class AutoValue_LayoutArguments extends $AutoValue_LayoutArguments {
    /**
     * Android looks up this public static field by name to unparcel the class; readBundle gets
     * LayoutArguments' class loader so that Parcelable values inside the bundle can be loaded.
     */
    public static final Parcelable.Creator<AutoValue_LayoutArguments> CREATOR = new Parcelable.Creator<AutoValue_LayoutArguments>() {
        @Override
        public AutoValue_LayoutArguments createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: layout id, then arguments.
            return new AutoValue_LayoutArguments(in.readString(), in.readBundle(LayoutArguments.class.getClassLoader()));
        }

        @Override
        public AutoValue_LayoutArguments[] newArray(int size) {
            return new AutoValue_LayoutArguments[size];
        }
    };

    AutoValue_LayoutArguments(@Nullable String layoutId, @Nullable Bundle arguments) {
        super(layoutId, arguments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getLayoutId());
        dest.writeBundle(getArguments());
    }
}

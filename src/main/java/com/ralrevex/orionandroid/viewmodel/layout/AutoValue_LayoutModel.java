/*
 * Carries the layout model across a Parcel: writeToParcel and createFromParcel must walk the same
 * six properties in the same order, because the Parcel holds no names, only values in sequence.
 */
package com.ralrevex.orionandroid.viewmodel.layout;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.cq.ASpot;
import com.ralrevex.orionandroid.model.cq.Layout;

/**
 * The final LayoutModel class that the builder creates, in its Parcelable form. Properties are
 * written in declaration order; the nullable layout and aSpot go behind a flag (0 = present,
 * 1 = null), as their Serializable form.
 */
final class AutoValue_LayoutModel extends $AutoValue_LayoutModel {
    public static final Parcelable.Creator<AutoValue_LayoutModel> CREATOR = new Parcelable.Creator<AutoValue_LayoutModel>() {
        @Override
        public AutoValue_LayoutModel createFromParcel(Parcel in) {
            // The constructor arguments follow the write order: id, title, flag and layout, flag
            // and aSpot, type, pageId; a flag other than 0 skips the readSerializable call and
            // gives null.
            return new AutoValue_LayoutModel(
                    in.readString(),
                    in.readString(),
                    in.readInt() == 0 ? (Layout) in.readSerializable() : null,
                    in.readInt() == 0 ? (ASpot) in.readSerializable() : null,
                    in.readString(),
                    in.readString());
        }

        @Override
        public AutoValue_LayoutModel[] newArray(int size) {
            return new AutoValue_LayoutModel[size];
        }
    };

    AutoValue_LayoutModel(String id, String title, @Nullable Layout layout, @Nullable ASpot aSpot, String type, String pageId) {
        super(id, title, layout, aSpot, type, pageId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getTitle());
        // Example: a null layout with an aSpot present writes 1 for the layout, then 0 and the
        // serialized aSpot, so the reader consumes exactly what was written.
        if (getLayout() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeSerializable(getLayout());
        }
        if (getASpot() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeSerializable(getASpot());
        }
        dest.writeString(getType());
        dest.writeString(getPageId());
    }

    /**
     * 0 reports that the parcel has no special contents, such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}

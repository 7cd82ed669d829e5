/*
 * Holds one action bar entry, an icon drawable resource and an item id, and lets it travel through
 * a Parcel. writeToParcel writes the icon and then the id, and the private Parcel constructor
 * reads them back in that same order.
 */
package com.ralrevex.horizon.ui.player.bar;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

public class ActionBarItemDescriptor implements Parcelable {

    @DrawableRes
    private final int iconResId;
    /**
     * PlayerActionBar treats -1 as a divider and uses any other value as the view id of a
     * clickable icon.
     */
    private final int id;

    public ActionBarItemDescriptor(@DrawableRes int iconResId, int id) {
        this.iconResId = iconResId;
        this.id = id;
    }

    /**
     * The reads must match the write order in writeToParcel, or the icon and the id would swap.
     */
    private ActionBarItemDescriptor(Parcel parcel) {
        iconResId = parcel.readInt();
        id = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getID() {
        return id;
    }

    @DrawableRes
    public int getIconResId() {
        return iconResId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iconResId);
        dest.writeInt(id);
    }

    public static final Creator<ActionBarItemDescriptor> CREATOR = new Creator<ActionBarItemDescriptor>() {
        @Override
        public ActionBarItemDescriptor createFromParcel(Parcel source) {
            return new ActionBarItemDescriptor(source);
        }

        @Override
        public ActionBarItemDescriptor[] newArray(int size) {
            return new ActionBarItemDescriptor[size];
        }
    };
}

/*
 * Wraps a player locale option as an IPlayerLanguage that can travel through a Parcel. Both names
 * start as the option's description, and only the display name can change afterwards. Equality and
 * hashing rest on those two names alone. writeToParcel and the Parcel constructor must keep the
 * same field order for a round trip to restore the object.
 */
package com.ralrevex.orionandroid.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obteria.media.ActiveCloakLocaleOption;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;

public class PlayerLanguageObteria extends ActiveCloakLocaleOption implements IPlayerLanguage {

    public static final Parcelable.Creator<PlayerLanguageObteria> CREATOR = new Parcelable.Creator<PlayerLanguageObteria>() {
        @Override
        public PlayerLanguageObteria createFromParcel(Parcel in) {
            return new PlayerLanguageObteria(in);
        }

        @Override
        public PlayerLanguageObteria[] newArray(int size) {
            return new PlayerLanguageObteria[size];
        }
    };
    private String displayName;
    private String optionName;
    private int index;

    /**
     * The index is kept only for getIndex and toString and takes no part in equals or hashCode.
     */
    public PlayerLanguageObteria(int index, String description, String id) {
        super(description, id);

        this.index = index;
        displayName = description;
        optionName = description;
    }

    public PlayerLanguageObteria(Parcel in) {
        // Java evaluates arguments left to right, so the first string read is the description and
        // the second the language id, matching the first two writes in writeToParcel.
        super(in.readString(), in.readString());
        index = in.readInt();
        displayName = in.readString();
        optionName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof IPlayerLanguage) {
            IPlayerLanguage other = (IPlayerLanguage) o;
            final String otherDisplayName = other.getDisplayName();
            final String otherOptionName = other.getOptionName();
            boolean eqDisplayName = (displayName == null && otherDisplayName == null)
                    || (displayName != null && displayName.equals(otherDisplayName));
            boolean eqOptionName = (optionName == null && otherOptionName == null)
                    || (optionName != null && optionName.equals(otherOptionName));
            return eqDisplayName && eqOptionName;
        }
        return false;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getLanguageCode() {
        return getLanguageId();
    }

    @Override
    public String getOptionName() {
        return optionName;
    }

    @Override
    public int hashCode() {
        return (displayName == null ? 0 : displayName.hashCode())
                ^ (optionName == null ? 0 : optionName.hashCode());
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "PlayerLanguageObteria{" +
                "mIndex=" + index +
                ", mDisplayName='" + displayName + '\'' +
                ", mOptionName='" + optionName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(getDescription());
        p.writeString(getLanguageId());
        p.writeInt(index);
        p.writeString(displayName);
        p.writeString(optionName);
    }

}

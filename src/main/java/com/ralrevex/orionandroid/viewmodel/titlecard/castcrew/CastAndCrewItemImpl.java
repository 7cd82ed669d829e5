package com.ralrevex.orionandroid.viewmodel.titlecard.castcrew;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * One person with an optional photo URL. Equal when name and photo are, so a line of the same
 * people is not redrawn.
 */
public final class CastAndCrewItemImpl implements ICastAndCrewModel.ICastAndCrewItem {

    private final String name;
    @Nullable
    private final String photo;

    public CastAndCrewItemImpl(String name, @Nullable String photo) {
        this.name = name;
        this.photo = photo;
    }

    @Override
    public String getName() {
        return name;
    }

    @Nullable
    @Override
    public String getPhoto() {
        return photo;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CastAndCrewItemImpl)) {
            return false;
        }
        CastAndCrewItemImpl that = (CastAndCrewItemImpl) o;
        return Objects.equals(name, that.name) && Objects.equals(photo, that.photo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, photo);
    }
}

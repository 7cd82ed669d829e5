package com.ralrevex.orionandroid.viewmodel.titlecard.castcrew;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * The people of a title: directors first, then the cast.
 */
public interface ICastAndCrewModel {

    List<ICastAndCrewItem> getCastAndCrewItems();

    interface ICastAndCrewItem {

        String getName();

        @Nullable
        String getPhoto();
    }
}

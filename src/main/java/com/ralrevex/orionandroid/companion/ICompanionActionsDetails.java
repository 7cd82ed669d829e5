package com.ralrevex.orionandroid.companion;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;

/**
 * What the companion device plays, for the actions that the app offers on it.
 */
public interface ICompanionActionsDetails {

    @Nullable
    ITitleCardDetailsModel getDetailsModel();

    /**
     * 1 and 3 for listings, 4 for media items.
     */
    int getPlaybackType();

    @Nullable
    ICompanionLanguagesModel getLanguagesModel();
}

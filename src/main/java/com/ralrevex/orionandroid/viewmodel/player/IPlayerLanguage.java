package com.ralrevex.orionandroid.viewmodel.player;

import android.os.Parcelable;

/**
 * One audio or subtitle track that a player offers: its index in the player, its language code,
 * the player's own name for it and the name that is shown.
 */
public interface IPlayerLanguage extends Parcelable {

    int getIndex();

    String getLanguageCode();

    String getDisplayName();

    String getOptionName();

    void setDisplayName(String displayName);
}

package com.ralrevex.horizon.ui.tiles.castandcrew;

import androidx.annotation.Nullable;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A person of the cast and crew: a round photo and a name.
 */
public interface IActorTileView {

    CircleImageView getPoster();

    void setNameLine(@Nullable String text);
}

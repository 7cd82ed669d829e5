/*
 * Declares serializable, index-based access to programme tiles, with a focused index, an index
 * lookup by time, and per-tile details that may be null.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;

import java.io.Serializable;

public interface ILazyProgrammeTiles extends Serializable {

    IProgrammeTile getByIndex(int index);

    int getCount();

    @Nullable
    ITitleCardDetailsModel getDetailsForTile(IProgrammeTile tile);

    int getFocusedIndex();

    int getIndexByTime(long time);

}

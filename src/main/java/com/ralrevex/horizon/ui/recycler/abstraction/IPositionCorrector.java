package com.ralrevex.horizon.ui.recycler.abstraction;

/**
 * Maps a position of a looping list to the index of its item, or -1 where there is none.
 */
public interface IPositionCorrector {

    int getCorrectedPosition(int position);
}

/*
 * Contract for a saved-content tile: on top of the basic tile, it adds a fourth line, a label
 * line, a section header and a click listener for that header.
 */
package com.ralrevex.horizon.ui.tiles.saved;

import android.view.View;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;

public interface ISavedTileView extends IBasicTileView {
    void setFourthLine(@Nullable String fourthLine);
    void setHeaderClickListener(View.OnClickListener onClickListener);
    void setLabelLine(@Nullable String watchedState);
    void setSectionHeader(@Nullable String sectionHeader);
}

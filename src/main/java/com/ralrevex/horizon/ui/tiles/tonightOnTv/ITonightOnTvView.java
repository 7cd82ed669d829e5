/*
 * Promotional-tile contract that adds loading of a logo image through a poster delegate supplied
 * by the caller.
 */
package com.ralrevex.horizon.ui.tiles.tonightOnTv;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;
import com.ralrevex.horizon.ui.tiles.promotional.IPromotionalTileView;

public interface ITonightOnTvView extends IPromotionalTileView {
    void viewLogo(@Nullable String logo, @NonNull IPosterViewDelegate posterViewDelegate);
}

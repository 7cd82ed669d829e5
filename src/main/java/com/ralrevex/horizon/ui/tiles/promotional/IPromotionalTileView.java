/*
 * Contract for a promotional tile: title and subtitle text, a poster that is loaded through a
 * caller-supplied IPosterViewDelegate, and an accessibility description.
 */
package com.ralrevex.horizon.ui.tiles.promotional;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;

public interface IPromotionalTileView {
    void setSubTitle(String subTitle);

    void setTitle(String title);

    void viewImagePoster(@Nullable String url, @NonNull IPosterViewDelegate callback);

    void setPosterContentDescription(String promotionTitle);
}

/*
 * Binding contract for an editorial tile: a title, poster accessibility text, and a poster image
 * loaded through a supplied delegate.
 */
package com.ralrevex.horizon.ui.tiles.editorial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;

public interface IEditorialTileView {

    void setTitle(String title);

    void setPosterContentDescription(String description);

    void viewImagePoster(@Nullable String url, @NonNull IPosterViewDelegate posterDelegate);
}

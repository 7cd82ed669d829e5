/*
 * Contract for a genre tile: set its title, and have a delegate load the poster image from a url.
 */
package com.ralrevex.horizon.ui.tiles.genre;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;

public interface IGenreTileView {

    void setTitle(String title);

    void viewImagePoster(@Nullable String url, @NonNull IPosterViewDelegate posterDelegate);
}

/*
 * Contract for loading a poster image from a possibly null URL into a given ImageView.
 */
package com.ralrevex.horizon.ui.tiles;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IPosterViewDelegate {
    void display(@Nullable String url,
                 @NonNull ImageView imageView);
}

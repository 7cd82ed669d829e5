package com.ralrevex.horizon.ui.landing;

import androidx.annotation.Nullable;

/**
 * A line of text of a tile; a contrast line stands out (for example an expiry close at hand).
 */
public interface ITileLine {

    @Nullable
    String getText();

    boolean isContrast();
}

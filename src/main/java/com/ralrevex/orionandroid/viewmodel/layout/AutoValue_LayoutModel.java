package com.ralrevex.orionandroid.viewmodel.layout;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.cq.ASpot;
import com.ralrevex.orionandroid.model.cq.Layout;

/**
 * The final LayoutModel class that the builder creates.
 */
final class AutoValue_LayoutModel extends $AutoValue_LayoutModel {

    AutoValue_LayoutModel(String id, String title, @Nullable Layout layout, @Nullable ASpot aSpot, String type, String pageId) {
        super(id, title, layout, aSpot, type, pageId);
    }
}

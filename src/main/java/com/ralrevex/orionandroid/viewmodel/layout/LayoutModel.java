package com.ralrevex.orionandroid.viewmodel.layout;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.cq.ASpot;
import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.model.layout.ILayoutModel;

/**
 * One layout of a page. Instances come only from builder(); build() requires id, title, type and
 * pageId.
 */
abstract class LayoutModel implements ILayoutModel {

    /**
     * Each call returns a fresh, empty builder.
     */
    static Builder builder() {
        return new $AutoValue_LayoutModel.LayoutModelBuilder();
    }

    abstract static class Builder {
        abstract Builder setId(String id);

        abstract Builder setTitle(String title);

        abstract Builder setLayout(@Nullable Layout layout);

        abstract Builder setASpot(@Nullable ASpot aSpot);

        abstract Builder setType(String type);

        abstract Builder setPageId(String pageId);

        abstract LayoutModel build();
    }
}

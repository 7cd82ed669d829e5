package com.ralrevex.orionandroid.viewmodel.layout;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.layout.IAemModel;
import com.ralrevex.orionandroid.model.promo.IPromoItemModel;

import java.util.List;

/**
 * An AEM lane: its type and promo items. Instances come only from builder(); build() requires
 * aemType and orderPosition.
 */
abstract class AemModel implements IAemModel {

    /**
     * Each call returns a fresh, empty builder.
     */
    static Builder builder() {
        return new $AutoValue_AemModel.AemModelBuilder();
    }

    abstract static class Builder {
        abstract Builder setId(@Nullable String id);

        abstract Builder setAemType(String aemType);

        abstract Builder setOrderPosition(int orderPosition);

        abstract Builder setPromoModel(@Nullable List<IPromoItemModel> promoModel);

        abstract AemModel build();
    }
}

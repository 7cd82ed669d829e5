/*
 * Passes id, aemType, orderPosition and the promo items unchanged to $AutoValue_AemModel; only id
 * and the promo list may be null.
 */
package com.ralrevex.orionandroid.viewmodel.layout;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.promo.IPromoItemModel;

import java.util.List;

/**
 * The final AemModel class that the builder creates.
 */
final class AutoValue_AemModel extends $AutoValue_AemModel {

    AutoValue_AemModel(@Nullable String id, String aemType, int orderPosition, @Nullable List<IPromoItemModel> promoModel) {
        super(id, aemType, orderPosition, promoModel);
    }
}

package com.ralrevex.orionandroid.model.layout;

import com.ralrevex.orionandroid.model.promo.IPromoItemModel;

import java.util.List;

/**
 * A lane of promos edited in AEM; its type is "editorial", "editorial_linear" or "promotional".
 */
public interface IAemModel {
    String getAemType();

    String getId();

    int getOrderPosition();

    List<IPromoItemModel> getPromoModel();
}

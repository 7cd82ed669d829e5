package com.ralrevex.horizon.ui.landing;

/**
 * A promotional tile of tonight's TV, with its channel's logo.
 */
public interface TonightOnTvItem extends PromotionalItem {

    String getLogoUri();
}

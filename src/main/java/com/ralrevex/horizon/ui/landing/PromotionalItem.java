package com.ralrevex.horizon.ui.landing;

/**
 * A promotional tile: a poster with a title and a subtitle.
 */
public interface PromotionalItem {

    String getPosterUri();

    String getTitle();

    String getSubtitle();
}

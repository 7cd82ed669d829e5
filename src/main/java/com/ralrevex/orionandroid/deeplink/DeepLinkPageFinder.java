package com.ralrevex.orionandroid.deeplink;

import by.istin.android.xcore.utils.UriUtils;

import com.ralrevex.orionandroid.model.cq.DeepLink;

/**
 * Gives the link of a matched page or layout, so that the one with the shortest path is chosen.
 */
class DeepLinkPageFinder implements UriUtils.LinksHolder<DeepLink> {

    private final VirtualProfileMenu rules;

    DeepLinkPageFinder(VirtualProfileMenu rules) {
        this.rules = rules;
    }

    @Override
    public String getLink(DeepLink value) {
        return rules.getLink(value);
    }
}

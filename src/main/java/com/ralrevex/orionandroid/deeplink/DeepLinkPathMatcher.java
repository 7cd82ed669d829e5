package com.ralrevex.orionandroid.deeplink;

import com.ralrevex.orionandroid.extensions.common.Predicate;
import com.ralrevex.orionandroid.model.cq.DeepLink;

/**
 * Tells which entries of the deep link map take part in matching a path.
 */
class DeepLinkPathMatcher implements Predicate<DeepLink> {

    private final VirtualProfileMenu rules;

    DeepLinkPathMatcher(VirtualProfileMenu rules) {
        this.rules = rules;
    }

    @Override
    public boolean apply(DeepLink value) {
        return rules.isMatchable(value);
    }
}

package com.ralrevex.orionandroid.deeplink;

import com.ralrevex.orionandroid.extensions.common.Predicate;
import com.ralrevex.orionandroid.model.permission.IPermission;

/**
 * Lets only the pages and layouts that the customer may open into the map of deep links.
 */
class DeepLinkPageMapper implements Predicate<IPermission> {

    private final VirtualProfileMenu rules;

    DeepLinkPageMapper(VirtualProfileMenu rules) {
        this.rules = rules;
    }

    @Override
    public boolean apply(IPermission value) {
        return rules.isPermitted(value);
    }
}

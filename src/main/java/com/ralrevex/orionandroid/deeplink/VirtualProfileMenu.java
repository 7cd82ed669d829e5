package com.ralrevex.orionandroid.deeplink;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.cq.DeepLink;
import com.ralrevex.orionandroid.model.permission.IPermission;

/**
 * The rules by which a deep link path is matched against the configured pages and layouts: only
 * the ones that the customer's permissions allow and that have a link count, and the link of each
 * is its deep link path. DeepLinkingManager shares one between the mapper, matcher and finder.
 */
class VirtualProfileMenu {

    private final IPermissionManager permissionManager;

    VirtualProfileMenu() {
        this(IPermissionManager.Impl.get());
    }

    VirtualProfileMenu(IPermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    boolean isPermitted(@Nullable IPermission permission) {
        return permission != null && permissionManager.checkPermissions(permission);
    }

    /**
     * A page or layout is matched when it has a link and, where it carries permissions, these are
     * granted.
     */
    boolean isMatchable(@Nullable DeepLink deepLink) {
        if (deepLink == null || StringUtil.isEmpty(getLink(deepLink))) {
            return false;
        }
        return !(deepLink instanceof IPermission) || isPermitted((IPermission) deepLink);
    }

    @Nullable
    String getLink(@Nullable DeepLink deepLink) {
        return deepLink == null ? null : deepLink.getDeepLink();
    }
}

package com.ralrevex.orionandroid.componentprovider.permission;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.model.permission.IPermission;

import java.util.Collection;
import java.util.List;

/**
 * The permission keys that the customer's configuration grants. Looked up as an app service under
 * APP_SERVICE_KEY.
 */
public interface IPermissionManager extends IAppServiceKey {

    String APP_SERVICE_KEY = "cq:permission:manager";

    final class Impl {

        private Impl() {
        }

        public static IPermissionManager get() {
            return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
        }
    }

    void addPermission(String... permission);

    void removePermission(String permission);

    void clearPermissions();

    /**
     * True only when every key is granted.
     */
    boolean hasPermissions(@NonNull String... permissionKeys);

    /**
     * True when all of permissions are granted and none of excludedPermissions.
     */
    boolean checkPermissions(@Nullable List<String> permissions, @Nullable List<String> excludedPermissions);

    boolean checkPermissions(@Nullable IPermission permission);

    Collection<String> getPermissions();
}

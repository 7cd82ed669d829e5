/*
 * Holds the set of permission strings currently granted and tests rules against it. Entries live
 * in one concurrent sorted set that is filled by the add calls and emptied by clearPermissions.
 * hasPermissions needs every key to be present, and checkPermissions also fails as soon as any
 * granted entry appears in the exclusion list.
 */
package com.ralrevex.orionandroid.horizonconfig.permission;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.model.permission.IPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class PermissionManager implements IPermissionManager {
    /**
     * Sorted skip-list set: iterating it does not throw on concurrent changes, and adding a null
     * entry throws NullPointerException.
     */
    private final Set<String> permissions = new ConcurrentSkipListSet<>();

    @Override
    public String getAppServiceKey() {
        return "cq:permission:manager";
    }

    @Override
    public void addPermission(String... permission) {
        Collections.addAll(permissions, permission);
    }

    @Override
    public void removePermission(String permission) {
        permissions.remove(permission);
    }

    @Override
    public void clearPermissions() {
        permissions.clear();
    }

    @Override
    public boolean hasPermissions(@NonNull String... permissionKeys) {
        // Counts down once for each key found. For example, keys vod and ndh with only vod granted
        // leave 1, so the result is false; an empty argument returns true.
        int requiredPermissionsCount = permissionKeys.length;
        for (String permissionKey : permissionKeys) {
            if (permissions.contains(permissionKey)) {
                requiredPermissionsCount--;
            }
        }
        return requiredPermissionsCount == 0;
    }

    @Override
    public boolean checkPermissions(@Nullable List<String> permissions, @Nullable List<String> excludedPermissions) {
        permissions = permissions != null ? permissions : new ArrayList<String>();
        excludedPermissions = excludedPermissions != null ? excludedPermissions : new ArrayList<String>();

        if (permissions.isEmpty() && excludedPermissions.isEmpty()) {
            // Ignore permissions
            return true;
        }

        // Walks the granted set and ticks off required entries. For example, required [vod, ndh]
        // and excluded [offline] against granted {ndh, true, vod} ends at 0 and returns true,
        // while a granted offline returns false at once.
        int permissionsCount = permissions.size();

        for (String enablePermission : this.permissions) {
            if (excludedPermissions.contains(enablePermission)) {
                return false;
            }
            if (permissions.contains(enablePermission)) {
                permissionsCount--;
            }
        }
        return permissionsCount == 0;
    }

    @Override
    public boolean checkPermissions(@Nullable IPermission permission) {
        return permission != null && checkPermissions(permission.getPermissions(), permission.getExcludePermissions());
    }

    @Override
    public Collection<String> getPermissions() {
        // Returns the backing set itself, so callers see later changes.
        return permissions;
    }
}

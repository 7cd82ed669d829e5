/*
 * Handles the two buttons of a dialog about going to downloads. Negative selects the menu item it
 * was built with, with a delay and no layout. Positive acts only when the downloads permission is
 * granted: it scans the menu items in order and selects the first one whose page holds a
 * "downloads" layout, passing that layout along.
 */
package com.ralrevex.orionandroid.offline;

import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;
import com.ralrevex.orionandroid.xcore.gson.cq.CQUtil;

import java.util.List;

public class GoToDownloadsClickListener implements DialogHelper.IDialogClickListener {
    private final IMenu menu;
    private final IMenuModel.IMenuItem menuItem;

    public GoToDownloadsClickListener(IMenuModel.IMenuItem menuItem, IMenu menu) {
        this.menuItem = menuItem;
        this.menu = menu;
    }

    @Override
    public void onNegativeClick() {
        menu.selectItemWithDelay(menuItem, null, null);
    }

    @Override
    public void onPositiveClick() {
        IPermissionManager permissionManager = IPermissionManager.Impl.get();
        // The same key serves both the permission check and the layout lookup.
        final String type = "downloads";
        if (permissionManager.hasPermissions(type)) {
            List<IMenuModel.IMenuItem> menuItems = menu.getMenuItems();
            // A null or empty menu ends the click with no selection.
            if (menuItems == null || menuItems.isEmpty()) {
                return;
            }
            // The loop variable shadows the menuItem field, so the field plays no part in this
            // branch.
            for (IMenuModel.IMenuItem menuItem : menuItems) {
                Layout layout = CQUtil.findLayoutAtPage(menuItem.getPage(), type);
                if (layout != null) {
                    menu.selectItemWithDelay(menuItem, layout, null);
                    // Stops at the first match, so only one item is selected even if several pages
                    // hold the layout.
                    break;
                }
            }
        }
    }
}

package com.ralrevex.orionandroid.viewmodel.menu;

import android.content.Context;

import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.cq.CQ;
import com.ralrevex.orionandroid.model.cq.JcrContent;
import com.ralrevex.orionandroid.model.cq.Page;
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds the navigation menu from the pages of the CQ configuration: one item for each page that
 * the user's permissions allow, in the CQ's order, titled with the page name and given the icon
 * that the icon map holds for the page type.
 */
public class MenuExecutable extends BaseExecutable<IMenuModel> {

    private final Context context;
    private final Map<String, Integer> icons;
    /**
     * Kept for the host's offline state; the menu fragment itself disables the items while
     * offline, so the items built here do not change with it.
     */
    private final IOfflineModeStatusProvider offlineModeStatusProvider;

    public MenuExecutable(Context context, Map<String, Integer> icons, IOfflineModeStatusProvider offlineModeStatusProvider) {
        this.context = context;
        this.icons = icons;
        this.offlineModeStatusProvider = offlineModeStatusProvider;
    }

    @Override
    public IMenuModel execute() throws Exception {
        return createModel(CQFactory.Impl.get(context).getCQSync(), icons);
    }

    static IMenuModel createModel(CQ cq, Map<String, Integer> icons) {
        List<IMenuModel.IMenuItem> items = new ArrayList<>();
        JcrContent jcrContent = cq == null ? null : cq.getJcrContent();
        List<Page> pages = jcrContent == null ? null : jcrContent.getPages();
        if (pages != null) {
            IPermissionManager permissionManager = IPermissionManager.Impl.get();
            for (Page page : pages) {
                if (!permissionManager.checkPermissions(page)) {
                    continue;
                }
                items.add(MenuItem.builder()
                        .setTitle(page.getName())
                        .setIconResource(icons.get(page.getPageType()))
                        .setType(page.getPageType())
                        .setPage(page)
                        .build());
            }
        }
        return new MenuModel(Collections.unmodifiableList(items));
    }

    private static final class MenuModel implements IMenuModel {
        private final List<IMenuItem> items;

        MenuModel(List<IMenuItem> items) {
            this.items = items;
        }

        @Override
        public List<IMenuItem> getMenuItems() {
            return items;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof MenuModel && items.equals(((MenuModel) o).items);
        }

        @Override
        public int hashCode() {
            return items.hashCode();
        }
    }
}

package com.ralrevex.orionandroid.offline;

import android.view.View;

import com.ralrevex.horizon.ui.drawer.NavigationAdapter;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;
import com.ralrevex.orionandroid.ui.activity.MenuFragment;

import java.util.List;

/**
 * Opens the clicked entry of the navigation menu. The menu lists the model's items first, then the
 * settings entry.
 */
public class BaseMenuClickListener implements NavigationAdapter.OnItemClickListener {

    private final MenuFragment menu;

    public BaseMenuClickListener(MenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(View v, int position) {
        List<IMenuModel.IMenuItem> menuItems = menu.getMenuItems();
        if (position >= 0 && position < menuItems.size()) {
            menu.selectItem(menuItems.get(position), null, null);
        } else {
            menu.goToSetting();
        }
    }
}

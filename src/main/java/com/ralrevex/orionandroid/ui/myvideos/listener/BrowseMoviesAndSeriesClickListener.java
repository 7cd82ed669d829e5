package com.ralrevex.orionandroid.ui.myvideos.listener;

import android.content.Context;
import android.view.View;

import com.ralrevex.orionandroid.ui.activity.BaseMenuFragment;
import com.ralrevex.orionandroid.ui.activity.MenuFragment;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;

/**
 * The button of the empty rentals list: opens the menu's movies and series page. Does nothing
 * where the screen has no such menu item.
 */
public class BrowseMoviesAndSeriesClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (!(context instanceof BaseMenuActivity)) {
            return;
        }
        BaseMenuFragment menuFragment = ((BaseMenuActivity) context).getMenuFragment();
        if (menuFragment instanceof MenuFragment) {
            for (IMenuModel.IMenuItem item : ((MenuFragment) menuFragment).getMenuItems()) {
                if ("movies_and_series".equals(item.getType())) {
                    ((MenuFragment) menuFragment).selectItem(item, null, null);
                    return;
                }
            }
        }
    }
}

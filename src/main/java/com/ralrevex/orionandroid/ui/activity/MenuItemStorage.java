/*
 * Holds the menu selection state in memory: the chosen menu item, plus a preselected layout and
 * its arguments, with no validation.
 */
package com.ralrevex.orionandroid.ui.activity;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.viewmodel.layout.ILayoutArguments;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;

public class MenuItemStorage implements IMenuItemStorage {

    private IMenuModel.IMenuItem selectedMenuItem;
    private Layout preselectedLayout;
    private ILayoutArguments layoutArguments;

    @Override
    public ILayoutArguments getLayoutArguments() {
        return layoutArguments;
    }

    @Nullable
    @Override
    public Layout getPreselectedLayout() {
        return preselectedLayout;
    }

    @Override
    public IMenuModel.IMenuItem getSelectedMenuItem() {
        return selectedMenuItem;
    }

    @Override
    public void setPreselectedLayout(Layout preselectedLayout) {
        // Passing null arguments means this overload also drops any previously stored arguments.
        setPreselectedLayout(preselectedLayout, null);
    }

    @Override
    public void setPreselectedLayout(Layout preselectedLayout, ILayoutArguments layoutArguments) {
        // The layout and its arguments are always replaced together.
        this.preselectedLayout = preselectedLayout;
        this.layoutArguments = layoutArguments;
    }

    @Override
    public void setPreselectedMenuItem(IMenuModel.IMenuItem selectedMenuItem) {
        this.selectedMenuItem = selectedMenuItem;
    }
}

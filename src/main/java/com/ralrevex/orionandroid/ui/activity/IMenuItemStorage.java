/*
 * Declares how a screen stores and reads a preselected layout, its layout arguments and the
 * selected menu item. getPreselectedLayout may return null.
 */
package com.ralrevex.orionandroid.ui.activity;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.viewmodel.layout.ILayoutArguments;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;

public interface IMenuItemStorage {
    @Nullable
    Layout getPreselectedLayout();

    IMenuModel.IMenuItem getSelectedMenuItem();

    ILayoutArguments getLayoutArguments();

    void setPreselectedLayout(Layout layout);

    /**
     * Overload that takes layout arguments along with the layout.
     */
    void setPreselectedLayout(Layout layout, ILayoutArguments layoutArguments);

    void setPreselectedMenuItem(IMenuModel.IMenuItem menuItem);
}

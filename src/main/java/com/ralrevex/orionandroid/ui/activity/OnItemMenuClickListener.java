package com.ralrevex.orionandroid.ui.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.viewmodel.layout.ILayoutArguments;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;

/**
 * Told which menu item was chosen, with the layout and arguments of the page to open.
 */
public interface OnItemMenuClickListener {

    void onItemMenuClick(@NonNull IMenuModel.IMenuItem menuItem, Layout layout, @Nullable ILayoutArguments arguments);
}

/*
 * Menu navigation used by the offline screens: select an item by page or tab name, or by item with
 * an optional layout and arguments, with variants that delay the selection or ignore a repeated
 * layout. It also lists the menu items and handles the go-to-downloads action.
 */
package com.ralrevex.orionandroid.offline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.viewmodel.layout.ILayoutArguments;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;

import java.util.List;

public interface IMenu {

    void selectItem(String pageOrTab);

    void selectItem(IMenuModel.IMenuItem menuItem, Layout layout, ILayoutArguments arguments);

    void selectItemWithIgnoreRepeatingLayout(IMenuModel.IMenuItem menuItem, Layout layout, ILayoutArguments arguments);

    /**
     * GoToDownloadsClickListener calls this with a null layout on its negative path and with a
     * found layout on its positive path.
     */
    void selectItemWithDelay(@NonNull IMenuModel.IMenuItem menuItem, Layout layout, @Nullable ILayoutArguments arguments);

    /**
     * GoToDownloadsClickListener accepts null or empty here and then selects nothing.
     */
    List<IMenuModel.IMenuItem> getMenuItems();

    void onGoToDownloadsClick(IMenuModel.IMenuItem dropDownMenuItem);
}

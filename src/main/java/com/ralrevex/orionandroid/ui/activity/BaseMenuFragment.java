/*
 * Abstract contract for the navigation menu fragment, built on page tracking, drawer state
 * listening and IMenu. Subclasses must accept click, back-navigation and menu-state listeners, and
 * report whether the menu is available and loaded. They must also react to offline and online mode
 * and update menu items. They control the navigation icon as either back or menu, with a lock and
 * unlock pair around icon updates. The class declares no state or behaviour of its own.
 */
package com.ralrevex.orionandroid.ui.activity;

import com.ralrevex.horizon.ui.drawer.IDrawer;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.offline.IMenu;
import com.ralrevex.orionandroid.viewmodel.menu.IBackNavigationListener;
import com.ralrevex.orionandroid.viewmodel.menu.OnMenuStateChangedListener;

public abstract class BaseMenuFragment extends OmniturePageFragment implements IDrawer.IDrawerStateListener, IMenu {

    public abstract void setOnMenuClickListener(OnItemMenuClickListener listener);

    public abstract boolean isMenuAvailable();

    public abstract boolean isMenuLoaded();

    public abstract void setBackNavigationListener(IBackNavigationListener listener);

    public abstract void updateMenuItems();

    public abstract void onOfflineMode();

    public abstract void onOnlineMode();

    public abstract void setMenuStateListener(OnMenuStateChangedListener listener);

    public abstract void setDefaultSelectionEnabled(boolean enabled);

    public abstract void resetNavigationDrawer();

    public abstract void showBackNavigationIcon();

    public abstract void showMenuNavigationIcon();

    public abstract void lockUpdateNavigationIcon();

    public abstract void unlockUpdateNavigationIcon();
}

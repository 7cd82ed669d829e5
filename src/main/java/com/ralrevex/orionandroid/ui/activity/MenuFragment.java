/*
 * Builds and runs the navigation drawer menu. The menu is an adapter whose data always holds a
 * locally built settings item, and the model's items are placed before it once a model loads. A
 * hamburger button either toggles the drawer or forwards a back click. In onCreate the fragment
 * subscribes to an asynchronous menu-model call, and startLoad enqueues it. onResult then swaps
 * the model in, rebuilds the adapter data on the UI thread and restores the selection kept by the
 * host's IMenuItemStorage. Selections asked for while the drawer is open wait in pendingRunnable
 * until onDrawerClosed. Offline mode combined with the offline permission swaps in no-op click and
 * select listeners.
 */
package com.ralrevex.orionandroid.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.base.tooltip.Tooltip;
import com.ralrevex.horizon.ui.coachmark.CoachmarkType;
import com.ralrevex.horizon.ui.coachmark.ICoachmarkManager;
import com.ralrevex.horizon.ui.coachmark.PresentationOptions;
import com.ralrevex.horizon.ui.drawer.IDrawer;
import com.ralrevex.horizon.ui.drawer.NavigationAdapter;
import com.ralrevex.horizon.ui.drawer.NavigationItemView;
import com.ralrevex.horizon.ui.drawer.NavigationView;
import com.ralrevex.horizon.ui.util.FloatNumberComporation;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.common.Predicate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.model.cq.Page;
import com.ralrevex.orionandroid.offline.BaseMenuClickListener;
import com.ralrevex.orionandroid.offline.GoToDownloadsClickListener;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.layout.ILayoutArguments;
import com.ralrevex.orionandroid.viewmodel.menu.IBackNavigationListener;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;
import com.ralrevex.orionandroid.viewmodel.menu.IOfflineModeStatusProvider;
import com.ralrevex.orionandroid.viewmodel.menu.MenuItem;
import com.ralrevex.orionandroid.viewmodel.menu.OnMenuStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuFragment extends BaseMenuFragment implements IUpdate<IMenuModel> {

    private static final String TAG = "MenuFragment";
    /**
     * Set from the host activity when it implements IMenuItemStorage. It keeps the selected item,
     * the preselected layout and the arguments that onResult restores after each reload, and the
     * selection paths read and write it directly.
     */
    private IMenuItemStorage menuItemStorage;
    /**
     * Toggled by onOfflineMode and onOnlineMode. Together with the offline permission it decides
     * whether clicks and selections are swallowed, and on large screens it disables item views
     * during binding.
     */
    private boolean offlineMode;
    private IDrawer drawer;
    private NavigationView navigationView;
    private NavigationAdapter<IMenuModel.IMenuItem> adapter;
    /**
     * Selection work held until the drawer reports it has closed. onDrawerClosed runs and clears
     * it, or it runs at once when the drawer is already closed. A newer request overwrites an
     * older one that has not run yet.
     */
    private Runnable pendingRunnable;
    /**
     * Latest model delivered by onResult. It stays null until the first non-null result, and
     * isMenuLoaded reports that state.
     */
    private IMenuModel menuModel;
    private IMenuModel.IMenuItem settingsMenuItem;
    /**
     * Asynchronous source of the menu model. It is assigned only when the host implements
     * IOfflineModeStatusProvider, and stays null if the factory returns null.
     */
    private ICall<IMenuModel> menuModelCall;
    private boolean menuAvailable;
    private IBackNavigationListener backNavigationListener;
    private OnMenuStateChangedListener menuStateListener;
    /**
     * Spoken suffix appended to item titles and to the hamburger description. It is set in
     * onViewCreated before the adapter is attached to the view.
     */
    private String accessibilitySuffix;
    /**
     * When no stored selection matches a loaded item, true makes onResult select the first adapter
     * item.
     */
    private boolean defaultSelectionEnabled = true;
    boolean loggedIn;
    /**
     * Icon view of the item typed "m4web", captured during binding and used as the coachmark
     * anchor in onDrawerOpened. It stays null until such an item is bound.
     */
    private View bestOfWebIconView;
    private OnItemMenuClickListener onItemMenuClickListener;
    /**
     * Created in onAttach and cleared in onDetach; createItemClickListener hands it out whenever
     * the offline no-op listener is not used.
     */
    private BaseMenuClickListener menuClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof IMenuItemStorage) {
            menuItemStorage = (IMenuItemStorage) activity;
        }
        // Only hosts that report offline status get a menu-model call. The map ties item type keys
        // to icon selector resources for the factory.
        if (activity instanceof IOfflineModeStatusProvider) {
            IViewModelFactory viewModelFactory = IViewModelFactory.Impl.get();
            Map<String, Integer> iconMap = new HashMap<>();

            iconMap.put("home", R.drawable.selector_navigation_home);
            iconMap.put("tv", R.drawable.selector_navigation_tv);
            iconMap.put("movies_and_series", R.drawable.selector_navigation_movies_and_series);
            iconMap.put("m4web", R.drawable.selector_navigation_best_of_web);
            iconMap.put("saved_content", R.drawable.selector_navigation_saved);

            menuModelCall = viewModelFactory.getMenuModel(iconMap, (IOfflineModeStatusProvider) activity);
            if (menuModelCall != null) {
                // Subscribing only registers this fragment for onResult and onError; loading
                // itself starts later, when startLoad calls enqueue.
                menuModelCall.subscribe(this);
            }
        }
        createSettingsItem();
        // The host is cast to BaseMenuActivity to reach its navigation drawer.
        BaseMenuActivity menuActivity = (BaseMenuActivity) activity;
        drawer = menuActivity.getNavigationDrawer();
        adapter = new MenuAdapter();
        // offlineMode is still false at this point, so this resets the adapter to its default
        // select listener.
        updateItemSelectListener();
        menuAvailable = true;
        // Login state is read once, at creation.
        loggedIn = HorizonConfig.getInstance().isLoggedIn();
    }
    
    @Override
    public int getViewLayout() {
        return R.layout.view_layout_navigation;
    }

    @Override
    public void onViewCreated(View view) {
        // The inflated root is the NavigationView itself, and it also receives the drawer's
        // animation progress.
        navigationView = (NavigationView) view;
        drawer.setAnimationProgressListener(navigationView);
        accessibilitySuffix = " " + getString(R.string.ACCESSIBILITY_BUTTON);
        navigationView.setOnItemClickListener(createItemClickListener());
        View hamburger = getHamburgerView();
        hamburger.setContentDescription(getString(R.string.ACCESSIBILITY_BUTTON_MENU) + accessibilitySuffix);
        // An open drawer is closed. Otherwise the drawer is opened, or, in back-navigation mode,
        // the click goes to backNavigationListener if one is set.
        hamburger.setOnClickListener(v -> {
            if (drawer.isOpened()) {
                drawer.closeDrawer();
            } else {
                // navigation type 1 shows the back arrow instead of the menu icon
                if (navigationView.getCurrentNavigationType() == 1) {
                    if (backNavigationListener != null) {
                        backNavigationListener.onBackClicked();
                    }
                } else {
                    drawer.openDrawer();
                }
            }
        });
        navigationView.setAdapter(adapter);
        // The adapter is seeded with the settings item before the model request is enqueued, so
        // the menu already shows settings while loading.
        reloadMenuData();
        startLoad();
    }

    @Override
    public boolean isMenuLoaded() {
        return menuModel != null;
    }

    @Override
    public boolean isMenuAvailable() {
        return menuAvailable;
    }

    @Override
    public void disableAccessibility() {
        /*do nothing*/
    }

    @Override
    public void setOnMenuClickListener(@Nullable OnItemMenuClickListener onItemMenuClickListener) {
        this.onItemMenuClickListener = onItemMenuClickListener;
    }

    @Override
    public void setMenuStateListener(OnMenuStateChangedListener menuStateListener) {
        this.menuStateListener = menuStateListener;
    }

    @Override
    public void setDefaultSelectionEnabled(boolean isEnabled) {
        defaultSelectionEnabled = isEnabled;
    }

    @Override
    public List<IMenuModel.IMenuItem> getMenuItems() {
        if (menuModel == null) {
            return Collections.emptyList();
        }
        return menuModel.getMenuItems();
    }

    /**
     * Goes through applySelection with no layout or arguments. If the stored selection has the
     * same page id, the drawer just closes and the click listener is not called.
     */
    public void goToSetting() {
        selectItem(settingsMenuItem, null, null);
    }

    @Override
    public void selectItem(@NonNull IMenuModel.IMenuItem menuItem, Layout requesteLayout, @Nullable ILayoutArguments arguments) {
        applySelection(menuItem, requesteLayout, arguments);
    }

    @Override
    public void selectItemWithIgnoreRepeatingLayout(@NonNull IMenuModel.IMenuItem menuItem, Layout requesteLayout, @Nullable ILayoutArguments arguments) {
        selectInAdapter(menuItem);

        menuItemStorage.setPreselectedMenuItem(menuItem);
        if (onItemMenuClickListener != null) {
            onItemMenuClickListener.onItemMenuClick(menuItem, requesteLayout, arguments);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the adapter on every resume; while offline, the menu icon is also disabled
        // here.
        resetNavigationDrawer();
        if (offlineMode) {
            navigationView.setMenuIconEnabled(false);
        }
    }

    @Override
    public void selectItem(final String action) {
        // Only the "settings" action maps to a case, and any other action builds a runnable that
        // does nothing. Settings is highlighted and stored without calling the click listener.
        pendingRunnable = () -> {
            int id = -1;
            switch (action) {
                case "settings":
                    id = 0;
                    break;
            }
            switch (id) {
                case 0:
                    selectInAdapter(settingsMenuItem);
                    menuItemStorage.setPreselectedMenuItem(settingsMenuItem);
                    break;
            }
        };

        // An open drawer is closed first, and onDrawerClosed then runs the pending work, so the
        // selection changes once the drawer has closed.
        if (drawer.isOpened()) {
            drawer.closeDrawer();
        } else {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    @Override
    public void selectItemWithDelay(@NonNull IMenuModel.IMenuItem menuItem, Layout layout, @Nullable ILayoutArguments arguments) {
        // Same deferral as selectItem(String), but the deferred work is a full applySelection,
        // including the listener call.
        pendingRunnable = () -> applySelection(menuItem, layout, arguments);

        if (drawer.isOpened()) {
            drawer.closeDrawer();
        } else {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    private void selectInAdapter(@NonNull IMenuModel.IMenuItem menuItem) {
        // The adapter highlights the item whose page deep link matches, or whose page id matches
        // when the given item's page has no deep link.
        adapter.selectItem(new DeepLinkPredicate(menuItem));
    }

    /**
     * The adapter highlight always moves. Storage and the click listener are updated only when
     * isAlreadySelected is false; otherwise the drawer just closes.
     */
    private void applySelection(@NonNull IMenuModel.IMenuItem menuItem, Layout layout, @Nullable ILayoutArguments arguments) {
        selectInAdapter(menuItem);

        if (isAlreadySelected(menuItem, layout, arguments)) {
            drawer.closeDrawer();
        } else {
            menuItemStorage.setPreselectedMenuItem(menuItem);
            if (onItemMenuClickListener != null) {
                onItemMenuClickListener.onItemMenuClick(menuItem, layout, arguments);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onAttach creates a new one on the next attach.
        menuClickListener = null;
    }

    @Override
    public void onDrawerSlide(float slideOffset) {
        // Large screens leave visibility alone. On other screens the view is hidden when the
        // offset is nearly 0, meaning fully closed, and shown again as soon as sliding starts.
        if (!HorizonConfig.getInstance().isLarge()) {
            View fragment = getView();
            if (fragment != null) {
                if (FloatNumberComporation.nearlyEqual(slideOffset, 0.0F)) {
                    fragment.setVisibility(View.GONE);
                } else {
                    if (fragment.getVisibility() == View.GONE) {
                        fragment.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onDrawerOpened() {
        // The coachmark anchors on the captured icon view; its tooltip points right on large
        // screens and to the top otherwise.
        boolean isLarge = HorizonConfig.getInstance().isLarge();
        ICoachmarkManager.Impl.get().show(
                bestOfWebIconView
                , CoachmarkType.BEST_OF_WEB
                , "BEST_OF_WEB_PAGE_ID", new PresentationOptions(isLarge
                        ? Tooltip.Gravity.RIGHT
                        : Tooltip.Gravity.TOP));
    }

    @Override
    public void onDrawerClosed() {
        // Runs work deferred by selectItem(String) or selectItemWithDelay, then clears it so it
        // runs only once.
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(final IMenuModel menuModel) {
        // A null model is ignored. The field is set before the activity check, so isMenuLoaded
        // turns true even when no activity is attached.
        if (menuModel == null) {
            return;
        }
        final IMenuModel oldMenuModel = this.menuModel;
        this.menuModel = menuModel;

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // All adapter and selection changes are posted to the activity's UI thread.
        activity.runOnUiThread(() -> {
            // Clears the data down to the settings item, then puts the model items in front of it.
            reloadMenuData();
            adapter.addDataToBeginning(menuModel.getMenuItems());
            IMenuModel.IMenuItem preselectedMenuItem = menuItemStorage.getSelectedMenuItem();
            // The stored item is matched by page id. The stored layout is then looked up on the
            // matched page by layout id, and stored arguments are passed only when that layout is
            // found.
            IMenuModel.IMenuItem selectedMenuItem = adapter.selectItem(new MenuItemPageIdPredicate(preselectedMenuItem));
            if (selectedMenuItem != null) {
                Layout preselectedLayout = menuItemStorage.getPreselectedLayout();
                Layout layout = selectedMenuItem.getPage().selectLayout(new LayoutIdPredicate(preselectedLayout));

                ILayoutArguments layoutArguments = null;
                if (layout != null) {
                    layoutArguments = menuItemStorage.getLayoutArguments();
                }
                // Re-navigates when the model differs from the previous one or the match is not
                // already selected. For example, with the same model, the same page and no
                // matching layout, only the highlight moves, the drawer closes and
                // menuStateListener is not notified.
                if (!menuModel.equals(oldMenuModel) || !isAlreadySelected(selectedMenuItem, layout, layoutArguments)) {
                    selectItemWithIgnoreRepeatingLayout(selectedMenuItem, layout, layoutArguments);
                } else {
                    selectInAdapter(selectedMenuItem);
                    drawer.closeDrawer();
                    return;
                }
            } else if (defaultSelectionEnabled) {
                // With no match, position 0 is selected: the first model item, or settings when
                // the model has no items.
                selectItem(adapter.getItemByPosition(0), null, null);
            }
            if (menuStateListener != null) {
                menuStateListener.onMenuLoaded();
            }
        });
    }

    @Override
    public void onError(Throwable ex) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            reloadMenuData();
        });
    }

    protected void startLoad() {
        // Does nothing until the view exists; onViewCreated calls it again once it does. Both
        // listeners are refreshed so the current offline state applies before the request is
        // enqueued.
        if (getContext() != null && navigationView != null) {
            updateItemSelectListener();
            navigationView.setOnItemClickListener(createItemClickListener());
            if (menuModelCall != null) {
                menuModelCall.enqueue();
            }
        }
    }

    private View getHamburgerView() {
        return navigationView.findViewById(R.id.hamburger);
    }

    /**
     * True only when the stored item has the same page id and no layout or arguments are
     * requested; any requested layout or arguments count as a new selection. The given item's page
     * id must be non-null for equals.
     */
    private boolean isAlreadySelected(@NonNull IMenuModel.IMenuItem menuItem, Layout layout, @Nullable ILayoutArguments arguments) {
        IMenuModel.IMenuItem selectedMenuItem = menuItemStorage.getSelectedMenuItem();
        return selectedMenuItem != null && menuItem.getPage().getId().equals(selectedMenuItem.getPage().getId()) && arguments == null && layout == null;
    }

    @Override
    public void updateMenuItems() {
        startLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops later results from reaching this fragment.
        if (menuModelCall != null) {
            menuModelCall.unsubscribe(this);
        }
    }

    private void createSettingsItem() {
        // Rebuilt on every reload so the title is read from the current resources. Its type is
        // "settings" and its page is a stub named "Settings".
        Context context = ContextHolder.get();
        Resources resources = context.getResources();
        settingsMenuItem = MenuItem.builder()
                .setTitle(resources.getString(R.string.NAVIGATION_MENU_SETTINGS))
                .setIconResource(R.drawable.selector_navigation_settings)
                .setIconDrawable(null)
                .setType("settings")
                .setPage(Page.stub("Settings"))
                .build();
    }

    private void updateItemSelectListener() {
        if (adapter == null) {
            return;
        }
        // The no-op select listener is used only when offline mode and the offline permission both
        // hold; otherwise the adapter's own listener is restored.
        if (IPermissionManager.Impl.get().hasPermissions("offline") && offlineMode) {
            adapter.setOnItemSelectListener(new NoOpItemSelectListener());
        } else {
            adapter.resetOnItemSelectListener();
        }
    }

    private NavigationAdapter.OnItemClickListener createItemClickListener() {
        // Same condition as updateItemSelectListener; otherwise the listener created in onAttach
        // is returned.
        if (IPermissionManager.Impl.get().hasPermissions("offline") && offlineMode) {
            return new NoOpItemClickListener();
        } else {
            return menuClickListener;
        }
    }

    @Override
    public void onOfflineMode() {
        // Only the flag changes here. Listeners pick it up at the next startLoad, and the menu
        // icon at the next onResume.
        offlineMode = true;
    }

    @Override
    public void onOnlineMode() {
        // Going online re-enables the menu icon immediately.
        if (navigationView != null) {
            navigationView.setMenuIconEnabled(true);
        }
        offlineMode = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        menuClickListener = new BaseMenuClickListener(this);
    }

    private void reloadMenuData() {
        adapter.clearData();
        createSettingsItem();
        adapter.addData(Collections.singletonList(settingsMenuItem));
    }

    @Override
    public void showBackNavigationIcon() {
        if (navigationView == null) {
            return;
        }
        // The spoken label follows the icon: the back text plus the button suffix.
        getHamburgerView().setContentDescription(getString(R.string.ACCESSIBILITY_BUTTON_BACK) + accessibilitySuffix);
        navigationView.setBackNavigation();
    }

    @Override
    public void showMenuNavigationIcon() {
        if (navigationView == null) {
            return;
        }
        getHamburgerView().setContentDescription(getString(R.string.ACCESSIBILITY_BUTTON_MENU) + accessibilitySuffix);
        navigationView.setMenuNavigation();
    }

    @Override
    public void lockUpdateNavigationIcon() {
        if (navigationView == null) {
            return;
        }
        navigationView.lockNavigation();
    }

    @Override
    public void unlockUpdateNavigationIcon() {
        if (navigationView == null) {
            return;
        }
        navigationView.unlockNavigation();
    }

    @Override
    public void setBackNavigationListener(IBackNavigationListener backNavigationListener) {
        this.backNavigationListener = backNavigationListener;
    }

    @Override
    public void onGoToDownloadsClick(IMenuModel.IMenuItem menuItem) {
        // The dialog's listener is bound to both the clicked item and this fragment.
        DialogHelper.showGoToDownloadsSection(getActivity(), new GoToDownloadsClickListener(menuItem, MenuFragment.this));
    }

    @Override
    public void resetNavigationDrawer() {
        // Sets the same adapter instance again; onResume calls this.
        navigationView.setAdapter(adapter);
    }

    /**
     * Binds menu items to NavigationItemView rows. It starts empty and is filled by reloadMenuData
     * and onResult.
     */
    private class MenuAdapter extends NavigationAdapter<IMenuModel.IMenuItem> {

        MenuAdapter() {
            super(new ArrayList<>());
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void onBindViewHolder(NavigationAdapter.NavigationItemViewHolder holder, int position) {
            NavigationItemViewHolder navigationHolder = (NavigationItemViewHolder) holder;
            IMenuModel.IMenuItem menuItem = getItemByPosition(position);

            NavigationItemView navigationItemView = navigationHolder.getView();
            String title = menuItem.getTitle();
            Integer iconResource = menuItem.getIconResource();
            // An icon resource wins, and the drawable is used only when no resource id is set; the
            // settings item, for example, uses its selector resource.
            if (iconResource != null) {
                navigationItemView.setIcon(iconResource);
            } else {
                navigationItemView.setIcon(menuItem.getIconDrawable());
            }
            navigationItemView.setTag(menuItem);
            navigationItemView.setTitle(title);

            // Every bind sets the selected state explicitly, because views are reused for other
            // positions.
            if (position == getSelectedPosition()) {
                navigationItemView.setSelected(true);
            } else {
                navigationItemView.setSelected(false);
            }

            boolean isLarge = HorizonConfig.getInstance().isLarge();
            // On large screens items are disabled while offline; other screen sizes leave the
            // enabled state untouched.
            if (isLarge) {
                navigationItemView.setEnabled(!offlineMode);
            }
            navigationItemView.setContentDescription(title + accessibilitySuffix);
            // getType must be non-null here. The icon view is recorded for onDrawerOpened, and on
            // large screens, where onDrawerSlide never hides the menu, the coachmark is shown
            // right away.
            if (menuItem.getType().equals("m4web")) {
                bestOfWebIconView = navigationItemView.getIconView();
                if (isLarge) {
                    ICoachmarkManager.Impl.get().show(
                            navigationItemView.getIconView()
                            , CoachmarkType.BEST_OF_WEB
                            , "BEST_OF_WEB_PAGE_ID", new PresentationOptions(Tooltip.Gravity.RIGHT));
                }
            }
        }
    }

    /**
     * Installed while offline with the offline permission, so item selection is swallowed.
     */
    static final class NoOpItemSelectListener implements NavigationAdapter.OnItemSelectListener {

        @Override
        public void onItemSelect(int position) {
            //do nothing
        }
    }

    /**
     * Returned by createItemClickListener under the same offline condition, so item clicks are
     * swallowed.
     */
    static final class NoOpItemClickListener implements NavigationAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            //do nothing
        }
    }

    /**
     * Matches a layout by id. It is false when either layout or the stored id is null, so a null
     * preselected layout matches nothing.
     */
    static final class LayoutIdPredicate implements Predicate {

        private final Layout layout;

        LayoutIdPredicate(Layout layout) {
            this.layout = layout;
        }

        @Override
        public boolean apply(Object input) {
            Layout layout = (Layout) input;
            if (layout == null || this.layout == null || this.layout.getId() == null) {
                return false;
            }
            return StringUtil.isEquals(this.layout.getId(), layout.getId());
        }
    }

    /**
     * Matches menu items by page id. A null item or a null page on either side gives false.
     */
    static final class MenuItemPageIdPredicate implements Predicate {

        private final IMenuModel.IMenuItem menuItem;

        MenuItemPageIdPredicate(IMenuModel.IMenuItem menuItem) {
            this.menuItem = menuItem;
        }

        @Override
        public boolean apply(Object input) {
            IMenuModel.IMenuItem item = (IMenuModel.IMenuItem) input;
            if (item == null || menuItem == null) {
                return false;
            }
            Page menuItemPage = menuItem.getPage();
            Page inputItemPage = item.getPage();
            if (menuItemPage == null || inputItemPage == null) {
                return false;
            }
            return StringUtil.isEquals(inputItemPage.getId(), menuItemPage.getId());
        }
    }

    /**
     * Compares deep links when the reference item's page has one, and page ids otherwise. Both
     * items must have non-null pages, because getPage is dereferenced without a check.
     */
    static final class DeepLinkPredicate implements Predicate {

        private final IMenuModel.IMenuItem menuItem;

        DeepLinkPredicate(IMenuModel.IMenuItem menuItem) {
            this.menuItem = menuItem;
        }

        @Override
        public boolean apply(Object input) {
            if (input == null || menuItem == null) {
                return false;
            }
            IMenuModel.IMenuItem item = (IMenuModel.IMenuItem) input;
            String menuItemDeepLink = menuItem.getPage().getDeepLink(); 
            if (menuItemDeepLink != null) {
                return StringUtil.isEquals(menuItemDeepLink, item.getPage().getDeepLink());
            }
            return StringUtil.isEquals(menuItem.getPage().getId(), item.getPage().getId());
        }
    }
}

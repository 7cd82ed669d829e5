package com.ralrevex.orionandroid.ui.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrevex.horizon.ui.drawer.IDrawer;
import com.ralrevex.horizon.ui.drawer.NavigationDrawer;
import com.ralrevex.m4w.coredi.di.DependenciesKt;
import com.ralrevex.m4w.coredi.utils.INavigationHolder;
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.m4w.player.presentation.activity.M4WPlayerActivity;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.deeplink.DeepLinkingManager;
import com.ralrevex.orionandroid.deeplink.IBaseDeepLinkNavigator;
import com.ralrevex.orionandroid.deeplink.IBaseDeeplinkNavigatorSupport;
import com.ralrevex.orionandroid.di.basemenuactivity.DaggerBaseMenuActivityComponent;
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;
import com.ralrevex.orionandroid.m4w.IM4WNavigation;
import com.ralrevex.orionandroid.m4w.M4WUIManager;
import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.model.cq.Page;
import com.ralrevex.orionandroid.model.layout.ILanesModel;
import com.ralrevex.orionandroid.ui.activity.BaseMenuFragment;
import com.ralrevex.orionandroid.ui.activity.IMenuItemStorage;
import com.ralrevex.orionandroid.ui.activity.MenuFragment;
import com.ralrevex.orionandroid.ui.activity.MenuItemStorage;
import com.ralrevex.orionandroid.ui.activity.OnItemMenuClickListener;
import com.ralrevex.orionandroid.ui.base.utils.IMenuUpdater;
import com.ralrevex.orionandroid.ui.epg.TvGuideFragment;
import com.ralrevex.orionandroid.ui.landing.generic.PageFragment;
import com.ralrevex.orionandroid.ui.myvideos.section.DvrSectionFragment;
import com.ralrevex.orionandroid.ui.myvideos.section.GroupedNdvrRecordingFragment;
import com.ralrevex.orionandroid.ui.settings.CommonSettingsFragment;
import com.ralrevex.orionandroid.ui.settings.country.LocaleHelper;
import com.ralrevex.orionandroid.ui.settings.tvsetting.TVSettingsFragment;
import com.ralrevex.orionandroid.viewmodel.layout.ILayoutArguments;
import com.ralrevex.orionandroid.viewmodel.layout.LayoutArguments;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;
import com.ralrevex.orionandroid.viewmodel.menu.IOfflineModeStatusProvider;
import com.ralrevex.orionandroid.viewmodel.menu.MenuItem;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingSortOption;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;
import com.ralrevex.orionandroid.xcore.gson.cq.navigation.ILayoutNavigator;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen with the navigation drawer: the menu fragment sits in the drawer, and the page chosen in
 * it fills R.id.content. It keeps the menu selection, the lanes loaded per layout and language,
 * and the navigation that pages and the menu ask of it. A deep link that it is started with (or
 * handed) opens its page or title card, and the lanes' promo tiles open theirs through it too.
 */
public abstract class BaseMenuActivity extends BaseShowSearchActivity implements IMenuItemStorage,
        IOfflineModeStatusProvider, ILayoutNavigator, IMenuUpdater, OnItemMenuClickListener,
        IBaseDeeplinkNavigatorSupport, IBaseDeepLinkNavigator, IM4WNavigation {

    INavigationHolder mNavigationHolder;
    IOmniturePathHolder mOmniturePathHolder;
    IOmnitureTracker mOmnitureTrack;

    protected BaseMenuFragment menuFragment;
    private IDrawer navigationDrawer;
    private final MenuItemStorage menuItemStorage = new MenuItemStorage();
    /** Lanes by layout id and language, so a page shows its last lanes while it loads again. */
    private final Map<String, ILanesModel> storedLanes = new HashMap<>();
    /** The page that the menu opened last, under the settings list when that is added over it. */
    private IMenuModel.IMenuItem pageMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerBaseMenuActivityComponent.builder().m4WComponentProvider(DependenciesKt.findDependencies(this)).build().inject(this);
        setContentView(R.layout.activity_base_menu);
        setSupportActionBar(findViewById(R.id.toolbar));
        navigationDrawer = (NavigationDrawer) findViewById(R.id.navigation_drawer);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment menu = fragmentManager.findFragmentById(R.id.menu_container);
        if (menu instanceof BaseMenuFragment) {
            menuFragment = (BaseMenuFragment) menu;
        } else {
            menuFragment = new MenuFragment();
            fragmentManager.beginTransaction().replace(R.id.menu_container, menuFragment).commitNow();
        }
        menuFragment.setOnMenuClickListener(this);
        navigationDrawer.setDrawerStateListener(menuFragment);
        // the web feed's secret comes with the app settings of the session's country and language
        LocaleHelper.loadAppSettings();
        M4WUIManager.INSTANCE.initContext(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // The link is handled once: its data is cleared. In-app flow links are the tablet's own.
        if (DeepLinkingManager.hasDeepLinking(intent) && !DeepLinkingManager.isInAppFlowDeepLink(intent)) {
            DeepLinkingManager.handleDeepLinking(this, new Intent(intent), this);
            intent.setData(Uri.EMPTY);
        }
    }

    @Override
    public IBaseDeepLinkNavigator getDeeplinkNavigator() {
        return this;
    }

    /**
     * The menu item of the page is selected; before the menu has loaded, it is kept as the
     * preselection that the menu selects when it loads. The link's CQ arrives on a background
     * thread, so this runs on the UI thread, where the menu's own load selects too.
     */
    @Override
    public void goTo(Page page, @Nullable Layout layout, @Nullable LayoutArguments layoutArguments) {
        runOnUiThread(() -> {
            for (IMenuModel.IMenuItem item : menuFragment.getMenuItems()) {
                if (item.getPage() != null && page.getId().equals(item.getPage().getId())) {
                    menuFragment.selectItemWithDelay(item, layout, layoutArguments);
                    return;
                }
            }
            setPreselectedMenuItem(MenuItem.builder().setPage(page).setType(page.getPageType()).build());
            setPreselectedLayout(layout, layoutArguments);
        });
    }

    @Override
    public void onDeepLinkProcessed() {
    }

    @Override
    public void onDeepLinkError(Throwable throwable) {
        Log.w("BaseMenuActivity", "Deep link not opened", throwable);
    }

    @Override
    public void onItemMenuClick(@NonNull IMenuModel.IMenuItem menuItem, Layout layout, @Nullable ILayoutArguments arguments) {
        clearFragmentBackStack();
        // The drawer's local Settings item (a page stub, not a CQ page) opens the settings list.
        if ("settings".equals(menuItem.getType())) {
            showSettingsFragment(null, false);
            closeDrawer();
            return;
        }
        pageMenuItem = menuItem;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, PageFragment.newInstance(menuItem.getPage(), layout, arguments, false));
        showContentAfterFragmentCreation(transaction);
    }

    /** Commits the transaction that fills R.id.content and closes the drawer over it. */
    public void showContentAfterFragmentCreation(FragmentTransaction transaction) {
        transaction.commitAllowingStateLoss();
        closeDrawer();
    }

    public BaseMenuFragment getMenuFragment() {
        return menuFragment;
    }

    public IDrawer getNavigationDrawer() {
        return navigationDrawer;
    }

    public void closeDrawer() {
        if (navigationDrawer != null && navigationDrawer.isOpened()) {
            navigationDrawer.closeDrawer();
        }
    }

    public boolean isMenuClosed() {
        return navigationDrawer == null || !navigationDrawer.isOpened();
    }

    public void clearFragmentBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    protected void clearBackStack() {
        clearFragmentBackStack();
    }

    /** Settings that wait for the screen to close, such as the channel order, are saved now. */
    public void forceSaveSettings() {
        forceSaveSettings(getSupportFragmentManager().getFragments());
    }

    private static void forceSaveSettings(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof TVSettingsFragment) {
                ((TVSettingsFragment) fragment).forceSaveChanges();
            }
            if (fragment.isAdded()) {
                forceSaveSettings(fragment.getChildFragmentManager().getFragments());
            }
        }
    }

    /** The lanes kept for the signed-in user are dropped once the user has logged out. */
    public void processLogOut() {
        storedLanes.clear();
        menuItemStorage.setPreselectedMenuItem(null);
    }

    @Override
    public void menuUpdate() {
        if (menuFragment != null) {
            menuFragment.updateMenuItems();
        }
    }

    /** The web feed section opens over the page; its menu button opens the drawer. */
    @Override
    public void showM4WFragment() {
        Fragment fragment = M4WUIManager.INSTANCE.getM4WFragment(this, view -> navigationDrawer.openDrawer(), null, null);
        if (fragment != null) {
            showWithBackStack(fragment);
        }
    }

    /**
     * Back goes first through the screens that the web feed section stacked. Back that closes the
     * settings list shows the page under it again, and the menu's selection goes back to that
     * page, so that Settings opens the list again.
     */
    @Override
    public void onBackPressed() {
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content);
        if (M4WUIManager.INSTANCE.isM4WFragment(content) && M4WUIManager.INSTANCE.isBackStackHasEntry(content)) {
            M4WUIManager.INSTANCE.onBackPressed(content);
        } else {
            if (content instanceof CommonSettingsFragment && getSupportFragmentManager().getBackStackEntryCount() == 1) {
                setPreselectedMenuItem(pageMenuItem);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void showM4WPlayerActivity(Bundle playerBundle) {
        // the web feed player asks for the section's configuration (its PIN dialog), which a page's tile opens before it
        M4WUIManager.INSTANCE.initConfiguration(this, view -> navigationDrawer.openDrawer());
        Intent intent = new Intent(this, M4WPlayerActivity.class);
        intent.putExtras(playerBundle);
        startActivity(intent);
    }

    public void showAdultNdvrSectionFragment(RecordingState state, RecordingSortOption sortOption) {
        Bundle args = new Bundle();
        args.putSerializable("preselected_status_filter_state", state);
        args.putSerializable("preselected_sort_filter_state", sortOption);
        args.putBoolean("is_adult_section_unlocked", true);
        showWithBackStack(DvrSectionFragment.newInstance(args));
    }

    /** The recordings of a group (a show, whose id is the row's recording id) in the section's state. */
    public void showGroupedNdvrRecordingFragment(IDvrRecordingItem model, RecordingState state) {
        Bundle args = new Bundle();
        args.putSerializable("preselected_status_filter_state", state);
        args.putBoolean("is_adult_section_unlocked", model.isAdult() && !model.isPinLocked());
        args.putString("recording_show_id", model.getRecordingId());
        showWithBackStack(GroupedNdvrRecordingFragment.newInstance(args));
    }

    private void showWithBackStack(Fragment fragment) {
        showContentAfterFragmentCreation(getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment).addToBackStack(null));
    }

    public void storeLayoutModel(String layoutId, ILanesModel model) {
        storedLanes.put(layoutId + "/" + getResources().getConfiguration().locale.getLanguage(), model);
    }

    @Nullable
    public ILanesModel getStored(String layoutId, String language) {
        return storedLanes.get(layoutId + "/" + language.toLowerCase(Locale.ROOT));
    }

    @Override
    public void goToRecordings() {
        clearFragmentBackStack();
        showContentAfterFragmentCreation(getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, DvrSectionFragment.newInstance(null)));
    }

    @Override
    public void goToEPGListWithPreselectChannel(String channelId) {
        showWithBackStack(TvGuideFragment.newInstance(channelId));
    }

    @Override
    public boolean canGoToMoviesAndSeries() {
        if (menuFragment instanceof MenuFragment) {
            for (IMenuModel.IMenuItem item : ((MenuFragment) menuFragment).getMenuItems()) {
                if ("movies_and_series".equals(item.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Without a network the menu offers only what works offline. */
    @Override
    public boolean isOfflineMode() {
        return !NetworkTypeUtils.isConnected(this);
    }

    @Nullable
    @Override
    public Layout getPreselectedLayout() {
        return menuItemStorage.getPreselectedLayout();
    }

    @Override
    public IMenuModel.IMenuItem getSelectedMenuItem() {
        return menuItemStorage.getSelectedMenuItem();
    }

    @Override
    public ILayoutArguments getLayoutArguments() {
        return menuItemStorage.getLayoutArguments();
    }

    @Override
    public void setPreselectedLayout(Layout layout) {
        menuItemStorage.setPreselectedLayout(layout);
    }

    @Override
    public void setPreselectedLayout(Layout layout, ILayoutArguments layoutArguments) {
        menuItemStorage.setPreselectedLayout(layout, layoutArguments);
    }

    @Override
    public void setPreselectedMenuItem(IMenuModel.IMenuItem menuItem) {
        menuItemStorage.setPreselectedMenuItem(menuItem);
    }
}

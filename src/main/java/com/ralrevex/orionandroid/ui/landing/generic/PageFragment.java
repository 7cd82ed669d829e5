/*
 * Builds a tabbed page screen from a page model, with one tab per layout the model lists.
 * newInstance packs a Page, an optional preselected Layout and optional layout arguments into the
 * fragment arguments, and onCreate reads them back and resets page tracking. getCall supplies the
 * call that builds the page model for that Page. onSuccess stores the model, and initPageView
 * turns each layout model into a LayoutTab subclass that picks the child fragment and its bundle
 * by layout type. When the user switches tabs, onChange updates tracking, stores the selected
 * layout, notifies the attached listener and rebuilds the options menu. The layout field is
 * shared: onCreate seeds it, selectTabForLayout uses it to choose the first selected tab, and
 * resolveSelectedLayout overwrites it with the active tab's layout.
 */
package com.ralrevex.orionandroid.ui.landing.generic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.tabs.HznTabsLayout;
import com.ralrevex.horizon.ui.tabs.IHznTabFragmentData;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.cq.IConfigViewModelFactory;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.externalStreaming.companion.CompanionUtils;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.featurenavigation.features.HgoFragments;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment;
import com.ralrevex.orionandroid.legacy.popup.IDrawerSimpleStateListener;
import com.ralrevex.orionandroid.model.FeatureSwitcher;
import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.model.cq.Page;
import com.ralrevex.orionandroid.model.layout.ILayoutModel;
import com.ralrevex.orionandroid.model.layout.IPageModel;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.tracking.impl.TrackingPage;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.activity.IMenuItemStorage;
import com.ralrevex.orionandroid.ui.common.StubFragment;
import com.ralrevex.orionandroid.ui.common.StubFragmentParams;
import com.ralrevex.orionandroid.ui.epg.TvGuideFragment;
import com.ralrevex.orionandroid.ui.epg.base.EpgPhoneRecyclerFragment;
import com.ralrevex.orionandroid.ui.epg.grid.GridEpgFragment;
import com.ralrevex.orionandroid.ui.landing.mediagroup.container.ProvidersFragment;
import com.ralrevex.orionandroid.ui.myvideos.offline.OfflineFragment;
import com.ralrevex.orionandroid.ui.myvideos.section.ContinueWatchingLegacyFragment;
import com.ralrevex.orionandroid.ui.myvideos.section.ContinueWatchingProfileFragment;
import com.ralrevex.orionandroid.ui.myvideos.section.DvrSectionFragment;
import com.ralrevex.orionandroid.ui.myvideos.section.RentedSectionFragment;
import com.ralrevex.orionandroid.ui.myvideos.section.WatchListFragment;
import com.ralrevex.orionandroid.ui.watchtv.WatchTvListingsFragment;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.utils.ProfileSubscriptionUtils;
import com.ralrevex.orionandroid.viewmodel.layout.ILayoutArguments;
import com.ralrevex.orionandroid.xcore.gson.cq.CQUtil;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;
import com.ralrevex.ui.base.IPageConfiguration;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class PageFragment extends BaseFragment<IPageModel> implements HznTabsLayout.OnPageChangeListener, IPageConfiguration {
    /**
     * Keys written by newInstance and read in onCreate; the show-logo flag uses its own literal
     * key, read in initPageView.
     */
    public static final String ARGUMENTS_KEY = "arguments";
    public static final String LAYOUT_KEY = "layout_key";
    public static final String PAGE_KEY = "page_key";
    /**
     * Assigned in onViewCreated, so it is null until the fragment's view has been created.
     */
    private HznTabsLayout tabsLayout;
    /**
     * Last model accepted by onSuccess; onSuccess compares new models against it, and startLoading
     * checks it to choose between a forced refresh and a first load.
     */
    private IPageModel pageModel;
    /**
     * Layout to select; starts as the preselected layout from the arguments and is replaced by the
     * active tab's layout whenever resolveSelectedLayout finds one.
     */
    private Layout layout;
    private View progressView;
    /**
     * Kept between onCreateView calls so that a recreated view hierarchy reuses the same inflated
     * view instead of inflating a new one.
     */
    private View fragmentView;
    @Nullable
    private IOnNewLayoutSelectedListener layoutSelectedListener;
    /**
     * Tabs compare its layout id with their own id, and only the matching tab passes its arguments
     * on to its child fragment.
     */
    ILayoutArguments layoutArguments;
    private Page page;

    public PageFragment() {
    }

    /**
     * The cast holds because every tab this fragment adds is a LayoutTab. With no active tab, or a
     * tab without a model, the method returns null and leaves the layout field as it was. A found
     * layout is also pushed to the activity when it stores menu items.
     */
    private Layout resolveSelectedLayout() {
        LayoutTab currentTab = (LayoutTab) tabsLayout.getCurrentActiveTab();
        if (currentTab != null && currentTab.layoutModel != null) {
            FragmentActivity activity = getActivity();
            ILayoutModel layoutModel = currentTab.layoutModel;
            this.layout = layoutModel.getLayout();
            if (activity instanceof IMenuItemStorage) {
                ((IMenuItemStorage) activity).setPreselectedLayout(layout);
            }
            return layout;
        }
        return null;
    }

    /**
     * Used both for layouts of type "rented" and for generic layouts with the id "rented", so both
     * produce a RentedSectionFragment with no bundle.
     */
    private void addRentedTab(Collection<IHznTabFragmentData> tabs, ILayoutModel layoutModel) {
        tabs.add(new LayoutTab(layoutModel) {
            @Override
            public Fragment getFragment() {
                return new RentedSectionFragment();
            }

            @Override
            public Bundle getFragmentBundle() {
                return null;
            }

            @Override
            public boolean isVpSelectorNeedToBeHide() {
                return false;
            }
        });
    }

    /**
     * Matches tabs by layout id, and the first match is selected. For example, with layout id
     * "watchlist" and tabs [epg, watchlist], the second tab is selected and true is returned. A
     * null layout or no match returns false, and initPageView then falls back to the first tab.
     */
    private boolean selectTabForLayout(Iterable<IHznTabFragmentData> tabs) {
        if (this.layout != null) {
            for (IHznTabFragmentData tab : tabs) {
                if (((LayoutTab) tab).layoutModel.getId().equals(layout.getId())) {
                    tabsLayout.selectSection(tab);
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Page is required, while layout and layoutArguments may be null. showLogo=true stops
     * initPageView from setting the activity title.
     */
    public static PageFragment newInstance(Page page, @Nullable Layout layout, @Nullable ILayoutArguments layoutArguments, boolean showLogo) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(PAGE_KEY, page);
        arguments.putParcelable(LAYOUT_KEY, layout);
        arguments.putParcelable(ARGUMENTS_KEY, layoutArguments);
        arguments.putBoolean("show_logo_key", showLogo);
        PageFragment pageFragment = new PageFragment();
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public ICall<IPageModel> getCall(Context context) {
        // Uses the page read from the arguments in onCreate, so the call is built for whatever
        // Page was passed to newInstance.
        return IConfigViewModelFactory.Impl.get().getPageModel(IPermissionManager.Impl.get(), page);
    }

    @Override
    public int getProgressViewId() {
        return R.id.progress;
    }

    @Override
    public int getToolbarColorBehaviour() {
        return 1;
    }

    @Override
    public int getToolbarContainerPosition() {
        return 1;
    }

    @Override
    public int getToolbarScrollBehaviour() {
        return 2;
    }

    @Override
    public String getToolbarTitle() {
        // Reads pageModel, which stays null until onSuccess accepts a model.
        return pageModel.getTitle();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_generic_content;
    }

    /**
     * Hides the selector only when the active tab asks for it. Among the tabs built here, only the
     * vod_providers and linear_providers tabs do.
     */
    @Override
    public void hideVpSelector(Menu menu) {
        IHznTabFragmentData currentTab = tabsLayout.getCurrentActiveTab();
        if (currentTab != null && currentTab.isVpSelectorNeedToBeHide()) {
            MenuItem vpSelector = menu.findItem(R.id.vp_selector_menu_item);
            if (vpSelector != null) {
                vpSelector.setVisible(false);
            }
        }
    }

    /**
     * Returns early on a null model or an empty layout list, which leaves the tabs empty. Each
     * layout model becomes at most one tab: unknown types are skipped, and replay_tv only becomes
     * a tab when two flags are on.
     */
    protected void initPageView(IPageModel pageModel) {
        if (pageModel == null) {
            return;
        }
        // Without arguments, or with the show-logo flag false, the page title becomes the activity
        // title.
        if (getArguments() == null || !getArguments().getBoolean("show_logo_key", false)) {
            getActivity().setTitle(pageModel.getTitle());
        }
        List<ILayoutModel> layoutModelList = pageModel.getLayoutModels();
        if (layoutModelList == null || layoutModelList.isEmpty()) {
            return;
        }
        LinkedList<IHznTabFragmentData> layoutTabs = new LinkedList<>();
        for (final ILayoutModel layoutModel : layoutModelList) {
            final String type = layoutModel.getType();
            final String layoutModelId = layoutModel.getId();
            // Generic layouts with special ids are handled before the switch. A "rented" id
            // without the rented permission does not continue, falls through to the "generic" case
            // and becomes an ordinary LaneFragment tab.
            if ("generic".equals(type)) {
                if ("rented".equalsIgnoreCase(layoutModel.getId()) && IPermissionManager.Impl.get().hasPermissions("rented")) {
                    addRentedTab(layoutTabs, layoutModel);
                    continue;
                }
                if ("ContinueWatching".equalsIgnoreCase(layoutModelId)) {
                    layoutTabs.add(new LayoutTab(layoutModel) {
                        @Override
                        public Fragment getFragment() {
                            // Checked each time the fragment is created, so the choice follows the
                            // configuration at that moment rather than when the tab was built.
                            if (HorizonConfig.getInstance().isVPContinueWatchingAvailable()) {
                                return new ContinueWatchingProfileFragment();
                            }

                            return new ContinueWatchingLegacyFragment();
                        }

                        @Override
                        public Bundle getFragmentBundle() {
                            return null;
                        }

                        @Override
                        public boolean isVpSelectorNeedToBeHide() {
                            return false;
                        }
                    });
                    continue;
                }
            }
            // Switching on a null String throws NullPointerException, so every layout model
            // reaching this point is expected to have a type.
            switch (type) {
                case "generic":
                    layoutTabs.add(new LayoutTab(layoutModel) {
                        @Override
                        public Fragment getFragment() {
                            return new LaneFragment();
                        }

                        @Override
                        public Bundle getFragmentBundle() {
                            return LaneFragment.getBundle(layoutModel);
                        }

                        @Override
                        public boolean isVpSelectorNeedToBeHide() {
                            return false;
                        }
                    });
                    break;
                case "epg":
                    final String channelId = null;
                    layoutTabs.add(new LayoutTab(layoutModel) {
                        @Override
                        public Fragment getFragment() {
                            // Large configurations get the TV guide. Otherwise the grid-default
                            // preference chooses between the grid and the phone list.
                            if (HorizonConfig.getInstance().isLarge()) {
                                return new TvGuideFragment();
                            } else {
                                if (PreferenceUtils.isGridDefault()) {
                                    return new GridEpgFragment();
                                } else {
                                    return new EpgPhoneRecyclerFragment();
                                }
                            }
                        }

                        @Override
                        public boolean isVpSelectorNeedToBeHide() {
                            return false;
                        }

                        @Override
                        public Bundle getFragmentBundle() {
                            // Arguments are used only when they target this layout's id. A
                            // non-empty PRESELECT_CHANNEL_ID is copied into a fresh bundle under
                            // CHANNEL_ID, and every other argument is dropped. For example,
                            // arguments {PRESELECT_CHANNEL_ID: "42"} become {CHANNEL_ID: "42"}. An
                            // empty id discards the bundle.
                            Bundle bundle = null;
                            if (layoutModel != null && layoutArguments != null && layoutModel.getId().equals(layoutArguments.getLayoutId())) {
                                bundle = layoutArguments.getArguments();
                            }
                            if (bundle != null) {
                                String channelIdFromArguments = bundle.getString("PRESELECT_CHANNEL_ID");
                                if (!StringUtil.isEmpty(channelIdFromArguments)) {
                                    bundle = new Bundle();
                                    bundle.putString("CHANNEL_ID", channelIdFromArguments);
                                    return bundle;
                                } else {
                                    bundle = null;
                                }
                            }
                            if (bundle == null) {
                                if (channelId != null) {
                                    bundle = new Bundle();
                                    bundle.putString("CHANNEL_ID", channelId);
                                }
                            }
                            return bundle;
                        }
                    });
                    break;
                case "rented":
                    addRentedTab(layoutTabs, layoutModel);
                    break;
                case "downloads":
                    layoutTabs.add(new LayoutTab(layoutModel) {
                        @Override
                        public Fragment getFragment() {
                            return new OfflineFragment();
                        }

                        @Override
                        public boolean isVpSelectorNeedToBeHide() {
                            return false;
                        }

                        @Override
                        public Bundle getFragmentBundle() {
                            Bundle bundle = null;
                            // Passes the layout arguments through unchanged when they target this
                            // tab's id, and gives null otherwise; the recordings tab below follows
                            // the same rule.
                            if (layoutArguments != null && layoutModel.getId().equals(layoutArguments.getLayoutId())) {
                                bundle = layoutArguments.getArguments();
                            }
                            return bundle;
                        }
                    });
                    break;
                case "recordings":
                    layoutTabs.add(new LayoutTab(layoutModel) {
                        @Override
                        public Fragment getFragment() {
                            return new DvrSectionFragment();
                        }

                        @Override
                        public boolean isVpSelectorNeedToBeHide() {
                            return false;
                        }

                        @Override
                        public Bundle getFragmentBundle() {
                            Bundle bundle = null;
                            if (layoutArguments != null && layoutModel.getId().equals(layoutArguments.getLayoutId())) {
                                bundle = layoutArguments.getArguments();
                            }
                            return bundle;
                        }
                    });
                    break;
                case "vod_providers":
                    layoutTabs.add(new LayoutTab(layoutModel) {
                        @Override
                        public Fragment getFragment() {
                            // Provider grid tab, which has no bundle and hides the selector menu
                            // item while active.
                            return ProvidersFragment.newGridInstance();
                        }

                        @Override
                        public Bundle getFragmentBundle() {
                            return null;
                        }

                        @Override
                        public boolean isVpSelectorNeedToBeHide() {
                            return true;
                        }
                    });
                    break;
                case "replay_tv":
                    // Both the configuration and the feature switch must allow the catalog.
                    // Otherwise no tab is added, and a preselected replay layout cannot be
                    // matched, so the first tab is selected instead.
                    if (HorizonConfig.getInstance().isReplayTvCatalogAvailable()
                            && FeatureSwitcher.isReplayTvCatalogEnabled()) {
                        layoutTabs.add(new LayoutTab(layoutModel) {
                            @Override
                            public Fragment getFragment() {
                                return HgoFragments.getReplayTvCatalogFragment();
                            }

                            @Override
                            public Bundle getFragmentBundle() {
                                return null;
                            }

                            @Override
                            public boolean isVpSelectorNeedToBeHide() {
                                return false;
                            }
                        });
                    }
                    break;
                case "watchlist":
                    layoutTabs.add(new LayoutTab(layoutModel) {
                        @Override
                        public Fragment getFragment() {
                            return new WatchListFragment();
                        }

                        @Override
                        public Bundle getFragmentBundle() {
                            return null;
                        }

                        @Override
                        public boolean isVpSelectorNeedToBeHide() {
                            return false;
                        }
                    });
                    break;
                case "watch_tv":
                    layoutTabs.add(new LayoutTab(layoutModel) {
                        @Override
                        public Fragment getFragment() {
                            return new WatchTvListingsFragment();
                        }

                        @Override
                        public Bundle getFragmentBundle() {
                            return null;
                        }

                        @Override
                        public boolean isVpSelectorNeedToBeHide() {
                            return false;
                        }
                    });
                    break;
                case "linear_providers":
                    layoutTabs.add(new LayoutTab(layoutModel) {
                        @Override
                        public Fragment getFragment() {
                            return new StubFragment();
                        }

                        @Override
                        public Bundle getFragmentBundle() {
                            // Stub screen whose title is the layout title and whose message is the
                            // layout's type string, with its header shown.
                            return StubFragment.getBundle(StubFragmentParams.builder()
                                    .setTitle(layoutModel.getTitle())
                                    .setStubMessage(layoutModel.getType())
                                    .setShowHeader(true)
                                    .build());
                        }

                        @Override
                        public boolean isVpSelectorNeedToBeHide() {
                            return true;
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        // Tabs are added before selection because selection uses the same tab objects. An empty
        // list, for example when every type is unknown, selects null.
        tabsLayout.addTabs(layoutTabs);
        if (!selectTabForLayout(layoutTabs)) {
            Iterator<IHznTabFragmentData> iterator = layoutTabs.iterator();
            tabsLayout.selectSection(iterator.hasNext() ? iterator.next() : null);
        }
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (HorizonConfig.getInstance().isLarge()) {
            // Colours a container found on the activity, not in this fragment's own view, and only
            // on large configurations.
            getActivity().findViewById(R.id.navigation_tabs_frame_container).setBackgroundColor(getResources().getColor(R.color.Darkness));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to non-OK results from the player request. The PlaybackException carried
        // under "EXCEPTION" is turned into an error shown by its code.
        if (requestCode == PlayerNavigator.REQUEST_CODE_PLAYER && resultCode != Activity.RESULT_OK) {
            if (data != null) {
                PlaybackException liveException = (PlaybackException) data.getSerializableExtra("EXCEPTION");
                if (liveException != null) {
                    CompanionUtils.showPlaybackError(liveException.getCode(), getActivity());
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener comes from the hosting context, usually the activity the fragment attaches
        // to.
        if (context instanceof IOnNewLayoutSelectedListener) {
            this.layoutSelectedListener = (IOnNewLayoutSelectedListener) context;
        }
    }

    @Override
    public void onChange(IHznTabFragmentData tabFragmentData) {
        if (tabFragmentData != null) {
            CurrentPage.get().setCategory2(tabFragmentData.getTitleString());
            CurrentPage.get().trackNextPage();
        }
        Layout layout = resolveSelectedLayout();
        if (layoutSelectedListener != null) {
            layoutSelectedListener.onNewLayoutSelected(layout);
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read without a null check, so the fragment must be created through
        // newInstance or given the same keys.
        Bundle arguments = getArguments();
        this.page = arguments.getParcelable(PAGE_KEY);
        this.layout = arguments.getParcelable(LAYOUT_KEY);
        this.layoutArguments = arguments.getParcelable(ARGUMENTS_KEY);

        // Tracking state is cleared, and the page's tracking name becomes the first category;
        // onChange later adds the tab as the second.
        TrackingPage navigationPage = CurrentPage.get();
        navigationPage.clear();
        navigationPage.setCategory1(CQUtil.getPageOmnitureName(page));
        ProfileSubscriptionUtils.resetSubscriptionApplied();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Returning null means no view, and the framework then skips onViewCreated, so tabsLayout
        // and progressView stay unset.
        if (parent == null) {
            return null;
        }
        if (fragmentView == null) {
            fragmentView = inflater.inflate(getViewLayout(), parent, false);
            fragmentView.setAccessibilityDelegate(getAccessibilityDelegate());
        } else {
            // The tabs' fragments left their views in it when this page was replaced (a removed
            // parent's children keep theirs), and would show and take taps over their new ones.
            ((ViewGroup) fragmentView.findViewById(R.id.layout_content)).removeAllViews();
        }
        // A clickable root consumes taps on its empty areas, so they do not reach views underneath
        // it.
        fragmentView.setClickable(true);
        return fragmentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the context that was taken in onAttach.
        layoutSelectedListener = null;
    }

    @Override
    public void onDrawerOpened() {
        // Forwards the drawer event to every child fragment that listens for it; other children
        // are ignored.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof IDrawerSimpleStateListener) {
                ((IDrawerSimpleStateListener) fragment).onDrawerOpened();
            }
        }
    }

    @Override
    public void onError(View v, IUpdate<IPageModel> pageModelIUpdate, Throwable t) {
        String name = PageFragment.class.getSimpleName();
        // Hides progress through the base class helper, while the overload below sets progressView
        // directly and therefore needs the view to exist.
        hideProgressView();
    }

    public void onError(Throwable t) {
        String name = PageFragment.class.getSimpleName();
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onLoginStatusChanged() {
        super.onLoginStatusChanged();
        // Rebuilds the options menu so its items match the new login state.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Builds tabs straight from the model, without storing it in pageModel or re-initialising
     * tabsLayout, unlike onSuccess.
     */
    public void onResult(final IPageModel pageModel) {
        initPageView(pageModel);
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected void onSuccess(View v, IPageModel model) {
        // The active tab's layout is captured first so that, after a rebuild, selectTabForLayout
        // reselects the same tab. A rebuild happens on a null model, a model not equal to the
        // stored one, or empty tabs. A null model clears pageModel and leaves the tabs empty after
        // initPageView returns early.
        resolveSelectedLayout();
        hideProgressView();
        if (model == null || !model.equals(pageModel) || tabsLayout.isEmpty()) {
            pageModel = model;
            tabsLayout.init(getChildFragmentManager());
            initPageView(model);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment listens for tab changes, so onChange runs on each selection, including the
        // one made in initPageView.
        tabsLayout = (HznTabsLayout) view.findViewById(R.id.tabs_layout);
        tabsLayout.addOnTabChangeListener(this);
        progressView = view.findViewById(R.id.progress);
    }

    protected void showToast(Throwable t) {
        // Shows the throwable's message, which may be null.
        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startLoading() {
        // Once a model has been accepted, later loads force a refresh instead of repeating the
        // base class's first load.
        if (pageModel != null) {
            forceRefresh();
        } else {
            super.startLoading();
        }
    }

    /**
     * Implemented by the hosting context to learn which layout the user selected; the layout may
     * be null.
     */
    public interface IOnNewLayoutSelectedListener {
        void onNewLayoutSelected(Layout layout);
    }

    /**
     * The class is inner (not static), so its anonymous subclasses can read the fragment's
     * layoutArguments when asked for a bundle. Equality and hash both follow the layout id.
     */
    abstract class LayoutTab implements IHznTabFragmentData {

        final ILayoutModel layoutModel;

        LayoutTab(@Nonnull ILayoutModel layoutModel) {
            this.layoutModel = layoutModel;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Each anonymous subclass is its own class, so tabs of different kinds never compare
            // equal, even when their ids match.
            if (o == null || getClass() != o.getClass()) return false;

            IHznTabFragmentData that = (IHznTabFragmentData) o;

            if (getId() != null) {
                return getId().equals(that.getId());
            } else {
                return that.getId() == null;
            }
        }

        @Override
        public String getId() {
            return layoutModel.getId();
        }

        @Override
        public String getTitleString() {
            return layoutModel.getTitle();
        }

        @Override
        public int hashCode() {
            // Consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
            return getId() != null ? getId().hashCode() : 0;
        }
    }
}

/*
 * Starts from the arguments set in newInstance. start authenticates, and on success loadLayout
 * fetches the layout and opens its first page through the router, then any deep link, then
 * onboarding. A failure or an empty layout shows an inline message whose retry calls start again.
 * The inner Navigator is registered only while the fragment is resumed, and it turns router keys
 * into the section's fragments, dialogs and intents. Onboarding and opt-in results from the
 * dialogs are passed on to OnboardingBehaviour.
 */
package com.ralrevex.m4w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.ILayoutApiModel;
import com.ralrevex.m4w.core.models.ILayoutPageModel;
import com.ralrevex.m4w.core.models.mapper.TitleCardModelMapper;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.m4w.core.utils.LanguageUtil;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;
import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.INavigationHolder;
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.player.presentation.activity.M4WPlayerActivity;
import com.ralrevex.m4w.search.presentation.fragment.SearchFragment;
import com.ralrevex.m4w.ui.deeplink.DeepLinkModel;
import com.ralrevex.m4w.ui.di.M4WBaseUIFragmentComponent;
import com.ralrevex.m4w.ui.error.ErrorMessageHelper;
import com.ralrevex.m4w.ui.error.IErrorMessageHelper;
import com.ralrevex.m4w.ui.fragments.BaseFragment;
import com.ralrevex.m4w.ui.fragments.ContentFragment;
import com.ralrevex.m4w.ui.fragments.DevelopmentFragment;
import com.ralrevex.m4w.ui.fragments.IM4WActionBarBehavior;
import com.ralrevex.m4w.ui.fragments.grid.ChannelsGridFragment;
import com.ralrevex.m4w.ui.fragments.grid.VideosGridFragment;
import com.ralrevex.m4w.ui.fragments.onboarding.IOnboardingNavigation;
import com.ralrevex.m4w.ui.fragments.onboarding.IOptInNavigation;
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardinOptInDialogFragment;
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardingBehaviour;
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardingDialogFragment;
import com.ralrevex.m4w.ui.manager.AuthenticationManager;
import com.ralrevex.m4w.ui.navigation.SupportFragmentNavigator;
import com.ralrevex.m4w.ui.preferences.PreferenceApp;
import com.ralrevex.m4w.ui.preferences.PreferenceHelper;
import com.ralrevex.orionandroid.featurenavigation.features.WebFeedIntents;

import java.util.List;

/**
 * The web videos section as the host app shows it: signs in with the session's secret token,
 * loads the layout and opens its first page; the screens of the section then stack in its
 * container, driven by the router. First-run onboarding and opt-in run over it.
 */
public class M4WBaseUIFragment extends BaseFragment implements IOnboardingNavigation, IOptInNavigation,
        IM4WActionBarBehavior {

    /**
     * Key of the first page. Navigator.createFragment has no case for it, so it reaches the
     * default branch and becomes a ContentFragment built from the ILayoutPageModel passed with it.
     */
    static final String CONTENT_SCREEN = "M4WContentFragment";

    /**
     * Argument keys. The values are written once in newInstance and read back through
     * getArguments, which Android keeps when the fragment is recreated.
     */
    private static final String ARG_LAYOUT_JSON = "arg_layout_json";
    private static final String ARG_USER_NAME = "arg_user_name";
    private static final String ARG_SECRET_TOKEN = "arg_secret_token";
    private static final String ARG_ADDITIONAL = "arg_additional_arguments";
    private static final String ARG_DEEP_LINK = "arg_deep_link";

    /**
     * Filled by injectDependencies. onCreate already reads mDeviceType, mRouter, mOmnitureTracker
     * and mFavoritesManager, so injection must be done by then.
     */
    IOmniturePathHolder mOmniturePathHolder;
    INavigationHolder mNavigationHolder;
    IOmnitureTracker mOmnitureTracker;
    IFavoritesManager mFavoritesManager;
    IRouter mRouter;
    IDeviceType mDeviceType;

    private Navigator navigator;
    private OnboardingBehaviour onboardingBehaviour;
    private IErrorMessageHelper errorMessageHelper;
    private View progressView;

    /**
     * Copies each param into the arguments bundle. This includes the secret token, which start
     * later hands to AuthenticationManager.
     */
    public static M4WBaseUIFragment newInstance(M4WParams params) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_LAYOUT_JSON, params.getLayoutJson());
        arguments.putString(ARG_USER_NAME, params.getSessionUseName());
        arguments.putString(ARG_SECRET_TOKEN, params.getSecretToken());
        arguments.putBundle(ARG_ADDITIONAL, params.getAdditionalArguments());
        arguments.putParcelable(ARG_DEEP_LINK, params.getDeepLinkModel());
        M4WBaseUIFragment fragment = new M4WBaseUIFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4w_fragment_base;
    }

    @Override
    protected void injectDependencies() {
        M4WBaseUIFragmentComponent.Companion.init(getActivity()).inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceHelper.init(getActivity());
        // The navigator and the onboarding behaviour are made once per fragment instance, from the
        // injected device type, router, tracker and favourites.
        navigator = new Navigator(this, mDeviceType);
        onboardingBehaviour = new OnboardingBehaviour(getActivity(), mRouter, mOmnitureTracker, mFavoritesManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress and message views belong to the current view, so they are looked up again
        // each time the view is recreated.
        progressView = view.findViewById(android.R.id.progress);
        errorMessageHelper = new ErrorMessageHelper((ViewGroup) view.findViewById(R.id.errorInlineMessageContainer));
        // A section restored with its screens keeps them.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The navigator is registered only between onResume and onPause, and it is removed before
        // super.onPause runs.
        mNavigationHolder.setNavigator(navigator);
    }

    @Override
    public void onPause() {
        mNavigationHolder.removeNavigator();
        super.onPause();
    }

    /**
     * True while a screen above the section's first page is open, so that back stays in the
     * section.
     */
    public boolean isBackStackHasEntry() {
        // Example: with only the first page on the stack the count is 1, so this is false; with
        // one screen above it the count is 2, so this is true.
        return getChildFragmentManager().getBackStackEntryCount() > 1;
    }

    public void onBackPressed() {
        mRouter.navigateBack();
    }

    /**
     * This is also the retry action, so each retry signs in again from the start instead of only
     * reloading the layout.
     */
    private void start() {
        Bundle arguments = getArguments();
        final String userName = arguments.getString(ARG_USER_NAME);
        // Another user's layout and choices are not kept.
        if (userName != null && !userName.equals(PreferenceApp.getUsername())) {
            PreferenceApp.setLayoutApi(null);
        }
        PreferenceApp.setUsername(userName);
        // The progress view shows and any earlier message hides before sign-in starts, so a retry
        // clears its own error first.
        progressView.setVisibility(View.VISIBLE);
        errorMessageHelper.hideMessage();
        // The device class is sent as the platform, along with the country and language of the
        // activity.
        String platform = mDeviceType.isLarge() ? "tablet" : "phone";
        new AuthenticationManager(arguments.getString(ARG_SECRET_TOKEN), platform,
                LanguageUtil.getCountry(getActivity()), LanguageUtil.getLanguage(getActivity()))
                .authentication(new AuthenticationManager.IAuthenticationListener() {
                    @Override
                    public void onSuccess() {
                        loadLayout();
                    }

                    @Override
                    public void onError(Exception error) {
                        showError(error);
                    }
                });
    }

    private void loadLayout() {
        final String layoutJson = getArguments().getString(ARG_LAYOUT_JSON);
        // Fetches through the core's view model factory, passing the layout JSON from the
        // arguments.
        M4WBaseCore.getInstance().getAppModule().getViewModelFactory().getLayoutApi(layoutJson)
                .enqueue(new IUpdate<ILayoutApiModel>() {
                    @Override
                    public void onResult(ILayoutApiModel layout) {
                        // The result can arrive after the fragment is detached; in that case it is
                        // dropped before any view or the router is touched.
                        if (!isAdded()) {
                            return;
                        }
                        progressView.setVisibility(View.GONE);
                        // A null layout, null pages and an empty page list all end in the
                        // no-content message with retry.
                        List<ILayoutPageModel> pages = layout == null ? null : layout.getPages();
                        if (pages == null || pages.isEmpty()) {
                            errorMessageHelper.noContent(retryClickListener);
                            return;
                        }
                        // The layout JSON is stored only after it has produced at least one page.
                        PreferenceApp.setLayoutApi(layoutJson);
                        // The first page starts a new chain, then the deep link opens above it,
                        // then onboarding starts. This order puts a linked title card over the
                        // first page.
                        mRouter.newScreenChain(CONTENT_SCREEN, pages.get(0));
                        openDeepLink();
                        onboardingBehaviour.startOnboardingProcess();
                    }

                    @Override
                    public void onError(Exception exception) {
                        showError(exception);
                    }
                });
    }

    private void showError(Exception error) {
        // Errors that arrive after the fragment is detached are ignored.
        if (isAdded()) {
            progressView.setVisibility(View.GONE);
            errorMessageHelper.onInlineError(error, retryClickListener);
        }
    }

    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            start();
        }
    };

    /**
     * A link to a channel opens the channel's title card over the first page.
     */
    private void openDeepLink() {
        // Only the channel id is read, and the Channel gets nothing else. Navigator.getIntent
        // turns its bundle into a title card intent under the M4WTitleCardActivityChannel key.
        DeepLinkModel deepLink = getArguments().getParcelable(ARG_DEEP_LINK);
        if (deepLink != null && deepLink.getChannelId() != null) {
            Channel channel = new Channel();
            channel.setChannelId(deepLink.getChannelId());
            mRouter.navigateTo("M4WTitleCardActivityChannel", BundleUtil.getBundleChannel(channel));
        }
    }

    @Override
    public void initActionBar() {
        showToolbar();
    }

    @Override
    public void onClickMenuButton(View view) {
        // Without a configured menu listener, the tap does nothing.
        View.OnClickListener menuListener = ComponentConfig.getInstance().getOnClickMenuListener();
        if (menuListener != null) {
            menuListener.onClick(view);
        }
    }

    @Override
    public void onPreferencesConfigured(List<String> channels) {
        // Onboarding and opt-in results from the dialogs are passed to OnboardingBehaviour
        // unchanged.
        onboardingBehaviour.onPreferencesConfigured(channels);
    }

    @Override
    public void openOnboardingScreen() {
        onboardingBehaviour.openOnboardingScreen();
    }

    @Override
    public void skipOnboarding() {
        onboardingBehaviour.skipOnboarding();
    }

    @Override
    public void onOptInConfigured(boolean accepted) {
        onboardingBehaviour.onOptInConfigured(accepted);
    }

    /**
     * The section's screens: the player and the title cards are activities, onboarding and opt-in
     * dialogs, the rest fragments in the container.
     */
    static final class Navigator extends SupportFragmentNavigator {

        private final M4WBaseUIFragment host;

        Navigator(M4WBaseUIFragment host, IDeviceType deviceType) {
            super(host, deviceType);
            this.host = host;
        }

        @Override
        protected Intent getIntent(String screenKey, Object data) {
            // For all three keys the data must be a Bundle. The two title card keys map a channel
            // or playlist bundle to a TitleCardModel, each with its own title string. Any other
            // key gives null.
            if ("M4WPlayerActivity".equals(screenKey)) {
                return new Intent(host.getActivity(), M4WPlayerActivity.class).putExtras((Bundle) data);
            } else if ("M4WTitleCardActivityChannel".equals(screenKey)) {
                return WebFeedIntents.getTitleCardIntent(host.getActivity(), TitleCardModelMapper.transform(
                        BundleUtil.extractChannelModel((Bundle) data), R.string.DIC_MFW_TITLE_CARD_TITLE).toBundle());
            } else if ("M4WTitleCardActivityPlaylist".equals(screenKey)) {
                return WebFeedIntents.getTitleCardIntent(host.getActivity(), TitleCardModelMapper.transform(
                        BundleUtil.extractPlaylistModel((Bundle) data), R.string.DIC_MFW_TITLE_CARD_PLAYLIST_TITLE).toBundle());
            }
            return null;
        }

        @Override
        protected DialogFragment createDialogFragment(String key, Object data) {
            // Only these two keys produce dialogs; any other key gives null.
            if ("M4OnboardingFragment".equals(key)) {
                return new OnboardingDialogFragment();
            } else if ("M4WOptInFragment".equals(key)) {
                return new OnboardinOptInDialogFragment();
            }
            return null;
        }

        @Override
        protected Fragment createFragment(String key, Object data) {
            // Any key not listed, CONTENT_SCREEN included, takes the default branch. There the
            // data must be an ILayoutPageModel, or the cast throws.
            switch (key) {
                case "M4WVideoGridFragment":
                    return VideosGridFragment.newInstance((Bundle) data);
                case "M4WChannelsGridFragment":
                    return ChannelsGridFragment.newInstance((Bundle) data);
                case "M4WSearchFragment":
                    return SearchFragment.newInstance();
                case "M4WDevelopmentFragment":
                    return new DevelopmentFragment();
                default:
                    return ContentFragment.newInstance((ILayoutPageModel) data);
            }
        }

        @Override
        protected int getLayoutId(String key) {
            // Every fragment key uses the same container.
            return R.id.m4wFragmentContainer;
        }

        /**
         * Leaving the section's first page hands back to the host's menu.
         */
        @Override
        protected void exit() {
            // Passes the host's root view to the configured menu listener, and does nothing if
            // none is configured.
            host.onClickMenuButton(host.getView());
        }
    }
}

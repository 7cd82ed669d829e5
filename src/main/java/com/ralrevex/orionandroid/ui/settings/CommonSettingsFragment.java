/*
 * Builds the settings screen as a container of button rows grouped into app, support and legal
 * sections, and keeps a virtual-profile header view in step with login state and the fetched
 * profile list. Subclasses supply refreshLayout and addButtonToList. Each row's button carries its
 * SettingsItem as tag and this fragment as click listener. A new profiles call is fetched and
 * subscribed in each onStart and unsubscribed in onStop or when hidden; its results reach
 * updateVirtualProfilesState on the UI thread. A LOGIN_STATUS_CHANGED local broadcast, registered
 * in onActivityCreated and removed in onDestroyView, rebuilds the buttons and resets the header.
 */
package com.ralrevex.orionandroid.ui.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.base.button.SecondaryIconButton;
import com.ralrevex.horizon.ui.popup.v2.BasePopupView;
import com.ralrevex.horizon.ui.popup.v2.virtualprofiles.IVirtualProfileItemClickListener;
import com.ralrevex.horizon.ui.popup.v2.virtualprofiles.IVirtualProfileSimpleItemClickListener;
import com.ralrevex.horizon.ui.popup.v2.virtualprofiles.VirtualProfilePopupSimpleItem;
import com.ralrevex.horizon.ui.popup.v2.virtualprofiles.VirtualProfilesItemController;
import com.ralrevex.horizon.ui.popup.v2.virtualprofiles.VirtualProfilesSimpleItemController;
import com.ralrevex.horizon.ui.settings.virtualprofiles.settingsview.IVirtualProfileSettingsListener;
import com.ralrevex.horizon.ui.settings.virtualprofiles.settingsview.VirtualProfileSettingView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.executors.SimpleUpdate;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.extensions.KeyboardKt;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.model.FeatureSwitcher;
import com.ralrevex.orionandroid.model.cq5.JcrContent;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.ui.activity.LogoutMethodObject;
import com.ralrevex.orionandroid.ui.settings.country.LocaleHelper;
import com.ralrevex.orionandroid.ui.settings.virtualprofiles.VirtualProfilesDialogFragment;
import com.ralrevex.orionandroid.utils.RecommendationUtils;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IBookmarkEditor;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;
import com.ralrevex.ui.base.IPageConfiguration;
import com.ralrevex.ui.base.popup.HznPopupMenu;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

import ru.surfstudio.android.easyadapter.ItemList;

public abstract class CommonSettingsFragment extends OmniturePageFragment
    implements View.OnClickListener, IPageConfiguration {
    /**
     * Injected lazily through Koin. The same Lazy is handed to VirtualProfileItemListener, so
     * choosing a profile in the popup writes to the holder that updateVirtualProfilesState later
     * reads the active profile from.
     */
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder =
        KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    private final Lazy<IBookmarkEditor> bookmarkEditor = KoinJavaComponent.inject(IBookmarkEditor.class);
    private final HorizonConfig horizonConfig = HorizonConfig.getInstance();
    /**
     * One subscriber instance, so the object passed to subscribe is the same one later passed to
     * unsubscribe in onStop and onHiddenChanged.
     */
    private final IUpdate<List<IVirtualProfilesModel>> profilesUpdate = new ProfilesUpdate();
    VirtualProfileSettingView virtualProfileSettingView;
    /**
     * Popup width and top offset in pixels, read in onCreateView; onCreateView runs before
     * onActivityCreated, where the popup menu is built with popupWidth.
     */
    private int popupWidth;
    private int popupTopMargin;
    /**
     * Only stored and cleared by this class, through the accessors below.
     */
    private SettingsItem pendingSettingsItem;
    private VirtualProfilesSimpleItemController profilesSimpleItemController;
    private HznPopupMenu popupMenu;
    private VirtualProfilesItemController profilesItemController;
    private BasePopupView popupView;
    private ICall<List<IVirtualProfilesModel>> profilesCall;
    /**
     * Set only for TabletSettingsFragment, so a later run of onActivityCreated skips its button
     * build; other subclasses rebuild each time. updateButtons ignores this flag.
     */
    private boolean buttonsInitialized;
    private final BroadcastReceiver loginStatusReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A login change rebuilds all rows, since rows such as device management depend on
            // login, and resets the header with an empty list. A logged-in user with full profile
            // support therefore sees the no-profiles state until a later profile result replaces
            // it. Large layouts also get refreshLayout.
            if ("LOGIN_STATUS_CHANGED".equals(intent.getAction())) {
                updateButtons(getView());
                updateVirtualProfilesState(Collections.emptyList());

                if (horizonConfig.isLarge()) {
                    refreshLayout();
                }
            }
        }
    };
    /**
     * Layout inflated for each row. It must contain R.id.settingsButton, or initSettingItem adds
     * nothing and returns null; R.id.rightLabelView is optional.
     */
    @LayoutRes
    protected int getAdapterView() {
        return R.layout.view_settings_item;
    }

    @Override
    public int getToolbarColorBehaviour() {
        return 1;
    }

    @Override
    public int getToolbarScrollBehaviour() {
        return 1;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.MENU_TITLE_SETTINGS);
    }

    /**
     * Creates the fragment by reflection with its no-argument constructor. Any exception while
     * loading or creating it, or an object that is not a Fragment, gives null, so callers must
     * handle null.
     */
    public static Fragment createDevSettingsFragmentInstance() {
        try {
            Object obj = Class.forName("com.ralrevex.orionandroid.ui.settings.dev.DevSettingsFragment").newInstance();
            if (obj instanceof Fragment) {
                return (Fragment) obj;
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Called only on large layouts after a login change.
     */
    abstract void refreshLayout();

    /**
     * Receives each button from initSettingItem after its row is already attached to the parent.
     */
    protected abstract void addButtonToList(View v);

    /**
     * By default adds only the stream settings row at the end of the app section; subclasses can
     * override to add more preference rows.
     */
    protected void initAppPreferences(ViewGroup parent) {
        initSettingItem(parent, SettingsItem.STREAM_SETTINGS);
    }

    /**
     * Clears the container and rebuilds it in a fixed order: app section, the support section if
     * FAQ is enabled, the legal section, then an optional developer row. Because removeAllViews
     * runs first, repeated calls replace the rows instead of stacking duplicates.
     */
    protected void initButtons(@NonNull ViewGroup parent) {
        parent.removeAllViews();
        ViewGroup appRoot = createSectionView(parent, R.string.USER_SETTINGS_SUBSECTION_APP_SETTINGS, false);
        final TextView sectionTitle = appRoot.findViewById(R.id.sectionTitle);
        // Only the app section title gets the extra top padding; left, right and bottom padding
        // are kept as inflated.
        sectionTitle.setPadding(sectionTitle.getPaddingLeft(),
            (int) getResources().getDimension(R.dimen.settings_menu_items_top_padding),
            sectionTitle.getPaddingRight(), sectionTitle.getPaddingBottom());

        HorizonConfig horizonConfig = HorizonConfig.getInstance();
        // Language and account rows need virtual profiles fully available and not in limited mode.
        // The language row shows the current content language's display name as its right label.
        if (horizonConfig.isVirtualProfilesAvailable() && !horizonConfig.isVPLimitedMode()) {
            initSettingItem(appRoot, SettingsItem.LANGUAGE,
                LocaleHelper.getLanguageName(getActivity(), horizonConfig.getCQ5Language()));
            initSettingItem(appRoot, SettingsItem.ACCOUNT_AND_PROFILES);
        }

        initSettingItem(appRoot, SettingsItem.MY_TV_CHANNELS);
        initMediaBoxesButton(appRoot);

        final JcrContent content = this.horizonConfig.getCq5().getJcrContent();
        // A null JcrContent hides device management; otherwise it needs the registration flag and
        // a valid user.
        final boolean isDeviceManagementEnabled = content != null && content.isEnableDeviceRegistration() &&
            isValidUser();
        if (isDeviceManagementEnabled) {
            initSettingItem(appRoot, SettingsItem.DEVICE_MANAGMENT);
        }

        initAppPreferences(appRoot);
        final boolean isPinChangeEnabled = SettingsUtil.isPinChangeEnabled();
        final boolean isParentalSettingsChangeEnabled = SettingsUtil.isParentalSettingsChangeEnabled();

        // One parental control row covers either the PIN change or the parental settings change
        // being enabled.
        if (isPinChangeEnabled || isParentalSettingsChangeEnabled) {
            initSettingItem(appRoot, SettingsItem.PARENTAL_CONTROL);
        }

        boolean hasPersonalisedRecommendationsSection = RecommendationUtils.showPersonalisedRecommendationsSection();
        boolean hasSkoOptInToggleSection = RecommendationUtils.showSkoOptInToggle();

        // Either recommendation option alone is enough to show the row.
        if (hasPersonalisedRecommendationsSection || hasSkoOptInToggleSection) {
            initSettingItem(appRoot, SettingsItem.RECOMMENDATIONS_SETTINGS);
        }

        if (IPermissionManager.Impl.get().hasPermissions("ldvr")) {
            initSettingItem(appRoot, SettingsItem.RECORDINGS);
        }
        // Support section
        if (FeatureSwitcher.isFAQEnable()) {
            // The FAQ switch gates both the FAQ and diagnostics rows. This section and the legal
            // section show a divider; the app section does not.
            final ViewGroup supportRoot = createSectionView(parent, R.string.USER_SETTINGS_SECTION_SUPPORT, true);
            initSettingItem(supportRoot, SettingsItem.FAQ);
            initSettingItem(supportRoot, SettingsItem.DIAGNOSTICS);
        }

        // Legal section
        final ViewGroup legalRoot = createSectionView(parent, R.string.USER_SETTINGS_SUBSECTION_LEGAL, true);

        initSettingItem(legalRoot, SettingsItem.PRIVACY_POLICY);
        initSettingItem(legalRoot, SettingsItem.TERMS_AND_CONDITIONS);
        if (SettingsUtil.isDe()) {
            initSettingItem(legalRoot, SettingsItem.IMPRESSUM);
        }

        if (FeatureSwitcher.isHelpEnabled()) {
            initSettingItem(legalRoot, SettingsItem.HELP);
        }
        if (IConfiguration.Impl.get().isUniversal()) {
            // Added straight to the container rather than to a section, so the row comes after the
            // legal section.
            initSettingItem(parent, SettingsItem.DEV_SETTINGS);
        }

    }

    /**
     * Reuses a row already tagged with MY_MEDIABOXES under parent and only updates its visibility
     * from the item; otherwise creates it. The lookup works because initSettingItem tags each
     * button with its SettingsItem.
     */
    protected void initMediaBoxesButton(ViewGroup parent) {
        final SettingsItem sItem = SettingsItem.MY_MEDIABOXES;
        final View view = parent.findViewWithTag(sItem);
        if (view == null) {
            initSettingItem(parent, SettingsItem.MY_MEDIABOXES);
        } else {
            view.setVisibility(sItem.getVisibility());
        }
    }

    protected View initSettingItem(ViewGroup parent, SettingsItem value) {
        // -1 appends the row at the end of parent, with no right label.
        return initSettingItem(parent, value, -1, null);
    }

    /**
     * Inflates one row and wires its button with this fragment as click listener, the SettingsItem
     * as tag and the item's string resource id reused as view id and label. Returns null without
     * adding anything when parent is null, the item isn't available to display, or the layout
     * lacks the button. index follows ViewGroup.addView, where -1 appends.
     */
    protected View initSettingItem(ViewGroup parent, SettingsItem value, int index, @Nullable String rightLabel) {
        if (parent == null) {
            return null;
        }
        if (!value.isAvailableToDisplay()) {
            return null;
        }
        View root = View.inflate(parent.getContext(), getAdapterView(), null);
        View button = root.findViewById(R.id.settingsButton);
        TextView rightLabelTextView = root.findViewById(R.id.rightLabelView);
        if (button == null) {
            return null;
        }
        button.setOnClickListener(this);
        button.setTag(value);
        button.setId(value.getStringId());

        if (button instanceof TextView) {
            ((TextView) button).setText(value.getStringId());
        }

        // An empty or null label leaves the label view as the layout defines it.
        if (StringUtil.isNotEmpty(rightLabel) && rightLabelTextView != null) {
            rightLabelTextView.setVisibility(View.VISIBLE);
            rightLabelTextView.setText(rightLabel);
        }
        // The row is attached before addButtonToList runs.
        parent.addView(root, index);
        addButtonToList(button);

        return button;
    }

    protected View initSettingItem(ViewGroup parent, SettingsItem value, String rightLabel) {
        return initSettingItem(parent, value, -1, rightLabel);
    }

    @Override
    public boolean isMenuItemsHidden() {
        return true;
    }

    /**
     * True only when logged in with a session that has a customer; used to gate the device
     * management row.
     */
    protected boolean isValidUser() {
        final HorizonConfig horizonConfig = this.horizonConfig;
        WebSession session = horizonConfig.getSession();
        return horizonConfig.isLoggedIn() && session != null && session.getCustomer() != null;
    }

    @Override
    public boolean needShowDownloadBar() {
        return false;
    }

    @Override
    public boolean needShowMinicompanionBar() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        FragmentActivity activity = getActivity();
        if (view == null || activity == null) {
            return;
        }

        activity.setTitle(R.string.MENU_TITLE_SETTINGS);

        profilesCall = IViewModelFactory.IVirtualProfilesModelFactory.Impl.get().getVirtualProfileModel();
        profilesItemController = new VirtualProfilesItemController(new VirtualProfileItemListener(activeProfileHolder));
        profilesSimpleItemController = new VirtualProfilesSimpleItemController(new SimpleProfileItemListener());

        popupView = new BasePopupView(activity);
        // popupWidth was read in onCreateView, which has already run by now.
        popupMenu = new HznPopupMenu(activity, popupView, popupWidth);
        // However the popup is dismissed, the header's action button goes back to collapsed.
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                virtualProfileSettingView.collapsedStateActionButton();
            }
        });

        virtualProfileSettingView = view.findViewById(R.id.settings_virtual_profiles_view);

        // Starts from an empty list, so a logged-in user with full profile support sees the
        // no-profiles state until a fetch result arrives.
        updateVirtualProfilesState(Collections.emptyList());

        virtualProfileSettingView.setVirtualProfileClickListener(new SettingsListener());
        ViewGroup appContainer = view.findViewById(R.id.settings_container);
        if (appContainer != null && !buttonsInitialized) {
            if (this instanceof TabletSettingsFragment) {
                // the tablet fragment builds its buttons here only once
                buttonsInitialized = true;
            }
            initButtons(appContainer);
        }

        TextView appVersionTextView = view.findViewById(R.id.app_version_text);
        if (appVersionTextView != null) {
            appVersionTextView.setText(getVersionText(activity));
        }

        TextView disclaimerTextView = view.findViewById(R.id.app_disclaimer_text);
        if (disclaimerTextView != null) {
            // The year comes from server time, not the device clock.
            disclaimerTextView.setText(StringUtil.format(getString(R.string.SETTINGS_DISCLAIMER),
                IServerTime.Impl.get().getYear()));
        }

        // Unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(activity).
            registerReceiver(loginStatusReceiver, new IntentFilter("LOGIN_STATUS_CHANGED"));
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // login screen closed without a result
        if (reqCode == 108 && resultCode == Activity.RESULT_CANCELED) {
            // Drops back to an anonymous session and records that the user logged out and is not
            // logged in.
            new LoginHelper(ContextHolder.get(), null).logoutAndGetAnonSession(null);
            PreferenceUtils.setUserDoLogoutFlag(true);
            PreferenceUtils.setUserDoLoginFlag(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Resources resources = getResources();
        // Read here because onActivityCreated, which builds the popup with popupWidth, runs after
        // this.
        popupWidth = resources.getDimensionPixelSize(R.dimen.vp_settings_popup_view_width);
        popupTopMargin = resources.getDimensionPixelOffset(R.dimen.vp_settings_popup_view_top_margin);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration at the end of onActivityCreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginStatusReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding stops profile results; showing again resubscribes and re-fetches, so a shown
        // fragment refreshes its header.
        if (hidden) {
            profilesCall.unsubscribe(profilesUpdate);
        } else {
            profilesCall.subscribe(profilesUpdate);
            profilesCall.enqueue();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardKt.hideKeyboard(getView());
    }

    @Override
    public void onStop() {
        super.onStop();
        profilesCall.unsubscribe(profilesUpdate);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new call is fetched on every start. It is subscribed here and unsubscribed in onStop.
        profilesCall = IViewModelFactory.IVirtualProfilesModelFactory.Impl.get().getVirtualProfileModel();
        // Subscribing before enqueue means a result delivered during enqueue still reaches
        // profilesUpdate.
        profilesCall.subscribe(profilesUpdate);
        profilesCall.enqueue();
    }

    public SettingsItem getPendingSettingsItem() {
        return pendingSettingsItem;
    }

    public void setPendingSettingsItem(SettingsItem pendingSettingsItem) {
        this.pendingSettingsItem = pendingSettingsItem;
    }

    public void resetPendingSettingsItem() {
        // Same as setting the pending item to null.
        pendingSettingsItem = null;
    }

    /**
     * Refreshes the version text and fully rebuilds the rows; the header is left unchanged. A null
     * view is ignored, and a missing activity skips only the version text.
     */
    protected void updateButtons(View view) {
        if (view == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        TextView appVersionTextView = view.findViewById(R.id.app_version_text);
        if (appVersionTextView != null && activity != null) {
            appVersionTextView.setText(getVersionText(activity));
        }
        ViewGroup appContainer = view.findViewById(R.id.settings_container);
        if (appContainer != null) {
            initButtons(appContainer);
        }
    }

    /**
     * Inflates a section container, sets its title, shows the divider if asked and appends it to
     * parent. The title resource id also serves as the section's view id and tag. A null parent
     * gives null, which initSettingItem then ignores.
     */
    private static ViewGroup createSectionView(ViewGroup parent, int titleRes, boolean showDivider) {
        if (parent == null) {
            return null;
        }

        ViewGroup viewGroup = (ViewGroup) View.inflate(parent.getContext(), R.layout.fragment_settings_container, null);
        viewGroup.setId(titleRes);
        viewGroup.setTag(titleRes);

        TextView view = viewGroup.findViewById(R.id.sectionTitle);
        if (view != null) {
            view.setText(titleRes);
        }

        if (showDivider) {
            View divider = viewGroup.findViewById(R.id.divider);
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        }
        parent.addView(viewGroup, -1);

        return viewGroup;
    }

    /**
     * Builds versionName(versionCode) and inserts it into USER_SETTINGS_VERSION; for example name
     * 5.2 with code 120 gives "5.2(120)". Any failure while reading package info falls back to the
     * plain APP_VERSION string.
     */
    private static CharSequence getVersionText(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionCode = pInfo.versionName + "(" + pInfo.versionCode + ")";
            return context.getResources().getString(R.string.USER_SETTINGS_VERSION, versionCode);
        } catch (Exception ignore) {
            return context.getString(R.string.APP_VERSION);
        }
    }

    /**
     * Does nothing once the activity is no longer alive. Logged in without full profile support
     * shows the logout state with the user's full name. Logged in with a null list, a single
     * profile or no active profile shows no profiles; for example a one-item list counts as none.
     * Two or more profiles with an active one fill the popup and show that profile. Logged out
     * shows the login state if profiles are fully available, otherwise the legacy login.
     */
    private void updateVirtualProfilesState(Collection<IVirtualProfilesModel> profilesModels) {
        if (!ContextKt.isContextAlive(getActivity())) {
            return;
        }

        if (horizonConfig.isLoggedIn()) {
            if (!horizonConfig.isVirtualProfilesAvailable() || horizonConfig.isVPLimitedMode()) {
                virtualProfileSettingView.logoutState(horizonConfig.getSession().getUserFullName());
            } else if (profilesModels == null || profilesModels.size() <= 1) {
                virtualProfileSettingView.noProfilesState();
            } else {
                final IVirtualProfilesModel active = activeProfileHolder.getValue().getActiveProfileModel();
                if (active == null) {
                    virtualProfileSettingView.noProfilesState();
                } else {
                    final ItemList itemList = createProfilesItemList(profilesModels);
                    popupView.setData(itemList);
                    virtualProfileSettingView.multipleProfileState(active);
                }
            }
        } else if (horizonConfig.isVirtualProfilesAvailable() && !horizonConfig.isVPLimitedMode()) {
            virtualProfileSettingView.loginState();

        } else {
            virtualProfileSettingView.loginStateLegacy();
        }
    }

    @NotNull
    private ItemList createProfilesItemList(Collection<IVirtualProfilesModel> profilesModels) {
        final ItemList itemList = ItemList.create();
        for (IVirtualProfilesModel profile : profilesModels) {
            itemList.addIf(!profile.isActive(), profile, profilesItemController);
        }
        final VirtualProfilePopupSimpleItem addBtnItem =
            new VirtualProfilePopupSimpleItem(
                getString(R.string.VP_ADD_PROFILE),
                R.drawable.ic_general_add_darkness
            );

        // the "add profile" entry is offered only while fewer than 7 profiles exist
        itemList.addIf(profilesModels.size() < 7,
            addBtnItem, profilesSimpleItemController);
        return itemList;
    }

    /**
     * Picking a profile closes the popup, shows it in the header at once, stores it as active,
     * then re-fetches so the popup list is rebuilt from fresh data.
     */
    final class VirtualProfileItemListener implements IVirtualProfileItemClickListener {

        private Lazy<IActiveVirtualProfileHolder> activeProfileHolder;

        VirtualProfileItemListener(Lazy<IActiveVirtualProfileHolder> activeProfileHolder) {
            this.activeProfileHolder = activeProfileHolder;
        }

        @Override
        public final void onItemClick(@NotNull IVirtualProfilesModel vpModel) {
            popupMenu.dismiss();
            virtualProfileSettingView.collapsedStateActionButton();
            virtualProfileSettingView.multipleProfileState(vpModel);
            activeProfileHolder.getValue().setActiveProfileModel(vpModel);
            profilesCall.enqueue();
        }
    }

    /**
     * Results may arrive off the main thread, so the header update is posted to the UI thread; a
     * result arriving while detached from the activity is dropped.
     */
    final class ProfilesUpdate extends SimpleUpdate {

        @Override
        public final void onResult(Object data) {
            final List<IVirtualProfilesModel> profilesModels =
                (List<IVirtualProfilesModel>) data;
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public final void run() {
                            updateVirtualProfilesState(profilesModels);
                        }
                    });
            }
        }
    }

    /**
     * Handles the header's add, logout, login and show-all actions.
     */
    final class SettingsListener implements IVirtualProfileSettingsListener {

        @Override
        public final void onAddProfileClick() {
            VirtualProfilesDialogFragment.newInstance().show(getChildFragmentManager(), null);
        }

        @Override
        public final void onLogOutClick() {
            final LogoutMethodObject logoutMethod = new LogoutMethodObject(getActivity(), bookmarkEditor);
            logoutMethod.invoke();
        }

        @Override
        public final void onLoginClick() {
            new LoginHelper(getActivity(), getFragmentManager())
                .showLoginView();
        }

        /**
         * Large layouts drop the popup below the action button. Otherwise it is anchored to the
         * header and centred, so a 1080 px header and 800 px popup give an x offset of 140, with y
         * just below the button plus the top margin.
         */
        @Override
        public final void onShowAllProfilesClick() {
            virtualProfileSettingView.expandedStateActionButton();
            final SecondaryIconButton actionButton = virtualProfileSettingView.getActionButton();
            if (horizonConfig.isLarge()) {
                popupMenu.show(actionButton, 0, actionButton.getHeight() + popupTopMargin);
            } else {
                popupMenu.show(
                    virtualProfileSettingView,
                    (virtualProfileSettingView.getWidth() - popupWidth) / 2,
                    actionButton.getTop() + actionButton.getHeight() + popupTopMargin
                );
            }
        }
    }

    /**
     * The popup's add entry closes the popup, collapses the action button and opens the same
     * add-profile dialog as onAddProfileClick.
     */
    final class SimpleProfileItemListener implements IVirtualProfileSimpleItemClickListener {

        @Override
        public final void onItemClick() {
            popupMenu.dismiss();
            virtualProfileSettingView.collapsedStateActionButton();
            VirtualProfilesDialogFragment.newInstance().show(getChildFragmentManager(), null);
        }
    }
}

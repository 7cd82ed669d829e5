/*
 * Builds and drives the popup behind the toolbar profile button. show() subscribes a
 * ProfileMenuUpdater to the action-bar profile model call and enqueues it. Each result becomes an
 * item list. For a signed-in user that is the active-profile header, every profile with dividers
 * between them, and an add entry while fewer than six profiles exist; for a signed-out user it is
 * a log-in row. A settings entry always comes last. The list is handed to the popup view on the UI
 * thread, and click listeners switch the profile or open add-profile, log-in or settings before
 * dismissing the popup.
 */
package com.ralrevex.orionandroid.ui.activity.common;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.popup.v2.BasePopupView;
import com.ralrevex.horizon.ui.popup.v2.virtualprofiles.ActionBarActiveProfileController;
import com.ralrevex.horizon.ui.popup.v2.virtualprofiles.ActionBarDividerController;
import com.ralrevex.horizon.ui.popup.v2.virtualprofiles.ActionBarNotLoggedInController;
import com.ralrevex.horizon.ui.popup.v2.virtualprofiles.IVirtualProfileItemClickListener;
import com.ralrevex.horizon.ui.popup.v2.virtualprofiles.IVirtualProfileSimpleItemClickListener;
import com.ralrevex.horizon.ui.popup.v2.virtualprofiles.VirtualProfileHeaderModel;
import com.ralrevex.horizon.ui.popup.v2.virtualprofiles.VirtualProfilePopupSimpleItem;
import com.ralrevex.horizon.ui.popup.v2.virtualprofiles.VirtualProfilesItemController;
import com.ralrevex.horizon.ui.popup.v2.virtualprofiles.VirtualProfilesSimpleItemController;
import com.ralrevex.horizon.ui.settings.virtualprofiles.VirtualProfilesExtensionKt;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.activity.BaseMenuFragment;
import com.ralrevex.orionandroid.ui.activity.MenuFragment;
import com.ralrevex.orionandroid.ui.settings.virtualprofiles.VirtualProfilesDialogFragment;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.ActionBarVirtualProfileModel;
import com.ralrevex.ui.base.popup.HznPopupMenu;

import java.util.List;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

import ru.surfstudio.android.easyadapter.ItemList;

final class VirtualProfileMenu {

    /**
     * Shared by the popup menu, which wraps it, and the updater, which fills it with items.
     */
    final BasePopupView popupView;
    final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    final FragmentActivity activity;
    final ICall<ActionBarVirtualProfileModel> modelCall;
    /**
     * Popup width in pixels, read from the dimension resource once when the menu is made.
     */
    final int width;
    final HznPopupMenu popupMenu;
    final IUpdate<ActionBarVirtualProfileModel> updater = new ProfileMenuUpdater();
    final HorizonConfig horizonConfig;

    /**
     * The popup is wired to its view here but stays empty until show() subscribes and the caller
     * opens popupMenu.
     */
    VirtualProfileMenu(@NonNull FragmentActivity activity) {
        this.activity = activity;

        popupView = new BasePopupView(activity);

        modelCall = IViewModelFactory.IVirtualProfilesModelFactory.Impl.get().getActionBarVirtualProfileModel();
        width = this.activity.getResources().getDimensionPixelSize(R.dimen.vp_settings_popup_view_width);
        popupMenu = new HznPopupMenu(activity, popupView, width);
        horizonConfig = HorizonConfig.getInstance();
    }

    public final void show() {
        // Subscribing before enqueue makes sure the updater is registered by the time a result
        // comes back.
        modelCall.subscribe(updater);
        modelCall.enqueue();
    }

    /**
     * Shared click base: dismissing the popup is the common last step, which subclasses reach
     * through super.onItemClick().
     */
    private class AutoValueSavedItemBuilder implements IVirtualProfileSimpleItemClickListener {

        @Override
        public void onItemClick() {
            popupMenu.dismiss();
        }
    }

    final class ProfileMenuUpdater implements IUpdate<ActionBarVirtualProfileModel> {

        /**
         * The list from the previous result; null until the first result arrives.
         */
        ItemList lastItems;

        @Override
        public final void onResult(final ActionBarVirtualProfileModel result) {
            // Sign-in state is read when each result arrives, not taken from the model.
            boolean isLoggedIn = horizonConfig.isLoggedIn();

            Resources resources = activity.getResources();
            // The Darkness color is resolved against the activity theme and passed to the settings
            // item.
            int color = ResourcesCompat.getColor(resources, R.color.Darkness, activity.getTheme());
            final ItemList itemList;
            final VirtualProfilePopupSimpleItem settings = new
                    VirtualProfilePopupSimpleItem(activity.getString(R.string.NAVIGATION_MENU_SETTINGS),
                    R.drawable.selector_navigation_settings, color);

            itemList = ItemList.create();
            if (isLoggedIn) {
                IVirtualProfilesModel activeProfileModel = result.getActiveProfile();
                List<IVirtualProfilesModel> profiles = result.getAccounts();
                if (activeProfileModel != null) {
                    VirtualProfileHeaderModel headerModel = new VirtualProfileHeaderModel(VirtualProfilesExtensionKt.getName(activeProfileModel), activeProfileModel.getColor());
                    itemList.add(headerModel, new ActionBarActiveProfileController(new AutoValueSavedItemBuilder()));
                }
                VirtualProfilesItemController profileController = new VirtualProfilesItemController(new ProfileItemClickListener());
                // Dividers go only between neighbours: three profiles give profile, divider,
                // profile, divider, profile.
                for (int i = 0; i < profiles.size(); i++) {
                    itemList.add(profiles.get(i), profileController);
                    if (i < profiles.size() - 1) {
                        itemList.add(new ActionBarDividerController());
                    }
                }
                // Five profiles still show the add entry; six or more hide it.
                boolean isLessThan6profiles = profiles.size() < 6;
                itemList.addIf(isLessThan6profiles,
                        new VirtualProfilePopupSimpleItem(activity.getString(R.string.VP_ADD_PROFILE), R.drawable.ic_general_add_darkness),
                        new VirtualProfilesSimpleItemController(new AddProfileItemClickListener()));
            } else {
                itemList.add(new ActionBarNotLoggedInController(new LoginClickListener()));
            }

            // Settings is appended last in both branches.
            itemList.add(settings, new VirtualProfilesSimpleItemController(new SettingsItemClickListener()));

            // onResult may run off the main thread, so the popup view is updated on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popupView.setData(itemList);
                    // If a later result changes the item count while the popup is open, the popup
                    // is dismissed; a first result or a same-size list only refreshes the data.
                    if (popupMenu.isShowing() && lastItems != null && lastItems.size() != itemList.size()) {
                        popupMenu.dismiss();
                    }
                    lastItems = itemList;
                }
            });
        }

        @Override
        public final void onError(final Throwable ex) {

        }

        final class LoginClickListener implements View.OnClickListener {

            @Override
            public final void onClick(View v) {
                // Starts the log-in flow with the activity's fragment manager, then closes the
                // popup.
                new LoginHelper(activity, activity.getSupportFragmentManager()).showLoginView();
                popupMenu.dismiss();
            }
        }

    }

    final class ProfileItemClickListener implements IVirtualProfileItemClickListener {

        @Override
        public final void onItemClick(@NotNull IVirtualProfilesModel profile) {
            // Sets the chosen profile on the same shared holder that VirtualProfileActionProvider
            // subscribes to.
            activeProfileHolder.getValue().setActiveProfileModel(profile);
            popupMenu.dismiss();
        }
    }

    final class AddProfileItemClickListener extends AutoValueSavedItemBuilder {

        @Override
        public final void onItemClick() {
            // The dialog is shown without a tag; super then closes the popup.
            VirtualProfilesDialogFragment.newInstance().show(activity.getSupportFragmentManager(), null);
            super.onItemClick();
        }
    }

    final class SettingsItemClickListener extends AutoValueSavedItemBuilder {

        @Override
        public final void onItemClick() {
            // Only a BaseMenuActivity whose menu fragment is a MenuFragment navigates to settings;
            // any other activity just closes the popup.
            if (activity instanceof BaseMenuActivity) {
                BaseMenuFragment baseFragment = ((BaseMenuActivity) activity).getMenuFragment();
                if (baseFragment instanceof MenuFragment) {
                    ((MenuFragment) baseFragment).goToSetting();
                }
            }
            super.onItemClick();
        }
    }
}

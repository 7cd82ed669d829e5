package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrevex.horizon.ui.expandable.ExpandableLayout;
import com.ralrevex.horizon.ui.settings.virtualprofiles.AccountAndProfilesView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.player.XDeviceIdHelper;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.settings.PhoneSettingsFragment;
import com.ralrevex.orionandroid.ui.settings.SettingsItem;
import com.ralrevex.orionandroid.ui.settings.virtualprofiles.VirtualProfilesSuccessFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings' pages after a first start and sign-in (anna), against the local back office on its
 * sample data: the FAQ, the customer's devices, creating, editing and deleting a profile and a profile's
 * favourite channels.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        SearchTest.firstStartAndSignIn();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
    }

    @After
    public void stopTheApp() throws Exception {
        // the profile picked in the switch is kept in the preferences, which outlive a test
        KoinJavaComponent.get(IActiveVirtualProfileHolder.class).resetActiveProfile();
        SearchTest.stop();
    }

    /** Settings from the toolbar's profile switch, then the list's item: the page it opens. */
    private Fragment open(SettingsItem item) throws Exception {
        pick(main.getString(R.string.NAVIGATION_MENU_SETTINGS));
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(list.requireView().findViewById(item.getStringId()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The profile switch's row of this name, tapped. */
    private void pick(String name) throws Exception {
        ArrayList<View> rows = new ArrayList<>();
        profileSwitchListing(name).getContentView().findViewsWithText(rows, name, View.FIND_VIEWS_WITH_TEXT);
        View row = rows.get(0);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        assertTrue(row.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFaqListsTheCountrysQuestionsAndATapOpensAnAnswer() throws Exception {
        View page = open(SettingsItem.FAQ).requireView();
        RecyclerView list = page.findViewById(R.id.faq_settings_recycler_view);
        SearchTest.await(() -> list.getAdapter().getItemCount() > 2);
        assertTrue(ToolbarTest.shown(page).contains("How do I change my PIN?"));

        View question = list.findViewHolderForAdapterPosition(2).itemView;
        ExpandableLayout answer = question.findViewById(R.id.faq_expandable_message_container);
        assertFalse(answer.isExpanded());
        assertTrue(question.performClick());
        assertTrue(answer.isExpanded());
    }

    /** Settings, Back, then Settings again opens the list, from the profile switch and from the drawer's row; Back from My consents after a change returns to it. */
    @Test
    public void settingsOpensAgainAfterBackAndBackFromAChangedPageReturnsToTheList() throws Exception {
        // the profile switch's Settings, twice (the switch is opened after Back to the main page)
        for (int i = 0; i < 2; i++) {
            pick(main.getString(R.string.NAVIGATION_MENU_SETTINGS));
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PhoneSettingsFragment);
        }
        // Back, then the drawer's Settings row (its last)
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = main.findViewById(R.id.list_items);
        Thread.sleep(300);
        assertTrue(rows.getChildAt(rows.getChildCount() - 1).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(list instanceof PhoneSettingsFragment);

        // My consents: anna's SKO consent switched off, which the back office takes; then Back
        assertTrue(list.requireView().findViewById(SettingsItem.RECOMMENDATIONS_SETTINGS.getStringId()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentById(R.id.content).requireView().findViewById(R.id.recommendation_sko_opt_in_switcher).performClick();
        SearchTest.await(() -> "optedOut".equals(HorizonConfig.getInstance().getSession().getSkoOptInStatus()));
        assertEquals("optedOut", HorizonConfig.getInstance().getSession().getSkoOptInStatus());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(list, main.getSupportFragmentManager().findFragmentById(R.id.content));
    }

    /** The action of the devices page's first row. */
    private static TextView firstDevicesAction(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView.findViewById(R.id.ad_dev_man_indicator);
    }

    @Test
    public void theDevicesPageListsTheTabletThatThisDeviceReplacesThenDeregisters() throws Exception {
        // this device has the id that the DRM licence server gave it (as after a protected title played)
        String embeddedId = XDeviceIdHelper.getEmbeddedDeviceId();
        XDeviceIdHelper.setEmbeddedDeviceId("drm-agent");
        XDeviceIdHelper.setDeviceIdValue("drm-agent", "phone-anna");
        try {
            replaceTheTabletThenDeregister();
        } finally {
            XDeviceIdHelper.setEmbeddedDeviceId(embeddedId);
        }
    }

    private void replaceTheTabletThenDeregister() throws Exception {
        View page = open(SettingsItem.DEVICE_MANAGMENT).requireView();
        RecyclerView list = page.findViewById(R.id.dev_man_registered_device_list);
        SearchTest.await(() -> ToolbarTest.shown(page).contains("Anna's tablet"));
        assertTrue(ToolbarTest.shown(page).contains("1 of 3 devices registered"));

        // the tablet is replaced by this device (its PUT), which the list then shows as this one
        assertEquals(main.getString(R.string.DEVICE_REGISTRATION_REPLACE_BUTTON), firstDevicesAction(list).getText().toString());
        assertTrue(firstDevicesAction(list).performClick());
        String deregister = main.getString(R.string.DEVICE_MANAGEMENT_DE_REGISTER_BUTTON_TITLE);
        SearchTest.await(() -> ToolbarTest.shown(page) != null && firstDevicesAction(list) != null && deregister.equals(firstDevicesAction(list).getText().toString()));
        assertFalse(ToolbarTest.shown(page).contains("Anna's tablet"));

        // deregistered (its DELETE): the back office lists none
        assertTrue(firstDevicesAction(list).performClick());
        SearchTest.await(() -> ToolbarTest.shown(page).contains("0 of 3 devices registered"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The page that the profile dialog (tagged so by the account page) shows now. */
    private Fragment profilePage(String dialogTag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(dialogTag);
        List<Fragment> pages = dialog.getChildFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    /** The view under root that shows this text. */
    private View withText(View root, int text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, main.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    /** The first view of this type under root (the profile pages' name field). */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T view = first(((ViewGroup) root).getChildAt(i), type);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The profile switch, as the main page's toolbar opens it (the settings closed), once it lists this name. */
    private PopupWindow profileSwitchListing(String name) throws Exception {
        // the user goes back to the main page
        for (int i = 0; i < 5 && main.getSupportFragmentManager().getBackStackEntryCount() > 0; i++) {
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        main.onOptionsItemSelected(menu.findItem(R.id.vp_selector_menu_item));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // its rows are read on the app's background executor, which a profile change's loads can keep busy for a while
        for (int i = 0; i < 3; i++) {
            SearchTest.await(() -> ToolbarTest.shown(popup.getContentView()).contains(name));
        }
        assertTrue(ToolbarTest.shown(popup.getContentView()).contains(name));
        return popup;
    }

    @Test
    public void aNewProfileOfANameAColourAndTwoGenresReachesTheBackOffice() throws Exception {
        Fragment account = open(SettingsItem.ACCOUNT_AND_PROFILES);
        AccountAndProfilesView profiles = account.requireView().findViewById(R.id.accountAndProfilesView);
        SearchTest.await(() -> profiles.getAddNewProfileButton().isEnabled());
        assertTrue(profiles.getAddNewProfileButton().performClick());

        // a name and a colour offer the genres
        View page = profilePage("virtual_profile_create_fragment").requireView();
        first(page, EditText.class).setText("Zoe");
        Button genres = page.findViewById(R.id.view_profile_create_choose_genre_button);
        assertFalse(genres.isEnabled());
        // the colours that a profile may pick come from the back office
        SearchTest.await(() -> page.findViewWithTag("#E53935") != null);
        assertTrue(page.findViewWithTag("#E53935").performClick());
        assertTrue(genres.isEnabled());
        assertTrue(genres.performClick());

        // two genres, then the profile is created
        View genresPage = profilePage("virtual_profile_create_fragment").requireView();
        RecyclerView genreList = genresPage.findViewById(R.id.virtual_profiles_genres_picker_recycler_view);
        SearchTest.await(() -> genreList.getAdapter() != null && genreList.getAdapter().getItemCount() > 1);
        // laid out as on a phone, then two taps, apart as the list's debounce takes them
        ToolbarTest.shown(genresPage);
        for (int genre = 0; genre < 2; genre++) {
            Thread.sleep(400);
            assertTrue(genreList.findViewHolderForAdapterPosition(genre).itemView.performClick());
        }
        assertTrue(withText(genresPage, R.string.VP_NEXT_BUTTON).performClick());
        SearchTest.await(() -> profilePage("virtual_profile_create_fragment") instanceof VirtualProfilesSuccessFragment);
        SearchTest.await(() -> profile("Zoe") != null);
        assertEquals("red", profile("Zoe").get("colour").getAsString());
        SearchTest.await(() -> profile("Zoe").has("favoriteGenres") && profile("Zoe").getAsJsonArray("favoriteGenres").size() == 2);
        assertEquals(2, profile("Zoe").getAsJsonArray("favoriteGenres").size());
        profileSwitchListing("Zoe");
    }

    /** Anna's edit page, from her row on the account page. */
    private View annasEditPage(Fragment account) throws Exception {
        AccountAndProfilesView profiles = account.requireView().findViewById(R.id.accountAndProfilesView);
        SearchTest.await(() -> ToolbarTest.shown(account.requireView()).contains("Anna"));
        RecyclerView list = profiles.getProfilesList();
        for (int row = 0; row < list.getChildCount(); row++) {
            if (ToolbarTest.shown(list.getChildAt(row)).contains("Anna")) {
                assertTrue(list.getChildAt(row).findViewById(R.id.editProfileButton).performClick());
            }
        }
        return profilePage("virtual_profile_edit_fragment").requireView();
    }

    @Test
    public void aRenamedProfileKeepsItsColourAndStaysListed() throws Exception {
        Fragment account = open(SettingsItem.ACCOUNT_AND_PROFILES);
        // the page shows the profile's name and colour; the name is changed and saved
        View page = annasEditPage(account);
        SearchTest.await(() -> page.findViewWithTag("#1E88E5") != null && page.findViewWithTag("#1E88E5").isSelected()
                && "Anna".equals(first(page, EditText.class).getText().toString()));
        assertEquals("Anna", first(page, EditText.class).getText().toString());
        first(page, EditText.class).setText("Annie");
        assertTrue(page.findViewById(R.id.view_profile_edit_save_button).performClick());

        SearchTest.await(() -> profile("Annie") != null);
        assertEquals("blue", profile("Annie").get("colour").getAsString());
        SearchTest.await(() -> ToolbarTest.shown(account.requireView()).contains("Annie"));
        assertTrue(ToolbarTest.shown(account.requireView()).contains("Annie"));
    }

    /** The profile that the main page's profile switch shows as in use, once its list no longer shows Anna (the profiles read again). */
    private String inUseOnceAnnaIsGone() throws Exception {
        PopupWindow popup = profileSwitchListing(main.getString(R.string.VP_SHARED_PROFILE));
        SearchTest.await(() -> !ToolbarTest.shown(popup.getContentView()).contains("Anna"));
        main.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        return ((TextView) menu.findItem(R.id.vp_selector_menu_item).getActionView()).getText().toString();
    }

    /** The dialog that says that the profile in use was deleted on another device, if one shows. */
    private Dialog deletedElsewhere() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.alert_dialog_message);
            if (dialog.isShowing() && message != null && main.getString(R.string.VP_PROFILE_WAS_DELETED_ON_OTHER_DEVICE_MESSAGE).equals(message.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    /** Anna, in use, deletes her profile on its edit page: the household's shared profile is in use, with no word of another device. */
    @Test
    public void theProfileInUseDeletedInSettingsLeavesTheSharedOneInUse() throws Exception {
        pick("Anna");
        assertTrue(annasEditPage(open(SettingsItem.ACCOUNT_AND_PROFILES)).findViewById(R.id.view_profile_edit_delete_button).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.view_profile_delete_button).performClick());
        SearchTest.await(() -> profile("Anna") == null);
        assertEquals(main.getString(R.string.VP_SHARED_PROFILE), inUseOnceAnnaIsGone());
        assertNull(deletedElsewhere());
    }

    /** Anna's profile, in use, deleted by the back office alone: the app, back in the foreground, says so. */
    @Test
    public void theProfileInUseDeletedByTheBackOfficeIsSaidToBeDeletedOnAnotherDevice() throws Exception {
        pick("Anna");
        SearchTest.backOffice.customer("anna").getAsJsonArray("profiles").remove(profile("Anna"));
        mainScreen.pause().stop().restart().resume();
        assertEquals(main.getString(R.string.VP_SHARED_PROFILE), inUseOnceAnnaIsGone());
        assertNotNull(deletedElsewhere());
    }

    /** The back office's profile of anna's of this name (null when there is none). */
    private static JsonObject profile(String name) {
        try {
            for (JsonElement p : SearchTest.backOffice.customer("anna").getAsJsonArray("profiles")) {
                if (name.equals(p.getAsJsonObject().get("name").getAsString())) {
                    return p.getAsJsonObject();
                }
            }
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The user leaves the app and comes back, twice: each return renews anna's session by the stored refresh token. */
    @Test
    public void aSignedInUserWhoseAppGoesToTheBackgroundAndComesBackTwiceStaysSignedIn() throws Exception {
        // the sign-in's start of the main screen is past
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < 2; i++) {
            String token = HorizonConfig.getInstance().getSession().getOespToken();
            mainScreen.pause().stop().restart().resume();
            // the return renews the session
            SearchTest.await(() -> !token.equals(HorizonConfig.getInstance().getSession().getOespToken()));
            assertNotEquals(token, HorizonConfig.getInstance().getSession().getOespToken());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(HorizonConfig.getInstance().isLoggedIn());
        assertEquals("anna", HorizonConfig.getInstance().getSession().getUsername());
        // no sign-in page, and the profile switch lists anna's profiles
        assertNull(shadowOf(main).getNextStartedActivity());
        profileSwitchListing("Anna");
    }

    /** My TV channels under the active profile: all channels chosen in the edit dialog and saved; the list then shows them. */
    private void chooseAllChannelsAsFavourites() throws Exception {
        Fragment page = open(SettingsItem.MY_TV_CHANNELS);
        View edit = page.requireView().findViewById(R.id.favorite_channels_edit_button);
        RecyclerView list = page.requireView().findViewById(R.id.favorite_channels_recycler_view);
        SearchTest.await(edit::isEnabled);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(edit.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().getFragments().get(0);
        View shown = dialog.getDialog().getWindow().getDecorView();
        ToolbarTest.shown(shown);
        assertTrue(withText(shown, R.string.SAVED_CONTENT_SELECT_ALL_BUTTON).performClick());
        // one of the three taken off again: with two chosen, Save is off and the dialog says why
        ToolbarTest.shown(shown);
        RecyclerView channels = shown.findViewById(R.id.size_limit_scrollable_view);
        View toggle = channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.channel_item_favorite_toggle);
        toggle.performClick();
        TextView why = shown.findViewById(R.id.edit_favorite_channels_not_enough_message);
        assertTrue(why.isShown());
        assertEquals(main.getString(R.string.VIRTUAL_PROFILES_EDIT_FAVORITES_DIALOG_MINIMUM_NOT_MET), why.getText().toString());
        assertFalse(withText(shown, R.string.SAVE_STR).isEnabled());
        toggle.performClick();
        assertTrue(withText(shown, R.string.SAVE_STR).performClick());
        SearchTest.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void favouritesSavedUnderTheSharedProfileAndAPersonalOneReachTheBackOfficeAndShow() throws Exception {
        chooseAllChannelsAsFavourites();
        assertEquals(3, profile("Family").getAsJsonArray("favoriteChannels").size());

        // Anna's own profile, picked in the profile switch of the main screen, opened again
        mainScreen.pause().stop().destroy();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        pick("Anna");
        chooseAllChannelsAsFavourites();
        assertEquals(3, profile("Anna").getAsJsonArray("favoriteChannels").size());
    }
}

package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import backoffice.BackOffice;
import backoffice.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.auth.LoginRunnableHelper;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.network.login.ICredentialManager;
import com.ralrevex.orionandroid.programReminder.ProgramReminderHelper;
import com.ralrevex.orionandroid.ui.activity.LogoutMethodObject;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.activity.MenuFragment;
import com.ralrevex.orionandroid.ui.dialogs.DialogActivity;
import com.ralrevex.orionandroid.ui.landing.generic.PageFragment;
import com.ralrevex.orionandroid.ui.settings.PhoneSettingsFragment;
import com.ralrevex.orionandroid.ui.settings.SettingsItem;
import com.ralrevex.orionandroid.ui.settings.profiles.AccountAndProfilesFragment;
import com.ralrevex.orionandroid.ui.settings.terms.TermsOptInFragment;
import com.ralrevex.orionandroid.ui.startup.LaunchActivity;
import com.ralrevex.orionandroid.ui.settings.virtualprofiles.VirtualProfilesCreateUserFragment;
import com.ralrevex.orionandroid.ui.settings.virtualprofiles.VirtualProfilesDialogFragment;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.ui.startup.VersionManagerImpl;
import com.ralrevex.orionandroid.ui.startup.welcome.eos.EosWelcomeActivity;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IBookmarkEditor;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What follows a sign-in on SignInActivity against the local back office on its sample data: the
 * page that asked for it, the opt-ins, the EOS welcome and its profile creation, the drawer's
 * settings and the account page's sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private BackOffice backOffice;

    @Before
    public void pointTheHostsAtTheBackOffice() throws Exception {
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        // as MainScreenTest: the cast button's media router (androidx, a process-wide one that an
        // earlier test may have made) works on the system's, which Robolectric clears after each
        // test: the system's is made again, as on a device
        RuntimeEnvironment.getApplication().getSystemService(Context.MEDIA_ROUTER_SERVICE);
        // Android creates the app's database provider before the start (MainScreenTest); the user chose the
        // Netherlands, whose settings list the profiles (the toolbar's profile item reads them from the database)
        Start.createTheAppsDatabase(RuntimeEnvironment.getApplication());
        Start.chooseCountry("NL");
    }

    @After
    public void stopTheApp() throws Exception {
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        Start.stopTheAppsKoin();
        // the chosen country's settings (CQ5) are the process's: later tests start without them; cleared once the
        // app's queued work (a sign-in's end, which reads them) has run in the idle above
        HorizonConfig.getInstance().clearCQ5Cache();
        backOffice.stop();
    }

    private static SignInActivity signIn(Intent intent, String username, String password) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText(username);
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText(password);
        assertTrue(signIn.findViewById(R.id.login_button).performClick());
        return signIn;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the toolbar's profile button. */
    static String profileButtonOf(Activity activity) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        return String.valueOf(((TextView) menu.findItem(R.id.vp_selector_menu_item).getActionView()).getText());
    }

    @Test
    public void aSignInAskedForByASettingsPageGoesBackToIt() throws Exception {
        Intent fromSettings = new Intent().putExtra("FROM_SETTINGS", true)
                .putExtra("DEFAULT_SETTINGS_ITEM", SettingsItem.ACCOUNT_AND_PROFILES);
        SignInActivity signIn = signIn(new Intent(fromSettings), "anna", "anna-secret");

        await(signIn::isFinishing);
        assertTrue(signIn.isFinishing());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void aSignInAskedForByATitleCardRunsItsActionAndGoesBack() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        LoginRunnableHelper.getInstance().setRunnable(() -> ran.set(true));
        SignInActivity signIn = signIn(new Intent().putExtra("extra_is_from_title_card", true), "anna", "anna-secret");

        await(signIn::isFinishing);
        assertTrue(ran.get());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
    }

    @Test
    public void theDrawersSettingsItemOpensTheListAndItsTermsPage() throws Exception {
        SignInActivity signIn = signIn(new Intent(), "anna", "anna-secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(signIn)).setup().get();
        MenuFragment menu = (MenuFragment) main.getMenuFragment();
        await(menu::isMenuLoaded);

        menu.goToSetting();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(list instanceof PhoneSettingsFragment);
        // the list's footer gives the package's version
        assertEquals("Version 1.0(1)", ((TextView) list.requireView().findViewById(R.id.app_version_text)).getText().toString());
        assertTrue(list.requireView().findViewById(SettingsItem.TERMS_AND_CONDITIONS.getStringId()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment terms = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(terms instanceof TermsOptInFragment);
        // read from the settings, the terms offer no Accept or Decline, which nothing wires there
        assertFalse(terms.requireView().findViewById(R.id.button_accept).isShown() || terms.requireView().findViewById(R.id.button_decline).isShown());
    }

    @Test
    public void signingOutOfTheAccountPageLeavesAnAnonymousMainScreen() throws Exception {
        SignInActivity signIn = signIn(new Intent(), "anna", "anna-secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(signIn)).setup().get();
        MenuFragment menu = (MenuFragment) main.getMenuFragment();
        await(menu::isMenuLoaded);
        menu.goToSetting();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(list.requireView().findViewById(SettingsItem.ACCOUNT_AND_PROFILES.getStringId()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment account = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(account instanceof AccountAndProfilesFragment);

        // the account page's sign-out, confirmed: an anonymous session, and the pages opened over the
        // main screen's first one are closed
        assertTrue(account.requireView().findViewById(R.id.logOutButton).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick());
        await(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertFalse(HorizonConfig.getInstance().isLoggedIn());
        assertNotNull(HorizonConfig.getInstance().getSession());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PageFragment);
        // the toolbar's profile item offers the log-in again
        main.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.vp_selector_menu_item).isVisible());
    }

    @Test
    public void afterASignOutTheNextCustomersCallsUseTheirOwnSharedProfileWithNoWordOfADeletion() throws Exception {
        // ben's household has profiles (the back office keeps them in memory): a shared one and his own
        JsonObject ben = backOffice.customer("ben");
        ben.getAsJsonObject("session").getAsJsonObject("customer").addProperty("oboProvisioned", true);
        JsonArray bens = ben.getAsJsonArray("profiles");
        bens.add(JsonParser.parseString("{\"profileId\": \"p-ben-1\", \"name\": \"Ben\", \"colour\": \"blue\", \"shared\": false}"));
        bens.add(JsonParser.parseString("{\"profileId\": \"p-ben-2\", \"name\": \"Home\", \"colour\": \"green\", \"shared\": true}"));
        IActiveVirtualProfileHolder profiles = KoinJavaComponent.get(IActiveVirtualProfileHolder.class);
        // the operator's profile service is slow for ben: his profiles come when the test lets them
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        List<Object[]> routes = new ArrayList<>(ReflectionHelpers.<List<Object[]>>getField(backOffice, "routes"));
        Object[] bensProfiles = routes.stream().filter(r -> "GET".equals(r[0])
                && ((Pattern) r[1]).matcher("/ms/personalization/customers/hh-ben/profiles").matches()).findFirst().get();
        routes.add(0, new Object[] {"GET", bensProfiles[1], (Handler) c -> {
            asked.countDown();
            answer.await();
            return ((Handler) bensProfiles[2]).handle(c);
        }});
        ReflectionHelpers.setField(backOffice, "routes", routes);
        // anna signs in and picks her profile "Anna" (the toolbar's profile picker keeps its id)
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(signIn(new Intent(), "anna", "anna-secret"))).setup().get();
        await(() -> "p-anna-2".equals(profiles.getActiveProfileId()));
        profiles.setActiveProfileId("p-anna-1");
        // she signs out (the settings' account switch), confirmed
        new LogoutMethodObject(main, KoinJavaComponent.inject(IBookmarkEditor.class)).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick());
        await(() -> !HorizonConfig.getInstance().isLoggedIn() && HorizonConfig.getInstance().getSession() != null);

        // none of her profiles is handed out any more, neither the one she picked nor her household's shared one
        assertNull(profiles.getActiveProfileId());

        // ben signs in from the profile button: the main screen's calls take his household's shared profile, with no
        // word of a deletion, and the button shows it once his profiles are in, with no tab change
        DialogFragment login = SsoTest.theProfileButtonsSignIn(main);
        ((FormsInputView) login.getDialog().findViewById(R.id.userNameEntry)).setText("ben");
        ((FormsInputView) login.getDialog().findViewById(R.id.passwordEntry)).setText("ben-secret");
        assertTrue(login.getDialog().findViewById(R.id.login_button).performClick());
        // the main screen takes his sign-in before his profiles are in
        await(() -> asked.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        answer.countDown();
        await(() -> "p-ben-2".equals(profiles.getActiveProfileId()));
        assertEquals("p-ben-2", profiles.getActiveProfileId());
        String shared = main.getString(R.string.VP_SHARED_PROFILE);
        await(() -> shared.equals(profileButtonOf(main)));
        assertEquals(shared, profileButtonOf(main));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.alert_dialog_message);
            assertFalse(dialog.isShowing() && message != null
                    && main.getString(R.string.VP_PROFILE_WAS_DELETED_ON_OTHER_DEVICE_MESSAGE).contentEquals(message.getText()));
        }
    }

    @Test
    public void aCustomerAskedForTheOptInsSeesEachOnceThenTheMainScreen() throws Exception {
        SignInActivity signIn = signIn(new Intent(), "carla", "carla-secret");

        Intent optIn = nextStarted(signIn);
        assertNotNull(optIn);
        assertEquals(DialogActivity.class.getName(), optIn.getComponent().getClassName());
        assertEquals("recomendations", optIn.getStringExtra("keyDialogType"));
        DialogActivity recommendations = Robolectric.buildActivity(DialogActivity.class, optIn).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick());
        await(recommendations::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recommendations).getResultCode());
        shadowOf(signIn).receiveResult(optIn, Activity.RESULT_OK, null);

        // then the SKO consent, which the user accepts too: the back office keeps the answer
        Intent sko = nextStarted(signIn);
        assertEquals("opt_in_sko", sko.getStringExtra("keyDialogType"));
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, sko).setup().get();
        assertTrue(dialog.findViewById(R.id.button_accept).performClick());
        await(dialog::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals("optedIn", HorizonConfig.getInstance().getSession().getSkoOptInStatus());

        shadowOf(signIn).receiveResult(sko, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
    }

    /** The EOS welcome that the sign-in opened, ended on its last page ("Create your profile") by a tap on the button. */
    private static void answerTheWelcome(SignInActivity signIn, Intent welcome, int button) {
        EosWelcomeActivity eos = Robolectric.buildActivity(EosWelcomeActivity.class, welcome).setup().get();
        eos.goToThirdStage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(eos.findViewById(button).performClick());
        shadowOf(signIn).receiveResult(welcome, shadowOf(eos).getResultCode(), shadowOf(eos).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewEosCustomerSeesTheWelcomeThenTheMainScreen() throws Exception {
        SignInActivity signIn = signIn(new Intent().putExtra("NEW_INSTALLATION", true), "anna", "anna-secret");

        Intent welcome = nextStarted(signIn);
        assertNotNull(welcome);
        assertEquals(EosWelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        answerTheWelcome(signIn, welcome, R.id.doLaterButton);
        assertEquals(MainActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
    }

    @Test
    public void aNewEosCustomerWhoCreatesAProfileGetsTheProfileCreationThenTheMainScreen() throws Exception {
        SignInActivity signIn = signIn(new Intent().putExtra("NEW_INSTALLATION", true), "anna", "anna-secret");
        answerTheWelcome(signIn, nextStarted(signIn), R.id.nextButton);

        Fragment creation = signIn.getSupportFragmentManager().findFragmentByTag("virtual_profile_create_fragment");
        assertTrue(creation instanceof VirtualProfilesDialogFragment);
        assertTrue(creation.getChildFragmentManager().getFragments().get(0) instanceof VirtualProfilesCreateUserFragment);
        assertNull(shadowOf(signIn).peekNextStartedActivity());
        // closed, the sign-in goes on to the main screen
        assertTrue(((DialogFragment) creation).getDialog().findViewById(R.id.close_button).performClick());
        assertEquals(MainActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
    }

    @Test
    public void aReturningUsersStartGoesOnWithTheStoredSignInAndAReminderOpensItsProgramme() throws Exception {
        // the first start, the launcher's (whose splash stored the app's version: the later ones are no new installation),
        // signs in anna, a customer with profiles: her account is kept with the session's refresh token, and the home
        // page's Saved lane shows her shared profile's continue watching
        new VersionManagerImpl().updateAppVersion();
        MainActivity first = Robolectric.buildActivity(MainActivity.class, nextStarted(signIn(new Intent(), "anna", "anna-secret"))).setup().get();
        await(() -> !ICredentialManager.Impl.get().getCredentials().isAnon() && ToolbarTest.shown(first.getWindow().getDecorView()).contains("The Kitchen"));
        first.finish();
        // the launcher starts the app again, then the tap on a reminder's notification
        String programme = "vtr://nl/watchtv/station/st-one/program/harbour-files/listing/one-noon-1";
        Intent reminder = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class).setData(Uri.parse(programme))
                .putExtra(ProgramReminderHelper.IS_FROM_REMINDER_EXTRA, true);
        Intent toMain = null;
        for (Intent start : new Intent[] {new Intent(Intent.ACTION_MAIN), reminder}) {
            LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, start).setup().get();
            SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, nextStarted(splash)).setup().get();
            toMain = nextStarted(signIn);
            assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent card = nextStarted(main);
        assertEquals(TitleCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("one-noon-1", ((TitleCardArguments) card.getParcelableExtra("TITLE_CARD_ARGUMENTS")).getListingId());
        // the launcher's start renewed the session whose token its splash blanked: the micro-services take
        // the calls, so the lane shows again, with no "Service not available", and anna stays signed in
        await(() -> ToolbarTest.shown(main.getWindow().getDecorView()).contains("The Kitchen"));
        assertTrue(ToolbarTest.shown(main.getWindow().getDecorView()).contains("The Kitchen"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(ToolbarTest.shown(dialog.getWindow().getDecorView()).contains(main.getString(R.string.GENERAL_NO_SERVICE_HEADER)));
        }
        assertTrue(HorizonConfig.getInstance().isLoggedIn());
    }
}

package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import backoffice.BackOffice;

import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.inAppFlow.models.InAppFlowConfig;
import com.ralrevex.orionandroid.inAppFlow.ui.InAppFlowActivity;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.mqtt.IOboMqttManager;
import com.ralrevex.orionandroid.network.login.ICredentialManager;
import com.ralrevex.orionandroid.ui.activity.LogoutMethodObject;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.startup.LaunchActivity;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.ui.startup.SsoLoginActivity;
import com.ralrevex.orionandroid.ui.startup.VersionManagerImpl;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IBookmarkEditor;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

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
import org.robolectric.util.ReflectionHelpers;

/**
 * Single sign-on from a first start, against the local back office on its sample data: the user
 * chooses Switzerland, whose settings turn it on, and signs in on the back office's login page; its
 * sign-in page links to the in-app registration and forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private BackOffice backOffice;
    private Process broker;
    private final File brokerOutput = new File("target/sso-broker.txt");

    @Before
    public void pointTheHostsAtTheBackOffice() throws Exception {
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        // as MainScreenTest: the system's media router, which Robolectric clears after each test, is made again
        RuntimeEnvironment.getApplication().getSystemService(Context.MEDIA_ROUTER_SERVICE);
    }

    @After
    public void stopTheApp() throws Exception {
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        if (broker != null) {
            broker.destroyForcibly().waitFor();
        }
        Start.stopTheAppsKoin();
        // the chosen country's settings (CQ5) are the process's: later tests start without them; cleared once the
        // app's queued work (a sign-in's end, which reads them) has run in the idle above
        HorizonConfig.getInstance().clearCQ5Cache();
        backOffice.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The sign-in page of a first start, on which the user chooses Switzerland from the country list. */
    private static ActivityController<SignInActivity> aFirstStartInSwitzerland() throws InterruptedException {
        ActivityController<SignInActivity> signInScreen = Robolectric.buildActivity(SignInActivity.class).setup();
        SignInActivity signIn = signInScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment countries = (DialogFragment) signIn.getSupportFragmentManager().getFragments().get(1);
        ViewGroup list = countries.getDialog().findViewById(R.id.country_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.valueOf(((TextView) list.getChildAt(i).findViewById(R.id.country_name)).getText()).equals("Switzerland")) {
                list.getChildAt(i).performClick();
            }
        }
        countries.getDialog().findViewById(R.id.agree).performClick();
        await(HorizonConfig.getInstance()::isUseSso);
        return signInScreen;
    }

    /** The first page that the in-app flow opens for a tap on the sign-in page's button. */
    private static String inAppFlowPageOf(SignInActivity signIn, int button) {
        assertTrue(signIn.findViewById(button).performClick());
        Intent flow = shadowOf(signIn).getNextStartedActivity();
        InAppFlowActivity page = Robolectric.buildActivity(InAppFlowActivity.class, flow).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page.getSupportFragmentManager().findFragmentById(R.id.registration_container).requireArguments().getString("FLOW_URL");
    }

    @Test
    public void aFirstStartInSwitzerlandGivesItsPageWhoseRegistrationAndForgottenPasswordOpenTheInAppFlow() throws Exception {
        Start.createTheAppsDatabase(RuntimeEnvironment.getApplication());
        SignInActivity signIn = aFirstStartInSwitzerland().get();

        // the page is built again for the chosen country: single sign-on, no user name or password
        await(() -> signIn.findViewById(R.id.sso_hzn_logo) != null);
        assertNull(signIn.findViewById(R.id.userNameEntry));
        String register = inAppFlowPageOf(signIn, R.id.register_button_cl);
        assertTrue(register, register.startsWith(backOffice.base() + "/iaf/CH/register?"));
        String password = inAppFlowPageOf(signIn, R.id.forgotPassword);
        assertTrue(password, password.startsWith(backOffice.base() + "/iaf/CH/password?"));
    }

    /** A flow opened with a redirect of its own still knows its pages by the registration page's host. */
    @Test
    public void anInAppFlowWithItsOwnRedirectKeepsTheHostOfItsPages() throws Exception {
        try (Reader settings = new FileReader("stubs/backoffice/sample/cq5/CH/settings.json")) {
            HorizonConfig.getInstance().setCQ5(JsonHelper.streamReaderToObject(CQ5.class, settings));
        }
        InAppFlowConfig config = new InAppFlowConfig(HorizonConfig.getInstance().getCq5().getInAppParams(), "", 0, false);
        assertEquals("localhost", config.getInAppFlowHost());
    }

    /**
     * A first start in Switzerland whose user signs in as anna on the operator's page: the sign-in page's start of
     * the main screen, after which the sign-in and the operator's page go.
     */
    private Intent signInOnTheOperatorsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        Start.createTheAppsDatabase(app);
        Start.bindTheMqttService(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VirtuosoClientHTTPService.class), null);
        ActivityController<SignInActivity> signInScreen = aFirstStartInSwitzerland();
        SignInActivity signIn = signInScreen.get();

        // Log in opens the operator's login page, which the back office serves
        assertTrue(signIn.findViewById(R.id.login_button).performClick());
        annaSignsInOnTheOperatorsPageOpenedBy(signIn);

        // back on the sign-in page: a session for anna, then the main screen
        Intent main = nextStarted(signIn);
        signInScreen.pause().stop().destroy();
        return main;
    }

    /** The operator's login page that the host opened, on which anna signs in; its end is handed back to the host. */
    private void annaSignsInOnTheOperatorsPageOpenedBy(Activity host) throws Exception {
        Intent opened = nextStarted(host);
        assertEquals(SsoLoginActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<SsoLoginActivity> operators = Robolectric.buildActivity(SsoLoginActivity.class, opened).setup();
        SsoLoginActivity page = operators.get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backOffice.base()));

        // the user sends the page's form (the host's web view runs no page); the page goes on to the
        // flow's redirect address, which ends the web sign-in
        HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write(("state=" + Uri.parse(url).getQueryParameter("state") + "&username=anna&password=anna-secret")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, form.getResponseCode());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, form.getHeaderField("Location")));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(host).receiveResult(opened, Activity.RESULT_OK, null);
        operators.pause().stop().destroy();
    }

    @Test
    public void aFirstStartInSwitzerlandSignsInOnTheOperatorsPage() throws Exception {
        Intent main = signInOnTheOperatorsPage();
        assertTrue(HorizonConfig.getInstance().isLoggedIn());
        assertEquals("anna", HorizonConfig.getInstance().getSession().getUsername());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** The login dialog that the profile button's Sign in opens over the main screen. */
    static DialogFragment theProfileButtonsSignIn(MainActivity main) throws InterruptedException {
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.vp_selector_menu_item));
        View rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String signIn = main.getString(R.string.MENU_LOGIN_BUTTON);
        await(() -> ToolbarTest.shown(rows).contains(signIn));
        ArrayList<View> row = new ArrayList<>();
        rows.findViewsWithText(row, signIn, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(((View) row.get(0).getParent()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /**
     * After a sign-out, the profile button's Sign in opens the single sign-on dialog over the main screen;
     * its Log in opens the operator's page, on which the user signs in again. The dialog's Cancel closes
     * only the dialog, as Back does, and the main screen stays.
     */
    @Test
    public void afterASignOutTheProfileButtonsSignInSignsInOnTheOperatorsPage() throws Exception {
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, signInOnTheOperatorsPage()).setup();
        MainActivity main = mainScreen.get();
        // the account page's sign-out, confirmed
        new LogoutMethodObject(main, KoinJavaComponent.inject(IBookmarkEditor.class)).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick());
        await(() -> HorizonConfig.getInstance().getSession() != null && !HorizonConfig.getInstance().isLoggedIn());

        assertTrue(theProfileButtonsSignIn(main).getDialog().findViewById(R.id.button_cancel).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
        DialogFragment dialog = theProfileButtonsSignIn(main);
        assertTrue(dialog.getDialog().findViewById(R.id.login_button).performClick());
        annaSignsInOnTheOperatorsPageOpenedBy(main);
        await(HorizonConfig.getInstance()::isLoggedIn);
        assertEquals("anna", HorizonConfig.getInstance().getSession().getUsername());
        mainScreen.pause().stop().destroy();
    }

    /**
     * The single sign-on user's account is kept, as a password user's: a return from the background renews
     * the session by its refresh token, and a later launcher start goes on to the main screen with no sign-in page.
     */
    @Test
    public void aSingleSignOnUserIsRememberedAfterTheBackgroundAndOnALaterStart() throws Exception {
        // the first start was the launcher's, whose splash stored the app's version: the later start is no new installation
        new VersionManagerImpl().updateAppVersion();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signInOnTheOperatorsPage()).setup();
        // the account is stored: a new process reads it from the device's accounts
        Application app = RuntimeEnvironment.getApplication();
        await(() -> AccountManager.get(app).getAccountsByType(app.getString(R.string.ACCOUNT_TYPE)).length == 1);
        ReflectionHelpers.setField(ICredentialManager.Impl.get(), "mPreCachedCredential", null);

        String token = HorizonConfig.getInstance().getSession().getOespToken();
        main.pause().stop().restart().resume();
        await(() -> !token.equals(HorizonConfig.getInstance().getSession().getOespToken()));
        assertTrue(HorizonConfig.getInstance().isLoggedIn());
        assertEquals("anna", HorizonConfig.getInstance().getSession().getUsername());

        main.pause().stop().destroy();
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        SignInActivity later = Robolectric.buildActivity(SignInActivity.class, nextStarted(splash)).setup().get();
        Intent toMain = nextStarted(later);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertNull(later.findViewById(R.id.sso_hzn_logo));
        // the later start renewed the session whose token its splash blanked: the home page's Saved lane
        // shows anna's shared profile's continue watching, and she stays signed in
        MainActivity relaunched = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        await(() -> ToolbarTest.shown(relaunched.getWindow().getDecorView()).contains("The Kitchen"));
        assertTrue(ToolbarTest.shown(relaunched.getWindow().getDecorView()).contains("The Kitchen"));
        assertTrue(HorizonConfig.getInstance().isLoggedIn());
    }

    /**
     * The back office restarts while the app is in the background and forgets the session and its refresh
     * token; the return's renewal is refused, and the single sign-on user is asked to sign in again: the sign-in page
     * stays (its Log in opens the operator's page) rather than going on to the main screen with the dead session.
     * With the app connected to the broker, one page asks, its Log in tapped at once signs in again, and a
     * card's Watch plays on the new session.
     */
    @Test
    public void aSingleSignOnUserWhoseSessionTheBackOfficeForgotIsAskedToSignInAgain() throws Exception {
        broker = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes:"
                + String.join(":", Files.readAllLines(Paths.get("target/classpath.txt"))), "broker.Broker")
                .redirectErrorStream(true).redirectOutput(brokerOutput).start();
        await(this::theBrokerListens);
        // the device's ANDROID_ID, the app's MQTT client id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signInOnTheOperatorsPage()).setup();
        await(KoinJavaComponent.get(IOboMqttManager.class).getConnection()::isConnected);
        assertTrue(KoinJavaComponent.get(IOboMqttManager.class).getConnection().isConnected());
        theBackOfficeRestarts();

        main.pause().stop().restart().resume();
        signsInAgainOnTheOnePageThatAsks(main.get(), false);
    }

    /**
     * With the broker not reachable (its address at a port nobody listens on), a card opened once the back
     * office forgot the session asks once for a sign-in, whose Log in, tapped after reading the page, signs in again.
     */
    @Test
    public void withTheBrokerNotReachableACardOfAForgottenSessionAsksOnceForASignInThatWorks() throws Exception {
        int nobody;
        try (ServerSocket free = new ServerSocket(0)) {
            nobody = free.getLocalPort();
        }
        backOffice.data.read("cq5/CH/settings.json").getAsJsonObject().getAsJsonObject("jcr:content").addProperty("MessageBrokerURL", "tcp://127.0.0.1:" + nobody);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signInOnTheOperatorsPage()).setup().get();
        assertEquals("tcp://127.0.0.1:" + nobody, HorizonConfig.getInstance().getMqttBrokerUri());
        theBackOfficeRestarts();

        signsInAgainOnTheOnePageThatAsks(aCard(main).get(), true);
    }

    private boolean theBrokerListens() {
        try {
            return new String(Files.readAllBytes(brokerOutput.toPath()), StandardCharsets.UTF_8).contains("message broker on");
        } catch (IOException e) {
            return false;
        }
    }

    private void theBackOfficeRestarts() throws Exception {
        int port = backOffice.port();
        backOffice.stop();
        backOffice = BackOffice.start(port, new File("stubs/backoffice/sample"));
    }

    private static ActivityController<TitleCardActivity> aCard(Activity from) {
        return Robolectric.buildActivity(TitleCardActivity.class, new Intent(from, TitleCardActivity.class)
                .putExtra("TITLE_CARD_ARGUMENTS", TitleCardArguments.builder().setMediaGroupId("mg-harbour").build())).setup();
    }

    /**
     * The one sign-in page that the screen asks for, whose Log in (at once, or after reading the page) opens the
     * operator's page, where anna signs in; then the main screen, with no other sign-in page, and a card's Watch plays.
     */
    private void signsInAgainOnTheOnePageThatAsks(Activity screen, boolean afterReading) throws Exception {
        Intent page = nextStarted(screen);
        assertEquals(SignInActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<SignInActivity> signInScreen = Robolectric.buildActivity(SignInActivity.class, page).setup();
        SignInActivity signIn = signInScreen.get();
        if (afterReading) {
            await(() -> false);
        }
        assertTrue(signIn.findViewById(R.id.login_button).performClick());
        annaSignsInOnTheOperatorsPageOpenedBy(signIn);
        Intent toMain = nextStarted(signIn);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        signInScreen.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertTrue(HorizonConfig.getInstance().isLoggedIn());

        ActivityController<TitleCardActivity> card = aCard(main);
        View shown = card.get().getWindow().getDecorView();
        await(() -> TitleCardActionsTest.shows(shown, "Watch"));
        TitleCardActionsTest.tap(shown, "Watch");
        TitleCardActionsTest.played(card.get());
        // no other sign-in page came
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        }
        card.pause().stop().destroy();
    }
}

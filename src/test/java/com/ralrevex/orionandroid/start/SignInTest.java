/*
 * Drives the sign-in screen in Robolectric against a local back office started for each test, with
 * every back-office host property pointed at it so the app's requests reach that server. Each
 * password test chooses a country, fills the form and taps Log in, then polls the main looper
 * until the login's asynchronous outcome appears. The teardown undoes the process-wide state: host
 * properties, the app's Koin, cached country settings, then the server. The other tests check the
 * links that leave the app and the system's add-account entry.
 */
package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backoffice.BackOffice;

import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.settings.login.authenticator.IAuthenticator;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signs in on SignInActivity against the local back office (stubs/backoffice) on its sample data;
 * the system's account settings open it to add an account.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The four system properties the app reads for its server addresses; all get the same local
     * base and are cleared after each test so later tests do not inherit them.
     */
    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private BackOffice backOffice;

    @Before
    public void pointTheHostsAtTheBackOffice() throws Exception {
        // Port 0 lets the server take any free port; base() then gives the address that the hosts
        // are set to.
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        // the system's media router, which Robolectric clears after each test, as androidx's process-wide one expects it
        RuntimeEnvironment.getApplication().getSystemService(Context.MEDIA_ROUTER_SERVICE);
    }

    @After
    public void stopTheApp() throws Exception {
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        // Stops the dependency container the app started, so the next test's activity starts a
        // fresh one.
        Start.stopTheAppsKoin();
        // the chosen country's settings (CQ5) are the process's: later tests start without them
        HorizonConfig.getInstance().clearCQ5Cache();
        // Stopped last, once nothing in the app is left to call it.
        backOffice.stop();
    }

    /** The user chose a country, then types the user name and password and taps "Log in". */
    private SignInActivity signIn(String username, String password) throws Exception {
        // The country comes first, before the activity is built.
        Start.chooseCountry("NL");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Runs the work the activity posted while starting, so the form's fields are ready before
        // they are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText(username);
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText(password);
        // performClick returns true only when a click listener ran, so this also checks that the
        // button is wired.
        assertTrue(signIn.findViewById(R.id.login_button).performClick());
        return signIn;
    }

    /**
     * Polls up to 50 times: each round sleeps 100 ms so background network work can progress, then
     * advances the paused main looper by 200 ms to run its callbacks. It returns silently on
     * timeout, so each caller asserts its condition afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void theRightPasswordGetsTheCustomersSession() throws Exception {
        signIn("anna", "anna-secret");

        // The login ends asynchronously; waiting keeps the assertions from running before the
        // session is set.
        await(() -> HorizonConfig.getInstance().isLoggedIn());
        assertTrue(HorizonConfig.getInstance().isLoggedIn());
        assertEquals("anna", HorizonConfig.getInstance().getSession().getUsername());
    }

    @Test
    public void aWrongPasswordShowsTheRefusalOnTheForm() throws Exception {
        SignInActivity signIn = signIn("anna", "wrong");

        // the form has no error view: the error comes as a toast, and the form, hidden while the
        // login ran, shows again with no other dialog
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Compared with the string resource, so the check follows whatever text the app's
        // resources give.
        assertEquals(signIn.getString(R.string.VM_LOGIN_MODAL_SIGN_IN_FORGOT_USERNAME_OR_PASSWORD), ShadowToast.getTextOfLatestToast());
        assertFalse(HorizonConfig.getInstance().isLoggedIn());
        // Runs the remaining queued work that shows the form again before its fragment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(signIn.getSupportFragmentManager().findFragmentById(R.id.frame_content).isHidden());
        assertNull(ShadowDialog.getLatestDialog());

        // the user corrects the password
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        // The same form and activity are reused, so a refused login leaves the screen usable for a
        // retry.
        assertTrue(signIn.findViewById(R.id.login_button).performClick());
        await(() -> HorizonConfig.getInstance().isLoggedIn());
        assertTrue(HorizonConfig.getInstance().isLoggedIn());
    }

    @Test
    public void forgotPasswordAndRegisterAskBeforeTheyOpenTheForgotAddressOutsideTheApp() throws Exception {
        // The country is set directly rather than through the chooser, since only the page's links
        // are under test.
        HorizonConfig.getInstance().setCountryCode("nl");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the phone has a browser
        Intent forgot = new Intent(Intent.ACTION_VIEW, Uri.parse(signIn.getString(R.string.SIGN_IN_FORGOT_URL)));
        // The component is invented; the filter below makes it resolve https viewing intents, so
        // the app finds a handler.
        ComponentName browser = new ComponentName("browser", "browser.View");
        shadowOf(signIn.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(signIn.getPackageManager()).addIntentFilterForActivity(browser, web);

        // Register shows in this (the VTR) configuration; both ask, and on yes the viewer opens the address
        for (int link : new int[] {R.id.forgotPassword, R.id.register_button_cl}) {
            assertEquals(View.VISIBLE, signIn.findViewById(link).getVisibility());
            assertTrue(signIn.findViewById(link).performClick());
            Dialog question = ShadowDialog.getLatestDialog();
            // The title is matched as literal text, so this relies on the English resources.
            assertEquals("Leaving the app", ((TextView) question.findViewById(R.id.alert_dialog_title)).getText().toString());
            assertTrue(question.findViewById(R.id.alert_dialog_positive).performClick());
            // getNextStartedActivity removes the intent it returns, so the next pass sees only its
            // own.
            Intent viewer = shadowOf(signIn).getNextStartedActivity();
            assertEquals(forgot.getAction(), viewer.getAction());
            assertEquals(forgot.getData(), viewer.getData());
        }
    }

    @Test
    public void theSystemsAddAccountOpensTheSignInPage() throws Exception {
        HorizonConfig.getInstance().setCountryCode("nl");
        // The arguments other than the account type are passed as null; the answer carries the
        // intent to start under KEY_INTENT.
        Bundle answer = IAuthenticator.Impl.get().getAbstractAccountAuthenticator().addAccount(null, "account", null, null, null);
        Intent intent = answer.getParcelable(AccountManager.KEY_INTENT);

        // A non-null resolution shows that the intent names an activity the package manager knows.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        // Starting the activity from that same intent checks that it builds the sign-in form.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(signIn.findViewById(R.id.login_button));
    }
}

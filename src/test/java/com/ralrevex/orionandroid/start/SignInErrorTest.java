package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signs in on SignInActivity against a back office that refuses the credentials. */
@RunWith(RobolectricTestRunner.class)
public class SignInErrorTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private final MockWebServer backOffice = new MockWebServer();

    @Before
    public void pointTheHostsAtTheBackOffice() throws Exception {
        backOffice.start();
        String url = backOffice.url("/").toString();
        for (String host : HOSTS) {
            System.setProperty(host, url.substring(0, url.length() - 1));
        }
    }

    @After
    public void stopTheApp() throws Exception {
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        GlobalContextExtKt.stopKoin();
        backOffice.shutdown();
    }

    @Test
    public void aRefusedSignInShowsTheErrorOnTheForm() throws Exception {
        backOffice.enqueue(new MockResponse().setResponseCode(401).setBody("[{\"code\":\"invalidCredentials\",\"reason\":\"unauthorized\"}]"));
        // the user chose a country before the sign-in page
        HorizonConfig.getInstance().setCountryCode("nl");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("user");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("wrong");
        assertTrue(signIn.findViewById(R.id.login_button).performClick());

        // the form has no error view: the error comes as a toast
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(backOffice.takeRequest(1, TimeUnit.SECONDS).getPath().contains("session"));
        assertEquals(signIn.getString(R.string.VM_LOGIN_MODAL_SIGN_IN_FORGOT_USERNAME_OR_PASSWORD), ShadowToast.getTextOfLatestToast());
    }
}

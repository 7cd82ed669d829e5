package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.BaseMenuFragment;
import com.ralrevex.orionandroid.ui.landing.generic.PageFragment;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signs in on SignInActivity and reaches the main screen, whose drawer lists the CQ pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private final MockWebServer backOffice = new MockWebServer();

    @Before
    public void pointTheHostsAtTheBackOffice() throws Exception {
        backOffice.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("POST".equals(request.getMethod()) && request.getPath().contains("/session")) {
                    return new MockResponse().setBody("{\"username\":\"anna\",\"oespToken\":\"t\",\"customer\":"
                            + "{\"householdId\":\"hh-anna\",\"stbType\":\"NONE\",\"status\":[]}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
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
    public void aSignInReachesTheMainScreensMenu() throws Exception {
        HorizonConfig.getInstance().setCountryCode("NL");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        assertTrue(signIn.findViewById(R.id.login_button).performClick());

        Intent main = null;
        for (int i = 0; i < 50 && main == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            main = shadowOf(signIn).getNextStartedActivity();
        }
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        BaseMenuFragment menu = mainActivity.getMenuFragment();
        for (int i = 0; i < 50 && !menu.isMenuLoaded(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        List<String> titles = new ArrayList<>();
        for (IMenuModel.IMenuItem item : menu.getMenuItems()) {
            titles.add(item.getTitle());
        }
        assertEquals(Arrays.asList("Home", "TV", "Movies & Series", "Best of web", "Saved"), titles);
        // the first page, home, opens
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PageFragment);
    }
}

package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralrevex.orionandroid.CustomApplication;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.ui.startup.LaunchActivity;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    @Before
    public void pointTheHostsHere() {
        for (String host : HOSTS) {
            System.setProperty(host, "http://localhost:1");
        }
    }

    /** The app started Koin for the whole JVM: the next tests start their own. */
    @After
    public void stopTheApp() throws Exception {
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        Start.stopTheAppsKoin();
    }

    @Test
    public void theLauncherStartReachesTheSignInPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CustomApplication);
        // the system's media router, which Robolectric clears after each test, as androidx's process-wide one expects it
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();

        // the outage check answers on its own thread, then the splash waits a second
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(signIn.findViewById(R.id.login_button));
    }
}

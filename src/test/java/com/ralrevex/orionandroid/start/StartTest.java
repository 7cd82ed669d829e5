package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralrevex.orionandroid.CustomApplication;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.ui.startup.LaunchActivity;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.ui.startup.VersionManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    @Test
    public void leavingTheSplashWithinItsSecondStartsNothingUntilItShowsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        // a returning user: the installed version has started before, so the splash keeps its second
        new VersionManagerImpl().updateAppVersion();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        // the outage check answers on its own thread, and the splash's second begins
        Field field = LaunchActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(splash.get());
        for (int i = 0; i < 50 && !handler.hasMessages(0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(handler.hasMessages(0));

        // the user leaves within that second: nothing starts while the splash is away
        splash.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // back on the splash, the start goes on
        splash.resume();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }
}

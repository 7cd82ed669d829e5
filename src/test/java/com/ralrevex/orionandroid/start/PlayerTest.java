package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import backoffice.BackOffice;

import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.ContentProvider;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.XCoreServicesKt;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.activity.PlayerActivity;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The player screen as a signed-in user opens it (a title card's "Watch" ends in PlayerNavigator),
 * against the local back office (stubs/backoffice) on its sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private BackOffice backOffice;
    private final Map<String, Object> servicesOfTheStart = new HashMap<>();

    @Before
    public void signIn() throws Exception {
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        servicesOfTheStart.putAll(appServices());
        // Android creates the manifest's content provider (the app's database) before the start
        Application app = RuntimeEnvironment.getApplication();
        // the system's media router, which Robolectric clears after each test, as androidx's process-wide one
        // (made by an earlier test's main screen) expects it
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        Robolectric.setupContentProvider(ContentProvider.class, app.getPackageName());
        XCoreServicesKt.registerXCoreProcessors(XCoreHelper.get().getContentProvider());
        HorizonConfig.getInstance().setCountryCode("nl");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        signIn.findViewById(R.id.login_button).performClick();
        await(() -> HorizonConfig.getInstance().isLoggedIn());
    }

    @After
    public void stopTheApp() {
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        GlobalContextExtKt.stopKoin();
        backOffice.stop();
        // the processors that store into this test's database don't outlive it
        appServices().clear();
        appServices().putAll(servicesOfTheStart);
    }

    private static Map<String, Object> appServices() {
        return ReflectionHelpers.getField(XCoreHelper.get(), "mAppServices");
    }

    /** The main looper runs (and its clock moves, which ExoPlayer's own thread waits on) until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void aClearTitlePlaysWithItsControlsAndBackClosesThePlayer() throws Exception {
        Activity titleCard = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerNavigator.startPlayback(titleCard, PlayerParams.builder().setType(4).setId("mi-harbour")
                .setAssetType(HorizonConfig.getInstance().getVideoAssetType()).build());
        Intent started = shadowOf(titleCard).getNextStartedActivityForResult().intent;
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        View playPause = player.findViewById(R.id.player_controls_play_pause);

        await(() -> player.getString(R.string.ACCESSIBILITY_PAUSE).contentEquals(playPause.getContentDescription()));

        assertEquals(player.getString(R.string.ACCESSIBILITY_PAUSE), playPause.getContentDescription());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_controls_bar).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.player_error).getVisibility());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}

package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;

import backoffice.BackOffice;

import by.istin.android.xcore.XCoreHelper;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.ralrevex.horizon.ui.action.AbstractActionAdapter;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.companion.ICompanionDeviceController;
import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.ChromeCastCafControllerService;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Casts a playing title to the Cast stand-in's receiver, against the local back office
 * (stubs/backoffice) on its sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class CastingTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private BackOffice backOffice;
    private final Map<String, Object> servicesOfTheStart = new HashMap<>();
    private final List<ActivityController<TitleCardActivity>> cards = new ArrayList<>();

    @Before
    public void pointTheHostsAtTheBackOffice() throws Exception {
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        servicesOfTheStart.putAll(appServices());
        // the system's media router, which Robolectric clears after each test while androidx keeps its own (MainScreenTest)
        RuntimeEnvironment.getApplication().getSystemService(Context.MEDIA_ROUTER_SERVICE);
        // Android creates the manifest's content provider (the app's database) before the start
        Start.createTheAppsDatabase(RuntimeEnvironment.getApplication());
        Start.bindTheMqttService(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopTheApp() throws Exception {
        // the user stops casting: the receiver's session ends and the route is the phone's again, as a
        // later test finds it
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().endCurrentSession(true);
        MediaRouter.getInstance(RuntimeEnvironment.getApplication()).unselect(MediaRouter.UNSELECT_REASON_STOPPED);
        shadowOf(Looper.getMainLooper()).idle();
        // the system ends the title cards, and their loads with them: none posts into a later test
        cards.forEach(card -> card.pause().stop().destroy());
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        Start.stopTheAppsKoin();
        // the chosen country's settings (CQ5) are the process's: later tests start without them
        HorizonConfig.getInstance().clearCQ5Cache();
        backOffice.stop();
        // the processors that store into this test's database don't outlive it
        appServices().clear();
        appServices().putAll(servicesOfTheStart);
    }

    private static Map<String, Object> appServices() {
        return ReflectionHelpers.getField(XCoreHelper.get(), "mAppServices");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** Signs anna in from a first start and connects the app to the cast controller service that it binds. */
    private void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Start.chooseCountry("NL");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        assertTrue(signIn.findViewById(R.id.login_button).performClick());
        await(() -> HorizonConfig.getInstance().isLoggedIn());

        // the system connects the app to the cast controller service that it binds
        Intent service = new Intent(app, ChromeCastCafControllerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName(app, ChromeCastCafControllerService.class),
                Robolectric.setupService(ChromeCastCafControllerService.class).onBind(service));
    }

    /** The route chooser offers the receivers of the app's cast selector; the user picks one. */
    private static MediaRouter.RouteInfo pickTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        MediaRouteSelector selector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(
                CastContext.getSharedInstance(app).getCastOptions().getReceiverApplicationId())).build();
        MediaRouter.RouteInfo receiver = null;
        for (MediaRouter.RouteInfo route : MediaRouter.getInstance(app).getRoutes()) {
            if (route.matchesSelector(selector)) {
                receiver = route;
            }
        }
        assertNotNull(receiver);
        receiver.select();
        return receiver;
    }

    @Test
    public void choosingTheReceiverWhileATitlePlaysConnectsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn();

        // the player hands its title to the companion device (PlayerPresenterImpl.watchOnTv);
        // with none connected yet, the title waits for one
        ICompanionDeviceController companion = ICompanionDeviceController.Impl.get();
        companion.watchOnTv(CompanionPlayerParams.builder().setPlaybackType(4).setMediaItemId("mi-harbour")
                .setStartPosition(60_000L).setPrePadding(0).build());
        MediaRouter.RouteInfo receiver = pickTheReceiver();

        // the framework's session starts with the receiver, the app hands it the title and the
        // companion device is connected
        await(() -> companion.isConnected());
        CastSession session = CastContext.getSharedInstance(app).getSessionManager().getCurrentCastSession();
        assertNotNull(session);
        assertTrue(session.isConnected());
        assertEquals(receiver.getName(), session.getCastDevice().getFriendlyName());
        assertEquals(receiver.getName(), companion.getConnectedDevice().getDeviceName());

        // the receiver's media client holds the title's stream
        await(() -> session.getRemoteMediaClient().getMediaInfo() != null);
        assertEquals("mi-harbour", session.getRemoteMediaClient().getMediaInfo().getContentId());
    }

    @Test
    public void watchOnTvWithTheReceiverPickedCastsEachTitleWithNoErrorAndATitleThatCantBeCastIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn();
        ICompanionDeviceController companion = ICompanionDeviceController.Impl.get();
        pickTheReceiver();
        await(() -> companion.isConnected());
        assertTrue(companion.isConnected());

        // each title's card knows that its provider's titles can be cast, and its Watch on TV casts it:
        // the receiver plays it and no error is shown
        CastSession session = CastContext.getSharedInstance(app).getSessionManager().getCurrentCastSession();
        for (String title : new String[]{"mi-harbour", "mi-robots-1"}) {
            TitleCardActivity card = openTheCard(title);
            RecyclerView actions = card.findViewById(R.id.action_buttons_view);
            int[] watchOnTv = {-1};
            await(() -> {
                for (int i = 0; actions.getAdapter() != null && i < actions.getAdapter().getItemCount(); i++) {
                    if ("Watch on TV".contentEquals(((AbstractActionAdapter) actions.getAdapter()).getItem(i).getTextLabel())) {
                        watchOnTv[0] = i;
                    }
                }
                return watchOnTv[0] >= 0;
            });
            assertFalse(texts(card.getWindow().getDecorView()).contains(card.getString(R.string.CHROMECAST_NOT_ALLOWED_VIDEO)));
            assertTrue(actions.getChildAt(watchOnTv[0]).performClick());
            await(() -> companion.isPlaying() && session.getRemoteMediaClient().getMediaInfo() != null
                    && title.equals(session.getRemoteMediaClient().getMediaInfo().getContentId()));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(title, session.getRemoteMediaClient().getMediaInfo().getContentId());
            assertTrue(companion.isPlaying());
        }

        // a title whose provider doesn't offer casting says so on its card
        TitleCardActivity refused = openTheCard("mi-forest-1");
        String refusal = refused.getString(R.string.CHROMECAST_NOT_ALLOWED_VIDEO);
        await(() -> texts(refused.getWindow().getDecorView()).contains(refusal));
        assertTrue(texts(refused.getWindow().getDecorView()).contains(refusal));
    }

    private TitleCardActivity openTheCard(String mediaItem) {
        Application app = RuntimeEnvironment.getApplication();
        TitleCardActivity.start(app, TitleCardArguments.builder().setMediaItemId(mediaItem).build());
        cards.add(Robolectric.buildActivity(TitleCardActivity.class, shadowOf(app).getNextStartedActivity()).setup());
        return cards.get(cards.size() - 1).get();
    }

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}

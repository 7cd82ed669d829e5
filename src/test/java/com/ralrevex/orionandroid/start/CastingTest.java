package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;

import backoffice.BackOffice;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.XCoreHelper;

import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.ralrevex.horizon.ui.companion.ICompanionDeviceListener;
import com.ralrevex.horizon.ui.companion.ICompanionDeviceView;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.companion.ICompanionDeviceController;
import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.ChromeCastCafControllerService;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.activity.CompanionActivity;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
    private ActivityController<MainActivity> mainScreen;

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
        // the user leaves the title cards (so the disconnect below reloads none of them into a later test) and the
        // main screen (whose cast button would take the Cast framework over to this test's app in a later test), then
        // stops casting: the receiver's session ends and the route is the phone's again, as a later test finds it
        cards.forEach(card -> card.pause().stop().destroy());
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
        }
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().endCurrentSession(true);
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * Signs anna in from a first start, where she picks the Netherlands (whose settings offer casting), connects the
     * app to the cast controller service that it binds, and gives the main screen that the sign-in opens.
     */
    private Intent signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as MainScreenTest's host: the download engine's bound service, whose name Android gives its connection
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VirtuosoClientHTTPService.class), null);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog countries = ((DialogFragment) signIn.getSupportFragmentManager().getFragments().get(1)).getDialog();
        assertTrue(((ViewGroup) countries.findViewById(R.id.country_list)).getChildAt(0).performClick());
        assertTrue(countries.findViewById(R.id.agree).performClick());
        await(() -> !countries.isShowing());
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        assertTrue(signIn.findViewById(R.id.login_button).performClick());
        Intent[] main = new Intent[1];
        await(() -> (main[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        // the sign-in loads the providers (CacheHelper.preloadData) as it opens the main screen: a title's card tells
        // from its provider's stored row whether the title can be cast, and a card read before the row is stored says
        // that it can't (stored within 0.1 s of the sign-in, read 0.1-0.4 s after it here: under load the card came first)
        BooleanSupplier providersStored = () -> ContentProvider.core().table(Provider.TABLE)
                .where(Provider.REAL_ID + " = ?").whereArgs("prov-studio").count() > 0;
        await(providersStored);
        assertTrue(providersStored.getAsBoolean());

        // the system connects the app to the cast controller service that it binds
        Intent service = new Intent(app, ChromeCastCafControllerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName(app, ChromeCastCafControllerService.class),
                Robolectric.setupService(ChromeCastCafControllerService.class).onBind(service));
        return main[0];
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
            watchOnTv(title);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(title, session.getRemoteMediaClient().getMediaInfo().getContentId());
            assertTrue(companion.isPlaying());
        }

        // a title whose provider doesn't offer casting says so on its card
        TitleCardActivity refused = openTheCard("mi-forest-1");
        String refusal = refused.getString(R.string.CHROMECAST_NOT_ALLOWED_VIDEO);
        await(() -> texts(refused.getWindow().getDecorView()).contains(refusal));
        assertTrue(texts(refused.getWindow().getDecorView()).contains(refusal));
    }

    @Test
    public void whileCastingTheMiniBarLeavesTheHomeListRoomAndAfterEitherDisconnectTheCastButtonOffersTheReceiverAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent home = signIn();
        ICompanionDeviceController companion = ICompanionDeviceController.Impl.get();
        pickTheReceiver();
        await(() -> companion.isConnected());
        watchOnTv("mi-harbour");

        // the user leaves the card for the main screen: a bar under the home list shows the title and its controls
        cards.remove(0).pause().stop().destroy();
        mainScreen = Robolectric.buildActivity(MainActivity.class, home).setup();
        MainActivity main = mainScreen.get();
        View bar = main.findViewById(R.id.mini_companion);
        RecyclerView lanes = main.findViewById(R.id.content).findViewById(android.R.id.list);
        // the bar's title comes with the title's details, which the cast controller loads from the back office
        await(() -> texts(bar).startsWith("The Quiet Harbour\nLiving room TV\n"));
        assertTrue(texts(bar).startsWith("The Quiet Harbour\nLiving room TV\n"));
        assertTrue(bar.findViewById(R.id.view_mini_companion_device_player_play).getHeight() > 0);
        assertTrue(lanes.getHeight() > bar.getHeight());
        // the home list's lanes come to it and are laid out
        await(() -> lanes.getAdapter().getItemCount() > 0 && lanes.getChildCount() > 0);
        // the user taps the first tile, which opens its card
        assertTrue(((ViewGroup) lanes.getChildAt(0).findViewById(android.R.id.list)).getChildAt(0).performClick());
        assertEquals(TitleCardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the bar's Disconnect asks whether to go on watching here: No disconnects
        RecyclerView barActions = bar.findViewById(R.id.actions_compact_buttons);
        for (int i = 0; i < barActions.getChildCount(); i++) {
            if (texts(barActions.getChildAt(i)).startsWith("Disconnect")) {
                assertTrue(barActions.getChildAt(i).performClick());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to continue watching here after you disconnect?",
                ((TextView) question.findViewById(R.id.alert_dialog_message)).getText().toString());
        assertTrue(question.findViewById(R.id.alert_dialog_negative).performClick());
        await(() -> !companion.isConnected());

        // the cast button lists the receiver again; the user picks it and a second title's Watch on TV plays there
        Dialog chooser = tapTheCastButton(main);
        assertTrue(chooser instanceof MediaRouteChooserDialog);
        ListView receivers = chooser.findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        assertEquals(1, receivers.getCount());
        assertTrue(texts(receivers).startsWith("Living room TV\n"));
        assertTrue(receivers.performItemClick(receivers.getChildAt(0), 0, 0));
        await(() -> companion.isConnected());
        watchOnTv("mi-robots-1");

        // the user leaves the card and disconnects in the cast button's dialog: the button lists the receiver again
        cards.remove(0).pause().stop().destroy();
        assertTrue(tapTheCastButton(main).findViewById(R.id.chromecast_dialog_disconnect_button).performClick());
        await(() -> !companion.isConnected());
        assertTrue(tapTheCastButton(main) instanceof MediaRouteChooserDialog);
    }

    /** Opens the title's card, whose Watch on TV casts it (its provider's titles can be cast); the receiver plays it. */
    @Test
    @SuppressWarnings("unchecked")
    public void thePowerButtonTappedBeforeTheDevicesDetailsArriveSendsThePowerKey() {
        // the companion screen as it opens, before the controller hands it the connected device's details
        CompanionActivity companion = Robolectric.buildActivity(CompanionActivity.class).create().get();
        List<String> reported = new ArrayList<>();
        ((ICompanionDeviceView<ICompanionDeviceListener>) companion.findViewById(R.id.view_companion_device)).setEventListener(
                (ICompanionDeviceListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ICompanionDeviceListener.class},
                        (proxy, method, args) -> {
                            reported.add(method.getName() + Arrays.toString(args));
                            return null;
                        }));
        assertTrue(companion.findViewById(R.id.view_companion_device_power_toggle).performClick());
        assertEquals(List.of("onRemoteAction[8]"), reported);
    }

    private void watchOnTv(String title) throws InterruptedException {
        TitleCardActivity card = openTheCard(title);
        RecyclerView actions = card.findViewById(R.id.action_buttons_view);
        // the action list shows the Watch on TV button (its adapter may hold the action before the list lays it out)
        View[] watchOnTv = new View[1];
        await(() -> {
            for (int i = 0; i < actions.getChildCount(); i++) {
                if (texts(actions.getChildAt(i)).startsWith("Watch on TV\n")) {
                    watchOnTv[0] = actions.getChildAt(i);
                }
            }
            return watchOnTv[0] != null;
        });
        assertFalse(texts(card.getWindow().getDecorView()).contains(card.getString(R.string.CHROMECAST_NOT_ALLOWED_VIDEO)));
        assertTrue(watchOnTv[0].performClick());
        CastSession session = CastContext.getSharedInstance(card).getSessionManager().getCurrentCastSession();
        await(() -> ICompanionDeviceController.Impl.get().isPlaying() && session.getRemoteMediaClient().getMediaInfo() != null
                && title.equals(session.getRemoteMediaClient().getMediaInfo().getContentId()));
    }

    /** Taps the toolbar's cast button, which opens the route chooser, or the controller of the route chosen. */
    private static Dialog tapTheCastButton(MainActivity main) {
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.media_route_menu_item).getActionView().performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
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

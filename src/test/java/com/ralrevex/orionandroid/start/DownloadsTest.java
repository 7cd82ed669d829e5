/*
 * Drives the app end to end under Robolectric against a local back office started for each test,
 * with every host property pointed at it. Each test first runs downloadFromItsCard, which fakes a
 * device (mounted storage with room, the download engine's services run and wired to binds), signs
 * in, opens the main screen and taps Download on a title card until the asset is DOWNLOADED. The
 * tests then poll with await, which sleeps on the test thread and advances the main looper's clock
 * in turn, so both background and main-thread work move on. Fields carry the application, main
 * screen, title card and the Download button from that setup into the tests. Teardown pauses the
 * main screen, clears the properties, stops Koin and the back office, then destroys every service
 * it ran.
 */
package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import backoffice.BackOffice;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.ralrevex.horizon.ui.action.AbstractActionAdapter;
import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.offline.ExpirationParams;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.offline.OfflineQueueState;
import com.ralrevex.orionandroid.ui.activity.BaseMenuFragment;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.PlayerActivity;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.myvideos.offline.OfflineFragment;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.xcore.gson.cq.CQUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Offline viewing from the start, against the local back office (stubs/backoffice) on its sample data:
 * a signed-in user downloads the offline-entitled title from its title card, finds it in Downloads, plays
 * it without a network through the download engine's local proxy, and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * System property names that setup sets to the back office's base and teardown clears, so one
     * test's hosts do not reach the next.
     */
    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private BackOffice backOffice;
    /**
     * Every service controller built by run, kept so teardown can destroy them.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    /**
     * Null until downloadFromItsCard builds the main screen; teardown pauses it only when it was
     * built.
     */
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void pointTheHostsAtTheBackOffice() throws Exception {
        // Serves the sample data directory; base() gives the address each host property is set to.
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
    }

    @After
    public void stopTheApp() throws Exception {
        // the downloads screen leaves the engine's updates as it pauses
        if (mainScreen != null) {
            mainScreen.pause();
        }
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        // Koin is stopped before the back office, so the app's modules do not carry into the next
        // test.
        Start.stopTheAppsKoin();
        backOffice.stop();
        // Services are destroyed last, once the back office is already down.
        services.forEach(ServiceController::destroy);
    }

    /**
     * Up to 1000 rounds, each sleeping 20 ms of wall time and then idling the main looper for 50
     * ms of its clock: at most about 20 s real and 50 s looper time. It returns quietly on
     * timeout, which is why callers assert the condition again afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Android runs the services that the app starts and binds; Robolectric only the ones it is told of. */
    private IBinder run(Application app, Class<? extends Service> service) {
        Intent intent = new Intent(app, service);
        // The service is created and given a start command (flags 0, start id 1) before any bind,
        // as Android does for a bound service it starts.
        services.add(Robolectric.buildService(service, intent).create().startCommand(0, 1));
        // The binder the service returns for this intent; callers hand it to the shadow
        // application so that binds get this running service.
        return services.get(services.size() - 1).get().onBind(intent);
    }

    /** The first visible view that shows the text, or null. */
    private static View withText(View view, String text) {
        // An invisible view hides its whole subtree, so text under a hidden parent never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the shown CharSequence itself, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order; for a view that is not a group the loop never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static IQueuedAsset download(String id) {
        // Null while the engine holds no asset with that id, which is how the delete step knows it
        // is gone.
        return IOfflineManager.Impl.get().getAssetProvider().getAssetByAssetId(id);
    }

    private Application app;
    private MainActivity main;
    private TitleCardActivity card;
    /**
     * The title card's Download action view; after the download it reads Downloaded, and a second
     * tap plays the local copy.
     */
    private View button;

    /** A first start, anna signs in and downloads the offline-entitled title from its title card. */
    private void downloadFromItsCard() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the system's media router, which Robolectric clears after each test, as androidx's process-wide one
        // (made by an earlier test's main screen) expects it
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        // The database and the message broker's service come up first, as on a real start, before
        // any screen opens.
        Start.createTheAppsDatabase(app);
        Start.bindTheMqttService(app);
        // a device: its storage mounted with room, and the engine's services run when bound
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the same stats for the external files directory and each of its ancestors up
        // to the root (1,000,000 blocks, 900,000 free and 900,000 available), so whichever of
        // these paths the engine queries reports room.
        for (File dir = app.getExternalFilesDir(null); dir != null; dir = dir.getParentFile()) {
            ShadowStatFs.registerStats(dir, 1000000, 900000, 900000);
        }
        Intent engine = new Intent(app, VirtuosoService.class).setAction(Common.START_VIRTUOSO_SERVICE);
        // Binds with this exact intent get the running engine's binder, since Robolectric would
        // otherwise connect no service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(engine, engine.getComponent(), run(app, VirtuosoService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VirtuosoClientHTTPService.class),
                run(app, VirtuosoClientHTTPService.class));
        // a first start: the Netherlands, then anna signs in
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Runs the posted work so the country dialog is added before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The country dialog is taken as the second fragment; the first row of its list is picked,
        // then agree closes it.
        DialogFragment countries = (DialogFragment) signIn.getSupportFragmentManager().getFragments().get(1);
        ((ViewGroup) countries.getDialog().findViewById(R.id.country_list)).getChildAt(0).performClick();
        countries.getDialog().findViewById(R.id.agree).performClick();
        await(() -> !countries.isAdded());
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        signIn.findViewById(R.id.login_button).performClick();
        // A one-slot array because the lambda cannot assign a local; getNextStartedActivity also
        // takes the intent off the queue.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        mainScreen = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        main = mainScreen.get();

        // the title card of the offline-entitled title: Download
        card = Robolectric.buildActivity(TitleCardActivity.class, new Intent()
                .putExtra("TITLE_CARD_ARGUMENTS", TitleCardArguments.builder().setMediaItemId("mi-harbour").build())).setup().get();
        RecyclerView actions = card.findViewById(R.id.action_buttons_view);
        // The actions fill in asynchronously; position is -1 until Download is among them.
        await(() -> position(actions, TitleCardActionsBuilder.TitleCardAction.ACTION_DOWNLOAD) >= 0);
        int downloadAction = position(actions, TitleCardActionsBuilder.TitleCardAction.ACTION_DOWNLOAD);
        // the user scrolls the actions to Download and taps it
        actions.scrollToPosition(downloadAction);
        shadowOf(Looper.getMainLooper()).idle();
        button = actions.findViewHolderForAdapterPosition(downloadAction).itemView;
        assertEquals(card.getString(R.string.ACTION_MENU_DOWNLOAD), button.getContentDescription());
        assertTrue(button.performClick());
        // The null check comes first because the asset does not exist until the engine queues it.
        await(() -> download("mi-harbour") != null && download("mi-harbour").getState() == OfflineQueueState.DOWNLOADED);
        assertEquals(OfflineQueueState.DOWNLOADED, download("mi-harbour").getState());
        await(() -> card.getString(R.string.ACTION_MENU_DOWNLOADED).contentEquals(button.getContentDescription()));
        assertEquals(card.getString(R.string.ACTION_MENU_DOWNLOADED), button.getContentDescription());
    }

    @Test
    public void aTitleDownloadedFromItsCardIsListedPlayedOfflineAndDeleted() throws Exception {
        downloadFromItsCard();
        // Finishing the card leaves the main screen as the one the rest of the test works on.
        card.finish();

        // the drawer's Saved, its Downloads tab: the title
        BaseMenuFragment menu = main.getMenuFragment();
        await(menu::isMenuLoaded);
        for (IMenuModel.IMenuItem item : menu.getMenuItems()) {
            // Every menu item whose page has a downloads layout is selected; the loop does not
            // stop at the first.
            if (CQUtil.findLayoutAtPage(item.getPage(), "downloads") != null) {
                menu.selectItem(item, CQUtil.findLayoutAtPage(item.getPage(), "downloads"), null);
            }
        }
        OfflineFragment[] downloads = new OfflineFragment[1];
        // The fragment may sit in a child manager, hence find; its rows appear only once the list
        // is filled.
        await(() -> (downloads[0] = find(main.getSupportFragmentManager(), OfflineFragment.class)) != null
                && ((RecyclerView) downloads[0].requireView()).getChildCount() > 0);
        RecyclerView list = (RecyclerView) downloads[0].requireView();
        assertEquals(1, list.getChildCount());
        assertNotNull(withText(list, "The Quiet Harbour"));

        // without a network, the row plays the local copy
        backOffice.stop();
        // With the back office stopped and no active network, the player can only play through the
        // engine's local proxy.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.getChildAt(0).performClick();
        // peek leaves the intent queued so the next line can take it.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        View playPause = player.findViewById(R.id.player_controls_play_pause);
        await(() -> player.getString(R.string.ACCESSIBILITY_PAUSE).contentEquals(playPause.getContentDescription()));
        assertEquals(player.getString(R.string.ACCESSIBILITY_PAUSE), playPause.getContentDescription());
        // Playing is judged by the control offering Pause while no error view shows.
        assertEquals(View.GONE, player.findViewById(R.id.player_error).getVisibility());
        player.finish();

        // its row's delete removes it
        assertTrue(withText(list.getChildAt(0), main.getString(R.string.BUTTON_DELETE)).performClick());
        await(() -> download("mi-harbour") == null);
        assertNull(download("mi-harbour"));
        // Both the engine and the list must drop the asset.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aDownloadThatExpiresWhileItPlaysClosesThePlayer() throws Exception {
        downloadFromItsCard();
        // the card's Downloaded plays the local copy
        assertTrue(button.performClick());
        Intent[] play = new Intent[1];
        // The card's button now reads Downloaded, and its tap starts the player with the card as
        // caller.
        await(() -> (play[0] = shadowOf(card).getNextStartedActivity()) != null);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play[0]).setup().get();
        View playPause = player.findViewById(R.id.player_controls_play_pause);
        await(() -> player.getString(R.string.ACCESSIBILITY_PAUSE).contentEquals(playPause.getContentDescription()));

        // its offline entitlement now ends with the download, and the engine's expiry alarm goes off
        IOfflineManager.Impl.get().getAssetProvider().updateExpirationParams("mi-harbour", new ExpirationParams(0, -1, 0));
        // The broadcast names the receiver's component and builds its action from the app's
        // authority, so that receiver handles it as the engine's expiry alarm.
        app.sendBroadcast(new Intent(CommonUtil.getAuthority(app) + ".virtuoso.intent.action.ACTION_PROCESS_EXPIRY")
                .setComponent(new ComponentName(app, VirtuosoService.ServiceMessageReceiver.class)));
        await(player::isFinishing);

        // The asset stays in the engine, now EXPIRED, rather than being removed.
        assertEquals(OfflineQueueState.EXPIRED, download("mi-harbour").getState());
        assertTrue(player.isFinishing());
    }

    /** The adapter position of a title card action, or -1. */
    private static int position(RecyclerView actions, int action) {
        // Before the adapter is set it is null; the loop then does not run and -1 is returned.
        AbstractActionAdapter adapter = (AbstractActionAdapter) actions.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getTitleCardAction() == action) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first search through the fragments and, for each added one, its child fragment
     * manager; the first fragment of the type wins, or null.
     */
    private static <T> T find(androidx.fragment.app.FragmentManager fragments, Class<T> type) {
        for (androidx.fragment.app.Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}

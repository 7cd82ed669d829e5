/*
 * Drives the app end to end under Robolectric against a local back-office stub. The path runs from
 * the country choice and sign-in, through the main menu's web page and a video tile that launches
 * the player, to the show-all button; a second test checks a playlist card's presenter on its own.
 * Setup starts the stub from the sample directory and sets each host property to its base address.
 * Teardown clears those properties, stops the app's dependency container and the stub, and
 * releases the shared component configuration so that nothing carries into the next test. The
 * end-to-end test waits only through await, which polls a condition while it advances the main
 * looper and lays out the decor view again.
 */
package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import backoffice.BackOffice;

import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;

import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.m4w.core.models.TitleCardModel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.player.presentation.activity.M4WPlayerActivity;
import com.ralrevex.m4w.titlecard.presentation.presenter.PlaylistTitleCardPresenter;
import com.ralrevex.m4w.ui.ComponentConfig;
import com.ralrevex.m4w.ui.M4WBaseUIFragment;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.settings.pin.ParentalPinVerificationFragment;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The Best of Web page of a signed-in user against the local back office's web feed
 * (stubs/backoffice, m4w): its videos line, "show all" to the web feed section, and a video that
 * plays.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFeedTest {

    /**
     * Property names that setup sets to the stub's base address and teardown clears; both loops
     * read this one list, so a name added here is both set and cleared.
     */
    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    /**
     * Started anew in setup and stopped in teardown, so each test gets its own stub.
     */
    private BackOffice backOffice;

    @Before
    public void pointTheHostsAtTheBackOffice() throws Exception {
        // No fixed port is given here, so the address is read back through base() and never
        // written out in the test.
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        // as MainScreenTest's host: the system's media router, which Robolectric clears after each test, is made again
        RuntimeEnvironment.getApplication().getSystemService(Context.MEDIA_ROUTER_SERVICE);
    }

    @After
    public void stopTheApp() throws Exception {
        // The properties are cleared before the stop calls, so the next test starts without a
        // leftover address even if a stop call throws.
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        Start.stopTheAppsKoin();
        backOffice.stop();
        // nor does the web feed's configuration outlive the test
        ComponentConfig.getInstance().release();
    }

    /**
     * Decor view of the main screen, set once that screen is up; while it is null, await only runs
     * the looper and skips layout.
     */
    private View window;

    /** The main looper runs, and the window is laid out as a device's next frame would, until done. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 50 rounds, each sleeping 100 ms of real time and advancing the looper's clock
        // 500 ms, so a condition that stays false gives up after about 5 s real and 25 s
        // simulated; await then returns without failing, and the caller's assertions report it.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            // The real sleep gives work on other threads time to progress before the looper runs
            // what they posted.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (window != null) {
                // Measuring at the window's own width and height with EXACTLY specs, then laying
                // out at the origin, keeps its size and makes lists bind rows for fresh data,
                // which shown() can then find.
                window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
                window.layout(0, 0, window.getWidth(), window.getHeight());
            }
        }
    }

    /** The first shown view under root with that text, or null. */
    private static View shown(View root, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree, so text inside a hidden
        // parent is not reported.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, so styled or spannable text matches by
        // its characters alone.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Children are searched depth first in index order, so when the text appears twice the
        // first one in that order is returned; for a view that is not a group the loop does not
        // run.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theBestOfWebVideosLineShowsAllInTheWebFeedAndPlaysAVideo() throws Exception {
        // a fresh start: no web feed section has set its configuration yet
        ComponentConfig.getInstance().release();
        // Steps of the app's start, called directly because the test builds the activities itself.
        Start.createTheAppsDatabase(RuntimeEnvironment.getApplication());
        Start.bindTheMqttService(RuntimeEnvironment.getApplication());
        // as MainScreenTest's host: the download engine's proxy binding is told its component, as Android does
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VirtuosoClientHTTPService.class), null);
        // setup() takes the sign-in screen through create, start and resume; idling the looper
        // afterwards lets it show its country dialog.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // a first start: the country (the Netherlands, the first) brings its settings, the web feed's among them
        Dialog countries = ((DialogFragment) signIn.getSupportFragmentManager().getFragments().get(1)).getDialog();
        ((ViewGroup) countries.findViewById(R.id.country_list)).getChildAt(0).performClick();
        countries.findViewById(R.id.agree).performClick();
        // Credentials are entered only after the config's m4w part is non-null.
        await(() -> HorizonConfig.getInstance().getCq5().getM4w() != null);
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("ben");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("ben-secret");
        signIn.findViewById(R.id.login_button).performClick();
        // A one-element array lets the lambda store the intent it polled, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the test keeps the one found in
        // the successful round and does not ask again.
        await(() -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        // The main screen is built from the exact intent that sign-in started, extras included.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        await(main.getMenuFragment()::isMenuLoaded);
        View content = main.findViewById(R.id.content);
        // From here on, await also lays out this window.
        window = main.getWindow().getDecorView();

        // Every menu item of type m4web is selected in turn; with a single such item, this opens
        // the web page.
        for (IMenuModel.IMenuItem item : main.getMenuFragment().getMenuItems()) {
            if ("m4web".equals(item.getType())) {
                main.getMenuFragment().selectItem(item, null, null);
            }
        }
        // the page's line lists the web feed's trending videos
        await(() -> shown(content, "Seals at low tide") != null);
        assertNotNull(shown(content, "Trending"));
        assertNotNull(shown(content, "Seals at low tide"));

        View tile = shown(content, "Seals at low tide");
        // The title text sits inside the tile, so the walk climbs through the parents until it
        // reaches one that has a click listener.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        // The click starts the player through an intent, so the test reads that intent from the
        // main screen's shadow.
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(M4WPlayerActivity.class.getName(), player.getComponent().getClassName());
        // the web feed player opens (the section was never opened), asks ben's parental PIN for the video, and goes
        ActivityController<M4WPlayerActivity> playerScreen = Robolectric.buildActivity(M4WPlayerActivity.class, player).setup();
        // The PIN fragment is looked up by its class's simple name used as a tag; finding it shows
        // the player got as far as asking for the PIN.
        await(() -> playerScreen.get().getSupportFragmentManager().findFragmentByTag(ParentalPinVerificationFragment.class.getSimpleName()) != null);
        assertFalse(playerScreen.get().isFinishing());
        // The player is taken fully down before the main screen is used again.
        playerScreen.pause().stop().destroy();

        main.findViewById(R.id.show_all_button).performClick();
        // The test waits on both the title and the fragment type, because the title is already
        // shown in the line before the click and would end the wait at once on its own.
        await(() -> shown(content, "Seals at low tide") != null
                && main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof M4WBaseUIFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof M4WBaseUIFragment);
        assertNotNull(shown(content, "Seals at low tide"));
    }

    @Test
    public void aVideoOnAPlaylistsCardPlaysOnThroughThatPlaylistsVideos() {
        Bundle[] played = new Bundle[1];
        // A dynamic proxy keeps the second argument of replaceScreen as the bundle that was played
        // and answers every other call with null.
        IRouter router = (IRouter) Proxy.newProxyInstance(IRouter.class.getClassLoader(), new Class<?>[]{IRouter.class},
                (proxy, method, args) -> "replaceScreen".equals(method.getName()) ? played[0] = (Bundle) args[1] : null);
        // Favorites play no part here; every call returns null.
        IFavoritesManager favorites = (IFavoritesManager) Proxy.newProxyInstance(IFavoritesManager.class.getClassLoader(),
                new Class<?>[]{IFavoritesManager.class}, (proxy, method, args) -> null);
        PlaylistTitleCardPresenter presenter = new PlaylistTitleCardPresenter(router, favorites);
        // The presenter must be loaded with the card first, because the path that is checked comes
        // from the card's id and not from the video.
        presenter.loadChannel(new TitleCardModel("pl-seasons", "Four seasons", "", "", "PLAYLIST", 0));

        // An empty video is enough for this test.
        presenter.onVideoClick(new Video());

        // The path is built from the card: "playlists/" + "pl-seasons" + "/videos".
        assertEquals("playlists/pl-seasons/videos", BundleUtil.extractPlayerModel(played[0]).getPath());
    }
}

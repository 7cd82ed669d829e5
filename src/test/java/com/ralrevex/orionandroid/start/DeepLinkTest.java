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
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import backoffice.BackOffice;

import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;

import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.model.cq.Page;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.landing.generic.PageFragment;
import com.ralrevex.orionandroid.ui.startup.LaunchActivity;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;
import com.ralrevex.orionandroid.viewmodel.menu.MenuItem;
import com.ralrevex.orionandroid.xcore.gson.cq.CQUtil;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A vtr:// link that a user taps (a share link, a widget) on a device where the country is chosen:
 * the splash hands it through the sign-in to the main screen, which opens the link's page or title
 * card, against the local back office (stubs/backoffice) on its sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Each of these system properties is set to the back office's base() before a test and cleared
     * after it, so a later test never reaches a stopped server.
     */
    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private BackOffice backOffice;

    @Before
    public void pointTheHostsAtTheBackOffice() throws Exception {
        // The server starts again for each test on the sample data directory, which is also where
        // the NL settings file below is read from.
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        // as MainScreenTest's host: the system's media router, which Robolectric clears after each test, is made again
        RuntimeEnvironment.getApplication().getSystemService(Context.MEDIA_ROUTER_SERVICE);
    }

    /**
     * The properties are cleared and Koin is stopped before the server is stopped.
     */
    @After
    public void stopTheApp() throws Exception {
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        Start.stopTheAppsKoin();
        backOffice.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 50 rounds and returns quietly when they run out, so callers assert their
        // condition again afterwards.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            // Each round spends 100 ms of real time, giving work off the main thread time to
            // finish, then runs 500 ms of main-looper time. In total that is at most about 5 s
            // real and 25 s looper time.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The link opens the app; ben signs in; the main screen that follows is started with the link. */
    private static MainActivity openAndSignIn(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The database and the MQTT binding come first, before any activity starts.
        Start.createTheAppsDatabase(app);
        // as MainScreenTest's host: paho's service and the download engine's bound service
        Start.bindTheMqttService(app);
        // Answers binds to the download service with no binder, so that binding doesn't fail.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VirtuosoClientHTTPService.class), null);
        // the country and its settings, as the country choice stores them
        HorizonConfig.getInstance().setCountryCode("NL");
        // Try-with-resources closes the reader once the NL settings are parsed into a CQ5 and
        // stored.
        try (Reader settings = new FileReader("stubs/backoffice/sample/cq5/NL/settings.json")) {
            HorizonConfig.getInstance().setCQ5(JsonHelper.streamReaderToObject(CQ5.class, settings));
        }
        // Setting the package limits the view intent to this app.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, view).setup().get();
        Intent[] next = new Intent[1];
        // The array lets the lambda store the intent it found, since a captured local must be
        // effectively final.
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, next[0]).setup().get();
        // Lets the sign-in's posted work run before the fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("ben");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("ben-secret");
        signIn.findViewById(R.id.login_button).performClick();
        // The sign-in's next started intent should be the main screen, still carrying the link as
        // its data.
        await(() -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(link, next[0].getDataString());
        // The main screen is built from the intent that carries the link, which is what makes it
        // open the link.
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    private static String selectedPage(MainActivity main) {
        IMenuModel.IMenuItem item = main.getSelectedMenuItem();
        // Returns null while no item is selected, so the await conditions can call it before the
        // menu loads.
        return item == null ? null : item.getPage().getId();
    }

    @Test
    public void aPageLinkOpensThatPage() throws Exception {
        MainActivity main = openAndSignIn("vtr://nl/ondemand");

        // Both the page id and the loaded menu are required before the assertions below run.
        await(() -> "movies_and_series".equals(selectedPage(main)) && main.getMenuFragment().isMenuLoaded());

        assertEquals("movies_and_series", selectedPage(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PageFragment);
        // A page link opens inside the main screen and starts no other activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theTvLinkOpensTheTvPage() throws Exception {
        MainActivity main = openAndSignIn("vtr://nl/watchtv");

        await(() -> "tv".equals(selectedPage(main)) && main.getMenuFragment().isMenuLoaded());

        assertEquals("tv", selectedPage(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PageFragment);
    }

    @Test
    public void aTitleLinkOpensItsTitleCard() throws Exception {
        MainActivity main = openAndSignIn("vtr://nl/ondemand/group/mg-harbour");
        Intent[] card = new Intent[1];

        // A title link makes the main screen start another activity, which is read here.
        await(() -> (card[0] = shadowOf(main).getNextStartedActivity()) != null);

        assertNotNull(card[0]);
        assertEquals(TitleCardActivity.class.getName(), card[0].getComponent().getClassName());
        // The title card receives its arguments as the parcelable extra "TITLE_CARD_ARGUMENTS".
        TitleCardArguments arguments = card[0].getParcelableExtra("TITLE_CARD_ARGUMENTS");
        assertEquals("mg-harbour", arguments.getMediaGroupId());
    }

    /** The link's action, such as record, reaches the title card that it opens. */
    @Test
    public void aTitleLinksActionReachesItsTitleCard() throws Exception {
        MainActivity main = openAndSignIn("vtr://nl/ondemand/group/mg-harbour#action=record");
        Intent[] card = new Intent[1];

        await(() -> (card[0] = shadowOf(main).getNextStartedActivity()) != null);

        TitleCardArguments arguments = card[0].getParcelableExtra("TITLE_CARD_ARGUMENTS");
        // The "#action=record" fragment of the link becomes the card's auto-action "record".
        assertEquals("record", arguments.getAutoAction().getAction());
    }

    @Test
    public void anotherCountrysLinkOpensTheFirstPageAndSaysSo() throws Exception {
        // The link names ch while the stored country is NL.
        MainActivity main = openAndSignIn("vtr://ch/watchtv");

        await(() -> main.getMenuFragment().isMenuLoaded() && selectedPage(main) != null);

        // The page falls back to "home" instead of the link's watchtv page.
        assertEquals("home", selectedPage(main));
        assertNull(shadowOf(main).getNextStartedActivity());
        // The newest dialog carries the incorrect-country message in its alert_dialog_message
        // view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_message);
        assertEquals(main.getString(R.string.DEEPLINKING_INCORRECT_COUNTRY), message.getText().toString());
    }

    /** The menu's settings item has a page without layouts: a layout's link is not found there. */
    @Test
    public void aLayoutLinkIsNotFoundOnAPageWithoutLayouts() {
        // A settings menu item whose page comes from Page.stub, built without the app.
        IMenuModel.IMenuItem settings = MenuItem.builder().setType("settings").setPage(Page.stub("Settings")).build();

        // The lookup gets a one-item list, and "/saved/downloads" matches no layout on that page.
        assertFalse(CQUtil.hasSectionByLayoutDeepLink("/saved/downloads", Collections.singletonList(settings)));
    }
}

package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backoffice.BackOffice;

import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.ralrevex.m4w.core.M4WBaseCore;

import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.horizon.ui.epg.GridEpgDimensions;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.BaseDialogFragment;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.inAppFlow.ui.InAppFlowActivity;
import com.ralrevex.orionandroid.inAppFlow.ui.InAppFlowLandingFragment;
import com.ralrevex.orionandroid.ui.activity.LogoutMethodObject;
import com.ralrevex.orionandroid.ui.activity.MainTabletActivity;
import com.ralrevex.orionandroid.ui.activity.TitleCardTabletActivity;
import com.ralrevex.orionandroid.ui.countrySelect.CountrySelectDialog;
import com.ralrevex.orionandroid.ui.epg.TvGuideGridFragment;
import com.ralrevex.orionandroid.ui.epg.grid.view.EpgGridView;
import com.ralrevex.orionandroid.ui.landing.generic.PageFragment;
import com.ralrevex.orionandroid.ui.settings.TabletSettingsLoginFragment;
import com.ralrevex.orionandroid.ui.startup.LoginDialog;
import com.ralrevex.orionandroid.ui.startup.LoginTabletFragment;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.ui.startup.SsoLoginActivity;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IBookmarkEditor;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start on a large screen (a tablet): the tablet's sign-in page and dialog, then the tablet's
 * main screen, whose drawer's rows open their pages, against the local back office (stubs/backoffice)
 * on its sample data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class TabletTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private BackOffice backOffice;
    private ActivityController<MainTabletActivity> mainScreen;

    @Before
    public void pointTheHostsAtTheBackOffice() throws Exception {
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        // as MainScreenTest's host: the system's media router, which Robolectric clears after each test, is made again
        RuntimeEnvironment.getApplication().getSystemService(Context.MEDIA_ROUTER_SERVICE);
    }

    @After
    public void stopTheApp() throws Exception {
        // the system ends the main screen, and its guide's loads with it: none hands a result to a later test
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
            mainScreen = null;
        }
        // the guide's view (grid or list) and the grid's range are the process's: a later test starts afresh
        ReflectionHelpers.setStaticField(PreferenceUtils.class, "isGridDefaultCache", null);
        GridEpgDimensions.guideStartTime = 0;
        // the country's settings (CQ5) and the web feed's core that the Best of web page set up are the
        // process's: later tests start without them; the settings are cleared once the app's queued work (a
        // sign-in's end, which reads them) has run in stopTheAppsKoin's idle
        M4WBaseCore.getInstance().release();
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        Start.stopTheAppsKoin();
        HorizonConfig.getInstance().clearCQ5Cache();
        backOffice.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void aFirstStartAsksForTheCountryThenShowsTheTabletsSignIn() throws Exception {
        Start.createTheAppsDatabase(RuntimeEnvironment.getApplication());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment countries = (DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("dialog");
        ViewGroup list = countries.getDialog().findViewById(R.id.country_list);
        assertTrue(list.getChildAt(0).performClick());
        assertTrue(countries.getDialog().findViewById(R.id.agree).performClick());
        await(() -> signIn.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof LoginTabletFragment);

        assertEquals("NL", HorizonConfig.getInstance().getCountryCode());
        assertTrue(signIn.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof LoginTabletFragment);
        assertTrue(signIn.getSupportFragmentManager().findFragmentByTag("dialog") instanceof LoginDialog);
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A first start on which the user chooses the country from the list, up to the dialog that the sign-in page shows. */
    private static ActivityController<SignInActivity> aFirstStartIn(String country) throws InterruptedException {
        ActivityController<SignInActivity> signInScreen = Robolectric.buildActivity(SignInActivity.class).setup();
        SignInActivity signIn = signInScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment countries = (DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("dialog");
        ViewGroup list = countries.getDialog().findViewById(R.id.country_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (country.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.country_name)).getText())) {
                list.getChildAt(i).performClick();
            }
        }
        countries.getDialog().findViewById(R.id.agree).performClick();
        await(() -> signIn.getSupportFragmentManager().findFragmentByTag("dialog") instanceof BaseDialogFragment
                && !(signIn.getSupportFragmentManager().findFragmentByTag("dialog") instanceof CountrySelectDialog));
        return signInScreen;
    }

    /** A tablet's first start in Switzerland shows the in-app flow's landing, whose buttons go on. */
    @Test
    public void aFirstStartInSwitzerlandShowsTheLandingWhoseChangeCountryOpensTheCountryList() throws Exception {
        Start.createTheAppsDatabase(RuntimeEnvironment.getApplication());
        SignInActivity signIn = aFirstStartIn("Switzerland").get();
        Fragment landing = signIn.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(String.valueOf(landing), landing instanceof InAppFlowLandingFragment);
        assertTrue(((DialogFragment) landing).getDialog().findViewById(R.id.changeCountry).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signIn.getSupportFragmentManager().findFragmentByTag("dialog") instanceof CountrySelectDialog);
    }

    /** The settings' own Log in of the unsigned user signs in on the operator's page, a second customer too. */
    @Test
    public void theLandingsSkipGoesOnToTheMainScreenUnsignedWhoseSettingsLogInSignsIn() throws Exception {
        Start.createTheAppsDatabase(RuntimeEnvironment.getApplication());
        Start.bindTheMqttService(RuntimeEnvironment.getApplication());
        SignInActivity signIn = aFirstStartIn("Switzerland").get();
        DialogFragment landing = (DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(landing.getDialog().findViewById(R.id.landing_skip_text_view).performClick());
        Intent next = nextStarted(signIn);

        assertEquals(MainTabletActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(HorizonConfig.getInstance().isLoggedIn());
        mainScreen = Robolectric.buildActivity(MainTabletActivity.class, next).setup();
        MainTabletActivity main = mainScreen.get();
        await(() -> main.getMenuFragment().isMenuLoaded() && main.getSelectedMenuItem() != null);
        assertEquals("home", main.getSelectedMenuItem().getPage().getId());

        // the settings' own login form stands in place of the page that asks for a sign-in; after the sign-in
        // the page shows the account, and after a sign-out the next customer signs in the same way
        main.showSettingsFragment(null, true);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment settings = main.getSupportFragmentManager().findFragmentById(R.id.content);
        for (String[] customer : new String[][] {{"anna", "Shared profile"}, {"ben", "Ben Meier"}}) {
            Fragment form = settings.getChildFragmentManager().findFragmentById(R.id.tablet_settings_frame_content);
            assertTrue(String.valueOf(form), form instanceof TabletSettingsLoginFragment);
            assertTrue(form.requireView().findViewById(R.id.login_button).performClick());
            signsInOnTheOperatorsPageOpenedBy(main, customer[0]);
            TextView account = main.findViewById(R.id.vpSettingsProfileName);
            await(() -> customer[1].contentEquals(account.getText()));
            assertEquals(customer[0], HorizonConfig.getInstance().getSession().getUsername());
            assertEquals(customer[1], String.valueOf(account.getText()));
            assertFalse(settings.getChildFragmentManager().findFragmentById(R.id.tablet_settings_frame_content) instanceof TabletSettingsLoginFragment);

            new LogoutMethodObject(main, KoinJavaComponent.inject(IBookmarkEditor.class)).invoke();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick());
            // the page follows the sign-out with no tap: the header says so, and the form is back
            await(() -> HorizonConfig.getInstance().getSession() != null && !HorizonConfig.getInstance().isLoggedIn());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Not signed in", String.valueOf(account.getText()));
        }
    }

    /** The operator's login page that the host opened, on which the customer signs in; its end is handed back to the host. */
    private void signsInOnTheOperatorsPageOpenedBy(Activity host, String user) throws Exception {
        Intent opened = nextStarted(host);
        assertEquals(SsoLoginActivity.class.getName(), opened.getComponent().getClassName());
        SsoLoginActivity page = Robolectric.buildActivity(SsoLoginActivity.class, opened).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write(("state=" + Uri.parse(url).getQueryParameter("state") + "&username=" + user + "&password=" + user + "-secret")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, form.getHeaderField("Location")));
        shadowOf(host).receiveResult(opened, Activity.RESULT_OK, null);
    }

    @Test
    public void theLandingsSignInOpensTheSingleSignOnAndSignsIn() throws Exception {
        Start.createTheAppsDatabase(RuntimeEnvironment.getApplication());
        Start.bindTheMqttService(RuntimeEnvironment.getApplication());
        SignInActivity signIn = aFirstStartIn("Switzerland").get();
        DialogFragment landing = (DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(landing.getDialog().findViewById(R.id.landing_login_button).performClick());
        await(() -> signIn.getSupportFragmentManager().findFragmentByTag("dialog") instanceof LoginDialog);

        // the tablet's single sign-on dialog: its Log in opens the operator's page, where the user signs in
        Dialog login = ((DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertTrue(login.findViewById(R.id.login_button).performClick());
        signsInOnTheOperatorsPageOpenedBy(signIn, "anna");

        assertEquals(MainTabletActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
        assertEquals("anna", HorizonConfig.getInstance().getSession().getUsername());
    }

    /**
     * The landing's Register opens the in-app flow, whose finished registration goes on to the tablet's
     * sign-in, where the customer just registered signs in.
     */
    @Test
    public void aRegistrationFinishedFromTheLandingGoesOnToTheSignIn() throws Exception {
        Start.createTheAppsDatabase(RuntimeEnvironment.getApplication());
        Start.bindTheMqttService(RuntimeEnvironment.getApplication());
        ActivityController<SignInActivity> signInScreen = aFirstStartIn("Switzerland");
        SignInActivity signIn = signInScreen.get();
        DialogFragment landing = (DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(landing.getDialog().findViewById(R.id.landing_registration_button).performClick());
        Intent opened = nextStarted(signIn);
        signInScreen.pause().stop();
        InAppFlowActivity flow = Robolectric.buildActivity(InAppFlowActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the user sends the sign-up service's form, which goes on to the flow's redirect address
        WebView web = flow.findViewById(R.id.web_view);
        HttpURLConnection form = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write("username=carl&password=carl-secret".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, form.getHeaderField("Location")));
        assertTrue(flow.isFinishing());
        shadowOf(signIn).receiveResult(opened, shadowOf(flow).getResultCode(), shadowOf(flow).getResultIntent());
        signInScreen.restart().resume();

        await(() -> signIn.getSupportFragmentManager().findFragmentByTag("dialog") instanceof LoginDialog);
        assertTrue(signIn.getSupportFragmentManager().findFragmentByTag("dialog") instanceof LoginDialog);
        assertEquals("carl", signIn.getSupportFragmentManager().findFragmentById(R.id.frame_content).requireArguments().getString("response login"));

        // the dialog's Log in opens the operator's page, where the registered name and password sign her in
        Dialog login = ((DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertTrue(login.findViewById(R.id.login_button).performClick());
        signsInOnTheOperatorsPageOpenedBy(signIn, "carl");
        Intent next = nextStarted(signIn);
        assertEquals(MainTabletActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("carl", HorizonConfig.getInstance().getSession().getUsername());
        mainScreen = Robolectric.buildActivity(MainTabletActivity.class, next).setup();
        MainTabletActivity main = mainScreen.get();
        await(() -> main.getMenuFragment().isMenuLoaded() && main.getSelectedMenuItem() != null);
        assertEquals("home", main.getSelectedMenuItem().getPage().getId());
    }

    /** A first start's sign-in of the customer in the tablet's dialog, which starts the tablet's main screen. */
    private MainTabletActivity signIn(String user) throws Exception {
        Start.createTheAppsDatabase(RuntimeEnvironment.getApplication());
        Start.bindTheMqttService(RuntimeEnvironment.getApplication());
        // the system connects the download engine's service, which a customer with downloads (anna) binds
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VirtuosoClientHTTPService.class), null);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment countries = (DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("dialog");
        countries.getDialog().<ViewGroup>findViewById(R.id.country_list).getChildAt(0).performClick();
        countries.getDialog().findViewById(R.id.agree).performClick();
        await(() -> signIn.getSupportFragmentManager().findFragmentByTag("dialog") instanceof LoginDialog);
        assertTrue(signIn.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof LoginTabletFragment);
        Dialog login = null;
        for (Fragment fragment : signIn.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoginDialog) {
                login = ((DialogFragment) fragment).getDialog();
            }
        }

        ((FormsInputView) login.findViewById(R.id.userNameEntry)).setText(user);
        ((FormsInputView) login.findViewById(R.id.passwordEntry)).setText(user + "-secret");
        login.findViewById(R.id.login_button).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null);

        assertEquals(MainTabletActivity.class.getName(), next[0].getComponent().getClassName());
        mainScreen = Robolectric.buildActivity(MainTabletActivity.class, next[0]).setup();
        MainTabletActivity main = mainScreen.get();
        await(() -> main.getMenuFragment().isMenuLoaded() && main.getSelectedMenuItem() != null);
        return main;
    }

    /** Signed out, the settings' own form (the plain one, in NL) signs a customer in again. */
    @Test
    public void aSignInInTheTabletsDialogReachesTheTabletsMainScreenWhoseSettingsLogInSignsInAgain() throws Exception {
        MainTabletActivity main = signIn("ben");
        assertEquals("home", main.getSelectedMenuItem().getPage().getId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PageFragment);

        // the drawer's rows show the pages and Settings, and a tap on each opens it
        RecyclerView rows = main.findViewById(R.id.list_items);
        await(() -> rows.getChildCount() == 6);
        for (int i = 1; i < rows.getChildCount(); i++) {
            String title = String.valueOf(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText());
            // the rows take one tap in 300 ms (of the clock)
            Thread.sleep(300);
            assertTrue(rows.getChildAt(i).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(title, main.getSelectedMenuItem().getTitle());
        }
        assertEquals("Settings", main.getSelectedMenuItem().getTitle());

        new LogoutMethodObject(main, KoinJavaComponent.inject(IBookmarkEditor.class)).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick());
        await(() -> HorizonConfig.getInstance().getSession() != null && !HorizonConfig.getInstance().isLoggedIn());
        // the settings page puts its sign-in form in place of the account once it hears of the sign-out
        Fragment settings = main.getSupportFragmentManager().findFragmentById(R.id.content);
        View[] shown = new View[1];
        await(() -> {
            Fragment content = settings.getChildFragmentManager().findFragmentById(R.id.tablet_settings_frame_content);
            shown[0] = content == null ? null : content.getView();
            return shown[0] != null && shown[0].findViewById(R.id.userNameEntry) != null;
        });
        View form = shown[0];
        ((FormsInputView) form.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) form.findViewById(R.id.passwordEntry)).setText("anna-secret");
        assertTrue(form.findViewById(R.id.login_button).performClick());
        TextView account = main.findViewById(R.id.vpSettingsProfileName);
        await(() -> "Shared profile".contentEquals(account.getText()));
        assertEquals("anna", HorizonConfig.getInstance().getSession().getUsername());
        assertEquals("Shared profile", String.valueOf(account.getText()));
    }

    /** The TV page's guide as the main screen shows it now; null while the page has none. */
    private static Fragment guide(MainTabletActivity main) {
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.content);
        List<Fragment> tabs = page == null ? List.of() : page.getChildFragmentManager().getFragments();
        return tabs.isEmpty() ? null : tabs.get(0).getChildFragmentManager().findFragmentById(R.id.layout_content);
    }

    private static List<ContentValues> channels(EpgGridView grid) {
        return grid == null || grid.getCurrentChannels() == null ? List.of() : grid.getCurrentChannels();
    }

    @Test
    public void theTabletsGridGuideShowsTheChannelsAndATapOpensTheProgrammesCard() throws Exception {
        // a first start on a large screen: the guide's view follows the screen's size (an earlier phone kept the
        // list) and the grid has no range yet (an earlier grid's, kept by the process, starts it after now)
        ReflectionHelpers.setStaticField(PreferenceUtils.class, "isGridDefaultCache", null);
        GridEpgDimensions.guideStartTime = 0;
        // the back office lays the sample's day on its clock's zone: a zone where it is 15:00 now, within
        // The Harbour Files on One (12:00 to 18:00), at any time of day
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            MainTabletActivity main = signIn("anna");
            for (IMenuModel.IMenuItem item : main.getMenuFragment().getMenuItems()) {
                if (item.getTitle().equals("TV")) {
                    main.onItemMenuClick(item, null, null);
                }
            }
            // the page's guide and its grid are looked up at each step of the wait, as the page shows them then (a
            // machine under load builds the page later), until the grid has its channels
            await(() -> guide(main) instanceof TvGuideGridFragment && guide(main).getView() != null
                    && !channels(guide(main).getView().findViewById(R.id.mainEPGContent)).isEmpty());
            Fragment guide = guide(main);
            assertTrue(String.valueOf(guide), guide instanceof TvGuideGridFragment);
            EpgGridView grid = guide.requireView().findViewById(R.id.mainEPGContent);
            List<String> channels = new ArrayList<>();
            grid.getCurrentChannels().forEach(channel -> channels.add(channel.getAsString("station_title")));
            assertEquals(List.of("One HD", "Sport Live HD", "Kids Zone"), channels);
            assertEquals(View.GONE, guide.requireView().findViewById(R.id.watch_tv_empty).getVisibility());

            // the grid, laid out and drawn, reads its rows' programmes; a tap on One's row where it shows the time
            // now opens the card of the programme on One now, with its title
            grid.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1280, 800);
            Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888));
            Intent[] card = new Intent[1];
            await(() -> {
                grid.draw(canvas);
                float x = GridEpgDimensions.channelWidth + (1280 - GridEpgDimensions.channelWidth) * (IServerTime.Impl.get().getServerTime()
                        - grid.getCurrentStartTime()) / (float) (grid.getCurrentFinishTime() - grid.getCurrentStartTime());
                float y = GridEpgDimensions.topMenuHeight + GridEpgDimensions.rowHeight / 2f;
                long time = SystemClock.uptimeMillis();
                grid.onTouch(grid, MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                grid.onTouch(grid, MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                // a row whose programmes are not read yet is one gap, whose card has no programme
                card[0] = shadowOf(main).getNextStartedActivity();
                return card[0] != null && ((TitleCardArguments) card[0].getParcelableExtra("TITLE_CARD_ARGUMENTS")).getListingId() != null;
            });
            assertEquals(TitleCardTabletActivity.class.getName(), card[0].getComponent().getClassName());
            // the programme's own card, not a gap's (the card of a gap on air finds the programme by its time)
            String listing = ((TitleCardArguments) card[0].getParcelableExtra("TITLE_CARD_ARGUMENTS")).getListingId();
            assertTrue(String.valueOf(listing), listing != null && listing.startsWith("one-noon-"));
            TextView title = Robolectric.buildActivity(TitleCardTabletActivity.class, card[0]).setup().get().findViewById(R.id.title_card_info_title);
            await(() -> "The Harbour Files".contentEquals(title.getText()));
            assertEquals("The Harbour Files", String.valueOf(title.getText()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

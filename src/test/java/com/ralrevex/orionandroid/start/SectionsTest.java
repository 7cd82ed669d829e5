package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backoffice.BackOffice;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.preference.PreferenceHelper;

import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.material.tabs.TabLayout;
import com.ralrevex.horizon.ui.HznBasicProgressBar;
import com.ralrevex.horizon.ui.action.AbstractActionAdapter;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.network.util.DateUtil;
import com.ralrevex.orionandroid.ui.activity.LogoutMethodObject;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.PlayerActivity;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.landing.mediagroup.container.SortFilterResultContainerFragment;
import com.ralrevex.orionandroid.ui.landing.mediagroup.result.MoviesSeriesResultFragment;
import com.ralrevex.orionandroid.ui.myvideos.section.DvrSectionFragment;
import com.ralrevex.orionandroid.ui.myvideos.section.GroupedNdvrRecordingFragment;
import com.ralrevex.orionandroid.ui.myvideos.section.WatchListFragment;
import com.ralrevex.orionandroid.ui.playernew.PlayerPresenterImpl;
import com.ralrevex.orionandroid.ui.settings.pin.ParentalPinVerificationFragment;
import com.ralrevex.orionandroid.ui.startup.LaunchActivity;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IBookmarkEditor;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.xcore.impl.model.WatchSession;
import com.ralrevex.orionandroid.xcore.processor.TimeProcessor;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen's sections as a signed-in user (anna, NL) opens them from the drawer, against the
 * local back office (stubs/backoffice) on its sample data: each page and tab of the CQ layout, what it
 * shows and where a tap leads.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private BackOffice backOffice;
    private final Map<String, Object> servicesOfTheStart = new HashMap<>();
    private MainActivity main;
    private ActivityController<MainActivity> mainScreen;
    /** The server clock's difference before the test set it, put back after it. */
    private Long serverClockDifference;
    /** This machine's day at the sign-in, which loads the guide of the day before to the day after. */
    private LocalDate signedInOn;

    @Before
    public void signIn() throws Exception {
        signedInOn = LocalDate.now();
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        servicesOfTheStart.putAll(appServices());
        Application app = RuntimeEnvironment.getApplication();
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        Start.createTheAppsDatabase(app);
        Start.bindTheMqttService(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VirtuosoClientHTTPService.class), null);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment countries = (DialogFragment) signIn.getSupportFragmentManager().getFragments().get(1);
        ((ViewGroup) countries.getDialog().findViewById(R.id.country_list)).getChildAt(0).performClick();
        countries.getDialog().findViewById(R.id.agree).performClick();
        // the list closes once the country's settings are loaded, and the page is built again for the country; the
        // country's back office has given the app its clock and zone (before a test sets its own)
        await(() -> !countries.isAdded() && PreferenceHelper.getLong(TimeProcessor.PREFERENCE_KEY_SERVER_TIME, 0L) != 0);
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        signIn.findViewById(R.id.login_button).performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        main = (mainScreen = Robolectric.buildActivity(MainActivity.class, started[0]).setup()).get();
        await(main.getMenuFragment()::isMenuLoaded);
    }

    @After
    public void stopTheApp() throws Exception {
        if (serverClockDifference != null) {
            ReflectionHelpers.setField(IServerTime.Impl.get(), "mTimeDifference", serverClockDifference);
        }
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        Start.stopTheAppsKoin();
        backOffice.stop();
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

    /** Picks the drawer's page and the page's tab, as the user taps them, and waits for what they load. */
    private View open(String page, String tab) throws InterruptedException {
        for (IMenuModel.IMenuItem item : main.getMenuFragment().getMenuItems()) {
            if (item.getTitle().equals(page)) {
                main.onItemMenuClick(item, null, null);
            }
        }
        await(() -> find(main.findViewById(R.id.content), TextView.class, tab) != null);
        TabLayout tabs = find(main.findViewById(R.id.content), TabLayout.class, null);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tab.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        View content = main.findViewById(R.id.content);
        await(() -> false);
        return content;
    }

    /** The first view of the class (with the text, if given) in the tree. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(String.valueOf(((TextView) view).getText())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** Taps the clickable view that holds the text (its last, the latest in a guide) and gives the screen it starts. */
    private Intent tap(View content, String text) {
        List<View> views = new ArrayList<>();
        collect(content, text, views);
        View view = views.get(views.size() - 1);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void collect(View view, String text, List<View> into) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, into);
            }
        }
    }

    @Test
    public void aLongPressOnAHomeTileShowsItsMenuWithTheTitlesDetailsAndActions() throws Exception {
        // a fresh Home (none of its titles' films or episodes stored), its lanes laid out as on a screen
        View home = open("Home", "Home");
        home.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        home.layout(0, 0, 320, home.getMeasuredHeight());
        View menu = null;
        // a series' tile and a film's, each opened again (five openings, the later ones from the cache): the menu
        // shows the first episode's or the film's details, and Watch, each time; Back closes it
        String[][] tiles = {{"Forest Tales", "S1 E1 - Available until "}, {"The Quiet Harbour", "Drama"}};
        for (int opening = 0; opening < 5; opening++) {
            String[] tile = tiles[opening % 2];
            if (menu != null) {
                View closed = menu;
                closed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                await(() -> !closed.isAttachedToWindow());
                assertFalse(closed.isAttachedToWindow());
            }
            View shown = menu = longPress(home, tile[0]);
            RecyclerView actions = menu.findViewById(R.id.actionsPopupView);
            // the details and the actions' labels come as the menu's model and each action's controller load them
            BooleanSupplier shownWhole = () -> {
                actions.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
                actions.layout(0, 0, 320, actions.getMeasuredHeight());
                List<String> texts = texts(shown, new ArrayList<>());
                return texts.stream().anyMatch(text -> text.startsWith(tile[1])) && texts.containsAll(Arrays.asList("Watch", "Watchlist"));
            };
            await(shownWhole);
            assertTrue(opening + ": " + texts(shown, new ArrayList<>()), shownWhole.getAsBoolean());
        }
        // the series' Watchlist puts the series, the tile's title, on the watchlist in the back office, not its first episode
        tap(menu, "Watchlist");
        await(() -> false);
        open("Home", "Home");
        View watchlist = open("Saved", "Watchlist");
        List<String> listed = texts(watchlist, new ArrayList<>());
        assertTrue(listed.toString(), listed.contains("Forest Tales") && !listed.contains("Spring"));
    }

    @Test
    public void aLongPressMenuOpenedAfterAnotherTitleOfTheSameGenreStillShowsItsGenre() throws Exception {
        View home = open("Home", "Home");
        // the film Blue Moon Cafe, then the series Little Robots (its first episode), both comedies, then the film
        // again (from the cache): its menu still shows its genre
        String[] tiles = {"Blue Moon Cafe", "Little Robots", "Blue Moon Cafe"};
        View menu = null;
        for (String tile : tiles) {
            if (menu != null) {
                View closed = menu;
                closed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                await(() -> !closed.isAttachedToWindow());
            }
            // Home's lanes laid out as on a screen, as the stored titles have them now
            home.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            home.layout(0, 0, 320, home.getMeasuredHeight());
            View shown = menu = longPress(home, tile);
            BooleanSupplier withGenre = () -> texts(shown, new ArrayList<>()).stream().anyMatch(text -> text.contains("Comedy"));
            await(withGenre);
            assertTrue(tile + ": " + texts(shown, new ArrayList<>()), withGenre.getAsBoolean());
        }
    }

    @Test
    public void aLongPressMenuStillShowsTheTitlesGenreWhenHomeIsShownAgain() throws Exception {
        // the film's menu on Home, then Saved, then Home again, whose genres lane is loaded afresh (it shows): the
        // menu, its details from the cache, still shows the film's genre
        for (int shown = 0; shown < 2; shown++) {
            View menu = longPress((View) homeLane("Drama", "Comedy").getParent(), "The Quiet Harbour");
            BooleanSupplier withGenre = () -> texts(menu, new ArrayList<>()).stream().anyMatch(text -> text.contains("Drama"));
            await(withGenre);
            assertTrue(shown + ": " + texts(menu, new ArrayList<>()), withGenre.getAsBoolean());
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            await(() -> !menu.isAttachedToWindow());
            open("Saved", "Watchlist");
        }
    }

    @Test
    public void aLongPressOnATrendingProgrammeWithoutImagesShowsItsMenu() throws Exception {
        // the sample's programmes have no images: the menu shows the title over its placeholder poster. At the first long
        // press (no airing stored), where it is 15:00 now (as in the card's test), each shows its airing's time, channel
        // and its card's action, to come, ended and on air; the film on air's Watch starts its channel
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            View lane = homeLane("Trending searches", "Evening News", "Good Morning", "Live Football");
            String[][] programmes = {{"Evening News", "18:00", "One HD", "Remind me"}, {"Good Morning", "06:00", "One HD", "Watch"},
                {"Live Football", "14:00", "Sport Live HD", "Watch"}};
            View menu = null;
            for (String[] programme : programmes) {
                if (menu != null) {
                    View closed = menu;
                    closed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    await(() -> !closed.isAttachedToWindow());
                }
                View shown = menu = longPress(lane, programme[0]);
                assertEquals(programme[0], String.valueOf(((TextView) menu.findViewById(R.id.titleView)).getText()));
                RecyclerView actions = menu.findViewById(R.id.actionsPopupView);
                BooleanSupplier whole = () -> {
                    actions.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
                    actions.layout(0, 0, 320, actions.getMeasuredHeight());
                    List<String> texts = texts(shown, new ArrayList<>());
                    return texts.stream().anyMatch(text -> text.contains(programme[1])) && texts.contains(programme[2]) && texts.contains(programme[3]);
                };
                await(whole);
                assertTrue(programme[0] + ": " + texts(shown, new ArrayList<>()), whole.getAsBoolean());
            }
            Intent[] watch = {tap(menu, "Watch")};
            await(() -> watch[0] != null || (watch[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals("st-sport", watch[0].getBundleExtra("PARAMS").getString("id"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Long-presses the tile that shows the text; the action menu, which stands in a window of its own. */
    private View longPress(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, text, views);
        View pressed = views.get(0);
        while (!pressed.isLongClickable()) {
            pressed = (View) pressed.getParent();
        }
        assertTrue(pressed.performLongClick());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return windows.get(windows.size() - 1);
    }

    private View homeLane(String title, String... shown) throws InterruptedException {
        return lane(open("Home", "Home").findViewById(android.R.id.list), title, shown);
    }

    /** The lane of the title (the last text of it) in Home's list, once it shows the texts, laid out whole (the host lays out no window). */
    private View lane(View home, String title, String... shown) throws InterruptedException {
        View[] lane = new View[1];
        BooleanSupplier showing = () -> {
            home.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            home.layout(0, 0, 2000, 5000);
            List<View> titles = new ArrayList<>();
            collect(home, title, titles);
            lane[0] = titles.isEmpty() ? null : titles.get(titles.size() - 1);
            while (lane[0] != null && lane[0].getParent() != home) {
                lane[0] = (View) lane[0].getParent();
            }
            return lane[0] != null && texts(lane[0], new ArrayList<>()).containsAll(Arrays.asList(shown));
        };
        await(showing);
        boolean shows = showing.getAsBoolean();
        assertTrue(texts(home, new ArrayList<>()).toString(), shows);
        return lane[0];
    }

    @Test
    public void homesSavedLaneShowsWhatTheProfileWatchedAndKeepsAndATapPlaysItFromItsBookmark() throws Exception {
        KoinJavaComponent.<IActiveVirtualProfileHolder>get(IActiveVirtualProfileHolder.class).setActiveProfileId("p-anna-1");
        // the episode she watched last and her watchlist's film, which has no duration
        View lane = homeLane("Saved", "Summer", "Blue Moon Cafe");
        Intent tapped = tap(lane, "Summer");
        assertEquals(PlayerActivity.class.getName(), tapped.getComponent().getClassName());
        // continued from the profile's bookmark (personalization.json: at 600 s)
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, tapped).setup();
        try {
            PlayerPresenterImpl presenter = ReflectionHelpers.getField(player.get(), "presenter");
            awaitPlaying(presenter);
            assertEquals(600_000, presenter.getCurrentPosition());
        } finally {
            player.pause().stop().destroy();
            MediaCodecUtil.clearDecoderInfoCache();
        }
    }

    @Test
    public void homesSavedLanesRecordingOfAShowPlaysItsNewestRecordedEpisode() throws Exception {
        // a zone where it is 18:00 or later now: today's episodes of The Harbour Files (05:00 and 12:00, recorded for
        // anna as a show) have ended, the noon one last; the lane's tile stands for the show's row
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(18 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        ActivityController<PlayerActivity> player = null;
        try {
            Intent tapped = tap(homeLane("Saved", "The Harbour Files"), "The Harbour Files");
            assertEquals("rec-anna-harbour-one-noon-" + DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now()),
                    tapped.getBundleExtra("PARAMS").getString("id"));
            player = Robolectric.buildActivity(PlayerActivity.class, tapped).setup();
            PlayerPresenterImpl presenter = ReflectionHelpers.getField(player.get(), "presenter");
            awaitPlaying(presenter);
            assertTrue(presenter.getCurrentPosition() > 0);
            assertEquals(View.GONE, player.get().findViewById(R.id.player_error).getVisibility());
        } finally {
            TimeZone.setDefault(zone);
            if (player != null) {
                player.pause().stop().destroy();
                MediaCodecUtil.clearDecoderInfoCache();
            }
        }
    }

    @Test
    public void homesSavedLanesWatchlistFilmPlaysTheFilm() throws Exception {
        KoinJavaComponent.<IActiveVirtualProfileHolder>get(IActiveVirtualProfileHolder.class).setActiveProfileId("p-anna-1");
        // her watchlist's entry is the film's title; the tile plays its film
        Intent tapped = tap(homeLane("Saved", "Blue Moon Cafe"), "Blue Moon Cafe");
        assertEquals(PlayerActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("mi-bluemoon", tapped.getBundleExtra("PARAMS").getString("id"));
    }

    @Test
    public void aChannelWatchedShowsInHomesMyMostWatchedLaneAndAfterAProfileSwitchTheProfilesOwn() throws Exception {
        IActiveVirtualProfileHolder profiles = KoinJavaComponent.get(IActiveVirtualProfileHolder.class);
        View channels = open("TV", "Channels");
        // the shared profile watched the second channel eight days ago (past the sample's 7 days kept), then the third; Anna
        // the second (the first's adult programme, 23:30 to midnight, opens its card). A channel is told by its row, and in
        // the lane by the station its tile plays: a programme may end while the test runs
        profiles.setActiveProfileId("p-anna-2");
        watch(channels, 1);
        ContentValues longAgo = new ContentValues();
        longAgo.put("end_time", System.currentTimeMillis() - Duration.ofDays(8).toMillis());
        await(() -> ContentProvider.writableConnection().update(WatchSession.TABLE, longAgo, null, null) == 1);
        watch(channels, 2);
        profiles.setActiveProfileId("p-anna-1");
        watch(channels, 1);
        View home = open("Home", "Home").findViewById(android.R.id.list);
        assertEquals(List.of("st-sport"), played(lane(home, "My most watched")));
        // the toolbar's switch to the shared profile: the lane keeps its title and shows its channel, not the expired one
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.vp_selector_menu_item));
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        await(() -> ToolbarTest.shown(picker).contains("Shared profile"));
        tap(picker, "Shared profile");
        await(() -> false);
        assertEquals(List.of("st-kids"), played(lane(home, "My most watched")));
    }

    /** Plays the channel of the row (0 the first), by the programme it shows now, for the sample's channel addition delay. */
    private void watch(View channels, int row) {
        String onNow = onNow(texts(layOutWhole(channels), new ArrayList<>())).get(row);
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, tap(channels, onNow)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        player.pause().stop().destroy();
        MediaCodecUtil.clearDecoderInfoCache();
    }

    /** The stations that the lane's tiles play, as the user taps each. */
    private List<String> played(View lane) {
        List<String> stations = new ArrayList<>();
        RecyclerView tiles = find(lane, RecyclerView.class, null);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            assertTrue(tiles.getChildAt(i).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            Intent player = shadowOf(main).getNextStartedActivity();
            assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
            stations.add(player.getBundleExtra("PARAMS").getString("id"));
        }
        return stations;
    }

    /** The view laid out 2000 px tall, a list with all its rows (the host's window shows two of the channels). */
    private static View layOutWhole(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 2000);
        return view;
    }

    @Test
    public void homesMostWatchedLaneShowsTheChannelsWatchedMostNowAndATapPlaysOne() throws Exception {
        View lane = homeLane("Most watched now", "Sport Live HD", "One HD");
        assertEquals(PlayerActivity.class.getName(), tap(lane, "One HD").getComponent().getClassName());
    }

    @Test
    public void homesTrendingLaneShowsWhatIsSearchedMostAndATapOpensItsCard() throws Exception {
        View lane = homeLane("Trending searches", "Evening News", "The Quiet Harbour");
        Intent card = tap(lane, "The Quiet Harbour");
        assertEquals(TitleCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("mg-harbour", ((TitleCardArguments) card.getParcelableExtra("TITLE_CARD_ARGUMENTS")).getMediaGroupId());
    }

    @Test
    public void aTrendingProgrammesTileOpensItsCardWithItsTitleAndActions() throws Exception {
        // the line opens a programme as its (linear) media group, a show's or a guide film's: the card is its airing's,
        // the one begun last, else the next. In a zone where it is 15:00 now (the back office lays the sample's day on its
        // clock's zone) Evening News (One, 18:00) is to come, Good Morning (One, with replay) has ended and the film
        // Live Football (Sport Live, 14:00) is on air: a reminder, Watch plays the replay, Watch starts the channel (whose
        // player reads its programme from the guide loaded in the JVM's own zone, which may be another day's than the test's);
        // a tile opened again (its airing's lookup then still cached) opens the airing's card too
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            View lane = homeLane("Trending searches", "Evening News", "Good Morning", "Live Football");
            String[][] programmes = {{"Evening News", "Reminder", "18:00", null}, {"Good Morning", "Watch", "06:00", "one-morning-"},
                {"Live Football", "Watch", "14:00", "st-sport"}, {"Evening News", "Reminder", "18:00", null}};
            for (String[] programme : programmes) {
                TitleCardActivity card = Robolectric.buildActivity(TitleCardActivity.class, tap(lane, programme[0])).setup().get();
                List<String> labels = actionsOf(card, programme[1]);
                List<String> shown = texts(card.findViewById(android.R.id.content), new ArrayList<>());
                assertEquals(programme[0], String.valueOf(((TextView) card.findViewById(R.id.title_card_info_title)).getText()));
                assertTrue(labels + " " + shown, offers(labels, programme[1]) && offers(labels, "Share")
                        && shown.stream().anyMatch(text -> text.contains(programme[2]))
                        && !shown.contains(card.getString(R.string.TITLECARD_NOT_ENTITLED_BODY)));
                if (programme[3] != null) {
                    assertTrue(((ViewGroup) card.findViewById(R.id.action_buttons_view)).getChildAt(0).performClick());
                    Intent started = shadowOf(card).getNextStartedActivityForResult().intent;
                    assertTrue(String.valueOf(started.getBundleExtra("PARAMS")),
                            started.getBundleExtra("PARAMS").getString("id").startsWith(programme[3]));
                    if (programme[3].equals("st-sport")) {
                        continue;
                    }
                    ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, started).setup();
                    try {
                        PlayerPresenterImpl presenter = ReflectionHelpers.getField(player.get(), "presenter");
                        awaitPlaying(presenter);
                        assertTrue(presenter.getCurrentPosition() > 0);
                        assertEquals(View.GONE, player.get().findViewById(R.id.player_error).getVisibility());
                    } finally {
                        player.pause().stop().destroy();
                        MediaCodecUtil.clearDecoderInfoCache();
                    }
                }
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aTrendingProgrammesCardListsTheGuidesProgrammesOfItsGenre() throws Exception {
        // the lane opens Evening News as its (linear) media group, whose card loads on to its recommendations:
        // the guide's other news within a day of now, Good Morning
        TitleCardActivity card = Robolectric.buildActivity(TitleCardActivity.class,
                tap(homeLane("Trending searches", "Evening News"), "Evening News")).setup().get();
        View content = card.findViewById(android.R.id.content);
        await(() -> texts(content, new ArrayList<>()).contains("Good Morning"));
        List<String> shown = texts(content, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("You may also like") && shown.contains("Good Morning"));
    }

    @Test
    public void homesGenresLaneOpensTheFilmsOfAGenre() throws Exception {
        tap(homeLane("Drama", "Comedy"), "Drama");
        Fragment results = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(String.valueOf(results), results instanceof SortFilterResultContainerFragment);
        await(() -> texts(results.requireView(), new ArrayList<>()).contains("The Quiet Harbour"));
        List<String> shown = texts(results.requireView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("The Quiet Harbour") && !shown.contains("Blue Moon Cafe"));
    }

    @Test
    public void theGuideListsTheDaysAndATapOpensTheProgrammesTitleCard() throws Exception {
        View guide = open("TV", "TV guide");
        List<String> shown = texts(guide, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Today") && shown.contains("Tomorrow") && shown.contains("The Harbour Files"));

        Intent card = tap(guide, "Evening News");
        assertEquals(TitleCardActivity.class.getName(), card.getComponent().getClassName());
        TitleCardArguments arguments = card.getParcelableExtra("TITLE_CARD_ARGUMENTS");
        assertTrue(arguments.getListingId(), arguments.getListingId().startsWith("one-news-"));
    }

    @Test
    public void theGuidesPlayOnAProgrammeOnAirPlaysItsChannel() throws Exception {
        // the rows of the programmes on air show Play
        serverClockDifference = atOneInTheAfternoon();
        List<View> plays = new ArrayList<>();
        collect(open("TV", "TV guide"), "Play", plays);
        plays.removeIf(play -> !play.isShown());
        assertFalse(plays.isEmpty());
        View row = plays.get(0);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        assertTrue(row.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, started).setup();
        try {
            PlayerPresenterImpl presenter = ReflectionHelpers.getField(player.get(), "presenter");
            awaitPlaying(presenter);
            assertTrue(presenter.getCurrentPosition() > 0);
            assertEquals(View.GONE, player.get().findViewById(R.id.player_error).getVisibility());
        } finally {
            player.pause().stop().destroy();
            MediaCodecUtil.clearDecoderInfoCache();
        }
    }

    @Test
    public void signedOutTheGuidesProgrammeOnAirOpensItsCard() throws Exception {
        new LogoutMethodObject(main, KoinJavaComponent.inject(IBookmarkEditor.class)).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick());
        await(() -> !HorizonConfig.getInstance().isLoggedIn() && HorizonConfig.getInstance().getSession() != null);
        // the server's clock at 13:00, while the first channel airs the sample's "The Harbour Files" (not adult)
        serverClockDifference = atOneInTheAfternoon();
        // the rows of the programmes on air hold a Play label, shown to no signed-out user
        List<View> plays = new ArrayList<>();
        collect(open("TV", "TV guide"), "Play", plays);
        assertTrue(!plays.isEmpty() && plays.stream().noneMatch(View::isShown));
        View row = plays.get(0);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        assertTrue(row.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(TitleCardActivity.class.getName(), card.getComponent().getClassName());
        TitleCardArguments arguments = card.getParcelableExtra("TITLE_CARD_ARGUMENTS");
        assertTrue(arguments.getListingId(), arguments.getListingId().startsWith("one-noon-"));
    }

    @Test
    public void theChannelListShowsWhatIsOnAndATapPlaysTheChannel() throws Exception {
        serverClockDifference = atOneInTheAfternoon();
        View channels = open("TV", "Channels");
        List<String> shown = texts(channels, new ArrayList<>());
        // a row per channel: the programme on now and its times
        List<String> onNow = onNow(shown);
        assertTrue(shown.toString(), onNow.size() >= 2);

        Intent player = tap(channels, onNow.get(0));
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void theChannelListLocksAnAdultProgrammeAndThePlayerAsksTheAdultPinForIt() throws Exception {
        // the server's clock a minute before the sample's adult programme on the first channel (23:30 to midnight) of
        // the day after the sign-in's: the back office serves its today's and tomorrow's listings, so that day's stay
        // served when this machine's clock passes midnight during the test (today's then went, 404)
        IServerTime clock = IServerTime.Impl.get();
        long difference = ReflectionHelpers.getField(clock, "mTimeDifference");
        long beforeIt = signedInOn.plusDays(1).atTime(23, 29).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ReflectionHelpers.setField(clock, "mTimeDifference", difference + beforeIt - clock.getServerTime());
        ActivityController<PlayerActivity> player = null;
        try {
            View channels = open("TV", "Channels");
            assertEquals("Late Talk", onNow(texts(channels, new ArrayList<>())).get(0));
            player = Robolectric.buildActivity(PlayerActivity.class, tap(channels, "Late Talk")).setup();
            PlayerPresenterImpl presenter = ReflectionHelpers.getField(player.get(), "presenter");
            awaitPlaying(presenter);
            assertTrue(presenter.getCurrentPosition() > 0);

            // the adult programme begins on the channel played: it stops for the adult PIN, and anna's plays it
            ReflectionHelpers.setField(clock, "mTimeDifference", ReflectionHelpers.<Long>getField(clock, "mTimeDifference") + Duration.ofMinutes(15).toMillis());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
            await(() -> false);
            Fragment pin = player.get().getSupportFragmentManager().findFragmentById(R.id.content);
            assertTrue(String.valueOf(pin), pin instanceof ParentalPinVerificationFragment);
            assertEquals(0, presenter.getCurrentPosition());
            find(pin.requireView(), EditText.class, null).setText("1234");
            awaitPlaying(presenter);
            assertTrue(presenter.getCurrentPosition() > 0);
            assertEquals(View.GONE, player.get().findViewById(R.id.player_error).getVisibility());

            // the channel list locks its row, as tall as the others, and the next channel's row follows
            List<String> shown = texts(channels, new ArrayList<>());
            assertTrue(shown.toString(), onNow(shown).size() >= 2 && onNow(shown).get(0).equals("Adult") && !shown.contains("After Hours"));
            Intent card = tap(channels, "Adult");
            assertEquals(TitleCardActivity.class.getName(), card.getComponent().getClassName());
        } finally {
            ReflectionHelpers.setField(clock, "mTimeDifference", difference);
            if (player != null) {
                player.pause().stop().destroy();
                MediaCodecUtil.clearDecoderInfoCache();
            }
        }
    }

    @Test
    public void aStartTakesTheBackOfficesClockAndZoneAndAnAiringOfItsTodayReadsToday() throws Exception {
        // the back office and this machine in a zone 18 hours off UTC, where it is between 06:00 and 18:00 on UTC's
        // yesterday (before noon UTC) or tomorrow: the launcher's start takes the back office's clock and zone, and the
        // card of an airing of the zone's day that is on UTC's yesterday (05:00) or tomorrow (18:00) reads Today
        boolean beforeNoon = ZonedDateTime.now(ZoneOffset.UTC).getHour() < 12;
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(beforeNoon ? -18 : 18)));
        try {
            LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            await(() -> shadowOf(splash).getNextStartedActivity() != null);
            await(() -> DateUtil.getCalendar().getTimeZone().getRawOffset() == TimeZone.getDefault().getRawOffset());
            String airing = (beforeNoon ? "one-early-" : "one-news-") + DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now());
            TitleCardActivity.start(main, TitleCardArguments.builder().setListingId(airing).setStationId("st-one").build());
            View card = Robolectric.buildActivity(TitleCardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get()
                    .getWindow().getDecorView();
            BooleanSupplier today = () -> texts(card, new ArrayList<>()).stream().anyMatch(text -> text.startsWith("Today"));
            await(today);
            assertTrue(texts(card, new ArrayList<>()).toString(), today.getAsBoolean());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Sets the app's server clock to 13:00 of the sample's day (today on this machine's clock), when no channel airs
     * an adult programme (the first channel's runs from 23:30 to midnight), so that a test that takes the programmes
     * on air reads the same ones at any hour; gives the clock's difference before it, for the test to put back.
     */
    static long atOneInTheAfternoon() {
        IServerTime clock = IServerTime.Impl.get();
        long difference = ReflectionHelpers.getField(clock, "mTimeDifference");
        long then = LocalDate.now().atTime(13, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ReflectionHelpers.setField(clock, "mTimeDifference", difference + then - clock.getServerTime());
        return difference;
    }

    static void awaitPlaying(PlayerPresenterImpl presenter) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && presenter.getCurrentPosition() == 0; i++) {
            Thread.sleep(20);
            // the next 50 ms of the main looper one task at a time: the position is read as the player is given its
            // start, before its stream (the sample's lasts 6 s) has loaded and ended a start past its end
            long end = SystemClock.uptimeMillis() + 50;
            while (presenter.getCurrentPosition() == 0 && !main.getNextScheduledTaskTime().isZero()
                    && main.getNextScheduledTaskTime().toMillis() <= end) {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
        }
    }

    @Test
    public void theChannelListsLiveTilesMoveOnWhenTheirProgrammesEnd() throws Exception {
        View channels = open("TV", "Channels");
        List<String> before = firstRow(texts(channels, new ArrayList<>()));
        // the server's clock passes the end of every programme on now (none is longer than 8 hours):
        // the list's refresh, due at the first end, shows the programmes on then (the live tiles)
        IServerTime clock = IServerTime.Impl.get();
        long difference = ReflectionHelpers.getField(clock, "mTimeDifference");
        ReflectionHelpers.setField(clock, "mTimeDifference", difference + Duration.ofHours(8).toMillis());
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(8));
            await(() -> false);
            // the first channel's row: its programme and times (a title may air again later in the day)
            List<String> after = firstRow(texts(channels, new ArrayList<>()));
            assertFalse(before + " " + after, before.isEmpty() || after.isEmpty() || before.equals(after));
        } finally {
            ReflectionHelpers.setField(clock, "mTimeDifference", difference);
        }
    }

    /** The first channel row's programme on now and its times, or none. */
    private static List<String> firstRow(List<String> shown) {
        for (int i = 1; i < shown.size(); i++) {
            if (shown.get(i).matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d")) {
                return shown.subList(i - 1, i + 1);
            }
        }
        return new ArrayList<>();
    }

    /** The programme on now of each channel row (the text before its times). */
    private static List<String> onNow(List<String> shown) {
        List<String> onNow = new ArrayList<>();
        for (int i = 1; i < shown.size(); i++) {
            if (shown.get(i).matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d")) {
                onNow.add(shown.get(i - 1));
            }
        }
        return onNow;
    }

    @Test
    public void onDemandOpensAProvidersTitlesAndATapOpensTheTitleCard() throws Exception {
        View providers = open("Movies & Series", "Providers");
        List<String> shown = texts(providers, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("On demand") && shown.contains("Studio One") && shown.contains("Nature Docs"));

        tap(providers, "Studio One");
        RecyclerView grid = ((MoviesSeriesResultFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)
                .getChildFragmentManager().getFragments().get(0)).getView().findViewById(android.R.id.list);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        // the provider's titles as laid out on the screen (the host lays out no window)
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 320, grid.getMeasuredHeight());
        List<String> titles = texts(grid, new ArrayList<>());
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Little Robots", "The Quiet Harbour", "Blue Moon Cafe")));
        Intent card = tap(grid, "The Quiet Harbour");
        assertEquals(TitleCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("mg-harbour", ((TitleCardArguments) card.getParcelableExtra("TITLE_CARD_ARGUMENTS")).getMediaGroupId());
    }

    @Test
    public void recordingsShowTheRecordedAndTheQuota() throws Exception {
        // the back office lays the sample's morning (06:00-12:00 today, recorded for anna) on its clock's
        // zone: a zone where it is 15:00 now, so the recording has ended at any time of day (as PlayerTest does)
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            // all its rows laid out: which comes first depends on the time (an ongoing show's recording)
            List<String> shown = listed(open("Saved", "Recordings"));
            assertTrue(shown.toString(), shown.contains("Good Morning")
                    && shown.stream().anyMatch(text -> text.matches("\\d+% of the storage used")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aRecordedShowsRowListsItsEpisodesAndAnEpisodesTapOpensItsCard() throws Exception {
        // a zone where it is 18:00 or later now: both of today's episodes of The Harbour Files (05:00 and
        // 12:00, recorded for anna as a show) have ended
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(18 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            View content = open("Saved", "Recordings");
            assertTrue(listed(content).toString(), listed(content).contains("2 episodes"));
            Fragment show = episodesOf(content, "The Harbour Files", "S2 E5 The Harbour Files");
            assertTrue(listed(show).toString(), listed(show).contains("S2 E4 The Harbour Files"));

            Intent card = tap(show.requireView(), "S2 E4 The Harbour Files");
            assertEquals(TitleCardActivity.class.getName(), card.getComponent().getClassName());
            assertEquals("rec-anna-harbour-one-early-" + DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now()),
                    ((TitleCardArguments) card.getParcelableExtra("TITLE_CARD_ARGUMENTS")).getNdvrRecordingId());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aShowsEpisodeIsDeletedFromItsListAndAPartlyWatchedOneShowsItsProgress() throws Exception {
        // 18:00 or later: both of today's episodes of The Harbour Files have ended, and anna has watched
        // 20 minutes of S2 E4's hour (bookmarks.json)
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(18 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            Fragment show = episodesOf(open("Saved", "Recordings"), "The Harbour Files", "S2 E5 The Harbour Files");
            HznBasicProgressBar progress = rowOf(show, "S2 E4 The Harbour Files").findViewById(R.id.grouped_recording_item_watch_progress);
            assertEquals(View.VISIBLE, progress.getVisibility());
            assertEquals(33, progress.getProgress());

            // S2 E5's row swiped open, its Delete
            SwipeLayout row = rowOf(show, "S2 E5 The Harbour Files");
            assertTrue(row.isSwipeEnabled());
            row.open(false);
            assertTrue(row.findViewById(R.id.swipeMenuView).performClick());
            await(() -> !listed(show).contains("S2 E5 The Harbour Files"));
            assertTrue(listed(show).toString(), listed(show).contains("S2 E4 The Harbour Files") && !listed(show).contains("S2 E5 The Harbour Files"));
            // the back office has left the episode out of the show's booking
            String excluded = "\"excluded\":[\"one-noon-" + DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now()) + "\"]";
            Object bookings = backOffice.data.read("recordings.json");
            await(() -> bookings.toString().contains(excluded));
            assertTrue(bookings.toString(), bookings.toString().contains(excluded));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The swipe layout of the row that shows this text. */
    private static SwipeLayout rowOf(Fragment list, String text) {
        List<View> views = new ArrayList<>();
        collect(list.requireView(), text, views);
        View view = views.get(0);
        while (!(view instanceof SwipeLayout)) {
            view = (View) view.getParent();
        }
        return (SwipeLayout) view;
    }

    @Test
    public void afterBackFromAShowsEpisodesAnotherShowsRowOpensItsEpisodesAndARecordingsTapOpensItsCard() throws Exception {
        // a zone where it is 18:00 or later now: today's episodes of The Harbour Files and Little Scientists
        // (11:00, its show recorded for anna too) and Good Morning (a single recording) have ended
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(18 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            View content = open("Saved", "Recordings");
            episodesOf(content, "The Harbour Files", "S2 E5 The Harbour Files");
            main.onBackPressed();
            episodesOf(content, "Little Scientists", "S2 E9 Little Scientists");
            main.onBackPressed();
            await(() -> listed(content).contains("Good Morning"));
            Intent card = tap(content, "Good Morning");
            assertEquals("rec-anna-morning", ((TitleCardArguments) card.getParcelableExtra("TITLE_CARD_ARGUMENTS")).getNdvrRecordingId());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Taps the show's row on the screen, as the user does, and gives the list of its episodes once it shows this one. */
    private Fragment episodesOf(View content, String show, String episode) throws InterruptedException {
        await(() -> listed(content).contains(show));
        tap(content, show);
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof GroupedNdvrRecordingFragment);
        Fragment episodes = main.getSupportFragmentManager().findFragmentById(R.id.content);
        await(() -> listed(episodes).contains(episode));
        assertTrue(listed(episodes).toString(), listed(episodes).contains(episode));
        return episodes;
    }

    @Test
    public void aSwipeDeletesARecordingAndASeriesInTheBackOffice() throws Exception {
        // tomorrow's recordings, planned at any time of day: Late Talk and The Harbour Files' next episode
        DvrSectionFragment section = plannedRecordings();
        for (String title : new String[] {"Late Talk", "The Harbour Files"}) {
            assertTrue(listed(section).toString(), listed(section).contains(title));
            int position = 0;
            while (!title.equals(section.getItems().get(position).getTitle())) {
                position++;
            }
            section.dismissItem(position);
            await(() -> false);
            assertFalse(listed(section).contains(title));
        }
        // the back office has deleted them: the section loaded again lists neither, nor the series'
        // recorded episodes
        open("Home", "Home");
        section = plannedRecordings();
        List<String> shown = listed(section);
        section.requireView().findViewById(R.id.recording_panel_state_recorded).performClick();
        await(() -> false);
        shown.addAll(listed(section));
        assertFalse(shown.toString(), shown.contains("Late Talk") || shown.contains("The Harbour Files"));
    }

    @Test
    public void anAdultRecordingOpensBehindTheAdultPin() throws Exception {
        DvrSectionFragment section = plannedRecordings();
        List<String> shown = listed(section);
        assertTrue(shown.toString(), shown.contains("Adult program") && !shown.contains("After Hours"));

        // the tap asks for the adult PIN; anna's opens the adult section, the programme shown
        tap(section.requireView(), "Adult program");
        Fragment pin = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(String.valueOf(pin), pin instanceof ParentalPinVerificationFragment);
        find(pin.requireView(), EditText.class, null).setText("1234");
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DvrSectionFragment);
        Fragment adult = main.getSupportFragmentManager().findFragmentById(R.id.content);
        await(() -> listed(adult).contains("After Hours"));
        assertTrue(listed(adult).toString(), listed(adult).contains("After Hours"));
    }

    /** The recordings section with its planned recordings, as the user picks them in its action panel. */
    private DvrSectionFragment plannedRecordings() throws InterruptedException {
        open("Saved", "Recordings").findViewById(R.id.recording_panel_state_planned).performClick();
        await(() -> false);
        return (DvrSectionFragment) shown(DvrSectionFragment.class);
    }

    /** The texts of a recordings section, its list laid out as on a screen (the host lays out no window). */
    private static List<String> listed(Fragment section) {
        return listed(section.requireView());
    }

    private static List<String> listed(View section) {
        RecyclerView list = section.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        return texts(section, new ArrayList<>());
    }

    @Test
    public void theWatchlistListsTheProfilesTitlesAndASwipeRemovesOne() throws Exception {
        // the user picks the profile "Anna" (the toolbar's profile picker keeps its id)
        KoinJavaComponent.<IActiveVirtualProfileHolder>get(IActiveVirtualProfileHolder.class).setActiveProfileId("p-anna-1");
        View watchlist = open("Saved", "Watchlist");
        assertTrue(texts(watchlist, new ArrayList<>()).toString(), texts(watchlist, new ArrayList<>()).contains("Blue Moon Cafe"));

        WatchListFragment section = (WatchListFragment) shown(WatchListFragment.class);
        section.dismissItem(0);
        await(() -> false);
        open("Home", "Home");
        View again = open("Saved", "Watchlist");
        assertTrue(texts(again, new ArrayList<>()).toString(), texts(again, new ArrayList<>()).contains("Watchlist no items"));
    }

    @Test
    public void backFromAWatchlistTilesCardWhoseWatchlistRemovedItShowsTheWatchlistWithoutIt() throws Exception {
        KoinJavaComponent.<IActiveVirtualProfileHolder>get(IActiveVirtualProfileHolder.class).setActiveProfileId("p-anna-1");
        View watchlist = open("Saved", "Watchlist");
        // the card covers the main screen, which Android stops, and Back starts it again
        ActivityController<TitleCardActivity> card = Robolectric.buildActivity(TitleCardActivity.class, tap(watchlist, "Blue Moon Cafe"));
        mainScreen.pause().stop();
        actionsOf(card.setup().get(), "Watchlist");
        tap(card.get().findViewById(R.id.action_buttons_view), "Watchlist");
        await(() -> false);
        card.pause().stop().destroy();
        mainScreen.restart().resume();
        await(() -> texts(watchlist, new ArrayList<>()).contains("Watchlist no items"));
        assertTrue(texts(watchlist, new ArrayList<>()).toString(), texts(watchlist, new ArrayList<>()).contains("Watchlist no items"));
    }

    @Test
    public void aTrendingProgrammesWatchlistPutsItsShowOnTheWatchlist() throws Exception {
        // the card that the lane opens for a programme is its airing's, whose Watchlist puts its show (a media group of
        // the guide) on the watchlist, as a replay of that airing. In a zone where it is 15:00 now (the back office lays
        // the sample's day on its clock's zone) Morning Cartoons (Kids Zone, 07:00 to 11:00, with replay) has ended
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        ActivityController<PlayerActivity> player = null;
        try {
            View lane = homeLane("Trending searches", "Morning Cartoons");
            TitleCardActivity card = Robolectric.buildActivity(TitleCardActivity.class, tap(lane, "Morning Cartoons")).setup().get();
            actionsOf(card, "Watchlist");
            tap(card.findViewById(R.id.action_buttons_view), "Watchlist");
            await(() -> false);
            open("Home", "Home");
            View watchlist = open("Saved", "Watchlist");
            List<String> listed = texts(watchlist, new ArrayList<>());
            assertTrue(listed.toString(), listed.contains("Morning Cartoons"));
            // its tile opens the airing's card, whose Watch plays the replay, and Home's Saved lane plays the replay
            String airing = "kids-cartoons-" + DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now());
            Intent tapped = tap(watchlist, "Morning Cartoons");
            assertEquals(airing, ((TitleCardArguments) tapped.getParcelableExtra("TITLE_CARD_ARGUMENTS")).getListingId());
            assertEquals("Watch", actionsOf(Robolectric.buildActivity(TitleCardActivity.class, tapped).setup().get(), "Watch").get(0));
            Intent played = tapAndAwait(homeLane("Saved", "Morning Cartoons"), "Morning Cartoons");
            assertEquals(airing, played.getBundleExtra("PARAMS").getString("id"));
            player = Robolectric.buildActivity(PlayerActivity.class, played).setup();
            PlayerPresenterImpl presenter = ReflectionHelpers.getField(player.get(), "presenter");
            awaitPlaying(presenter);
            assertTrue(presenter.getCurrentPosition() > 0);
        } finally {
            TimeZone.setDefault(zone);
            if (player != null) {
                player.pause().stop().destroy();
                MediaCodecUtil.clearDecoderInfoCache();
            }
        }
    }

    @Test
    public void homesSavedLanesProgrammeWithNoWatchOnItsCardShowsItsAiringsDateAndOpensTheCard() throws Exception {
        // in a zone where it is 15:00 now Sport Magazine (Sport Live, 08:00, no replay) has ended: its card offers no Watch,
        // and its Watchlist puts its show on the watchlist as a replay of that airing
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            String airing = "sport-magazine-" + DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now());
            TitleCardActivity.start(main, TitleCardArguments.builder().setListingId(airing).setStationId("st-sport").build());
            TitleCardActivity card = Robolectric.buildActivity(TitleCardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            actionsOf(card, "Watchlist");
            // Watchlist adds to the profile in use, once the sign-in has loaded the profiles (before, it adds nothing);
            // Home loads its Saved lane as it opens, once the card shows the show on the watchlist
            await(() -> KoinJavaComponent.<IActiveVirtualProfileHolder>get(IActiveVirtualProfileHolder.class).getActiveProfileModel() != null);
            View actions = card.findViewById(R.id.action_buttons_view);
            tap(actions, "Watchlist");
            ArrayList<View> added = new ArrayList<>();
            await(() -> {
                actions.findViewsWithText(added, card.getString(R.string.ACCESSIBILITY_WATCHLIST_REMOVE), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                return !added.isEmpty();
            });
            // the lane's tile reads the airing's date, and its tap opens the airing's card
            Intent tapped = tapAndAwait(homeLane("Saved", "Sport Magazine", DateFormat.getMediumDateFormat(main).format(new Date())), "Sport Magazine");
            assertEquals(airing, ((TitleCardArguments) tapped.getParcelableExtra("TITLE_CARD_ARGUMENTS")).getListingId());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Taps the text, and returns the screen that the main screen starts, once started (a tap may load what it needs first). */
    private Intent tapAndAwait(View content, String text) throws InterruptedException {
        Intent tapped = tap(content, text);
        await(() -> tapped != null || shadowOf(main).peekNextStartedActivity() != null);
        return tapped != null ? tapped : shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void continueWatchingListsTheProfilesPartlyWatchedTitlesAndWatchResumesEachAtItsBookmark() throws Exception {
        KoinJavaComponent.<IActiveVirtualProfileHolder>get(IActiveVirtualProfileHolder.class).setActiveProfileId("p-anna-1");
        View continueWatching = open("Saved", "Continue watching");
        List<String> shown = texts(continueWatching, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("The Quiet Harbour") && shown.contains("Forest Tales"));

        // a tile opens its title's card (the film's, the show's episode), whose Watch plays it from
        // the profile's bookmark (personalization.json: at 2400 s and 600 s)
        List<ActivityController<PlayerActivity>> players = new ArrayList<>();
        try {
            for (String[] title : new String[][] {{"The Quiet Harbour", "mi-harbour", "2400"}, {"Forest Tales", "mi-forest-2", "600"}}) {
                Intent tapped = tap(continueWatching, title[0]);
                assertEquals(title[1], ((TitleCardArguments) tapped.getParcelableExtra("TITLE_CARD_ARGUMENTS")).getMediaItemId());
                TitleCardActivity card = Robolectric.buildActivity(TitleCardActivity.class, tapped).setup().get();
                List<String> labels = actionsOf(card, "Watch");
                assertEquals(labels.toString(), "Watch", labels.get(0));
                assertTrue(((ViewGroup) card.findViewById(R.id.action_buttons_view)).getChildAt(0).performClick());
                players.add(Robolectric.buildActivity(PlayerActivity.class, shadowOf(card).getNextStartedActivityForResult().intent).setup());
                PlayerPresenterImpl presenter = ReflectionHelpers.getField(players.get(players.size() - 1).get(), "presenter");
                awaitPlaying(presenter);
                assertEquals(title[0], Long.parseLong(title[2]) * 1000, presenter.getCurrentPosition());
            }
        } finally {
            // the system ends the player screens, and their players with them; nor does the device's decoder outlive the test
            players.forEach(player -> player.pause().stop().destroy());
            MediaCodecUtil.clearDecoderInfoCache();
        }
    }

    @Test
    public void anItemCardsYouMayAlsoLikeListsTheTitlesOfItsGroupsGenres() throws Exception {
        // an episode's card from Continue watching (Little Robots: kids, comedy) and a film's item card (Blue Moon Cafe: comedy)
        Intent episode = tap(open("Saved", "Continue watching"), "Little Robots");
        Intent film = new Intent(main, TitleCardActivity.class).putExtra("TITLE_CARD_ARGUMENTS",
                TitleCardArguments.builder().setMediaItemId("mi-bluemoon").build());
        for (Object[] card : new Object[][] {{episode, "Forest Tales"}, {film, "Little Robots"}}) {
            View content = Robolectric.buildActivity(TitleCardActivity.class, (Intent) card[0]).setup().get().findViewById(android.R.id.content);
            await(() -> texts(content, new ArrayList<>()).contains(card[1]));
            List<String> shown = texts(content, new ArrayList<>());
            assertTrue(shown.toString(), shown.contains("You may also like") && shown.contains(card[1]));
        }
    }

    @Test
    public void rightAfterSignInWithNoProfilePickedContinueWatchingAndWatchUseTheSharedProfilesBookmark() throws Exception {
        // the profile in use is the shared one that the header shows (personalization.json: its Little Robots at 300 s)
        View continueWatching = open("Saved", "Continue watching");
        List<String> shown = texts(continueWatching, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Little Robots") && !shown.contains("The Quiet Harbour"));
        TitleCardActivity card = Robolectric.buildActivity(TitleCardActivity.class, tap(continueWatching, "Little Robots")).setup().get();
        assertEquals("Watch", actionsOf(card, "Watch").get(0));
        assertTrue(((ViewGroup) card.findViewById(R.id.action_buttons_view)).getChildAt(0).performClick());
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(card).getNextStartedActivityForResult().intent).setup();
        try {
            PlayerPresenterImpl presenter = ReflectionHelpers.getField(player.get(), "presenter");
            awaitPlaying(presenter);
            assertEquals(300_000, presenter.getCurrentPosition());
        } finally {
            player.pause().stop().destroy();
            MediaCodecUtil.clearDecoderInfoCache();
        }
    }

    @Test
    public void rentedListsTheCustomersRentals() throws Exception {
        // the billing stand-in answers unpaid: only the test's own call adds a rental
        ReflectionHelpers.callStaticMethod(Class.forName("backoffice.Entitlements"), "addRental",
                ReflectionHelpers.ClassParameter.from(BackOffice.class, backOffice),
                ReflectionHelpers.ClassParameter.from(String.class, "anna"),
                ReflectionHelpers.ClassParameter.from(String.class, "tvod-bluemoon"));
        View rented = open("Saved", "Rented");
        await(() -> texts(rented, new ArrayList<>()).contains("Blue Moon Cafe"));
        List<String> shown = texts(rented, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Blue Moon Cafe"));
    }

    @Test
    public void theTitleCardShowsTheProgrammeWithTheActionsTheCustomerHas() throws Exception {
        Intent tapped = tap(open("TV", "TV guide"), "The Harbour Files");
        TitleCardActivity card = Robolectric.buildActivity(TitleCardActivity.class, tapped).setup().get();
        RecyclerView actions = card.findViewById(R.id.action_buttons_view);
        await(() -> actions.getAdapter() != null && actions.getAdapter().getItemCount() > 2);
        assertEquals("The Harbour Files", String.valueOf(((TextView) card.findViewById(R.id.title_card_info_title)).getText()));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < actions.getAdapter().getItemCount(); i++) {
            labels.add(String.valueOf(((AbstractActionAdapter) actions.getAdapter()).getItem(i).getTextLabel()));
        }
        // tomorrow's programme: it can be recorded, put on the watchlist and shared
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("Record", "Watchlist", "Share")));
        assertTrue(texts(card.findViewById(android.R.id.content), new ArrayList<>()).contains("Drama"));
        // no day pass is asked for
        assertEquals(View.GONE, card.findViewById(R.id.title_card_daypass_active_view).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.title_card_daypass_inactive_view).getVisibility());
    }

    @Test
    public void aMoviesGroupCardOffersItsFilmsWatchOrRentEachTimeItOpens() throws Exception {
        // the second opening finds the group's film stored by the first; each card shows its genre
        for (String[] movie : new String[][] {{"mg-harbour", "Watch", "Drama"}, {"mg-bluemoon", "Rent", "Comedy"}, {"mg-harbour", "Watch", "Drama"}}) {
            Intent opened = new Intent(main, TitleCardActivity.class).putExtra("TITLE_CARD_ARGUMENTS",
                    TitleCardArguments.builder().setMediaGroupId(movie[0]).build());
            TitleCardActivity card = Robolectric.buildActivity(TitleCardActivity.class, opened).setup().get();
            List<String> labels = actionsOf(card, movie[1]);
            assertTrue(movie[0] + " " + labels, offers(labels, movie[1]));
            assertTrue(movie[0], texts(card.findViewById(android.R.id.content), new ArrayList<>()).contains(movie[2]));
        }
    }

    /** Whether an action is the one named, as "Watch" or "Rent on TV" ("Watchlist" is another). */
    private static boolean offers(List<String> labels, String action) {
        return labels.stream().anyMatch(label -> label.equals(action) || label.startsWith(action + " "));
    }

    /** The labels of the card's actions, once it offers the action awaited. */
    static List<String> actionsOf(TitleCardActivity card, String awaited) throws InterruptedException {
        RecyclerView actions = card.findViewById(R.id.action_buttons_view);
        List<String> labels = new ArrayList<>();
        await(() -> {
            labels.clear();
            for (int i = 0; actions.getAdapter() != null && i < actions.getAdapter().getItemCount(); i++) {
                labels.add(String.valueOf(((AbstractActionAdapter) actions.getAdapter()).getItem(i).getTextLabel()));
            }
            return offers(labels, awaited);
        });
        return labels;
    }

    @Test
    public void aPastProgrammeOnAChannelWithReplayPlaysItsReplayAndOneWithoutReplayOffersNoWatch() throws Exception {
        // the back office lays the sample's day on its clock's zone: a zone where it is 15:00 now, so the
        // morning's programmes have ended, within their channel's replay window (a day)
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        ActivityController<PlayerActivity> player = null;
        try {
            open("TV", "TV guide");
            String today = DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now());
            Map<String, List<String>> offered = new HashMap<>();
            TitleCardActivity card = null;
            // the guide's taps on Sport Magazine (Sport Live has no replay) and Good Morning (One has)
            for (String[] programme : new String[][] {{"sport-magazine-" + today, "st-sport"}, {"one-morning-" + today, "st-one"}}) {
                TitleCardActivity.start(main, TitleCardArguments.builder().setListingId(programme[0]).setStationId(programme[1]).build());
                card = Robolectric.buildActivity(TitleCardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
                offered.put(programme[1], actionsOf(card, "Share"));
            }
            assertFalse(offered.toString(), offered.get("st-sport").contains("Watch"));
            assertTrue(offered.toString(), offered.get("st-one").contains("Watch"));

            // Watch plays the programme's replay
            ViewGroup actions = card.findViewById(R.id.action_buttons_view);
            assertTrue(actions.getChildAt(0).performClick());
            player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(card).getNextStartedActivityForResult().intent).setup();
            PlayerPresenterImpl presenter = ReflectionHelpers.getField(player.get(), "presenter");
            awaitPlaying(presenter);
            assertTrue(presenter.getCurrentPosition() > 0);
            assertEquals(View.GONE, player.get().findViewById(R.id.player_error).getVisibility());
        } finally {
            TimeZone.setDefault(zone);
            if (player != null) {
                // the system ends the player screen, and its player with it; nor does the device's decoder outlive the test
                player.pause().stop().destroy();
                MediaCodecUtil.clearDecoderInfoCache();
            }
        }
    }

    /** The section that the page shows. */
    private Fragment shown(Class<?> type) {
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.content);
        for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }
}

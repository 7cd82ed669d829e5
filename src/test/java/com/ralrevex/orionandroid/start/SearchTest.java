package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import backoffice.BackOffice;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.preference.PreferenceHelper;

import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.search.SearchItem;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.search.SearchFragment;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.xcore.gson.search.MoviesAndSeriesEntry;
import com.ralrevex.orionandroid.xcore.gson.search.TvProgramEntry;
import com.ralrevex.orionandroid.xcore.processor.TimeProcessor;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Typed search from the main screen's toolbar against the local back office (stubs/backoffice) on
 * its sample data: a word of a sample title finds it, and tapping it opens its title card.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    static BackOffice backOffice;
    private static final Map<String, Object> servicesOfTheStart = new HashMap<>();

    /** A first start against the sample back office: the user picks the Netherlands and signs in as anna. */
    @Before
    public void signIn() throws Exception {
        firstStartAndSignIn();
    }

    static void firstStartAndSignIn() throws Exception {
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        servicesOfTheStart.putAll(appServices());
        Application app = RuntimeEnvironment.getApplication();
        Start.createTheAppsDatabase(app);
        // as in MainScreenTest: the system's media router is made (before anything runs the main looper, where androidx's
        // router of an earlier test works on it), the download engine's proxy binding gets its component
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VirtuosoClientHTTPService.class), null);
        // the signed-in app connects to the sample's message broker through paho's service
        Start.bindTheMqttService(app);
        ActivityController<SignInActivity> signInScreen = Robolectric.buildActivity(SignInActivity.class).setup();
        SignInActivity signIn = signInScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // a first start: the user picks the Netherlands, whose settings the app loads
        DialogFragment countries = (DialogFragment) signIn.getSupportFragmentManager().getFragments().get(1);
        ((ViewGroup) countries.getDialog().findViewById(R.id.country_list)).getChildAt(0).performClick();
        countries.getDialog().findViewById(R.id.agree).performClick();
        // the country's back office has given the app its clock and zone (before a test sets its own)
        await(() -> !countries.isAdded() && PreferenceHelper.getLong(TimeProcessor.PREFERENCE_KEY_SERVER_TIME, 0L) != 0);
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        signIn.findViewById(R.id.login_button).performClick();
        await(() -> HorizonConfig.getInstance().isLoggedIn());
        // the sign-in page goes once it opened the main screen
        signInScreen.pause().stop().destroy();
    }

    @After
    public void stopTheApp() throws Exception {
        stop();
    }

    static void stop() throws Exception {
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        Start.stopTheAppsKoin();
        backOffice.stop();
        appServices().clear();
        appServices().putAll(servicesOfTheStart);
    }

    static Map<String, Object> appServices() {
        return ReflectionHelpers.getField(XCoreHelper.get(), "mAppServices");
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** The first view under root whose tag is a search result with this title. */
    private static View result(View root, String title) {
        if (root.getTag() instanceof MoviesAndSeriesEntry && title.equals(((MoviesAndSeriesEntry) root.getTag()).getTitle())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = result(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aProgrammeFoundBySearchOpensItsProgrammeCard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) != null);
        assertTrue(shadowOf(main).clickMenuItem(R.id.search_menu_item));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment search = main.getSupportFragmentManager().findFragmentById(R.id.content);
        EditText query = search.getView().findViewById(R.id.search_edit_text);
        query.requestFocus();
        shadowOf(main).setCurrentFocus(query);
        query.setText("northern");
        View list = search.getView().findViewById(android.R.id.list);
        View[] found = new View[1];
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return (found[0] = programme(list, "Northern Lights")) != null;
        });

        // the guide's film opens the card of its listing, with its title
        assertTrue(found[0].performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertTrue(String.valueOf(opened.getExtras().get("TITLE_CARD_ARGUMENTS")).contains("listingId=one-film-"));
        TitleCardActivity card = Robolectric.buildActivity(TitleCardActivity.class, opened).setup().get();
        TextView title = card.findViewById(R.id.title_card_info_title);
        await(() -> "Northern Lights".contentEquals(title.getText()));
        assertEquals("Northern Lights", String.valueOf(title.getText()));

        // back on the search page, the emptied field lists the programme under the recent searches; its tap opens the same card
        query.setText("");
        View[] recent = new View[1];
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View recents = list.findViewById(R.id.embedded_recent_and_popular_recycler_view);
            return recents != null && (recent[0] = recentSearch(recents, "Northern Lights")) != null;
        });
        assertTrue(recent[0].performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(opened.getExtras().get("TITLE_CARD_ARGUMENTS")),
                String.valueOf(shadowOf(main).getNextStartedActivity().getExtras().get("TITLE_CARD_ARGUMENTS")));
    }

    /** The first view under root whose tag is a recent or popular search with this title. */
    private static View recentSearch(View root, String title) {
        return tagged(root, tag -> tag instanceof SearchItem && title.equals(((SearchItem) tag).getTitle()));
    }

    /** The first view under root whose tag is a TV programme result with this title. */
    private static View programme(View root, String title) {
        return tagged(root, tag -> tag instanceof TvProgramEntry && title.equals(((TvProgramEntry) tag).getTitle()));
    }

    /** The first view under root whose tag matches. */
    private static View tagged(View root, Predicate<Object> matches) {
        if (matches.test(root.getTag())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = tagged(((ViewGroup) root).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPastProgrammeFoundBySearchPlaysItsReplayWhereItsChannelHasReplay() throws Exception {
        // the back office lays the sample's day on its clock's zone: a zone where it is 15:00 now, so the morning's
        // programmes have ended, within their channel's replay window (a day); the guide is never opened
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) != null);
            assertTrue(shadowOf(main).clickMenuItem(R.id.search_menu_item));
            shadowOf(Looper.getMainLooper()).idle();
            String today = DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now());
            // Good Morning on One (which has replay), then Sport Magazine on Sport Live (which has none)
            TitleCardActivity morning = cardOfTheProgramme(main, "morning", "one-morning-" + today);
            List<String> replayChannel = SectionsTest.actionsOf(morning, "Watch");
            List<String> noReplayChannel = SectionsTest.actionsOf(cardOfTheProgramme(main, "magazine", "sport-magazine-" + today), "Share");
            assertTrue(replayChannel.toString(), replayChannel.contains("Watch"));
            assertFalse(noReplayChannel.toString(), noReplayChannel.contains("Watch"));

            // Watch plays the programme's replay (the player's type 1, of the listing)
            assertTrue(((ViewGroup) morning.findViewById(R.id.action_buttons_view)).getChildAt(0).performClick());
            Bundle played = shadowOf(morning).getNextStartedActivityForResult().intent.getBundleExtra("PARAMS");
            assertEquals(1, played.getInt("type"));
            assertEquals("one-morning-" + today, played.getString("id"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Types a word on the search page and opens the card of its programme result with this listing id. */
    private static TitleCardActivity cardOfTheProgramme(MainActivity main, String word, String listingId) throws InterruptedException {
        View page = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        EditText query = page.findViewById(R.id.search_edit_text);
        query.requestFocus();
        shadowOf(main).setCurrentFocus(query);
        query.setText(word);
        View list = page.findViewById(android.R.id.list);
        View[] found = new View[1];
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return (found[0] = tagged(list, tag -> tag instanceof TvProgramEntry && listingId.equals(((TvProgramEntry) tag).getEpisodeMatchId()))) != null;
        });
        assertTrue(found[0].performClick());
        shadowOf(Looper.getMainLooper()).idle();
        TitleCardActivity card = Robolectric.buildActivity(TitleCardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // the user waits while the card shows its progress, for as long as its load takes (the listing, then its
        // entitlements: on a busy machine longer than one await); its details, with their actions, or its error end
        // it (each request gives up after 30 s)
        View loading = card.findViewById(R.id.title_card_info_main_progress);
        for (int i = 0; i < 12 && loading.getVisibility() == View.VISIBLE; i++) {
            await(() -> loading.getVisibility() != View.VISIBLE);
        }
        return card;
    }

    @Test
    public void aWordOfATitleFindsItAndItsResultOpensTheTitleCard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) != null);

        // the toolbar's search action opens the search page
        assertTrue(shadowOf(main).clickMenuItem(R.id.search_menu_item));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment search = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(search instanceof SearchFragment);

        EditText query = search.getView().findViewById(R.id.search_edit_text);
        // the user taps the field (Robolectric's activity reports the focus it is told)
        query.requestFocus();
        shadowOf(main).setCurrentFocus(query);
        query.setText("harbour");
        View list = search.getView().findViewById(android.R.id.list);
        View[] found = new View[1];
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return (found[0] = result(list, "The Quiet Harbour")) != null;
        });
        assertNotNull(found[0]);
        // a film's row reads its genre, not a count of episodes
        assertEquals("Drama", ((TextView) found[0].findViewById(R.id.second_line)).getText().toString());

        assertTrue(found[0].performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Intent titleCard = shadowOf(main).getNextStartedActivity();
        assertEquals(TitleCardActivity.class.getName(), titleCard.getComponent().getClassName());
        assertTrue(String.valueOf(titleCard.getExtras().get("TITLE_CARD_ARGUMENTS")).contains("mediaGroupId=mg-harbour"));
    }

    @Test
    public void theSameSearchAfterBackListsItsResultsAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) != null);
        // search, Back (the page goes and clears the search cache), then the same search again
        for (int time = 1; time <= 2; time++) {
            assertTrue(shadowOf(main).clickMenuItem(R.id.search_menu_item));
            shadowOf(Looper.getMainLooper()).idle();
            View page = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
            EditText query = page.findViewById(R.id.search_edit_text);
            query.requestFocus();
            shadowOf(main).setCurrentFocus(query);
            query.setText("harbour");
            View list = page.findViewById(android.R.id.list);
            View[] found = new View[1];
            await(() -> {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return (found[0] = result(list, "The Quiet Harbour")) != null;
            });
            assertNotNull("search " + time, found[0]);
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPhoneListsAnExactTitlesBestMatchWhichOpensItsCard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) != null);
        assertFalse(HorizonConfig.getInstance().isLarge());
        assertTrue(shadowOf(main).clickMenuItem(R.id.search_menu_item));
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        EditText query = page.findViewById(R.id.search_edit_text);
        query.requestFocus();
        shadowOf(main).setCurrentFocus(query);
        // the whole title: the back office flags the show as the best match, which leaves its category
        query.setText("Forest Tales");
        View list = page.findViewById(android.R.id.list);
        View[] found = new View[1];
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return (found[0] = result(list, "Forest Tales")) != null;
        });
        assertNotNull(found[0]);
        assertTrue(found[0].performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Intent titleCard = shadowOf(main).getNextStartedActivity();
        assertEquals(TitleCardActivity.class.getName(), titleCard.getComponent().getClassName());
        assertTrue(String.valueOf(titleCard.getExtras().get("TITLE_CARD_ARGUMENTS")).contains("mediaGroupId=mg-forest"));

        // a word that finds nothing still says so
        query.setText("zzqx");
        TextView nothingFound = page.findViewById(R.id.empty_text);
        await(() -> nothingFound.isShown());
        assertTrue(String.valueOf(nothingFound.getText()), nothingFound.isShown() && nothingFound.getText().toString().contains("zzqx"));
    }

    @Test
    public void emptyingTheFieldShowsTheRecentSearches() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) != null);
        assertTrue(shadowOf(main).clickMenuItem(R.id.search_menu_item));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment search = main.getSupportFragmentManager().findFragmentById(R.id.content);
        EditText query = search.getView().findViewById(R.id.search_edit_text);
        query.requestFocus();
        shadowOf(main).setCurrentFocus(query);
        View list = search.getView().findViewById(android.R.id.list);
        // a word that finds nothing: the list is left empty
        query.setText("salt");
        TextView nothingFound = search.getView().findViewById(R.id.empty_text);
        await(() -> nothingFound.isShown());
        assertTrue(nothingFound.isShown());

        // the user deletes the word: the list lays out anna's recent searches
        query.setText("");
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewById(R.id.recent_container) != null;
        });
        assertEquals(View.VISIBLE, list.getVisibility());
        assertNotNull(list.findViewById(R.id.recent_container));
    }
}

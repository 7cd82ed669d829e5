package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backoffice.BackOffice;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.preference.PreferenceHelper;

import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.ralrevex.horizon.ui.action.ActionButton;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.horizon.ui.popup.v1.items.DevicesPopupItem;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.companion.ICompanionDeviceController;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.mqtt.IEosBoxMqttController;
import com.ralrevex.orionandroid.mqtt.IOboMqttManager;
import com.ralrevex.orionandroid.network.outage.IOutage;
import com.ralrevex.orionandroid.ui.activity.BaseActivity;
import com.ralrevex.orionandroid.ui.activity.LogoutMethodObject;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.MenuFragment;
import com.ralrevex.orionandroid.ui.activity.PlayerActivity;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.playernew.PlayerPresenterImpl;
import com.ralrevex.orionandroid.ui.settings.SettingsItem;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IBookmarkEditor;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.xcore.processor.TimeProcessor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.obnevik.upnp.ssdp.SSDP;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The title card's actions as a signed-in user (anna, NL) taps them, against the local back office
 * (stubs/backoffice) on its sample data, and for the TV actions its broker and boxes (stubs/broker,
 * stubs/boxes): record and cancel, a reminder, a rentable title's offers, watch and rent on the box,
 * a card's sign-in after a sign-out, the boxes after one, a box that is off at one, and a card's Watch once the
 * back office forgot the session.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleCardActionsTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private BackOffice backOffice;
    private final Map<String, Object> servicesOfTheStart = new HashMap<>();
    private MainActivity main;
    @Rule
    public final TestName test = new TestName();
    private final List<Process> standIns = new ArrayList<>();
    private ProcessBuilder boxesStandIn;
    private final List<ActivityController<TitleCardActivity>> cards = new ArrayList<>();
    private final File standInsOutput = new File("target/title-card-stand-ins.txt");
    private final String ssdpAddress = SSDP.getAddress();
    private final int ssdpPort = SSDP.getPort();

    @Before
    public void signIn() throws Exception {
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
        // with the broker the app stays connected: a session the back office forgot meets the card's own calls
        if (test.getMethodName().contains("OnTv") || test.getMethodName().contains("Forgot")) {
            startTheBrokerAndTheBoxes();
            // the device's ANDROID_ID, the app's MQTT client id
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        }
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment countries = (DialogFragment) signIn.getSupportFragmentManager().getFragments().get(1);
        ((ViewGroup) countries.getDialog().findViewById(R.id.country_list)).getChildAt(0).performClick();
        countries.getDialog().findViewById(R.id.agree).performClick();
        // the country's back office has given the app its clock and zone (before a test sets its own)
        await(() -> !countries.isAdded() && PreferenceHelper.getLong(TimeProcessor.PREFERENCE_KEY_SERVER_TIME, 0L) != 0);
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        signIn.findViewById(R.id.login_button).performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        await(main.getMenuFragment()::isMenuLoaded);
    }

    /** The broker and the boxes (stubs/broker, stubs/boxes) as the README starts them, in processes of their own. */
    private void startTheBrokerAndTheBoxes() throws Exception {
        String classPath = "target/classes:" + String.join(":", Files.readAllLines(Paths.get("target/classpath.txt")));
        String java = System.getProperty("java.home") + "/bin/java";
        int searches;
        try (DatagramSocket free = new DatagramSocket(0)) {
            searches = free.getLocalPort();
        }
        SSDP.setAddress("127.0.0.1");
        SSDP.setPort(searches);
        Files.deleteIfExists(standInsOutput.toPath());
        standIns.add(new ProcessBuilder(java, "-cp", classPath, "broker.Broker").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(standInsOutput)).start());
        await(() -> output().contains("message broker on"));
        boxesStandIn = new ProcessBuilder(java, "-cp", classPath, "boxes.Boxes", "--ssdp", "127.0.0.1:" + searches,
                "--backoffice", backOffice.base(), "--first", "127.0." + (searches % 250 + 1) + ".2").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(standInsOutput));
        standIns.add(boxesStandIn.start());
        await(() -> output().contains("status ONLINE_RUNNING"));
    }

    private String output() {
        try {
            return new String(Files.readAllBytes(standInsOutput.toPath()));
        } catch (IOException e) {
            return "";
        }
    }

    @After
    public void stopTheApp() throws Exception {
        // the user leaves the cards: an open card reloads its details on the database's changes (a sign-in's) and hands
        // them to the main looper, which the next test's start idles before its app starts Koin
        cards.forEach(card -> card.pause().stop().destroy());
        standIns.forEach(Process::destroyForcibly);
        SSDP.setAddress(ssdpAddress);
        SSDP.setPort(ssdpPort);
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

    private static String tomorrows(String slot) {
        return slot + "-" + LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    }

    private TitleCardActivity card(TitleCardArguments arguments) throws InterruptedException {
        Intent opened = new Intent(main, TitleCardActivity.class).putExtra("TITLE_CARD_ARGUMENTS", arguments);
        cards.add(Robolectric.buildActivity(TitleCardActivity.class, opened).setup());
        TitleCardActivity card = cards.get(cards.size() - 1).get();
        RecyclerView actions = card.findViewById(R.id.action_buttons_view);
        await(() -> actions.getAdapter() != null && actions.getAdapter().getItemCount() > 1);
        return card;
    }

    /** Taps the clickable view that holds the text (a dialog's list item through its list), and waits. */
    static void tap(View root, String text) throws InterruptedException {
        List<View> views = new ArrayList<>();
        collect(root, text, views);
        View view = views.get(0);
        while (!view.isClickable() && !(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof ListView) {
            ListView list = (ListView) view.getParent();
            assertTrue(list.performItemClick(view, list.indexOfChild(view), 0));
        } else {
            assertTrue(view.performClick());
        }
        await(() -> false);
    }

    private static void collect(View view, String text, List<View> into) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())) && view.isShown()) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, into);
            }
        }
    }

    static boolean shows(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, text, views);
        return !views.isEmpty();
    }

    @Test
    public void recordThenCancelOnAProgrammesCard() throws Exception {
        TitleCardActivity film = card(TitleCardArguments.builder().setListingId(tomorrows("one-film")).build());
        View screen = film.getWindow().getDecorView();
        // the button takes taps once it knows the listing's recording state: a user taps again
        for (int i = 0; i < 3 && !shows(screen, "Edit recording"); i++) {
            tap(screen, "Record");
            await(() -> shows(screen, "Edit recording"));
        }
        assertTrue(shows(screen, "Edit recording") && shows(screen, "Recording planned"));

        tap(screen, "Edit recording");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel recording");
        await(() -> shows(screen, "Record"));
        assertTrue(shows(screen, "Record") && !shows(screen, "Recording planned"));
    }

    @Test
    public void aReminderOnAFutureProgrammesCardIsSetForTheChosenTime() throws Exception {
        // the film's day, taken once: the alarm is on it, even if this machine's clock passes midnight meanwhile
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        TitleCardActivity film = card(TitleCardArguments.builder().setListingId("one-film-" + DateTimeFormatter.BASIC_ISO_DATE.format(tomorrow)).build());
        View screen = film.getWindow().getDecorView();
        int icons = metadataIcons(screen);
        List<View> reminder = new ArrayList<>();
        collect(screen, "Reminder", reminder);
        View button = reminder.get(0);
        while (!(button instanceof ActionButton)) {
            button = (View) button.getParent();
        }
        assertEquals(film.getString(R.string.ACCESSIBILITY_ASSET_ACTION_SET_REMINDER), button.getContentDescription());
        tap(screen, "Reminder");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "15 minutes before");

        // the alarm that shows the reminder (ProgramReminderTest fires it); the card's reminder icon and the button's state.
        // The app reads the server's clock and the device's one after the other, so the alarm is the chosen time give or take
        // a few milliseconds: it must be within the minute (another offset is minutes away)
        long alarmTime = tomorrow.atTime(20, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                - TimeUnit.MINUTES.toMillis(15);
        List<Long> alarms = new ArrayList<>();
        shadowOf((AlarmManager) film.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()
                .forEach(alarm -> alarms.add(alarm.getTriggerAtMs()));
        assertTrue(alarms.toString(), alarms.stream().anyMatch(alarm -> Math.abs(alarm - alarmTime) < 30000));
        assertEquals(icons + 1, metadataIcons(screen));
        assertEquals(film.getString(R.string.ACCESSIBILITY_ASSET_ACTION_CANCEL_REMINDER), button.getContentDescription());

        // the alarm goes off while the app shows: the reminder names the programme's channel
        shadowOf((AlarmManager) film.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .filter(alarm -> Math.abs(alarm.getTriggerAtMs() - alarmTime) < 30000).findFirst().get().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Northern Lights on One HD starts at 20:00, in 15 minutes.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** The primary metadata shown as an icon alone (replay, reminder). */
    private static int metadataIcons(View view) {
        int icons = view.getId() == R.id.primary_metadata_default && view.isShown() && ((TextView) view).length() == 0
                && ((TextView) view).getCompoundDrawables()[0] != null ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            icons += metadataIcons(((ViewGroup) view).getChildAt(i));
        }
        return icons;
    }

    @Test
    public void aRentableTitlesCardListsItsOffersAndNothingIsBought() throws Exception {
        TitleCardActivity rent = card(TitleCardArguments.builder().setMediaGroupId("mg-bluemoon").build());
        View screen = rent.getWindow().getDecorView();
        await(() -> shows(screen, "Rent for 3.99€ - Rent this to watch it."));
        assertTrue(shows(screen, "Rent for 3.99€ - Rent this to watch it.") && !shows(screen, "Watch"));
    }

    @Test
    public void watchAndRentOnTvHandTheTitleToTheConnectedBox() throws Exception {
        // the remote action's device list: the user picks the EOS box, which connects
        IBoxProvider boxes = IBoxProvider.Impl.get();
        await(() -> boxes.hasBox(0, "EOS") && boxes.getBoxes(0, 1, "EOS").get(0).isAvailable());
        Method remoteAction = BaseActivity.class.getDeclaredMethod("onRemoteControlButtonClicked", View.class);
        remoteAction.setAccessible(true);
        remoteAction.invoke(main, main.findViewById(android.R.id.content));
        main.onItemClick(new DevicesPopupItem(0, "Living room", 0, true), "3C36E4-EOSSTB-000000000001");
        await(() -> ICompanionDeviceController.Impl.get().isConnected());
        assertTrue(output(), ICompanionDeviceController.Impl.get().isConnected());

        View watch = card(TitleCardArguments.builder().setMediaGroupId("mg-harbour").build()).getWindow().getDecorView();
        await(() -> shows(watch, "Watch on TV"));
        tap(watch, "Watch on TV");
        await(() -> output().contains("\"titleId\":\"mi-harbour\""));
        assertTrue(output(), output().contains("CPE.pushToTV from a1b2c3d4e5f60718") && output().contains("\"titleId\":\"mi-harbour\""));

        // a title to rent goes to the box, which rents it there: nothing is bought here, the card still has no Watch
        View rent = card(TitleCardArguments.builder().setMediaGroupId("mg-bluemoon").build()).getWindow().getDecorView();
        await(() -> shows(rent, "Rent on TV"));
        tap(rent, "Rent on TV");
        await(() -> output().contains("\"titleId\":\"mi-bluemoon\""));
        assertTrue(output(), output().contains("\"titleId\":\"mi-bluemoon\"") && !shows(rent, "Watch"));
    }

    /**
     * The boxes follow a sign-out and the next sign-in (a card's). anna signs out while her EOS box
     * plays what she pushed: its mini bar goes, and her box going offline and online again (its stand-in stops and
     * starts) raises nothing; ben, who has none, finds none of anna's in the remote list, and anna, signed in again,
     * finds hers there (though her boxes load after her broker connection), connects to it and her Watch on TV reaches
     * it. Each one's broker connection is made for their own household.
     */
    @Test
    public void theBoxesOnTvAreTheSignedInCustomersAfterASignOut() throws Exception {
        IBoxProvider boxes = IBoxProvider.Impl.get();
        await(boxes::hasAvailableEosBox);
        watchOnHerBox(1);
        for (String user : new String[] {"ben", "anna"}) {
            new LogoutMethodObject(main, KoinJavaComponent.inject(IBookmarkEditor.class)).invoke();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick());
            await(() -> !HorizonConfig.getInstance().isLoggedIn() && HorizonConfig.getInstance().getSession() != null);
            assertFalse(main.findViewById(R.id.mini_companion).isShown());
            // her box goes offline and online again: its stand-in stops (the broker sends its will) and starts
            int online = output().split("status ONLINE_RUNNING").length;
            standIns.get(1).destroyForcibly().waitFor();
            standIns.set(1, boxesStandIn.start());
            await(() -> output().split("status ONLINE_RUNNING").length > online);
            int signedIn = output().length();
            TitleCardActivity film = card(TitleCardArguments.builder().setMediaGroupId("mg-harbour").build());
            await(() -> shows(film.getWindow().getDecorView(), "Sign in"));
            tap(film.getWindow().getDecorView(), "Sign in");
            Dialog login = ((DialogFragment) film.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
            ((FormsInputView) login.findViewById(R.id.userNameEntry)).setText(user);
            ((FormsInputView) login.findViewById(R.id.passwordEntry)).setText(user + "-secret");
            // the boxes load late, as from a slow back office: after the broker connection brought the box's status, if it
            // does before they are there
            CountDownLatch loaded = new CountDownLatch(1);
            AtomicBoolean heard = new AtomicBoolean();
            IEosBoxMqttController.IOnBoxStatusChangedListener status = (box, state) -> heard.set(true);
            KoinJavaComponent.get(IOboMqttManager.class).getEosBoxMqttController().registerOnBoxStatusChangedListener(status);
            ((ExecutorService) ReflectionHelpers.getField(boxes, "executor")).submit(() -> loaded.await(1, TimeUnit.MINUTES));
            assertTrue(login.findViewById(R.id.login_button).performClick());
            await(heard::get);
            loaded.countDown();
            KoinJavaComponent.get(IOboMqttManager.class).getEosBoxMqttController().unregisterOnBoxStatusChangedListener(status);
            await(() -> HorizonConfig.getInstance().isLoggedIn() && boxes.hasBox(0));
            assertEquals(user, HorizonConfig.getInstance().getSession().getUsername());
            // the app's broker connection is theirs: made with their household (the app's client id, its ANDROID_ID)
            String connected = "connected: a1b2c3d4e5f60718 (hh-" + user + ")";
            await(() -> output().indexOf(connected, signedIn) >= 0);
            assertTrue(output(), output().indexOf(connected, signedIn) >= 0);
            assertEquals(user + ": " + boxes.getBoxes(0, 0), "anna".equals(user), boxes.hasBox(0));
            assertEquals(user, "anna".equals(user), shows(remoteList(), "Living room"));
        }
        await(boxes::hasAvailableEosBox);
        watchOnHerBox(2);
    }

    /**
     * anna's EOS box is off when she signs in again (its stand-in stopped, the broker kept its retained will): her
     * remote list shows it disabled; once it is back it is enabled, and her Watch on TV reaches it.
     */
    @Test
    public void aBoxThatIsOffAtTheSignInIsDisabledOnTvUntilItIsBack() throws Exception {
        IBoxProvider boxes = IBoxProvider.Impl.get();
        await(boxes::hasAvailableEosBox);
        standIns.get(1).destroyForcibly().waitFor();
        await(() -> output().contains("connection lost: 3C36E4-EOSSTB-000000000001"));
        new LogoutMethodObject(main, KoinJavaComponent.inject(IBookmarkEditor.class)).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick());
        await(() -> !HorizonConfig.getInstance().isLoggedIn() && HorizonConfig.getInstance().getSession() != null);
        TitleCardActivity film = card(TitleCardArguments.builder().setMediaGroupId("mg-harbour").build());
        await(() -> shows(film.getWindow().getDecorView(), "Sign in"));
        tap(film.getWindow().getDecorView(), "Sign in");
        Dialog login = ((DialogFragment) film.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((FormsInputView) login.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) login.findViewById(R.id.passwordEntry)).setText("anna-secret");
        // the box's status, as the new broker connection brings it
        AtomicReference<String> heard = new AtomicReference<>();
        KoinJavaComponent.get(IOboMqttManager.class).getEosBoxMqttController()
                .registerOnBoxStatusChangedListener((box, state) -> heard.compareAndSet(null, state));
        assertTrue(login.findViewById(R.id.login_button).performClick());
        await(() -> heard.get() != null && boxes.hasBox(0, "EOS"));
        assertEquals("OFFLINE", heard.get());
        List<View> row = new ArrayList<>();
        collect(remoteList(), "Living room", row);
        assertFalse(row.get(0).isEnabled());

        int online = output().split("status ONLINE_RUNNING").length;
        standIns.set(1, boxesStandIn.start());
        await(() -> output().split("status ONLINE_RUNNING").length > online);
        await(boxes::hasAvailableEosBox);
        watchOnHerBox(1);
    }

    /** The remote list as the remote button opens it. */
    private View remoteList() throws Exception {
        Method remoteAction = BaseActivity.class.getDeclaredMethod("onRemoteControlButtonClicked", View.class);
        remoteAction.setAccessible(true);
        remoteAction.invoke(main, main.findViewById(android.R.id.content));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** anna taps her box in the remote list, then Watch on TV on a film's card: the box gets its push-th push, the mini bar shows. */
    private void watchOnHerBox(int push) throws Exception {
        tap(remoteList(), "Living room");
        await(ICompanionDeviceController.Impl.get()::isConnected);
        View watch = card(TitleCardArguments.builder().setMediaGroupId("mg-harbour").build()).getWindow().getDecorView();
        await(() -> shows(watch, "Watch on TV"));
        tap(watch, "Watch on TV");
        await(() -> output().split("CPE.pushToTV from").length > push);
        assertTrue(output(), output().split("CPE.pushToTV from").length > push && main.findViewById(R.id.mini_companion).isShown());
    }

    @Test
    public void aProgrammeOnAirOnEitherChannelOffersWatchWhichPlaysTheChannelLive() throws Exception {
        // 13:00 on the app's server clock, when The Harbour Files is on One and Sport Magazine on Sport Live (stations
        // without start over)
        long difference = SectionsTest.atOneInTheAfternoon();
        try {
            String today = DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now());
            for (String[] programme : new String[][] {{"one-noon-" + today, "st-one"}, {"sport-magazine-" + today, "st-sport"}}) {
                TitleCardActivity card = card(TitleCardArguments.builder().setListingId(programme[0]).setStationId(programme[1]).build());
                View screen = card.getWindow().getDecorView();
                await(() -> shows(screen, "Watch"));
                assertTrue(programme[0], shows(screen, "Watch"));
                tap(screen, "Watch");
                Bundle played = played(card);
                assertEquals("0 " + programme[1], played.getInt("type") + " " + played.getString("id"));
            }
        } finally {
            ReflectionHelpers.setField(IServerTime.Impl.get(), "mTimeDifference", difference);
        }
    }

    @Test
    public void startOverOfAProgrammeOnAirPlaysItFromItsStart() throws Exception {
        // a zone where it is 13:00 now: Little Scientists on Kids Zone began at 11:00, within the station's
        // start-over window (3 hours)
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(13 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            String science = "kids-science-" + DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now());
            TitleCardActivity card = card(TitleCardArguments.builder().setListingId(science).setStationId("st-kids").build());
            View screen = card.getWindow().getDecorView();
            await(() -> shows(screen, "Watch"));
            tap(screen, "Watch");
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Start over");
            // the programme's start-over playback (the player's type 3, of the listing) from its start
            Bundle played = played(card);
            assertEquals("3 " + science + " 0", played.getInt("type") + " " + played.getString("id") + " " + played.getLong("offset"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aCardsSignInThenItsWatchPlays() throws Exception {
        // anna signs out on the account page: an anonymous session
        MenuFragment menu = (MenuFragment) main.getMenuFragment();
        menu.goToSetting();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(list.requireView().findViewById(SettingsItem.ACCOUNT_AND_PROFILES.getStringId()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment account = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(account.requireView().findViewById(R.id.logOutButton).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick());
        await(() -> !HorizonConfig.getInstance().isLoggedIn() && HorizonConfig.getInstance().getSession() != null);

        // a film's card asks to sign in; its Sign in, in the dialog over the card, then its Watch
        TitleCardActivity film = card(TitleCardArguments.builder().setMediaGroupId("mg-harbour").build());
        View screen = film.getWindow().getDecorView();
        await(() -> shows(screen, "Sign in"));
        assertTrue(shows(screen, "Sign in") && !shows(screen, "Watch"));
        tap(screen, "Sign in");
        Dialog login = ((DialogFragment) film.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((FormsInputView) login.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) login.findViewById(R.id.passwordEntry)).setText("anna-secret");
        assertTrue(login.findViewById(R.id.login_button).performClick());
        await(() -> shows(screen, "Watch"));
        assertTrue(shows(screen, "Watch") && !shows(screen, "Sign in"));
        tap(screen, "Watch");
        played(film);
    }

    @Test
    public void aSessionTheBackOfficeForgotIsRecoveredAndACardsWatchPlays() throws Exception {
        IOboMqttManager mqtt = KoinJavaComponent.get(IOboMqttManager.class);
        await(mqtt.getConnection()::isConnected);
        // the back office restarts while anna is signed in: it knows none of its sessions
        int port = backOffice.port();
        backOffice.stop();
        backOffice = BackOffice.start(port, new File("stubs/backoffice/sample"));

        TitleCardActivity film = card(TitleCardArguments.builder().setMediaGroupId("mg-harbour").build());
        View screen = film.getWindow().getDecorView();
        await(() -> shows(screen, "Watch"));
        assertTrue(shows(screen, "Watch"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(sent -> IOutage.ACTION_SHOW_MICROSERVICES_NOT_AVAILABLE_DIALOG.equals(sent.getAction())));
        tap(screen, "Watch");
        played(film);
    }

    /** The params of the player that the card started, once it has played; the system ends it after. */
    static Bundle played(TitleCardActivity card) throws InterruptedException {
        Intent started = shadowOf(card).getNextStartedActivityForResult().intent;
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, started).setup();
        try {
            PlayerPresenterImpl presenter = ReflectionHelpers.getField(player.get(), "presenter");
            SectionsTest.awaitPlaying(presenter);
            assertTrue(presenter.getCurrentPosition() > 0);
            assertEquals(View.GONE, player.get().findViewById(R.id.player_error).getVisibility());
        } finally {
            player.pause().stop().destroy();
            MediaCodecUtil.clearDecoderInfoCache();
        }
        return started.getBundleExtra("PARAMS");
    }
}

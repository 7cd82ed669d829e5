/*
 * Runs the reminder flow against a local back office started on the sample data. Before each test
 * the host properties point at it, process-wide state left by earlier tests is reset, and a user
 * signs in through the sign-in screen. After each test the properties, the app's Koin container,
 * the cached country settings and the back office are torn down. One test sets a reminder from the
 * title card's button, fires its alarm with the app in the background and expects a notification
 * that opens the programme through the launch screen. The other sends the reminder broadcast while
 * an app screen is in front and expects exactly one dialog.
 */
package com.ralrevex.orionandroid.programReminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import backoffice.BackOffice;

import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.ContentProvider;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.XCoreServicesKt;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.ListingTimeDetails;
import com.ralrevex.orionandroid.model.ProgramReminders;
import com.ralrevex.orionandroid.start.Start;
import com.ralrevex.orionandroid.ui.activity.BaseActivity;
import com.ralrevex.orionandroid.ui.startup.LaunchActivity;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.ReminderButtonController;
import com.ralrevex.orionandroid.viewmodel.titlecard.reminder.ReminderDetails;

import java.io.File;
import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * A reminder set from a title card's reminder button, as a signed-in user sets it, against the local
 * back office (stubs/backoffice) on its sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramReminderTest {

    /**
     * These are the names of the system properties that the setup points at the local back office
     * and the teardown clears.
     */
    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    /**
     * Started fresh in every setup and stopped in every teardown.
     */
    private BackOffice backOffice;
    /**
     * Kept so the first test can move the sign-in screen to the background before the alarm fires.
     */
    private ActivityController<SignInActivity> signInScreen;

    @Before
    public void signIn() throws Exception {
        // Started on the sample data directory; base() then supplies its address for every host
        // property.
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        Application app = RuntimeEnvironment.getApplication();
        // screens of earlier tests in this process stay registered in the process-wide local broadcasts
        Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        localBroadcasts.setAccessible(true);
        localBroadcasts.set(null, null);
        // the system's media router, which Robolectric clears after each test, as androidx's process-wide one
        // (made by an earlier test's main screen) expects it (PlayerTest)
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        // Registers the app's content provider with the package name as its authority.
        Robolectric.setupContentProvider(ContentProvider.class, app.getPackageName());
        XCoreServicesKt.registerXCoreProcessors(XCoreHelper.get().getContentProvider());
        // Signs in for country NL, which is also the country in the deep link the first test
        // checks.
        Start.chooseCountry("NL");
        signInScreen = Robolectric.buildActivity(SignInActivity.class).setup();
        SignInActivity signIn = signInScreen.get();
        // Lets the sign-in screen finish its start-up work before the fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        // Sign-in finishes asynchronously, so await keeps pumping the main looper until the app
        // reports a logged-in user.
        signIn.findViewById(R.id.login_button).performClick();
        await(() -> HorizonConfig.getInstance().isLoggedIn());
    }

    @After
    public void stopTheApp() throws Exception {
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        Start.stopTheAppsKoin();
        // the chosen country's settings (CQ5) are the process's: later tests start without them
        HorizonConfig.getInstance().clearCQ5Cache();
        backOffice.stop();
    }

    /**
     * Polls at most 300 times. Each round sleeps 20 ms for background threads and moves the main
     * looper's clock on by 50 ms, so it waits at most about 6 s of real time and 15 s of looper
     * time. It returns without failing when time runs out and leaves the caller's assertions to
     * catch that.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void aReminderOnAFutureProgrammeFiresAsANotificationThatOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // two hours from now on the back office's clock
        long start = IServerTime.Impl.get().getServerTime() + Duration.ofHours(2).toMillis();
        // Listing id 4711 is the key hasReminder checks and, later, the id the notification is
        // found under. The listing ends one hour after it starts.
        ReminderDetails details = ReminderDetails.builder().setDatabaseListingId(4711L).setListingId("one-noon-1")
                .setProgramId("harbour-files").setStationId("st-one").setStationTitle("One").setTitle("The Harbour Files")
                .setSeriesNumber(1).setSeriesEpisodeNumber(1).setListingTimeDetails(new ListingTimeDetails(start, start + 3600000L))
                .build();
        AppCompatActivity titleCard = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The click shows a list dialog of lead times, which is then picked up as the latest
        // dialog.
        new ReminderButtonController(titleCard, details, null, null).getOnClickListener().onClick(new View(titleCard));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // 15 minutes before the start
        choice.getListView().performItemClick(null, 2, 2);
        assertTrue(ProgramReminderHelper.hasReminder(4711L));

        // Keeps the alarm whose pending intent carries the show-reminder action and skips alarms
        // with no operation.
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (scheduled.operation != null && ProgramReminderHelper.SHOW_REMINDER_ACTION.equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) {
                alarm = scheduled;
            }
        }
        // The start is 120 minutes away and the chosen lead time is 15 minutes, so the alarm is
        // due in 105 minutes. The one-minute tolerance absorbs the gap between server time and the
        // local clock.
        assertEquals(System.currentTimeMillis() + Duration.ofMinutes(105).toMillis(), alarm.getTriggerAtMs(), 60000.0);
        // the user has left the app, so no screen shows the reminder as a dialog
        signInScreen.pause().stop();
        // Firing the pending intent delivers what the alarm would, and idling the looper then lets
        // the receiver post the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(4711);
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), opens.getComponent().getClassName());
        // The link is made of the country, station, programme and listing ids used above.
        assertEquals("vtr://nl/watchtv/station/st-one/program/harbour-files/listing/one-noon-1", opens.getDataString());
    }

    @Test
    public void aReminderThatFiresWhileTheAppShowsIsOneDialog() throws Exception {
        // a screen of the app in front (the sign-in page has gone on to the main screen)
        Robolectric.buildActivity(BaseActivity.class).setup();
        // what the reminder's alarm hands to the screen in front (BootCompleteReceiver)
        Intent reminder = new Intent(ProgramReminderHelper.SHOW_REMINDER_ACTION)
                .putExtra(ProgramReminders.ID, 4712L).putExtra(ProgramReminders.PROGRAM_NAME, "The Harbour Files")
                .putExtra(ProgramReminders.CHANNEL_NAME, "One")
                .putExtra(ProgramReminders.PROGRAM_URI, "vtr://nl/watchtv/station/st-one/program/harbour-files/listing/one-noon-1");
        // sendBroadcast returns true only when a receiver is registered for the action, so this
        // shows the front screen listens. The manager reset in signIn keeps earlier tests' screens
        // from counting.
        assertTrue(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(reminder));
        shadowOf(Looper.getMainLooper()).idle();

        // Counts every shown dialog whose message text names the programme. Exactly one means no
        // second listener showed the reminder again.
        long shown = ShadowDialog.getShownDialogs().stream().map(dialog -> dialog.findViewById(android.R.id.message))
                .filter(message -> message instanceof TextView && ((TextView) message).getText().toString().contains("The Harbour Files"))
                .count();
        assertEquals(1, shown);
    }
}

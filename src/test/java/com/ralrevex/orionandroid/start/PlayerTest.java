package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaDrm;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import backoffice.BackOffice;

import by.istin.android.xcore.XCoreHelper;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.ContentProvider;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.XCoreServicesKt;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.player.model.PlayerErrors;
import com.ralrevex.orionandroid.ui.activity.PlayerActivity;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.playernew.PlayerPresenterImpl;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.io.File;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

/**
 * The player screen as a signed-in user opens it (a title card's "Watch" ends in PlayerNavigator),
 * against the local back office (stubs/backoffice) on its sample data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.DeviceWidevine.class)
public class PlayerTest {

    /**
     * The device's Widevine module, which Robolectric's MediaDrm lacks (it has no native part): it
     * opens a session and gives the player a key request, which the player sends to the licence server.
     */
    @Implements(MediaDrm.class)
    public static class DeviceWidevine {
        @Implementation
        protected byte[] openSession(int level) {
            return new byte[] {1};
        }

        @Implementation
        protected MediaDrm.KeyRequest getKeyRequest(byte[] scope, byte[] init, String mimeType, int keyType, HashMap<String, String> parameters) {
            MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
            ReflectionHelpers.setField(request, "mData", new byte[] {2});
            ReflectionHelpers.setField(request, "mDefaultUrl", "");
            return request;
        }

        @Implementation
        protected void closeSession(byte[] sessionId) {
        }
    }

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private BackOffice backOffice;
    private final Map<String, Object> servicesOfTheStart = new HashMap<>();
    private final List<ActivityController<PlayerActivity>> players = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        servicesOfTheStart.putAll(appServices());
        // Android creates the manifest's content provider (the app's database) before the start
        Application app = RuntimeEnvironment.getApplication();
        // the system's media router, which Robolectric clears after each test, as androidx's process-wide one
        // (made by an earlier test's main screen) expects it
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        Robolectric.setupContentProvider(ContentProvider.class, app.getPackageName());
        XCoreServicesKt.registerXCoreProcessors(XCoreHelper.get().getContentProvider());
        Start.chooseCountry("NL");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        signIn.findViewById(R.id.login_button).performClick();
        await(() -> HorizonConfig.getInstance().isLoggedIn());
    }

    @After
    public void stopTheApp() throws Exception {
        // the system ends the player screens, and with them their players, which went on playing into the next tests
        players.forEach(player -> player.pause().stop().destroy());
        // nor does the device's decoder of a test outlive it in ExoPlayer's list
        MediaCodecUtil.clearDecoderInfoCache();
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

    /** The main looper runs (and its clock moves, which ExoPlayer's own thread waits on) until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private PlayerActivity play(Intent intent) {
        players.add(Robolectric.buildActivity(PlayerActivity.class, intent).setup());
        return players.get(players.size() - 1).get();
    }

    /** The player plays: its control offers Pause and its position has moved on (the control shows Pause before the stream loads). */
    private static boolean plays(PlayerActivity player) {
        View playPause = player.findViewById(R.id.player_controls_play_pause);
        return player.getString(R.string.ACCESSIBILITY_PAUSE).contentEquals(playPause.getContentDescription())
                && ReflectionHelpers.<PlayerPresenterImpl>getField(player, "presenter").getCurrentPosition() > 0;
    }

    @Test
    public void aClearTitlePlaysWithItsControlsAndBackClosesThePlayer() throws Exception {
        Activity titleCard = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerNavigator.startPlayback(titleCard, PlayerParams.builder().setType(4).setId("mi-harbour")
                .setAssetType(HorizonConfig.getInstance().getVideoAssetType()).build());
        Intent started = shadowOf(titleCard).getNextStartedActivityForResult().intent;
        PlayerActivity player = play(started);

        await(() -> plays(player));

        assertTrue(plays(player));
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_controls_bar).getVisibility());
        // the controls show the stream's length (6 s) and the position moving on
        SeekBar seekBar = player.findViewById(R.id.player_controls_seek_bar);
        await(() -> seekBar.getProgress() > 0);
        assertTrue(seekBar.getProgress() > 0);
        assertEquals("00:06", ((TextView) player.findViewById(R.id.player_controls_duration)).getText().toString());
        assertEquals(View.GONE, player.findViewById(R.id.player_error).getVisibility());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aProtectedTitleWatchedFromItsTitleCardEndsInTheLicenceError() throws Exception {
        // the device decodes the title's video (Robolectric lists no decoder), so the player asks for its keys
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        // ExoPlayer keeps the decoders it found for the process: an earlier test's player found none
        MediaCodecUtil.clearDecoderInfoCache();
        Application app = RuntimeEnvironment.getApplication();
        TitleCardActivity.start(app, TitleCardArguments.builder().setMediaItemId("mi-robots-2").build());
        TitleCardActivity titleCard = Robolectric.buildActivity(TitleCardActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup actions = titleCard.findViewById(R.id.action_buttons_view);
        await(() -> actions.getChildCount() > 0);
        View watch = actions.getChildAt(0);
        assertEquals(titleCard.getString(R.string.TITLE_CARD_ACTION_WATCH),
                ((TextView) watch.findViewById(R.id.title_card_secondary_action_text)).getText().toString());
        assertTrue(watch.performClick());
        PlayerActivity player = play(shadowOf(titleCard).getNextStartedActivityForResult().intent);
        View error = player.findViewById(R.id.player_error);

        // the licence server refuses the key request
        await(() -> error.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(player.getString(R.string.VIDEOPLAYERERRORGENERICMESSAGE) + " (" + PlayerErrors.LICENSE.getErrorCode() + ")",
                ((TextView) player.findViewById(R.id.player_error_secondary_text_view)).getText().toString());
    }

    @Test
    public void aRecordedRecordingWatchedFromItsTitleCardPlays() throws Exception {
        // the back office lays the sample's morning (06:00-12:00 today, recorded for anna) on its clock's
        // zone: a zone where it is 15:00 now, so the recording has ended
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            Application app = RuntimeEnvironment.getApplication();
            TitleCardActivity.start(app, TitleCardArguments.builder().setNdvrRecordingId("rec-anna-morning").build());
            TitleCardActivity titleCard = Robolectric.buildActivity(TitleCardActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ViewGroup actions = titleCard.findViewById(R.id.action_buttons_view);
            await(() -> actions.getChildCount() > 1);
            View watch = actions.getChildAt(0);
            assertEquals(titleCard.getString(R.string.TITLE_CARD_ACTION_WATCH),
                    ((TextView) watch.findViewById(R.id.title_card_secondary_action_text)).getText().toString());
            assertTrue(watch.performClick());
            PlayerActivity player = play(shadowOf(titleCard).getNextStartedActivityForResult().intent);

            await(() -> plays(player));

            assertTrue(plays(player));
            assertEquals(View.GONE, player.findViewById(R.id.player_error).getVisibility());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

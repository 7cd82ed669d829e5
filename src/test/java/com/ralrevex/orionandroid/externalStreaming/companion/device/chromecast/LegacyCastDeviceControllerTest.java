/*
 * Runs the legacy cast device controller against a Robolectric cast session to check how it reacts
 * when the receiver loads media with tracks. Setup registers app services that answer with fixed
 * values, builds the controllers, starts a session with one device and logs every listener
 * callback as a string in calls. Teardown ends that session. The test then loads media and checks
 * several results: the active tracks after the preselected subtitle language is applied, the
 * subtitle menu the controller exposes, the callbacks it made, and the state after subtitles are
 * switched off.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.ralrevex.orionandroid.chromecastcore.ChromeCastControllerImpl;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.externalStreaming.companion.device.IExternalDeviceController;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.player.language.ILanguageProvider;

@RunWith(RobolectricTestRunner.class)
public class LegacyCastDeviceControllerTest {

    /**
     * Each listener call is logged as the method name followed by its arguments, e.g.
     * onPlayerStatusUpdated[INITIALIZED], so assertions can match on strings and on their order.
     */
    private final List<String> calls = new ArrayList<>();
    private CastContext castContext;
    private LegacyCastDeviceController deviceController;

    @Before
    public void setUp() {
        // The global context and the app services are registered first, ahead of building the
        // controllers below, so that lookups through these holders find them.
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.set(app);
        ContextModule.INSTANCE.setContext(app);
        // IConfiguration as a dynamic proxy: boolean methods answer false and every other method
        // answers null.
        XCoreHelper.get().registerAppService(IConfiguration.APP_SERVICE_KEY, Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IConfiguration.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        // HorizonConfig subclass with fixed answers: brand vtr, build version 1, empty URLs and
        // suffixes, and non-debug, non-large.
        XCoreHelper.get().registerAppService(HorizonConfig.SYSTEM_SERVICE_KEY, new HorizonConfig(app) {
            @Override public String getBackOfficeBaseUrl(String brandName) { return ""; }
            @Override public String getBuildConfigUrl() { return ""; }
            @Override public String getBrand() { return "vtr"; }
            @Override public Integer getBuildVersion() { return 1; }
            @Override public String getCountrySuffix() { return ""; }
            @Override public String getDrmDeviceId() { return "drm"; }
            @Override public String getLocalDeviceId() { return "device"; }
            @Override public String getPrefixCQ5() { return ""; }
            @Override public String getSuffixCQ5() { return ""; }
            @Override public boolean isDebug() { return false; }
            @Override public boolean isLarge() { return false; }
        });
        castContext = CastContext.getSharedInstance(app);
        ChromeCastControllerImpl chromeCastController = new ChromeCastControllerImpl(app);
        deviceController = new LegacyCastDeviceController(app, chromeCastController);
        // The listener is a proxy that appends each call to calls and returns null, which fits
        // listener methods returning void.
        deviceController.setListener((IExternalDeviceController.IListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IExternalDeviceController.IListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
        // Starting a session here gives each test a current cast session whose remote media client
        // it can drive.
        castContext.getSessionManager().startSession(new CastDevice("device-1", "Living room"));
    }

    @After
    public void tearDown() {
        // Passing true also asks the receiver to stop casting, so the session does not carry over
        // into the next test.
        castContext.getSessionManager().endCurrentSession(true);
    }

    /**
     * The receiver reports media with tracks: the user's preselected subtitle language is switched
     * on there, the audio kept, and the tracks are offered as the player's languages; switching them
     * off leaves the audio alone.
     */
    @Test
    public void theReceiversTracksGetThePreselectedSubtitlesSwitchedOn() throws Exception {
        // German (deu) is set as the preferred subtitle language before loading, so the controller
        // has a preselection to apply once tracks arrive.
        HorizonConfig.getInstance().setPlayerSubtitlesLanguage("deu");
        RemoteMediaClient remote = castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        // The custom data names the listing and its playback type, and says that only track 1, the
        // English audio, is active at load.
        JSONObject customData = new JSONObject()
                .put("playbackId", "listing-1")
                .put("playbackType", 1)
                .put("activeTrackIds", new JSONArray().put(1));

        // Three tracks: audio 1, English text 3 and German text 4; autoplay is on, starting at
        // position 0.
        remote.load(new MediaInfo.Builder("content-1")
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMediaTracks(Arrays.asList(
                        new MediaTrack(1, "audio/mp4", "English", "eng"),
                        new MediaTrack(3, "text/mp4", "English", "eng"),
                        new MediaTrack(4, "text/mp4", "Deutsch", "deu")))
                .setCustomData(customData)
                .build(), true, 0);

        // German text track 4 is expected to be switched on next to audio track 1, so the active
        // ids go from [1] to [1, 4].
        assertArrayEquals(new long[]{1, 4}, remote.getMediaStatus().getActiveTrackIds());
        // the "off" item, then the two subtitle tracks
        assertEquals(3, deviceController.getLangProvider().getSubsProvider().getTracksList().size());
        assertEquals("Deutsch", deviceController.getLangProvider().getSubsProvider().getCurrentTrack().getOptionName());
        // The status callback must have fired at some point, while the metadata callback with the
        // listing id and playback type must be the last one logged.
        assertTrue(calls.contains("onPlayerStatusUpdated[INITIALIZED]"));
        assertEquals("onPlayerMetadataUpdated[listing-1, 1]", calls.get(calls.size() - 1));

        // the user switches the subtitles off: only the audio stays on
        ILanguageProvider.IStreamLanguageProvider subtitles = deviceController.getLangProvider().getSubsProvider();
        // Selecting the default item, the off entry, is expected to drop track 4 while keeping
        // audio track 1.
        subtitles.select(subtitles.getDefaultItem());
        assertArrayEquals(new long[]{1}, remote.getMediaStatus().getActiveTrackIds());
    }
}

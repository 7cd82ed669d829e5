/*
 * Drives the live and on-demand controls presenters against proxy services. The title card factory
 * returns fixed details and fails the playback item, the server clock is fixed at NOW, and a
 * player presenter proxy records every call. Each test sets the details, then controls() picks the
 * presenter the way the player presenter does, attaches its view to a frame, starts it, and pumps
 * the main looper until both loads have arrived. The test then moves the seek bar or presses
 * buttons and checks the recorded player calls and the PlayerParams passed to startPlayback.
 */
package com.ralrevex.orionandroid.ui.playernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.orionandroid.AppConfiguration;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.TitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

/**
 * The player screen's controls as the player presenter makes them: the details of what plays
 * come from the title card factory, the position from the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsPresenterTest {

    /**
     * Server time answered by the IServerTime proxy. Programme times are set relative to it, so
     * the live position inside a programme is NOW minus its start.
     */
    private static final long NOW = 1_800_000_000_000L;
    /**
     * Seek bar values are in milliseconds, so a 60 minute window gives a max of 60 * MINUTE, which
     * is 3,600,000.
     */
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    /** What the controls asked of the player presenter. */
    private final List<String> player = new ArrayList<>();
    /**
     * Params of each startPlayback call, in call order, to check what the controls asked to play.
     */
    private final List<PlayerParams> started = new ArrayList<>();
    /**
     * Holds the loaded details model, the playback item, a failure's message, or an "episodes
     * true/false" string, in arrival order.
     */
    private final List<Object> events = new ArrayList<>();
    private FragmentActivity activity;
    /**
     * Read by the factory proxy when a call is built, so each test assigns it before calling
     * controls().
     */
    private ITitleCardDetailsModel details;

    /**
     * Wraps a fixed value in an ICall. A null value makes execute throw, which is how the playback
     * item load ends in onPlaybackFailed with "no playback item".
     */
    private static <T> ICall<T> call(T result) {
        return ICallBuilder.Impl.newInstance(new BaseExecutable<T>() {
            @Override
            public T execute() throws Exception {
                if (result == null) {
                    throw new IllegalStateException("no playback item");
                }
                return result;
            }
        }).build();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.set(app);
        ContextModule.INSTANCE.setContext(app);
        // PlayerParams.builder() reads the app's asset type from it once a HorizonConfig is registered
        XCoreHelper.get().registerAppService(IConfiguration.APP_SERVICE_KEY, new AppConfiguration(app));
        // The clock proxy answers only getServerTime, always with NOW.
        XCoreHelper.get().registerAppService(IServerTime.APP_SERVICE_KEY, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IServerTime.class}, (p, m, a) -> m.getName().equals("getServerTime") ? NOW : null));
        // the title card factory gives the details of what plays; its playback item is not to be had
        ITitleCardViewModelFactory titleCards = (ITitleCardViewModelFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ITitleCardViewModelFactory.class},
                (p, m, a) -> m.getReturnType() == ICall.class ? call(m.getName().contains("Details") ? details : null) : null);
        // Only getTitleCardViewModelFactory is answered. The factory proxy above turns each method
        // returning ICall into a call that yields the current details when the method name
        // contains "Details", and null, and therefore a failure, otherwise.
        XCoreHelper.get().registerAppService(IViewModelFactory.APP_SERVICE_KEY, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IViewModelFactory.class}, (p, m, a) -> m.getName().equals("getTitleCardViewModelFactory") ? titleCards : null));
        // The activity is built only after all services are registered.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private BaseControlsPresenterImpl controls(PlayerParams params) throws InterruptedException {
        // startPlayback params go to started. Every other call is logged as its name plus its
        // first argument, so setCurrentPosition with 10 minutes is logged as
        // "setCurrentPosition600000". Methods returning long get 10 minutes, those returning
        // boolean get false, and the rest get null, because a null for a primitive return would
        // throw.
        IPlayerPresenter<IPlayerView> presenter = (IPlayerPresenter<IPlayerView>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPlayerPresenter.class}, (p, m, a) -> {
                    if (m.getName().equals("startPlayback")) {
                        started.add((PlayerParams) a[0]);
                    } else {
                        player.add(m.getName() + (a == null ? "" : a[0]));
                    }
                    return m.getReturnType() == long.class ? 10 * MINUTE : m.getReturnType() == boolean.class ? false : null;
                });
        // Records only the details, the playback item, the failure message and the episodes flag.
        // Once two of these have arrived, the loading loop stops.
        PlayerPresenterImpl.PlayerEvents listener = new PlayerPresenterImpl.PlayerEvents() {
            @Override public void showThirdPartyChannel(IThirdPartyModel thirdPartyModel, View.OnClickListener l) { }
            @Override public void onTitleCardDetailsLoaded(ITitleCardDetailsModel titleCardModel) { events.add(titleCardModel); }
            @Override public void onPlaybackItemLoaded(IPlaybackItem playbackItem) { events.add(playbackItem); }
            @Override public void onPlaybackInitialized(String resultMessage) { }
            @Override public void onPlaybackFailed(Throwable e) { events.add(e.getMessage()); }
            @Override public void onEpisodesExistChanged(boolean exists) { events.add("episodes " + exists); }
        };
        IPlaybackControlsListener visibility = new IPlaybackControlsListener() {
            @Override public void onVisible() { }
            @Override public void onInvisible() { }
        };
        // as the player presenter picks them: live controls for a channel, or when asked for
        boolean live = params.getPlayerControlType() == 0 || params.getPlayerControlType() == -1 && params.getType() == 0;
        BaseControlsPresenterImpl controls = live
                ? new LiveControlsPresenterImpl(presenter, activity.getLifecycle(), params, listener, visibility)
                : new VodControlsPresenterImpl(presenter, activity.getLifecycle(), params, listener, visibility);
        FrameLayout screen = new FrameLayout(activity);
        // The view is attached through a supplier of the frame, and the controls view is added to
        // the frame before onStart.
        controls.attachView(() -> screen);
        screen.addView(controls.getControlsView());
        controls.onStart();
        // the details, then the failed playback item, reach the screen
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controls;
    }

    /**
     * Imitates a user drag by calling start tracking, setting the progress and calling stop
     * tracking. The controls react through the listener's tracking callbacks, which a bare
     * setProgress would not call.
     */
    private static void seekTo(BaseControlsPresenterImpl controls, int progress) {
        SeekBar seekBar = controls.getControlsView().findViewById(R.id.player_controls_seek_bar);
        // The shadow returns the listener that the controls installed on the bar.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onStopTrackingTouch(seekBar);
    }

    /**
     * On a channel the bar spans the programme on air, with the live position at the server's
     * time; a seek back in a programme with replay, or the start-over button, plays the programme
     * from there as a listing.
     */
    @Test
    public void liveControlsShowTheLivePositionAndStartTheProgrammeOver() throws Exception {
        // The programme runs from 20 minutes before NOW to 40 minutes after. That gives a 60
        // minute bar with the live point at 20 minutes.
        details = TitleCardDetailsModel.builder().setTitle("News").setStationId("st1").setListingIdAsString("l1")
                .setReplayAvailable(true).setStartTime(NOW - 20 * MINUTE).setEndTime(NOW + 40 * MINUTE).build();
        BaseControlsPresenterImpl controls = controls(PlayerParams.builder().setType(0).setId("st1")
                .setAssetType(VideoAssetType.ORION_DASH).setPlayerControlType(-1).build());

        assertTrue(events.contains(details));
        assertTrue(events.contains("no playback item"));
        SeekBar seekBar = controls.getControlsView().findViewById(R.id.player_controls_seek_bar);
        // The max is the programme length of 60 minutes. Both the secondary progress and the
        // progress sit at the live point, NOW minus start, which is 20 minutes.
        assertEquals(60 * MINUTE, seekBar.getMax());
        assertEquals(20 * MINUTE, seekBar.getSecondaryProgress());
        assertEquals(20 * MINUTE, seekBar.getProgress());
        View startOver = controls.getControlsView().findViewById(R.id.player_controls_start_over);
        assertEquals(View.VISIBLE, startOver.getVisibility());

        // past the live position the bar goes back to it; before it, the programme starts over there
        seekTo(controls, (int) (50 * MINUTE));
        assertTrue(started.isEmpty());
        assertEquals(20 * MINUTE, seekBar.getProgress());
        // 5 minutes is before the live point and replay is available, so listing l1 starts at
        // offset 5 minutes. The start-over click then starts it again at offset 0. That gives two
        // starts, both of type 1 with control type 0, so the live controls stay.
        seekTo(controls, (int) (5 * MINUTE));
        startOver.performClick();

        assertEquals(2, started.size());
        for (PlayerParams params : started) {
            assertEquals(1, params.getType());
            assertEquals("l1", params.getId());
            assertEquals(VideoAssetType.ORION_DASH, params.getAssetType());
            assertEquals(0, params.getPlayerControlType());
        }
        assertEquals(5 * MINUTE, started.get(0).getOffset());
        assertEquals(0, started.get(1).getOffset());
    }

    /**
     * A started-over programme keeps the live controls: the bar follows the player up to the live
     * position, a seek before it moves the player, one past it or the button goes back to the
     * channel.
     */
    @Test
    public void aStartedOverProgrammeSeeksWithinTheWindowAndGoesBackToTheChannel() throws Exception {
        // Same programme as above: a 60 minute window with the live point 20 minutes in.
        details = TitleCardDetailsModel.builder().setTitle("News").setStationId("st1").setListingIdAsString("l1")
                .setReplayAvailable(true).setStartTime(NOW - 20 * MINUTE).setEndTime(NOW + 40 * MINUTE).build();
        BaseControlsPresenterImpl controls = controls(PlayerParams.builder().setType(1).setId("l1")
                .setAssetType(VideoAssetType.ORION_DASH).setOffset(5 * MINUTE).setPlayerControlType(0).build());

        // A zero duration leaves the bar's span from the details. The progress follows the player
        // to 5 minutes, while the secondary progress stays at the live point of 20.
        controls.onProgressUpdated(5 * MINUTE, 0);
        SeekBar seekBar = controls.getControlsView().findViewById(R.id.player_controls_seek_bar);
        assertEquals(5 * MINUTE, seekBar.getProgress());
        assertEquals(20 * MINUTE, seekBar.getSecondaryProgress());

        // 10 minutes is before the live point, so the player only seeks and no new playback
        // starts.
        seekTo(controls, (int) (10 * MINUTE));
        assertTrue(player.contains("setCurrentPosition" + 10 * MINUTE));
        assertTrue(started.isEmpty());

        // 30 minutes is past the live point, which starts channel st1 as type 0. The start-over
        // click starts it again, giving two starts.
        seekTo(controls, (int) (30 * MINUTE));
        controls.getControlsView().findViewById(R.id.player_controls_start_over).performClick();
        assertEquals(2, started.size());
        for (PlayerParams params : started) {
            assertEquals(0, params.getType());
            assertEquals("st1", params.getId());
        }
    }

    /**
     * On demand the bar runs over the item's duration and seeks the player; an episode tells the
     * screen that neighbours exist; the item played to its end closes the player.
     */
    @Test
    public void vodControlsSeekThePlayerAndCloseItAtTheEnd() throws Exception {
        // No start or end time is set. The media group id alone is what produces the "episodes
        // true" event.
        details = TitleCardDetailsModel.builder().setTitle("Film").setMediaGroupId("series-1").build();
        BaseControlsPresenterImpl controls = controls(PlayerParams.builder().setType(4).setId("m1")
                .setAssetType(VideoAssetType.ORION_DASH).setPlayerControlType(-1).build());

        assertTrue(events.contains("episodes true"));
        // The duration of 90 minutes becomes the bar's max and the position of 30 minutes its
        // progress.
        controls.onProgressUpdated(30 * MINUTE, 90 * MINUTE);
        SeekBar seekBar = controls.getControlsView().findViewById(R.id.player_controls_seek_bar);
        assertEquals(90 * MINUTE, seekBar.getMax());
        assertEquals(30 * MINUTE, seekBar.getProgress());

        seekTo(controls, (int) (45 * MINUTE));
        assertTrue(player.contains("setCurrentPosition" + 45 * MINUTE));

        // On completion the last call made on the player presenter is expected to be closePlayer.
        controls.onPlayBackCompletedAndStopped();
        assertEquals("closePlayer", player.get(player.size() - 1));
    }
}

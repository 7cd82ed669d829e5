/*
 * Checks HardZappingView's vertical list of SoftZappingView channel rows. The rows start with
 * full-width logos, get the smaller focused logos after switchState and the full ones after a
 * second switch, and a saved view is restored in its saved state. A scroll of two row heights in
 * landscape brings channel 4 to the centre. A click on the current programme reaches the program
 * tile listener. Channels supplies five channels through setChannelTiles, settle measures, lays
 * out and runs the main looper, and logoWidth reads the rows' logo widths. Each test first sets
 * ContextHolder and registers an ICoachmarkManager proxy whose methods all return null.
 */
package com.ralrevex.horizon.ui.player.zapping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.coachmark.ICoachmarkManager;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.horizonconfig.OrionHorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.watchtv.ILazyProgrammeTiles;
import com.ralrevex.orionandroid.viewmodel.watchtv.IProgrammeTile;
import com.ralrevex.orionandroid.viewmodel.watchtv.IZappingModel;
import com.ralrevex.orionandroid.viewmodel.watchtv.ZappingUpdateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HardZappingViewTest {

    /** Five channels whose programme lists are still empty. */
    static final class Channels implements IZappingModel {
        /**
         * With a count of 0, any call to getByIndex throws and fails the test.
         */
        private final ILazyProgrammeTiles noProgrammes = new ILazyProgrammeTiles() {
            @Override public IProgrammeTile getByIndex(int index) { throw new IndexOutOfBoundsException(); }
            @Override public int getCount() { return 0; }
            @Override public ITitleCardDetailsModel getDetailsForTile(IProgrammeTile tile) { return null; }
            @Override public int getFocusedIndex() { return 0; }
            @Override public int getIndexByTime(long time) { return 0; }
        };
        /**
         * Package-private and not final, so a test can swap in a list with a programme, as the tap
         * test does.
         */
        ILazyProgrammeTiles programmes = noProgrammes;

        /**
         * Channel 2 is the current one, the middle of the five.
         */
        @Override public int getCurrentChannelPosition() { return 2; }
        /**
         * Ids are the positions as strings, so getPosition and getId undo each other; a
         * non-numeric id throws NumberFormatException.
         */
        @Override public int getPosition(String id) { return Integer.parseInt(id); }
        @Override public String getChannelName(int position) { return "Channel " + position; }
        @Override public String getChannelLogo(int position) { return null; }
        @Override public String getId(int position) { return String.valueOf(position); }
        /**
         * Every position returns the same programme list.
         */
        @Nullable @Override public ILazyProgrammeTiles getProgramTiles(int position) { return programmes; }
        @Override public int size() { return 5; }
        @Override public boolean isThirdPartyChannel(int position) { return false; }
        @Override public ZappingUpdateType getZappingUpdateType() { return ZappingUpdateType.CHANNEL_POSITION; }
    }

    /**
     * Runs five rounds, each with a measure and layout at exactly 1080 by 1920 and 500 ms of main
     * looper time (2.5 s in all). Work the view posts during one round is therefore run and laid
     * out by the next.
     */
    private static void settle(View view) {
        for (int i = 0; i < 5; i++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The channel logo width of every channel row on screen; fails when the rows disagree. */
    private static int logoWidth(HardZappingView view) {
        // The cast below expects every child of the vertical list to be a SoftZappingView and
        // throws ClassCastException otherwise.
        ViewGroup rows = view.getVerticalRecyclerView();
        // -1 marks that no row has been read yet; with no rows on screen the method returns -1.
        int width = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The width comes from the layout params of each row's anchor, not from its measured
            // width.
            int rowWidth = ((SoftZappingView) rows.getChildAt(i)).getAnchor().getLayoutParams().width;
            if (width != -1) {
                assertEquals(width, rowWidth);
            }
            width = rowWidth;
        }
        return width;
    }

    /**
     * The channel rows start in the full state with the full-size logos; switching gives them the
     * focused state's smaller logos and switching again brings the full ones back. A saved view
     * comes back in the state it was saved in.
     */
    @Test
    public void theRowsFollowTheFullAndFocusedStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextHolder.set(activity.getApplication());
        // the quick zapping icon shows the channel picker's coachmark as it slides in; none is shown here
        XCoreHelper.get().registerAppService(ICoachmarkManager.APP_SERVICE_KEY, Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ICoachmarkManager.class}, (proxy, method, args) -> null));
        // The expected widths are read from the resources, so the checks follow whatever these
        // dimensions hold in the test configuration.
        Resources res = activity.getResources();
        int full = res.getDimensionPixelSize(R.dimen.hard_zapping_full_channel_width);
        int focused = res.getDimensionPixelSize(R.dimen.hard_zapping_channel_icon_width);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        HardZappingView view = new HardZappingView(activity);
        // A view needs an id to store state in saveHierarchyState, and the restored view takes the
        // same id so restoreHierarchyState finds its entry.
        view.setId(View.generateViewId());
        root.addView(view, new FrameLayout.LayoutParams(1080, 1920));
        // Starts at channel 2, the same as getCurrentChannelPosition.
        view.setChannelTiles(new Channels(), 2);
        settle(view);
        assertEquals(full, logoWidth(view));

        view.switchState();
        settle(view);
        assertEquals(focused, logoWidth(view));

        // Saved in the focused state; switching back afterwards must not change what was saved.
        SparseArray<Parcelable> saved = new SparseArray<>();
        view.saveHierarchyState(saved);
        view.switchState();
        settle(view);
        assertEquals(full, logoWidth(view));

        // The restored view starts at channel 0 instead of 2, so the focused logos can only come
        // from the saved state.
        HardZappingView restored = new HardZappingView(activity);
        restored.setId(view.getId());
        // The old view is removed before the restored one is added, so only one view with this id
        // is in the hierarchy.
        root.removeView(view);
        root.addView(restored, new FrameLayout.LayoutParams(1080, 1920));
        restored.setChannelTiles(new Channels(), 0);
        restored.restoreHierarchyState(saved);
        settle(restored);
        assertEquals(focused, logoWidth(restored));
    }

    /**
     * On a landscape phone (rows of 216 px, the centre row 432 px from the top) a swipe of two
     * rows brings the channel two below the current one to the centre.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void aSwipeOfTwoRowsBringsTheChannelTwoBelowToTheCentre() {
        // Each test sets up the services it needs itself, because the view and its rows read them
        // once built.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextHolder.set(activity.getApplication());
        XCoreHelper.get().registerAppService(ICoachmarkManager.APP_SERVICE_KEY, Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ICoachmarkManager.class}, (proxy, method, args) -> null));
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        HardZappingView view = new HardZappingView(activity);
        // Landscape size; the loop below repeats settle's rounds with the width and height
        // swapped, because settle is fixed to portrait.
        root.addView(view, new FrameLayout.LayoutParams(1920, 1080));
        view.setChannelTiles(new Channels(), 2);
        for (int i = 0; i < 5; i++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1920, 1080);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Positions in the layout manager are channel positions, so position 2 is the current
        // channel.
        RecyclerView.LayoutManager rows = view.getVerticalRecyclerView().getLayoutManager();
        View centre = rows.findViewByPosition(2);
        // With rows 216 px tall, a top of 432 puts channels 0 and 1 above channel 2.
        assertEquals(432, centre.getTop());

        // Scrolling by 2 × 216 = 432 px moves every row up by 432, so channel 4, whose top was 432
        // + 2 × 216 = 864, lands at 432.
        view.getVerticalRecyclerView().scrollBy(0, 2 * centre.getHeight());
        assertEquals(432, rows.findViewByPosition(4).getTop());
    }

    /** A tap on the current channel's programme reaches the player before the rows ever switched state. */
    @Test
    public void aTapOnTheCurrentProgrammeGoesToThePlayerBeforeAnyStateSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextHolder.set(activity.getApplication());
        // Unlike the other tests, the view is given a programme here, and ContextModule,
        // OrionHorizonConfig and a server time of 0 are all set up before it is bound.
        ContextModule.INSTANCE.setContext(activity.getApplication());
        OrionHorizonConfig.register(activity.getApplication());
        XCoreHelper.get().registerAppService(ICoachmarkManager.APP_SERVICE_KEY, Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ICoachmarkManager.class}, (proxy, method, args) -> null));
        XCoreHelper.get().registerAppService(IServerTime.APP_SERVICE_KEY, (IServerTime) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IServerTime.class}, (proxy, method, args) -> 0L));
        // The tile proxy answers equals by identity, so the tile equals only itself. It returns 0
        // for methods returning long, false for those returning boolean and null for the rest; the
        // cast to Object keeps false boxed inside the conditional.
        IProgrammeTile news = (IProgrammeTile) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IProgrammeTile.class}, (proxy, method, args) -> method.getName().equals("equals")
                        ? proxy == args[0] : method.getReturnType() == long.class ? 0L
                        : method.getReturnType() == boolean.class ? (Object) false : null);
        Channels channels = new Channels();
        // One tile with focused index 0, so every channel's list holds only this programme.
        channels.programmes = new ILazyProgrammeTiles() {
            @Override public IProgrammeTile getByIndex(int index) { return news; }
            @Override public int getCount() { return 1; }
            @Override public ITitleCardDetailsModel getDetailsForTile(IProgrammeTile tile) { return null; }
            @Override public int getFocusedIndex() { return 0; }
            @Override public int getIndexByTime(long time) { return 0; }
        };
        List<String> calls = new ArrayList<>();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        HardZappingView view = new HardZappingView(activity);
        root.addView(view, new FrameLayout.LayoutParams(1080, 1920));
        // The listener proxy records the name of each method called on it and returns null.
        view.setProgramTileClickListener((ZappingProgramTileView.IProgramActionsDelegate) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ZappingProgramTileView.IProgramActionsDelegate.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        view.setChannelTiles(channels, 2);
        settle(view);

        // Cleared after setup so that only calls caused by the click count, not those made while
        // binding and settling.
        calls.clear();
        view.getCurrentProgramView().performClick();
        // Exactly one call, onProgramTileClick, is expected, and switchState was never called.
        assertEquals(List.of("onProgramTileClick"), calls);
    }
}

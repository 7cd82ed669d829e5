/*
 * Checks SoftZappingAdapter and PagerLayoutManager. A bound tile shows the programme taken from
 * the tile list, and a click sends the delegate onProgramTileClick with the expanded tile and that
 * programme. A drag released past half a page settles on the next page, while a drag over an empty
 * list settles nowhere. fake builds JDK proxies that log each call into a list and answer from
 * name/value pairs or a default. drag feeds a down, a move and an up to a RecyclerView whose
 * smoothScrollBy only logs its dx.
 */
package com.ralrevex.horizon.ui.player.zapping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.recyclerview.layoutmanager.PagerLayoutManager;
import com.ralrevex.horizon.ui.player.channelstrip.IFloatProgramTile;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.viewmodel.watchtv.ILazyProgrammeTiles;
import com.ralrevex.orionandroid.viewmodel.watchtv.IProgrammeTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;

@RunWith(RobolectricTestRunner.class)
public class SoftZappingAdapterTest {

    /**
     * A stand-in whose methods answer from the given values, or the type's default.
     */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, List<Object[]> calls, Object... answers) {
        // The proxy is created with the type's own class loader; the unchecked cast is safe in
        // type because the proxy implements exactly that type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            // Every call is logged as its name and argument array before it is answered, including
            // equals, hashCode and toString sent to the proxy.
            calls.add(new Object[]{method.getName(), args});
            // answers alternates a method name and its value, and the first matching name wins.
            // Overloads share one answer because only the name is compared; for example
            // "getCount", 2 makes every getCount return 2.
            for (int i = 0; i < answers.length; i += 2) {
                if (answers[i].equals(method.getName())) {
                    return answers[i + 1];
                }
            }
            Class<?> r = method.getReturnType();
            // Otherwise the answer is false, 0 or 0L for those primitive return types and null for
            // everything else; for example getFocusedIndex gives 0.
            return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
        });
    }

    @Test
    public void clickOnABoundTileGoesToTheDelegateWithTheExpandedProgramme() {
        // the tile's action bar reads the user's settings, its seek bar the server's time
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.set(app);
        ContextModule.INSTANCE.setContext(app);
        List<Object[]> calls = new ArrayList<>();
        // The server time is fixed at 500, and the news programme ends at 1000.
        XCoreHelper.get().registerAppService(IServerTime.APP_SERVICE_KEY, fake(IServerTime.class, calls, "getServerTime", 500L));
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
        IProgrammeTile news = fake(IProgrammeTile.class, calls, "getTitle", "News", "getEndTime", 1000L);
        // getByIndex returns news whatever the index, so both of the two items are the same
        // programme.
        ILazyProgrammeTiles tiles = fake(ILazyProgrammeTiles.class, calls, "getCount", 2,
                "getByIndex", news);
        // The expanded tile answers only with defaults; the test checks only that this same object
        // is passed on.
        IFloatProgramTile expanded = fake(IFloatProgramTile.class, calls);
        List<Object[]> delegateCalls = new ArrayList<>();
        SoftZappingAdapter adapter = new SoftZappingAdapter();
        // The delegate logs into its own list, separate from the shared calls list, so only its
        // calls are counted.
        adapter.setProgramActionsDelegate(fake(ZappingProgramTileView.IProgramActionsDelegate.class, delegateCalls));
        adapter.setProgrammeTiles(tiles, expanded);

        // The item count follows the list's getCount of 2.
        assertEquals(2, adapter.getItemCount());
        // A bare FrameLayout parent and view type 0 are enough to create a holder.
        SoftZappingAdapter.TileHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 1);
        // Binding position 1 puts the very object returned by getByIndex into the tile view.
        assertSame(news, holder.tileView.getProgramTile());

        // Cleared so that only calls caused by the click are counted.
        delegateCalls.clear();
        holder.tileView.performClick();
        assertEquals(1, delegateCalls.size());
        assertEquals("onProgramTileClick", delegateCalls.get(0)[0]);
        // The arguments arrive in this order: the expanded tile first, then the programme.
        assertArrayEquals(new Object[]{expanded, news}, (Object[]) delegateCalls.get(0)[1]);
    }

    @Test
    public void aDragReleasedPastHalfAPageSettlesOnTheNextPageAndAnEmptyListStaysPut() {
        // the portrait channel pages: one page a screen's width, half of it on each side
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        List<Integer> settles = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // smoothScrollBy records dx instead of scrolling, so settles holds each settle distance
        // and the list never animates.
        RecyclerView pages = new RecyclerView(activity) {
            @Override
            public void smoothScrollBy(int dx, int dy) {
                settles.add(dx);
            }
        };
        PagerLayoutManager layoutManager = new PagerLayoutManager(activity);
        pages.setLayoutManager(layoutManager);
        activity.setContentView(pages, new ViewGroup.LayoutParams(width, 100));
        // The item count is kept in an array so the test can change it after the adapter is set.
        int[] count = {0};
        pages.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Channel " + position);
            }

            @Override
            public int getItemCount() {
                return count[0];
            }
        });

        // no channels yet: the released drag leaves the list where it is
        drag(pages, width, 0.7f * width);
        // With no items, a drag of 0.7 of a width leads to no smoothScrollBy call.
        assertEquals(List.of(), settles);

        // Three channels are loaded and the adapter is told, so the next drag's measure and layout
        // place them.
        count[0] = 3;
        pages.getAdapter().notifyDataSetChanged();
        drag(pages, width, 0.7f * width);
        // The drag itself moves the list, leaving page 1's left edge short of 0. The single settle
        // must equal that left, which is the scroll that brings page 1 to the start.
        View next = layoutManager.findViewByPosition(1);
        assertEquals(List.of(next.getLeft()), settles);
    }

    /**
     * Measures and lays the list out at width by 100 before touching it, so the touches land on
     * laid-out children.
     */
    private static void drag(RecyclerView pages, int width, float distance) {
        pages.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, width, 100);
        // Starts 10 px inside the right edge, so a leftward drag of 0.7 of a width stays on
        // screen.
        float from = width - 10;
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 50, 0));
        // The move and the up both carry event time 1000 at the same x, so the finger does not
        // move between them.
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, from - distance, 50, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, from - distance, 50, 0));
    }
}

/*
 * Checks how the tablet grouped recordings adapter deletes selected episodes in edit mode.
 * Deleting one episode of a season with others left sends a single row removal. Deleting the last
 * episode of a season removes its header too, is announced as a full change, and brings the
 * selected count back to 0. Setup registers a Koin context with the app services module, the
 * context holders and a real ServerTime. tearDown stops Koin so the next test can register a fresh
 * context.
 */
package com.ralrevex.orionandroid.ui.recycler.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.di.koin.AppServicesModuleKt;
import com.ralrevex.orionandroid.viewmodel.recording.IGroupedRecordingItem;
import com.ralrevex.orionandroid.xcore.impl.servertime.ServerTime;

@RunWith(RobolectricTestRunner.class)
public class GroupedRecordingTabletAdapterTest {

    @Before
    public void setUp() {
        // Koin is given the Android application as its context before the app services module is
        // loaded.
        GlobalContext.INSTANCE.register(KoinExtKt.androidContext(KoinApplication.init(), RuntimeEnvironment.getApplication())
                .modules(AppServicesModuleKt.getAppServicesModule()));
        ContextHolder.set(RuntimeEnvironment.getApplication());
        ContextModule.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        XCoreHelper.get().registerAppService(IServerTime.APP_SERVICE_KEY, new ServerTime(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        GlobalContextExtKt.stopKoin();
    }

    /**
     * Fake recorded episode. It returns the title, the season, episode 1, "Season n", state
     * "recorded" and expiration 0, and toString gives the title for readable failures.
     */
    private static IGroupedRecordingItem episode(String title, int season) {
        return (IGroupedRecordingItem) Proxy.newProxyInstance(IGroupedRecordingItem.class.getClassLoader(),
                new Class<?>[]{IGroupedRecordingItem.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getTitle": return title;
                        case "getSeasonNumber": return season;
                        case "getEpisodeNumber": return 1;
                        case "getSeasonTitleFormatted": return "Season " + season;
                        case "getRecordingState": return "recorded";
                        case "getExpirationTime": return 0L;
                        case "hashCode": return title.hashCode();
                        case "equals": return proxy == args[0];
                        case "toString": return title;
                        // A proxy that returns null for a primitive boolean method throws on
                        // unboxing, so every other boolean method answers false and the rest
                        // return null.
                        default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    /**
     * A 4000 pixel tall list lays out every row, so findViewHolderForAdapterPosition finds any of
     * them.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
    }

    /**
     * Selects a row by clicking its selection label. This needs a prior layout, or the holder
     * lookup returns null.
     */
    private static void select(RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.episode_selection_label).performClick();
    }

    @Test
    public void aDeletedEpisodeLeavesItsRowAndTheLastOfASeasonTakesTheHeaderWithIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        GroupedRecordingTabletAdapter<IGroupedRecordingItem> adapter = new GroupedRecordingTabletAdapter<>();
        list.setAdapter(adapter);
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                events.add("all");
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.add("removed " + positionStart + "+" + itemCount);
            }
        });
        List<Integer> selectedCounts = new ArrayList<>();
        adapter.setOnSelectedCountChangeListener(count -> selectedCounts.add(count));
        // The items are given out of season order. Grouping puts s1e2 under season 1, after s1e1.
        adapter.setItems(Arrays.asList(episode("s1e1", 1), episode("s2e1", 2), episode("s1e2", 1)));
        adapter.setEditModeEnabled(true);
        layout(list);
        // rows: season 1, s1e1, s1e2, season 2, s2e1
        assertEquals(5, adapter.getItemCount());

        // Clearing here leaves only the deletion's notifications to check.
        events.clear();
        // Row 2 is s1e2. Season 1 still has s1e1, so only that row goes: a removal of 1 at 2,
        // leaving 4 rows.
        select(list, 2);
        adapter.deleteSelected();
        assertEquals(Arrays.asList("removed 2+1"), events);
        assertEquals(4, adapter.getItemCount());
        // get takes a section and a position within it, so 0, 0 is the first episode of season 1.
        assertEquals("s1e1", adapter.get(0, 0).getTitle());
        // A second layout rebinds the holders to the shifted positions before the next selection.
        layout(list);

        events.clear();
        // The rows are now season 1, s1e1, season 2, s2e1. Row 3 is s2e1, the last of season 2, so
        // its header goes with it: 4 rows become 2, one section remains, and the last notification
        // is a full change.
        select(list, 3);
        adapter.deleteSelected();
        assertEquals(2, adapter.getItemCount());
        assertEquals("all", events.get(events.size() - 1));
        assertEquals(1, adapter.getSectionCount());
        // After the delete, the last count given to the listener is 0.
        assertEquals(Integer.valueOf(0), selectedCounts.get(selectedCounts.size() - 1));
    }
}

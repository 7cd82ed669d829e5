package com.ralrevex.horizon.ui.player.zapping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.widget.FrameLayout;

import com.ralrevex.horizon.ui.player.channelstrip.IFloatProgramTile;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.viewmodel.watchtv.ILazyProgrammeTiles;
import com.ralrevex.orionandroid.viewmodel.watchtv.IProgrammeTile;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            calls.add(new Object[]{method.getName(), args});
            for (int i = 0; i < answers.length; i += 2) {
                if (answers[i].equals(method.getName())) {
                    return answers[i + 1];
                }
            }
            Class<?> r = method.getReturnType();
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
        ILazyProgrammeTiles tiles = fake(ILazyProgrammeTiles.class, calls, "getCount", 2,
                "getByIndex", news);
        IFloatProgramTile expanded = fake(IFloatProgramTile.class, calls);
        List<Object[]> delegateCalls = new ArrayList<>();
        SoftZappingAdapter adapter = new SoftZappingAdapter();
        adapter.setProgramActionsDelegate(fake(ZappingProgramTileView.IProgramActionsDelegate.class, delegateCalls));
        adapter.setProgrammeTiles(tiles, expanded);

        assertEquals(2, adapter.getItemCount());
        SoftZappingAdapter.TileHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 1);
        assertSame(news, holder.tileView.getProgramTile());

        delegateCalls.clear();
        holder.tileView.performClick();
        assertEquals(1, delegateCalls.size());
        assertEquals("onProgramTileClick", delegateCalls.get(0)[0]);
        assertArrayEquals(new Object[]{expanded, news}, (Object[]) delegateCalls.get(0)[1]);
    }
}

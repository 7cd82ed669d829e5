/*
 * Checks that, once swipe handling is set up with the downloads binder, clicking a row's delete
 * view removes that row from the offline adapter and reports the removed asset to the dismissal
 * callback. Assets are dynamic proxies. An anonymous handler connects the swipe utilities to the
 * adapter's live item list and its removeItem.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.ui.swipes.BindType;
import com.ralrevex.orionandroid.ui.swipes.ISwipeActionBinder;
import com.ralrevex.orionandroid.ui.swipes.ISwipeToDismissHandler;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineAssetAdapterTest {

    /**
     * Fake queued asset. getId and getTitle both return the id, getDownloadingProgress returns
     * 100, hashCode comes from the id and equals is identity. Every other method returns null.
     */
    private static IQueuedAsset asset(String id) {
        return (IQueuedAsset) Proxy.newProxyInstance(IQueuedAsset.class.getClassLoader(), new Class<?>[]{IQueuedAsset.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getId":
                        case "getTitle":
                            return id;
                        case "getDownloadingProgress":
                            return 100;
                        case "hashCode":
                            return id.hashCode();
                        case "equals":
                            return proxy == args[0];
                        default:
                            return null;
                    }
                });
    }

    /**
     * A click on a row's delete view dismisses that row through the downloads swipe binder, and the
     * listener gets the removed asset.
     */
    @Test
    public void deleteViewRemovesItsRow() {
        Context context = RuntimeEnvironment.getApplication();
        // The adapter's Kotlin function listener does nothing here. From Java it must still return
        // Unit.INSTANCE.
        OfflineAssetAdapter adapter = new OfflineAssetAdapter(asset -> Unit.INSTANCE);
        adapter.setItems(Arrays.asList(asset("first"), asset("second")));
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // getItems reads the adapter's current list and dismissItem removes by adapter position,
        // so a dismissal changes the adapter itself. getBinder selects the downloads binder type.
        ISwipeToDismissHandler<IQueuedAsset> handler = new ISwipeToDismissHandler<IQueuedAsset>() {
            @Override
            public List<IQueuedAsset> getItems() {
                return adapter.getItems();
            }

            @Override
            public void dismissItem(int position) {
                adapter.removeItem(position);
            }

            @Override
            public ISwipeActionBinder getBinder() {
                return ISwipeActionBinder.Factory.newInstance(BindType.DOWNLOADS);
            }
        };
        List<String> removed = new ArrayList<>();
        // Collects the ids of dismissed assets in order. The Kotlin lambda needs an explicit
        // Unit.INSTANCE return when written in Java.
        ISwipeToDismissHandler.Utils.initializeSwipes(handler, recyclerView, item -> {
            removed.add(item.getId());
            return Unit.INSTANCE;
        });
        // The layout pass creates the view holders. Without it findViewHolderForAdapterPosition
        // would return null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);

        // Position 1 holds "second". Clicking its delete view should report "second" and leave
        // only "first" in the adapter.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(1);
        assertTrue(holder instanceof OfflineAssetAdapter.PhoneAssetViewHolder);
        ((OfflineAssetAdapter.PhoneAssetViewHolder) holder).getDeleteView().performClick();

        assertEquals(Arrays.asList("second"), removed);
        assertEquals(1, adapter.getItems().size());
        assertEquals("first", adapter.getItems().get(0).getId());
    }
}

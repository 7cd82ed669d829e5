/*
 * Checks under Robolectric that a lines manager holding one promotional line lays out a single
 * row. The row's inner tile list must use the line's own adapter and show the first promo item's
 * title on its first tile. The promo items are dynamic proxies. The line goes to the manager
 * before start, and a forced measure and layout create the row views before anything is asserted.
 */
package com.ralrevex.orionandroid.ui.landing.lines.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.landing.lines.AbstractLine;
import com.ralrevex.horizon.ui.landing.lines.SwimmingLinesManager;
import com.ralrevex.orionandroid.model.promo.IPromoItemModel;
import com.ralrevex.orionandroid.ui.landing.lines.basic.PromotionalLine;

@RunWith(RobolectricTestRunner.class)
public class PromotionalPresenterTest {

    /**
     * Stands in for a promo item with a dynamic proxy. getTitle returns the title, getSubtitle
     * returns "About " plus the title, and any other method returns null. hashCode and equals are
     * answered explicitly so proxies behave in hashed collections and list lookups, with equals
     * meaning identity.
     */
    private static IPromoItemModel promo(String title) {
        return (IPromoItemModel) Proxy.newProxyInstance(IPromoItemModel.class.getClassLoader(),
                new Class<?>[]{IPromoItemModel.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getTitle": return title;
                        case "getSubtitle": return "About " + title;
                        case "hashCode": return title.hashCode();
                        case "equals": return proxy == args[0];
                        default: return null;
                    }
                });
    }

    @Test
    public void theLinesManagerShowsAPromotionalLineThroughItsPresenter() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContextHolder.set(activity.getApplication());
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        SwimmingLinesManager manager = new SwimmingLinesManager(activity, list);
        List<IPromoItemModel> items = new ArrayList<>();
        for (String title : new String[]{"First", "Second", "Third", "Fourth"}) {
            items.add(promo(title));
        }
        PromotionalLine line = new PromotionalLine(activity, 0, "Promotions", items, "promo");

        // The lines are handed over before start, so starting the manager has one line to show.
        manager.updateLines(Collections.<AbstractLine>singletonList(line));
        manager.start();
        // RecyclerView creates and binds its child views only during layout. The exact 1000 by
        // 2000 pass is what makes getChildCount return 1 rather than 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);

        assertEquals(1, list.getChildCount());
        // The tile list inside the row is found by an id from the vtr resource package, not this
        // app's R.
        RecyclerView tiles = list.getChildAt(0).findViewById(com.ralrevex.vtr.R.id.recyclerView);
        assertSame(line.getAdapter(), tiles.getAdapter());
        // the endless line starts far from its edges, on a tile of the first item
        TextView title = tiles.getChildAt(0).findViewById(com.ralrevex.vtr.R.id.title);
        assertEquals("First", title.getText().toString());
    }
}

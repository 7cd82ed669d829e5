/*
 * Stand-in for the swipe library's SwipeItemRecyclerMangerImpl (com.daimajia.swipe.implments),
 * which no registry serves: keeps which rows of a RecyclerSwipeAdapter are open, so that a
 * recycled row shows its own row's state, and closes rows on request.
 */
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Any number of rows may stay open here, because there is no mode and opening a row closes no
 * other; the library's manager defaults to a single mode, in which opening a row closes the rest.
 */
public class SwipeItemRecyclerMangerImpl {

    private final RecyclerSwipeAdapter<?> adapter;
    private final Set<Integer> openPositions = new HashSet<>();
    /** The bound layouts, with the position each shows now. */
    private final WeakHashMap<SwipeLayout, Integer> layouts = new WeakHashMap<>();

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void bindView(View itemView, int position) {
        SwipeLayout layout = itemView.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (layout == null) {
            return;
        }
        if (!layouts.containsKey(layout)) {
            layout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout swiped) {
                    openPositions.add(layouts.get(swiped));
                }

                @Override
                public void onClose(SwipeLayout swiped) {
                    openPositions.remove(layouts.get(swiped));
                }
            });
        }
        layouts.put(layout, position);
        if (openPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout other : layouts.keySet().toArray(new SwipeLayout[0])) {
            if (other != layout) {
                other.close(true);
            }
        }
        Integer kept = layouts.get(layout);
        openPositions.retainAll(kept == null ? Collections.<Integer>emptySet() : Collections.singleton(kept));
    }

    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : layouts.keySet().toArray(new SwipeLayout[0])) {
            layout.close(true);
        }
    }
}

/*
 * Presents a promotional line as a horizontally auto-scrolling ScrollHelperRecyclerView. Each
 * holder configures its list once (snap type, decoration, orientation, fixed size), starts
 * auto-scroll with the delay read from resources and registers the list in createdLines.
 * onBindHolder only swaps the adapter and rescrolls, while start and stop let the owner resume or
 * halt auto-scroll on every registered list, for example around its own lifecycle.
 */
package com.ralrevex.orionandroid.ui.landing.lines.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.recyclerview.itemdecorator.SwimmingLinesItemDecorator;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.horizon.ui.recycler.ScrollHelperRecyclerView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.ui.landing.lines.basic.AbstractTilesLine;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class PromotionalPresenter implements
        ISwimmingLinePresenter<AbstractTilesLine, PromotionalPresenter.PromotionalLineViewHolder> {

    /**
     * Margins and delay are read once in the constructor and reused by every holder, so changing
     * the resources needs a new presenter.
     */
    private final int startMargin;
    private final int innerMargin;
    private final int autoScrollDelay;

    /**
     * Only the most recently bound line is kept here; start and stop act on every created line.
     * It is null until the first bind.
     */
    private ScrollHelperRecyclerView recyclerView;

    /**
     * Keys are held weakly, so a list that is no longer referenced elsewhere can be garbage
     * collected and drops out of the set instead of being kept alive by start and stop.
     */
    private final Set<ScrollHelperRecyclerView> createdLines =
            Collections.newSetFromMap(new WeakHashMap<ScrollHelperRecyclerView, Boolean>());

    public PromotionalPresenter(Context context) {
        Resources resources = context.getResources();
        startMargin = resources.getDimensionPixelOffset(R.dimen.sort_filter_genre_start_margin);
        innerMargin = resources.getDimensionPixelOffset(R.dimen.sort_filter_genre_inner_margin);
        // The integer resource is treated as seconds and turned into milliseconds, e.g. 5 becomes
        // 5000.
        autoScrollDelay = resources.getInteger(R.integer.promotional_auto_scroll_delay) * 1000;
    }

    @Override
    public PromotionalLineViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new PromotionalLineViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_promitional_line_item, parent, false));
    }

    @Override
    public void onBindHolder(PromotionalLineViewHolder holder, AbstractTilesLine item) {
        recyclerView = holder.recyclerView;
        RecyclerView.Adapter adapter = item.getAdapter();
        recyclerView.setAdapter(adapter);
        // After the adapter swap the list is moved to the position the ScrollHelperRecyclerView
        // reports as current.
        recyclerView.scrollToPosition(recyclerView.getCurrentItemPosition());
    }

    final class PromotionalLineViewHolder extends RecyclerView.ViewHolder {

        final ScrollHelperRecyclerView recyclerView;

        PromotionalLineViewHolder(View itemView) {
            super(itemView);
            RecyclerView.ItemDecoration itemDecorator = new SwimmingLinesItemDecorator(startMargin, innerMargin, 0);
            recyclerView = itemView.findViewById(com.ralrevex.vtr.R.id.recyclerView);
            recyclerView.setSnapHelperType(0);
            recyclerView.addItemDecoration(itemDecorator);
            recyclerView.setOrientation(RecyclerView.HORIZONTAL);
            // Auto-scroll begins as soon as the holder is built, before any adapter is bound.
            recyclerView.startAutoScroll(autoScrollDelay);
            // Registering here is what lets start and stop reach this list later.
            createdLines.add(recyclerView);
            recyclerView.setSnapType(0);
            recyclerView.setHasFixedSize(true);
            // start far from the edges so the line can be scrolled in both directions
            recyclerView.scrollToPosition(1073741820);
        }
    }

    /**
     * Resumes auto-scroll on every created line.
     */
    public void start() {
        for (ScrollHelperRecyclerView line : createdLines) {
            line.startAutoScroll(autoScrollDelay);
        }
    }

    /**
     * Stops auto-scroll on every created line.
     */
    public void stop() {
        for (ScrollHelperRecyclerView line : createdLines) {
            line.stopAutoScroll();
        }
    }
}

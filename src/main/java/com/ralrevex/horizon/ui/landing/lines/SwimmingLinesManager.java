/*
 * Keeps the ordered list of shown lines and drives a vertical RecyclerView through the inner
 * adapter, which asks each line's presenter to create and bind rows. Lines arrive one at a time
 * through updateLine, placed by position on screen, or as a whole list through updateLines, which
 * is diffed against the current list. clearLanes removes them all. The started flag gates
 * startLine and stopLine, so lines added while stopped begin only when start() is called. When
 * scrolling settles, each fully visible line receives its top-left screen point.
 */
package com.ralrevex.horizon.ui.landing.lines;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows lines in a vertical list, each through its own presenter. Lines that cannot be presented
 * are left out; a line replaces the line it equals. While started, the lines are started and
 * listen to their receivers, and a line hears when it has come into view whole.
 */
public class SwimmingLinesManager implements ILineManager {

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    /**
     * Its order matches adapter positions, and every entry passed isCanBePresented when it was
     * added.
     */
    private final List<AbstractLine> lines = new ArrayList<>();
    /**
     * One presenter a view type, by the presenter's class: it makes the holders of that type.
     */
    private final List<ISwimmingLinePresenter> viewTypePresenters = new ArrayList<>();
    private final LinesAdapter adapter = new LinesAdapter();
    /**
     * Gates startLine and stopLine; it stays false until start() is called.
     */
    private boolean started;

    public SwimmingLinesManager(Context context, RecyclerView recyclerView) {
        this(context, recyclerView, 0);
    }

    /**
     * @param topOffset the space kept free at the top of the list, under a bar drawn over it
     */
    public SwimmingLinesManager(Context context, RecyclerView recyclerView, int topOffset) {
        this.recyclerView = recyclerView;
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The offset is added to the existing top padding. Turning clipToPadding off lets rows
        // scroll through the padded area instead of being cut at its edge.
        if (topOffset > 0) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop() + topOffset,
                    recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
            recyclerView.setClipToPadding(false);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Fires only once scrolling has stopped, so lines are notified once per settle
                // rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifyCompletelyVisibleLines();
                }
            }
        });
    }

    @Override
    public void updateLine(AbstractLine line) {
        // indexOf relies on AbstractLine.equals, so a new object of the same class and id counts
        // as already present.
        int index = lines.indexOf(line);
        if (index >= 0) {
            AbstractLine old = lines.get(index);
            // An equal line that can no longer be presented removes the old one, while a new line
            // that cannot be presented is ignored.
            if (!line.isCanBePresented()) {
                lines.remove(index);
                adapter.notifyItemRemoved(index);
                stopLine(old);
                return;
            }
            lines.set(index, line);
            // The old line is stopped before the new one starts, so the old line's receivers are
            // released first.
            stopLine(old);
            startLine(line);
            // Rebinds only when contents differ. With the base areContentsTheSame, which compares
            // identity, any distinct object triggers a change.
            if (!line.areContentsTheSame(old)) {
                adapter.notifyItemChanged(index);
            }
        } else if (line.isCanBePresented()) {
            // Inserts after every line whose position is less than or equal to the new one: with
            // positions 1, 3, 3, 5 and a new line at 3, the loop stops at index 3, after both 3s.
            int position = 0;
            while (position < lines.size() && lines.get(position).getPositionOnScreen() <= line.getPositionOnScreen()) {
                position++;
            }
            lines.add(position, line);
            startLine(line);
            adapter.notifyItemInserted(position);
        }
    }

    @Override
    public void updateLines(List<AbstractLine> newLines) {
        // The list is copied before posting, so later changes to the caller's list do not affect
        // what gets applied.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // lines may come on the loading thread (LaneFragment.onPreSuccess): the list changes on the main thread
            final List<AbstractLine> copy = new ArrayList<>(newLines);
            recyclerView.post(() -> updateLines(copy));
            return;
        }
        // Snapshot taken for the diff, because lines is rewritten before the diff is dispatched.
        final List<AbstractLine> oldLines = new ArrayList<>(lines);
        final List<AbstractLine> presentable = new ArrayList<>();
        for (AbstractLine line : newLines) {
            if (line.isCanBePresented()) {
                presentable.add(line);
            }
        }
        // Items match by equals (class and id), and contents match by the new line's
        // areContentsTheSame.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldLines.size();
            }

            @Override
            public int getNewListSize() {
                return presentable.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldLines.get(oldItemPosition).equals(presentable.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return presentable.get(newItemPosition).areContentsTheSame(oldLines.get(oldItemPosition));
            }
        });
        // Every old line is stopped and every new one started, including lines present in both
        // lists, so a kept line is restarted.
        for (AbstractLine line : oldLines) {
            stopLine(line);
        }
        lines.clear();
        lines.addAll(presentable);
        for (AbstractLine line : lines) {
            startLine(line);
        }
        // Dispatched after lines holds the new list, so any bind the adapter makes reads the new
        // contents.
        diff.dispatchUpdatesTo(adapter);
    }

    @Override
    public void clearLanes() {
        for (AbstractLine line : lines) {
            stopLine(line);
        }
        lines.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * started is set first so that startLine acts on each line.
     */
    public void start() {
        started = true;
        for (AbstractLine line : lines) {
            startLine(line);
        }
    }

    public void stop() {
        for (AbstractLine line : lines) {
            stopLine(line);
        }
        // Cleared only after stopping, since stopLine does nothing once started is false.
        started = false;
    }

    /**
     * Stops the lines while they are still held, then drops them and detaches the adapter.
     */
    public void destroy() {
        stop();
        lines.clear();
        recyclerView.setAdapter(null);
    }

    private void startLine(AbstractLine line) {
        if (started) {
            line.registerReceivers();
            line.start();
        }
    }

    private void stopLine(AbstractLine line) {
        if (started) {
            line.stop();
            line.unregisterReceivers();
        }
    }

    private void notifyCompletelyVisibleLines() {
        int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        // NO_POSITION means no row is fully visible, and then there is nothing to report.
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int[] location = new int[2];
        // Also bounded by lines.size(), so a position the layout reports but the list no longer
        // holds is skipped.
        for (int position = first; position <= last && position < lines.size(); position++) {
            View child = layoutManager.findViewByPosition(position);
            if (child != null) {
                child.getLocationOnScreen(location);
                lines.get(position).onBecomeCompleteVisible(new Point(location[0], location[1]));
            }
        }
    }

    private final class LinesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // View types are indexes into viewTypePresenters, and a presenter class seen for the
            // first time is appended. The first distinct class gets type 0, the next type 1, and
            // so on, and lines whose presenters share a class share holders.
            ISwimmingLinePresenter presenter = lines.get(position).getSwimmingLinePresenter();
            for (int type = 0; type < viewTypePresenters.size(); type++) {
                if (viewTypePresenters.get(type).getClass() == presenter.getClass()) {
                    return type;
                }
            }
            viewTypePresenters.add(presenter);
            return viewTypePresenters.size() - 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is always an index handed out by getItemViewType, so it lies within
            // viewTypePresenters.
            return viewTypePresenters.get(viewType).onCreateHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AbstractLine line = lines.get(position);
            // Binds through the line's own presenter, which is of the same class as the one that
            // created the holder.
            line.getSwimmingLinePresenter().onBindHolder(holder, line);
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }
    }
}

package com.ralrevex.horizon.ui.landing.lines.presenter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.lines.AbstractLine;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A presenter of lines that scroll sideways. A line's view is reused for other lines as the page
 * scrolls, so each line (its adapter) keeps the item it was scrolled to, and gets it back when it
 * is bound again; a line not seen before starts at its first item.
 */
public abstract class AbstractSwimLineViewHolder<L extends AbstractLine, VH extends RecyclerView.ViewHolder>
        implements ISwimmingLinePresenter<L, VH> {

    private final Map<RecyclerView.Adapter<?>, Integer> positions = new WeakHashMap<>();

    private final RecyclerView.OnScrollListener positionKeeper = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null
                    && layoutManager instanceof LinearLayoutManager) {
                int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                if (position != RecyclerView.NO_POSITION) {
                    positions.put(adapter, position);
                }
            }
        }
    };

    /**
     * Call once the line's adapter is set on the list.
     */
    protected void handleItemPositionInLine(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(positionKeeper);
        recyclerView.addOnScrollListener(positionKeeper);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        Integer position = adapter == null ? null : positions.get(adapter);
        recyclerView.scrollToPosition(position == null ? 0 : position);
    }
}

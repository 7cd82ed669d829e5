/*
 * Snaps a horizontal list of channel rows to a whole item after the user drags it, then reports
 * the chosen row and its current program. A drag arms a pending flag, onScrolled records each
 * step's direction, and later state changes pick the target from how much of the first and last
 * visible items shows. The snap runs when the list goes idle or reaches its start or end, which
 * clears the flag. The callback then reads the target row's nested schedule list.
 */
package com.ralrevex.orionandroid.ui.epg.base.listener;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.epg.base.adapter.EpgRecyclerAdapter;

public class CorrectPositionScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private boolean correctionPending;
    private boolean scrolledBackward;
    private final boolean isLargeScreen = HorizonConfig.getInstance().isLarge();
    private IScrollCallback scrollCallback;

    private CorrectPositionScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public CorrectPositionScrollListener(LinearLayoutManager layoutManager
            , IScrollCallback scrollCallback) {
        this(layoutManager);
        this.scrollCallback = scrollCallback;
    }

    /**
     * Returns the truncated whole percent of the width that is on screen, or 0 for a null view;
     * 120 of 200 pixels gives 60, and only strictly over 50 counts as mostly visible.
     */
    private static int getVisiblePercent(View view) {
        if (view == null) {
            return 0;
        }
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        double visibleWidth = rect.width();
        double viewWidth = view.getMeasuredWidth();

        return (int) (visibleWidth / viewWidth * 100);
    }

    private boolean isPositionMostlyVisible(int position) {
        View view = layoutManager.findViewByPosition(position);
        return getVisiblePercent(view) > 50;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (correctionPending) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();

            boolean isFirstMostlyVisible = isPositionMostlyVisible(first);
            boolean isLastMostlyVisible = isPositionMostlyVisible(last);

            int position;
            // On large screens a mostly hidden first item moves the snap one item forward, except
            // at the list end, which keeps the last item or the one before it. With first 3, last
            // 6 and the first item 40% visible, the target is 4.
            if (isLargeScreen) {
                position = last == layoutManager.getItemCount() - 1 ?
                        (isLastMostlyVisible ? last : last - 1) :
                        (isFirstMostlyVisible ? first : first + 1);
            } else {
                position = isFirstMostlyVisible ? first : last;
            }
            int itemCount = layoutManager.getItemCount() - 1;
            // These let the snap run before idle when a backward scroll reaches item 0 or a
            // forward one reaches the final item.
            boolean startScroll = scrolledBackward && position == 0;
            boolean endScroll = !scrolledBackward && position == itemCount;
            //adjust position when scrolling stops
            //or the start or end of the row is reached
            if (newState == RecyclerView.SCROLL_STATE_IDLE || startScroll || endScroll) {
                recyclerView.smoothScrollToPosition(position);
                correctionPending = false;
                if (scrollCallback == null) return;
                int epgIndex;
                int nestedRecyclerPosition = position != 0 ? position : first;
                RecyclerView.ViewHolder viewHolderForAdapterPosition = recyclerView.findViewHolderForAdapterPosition(nestedRecyclerPosition);
                if (viewHolderForAdapterPosition == null) return;
                RecyclerView nestedRecyclerView = viewHolderForAdapterPosition.itemView
                        .findViewById(R.id.program_schedules);
                EpgRecyclerAdapter epgRecyclerAdapter = (EpgRecyclerAdapter) nestedRecyclerView.getAdapter();
                LinearLayoutManager epgRecyclerLayoutManager = (LinearLayoutManager) nestedRecyclerView.getLayoutManager();
                if (epgRecyclerLayoutManager != null) {
                    int first1 = epgRecyclerLayoutManager.findFirstVisibleItemPosition();
                    int last1 = epgRecyclerLayoutManager.findLastVisibleItemPosition();
                    // A first or last index of 0 or below reports program 0 without asking the
                    // adapter.
                    epgIndex = (first1 <= 0 || last1 <= 0) ? 0 : epgRecyclerAdapter.getEpgNowPosition(first1, last1);
                } else {
                    epgIndex = 0;
                }
                scrollCallback.onScrolled(position, epgIndex);
            }
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // Set after the check above, so the event that starts a fresh drag only arms the
            // correction.
            correctionPending = true;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Negative dx means movement toward earlier positions.
        scrolledBackward = dx < 0;
    }

    public interface IScrollCallback {

        void onScrolled(Integer channelPosition, int epgPosition);
    }
}

/*
 * Hosts a RecyclerView of programme tiles paged by PagerLayoutManager, fading and updating each
 * tile through transformPage as it moves between pages. setProgrammeTiles creates the
 * SoftZappingAdapter on its first call, passes it the delegates stored so far, and scrolls to a
 * requested or preserved page. Delegates set after that first call are only stored in fields and
 * do not reach the adapter. When scrolling goes idle the first visible position goes to
 * pageChangeListener, which must be set by then.
 */
package com.ralrevex.horizon.ui.player.zapping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.recyclerview.layoutmanager.PagerLayoutManager;
import com.ralrevex.horizon.ui.player.ISeekBarProgressListener;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView;
import com.ralrevex.horizon.ui.views.ProviderLogoView;
import com.ralrevex.orionandroid.viewmodel.watchtv.ILazyProgrammeTiles;
import com.ralrevex.orionandroid.viewmodel.watchtv.IStreamModel;
import com.ralrevex.ui.base.InflateFrameLayout;

public class PortraitSoftZappingView extends InflateFrameLayout implements PagerLayoutManager.PageTransformer {

    private RecyclerView recyclerView;

    private PagerLayoutManager layoutManager;

    private IPageChangeListener pageChangeListener;

    private SoftZappingAdapter adapter;

    private ZappingProgramTileView.IProgramActionsDelegate actionsDelegate;

    private ISeekBarProgressListener seekBarListener;

    private ZappingProgramTileView.IProgramSynopsisListener synopsisListener;

    private ProviderLogoView logoView;

    public PortraitSoftZappingView(Context context) {
        super(context);
    }

    public PortraitSoftZappingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitSoftZappingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the tile at the first visible position, or null when nothing is visible; the cast
     * requires the host's layout manager to be a LinearLayoutManager.
     */
    public ZappingProgramTileView getCurrentView() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();

        if (position < 0) {
            return null;
        }

        return (ZappingProgramTileView) recyclerView.getLayoutManager().findViewByPosition(position);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_portrait_soft_zapping;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        recyclerView = findViewById(R.id.soft_zapping_recycler_view);

        // Reports the first visible position each time scrolling settles.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

                    int position = lm.findFirstVisibleItemPosition();

                    pageChangeListener.onPageChange(position);
                }
            }
        });

        recyclerView.setOnTouchListener(new SoftZappingTouchListener(this));

        // This view is the page transformer, so the layout manager calls transformPage for its
        // pages.
        layoutManager = new PagerLayoutManager(getContext());
        layoutManager.setPageTransformer(this);
        recyclerView.setLayoutManager(layoutManager);

        // The logo view is updated on every setProgrammeTiles call.
        logoView = findViewById(R.id.anchor);
    }

    /**
     * Does nothing before onCreateView has found the RecyclerView.
     */
    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    public void setItemClickListener(ZappingProgramTileView.IProgramActionsDelegate actionsDelegate) {
        this.actionsDelegate = actionsDelegate;
    }

    /**
     * Updates the adapter when it exists and also the tile on screen directly, so the visible tile
     * shows the model without a rebind.
     */
    public void setLiveStreamModel(IStreamModel model) {
        if (adapter != null) {
            adapter.setLiveStreamModel(model);
        }

        ZappingProgramTileView view = getCurrentView();

        if (view != null) {
            view.setLiveStreamModel(model);
        }
    }

    public void setPageChangeListener(IPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setProgrammeTiles(String providerName, String providerLogoUrl, ILazyProgrammeTiles tiles, int position) {
        // A local copy lets the code below tell a first call, where the field is still null, from
        // a later one.
        SoftZappingAdapter adapter = this.adapter;

        if (adapter == null) {
            adapter = new SoftZappingAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setProgramActionsDelegate(actionsDelegate);
            adapter.setSeekBarProgressListener(seekBarListener);
            adapter.synopsisListener = synopsisListener;
        }

        // keep the current page when the tile count did not change
        int preservedPosition = RecyclerView.NO_POSITION;

        // The visible page is kept only when the new tiles have the same count as the adapter's
        // current data, read before setProgrammeTiles replaces it.
        if (adapter.getItemCount() == tiles.getCount()) {
            preservedPosition = layoutManager.findFirstVisibleItemPosition();
        }

        adapter.setProgrammeTiles(tiles, null);

        logoView.showProvider(providerName, providerLogoUrl);

        // On the first call the requested position is always used; later an explicit position
        // wins, otherwise the preserved page, which stays NO_POSITION when the count changed.
        if (this.adapter == null) {
            this.adapter = adapter;

            scrollToPosition(position);
        } else {
            if (position != RecyclerView.NO_POSITION) {
                scrollToPosition(position);
            } else {
                scrollToPosition(preservedPosition);
            }
        }
    }

    public void setSeekBarProgressListener(ISeekBarProgressListener listener) {
        seekBarListener = listener;
    }

    public void setSynopsisListener(ZappingProgramTileView.IProgramSynopsisListener listener) {
        synopsisListener = listener;
    }

    @Override
    public void transformPage(View page, float position) {
        // The negated form also rejects NaN, because every comparison with NaN is false; pages
        // more than one page away are left untouched.
        if (!(position >= -1 && position <= 1)) {
            return;
        }

        ZappingProgramTileView view = (ZappingProgramTileView) page;
        // Factor is 1 for the centred page and 0 one page away: position 0.25 gives 0.75.
        float factor = 1f - Math.abs(position);
        view.grayOut(factor);
        view.updateButtons(factor);
    }

    /**
     * Receives the first visible position each time scrolling settles.
     */
    public interface IPageChangeListener {

        void onPageChange(Integer position);
    }
}

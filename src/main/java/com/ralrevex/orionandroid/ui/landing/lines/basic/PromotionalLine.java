/*
 * Shows a row of up to six promotional tiles inside the line framework. The constructor trims the
 * incoming list, and the inner PromotionalAdapter is filled from mItems with replaceAll.
 * getItemByPosition reads from that adapter, so binding, clicks and position correction all use
 * the same data. start and stop also forward to a PromotionalPresenter after the base behaviour
 * runs.
 */
package com.ralrevex.orionandroid.ui.landing.lines.basic;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.PromotionalItem;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.horizon.ui.recycler.adapters.SizeObservableAdapter;
import com.ralrevex.horizon.ui.tiles.promotional.IPromotionalTileView;
import com.ralrevex.horizon.ui.tiles.promotional.PromotionalTileView;
import com.ralrevex.orionandroid.model.promo.IPromoItemModel;
import com.ralrevex.orionandroid.ui.landing.lines.presenter.PromotionalPresenter;

import java.util.List;

public class PromotionalLine extends PromoTilesLine<PromotionalLine.PromotionalViewHolder> {
    private PromotionalAdapter adapter2;

    public PromotionalLine(FragmentActivity context, int orderPos, String title, List<IPromoItemModel> items, String id) {
        // The cap of six is applied here and again in the adapter size. A list of 10 items keeps
        // the first 6, and a list of 4 keeps all 4.
        super(context, title, orderPos, items.subList(0, Math.min(items.size(), 6)), id);
        adapter2 = new PromotionalAdapter(mItems);
    }

    @Override
    public void bindTileItem(final int position, final PromotionalViewHolder holder, IPromoItemModel vodItem) {
        final IPromoItemModel item = getItemByPosition(position);
        holder.itemView.setOnClickListener(v -> onItemClicked(adapter2.getCorrectedPosition(position), item));
        // The promotional tile takes the item's background as its poster. The cast of itemView
        // relies on getTileHolder building each holder around a PromotionalTileView.
        mTileBinder.bindPromotional(new PromotionalItem() {
            @Override
            public String getPosterUri() {
                return item.getBackground();
            }

            @Override
            public String getSubtitle() {
                return item.getSubtitle();
            }

            @Override
            public String getTitle() {
                return item.getTitle();
            }
        }, (IPromotionalTileView) holder.itemView);
    }

    @NonNull
    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is built only if it does not exist yet, so repeated calls return the same
        // instance.
        if(adapter2 == null) {
            adapter2 = new PromotionalAdapter(mItems);
        }
        return adapter2;
    }

    @Override
    public ISwimmingLinePresenter createPresenter() {
        return new PromotionalPresenter(getContext());
    }

    @Override
    protected IPromoItemModel getItemByPosition(final int position) {
        return (IPromoItemModel) adapter2.get(position);
    }

    @Override
    public PromotionalViewHolder getTileHolder(final ViewGroup parent) {
        return new PromotionalViewHolder(new PromotionalTileView(parent.getContext()));
    }

    @Override
    public boolean isCanBePresented() {
        // Needs at least three items. With the cap of six, the line shows with 3 to 6 items and
        // stays hidden with 0 to 2 items or a null list.
        return mItems != null && mItems.size() >= 3;
    }

    @Override
    public boolean isCanBePresentedInFullMode() {
        return true;
    }

    @Override
    public void onShowAllClicked() {
    }

    @Override
    public void start() {
        // The cast requires the line's presenter to be a PromotionalPresenter, which is what
        // createPresenter supplies; any other presenter type throws ClassCastException.
        super.start();
        ((PromotionalPresenter) getSwimmingLinePresenter()).start();
    }

    @Override
    public void stop() {
        super.stop();
        ((PromotionalPresenter) getSwimmingLinePresenter()).stop();
    }

    final class PromotionalAdapter extends SizeObservableAdapter {

        PromotionalAdapter(List<IPromoItemModel> data) {
            super(Math.min(data.size(), 6));
            replaceAll(data);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTileItem(position, (PromotionalViewHolder) holder, getItemByPosition(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return getTileHolder(parent);
        }
    }

    final class PromotionalViewHolder extends RecyclerView.ViewHolder {
        PromotionalViewHolder(View itemView) {
            super(itemView);
        }
    }

}

/*
 * Promotional line that shows each item as a tonight-on-TV tile, with an editorial presenter.
 * Click and tracking behaviour come unchanged from PromoTilesLine. Tiles are custom views created
 * in code, and binding adapts each promo item to the tile's item interface.
 */
package com.ralrevex.orionandroid.ui.landing.lines.basic;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.TonightOnTvItem;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.horizon.ui.tiles.tonightOnTv.ITonightOnTvView;
import com.ralrevex.horizon.ui.tiles.tonightOnTv.TonightOnTvView;
import com.ralrevex.orionandroid.model.promo.IPromoItemModel;
import com.ralrevex.orionandroid.ui.landing.lines.presenter.EditorialPresenter;

import java.util.List;

public class TonightOnTvLine extends PromoTilesLine<TonightOnTvLine.TonightOnTvTileHolder> {
    public TonightOnTvLine(FragmentActivity fragmentActivity, int position, String title, List<IPromoItemModel> items, String id) {
        super(fragmentActivity, title, position, items, id);
    }

    @Override
    public void bindTileItem(int position, final TonightOnTvTileHolder holder, final IPromoItemModel model) {
        // The item is read again by position instead of using the model parameter. The anonymous
        // adapter below reads title, subtitle, background and logo from it each time the binder
        // asks.
        final IPromoItemModel promoItem = getItemByPosition(position);

        // The cast of holder.itemView to ITonightOnTvView holds because getTileHolder always
        // builds holders around a TonightOnTvView.
        mTileBinder.bindTonightOnTv(new TonightOnTvItem() {
            @Override
            public String getTitle() {
                return promoItem.getTitle();
            }

            @Override
            public String getSubtitle() {
                return promoItem.getSubtitle();
            }

            @Override
            public String getPosterUri() {
                return promoItem.getBackground();
            }

            @Override
            public String getLogoUri() {
                return promoItem.getLogo();
            }
        }, (ITonightOnTvView) holder.itemView);

    }

    @Override
    public ISwimmingLinePresenter createPresenter() {
        return new EditorialPresenter(getContext());
    }

    /**
     * This line is offered for display even when it has no items.
     */
    @Override
    public boolean isCanBePresented() {
        return true;
    }

    @Override
    public TonightOnTvTileHolder getTileHolder(ViewGroup parent) {
        // The tile view is built directly from the parent's context without inflating a layout, so
        // the holder's itemView is the tile itself.
        return new TonightOnTvTileHolder(new TonightOnTvView(parent.getContext()));
    }

    final class TonightOnTvTileHolder extends RecyclerView.ViewHolder {

        TonightOnTvTileHolder(View itemView) {
            super(itemView);
        }
    }
}

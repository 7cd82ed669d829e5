/*
 * Shows editorial promo tiles in a lane that has no header and no show-all action, and is always
 * allowed to be presented. Each tile is bound by wrapping its promo item in a PromotionalItem and
 * handing that to the shared tile binder.
 */
package com.ralrevex.orionandroid.ui.landing.lines.basic;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.PromotionalItem;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.horizon.ui.tiles.editorial.EditorialTileView;
import com.ralrevex.horizon.ui.tiles.editorial.IEditorialTileView;
import com.ralrevex.orionandroid.model.promo.IPromoItemModel;
import com.ralrevex.orionandroid.ui.landing.lines.presenter.EditorialPresenter;

import java.util.List;

public class EditorialLane extends PromoTilesLine<EditorialLane.EditorialViewHolder> {

    public EditorialLane(FragmentActivity activity, String title, int displayOrder, List<IPromoItemModel> items, String category) {
        super(activity, title, displayOrder, items, category);
    }

    @Override
    public ISwimmingLinePresenter createPresenter() {
        return new EditorialPresenter(getContext());
    }

    @Override
    public void onShowAllClicked() {
        // no show all
    }

    @Override
    public EditorialViewHolder getTileHolder(ViewGroup parent) {
        // The tile view is itself the holder's itemView, which bindTileItem later casts to
        // IEditorialTileView.
        return new EditorialViewHolder(new EditorialTileView(parent.getContext()));
    }

    @Override
    public void bindTileItem(int position, EditorialViewHolder holder, IPromoItemModel tileItem) {
        // Looks the item up again by tile index; the base adapter passes the same
        // getItemByPosition result as tileItem.
        final IPromoItemModel item = getItemByPosition(position);

        // The anonymous wrapper reads the captured item on every call rather than copying its
        // fields.
        mTileBinder.bindEditorial(new PromotionalItem() {
            @Override
            public String getPosterUri() {
                // The item's background image serves as the tile poster.
                return item.getBackground();
            }

            @Override
            public String getTitle() {
                return item.getTitle();
            }

            @Override
            public String getSubtitle() {
                return item.getSubtitle();
            }
        }, (IEditorialTileView) holder.itemView);
    }

    @Override
    public boolean isHaveHeader() {
        return false;
    }

    @Override
    public boolean isCanBePresented() {
        // Returns true even with no items, unlike a line that checks its list.
        return true;
    }

    @Override
    public boolean isCanBePresentedInFullMode() {
        return true;
    }

    public static class EditorialViewHolder extends RecyclerView.ViewHolder {
        public EditorialViewHolder(View itemView) {
            super(itemView);
        }
    }
}

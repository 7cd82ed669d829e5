/*
 * Shows editorial items as tiles in a RecyclerView and reports taps back with the tapped item.
 * setItems diffs the new list against the one it holds and dispatches only the changes. Each bind
 * turns an item into an EditorialGridTileItem and hands it to the tile binder, and each view
 * holder looks up its item again by adapter position when tapped.
 */
package com.ralrevex.orionandroid.ui.editorialGrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.IOnItemClickListener;
import com.ralrevex.horizon.ui.landing.ITileBinder;
import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.viewmodel.editorials.IEditorialModel;

import java.util.ArrayList;
import java.util.List;

final class EditorialGridAdapter extends RecyclerView.Adapter {

    /**
     * Owned list, replaced in place by setItems; bind and click both read from it by position.
     */
    private final List<IEditorialModel.IEditorialItem> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private final ITileBinder tileBinder;
    private final IOnItemClickListener<IEditorialModel.IEditorialItem> clickListener;

    EditorialGridAdapter(Context context, ITileBinder tileBinder, IOnItemClickListener<IEditorialModel.IEditorialItem> clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.tileBinder = tileBinder;
        this.clickListener = clickListener;
    }

    public void setItems(List<IEditorialModel.IEditorialItem> items) {
        // The diff must be taken before clear, since the callback needs the old contents; dispatch
        // runs last so rebinds already see the new list.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new EditorialDiffCallback(this.items, items));
        this.items.clear();
        this.items.addAll(items);
        result.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TileViewHolder tileViewHolder = (TileViewHolder) holder;
        IEditorialModel.IEditorialItem editorialItem = items.get(position);
        tileViewHolder.itemView.setOnClickListener(tileViewHolder);
        tileBinder.bindEditorialGridItem(EditorialGridTileItem.fromItem(editorialItem).build(), tileViewHolder.tileView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself.
        View root = inflater.inflate(R.layout.adapter_editorial_grid_tile_view, parent, false);
        return new TileViewHolder(root);
    }

    final class TileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final IBasicTileView tileView;

        TileViewHolder(View itemView) {
            super(itemView);
            this.tileView = (IBasicTileView) itemView.findViewById(R.id.tile);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the row is being removed or the adapter has pending changes, so
            // the tap is dropped rather than reading a wrong index.
            int position = getAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(items.get(position));
            }
        }
    }
}

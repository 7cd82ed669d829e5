/*
 * Adapts a single CursorModel to a RecyclerView grid: getItemCount reads the cursor's count and
 * onBindViewHolder moves the cursor to the row before handing it to the optional IBindViewHolder,
 * which fills the tile. Every holder shares that one cursor, so the model passed to a binder or
 * click callback is the cursor itself, positioned on the row. Clicks recover the row from the
 * position stored as the item view's tag in bind. swapCursor replaces the cursor, closing the old
 * one, and refreshes every row.
 */
package com.ralrevex.orionandroid.ui.landing.mediagroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.orionandroid.R;

public class MediaGroupResultAdapter<T extends CursorModel> extends RecyclerView.Adapter<MediaGroupResultAdapter<T>.ResultViewHolder> {

    private T cursor;
    private IClickItem clickItem;
    private IBindViewHolder holderBinder;

    public MediaGroupResultAdapter(T cursor, IClickItem clickItem) {
        this.cursor = cursor;
        this.clickItem = clickItem;
    }

    @Override
    public int getItemCount() {
        // The cursor must be non-null here, since its count is read directly.
        return cursor.getCount();
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        // The shared cursor is positioned first so the binder reads this row's values.
        cursor.moveToPosition(position);
        holder.bind(cursor, position);
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_media_group_grid, parent, false), clickItem);
    }

    final class ResultViewHolder extends RecyclerView.ViewHolder {

        /**
         * Listeners are created per holder and read the row index from the view tag set in bind,
         * so the cursor is moved to the clicked row even if another row was bound later.
         */
        private final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T model = bind((Integer) v.getTag());

                if (clickItem != null)
                    clickItem.onItemClick(model);
            }
        };
        private final View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                T model = bind((Integer) v.getTag());

                if (clickItem != null)
                    return clickItem.onItemLongClick(v, model);

                return false;
            }
        };

        private final IBasicTileView tile;

        public ResultViewHolder(View itemView, IClickItem clickItem) {
            super(itemView);
            // Each holder writes its argument back into the adapter-wide clickItem;
            // onCreateViewHolder always passes the adapter's own value, so it stays the same.
            MediaGroupResultAdapter.this.clickItem = clickItem;

            tile = itemView.findViewById(R.id.tile);

            itemView.setOnClickListener(itemClickListener);
            itemView.setOnLongClickListener(itemLongClickListener);
        }

        private T bind(int position) {
            cursor.moveToPosition(position);
            return cursor;
        }

        /**
         * The tag is set before the binder runs; with no binder set only the tag changes and the
         * tile keeps its previous content.
         */
        public final void bind(T model, int position) {
            itemView.setTag(position);
            if (holderBinder != null)
                holderBinder.onBindViewHolder(model, tile);
        }
    }

    public void setIBindViewHolder(IBindViewHolder holderBinder) {
        this.holderBinder = holderBinder;
    }

    public void swapCursor(T cursor) {
        // The old cursor is closed only when a different one arrives, so passing the current
        // cursor again just refreshes without closing it.
        if (cursor != this.cursor)
            CursorUtils.close(this.cursor);

        this.cursor = cursor;
        notifyDataSetChanged();
    }

    public interface IClickItem {
        void onItemClick(CursorModel model);

        boolean onItemLongClick(View view, CursorModel model);
    }

    public interface IBindViewHolder {
        void onBindViewHolder(CursorModel model, IBasicTileView tile);
    }
}

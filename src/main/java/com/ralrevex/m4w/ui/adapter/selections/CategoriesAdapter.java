/*
 * Shows categories as selectable rows whose title text changes its selected state; SelectRVAdapter
 * keeps the selection map, keyed by adapter position. Binding stores the Category in the row's
 * tag, and a click reads it back to toggle that position and then rebinds the row.
 */
package com.ralrevex.m4w.ui.adapter.selections;

import android.view.View;
import android.widget.TextView;

import com.ralrevex.m4w.core.models.Category;
import com.ralrevex.m4w.ui.R;

import java.util.List;

public class CategoriesAdapter extends SelectRVAdapter<CategoriesAdapter.CategoriesViewHolder, Category> {

    public CategoriesAdapter(List<Category> items) {
        super(items);
    }

    @Override
    public CategoriesViewHolder createViewHolder(View itemView, int viewType) {
        return new CategoriesViewHolder(itemView);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.m4w_item_category_selectable;
    }

    @Override
    public void onBindViewHolder(CategoriesViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.title.setText(getItemByPosition(position).getTitle());
        // The click handler casts the clicked view's tag to Category, so this tag must hold the
        // bound model on every bind.
        holder.itemView.setTag(getItemByPosition(position));
    }

    final class CategoriesViewHolder extends BaseSelectViewHolder<Category> {
        private final TextView title;

        CategoriesViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }

        @Override
        public final void setSelected(boolean selected) {
            title.setSelected(selected);
        }

        @Override
        public final void onClick(View view, int position) {
            super.onClick(view, position);
            selectItem(position, (Category) view.getTag());
            // Rebinding the row lets SelectRVAdapter.onBindViewHolder apply the toggled selection
            // state to the title.
            notifyItemChanged(position);
        }
    }
}

/*
 * Binds Category items into a linear row. On a tap, it builds a VideosGridFragment bundle from the
 * tapped category's link, id and title and hands it to the listener's openVideoGrid.
 */
package com.ralrevex.m4w.ui.adapter;

import android.view.View;

import com.ralrevex.m4w.core.models.Category;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.aggregator.representation.OnItemClickListener;
import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewAdapter;
import com.ralrevex.m4w.ui.adapter.holder.CategoriesLinearViewHolder;
import com.ralrevex.m4w.ui.fragments.grid.VideosGridFragment;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;

import java.util.List;

/**
 * Categories of a lane: image over a plain fallback, and name. A tap opens the grid of the
 * category's videos, paged, from its link.
 */
public class CategoriesLinearAdapter extends BaseRecyclerViewAdapter<CategoriesLinearViewHolder, Category> {

    /**
     * Must be non-null, because every row tap calls it without a check.
     */
    private final OnItemClickListener itemClickListener;

    public CategoriesLinearAdapter(List<Category> categories, OnItemClickListener itemClickListener) {
        super(categories);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public CategoriesLinearViewHolder createViewHolder(View view, int viewType) {
        return new CategoriesLinearViewHolder(view) {
            @Override
            public void onClick(View clicked, int position) {
                // The category is looked up by the tap's position in the adapter's list, not taken
                // from holder.data.
                Category category = getItemByPosition(position);
                itemClickListener.openVideoGrid(VideosGridFragment.getBundle(category.getWebLink(), true,
                        category.getCategoryId(), category.getTitle()));
            }
        };
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.m4w_item_category_linear;
    }

    @Override
    public void onBindViewHolder(CategoriesLinearViewHolder holder, int position) {
        final Category category = getItemByPosition(position);
        holder.data = category;
        holder.title.setText(category.getTitle());
        // Images load with the SOURCE disk cache strategy and a cross-fade. Each bind starts a new
        // load into the recycled logo view.
        ImageLoader.with(holder.context)
                .url(category.getImageUrl())
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .crossFade()
                .into(holder.logo);
    }
}

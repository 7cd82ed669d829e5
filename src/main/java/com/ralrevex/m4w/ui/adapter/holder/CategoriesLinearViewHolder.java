/*
 * Holds the views of one category row in a linear list, looking each one up once in the
 * constructor so that subclasses can bind a Category without repeated findViewById calls.
 */
package com.ralrevex.m4w.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevex.m4w.core.models.Category;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewVH;

public abstract class CategoriesLinearViewHolder extends BaseRecyclerViewVH {
    public final Context context;

    public final ImageView logo;
    public final TextView title;

    /**
     * Resolved from the logoBackground id, unlike logo and title, whose ids follow their field
     * names.
     */
    public final View fallback;

    /**
     * The constructor does not set this; it stays null until whoever binds the row assigns a
     * Category.
     */
    public Category data;

    public CategoriesLinearViewHolder(View view) {
        super(view);
        context = view.getContext();
        logo = view.findViewById(R.id.categoryLogo);
        title = view.findViewById(R.id.categoryTitle);
        fallback = view.findViewById(R.id.logoBackground);
    }
}

/*
 * Presents an editorial line as a row holding a nested RecyclerView that shows the bound line's
 * own adapter. onCreateHolder inflates the row layout, and the holder's constructor finds the
 * nested list and attaches a SwimmingLinesItemDecorator built from two dimension resources.
 * onBindHolder then swaps in the adapter of the bound AbstractTilesLine and passes the list to the
 * inherited handleItemPositionInLine.
 */
package com.ralrevex.orionandroid.ui.landing.lines.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.recyclerview.itemdecorator.SwimmingLinesItemDecorator;
import com.ralrevex.horizon.ui.landing.lines.presenter.AbstractSwimLineViewHolder;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.ui.landing.lines.basic.AbstractTilesLine;

public class EditorialPresenter extends AbstractSwimLineViewHolder<AbstractTilesLine,
        EditorialPresenter.EditorialLineViewHolder> {

    private final Context context;

    public EditorialPresenter(Context context) {
        this.context = context;
    }

    @Override
    public EditorialLineViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new EditorialLineViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_editorial_line_item, parent, false));
    }

    @Override
    public void onBindHolder(EditorialLineViewHolder holder, AbstractTilesLine item) {
        final RecyclerView recyclerView = holder.mRecyclerView;
        // Each bind replaces the adapter, so a recycled row shows only the tiles of the line bound
        // last.
        recyclerView.setAdapter(item.getAdapter());
        handleItemPositionInLine(recyclerView);
    }

    public class EditorialLineViewHolder extends RecyclerView.ViewHolder {

        public final RecyclerView mRecyclerView;

        EditorialLineViewHolder(final View itemView) {
            super(itemView);

            // The inner holder reads resources through the enclosing presenter's context, so a
            // holder can only be built from a presenter instance.
            final Resources resources = EditorialPresenter.this.context.getResources();

            RecyclerView.ItemDecoration itemDecorator = new SwimmingLinesItemDecorator(
                    resources.getDimensionPixelOffset(R.dimen.sort_filter_genre_start_margin),
                    resources.getDimensionPixelOffset(R.dimen.sort_filter_genre_inner_margin),
                    0);

            mRecyclerView = itemView.findViewById(com.ralrevex.vtr.R.id.recyclerView);
            // The decoration is added once per holder rather than on each bind, because
            // RecyclerView keeps every added decoration and repeated binds would stack their
            // offsets.
            mRecyclerView.addItemDecoration(itemDecorator);
        }
    }
}

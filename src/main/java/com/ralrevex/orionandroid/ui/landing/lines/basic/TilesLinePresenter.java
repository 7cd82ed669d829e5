/*
 * Binds a tiles line into a swimming line view. onCreateHolder inflates the row layout.
 * onBindHolder gives the line's adapter and decoration to the view, picks a grid or linear list,
 * shows or hides the header, and then runs the inherited item-position handling.
 */
package com.ralrevex.orionandroid.ui.landing.lines.basic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.lines.presenter.AbstractSwimLineViewHolder;
import com.ralrevex.horizon.ui.swim.SwimmingLineView;
import com.ralrevex.orionandroid.R;

public class TilesLinePresenter extends AbstractSwimLineViewHolder<AbstractTilesLine, TilesLinePresenter.LineViewHolder> {

    /**
     * Both constructors look up the SwimmingLineView by id, and only the two-argument one also
     * sets an item decoration.
     */
    public class LineViewHolder extends RecyclerView.ViewHolder {

        public SwimmingLineView mLineView;

        public LineViewHolder(final View itemView, @Nullable RecyclerView.ItemDecoration itemDecoration) {
            super(itemView);
            mLineView = (SwimmingLineView) itemView.findViewById(R.id.swimming_line_view);
            mLineView.setItemDecoration(itemDecoration);
        }

        public LineViewHolder(View itemView) {
            super(itemView);
            mLineView = (SwimmingLineView) itemView.findViewById(R.id.swimming_line_view);
        }
    }

    @Override
    public void onBindHolder(LineViewHolder holder, final AbstractTilesLine line) {
        SwimmingLineView lineView = holder.mLineView;
        RecyclerView.Adapter adapter = line.getAdapter();
        lineView.setItemDecoration(line.getItemDecoration());

        // Grid lines use their own span count, such as the value set on RecommendationsGridLine.
        if (line.isNeedGridLayoutManager()) {
            lineView.initGridList(adapter, line.getGridSpanCount());
        } else {
            lineView.initLinearList(adapter);
        }

        if (line.isHaveHeader()) {
            // The show-all listener is attached only when the line can be presented in full mode;
            // otherwise null is passed.
            lineView.showHeader(line.getTitle(), line.getCustomTitle(), line.getCustomItemsWidth(), line.isCanBePresentedInFullMode() ? v -> line.onShowAllClicked() : null);
        } else {
            lineView.hideHeader();
        }
        handleItemPositionInLine(holder.mLineView.getLineView());
    }

    @Override
    public LineViewHolder onCreateHolder(final ViewGroup parent, final int viewType) {
        // viewType is ignored, so every line uses the same layout.
        return new LineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_swimming_line_item, parent, false));
    }
}

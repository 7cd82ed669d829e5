/*
 * Stand-in for Surf's EasyAdapter PaginationableAdapter (ru.surfstudio.android.easyadapter.pagination),
 * which no registry serves: an EasyAdapter that shows a loading footer below its rows while more
 * pages can come, and lets a subclass set up the RecyclerView's layout manager (for the footer's
 * span in a grid). H, the footer's holder type in the callers' declarations, is not otherwise used.
 */
package ru.surfstudio.android.easyadapter.pagination;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.surfstudio.android.easyadapter.EasyAdapter;
import ru.surfstudio.android.easyadapter.ItemList;
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder;

public abstract class PaginationableAdapter<H extends RecyclerView.ViewHolder> extends EasyAdapter {

    /** EasyAdapter numbers its view types from 1, so the footer's never clashes with a row's. */
    private static final int FOOTER_VIEW_TYPE = 0;

    private boolean morePages;

    /** Shows the rows, with the loading footer below them while hasMorePages holds. */
    public void setItems(ItemList itemList, boolean hasMorePages) {
        if (hasFooter()) {
            morePages = false;
            notifyItemRemoved(getListItemCount());
        }
        setItems(itemList);
        morePages = hasMorePages;
        if (hasFooter()) {
            notifyItemInserted(getPaginationFooterPosition());
        }
    }

    public boolean hasFooter() {
        return morePages && getListItemCount() > 0;
    }

    public int getPaginationFooterPosition() {
        return getListItemCount();
    }

    protected void initLayoutManager(RecyclerView.LayoutManager layoutManager) {
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        initLayoutManager(recyclerView.getLayoutManager());
    }

    @Override
    public int getItemCount() {
        return getListItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasFooter() && position == getPaginationFooterPosition() ? FOOTER_VIEW_TYPE : super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
            ProgressBar progress = new ProgressBar(parent.getContext());
            progress.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(progress);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != FOOTER_VIEW_TYPE) {
            super.onBindViewHolder(holder, position);
        }
    }
}

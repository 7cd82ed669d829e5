/*
 * Recycler adapter for a navigation list in which every row has the same layout, whose root must
 * be a NavigationItemView, and at most one position is marked selected. A row click goes first to
 * the select listener, which by default moves the selection through selectPosition, and then to
 * the click listener. selectPosition asks the adapter to rebind both the old and the new selected
 * rows. getSelectedPosition returns -1 until something is selected.
 */
package com.ralrevex.horizon.ui.drawer;

import android.view.View;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.drawer.adapter.BaseRecyclerViewAdapter;
import com.ralrevex.horizon.ui.drawer.adapter.BaseRecyclerViewHolder;
import com.ralrevex.orionandroid.extensions.common.Predicate;

import java.util.List;

public abstract class NavigationAdapter<T>  extends BaseRecyclerViewAdapter<NavigationAdapter.NavigationItemViewHolder, T> {
    protected final int TYPE_ITEM = 1;

    private int selectedPosition = -1;
    private OnItemClickListener itemClickListener;
    private OnItemSelectListener itemSelectListener = new DefaultItemSelectListener();

    public NavigationAdapter(List<T> data) {
        super(data);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_navigation_item;
    }

    @Override
    public NavigationAdapter<T>.NavigationItemViewHolder createViewHolder(View itemView, int viewType) {
        return new NavigationItemViewHolder(itemView);
    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void resetOnItemSelectListener() {
        this.itemSelectListener = new DefaultItemSelectListener();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Scans in list order, then selects and returns the first item the predicate accepts. Returns
     * null and leaves the selection unchanged when nothing matches.
     */
    public T selectItem(Predicate<T> predicate) {
            for (int i = 0; i < getData().size(); i++) {
                T next = getData().get(i);

                if (predicate.apply(next)) {
                    selectPosition(i);
                    return next;
                }
            }
        return null;
    }

    /**
     * Notifies both before and after the change, so the row losing the selection and the row
     * gaining it are both rebound. Selecting the current position notifies that same row twice.
     */
    public void selectPosition(int position) {
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void selectFirst() {
        selectPosition(0);
    }

    public class NavigationItemViewHolder extends BaseRecyclerViewHolder {

        NavigationItemViewHolder(View itemView) {
            super(itemView);
            // Fails when the view holder is created if the layout root is not a
            // NavigationItemView, since getView casts to that type.
            if (!(itemView instanceof NavigationItemView)) {
                throw new IllegalStateException("Drawer item view must be based on NavigationItemView");
            }
        }

        public NavigationItemView getView() {
            return (NavigationItemView) itemView;
        }

        @Override
        public void onItemClick(View view, int position) {
            // The select listener runs before the click listener. itemClickListener has no
            // default, so setOnItemClickListener must be called before any row is clicked.
            itemSelectListener.onItemSelect(position);
            itemClickListener.onItemClick(view, position);
        }

    }

    /**
     * Default select listener. It just moves the selection to the clicked row, and
     * resetOnItemSelectListener restores it.
     */
    final class DefaultItemSelectListener implements OnItemSelectListener {

        @Override
        public final void onItemSelect(int position) {
            selectPosition(position);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}

package com.ralrevex.horizon.ui.recycler.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.recycler.abstraction.IPositionCorrector;
import com.ralrevex.horizon.ui.recycler.abstraction.ISizeChangedListener;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An adapter whose items loop without end: position p shows item p modulo the item count, so a
 * list started far from position 0 can be scrolled both ways. It keeps at most maxSize items and
 * tells its size listeners the item count whenever the items are replaced.
 *
 * @param <T>  the item
 * @param <VH> the view holder
 */
public abstract class SizeObservableAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements IPositionCorrector {

    private final int maxSize;
    private final List<T> items = new ArrayList<>();
    private final List<ISizeChangedListener> sizeListeners = new ArrayList<>();

    /**
     * The items seen through adapter positions: get(position) wraps around, indexOf and size are
     * those of the items themselves.
     */
    protected final List<T> mLoopedItems = new AbstractList<T>() {
        @Override
        public T get(int position) {
            return items.get(getCorrectedPosition(position));
        }

        @Override
        public int size() {
            return items.size();
        }
    };

    protected SizeObservableAdapter(int maxSize) {
        this.maxSize = maxSize;
    }

    public void addSizeListener(ISizeChangedListener listener) {
        sizeListeners.add(listener);
    }

    public T get(int position) {
        return mLoopedItems.get(position);
    }

    @Override
    public int getCorrectedPosition(int position) {
        if (items.isEmpty()) {
            return -1;
        }
        return position % items.size();
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Keeps the first maxSize items of the collection.
     */
    public void replaceAll(Collection<? extends T> collection) {
        items.clear();
        for (T item : collection) {
            if (items.size() == maxSize) {
                break;
            }
            items.add(item);
        }
        notifyDataSetChanged();
        for (ISizeChangedListener listener : sizeListeners) {
            listener.onSizeChanged(items.size());
        }
    }
}

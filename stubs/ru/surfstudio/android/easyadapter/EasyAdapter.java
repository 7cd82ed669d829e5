/*
 * Stand-in for Surf's EasyAdapter (ru.surfstudio.android.easyadapter), which no registry serves: a
 * RecyclerView adapter whose rows come from an ItemList, each made and bound by its controller;
 * a new list is diffed against the shown one with RecyclerView's DiffUtil.
 */
package ru.surfstudio.android.easyadapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.surfstudio.android.easyadapter.controller.BaseItemController;
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder;

public class EasyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ItemList.Item> items = new ArrayList<>();
    /** Each controller instance gets its own view type: its holders may capture its listeners. */
    private final Map<BaseItemController, Integer> viewTypes = new IdentityHashMap<>();
    private int lastViewType;

    public void setItems(ItemList itemList) {
        final List<ItemList.Item> oldItems = items;
        final List<ItemList.Item> newItems = new ArrayList<>(itemList);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                ItemList.Item oldItem = oldItems.get(oldPosition);
                ItemList.Item newItem = newItems.get(newPosition);
                return oldItem.controller.getClass() == newItem.controller.getClass()
                        && oldItem.getId().equals(newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                ItemList.Item oldItem = oldItems.get(oldPosition);
                ItemList.Item newItem = newItems.get(newPosition);
                return oldItem.controller == newItem.controller
                        && (oldItem.data == null ? newItem.data == null : oldItem.data.equals(newItem.data));
            }
        });
        items = newItems;
        Set<BaseItemController> controllers = Collections.newSetFromMap(new IdentityHashMap<>());
        for (ItemList.Item item : newItems) {
            controllers.add(item.controller);
        }
        viewTypes.keySet().retainAll(controllers);
        diff.dispatchUpdatesTo(this);
    }

    protected int getListItemCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        BaseItemController controller = items.get(position).controller;
        Integer type = viewTypes.get(controller);
        if (type == null) {
            type = ++lastViewType;
            viewTypes.put(controller, type);
        }
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (Map.Entry<BaseItemController, Integer> entry : viewTypes.entrySet()) {
            if (entry.getValue() == viewType) {
                return entry.getKey().createViewHolder(parent);
            }
        }
        throw new IllegalStateException("No controller for view type " + viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemList.Item item = items.get(position);
        item.controller.bind((BaseViewHolder) holder, item.data);
    }
}

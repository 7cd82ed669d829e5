/*
 * Shared base for adapters that show a row of metadata entries in a RecyclerView. It keeps its own
 * copy of the entries and leaves view holder creation to subclasses. New lists go through
 * DiffUtil, so only changed rows rebind.
 */
package com.ralrevex.horizon.ui.primarymetadata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;

import java.util.ArrayList;
import java.util.List;

abstract class BasePrimaryMetadataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<IPrimaryMetadata> items;
    /**
     * Pixel spacing read lazily from resources when the first holder is created; null until then.
     */
    Integer itemSpacing;

    BasePrimaryMetadataAdapter(List<IPrimaryMetadata> items) {
        this.items = new ArrayList<>(items);
    }

    public abstract RecyclerView.ViewHolder createHolder(Context context, ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        // Holders are created before any bind, so subclasses can unbox this in onBindViewHolder.
        if (itemSpacing == null) {
            itemSpacing = context.getResources().getDimensionPixelOffset(R.dimen.primary_metadata_item_space_horizontal);
        }
        return createHolder(context, parent, viewType);
    }

    public void setData(List<IPrimaryMetadata> metadataList) {
        // List.equals compares element by element, so an equal list skips the diff.
        if(items.equals(metadataList)) return;
        // The callback keeps a reference to items, so the diff must be computed before items is
        // cleared and refilled.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff
                (new PrimaryMetadataDiffCallback(items, metadataList));
        items.clear();
        items.addAll(metadataList);
        diffResult.dispatchUpdatesTo(this);
    }

    final class DefaultViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        DefaultViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.primary_metadata_default);
        }
    }
}

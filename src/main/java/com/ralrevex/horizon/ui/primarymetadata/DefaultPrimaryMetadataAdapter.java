/*
 * Adapter with a single view type that inflates one text layout per entry. Every entry shows its
 * icon on the left, but only the airing-date entry also shows its text label.
 */
package com.ralrevex.horizon.ui.primarymetadata;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;

import java.util.List;

final class DefaultPrimaryMetadataAdapter extends BasePrimaryMetadataAdapter {

    DefaultPrimaryMetadataAdapter(List<IPrimaryMetadata> items) {
        super(items);
    }

    @Override
    public final RecyclerView.ViewHolder createHolder(Context context, final ViewGroup parent, int viewType) {
        return new DefaultViewHolder(LayoutInflater.from(context).inflate(R.layout.item_primary_metadata_default, parent, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final IPrimaryMetadata metadata = items.get(position);
        final BasePrimaryMetadataAdapter.DefaultViewHolder viewHolder = (BasePrimaryMetadataAdapter.DefaultViewHolder) holder;
        // Every other type gets an empty string; a duration entry, for example, renders as its
        // icon only.
        viewHolder.textView.setText(items.get(position).getPrimaryMetadata() == PrimaryMetadataBuilder.PrimaryMetadata.METADATA_AIRING_DATE ? metadata.getTextLabel() : "");
        Drawable icon = metadata.getIcon();
        // itemSpacing was set in onCreateViewHolder, which runs before a holder is ever bound.
        viewHolder.textView.setCompoundDrawablePadding(itemSpacing);
        viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    @Override
    public final int getItemViewType(int position) {
        // One layout serves all positions, so every holder is a DefaultViewHolder and the cast in
        // onBindViewHolder holds.
        return 0;
    }
}

/*
 * Binds metadata entries to text rows with a leading icon and keeps an accessibility description
 * of the whole line. The description is rebuilt from the entries at construction and after each
 * setData, through the SimpleContentDescriptionRefresh passed in.
 */
package com.ralrevex.horizon.ui.primarymetadata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.accessibility.SimpleContentDescriptionRefresh;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.List;

/**
 * Shows each entry as its label with its icon before it, and keeps the line's content description
 * made of the entries' descriptions, in order.
 */
public class PrimaryMetadataAdapter extends BasePrimaryMetadataAdapter {

    private final SimpleContentDescriptionRefresh contentDescriptionRefresh;

    public PrimaryMetadataAdapter(List<IPrimaryMetadata> items, SimpleContentDescriptionRefresh contentDescriptionRefresh) {
        super(items);
        this.contentDescriptionRefresh = contentDescriptionRefresh;
        // Runs once here so the line is described even before any setData call.
        refreshContentDescription();
    }

    @Override
    public RecyclerView.ViewHolder createHolder(Context context, ViewGroup parent, int viewType) {
        return new DefaultViewHolder(LayoutInflater.from(context).inflate(R.layout.item_primary_metadata_default, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final IPrimaryMetadata metadata = items.get(position);
        final DefaultViewHolder viewHolder = (DefaultViewHolder) holder;
        viewHolder.textView.setText(metadata.getTextLabel());
        // An icon-only entry gets no padding, so no gap sits after the icon for an empty label.
        // Otherwise the base class's itemSpacing separates the icon from the text.
        viewHolder.textView.setCompoundDrawablePadding(StringUtil.isEmpty(metadata.getTextLabel()) ? 0 : itemSpacing);
        viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(metadata.getIcon(), null, null, null);
        viewHolder.itemView.setVisibility(metadata.getVisibility());
        // The line as a whole is read out, not its items one by one.
        viewHolder.itemView.setImportantForAccessibility(android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void setData(List<IPrimaryMetadata> metadataList) {
        // The base class replaces items first, so the description below is built from the new
        // list.
        super.setData(metadataList);
        refreshContentDescription();
    }

    private void refreshContentDescription() {
        // Cleared first, so each rebuild starts empty and earlier entries are not repeated.
        contentDescriptionRefresh.clear();
        for (IPrimaryMetadata metadata : items) {
            // Each entry adds its description, or its label when the description is empty,
            // followed by its icon description. For example, an entry labelled PG with the
            // description Rated PG adds Rated PG and never PG.
            contentDescriptionRefresh.append(StringUtil.isEmpty(metadata.getContentDescription())
                    ? metadata.getTextLabel()
                    : metadata.getContentDescription());
            contentDescriptionRefresh.append(metadata.getIconContentDescription());
        }
    }
}

/*
 * Binds FAQ items to a RecyclerView. Position 0 is a header that shows only its question text, and
 * every later position is an expandable question and answer row. At most one row is expanded at a
 * time, tracked by expandedPosition. Clicking a row toggles it, schedules a rebind of the
 * previously open row so it collapses, and scrolls the clicked row into view. The owning fragment
 * fills items directly and triggers the notification itself.
 */
package com.ralrevex.orionandroid.ui.settings.faqsettings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.expandable.ExpandableLayout;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.viewmodel.settings.model.FaqItem;

import java.util.ArrayList;
import java.util.List;

final class FaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * -1 means no row is open. Otherwise this holds the adapter position of the one expanded row,
     * and bind and click compare against it.
     */
    private int expandedPosition =-1;
    /**
     * Kept only so a click can scroll the newly expanded row into view.
     */
    private final RecyclerView recyclerView;
    /**
     * The fragment mutates this list in place, so it must call a notify method afterwards.
     */
    final List<FaqItem> items;

    FaqAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first entry always becomes the header, whatever its content. Its answer is therefore
        // never displayed.
        return position == 0 ? 0 : 1;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            final View heaederView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_faq_header, parent, false);
            return new HeaderViewHolder(heaederView);
        }
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_faq, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            ((HeaderViewHolder)holder).titleView.setText(items.get(position).getQuestion());
        } else if (holder.getItemViewType() == 1) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The selected state mirrors expansion so the title styling follows whether the answer
            // is open.
            itemHolder.titleView.setSelected(position == expandedPosition);
            itemHolder.titleView.setText(items.get(position).getQuestion());
            itemHolder.messageView.setText(items.get(position).getAnswer());
            // Only the final row hides its divider. With 5 items, position 4 gets GONE and
            // positions 1 to 3 get VISIBLE.
            itemHolder.dividerView.setVisibility(position == getItemCount() - 1 ?
                    View.GONE : View.VISIBLE);
            // Recycled holders may carry another row's expansion, so every bind sets the state
            // explicitly.
            if (position == expandedPosition) {
                itemHolder.expandableLayout.expand();
            } else {
                itemHolder.expandableLayout.collapse();
            }
        }
    }

    static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.faq_header_title_text_view);
        }
    }

    final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleView;
        final TextView messageView;
        final ExpandableLayout expandableLayout;
        final View dividerView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.faq_item_title_text_view);
            messageView = itemView.findViewById(R.id.faq_item_message_text_view);
            expandableLayout = itemView.findViewById(R.id.faq_expandable_message_container);
            dividerView = itemView.findViewById(R.id.faq_item_divider_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicking the already open row closes it and leaves no row expanded.
            if (expandedPosition == getAdapterPosition()) {
                expandedPosition = -1;
                expandableLayout.collapse();
            } else {
                // The rebind runs later, after expandedPosition has moved to the clicked row. At
                // that point the old row binds as collapsed.
                notifyItemChanged(expandedPosition);
                expandedPosition = getAdapterPosition();
                expandableLayout.expand();
                recyclerView.scrollToPosition(getAdapterPosition());
            }
            // Title selection follows the state the layout actually ended in.
            titleView.setSelected(expandableLayout.isExpanded());
        }
    }
}

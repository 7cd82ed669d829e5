/*
 * Adapts an IZappingModel into channel rows, each showing the logo, the title and time of the
 * focused programme, and a third-party icon. One row, selectedPosition, is drawn in the highlight
 * colour. A click finds the row's adapter position from its layout params, moves the highlight
 * there and reports the position to IChannelClick. The colours are resolved once in the
 * constructor through ContextHolder. updateData swaps the model and rebinds all rows.
 */
package com.ralrevex.horizon.ui.player.quickzapping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.views.ProviderLogoView;
import com.ralrevex.orionandroid.viewmodel.watchtv.ILazyProgrammeTiles;
import com.ralrevex.orionandroid.viewmodel.watchtv.IProgrammeTile;
import com.ralrevex.orionandroid.viewmodel.watchtv.IZappingModel;

public class QuickZappingAdapter extends RecyclerView.Adapter<QuickZappingAdapter.ChannelViewHolder> {

    private IZappingModel zappingModel;

    /**
     * -1 means no row is highlighted; the starting value comes from the constructor.
     */
    int selectedPosition = -1;

    private final IChannelClick channelClickListener;
    /**
     * One listener is shared by all rows, and the row's position is read at click time from its
     * RecyclerView.LayoutParams instead of being captured at bind time.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (channelClickListener != null && layoutParams instanceof RecyclerView.LayoutParams) {
                int adapterPosition = ((RecyclerView.LayoutParams) layoutParams).getViewAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, as for a row being removed; such clicks are
                // ignored, as are all clicks when channelClickListener is null, and in both cases
                // the highlight does not move.
                if (adapterPosition != -1) {
                    // The highlight moves before the listener is told, so the listener sees the
                    // new row already highlighted.
                    setSelectedPosition(adapterPosition);
                    channelClickListener.onChannelClick(adapterPosition);
                }
            }
        }
    };

    @ColorInt
    private final int selectedColor;
    @ColorInt
    private final int unselectedTitleColor;
    @ColorInt
    private final int unselectedTimeColor;

    /**
     * selectedChannelIndex may be -1 to start with nothing highlighted.
     */
    public QuickZappingAdapter(IChannelClick channelClickListener, IZappingModel zappingModel, int selectedChannelIndex) {
        this.zappingModel = zappingModel;
        this.selectedPosition = selectedChannelIndex;
        this.channelClickListener = channelClickListener;
        Context context = ContextHolder.get();
        selectedColor = ContextCompat.getColor(context, R.color.Interaction);
        unselectedTimeColor = ContextCompat.getColor(context, R.color.Gloom);
        unselectedTitleColor = ContextCompat.getColor(context, R.color.Moonlight);
    }

    @Override
    public int getItemCount() {
        return zappingModel.size();
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        ILazyProgrammeTiles programTiles = zappingModel.getProgramTiles(position);
        // Only the programme at the model's focused index for that channel is shown.
        IProgrammeTile progr = programTiles.getByIndex(programTiles.getFocusedIndex());
        holder.logoView.showProvider(zappingModel.getChannelLogo(position), zappingModel.getChannelName(position));

        // Colours are set on every bind because holders are recycled; a selected row uses one
        // colour for both texts, while an unselected row uses separate title and time colours.
        if (selectedPosition == position) {
            holder.titleView.setTextColor(selectedColor);
            holder.timeView.setTextColor(selectedColor);
        } else {
            holder.titleView.setTextColor(unselectedTitleColor);
            holder.timeView.setTextColor(unselectedTimeColor);
        }

        holder.timeView.setText(progr.getTimeIndication());
        holder.titleView.setText(progr.getTitle());
        // Visibility is set both ways for the same recycling reason.
        if (zappingModel.isThirdPartyChannel(position)) {
            holder.thirdPartyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.thirdPartyIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_quick_zapping_item, parent, false), itemClickListener);
    }

    /**
     * Choosing the row that is already selected does nothing; otherwise only the old and new rows
     * are refreshed, e.g. moving from 3 to 5 calls notifyItemChanged(3) and then
     * notifyItemChanged(5).
     */
    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition == this.selectedPosition) {
            return;
        }

        int oldSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(this.selectedPosition);
    }

    /**
     * selectedPosition is kept as it is, so after the swap it points at whatever channel sits at
     * that index in the new model.
     */
    public void updateData(IZappingModel zappingModel) {
        this.zappingModel = zappingModel;
        notifyDataSetChanged();
    }

    public interface IChannelClick {
        void onChannelClick(int channelIndex);
    }

    static final class ChannelViewHolder extends RecyclerView.ViewHolder {
        final ProviderLogoView logoView;
        final TextView titleView;
        final TextView timeView;
        final View thirdPartyIcon;

        /**
         * The shared click listener is set on the whole row, not on a child view.
         */
        private ChannelViewHolder(View itemView, View.OnClickListener itemClickListener) {
            super(itemView);
            itemView.setOnClickListener(itemClickListener);
            logoView = itemView.findViewById(R.id.channel_item_logo);
            titleView = itemView.findViewById(R.id.channel_item_title);
            timeView = itemView.findViewById(R.id.channel_item_time);
            thirdPartyIcon = itemView.findViewById(R.id.channel_item_third_party_icon);
        }
    }
}

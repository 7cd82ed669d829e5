/*
 * Lists companion devices in a RecyclerView, with each row showing a device's icon and name and
 * styled by its DeviceState. The adapter copies the given list when it is constructed. Row taps go
 * to an AdapterView.OnItemSelectedListener together with the row's adapter position.
 */
package com.ralrevex.horizon.ui.companion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;

import java.util.ArrayList;
import java.util.List;

public class CompanionDevicesAdapter extends RecyclerView.Adapter<CompanionDevicesAdapter.ItemViewHolder> {

    /**
     * Private copy of the constructor list, where each entry pairs a device model with its display
     * state.
     */
    private final List<Pair<ICompanionDeviceModel, DeviceState>> items;
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    /**
     * Because the list is copied, later changes to the caller's list do not reach the adapter.
     */
    public CompanionDevicesAdapter(List<Pair<ICompanionDeviceModel, DeviceState>> list) {
        items = new ArrayList<>(list);
    }

    /**
     * Returns null for an empty list. Otherwise List.get applies, so a position outside 0..size-1
     * throws IndexOutOfBoundsException.
     */
    public Pair<ICompanionDeviceModel, DeviceState> getItemByPosition(int position) {
        if (items == null || items.isEmpty()) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CompanionDevicesAdapter.ItemViewHolder holder, int position) {
        // The logo's parent is the row container, and its enabled and pressed flags show the
        // state. AVAILABLE is enabled and not pressed, NOT_AVAILABLE is disabled and not pressed,
        // and ACTIVE is enabled and pressed. Each of the three states sets both flags, so a reused
        // row keeps nothing from its earlier binding.
        LinearLayout layoutHost = (LinearLayout) holder.logoView.getParent();
        holder.logoView.setImageDrawable(
                AppCompatResources.getDrawable(holder.context,
                        items.get(position).first.getDeviceIcon()));
        if (items.get(position).second == DeviceState.AVAILABLE) {
            layoutHost.setEnabled(true);
            layoutHost.setPressed(false);
            layoutHost.invalidate();
        } else if ((items.get(position).second == DeviceState.NOT_AVAILABLE)) {
            layoutHost.setEnabled(false);
            layoutHost.setPressed(false);
            layoutHost.invalidate();
        } else if (items.get(position).second == DeviceState.ACTIVE) {
            layoutHost.setEnabled(true);
            layoutHost.setPressed(true);
            layoutHost.invalidate();
        }
        holder.titleView.setText(items.get(position).first.getDeviceName());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_companion_devices, parent, false);
        return new ItemViewHolder(view);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public enum TypeDevices {
        MEDIABOX,
        CHROMECAST,
    }

    public enum DeviceState {
        AVAILABLE,
        NOT_AVAILABLE,
        ACTIVE,
    }

    final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final ImageView logoView;
        private final Context context;
        public ItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.deviceTitle);
            logoView = view.findViewById(R.id.deviceLogo);
            context = view.getContext();
            view.setOnClickListener( this );
        }

        /**
         * Reports the tap with a null AdapterView, the clicked row and getAdapterPosition. That
         * position can be RecyclerView.NO_POSITION while the row has no current adapter position.
         * Nothing is sent when no listener is set.
         */
        @Override
        public void onClick(View v) {
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(null, v, getAdapterPosition(), getItemId());
            }
        }
    }

}

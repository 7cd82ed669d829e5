/*
 * Shows the devices of a BoxRecordingEntity as a single-choice radio list and tracks the chosen
 * device in selectedBox. Devices the entity reports as already recorded get a disabled radio
 * button and a visible icon. Tapping a button makes its device the selection and redraws every
 * row.
 */
package com.ralrevex.orionandroid.ui.mediabox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.recording.BoxRecordingEntity;

import java.util.List;

final class BoxSelectAdapter extends RecyclerView.Adapter {


    private final BoxRecordingEntity recordingEntity;
    private RemoteDeviceModel selectedBox;


    public BoxSelectAdapter(BoxRecordingEntity recordingEntity) {
        this.recordingEntity = recordingEntity;
        List<RemoteDeviceModel> recordables = recordingEntity.getAvailableBoxes();
        if (!recordables.isEmpty()) {
            this.selectedBox = recordables.get(0);
        } else {
            // With no available boxes, the first device in the entity becomes the default
            // selection.
            this.selectedBox = recordingEntity.get(0);
        }
    }

    public final RemoteDeviceModel getSelectedBox() {
        return selectedBox;
    }

    @Override
    public final int getItemCount() {
        return recordingEntity.getSize();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BoxViewHolder vh = (BoxViewHolder) holder;

        RemoteDeviceModel device = recordingEntity.get(position);

        // The tag carries the device so the shared click listener can tell which device was
        // tapped.
        vh.radioButton.setTag(device);
        vh.radioButton.setText(device.getName());
        // Checks come only from selectedBox, so recycled rows never keep a stale checked state.
        if (selectedBox.equals(device)) {
            vh.radioButton.setChecked(true);
        } else {
            vh.radioButton.setChecked(false);
        }
        // Already-recorded devices cannot be chosen and show the icon. Other devices hide it with
        // GONE, taking no space.
        if (recordingEntity.isRecorded(device)) {
            vh.radioButton.setEnabled(false);
            UiUtil.setVisibility(vh.iconView, View.VISIBLE);
        } else {
            vh.radioButton.setEnabled(true);
            UiUtil.setVisibility(vh.iconView, View.GONE);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mediabox_select_list, parent, false);
        return new BoxViewHolder(view);
    }

    final class BoxViewHolder extends RecyclerView.ViewHolder {

        final RadioButton radioButton;
        final ImageView iconView;

        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // After the selection is stored, notifyDataSetChanged rebinds every row, so the
                // previously checked button is cleared and only one stays checked.
                selectedBox = (RemoteDeviceModel) v.getTag();
                notifyDataSetChanged();
            }
        };

        public BoxViewHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.adapter_mediabox_select_radio);
            iconView = (ImageView) itemView.findViewById(R.id.adapter_mediabox_select_icon);
            radioButton.setOnClickListener(clickListener);
        }
    }


}

/*
 * Shows a dialog without a title bar that lists companion devices, each paired with a state, and
 * reports which one the user picks. The header and the device list are read once, in onCreate, so
 * setHeader and setDialogData must be called before the dialog is first shown. Choosing a row
 * shows the device name in a toast, dismisses the dialog and then passes the pair to the
 * IItemSelected callback. A nothing-selected event passes null instead. Tapping the header
 * dismisses the dialog without any callback.
 */
package com.ralrevex.horizon.ui.companion;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;

import java.util.List;

public class CastToCompanionDialog extends Dialog implements View.OnClickListener {

    private TextView headerView;
    private String header;
    /**
     * Stored by reference and bound once in onCreate. While it is null, no adapter is set and the
     * dialog shows only its header.
     */
    private List<Pair<ICompanionDeviceModel, CompanionDevicesAdapter.DeviceState>> devices;
    private IItemSelected itemSelectedListener;

    /**
     * The listener may be null, because both selection callbacks check it before use.
     */
    public CastToCompanionDialog(Activity context, IItemSelected itemSelectedListener) {
        super(context);
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setDialogData(List<Pair<ICompanionDeviceModel, CompanionDevicesAdapter.DeviceState>> connectedDevices) {
        this.devices = connectedDevices;
    }

    /**
     * The value is stored as plain text, so any styling is dropped. It is applied in onCreate, so set
     * it before showing the dialog.
     */
    public void setHeader(CharSequence header) {
        this.header = header == null ? null : header.toString();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_companion_dialog);

        headerView = findViewById(R.id.dialogHeader);
        headerView.setOnClickListener(this);
        if (header != null) {
            headerView.setText(header);
        }

        RecyclerView recyclerView = findViewById(android.R.id.list);
        // Skips the list when the layout has no android.R.id.list view or when no devices were
        // given.
        if (recyclerView != null && devices != null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

            CompanionDevicesAdapter adapter = new CompanionDevicesAdapter(devices);
            adapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Pair<ICompanionDeviceModel, CompanionDevicesAdapter.DeviceState> item = adapter.getItemByPosition(position);
                    Toast.makeText(view.getContext(), item.first.getDeviceName(), Toast.LENGTH_SHORT).show();
                    // The dismiss request is made before the callback runs, so the receiver is
                    // notified after the dialog has been asked to close.
                    dismiss();
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onSelect(item);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    if (itemSelectedListener != null) {
                        // Null tells the receiver that no device was chosen.
                        itemSelectedListener.onSelect(null);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setOnClickListener(this);
        }
    }

    public void setTypeDevices(CompanionDevicesAdapter.TypeDevices typeDevices) {
    }

    public interface IItemSelected {
        void onSelect(Pair<ICompanionDeviceModel, CompanionDevicesAdapter.DeviceState> item);
    }
}

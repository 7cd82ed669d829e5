/*
 * Turns each ContentValues record in the list into one row of the adapter_device layout, labelled
 * with its "customerDefinedName" value. getView fills the row and binds its click to the
 * IDeviceReplaceListener given at construction. The listener is the only state the rows share.
 */
package com.ralrevex.orionandroid.ui.base.widget;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.R;

import java.util.List;

/**
 * One row per registered device, showing its customer-defined name. Tapping a row offers that
 * device for replacement through the listener.
 */
public class MyDeviceReplaceListAdapter extends ArrayAdapter<ContentValues> {

    private final IDeviceReplaceListener listener;

    public MyDeviceReplaceListAdapter(Context context, int resource, List<ContentValues> devices,
                                      IDeviceReplaceListener listener) {
        super(context, resource, devices);
        // The listener is never null-checked in getView, so a row tap needs one.
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused. Otherwise the row is inflated against the parent for its
        // layout params but not attached (false), since the list view adds it itself.
        final View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.adapter_device, parent, false);
        final ContentValues device = getItem(position);
        ((TextView) row.findViewById(R.id.ad_dev_man_device_name)).setText(device.getAsString("customerDefinedName"));
        // The click is bound again on every call, so a recycled row reports the record now at its
        // position, not the one it showed before.
        row.setOnClickListener(v -> listener.replaceDevice(device));
        return row;
    }

    public interface IDeviceReplaceListener {
        void replaceDevice(ContentValues replacedDevice);
    }
}

/*
 * Custom layout for the registered-device screen: inflates view_device_management, shows a
 * progress bar until the device list arrives, then fills a RecyclerView through DeviceAdapter or
 * shows an empty note. setMaxRegisteredDevice fills a warning with the device limit spelled out in
 * words for the configured language and country, and fills a count label from both numbers.
 * setRegisteredDeviceList must be called to hide the progress bar that onCreateView shows.
 */
package com.ralrevex.orionandroid.ui.devicemanagment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ibm.icu.text.RuleBasedNumberFormat;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.mydevicehelper.IDevice;
import com.ralrevex.orionandroid.ui.devicemanagment.adapter.DeviceAdapter;
import com.ralrevex.orionandroid.ui.settings.devicemanagment.RegisteredDevicesSettings;

import java.util.List;
import java.util.Locale;

public class DeviceManagementView extends InflateLinearLayout {

    private TextView warningNote;
    private TextView registeredCountLabel;
    private RecyclerView deviceList;
    private TextView emptyText;
    private ProgressBar progressBar;

    public DeviceManagementView(final Context context) {
        super(context);
    }

    public DeviceManagementView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceManagementView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_device_management;
    }

    /**
     * Runs after inflation; looks up the child views and shows progress, which stays until
     * setRegisteredDeviceList hides it.
     */
    @Override
    public void onCreateView(final Context context, final AttributeSet attrs) {
        warningNote = findViewById(R.id.dev_man_warning_note);
        registeredCountLabel = findViewById(R.id.dev_man_registered_device_count_title);
        deviceList = findViewById(R.id.dev_man_registered_device_list);
        emptyText = findViewById(R.id.dev_man_registered_device_empty);
        progressBar = findViewById(R.id.dev_man_registered_device_progress);

        progressBar.setVisibility(VISIBLE);
    }

    /**
     * A null maximum leaves both texts unchanged. The limit is spelled out with ICU SPELLOUT rules
     * for a Locale built from the configured language and country, so 3 becomes three in English;
     * the count label receives the raw numbers.
     */
    public void setMaxRegisteredDevice(final Long registeredDevices, final Long maxRegisteredDevices) {
        if (maxRegisteredDevices != null) {
            warningNote.setText(StringUtil.format(getContext().getString(R.string.DEVICE_MANAGEMENT_WARNING_NOTE),
                            new RuleBasedNumberFormat(new Locale(HorizonConfig.getInstance().getCQ5Language(),
                                    HorizonConfig.getInstance().getCountryCode()),
                                    RuleBasedNumberFormat.SPELLOUT).format(maxRegisteredDevices)));
            registeredCountLabel.setText(StringUtil.format(getContext().getString(R.string.DEVICE_MANAGEMENT_REGISTERED_PATTERN),
                    registeredDevices, maxRegisteredDevices));
        }
    }

    /**
     * Each call builds a new adapter that replaces the previous list; the layout manager is
     * created only if none is set, so repeat calls keep the existing one.
     */
    public void setRegisteredDeviceList(final List<IDevice.Impl> devices, final RegisteredDevicesSettings activity) {
        progressBar.setVisibility(GONE);
        if (deviceList != null) {
            if (deviceList.getLayoutManager() == null) {
                deviceList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            }
        }
        // A null or empty list shows the empty note; a null list is still handed to DeviceAdapter.
        emptyText.setVisibility(devices == null || devices.isEmpty() ? VISIBLE : GONE);
        final DeviceAdapter adapter = new DeviceAdapter(devices, activity);
        deviceList.setAdapter(adapter);
    }
}

/*
 * Binds a list of devices into rows that show an icon, a display name, a current-device label and
 * one action indicator. onBindViewHolder decides for each row what the indicator shows and whether
 * it is enabled. It then stores the device id and the chosen DeviceAction in the indicator's tag.
 * The holder's click listener reads that tag back and passes the id to the IDeviceIndicatorAction
 * obtained from RegisteredDevicesSettings. The same settings object supplies each holder with both
 * the allowed actions and the callback.
 */
package com.ralrevex.orionandroid.ui.devicemanagment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.mydevicehelper.IDevice;
import com.ralrevex.orionandroid.network.util.DateUtil;
import com.ralrevex.orionandroid.ui.settings.devicemanagment.RegisteredDevicesSettings;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    /**
     * Private copy of the caller's list, so later changes to that list do not reach the adapter;
     * never null.
     */
    private final List<IDevice.Impl> devices;
    private final RegisteredDevicesSettings settings;

    /**
     * Callback for the three indicator actions; each receives the device id stored in the clicked
     * row's tag.
     */
    public interface IDeviceIndicatorAction {
        void onRegistered(String deviceId);

        void onDeRegistered(String deviceId);

        void onReplace(String deviceId);
    }

    public DeviceAdapter(final List<IDevice.Impl> devices,
                         final RegisteredDevicesSettings settings) {
        // A null list becomes an empty one, giving zero rows instead of failing.
        this.devices = devices == null ? new ArrayList<IDevice.Impl>() : new ArrayList<>(devices);
        this.settings = settings;
    }

    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, final int position) {
        final IDevice device = this.devices.get(position);
        // Device classes other than the three known ones map to resource 0 through
        // getIconForDeviceClass.
        holder.icon.setImageResource(DeviceViewHolder.getIconForDeviceClass(device.getDeviceClass()));

        final String deviceName = device.getCustomerDefinedName();
        // The customer-defined name wins; the device name is used only when that one is empty.
        holder.name.setText(StringUtil.isEmpty(deviceName) ? device.getDeviceName() : deviceName);

        // INVISIBLE rather than GONE, so the label still takes up its space and every row keeps
        // the same layout.
        holder.currentLabel.setVisibility(device.isCurrent() ? View.VISIBLE : View.INVISIBLE);

        final Context context = holder.indicator.getContext();

        // Stays null for unregistered devices and for registered ones with no applicable action,
        // which leaves the indicator without text.
        String indicatorText = null;
        final boolean enabled;
        // A device counts as registered whenever getRegistered returns any non-null value.
        final boolean isRegistered = device.getRegistered() != null;

        DeviceViewHolder.DeviceAction action = DeviceViewHolder.DeviceAction.REGISTER;

        if (isRegistered) {
            // getDaysUntilChange already returns 0 for a null date, so a missing date yields no
            // countdown before the null check below is reached.
            final int daysUntilChange = (int) DeviceViewHolder.getDaysUntilChange(device.getNextDeviceChange());
            final List<String> allowedActions = holder.settings.getAllowedActions();

            // Branch order sets priority: a pending change date blocks every other action, delete
            // is offered only on the current device, and replace comes last. Example: 3 days left
            // gives disabled text " 3 " plus the plural form for 3, and the action keeps its
            // REGISTER default.
            final boolean hasDaysUntilChange = device.getNextDeviceChange() != null && daysUntilChange > 0;
            // Actions are matched by the exact strings "delete" and "replace" in the settings
            // list.
            final boolean hasDeleteAction = allowedActions.contains("delete");
            final boolean hasReplaceAction = allowedActions.contains("replace");

            if (hasDaysUntilChange) {
                enabled = false;
                indicatorText = context.getResources().getQuantityString(R.plurals.number_of_days, daysUntilChange);
                indicatorText = StringUtil.format(" %1$d %2$s", daysUntilChange, indicatorText);
            } else if (hasDeleteAction && device.isCurrent()) {
                enabled = true;
                indicatorText = context.getString(R.string.DEVICE_MANAGEMENT_DE_REGISTER_BUTTON_TITLE);
                action = DeviceViewHolder.DeviceAction.DELETE;
            } else if (hasReplaceAction) {
                enabled = true;
                indicatorText = context.getString(R.string.DEVICE_REGISTRATION_REPLACE_BUTTON);
                action = DeviceViewHolder.DeviceAction.REPLACE;
            } else {
                // A registered device with none of the conditions met keeps an enabled indicator
                // with no text and the default REGISTER action.
                enabled = true;
            }
        } else {
            enabled = true;
            action = DeviceViewHolder.DeviceAction.REGISTER;
        }

        holder.indicator.setText(indicatorText);
        // Only unregistered rows get the leading plus icon; passing null clears any icon left over
        // from a recycled row.
        holder.indicator.setCompoundDrawablesWithIntrinsicBounds(
                isRegistered ? null : VectorHelper.getDrawable(context, R.drawable.ic_general_plus_interaction),
                null, null, null);
        // A disabled indicator does not fire its click listener, so the countdown state cannot
        // trigger an action.
        holder.indicator.setEnabled(enabled);
        // Row data travels in the tag because the listener belongs to the holder, not to a row;
        // each rebind overwrites the tag.
        holder.indicator.setTag(new Pair<>(device.getDeviceId(), action));
        holder.indicator.setOnClickListener(holder.clickListener);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_device, parent, false), settings);
    }

    /**
     * Caches the row's child views and the settings that its click listener reads from.
     */
    static final class DeviceViewHolder extends RecyclerView.ViewHolder {
        final AppCompatImageView icon;
        final TextView name;
        final TextView indicator;
        final View currentLabel;
        final RegisteredDevicesSettings settings;

        public DeviceViewHolder(final View view, final RegisteredDevicesSettings settings) {
            super(view);
            this.settings = settings;
            this.icon = view.findViewById(R.id.ad_dev_man_device_specific_icon);
            this.name = view.findViewById(R.id.ad_dev_man_device_name);
            this.indicator = view.findViewById(R.id.ad_dev_man_indicator);
            this.currentLabel = view.findViewById(R.id.ad_dev_man_current_device_label);
        }

        @DrawableRes
        static int getIconForDeviceClass(final String deviceClass) {
            // Exact, case-sensitive match on three classes; any other value yields resource 0.
            switch (deviceClass) {
                case "tablet":
                    return R.drawable.ic_illustrative_icons_tablet;
                case "phone":
                    return R.drawable.ic_illustrative_icons_mobile;
                case "desktop":
                    return R.drawable.ic_illustrative_icons_desktop;
                default:
                    return 0;
            }
        }

        static long getDaysUntilChange(final Long nextDeviceChange) {
            if (nextDeviceChange == null) {
                return 0;
            }

            // Remaining time is measured against server time, not the device clock; the caller
            // shows a countdown only when the result is above zero.
            return DateUtil.millisToDaysWithRoundUp(nextDeviceChange - IServerTime.Impl.get().getServerTime());
        }

        enum DeviceAction {
            REGISTER,
            REPLACE,
            DELETE
        }

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked cast that relies on onBindViewHolder having set a Pair<String,
                // DeviceAction> tag before any click.
                final Pair<String, DeviceAction> pair = (Pair<String, DeviceAction>) v.getTag();
                // One callback from settings handles register, delete and replace alike.
                final IDeviceIndicatorAction action = settings.getDeviceDeRegisteredAction();
                switch (pair.second) {
                    case REGISTER:
                        action.onRegistered(pair.first);
                        break;
                    case DELETE:
                        action.onDeRegistered(pair.first);
                        break;
                    case REPLACE:
                        action.onReplace(pair.first);
                }
            }
        };
    }
}

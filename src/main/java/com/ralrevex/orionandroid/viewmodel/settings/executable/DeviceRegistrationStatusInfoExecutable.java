/*
 * Fetches the device registration status over HTTP and lets the my-devices processor write it to
 * the MyDevices and MyDeviceDetails tables. The result is then built purely from those tables.
 * execute sends the request before calling read, and read can also be called alone to rebuild the
 * result from what is stored. The status row supplies the counts, the next-change time and the
 * allowed actions. Each device row is turned into an IDevice.Impl through a JsonObject whose keys
 * are the column names.
 */
package com.ralrevex.orionandroid.viewmodel.settings.executable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.mydevicehelper.IDevice;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.settings.model.IDeviceRegistrationStatusInfo;
import com.ralrevex.orionandroid.xcore.impl.model.MyDeviceDetails;
import com.ralrevex.orionandroid.xcore.impl.model.MyDevices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Requests the device registration status, which the my-devices processor stores, and reads it
 * back: the status row and the registered devices, newest registration first.
 */
public class DeviceRegistrationStatusInfoExecutable extends BaseExecutable<IDeviceRegistrationStatusInfo> {

    @Override
    public IDeviceRegistrationStatusInfo execute() throws Exception {
        // If executeSync throws, the exception leaves execute and read is not reached.
        Core.with(ContextHolder.get())
                .setDataSourceRequest(new DataSourceRequest(Api.MyDevices.getMyDevicesStatusUrl())
                        .setForceUpdateData(true).setCacheable(true))
                .setProcessorKey("xcore:myDevices:processor")
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
        return read();
    }

    static IDeviceRegistrationStatusInfo read() {
        final ContentValues status = new ContentValues();
        // Only the first status row is read. When no cursor comes back, the ContentValues stay
        // empty, so the Long getters return null and no action is allowed.
        Cursor statusCursor = ContentProvider.core().table(MyDevices.TABLE).limit(1).cursor();
        try {
            if (statusCursor != null) {
                DatabaseUtils.cursorRowToContentValues(statusCursor, status);
            }
        } finally {
            CursorUtils.close(statusCursor);
        }
        final List<IDevice> devices = new ArrayList<>();
        Cursor devicesCursor = ContentProvider.core().table(MyDeviceDetails.TABLE)
                .order(MyDeviceDetails.DEVICE_REGISTRED + " DESC," + MyDeviceDetails.DEVICE_NAME).cursor();
        Gson gson = new Gson();
        try {
            if (devicesCursor != null) {
                // The loop reads a row before calling moveToNext, so the cursor must come back
                // positioned on its first row.
                do {
                    JsonObject device = new JsonObject();
                    // Text columns become JSON strings and the two time columns become JSON
                    // numbers, so Gson fills IDevice.Impl by matching these column names. A null
                    // text value is added as JSON null.
                    for (String column : new String[]{MyDeviceDetails.DEVICE_ID, MyDeviceDetails.DEVICE_CLASS,
                            MyDeviceDetails.DEVICE_NAME, MyDeviceDetails.DEVICE_STATUS, MyDeviceDetails.CUSTOMER_DEFINED_NAME}) {
                        device.addProperty(column, CursorUtils.getString(column, devicesCursor));
                    }
                    for (String column : new String[]{MyDeviceDetails.DEVICE_REGISTRED, MyDeviceDetails.DEVICE_NEXT_CHANGE}) {
                        device.addProperty(column, CursorUtils.getLong(column, devicesCursor));
                    }
                    devices.add(gson.fromJson(device, IDevice.Impl.class));
                } while (devicesCursor.moveToNext());
            }
        } finally {
            CursorUtils.close(devicesCursor);
        }
        final List<String> actions = new ArrayList<>();
        // Each flag column that is present and non-zero adds its action, always in the order add,
        // delete, replace. For example, flags of 1, 0 and missing give ["add"].
        addAction(actions, status, MyDevices.ALLOWED_ACTIONS_ADD, "add");
        addAction(actions, status, MyDevices.ALLOWED_ACTIONS_DELETE, "delete");
        addAction(actions, status, MyDevices.ALLOWED_ACTIONS_REPLACE, "replace");
        // The returned object holds the values and lists built above, so it does not follow later
        // table updates; each list getter returns a read-only view.
        return new IDeviceRegistrationStatusInfo() {
            @Override
            public Long getCurrentRegisteredDevices() {
                return status.getAsLong(MyDevices.CURRENT_REGISTERED_DEVICES);
            }

            @Override
            public Long getMaxRegisteredDevices() {
                return status.getAsLong(MyDevices.MAX_REGISTERED_DEVICES);
            }

            @Override
            public List<IDevice> getDevicesList() {
                return Collections.unmodifiableList(devices);
            }

            @Override
            public Long getNextDeviceChange() {
                return status.getAsLong(MyDevices.NEXT_DEVICE_CHANGE);
            }

            @Override
            public List<String> getAllowedActions() {
                return Collections.unmodifiableList(actions);
            }
        };
    }

    private static void addAction(List<String> actions, ContentValues status, String column, String action) {
        Integer allowed = status.getAsInteger(column);
        if (allowed != null && allowed != 0) {
            actions.add(action);
        }
    }
}

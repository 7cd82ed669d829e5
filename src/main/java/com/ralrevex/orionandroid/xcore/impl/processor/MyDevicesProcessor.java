/*
 * Parses the device registration answer with Gson and writes it in one transaction. The single
 * MyDevices row is inserted or replaced, then the device table is emptied and refilled from the
 * response's device list. Either all of these writes are kept or none are.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;
import android.content.Context;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.impl.AbstractGsonProcessor;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.xcore.impl.model.MyDeviceDetails;
import com.ralrevex.orionandroid.xcore.impl.model.MyDevices;
import com.ralrevex.orionandroid.xcore.impl.model.devices.MyDevicesResponse;

import java.util.Collections;
import java.util.List;

/**
 * Stores the device registration status: the one MyDevices row (counts, next change, allowed
 * actions) and the registered devices, which replace those stored before.
 */
public class MyDevicesProcessor extends AbstractGsonProcessor<MyDevicesResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:myDevices:processor";

    public MyDevicesProcessor() {
        super(MyDevicesResponse.class);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    public void cache(Context context, DataSourceRequest request, MyDevicesResponse response) throws Exception {
        // A null response leaves both tables as they were.
        if (response == null) {
            return;
        }
        IDBConnection db = ContentProvider.writableConnection();
        // The transaction makes the info row, the delete and the inserts one unit, so a reader
        // never sees the device table emptied but not yet refilled.
        db.beginTransaction();
        try {
            db.insertOrReplace(MyDevices.TABLE, response.getInfoAsContentValues());
            // Every stored device row is removed first, so devices that are no longer registered
            // disappear.
            db.delete(MyDeviceDetails.TABLE, null, null);
            List<ContentValues> devices = response.getDevicesAsContentValues();
            // A null device list counts as empty: the table stays empty and the info row is still
            // kept.
            for (ContentValues device : devices == null ? Collections.<ContentValues>emptyList() : devices) {
                // Gives each device's values an id before the insert, so insertOrReplace has a key
                // for each row.
                MyDeviceDetails.generateId(device);
                db.insertOrReplace(MyDeviceDetails.TABLE, device);
            }
            // Without this mark endTransaction would roll back, for instance when an insert
            // throws.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

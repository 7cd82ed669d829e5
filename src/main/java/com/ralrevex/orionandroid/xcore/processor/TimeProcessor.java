/*
 * Parses a time response from the stream through the Gson base class and attaches the device clock
 * reading taken just before parsing. cache is overridden to store nothing. The only output is the
 * returned TimeResponse.
 */
package com.ralrevex.orionandroid.xcore.processor;

import android.content.Context;

import by.istin.android.xcore.processor.impl.AbstractGsonProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.xcore.gson.response.TimeResponse;
import com.ralrevex.orionandroid.xcore.impl.model.EmptyEntity;

import java.io.InputStream;

public class TimeProcessor extends AbstractGsonProcessor<TimeResponse> {

    public static final String PREFERENCE_KEY_SERVER_TIME = "pref_key_service_time";
    public static final String PREFERENCE_KEY_SERVER_TIME_OFFSET = "pref_key_service_time_offset";
    public static final String PREFERENCE_KEY_SERVER_TIME_DIFFERENCE = "pref_key_service_time_difference";


    public TimeProcessor() {
        super(EmptyEntity.class, TimeResponse.class);
    }

    public final static String SYSTEM_SERVICE_KEY = "xcore:TimeProcessor:array:processor";

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    public TimeResponse execute(DataSourceRequest request,
                                   IDataSource<InputStream> source,
                                   InputStream in) throws Exception {
        // Read before parsing starts, so the device time marks the moment the response began to be
        // processed rather than after the JSON was read.
        Long millis = System.currentTimeMillis();
        TimeResponse execute = super.execute(request, source, in);
        // The device time is attached to the parsed object, so a caller can compare it with the
        // server time in the same response.
        execute.setDeviceTime(millis);
        return execute;
    }

    @Override
    public void cache(Context context, DataSourceRequest request, TimeResponse entity) throws Exception {
        //do nothing specific behavior
    }

}

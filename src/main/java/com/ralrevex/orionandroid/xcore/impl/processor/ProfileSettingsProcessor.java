/*
 * Maps the recommendations settings JSON onto ProfileSettings through JsonHelper, reading the
 * stream as UTF-8 through a buffered reader. The result goes straight back to the caller, because
 * cache is a no-op and nothing is written to the database.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.model.websession.ProfileSettings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Parses the profile's recommendations opt-in settings. Nothing is cached.
 */
public class ProfileSettingsProcessor implements IProcessor<ProfileSettings, InputStream> {

    /**
     * The key that requests use to route their answer to this processor.
     */
    public static final String SYSTEM_SERVICE_KEY = "xcore:recommendation:status_processor";

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    public ProfileSettings execute(DataSourceRequest request, IDataSource<InputStream> dataSource, InputStream data) throws Exception {
        // The charset is fixed to UTF-8, not taken from the platform default.
        InputStreamReader reader = new InputStreamReader(data, Charset.forName("UTF-8"));
        BufferedReader bufferedReader = new BufferedReader(reader, 8192);
        // JsonHelper builds the ProfileSettings from the buffered reader; a parse error propagates
        // to the caller after the finally block runs.
        try {
            return JsonHelper.streamReaderToObject(ProfileSettings.class, bufferedReader);
        } finally {
            // The input and both readers are closed on every exit path, the normal return and an
            // exception alike.
            IOUtils.close(data);
            IOUtils.close(reader);
            IOUtils.close(bufferedReader);
        }
    }

    @Override
    public void cache(Context context, DataSourceRequest request, ProfileSettings result) throws Exception {
        //do nothing
    }
}

/*
 * Decodes the network recording session body as UTF-8 and hands a buffered reader to JsonHelper,
 * which maps it onto NdvrRecordingSessionInfoResponse. The parsed object goes back to the caller,
 * and cache writes nothing.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingSessionInfoResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Parses a network recording's playback session (its stream URL, paddings and DRM). Nothing is cached.
 */
public class NdvrRecordingSessionInfoProcessor implements IProcessor<NdvrRecordingSessionInfoResponse, InputStream> {

    /**
     * The key that picks this processor for session info requests.
     */
    public static final String SYSTEM_SERVICE_KEY = "xcore:cloud_recording_session_info";

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    public NdvrRecordingSessionInfoResponse execute(DataSourceRequest request, IDataSource<InputStream> dataSource, InputStream data) throws Exception {
        // The body is read as UTF-8 whatever the platform's default charset is.
        InputStreamReader reader = new InputStreamReader(data, Charset.forName("UTF-8"));
        // The 8192-character buffer lets the JSON reader pull the body in large chunks rather than
        // a few characters at a time.
        BufferedReader bufferedReader = new BufferedReader(reader, 8192);
        try {
            return JsonHelper.streamReaderToObject(NdvrRecordingSessionInfoResponse.class, bufferedReader);
        } finally {
            // The finally block closes the stream and both readers whether parsing returns or
            // throws, so a failed parse does not leave the stream open.
            IOUtils.close(data);
            IOUtils.close(reader);
            IOUtils.close(bufferedReader);
        }
    }

    @Override
    public void cache(Context context, DataSourceRequest request, NdvrRecordingSessionInfoResponse result) throws Exception {
        //do nothing
    }
}

/*
 * Turns the token endpoint's JSON body into a JwtTokenResponse with Gson and returns it to the
 * caller; cache is empty, so no table is written and each request parses its own answer.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.xcore.gson.response.JwtTokenResponse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the JWT that the mqtt connection signs in with; a token is fetched fresh for each
 * connection, so nothing is cached.
 */
public class JwtTokenProcessor implements IProcessor<JwtTokenResponse, InputStream> {

    /**
     * The key that requests use to pick this processor.
     */
    public static final String SYSTEM_SERVICE_KEY = "xcore:jwt_token:processor";

    @Override
    public void cache(Context context, DataSourceRequest dataSourceRequest, JwtTokenResponse response) {
    }

    @Override
    public JwtTokenResponse execute(DataSourceRequest dataSourceRequest, IDataSource<InputStream> dataSource,
                                    InputStream input) throws Exception {
        // The reader decodes the body as UTF-8, and try-with-resources closes it, and with it the
        // input stream, whether parsing returns or throws.
        try (InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            // A new Gson instance is built on each call, so no parser state is shared between
            // requests.
            return new Gson().fromJson(reader, JwtTokenResponse.class);
        }
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }
}

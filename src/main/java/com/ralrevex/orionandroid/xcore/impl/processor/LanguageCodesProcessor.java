/*
 * Reads a UTF-8 JSON stream of language codes and builds one lookup map from code to Code entry.
 * Each entry is stored under every lower-cased ISO 639-1, 639-2/B and 639-2/T code it has, so any
 * of those forms finds the same object. cache does nothing, so the map reaches callers only as the
 * return value of execute.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.xcore.gson.langs.Code;
import com.ralrevex.orionandroid.xcore.gson.langs.LanguageCodesResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;

public class LanguageCodesProcessor implements IProcessor<HashMap<String, Code>, InputStream> {
    public static final String SYSTEM_SERVICE_KEY = "xcore:codes:array:processor";

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    public HashMap<String, Code> execute(DataSourceRequest pDataSourceRequest, IDataSource<InputStream> pSource, InputStream pT) throws Exception {
        // The stream is decoded explicitly as UTF-8 rather than in the platform charset, and a
        // BufferedReader with an 8192-character buffer is wrapped around it for the JSON reader.
        InputStreamReader inputStreamReader = new InputStreamReader(pT, Charset.forName("UTF-8"));
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
        try {
            LanguageCodesResponse response = JsonHelper.streamReaderToObject(LanguageCodesResponse.class, bufferedReader);
            HashMap<String, Code> codes = new HashMap<>();
            // Null code fields are skipped, and a later entry that shares a lower-cased key
            // replaces an earlier one. For example, an entry with "fr", "FRE" and "fra" adds the
            // keys "fr", "fre" and "fra", all pointing to it.
            for (Code code : response.getCodes()) {
                if (code.getIso_639_1() != null) {
                    codes.put(code.getIso_639_1().toLowerCase(), code);
                }
                if (code.getIso_639_2b() != null) {
                    codes.put(code.getIso_639_2b().toLowerCase(), code);
                }
                if (code.getIso_639_2t() != null) {
                    codes.put(code.getIso_639_2t().toLowerCase(), code);
                }
            }
            return codes;
        } finally {
            IOUtils.close(pT);
            IOUtils.close(inputStreamReader);
            IOUtils.close(bufferedReader);
        }
    }

    @Override
    public void cache(Context pContext, DataSourceRequest pRequest, HashMap<String, Code> pResult) throws Exception {
    }

}

/*
 * Reads an OkHttp response body fully as UTF-8 text and parses it as a JSON object or array; both
 * public methods go through readBody and so consume the body, which can be read only once.
 */
package com.ralrevex.orionandroid.utils;

import com.ralrevex.orionandroid.extensions.util.IOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {

    private JSONUtils() {
    }

    /**
     * Lines are joined without their terminators, which JSON treats as optional whitespace; an
     * empty body yields "" and the later parse throws JSONException. All three streams are closed
     * even when reading fails.
     */
    private static String readBody(Response response) throws IOException {
        String value;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            inputStream = response.body().byteStream();
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            value = stringBuilder.toString();
        } finally {
            IOUtils.close(inputStream);
            IOUtils.close(inputStreamReader);
            IOUtils.close(bufferedReader);
        }
        return value;
    }

    public static JSONObject extractJSON(Response response) throws JSONException, IOException {
        String value = readBody(response);
        return new JSONObject(value);
    }

    public static JSONArray extractJSONArray(Response response) throws JSONException, IOException {
        String value = readBody(response);
        return new JSONArray(value);
    }
}

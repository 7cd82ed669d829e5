/*
 * Lazily creates one shared instance that loads a map of language codes from an asset JSON file
 * through the xcore processor, then answers lookups against that map. Each lookup lower-cases its
 * input as the key and returns either the matching Code entry or its ISO 639-1 or ISO 639-2b
 * field. A separate check tells whether an audio track label is one of two audio-description
 * markers, ignoring case.
 */
package com.ralrevex.orionandroid.helper;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.xcore.gson.langs.Code;

import java.util.HashMap;

import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

public class LanguageCodesList {
    private static LanguageCodesList instance;
    HashMap<String, Code> codes;
    public static final String LANGUAGE_CODES_PATH = "language_codes.json";
    public static final String AUDIOTRACK_NAR_DESCRIPTION = "NAR";
    public static final String  AUDIOTRACK_GOS_DESCRIPTION = "GOS";

    private LanguageCodesList() {}

    /**
     * Only the first call starts loading and uses that call's context; later calls return the same
     * instance whatever context they pass.
     */
    public static LanguageCodesList get(final Context context) {
        if (instance == null) {
            instance = new LanguageCodesList();
            // Codes are loaded from assets in the background; lookups return null until done.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataSourceRequest dataSourceRequest = new DataSourceRequest(LANGUAGE_CODES_PATH);
                    dataSourceRequest.setCacheable(false);
                    dataSourceRequest.setForceUpdateData(true);
                    try {
                        Object object = Core.with(context)
                                .setProcessorKey("xcore:codes:array:processor")
                                .setDataSourceKey("xcore:assetsdatasource")
                                .setDataSourceRequest(dataSourceRequest)
                                .executeSync();
                        // A result that is not a HashMap, or an exception, leaves codes null, so
                        // every lookup keeps returning null.
                        if (object instanceof HashMap) {
                            instance.codes = (HashMap<String, Code>) object;
                        }
                    } catch (Exception ignore) {
                        getClass().getName();
                    }
                }
            }).start();
        }
        return instance;
    }

    public String getIso639OneCode(String languageTwoChars) {
        if(codes == null || StringUtil.isEmpty(languageTwoChars)) {
            return null;
        }

        String code = null;
        // Lower-casing makes "EN" and "en" reach the same entry; getIso639TwoCode uses the same
        // lookup and differs only in the field it returns.
        Code lcode = codes.get(languageTwoChars.toLowerCase());
        if (lcode != null) {
            code = lcode.getIso_639_1();
        }

        return code;
    }

    public String getIso639TwoCode(String languageThreeChars) {
        if(codes == null || StringUtil.isEmpty(languageThreeChars)) {
            return null;
        }

        String code = null;
        Code lcode = codes.get(languageThreeChars.toLowerCase());
        if (lcode != null) {
            code = lcode.getIso_639_2b();
        }
        return code;
    }

    @Nullable
    public Code getLanguageCode(String language) {
        if (codes != null && StringUtil.isNotEmpty(language)) {
            return codes.get(language.toLowerCase());
        }
        return null;
    }

    /**
     * Upper-casing the label lets "nar" or "Gos" match the constants, while null or empty gives
     * false.
     */
    public boolean isAudioDescription(String audio){
        return !StringUtil.isEmpty(audio) && (audio.toUpperCase().equals(AUDIOTRACK_NAR_DESCRIPTION) || audio.toUpperCase().equals(AUDIOTRACK_GOS_DESCRIPTION));
    }
}

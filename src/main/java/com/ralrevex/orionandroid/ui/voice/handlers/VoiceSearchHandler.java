/*
 * Routes a parsed voice reply by its top intent. Media search intents become a search query built
 * from the raw JSON, a channel-set intent goes to buildVoiceStationModel, and other replies become
 * error messages. handleChannelTuneIntent turns a station model into a tune call or an error. The
 * class leaves all four IRecognitionHandler callbacks to subclasses and only decides which one to
 * call and with what arguments.
 */
package com.ralrevex.orionandroid.ui.voice.handlers;

import android.util.Base64;

import by.istin.android.xcore.utils.EncodeDecodeUtil;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.voice.VoiceRecognitionResponse;
import com.ralrevex.orionandroid.ui.voice.VoiceStationModel;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class VoiceSearchHandler implements IRecognitionHandler {

    /**
     * With a station value it tunes and records an "intent" voice search; with only a literal it
     * reports the channel as not found, naming what was heard; with neither it says nothing was
     * heard. Missing means StringUtil.isEmpty is true.
     */
    public void handleChannelTuneIntent(VoiceStationModel stationModel) {
        String stationValue = stationModel.getStationValue();
        String stationLiteral = stationModel.getStationLiteral();
        if (StringUtil.isEmpty(stationValue)) {
            if (StringUtil.isEmpty(stationLiteral)) {
                onError(R.string.VOICE_RECOGNITION_COULDNOT_HEAR);
            } else {
                onError(R.string.VOICE_RECOGNITION_CHANNEL_NOT_FOUND, stationLiteral);
            }
        } else {
            onTune(stationValue);
            ILgiTracker.Impl.get().trackVoiceSearch("intent");
        }
    }

    public void onHandleRecognitionResponse(VoiceRecognitionResponse response, JSONObject obj, long responseTime, String query) {
        String intent = response.getIntent();
        String literal = response.getLiteral();
        ILgiTracker.Impl.get().prepareVoiceSearchData("Search", query, responseTime, response.getIntent(), response.getLiteral(), response.getConfidence());
        if ("nuance_tv_media_search".equals(intent) || "nuance_tv_media_recommend".equals(intent) || "nuance_tv_media_na".equals(intent)) {
            String query2 = null;
            // Any JSONException, such as a concept whose value is not an array, abandons the whole
            // query and leaves query2 null, so the try-again error is shown.
            try {
                StringBuilder searchString = new StringBuilder();
                // The raw JSON is read because the typed concepts keep only three keys while a
                // search needs every concept; element 0 here is in received order and need not be
                // the top-confidence interpretation the intent came from.
                JSONArray interpretations = obj.getJSONArray("interpretations");
                if (interpretations != null && interpretations.length() > 0) {
                    JSONObject jsonObject = interpretations.getJSONObject(0);
                    if (jsonObject != null) {
                        JSONObject concepts = jsonObject.optJSONObject("concepts");
                        if (concepts != null) {
                            Iterator<String> keys = concepts.keys();
                            while (keys.hasNext()) {
                                String nextKey = keys.next();
                                if ("nuance_CALENDARX".equals(nextKey)) {
                                    JSONArray jsonArray = concepts.getJSONArray(nextKey);
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                                        if (jsonObject2 != null) {
                                            if (jsonObject2.has("value")) {
                                                // The CALENDARX value is a JSON object; its text,
                                                // with all whitespace removed, is Base64 encoded and
                                                // then stripped of whitespace and '=' padding,
                                                // including the line break Base64.DEFAULT adds.
                                                String value = jsonObject2.getJSONObject("value").toString().replaceAll("\\s", "");
                                                searchString.append("nuance:nuance_CALENDARX=");
                                                searchString.append(Base64.encodeToString(value.getBytes(), Base64.DEFAULT).replaceAll("(\\s|=)", ""));
                                                // The separator is added only when another key
                                                // follows, so keys a and b give
                                                // nuance:a=...&nuance:b=...
                                                if (keys.hasNext()) {
                                                    searchString.append("&");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    JSONArray jsonArray = concepts.getJSONArray(nextKey);
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                                        String query3 = null;
                                        if (jsonObject2 != null) {
                                            // Other concepts contribute their first element's
                                            // value, or its literal when there is no value,
                                            // encoded with EncodeDecodeUtil; entries with neither
                                            // add nothing.
                                            if (jsonObject2.has("value")) {
                                                query3 = EncodeDecodeUtil.encode(jsonObject2.getString("value"));
                                            } else if (jsonObject2.has("literal")) {
                                                query3 = EncodeDecodeUtil.encode(jsonObject2.getString("literal"));
                                            }
                                        }
                                        if (!StringUtil.isEmpty(query3)) {
                                            searchString.append("nuance:").append(nextKey).append("=").append(query3);
                                            if (keys.hasNext()) {
                                                searchString.append("&");
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Without concepts, the whole top literal becomes a plain q= query;
                            // getString throws if the literal is absent.
                            String encode = EncodeDecodeUtil.encode(jsonObject.getString("literal"));
                            if (!StringUtil.isEmpty(encode)) {
                                searchString.append("q=").append(encode);
                            }
                        }
                    }
                }
                query2 = searchString.toString();
            } catch (JSONException ignored) {
            }
            // An empty string, from concepts that all added nothing, also ends in the try-again
            // error.
            if (!StringUtil.isEmpty(query2)) {
                onSearch(response.getLiteral(), query2);
            } else {
                onError(R.string.VOICE_RECOGNITION_TRY_AGAIN);
            }
        } else if ("nuance_tv_channel_set".equals(intent)) {
            buildVoiceStationModel(response);
        } else if ("NO_MATCH".equals(intent) || "NO_INTENT".equals(intent)) {
            // The heard literal is passed three times as format arguments for this string
            // resource.
            onError(R.string.VOICE_RECOGNITION_LITERAL_NOT_RECOGNIZED, literal, literal, literal);
        } else {
            // Any other intent, including null when the reply has no usable interpretation,
            // reports that nothing was heard.
            onError(R.string.VOICE_RECOGNITION_COULDNOT_HEAR);
        }
    }

}

/*
 * Replay Conviva model that extends the base Conviva map and Chromecast JSON with replay fields;
 * builder() hands out ReplayConvivaModelValue.ValueBuilder.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReplayConvivaModel extends BaseConvivaModel implements IReplayConvivaModel {
    public static Builder builder() {
        return new ReplayConvivaModelValue.ValueBuilder();
    }

    public static TypeAdapter<ReplayConvivaModel> typeAdapter(Gson gson) {
        return new AutoValue_ReplayConvivaModel.GsonTypeAdapter(gson);
    }

    @Override
    public Map<String, String> convertToHashMapForConviva(IResourceDependencies resourceProvider) {
        // Adds category unconditionally but pinAge only when it is non-empty, so an unrated item
        // has no pinAge key.
        Map<String, String> hashMap = super.convertToHashMapForConviva(resourceProvider);
        hashMap.put("category", getCategory());
        if (!StringUtil.isEmpty(getPinAge())) {
            hashMap.put("pinAge", getPinAge());
        }
        return hashMap;
    }

    @Override
    public void putToJsonObjectForChromecast(JSONObject jsonObject, IResourceDependencies resourceProvider) throws JSONException {
        super.putToJsonObjectForChromecast(jsonObject, resourceProvider);
        // The adult flag is sent as the boolean's text passed through StringUtil.capitalize, and
        // pinAge is again omitted when empty. A null getter value leaves its key out, because
        // JSONObject.put with a null value removes the name.
        jsonObject.put("adult", StringUtil.capitalize(Boolean.toString(isAdult())));
        jsonObject.put("contentProvider", getContentProvider());
        jsonObject.put("episodeName", getEpisodeName());
        jsonObject.put("episodeNumber", getEpisodeNumber());
        jsonObject.put("genre", getGenre());
        if (!StringUtil.isEmpty(getPinAge())) {
            jsonObject.put("pinAge", getPinAge());
        }

    }

    public abstract static class Builder extends BaseConvivaModel.Builder<Builder> {
        public abstract ReplayConvivaModel build();

        public abstract Builder setCategory(String category);
    }
}

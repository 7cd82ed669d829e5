/*
 * VOD Conviva model that holds publication date, content type, category and VOD type on top of the
 * base fields. Both output methods start from the base result and add these fields, skipping
 * pinAge and pubDate when they are empty.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VodConvivaModel extends BaseConvivaModel implements IVodConvivaModel {

    public static Builder builder() {
        return new VodConvivaModelValue.Builder();
    }

    public static TypeAdapter<VodConvivaModel> typeAdapter(Gson gson) {
        return new AutoValue_VodConvivaModel.GsonTypeAdapter(gson);
    }

    @Override
    public Map<String, String> convertToHashMapForConviva(IResourceDependencies resourceProvider) {
        Map<String, String> hashMap = super.convertToHashMapForConviva(resourceProvider);
        hashMap.put("contentType", getContentType());
        if (!StringUtil.isEmpty(getPinAge())) {
            hashMap.put("pinAge", getPinAge());
        }
        if (!StringUtil.isEmpty(getPublicationDate())) {
            hashMap.put("pubDate", getPublicationDate());
        }

        // The VOD type key is always present in the map: null becomes an empty string and any
        // other value is upper-cased, so svod is sent as SVOD.
        String vodType = getVodType();
        hashMap.put("vodType", vodType == null ? "" : vodType.toUpperCase());
        return hashMap;
    }

    @Override
    public void putToJsonObjectForChromecast(JSONObject jsonObject, IResourceDependencies resourceProvider) throws JSONException {
        super.putToJsonObjectForChromecast(jsonObject, resourceProvider);
        // The Chromecast JSON also carries adult, content provider, episode, genre and season;
        // adult is the boolean's text passed through StringUtil.capitalize. A null getter value
        // drops its key, because JSONObject.put with a null value removes the name.
        jsonObject.put("adult", StringUtil.capitalize(Boolean.toString(isAdult())));
        jsonObject.put("contentProvider", getContentProvider());
        jsonObject.put("contentType", getContentType());
        jsonObject.put("episodeName", getEpisodeName());
        jsonObject.put("episodeNumber", getEpisodeNumber());
        jsonObject.put("genre", getGenre());
        jsonObject.put("season", getSeason());
        String vodType = getVodType();
        jsonObject.put("vodType", vodType == null ? "" : vodType.toUpperCase());
        if (!StringUtil.isEmpty(getPinAge())) {
            jsonObject.put("pinAge", getPinAge());
        }
        if (!StringUtil.isEmpty(getPublicationDate())) {
            jsonObject.put("pubDate", getPublicationDate());
        }
    }

    public abstract static class Builder extends BaseConvivaModel.Builder<Builder> {
        public abstract Builder setPublicationDate(String publicationDate);

        /**
         * The parameter is named mediaType because the VOD executable fills it from the mediaType
         * column.
         */
        public abstract Builder setContentType(String mediaType);

        public abstract Builder setCategory(String category);

        public abstract VodConvivaModel build();

        public abstract Builder setVodType(String vodType);
    }
}

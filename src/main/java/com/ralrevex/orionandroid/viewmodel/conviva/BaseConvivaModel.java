/*
 * Implements the two outputs of every Conviva model, a tag map for Conviva and a JSON object for a
 * Chromecast receiver, both built from the IBaseConvivaModel getters plus the app version. It also
 * declares the self-typed builder and ModelTypeAdapter, which fixes the JSON layout. write and
 * read handle the twenty shared fields, while each concrete adapter supplies a builder, the build
 * step and hooks for its own fields.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import androidx.annotation.Nullable;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields that every Conviva model holds, the tags that they give to Conviva and to a
 * Chromecast receiver, and the builder and Gson adapter that the models share.
 */
public abstract class BaseConvivaModel implements IBaseConvivaModel {

    @Override
    public Map<String, String> convertToHashMapForConviva(IResourceDependencies resourceProvider) {
        // A new map on every call, so callers can add or remove tags without touching the model.
        // HashMap keeps null values, so a missing genre or show becomes a key mapped to null.
        Map<String, String> hashMap = new HashMap<>();
        // The app version comes from the resource provider, not the model, so it never appears in
        // the model's JSON.
        hashMap.put("appVersion", resourceProvider.getCurrentVersionName());
        hashMap.put("streamType", getStreamType());
        hashMap.put("countryCode", getCountryCode());
        hashMap.put("networkType", getNetworkType());
        hashMap.put("adult", Boolean.toString(isAdult()));
        hashMap.put("genre", getGenre());
        // The tag is named pinEntered. pinAge, assetName, viewerId and streamingUrl are not put
        // into this map.
        hashMap.put("pinEntered", getPinEnteredValue());
        hashMap.put("contentId", getContentId());
        hashMap.put("channel", getChannel());
        hashMap.put("show", getShow());
        hashMap.put("episodeName", getEpisodeName());
        hashMap.put("episodeNumber", getEpisodeNumber());
        hashMap.put("season", getSeason());
        hashMap.put("contentProvider", getContentProvider());
        hashMap.put("contentProviderName", getContentProviderName());
        hashMap.put("displayProvider", getDisplayProvider());
        hashMap.put("displayProviderName", getDisplayProviderName());
        return hashMap;
    }

    @Override
    public void putToJsonObjectForChromecast(JSONObject jsonObject, IResourceDependencies resourceProvider) throws JSONException {
        // These eight keys differ from the Conviva map: they include assetName and viewerId but
        // leave out genre, episodes and providers. With org.json, putting a null value removes the
        // key, so null fields are simply absent.
        jsonObject.put("assetName", getAssetName());
        jsonObject.put("streamType", getStreamType());
        jsonObject.put("viewerId", getViewerId());
        jsonObject.put("countryCode", getCountryCode());
        jsonObject.put("contentId", getContentId());
        jsonObject.put("channel", getChannel());
        jsonObject.put("show", getShow());
        jsonObject.put("appVersion", resourceProvider.getCurrentVersionName());
    }

    /**
     * Each setter returns the model's own builder, so that its own setters can follow in a chain.
     */
    public abstract static class Builder<B extends Builder<B>> {

        public abstract B setAdult(boolean adult);

        public abstract B setGenre(@Nullable String genre);

        public abstract B setPinAge(@Nullable String pinAge);

        public abstract B setCountryCode(String countryCode);

        public abstract B setAssetName(@Nullable String assetName);

        public abstract B setPinEnteredValue(@Nullable String pinEnteredValue);

        public abstract B setNetworkType(@Nullable String networkType);

        public abstract B setStreamingUrl(@Nullable String streamingUrl);

        public abstract B setStreamType(String streamType);

        public abstract B setViewerId(String viewerId);

        public abstract B setContentId(@Nullable String contentId);

        public abstract B setChannel(@Nullable String channel);

        public abstract B setEpisodeName(@Nullable String episodeName);

        public abstract B setEpisodeNumber(@Nullable String episodeNumber);

        public abstract B setSeason(@Nullable String season);

        public abstract B setContentProvider(@Nullable String contentProvider);

        public abstract B setContentProviderName(@Nullable String contentProviderName);

        public abstract B setDisplayProvider(@Nullable String displayProvider);

        public abstract B setDisplayProviderName(@Nullable String displayProviderName);

        public abstract B setShow(@Nullable String show);
    }

    /**
     * Writes a model as one JSON object of its fields, and reads it back through its builder. A
     * model's own fields go through writeOwn and readOwn; unknown names are skipped.
     */
    abstract static class ModelTypeAdapter<M extends BaseConvivaModel, B extends Builder<B>> extends TypeAdapter<M> {

        /**
         * Called once at the start of each read of a non-null value.
         */
        abstract B newBuilder();

        abstract M build(B builder);

        /**
         * Does nothing by default. An override writes its name/value pairs into the open object
         * after the shared fields.
         */
        void writeOwn(JsonWriter out, M model) throws IOException {
        }

        /**
         * Reached only for names that match none of the shared fields and whose value is not null.
         * Its result is not used by read.
         */
        boolean readOwn(String name, @Nullable String value, B builder) {
            return false;
        }

        @Override
        public final void write(JsonWriter out, M model) throws IOException {
            // A null model is written as a JSON null, which read maps back to null.
            if (model == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            // adult is the only boolean. Every other field is written as a string or as null.
            out.name("adult").value(model.isAdult());
            out.name("genre").value(model.getGenre());
            out.name("pinAge").value(model.getPinAge());
            out.name("countryCode").value(model.getCountryCode());
            out.name("assetName").value(model.getAssetName());
            out.name("pinEnteredValue").value(model.getPinEnteredValue());
            out.name("networkType").value(model.getNetworkType());
            out.name("streamingUrl").value(model.getStreamingUrl());
            out.name("streamType").value(model.getStreamType());
            out.name("viewerId").value(model.getViewerId());
            out.name("contentId").value(model.getContentId());
            out.name("channel").value(model.getChannel());
            out.name("episodeName").value(model.getEpisodeName());
            out.name("episodeNumber").value(model.getEpisodeNumber());
            out.name("season").value(model.getSeason());
            out.name("contentProvider").value(model.getContentProvider());
            out.name("contentProviderName").value(model.getContentProviderName());
            out.name("displayProvider").value(model.getDisplayProvider());
            out.name("displayProviderName").value(model.getDisplayProviderName());
            out.name("show").value(model.getShow());
            // Own fields go in before endObject so that they belong to the same object.
            writeOwn(out, model);
            out.endObject();
        }

        @Override
        public final M read(JsonReader in) throws IOException {
            // A top-level null returns null without creating a builder.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            B builder = newBuilder();
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // A null value is consumed and skipped, so its setter never runs and the builder
                // keeps its default. For example, {"genre":null} leaves genre unset.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                // adult is handled before nextString below, because Gson's nextString throws on a
                // boolean token.
                if (name.equals("adult")) {
                    builder.setAdult(in.nextBoolean());
                    continue;
                }
                // Every other value is taken as a string. Gson's nextString also accepts a number
                // and returns its text, but an object or array throws.
                String value = in.nextString();
                switch (name) {
                    case "genre": builder.setGenre(value); break;
                    case "pinAge": builder.setPinAge(value); break;
                    case "countryCode": builder.setCountryCode(value); break;
                    case "assetName": builder.setAssetName(value); break;
                    case "pinEnteredValue": builder.setPinEnteredValue(value); break;
                    case "networkType": builder.setNetworkType(value); break;
                    case "streamingUrl": builder.setStreamingUrl(value); break;
                    case "streamType": builder.setStreamType(value); break;
                    case "viewerId": builder.setViewerId(value); break;
                    case "contentId": builder.setContentId(value); break;
                    case "channel": builder.setChannel(value); break;
                    case "episodeName": builder.setEpisodeName(value); break;
                    case "episodeNumber": builder.setEpisodeNumber(value); break;
                    case "season": builder.setSeason(value); break;
                    case "contentProvider": builder.setContentProvider(value); break;
                    case "contentProviderName": builder.setContentProviderName(value); break;
                    case "displayProvider": builder.setDisplayProvider(value); break;
                    case "displayProviderName": builder.setDisplayProviderName(value); break;
                    case "show": builder.setShow(value); break;
                    // Names that are neither shared nor claimed by readOwn are dropped without
                    // error.
                    default: readOwn(name, value, builder);
                }
            }
            in.endObject();
            // Each concrete adapter in this package implements build by calling builder.build().
            return build(builder);
        }
    }
}

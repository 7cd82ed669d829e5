/*
 * Conviva model for network DVR content, created through AbstractNdvrConvivaModel.ModelBuilder and
 * serialized with a Gson type adapter. Its builder adds only a category to the base model.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NdvrConvivaModel extends BaseConvivaModel implements ConvivaModelAccessor {

    public static Builder builder() {
        return new AbstractNdvrConvivaModel.ModelBuilder();
    }

    public static TypeAdapter<NdvrConvivaModel> typeAdapter(Gson gson) {
        return new AutoValue_NdvrConvivaModel.GsonTypeAdapter(gson);
    }

    /**
     * Both overrides delegate unchanged to BaseConvivaModel, so this class does not add the
     * category set on the builder to the Conviva map or the Chromecast JSON.
     */
    @Override
    public Map<String, String> convertToHashMapForConviva(IResourceDependencies resourceProvider) {
        return super.convertToHashMapForConviva(resourceProvider);
    }

    @Override
    public void putToJsonObjectForChromecast(JSONObject jsonObject, IResourceDependencies resourceProvider) throws JSONException {
        super.putToJsonObjectForChromecast(jsonObject, resourceProvider);
    }

    public abstract static class Builder extends BaseConvivaModel.Builder<Builder> {
        public abstract NdvrConvivaModel build();

        public abstract Builder setCategory(String category);
    }
}

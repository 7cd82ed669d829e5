/*
 * Live-listing Conviva model that adds a listing id and a channel service id to the base model,
 * and sends the service id to Chromecast.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListingConvivaModel extends BaseConvivaModel implements IListingConvivaModel {
    public static Builder builder() {
        return new ListingConvivaModelValue.Builder();
    }

    public static TypeAdapter<ListingConvivaModel> typeAdapter(Gson gson) {
        return new AutoValue_ListingConvivaModel.GsonTypeAdapter(gson);
    }

    @Override
    public void putToJsonObjectForChromecast(JSONObject jsonObject, IResourceDependencies resourceProvider) throws JSONException {
        super.putToJsonObjectForChromecast(jsonObject, resourceProvider);
        // Added after the base fields, so the channel's service id travels under the serviceId
        // key; the listing id is not written here.
        jsonObject.put("serviceId", getChannelServiceId());
    }

    /**
     * Builder returned by builder(); its setters return Builder, so calls chain with the base
     * setters.
     */
    public abstract static class Builder extends BaseConvivaModel.Builder<Builder> {
        public abstract ListingConvivaModel build();

        public abstract Builder setListingId(String listingId);

        public abstract Builder setChannelServiceId(String channelServiceId);
    }
}

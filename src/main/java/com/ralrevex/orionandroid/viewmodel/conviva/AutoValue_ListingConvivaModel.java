/*
 * Builds ListingConvivaModel values and converts them to and from JSON with Gson. The constructor
 * only hands its twenty-two values to ListingConvivaModelValue, in the same order. GsonTypeAdapter
 * plugs into ModelTypeAdapter, which writes and reads the twenty shared fields and calls back here
 * for the listing's own two fields, listingId and channelServiceId.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The final ListingConvivaModel that its builder makes, with the Gson adapter that ListingConvivaModel.typeAdapter
 * hands out. Written as source beside the model, in the form of AutoValue's classes.
 */
final class AutoValue_ListingConvivaModel extends ListingConvivaModelValue {

    AutoValue_ListingConvivaModel(boolean adult,
            String genre,
            String pinAge,
            String countryCode,
            String assetName,
            String pinEnteredValue,
            String networkType,
            String streamingUrl,
            String streamType,
            String viewerId,
            String contentId,
            String channel,
            String episodeName,
            String episodeNumber,
            String season,
            String contentProvider,
            String contentProviderName,
            String displayProvider,
            String displayProviderName,
            String show,
            String listingId,
            String channelServiceId) {
        // The argument order must match the superclass constructor, because all but the first
        // argument are Strings and a swap would still compile.
        super(adult, genre, pinAge, countryCode, assetName, pinEnteredValue, networkType, streamingUrl, streamType, viewerId, contentId, channel, episodeName, episodeNumber, season, contentProvider, contentProviderName, displayProvider, displayProviderName, show, listingId, channelServiceId);
    }

    static final class GsonTypeAdapter extends ModelTypeAdapter<ListingConvivaModel, ListingConvivaModel.Builder> {

        GsonTypeAdapter(Gson gson) {
        }

        @Override
        ListingConvivaModel.Builder newBuilder() {
            // Every read starts from a fresh builder, so values never carry over from one parsed
            // object to the next.
            return ListingConvivaModel.builder();
        }

        @Override
        ListingConvivaModel build(ListingConvivaModel.Builder builder) {
            return builder.build();
        }

        @Override
        void writeOwn(JsonWriter out, ListingConvivaModel model) throws IOException {
            // These are written after the shared fields. A null id becomes a JSON null, which read
            // then skips, leaving that builder value unset.
            out.name("listingId").value(model.getListingId());
            out.name("channelServiceId").value(model.getChannelServiceId());
        }

        @Override
        boolean readOwn(String name, String value, ListingConvivaModel.Builder builder) {
            // Returns true only for the two listing names. For example, {"category":"x"} reaches
            // this switch, hits the default case and the value is dropped, because read does not
            // act on the result.
            switch (name) {
                case "listingId":
                    builder.setListingId(value);
                    return true;
                case "channelServiceId":
                    builder.setChannelServiceId(value);
                    return true;
                default:
                    return false;
            }
        }
    }
}

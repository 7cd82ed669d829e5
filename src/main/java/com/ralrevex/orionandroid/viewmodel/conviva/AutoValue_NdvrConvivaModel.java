/*
 * Builds NdvrConvivaModel values and converts them to and from JSON with Gson. The constructor
 * passes its twenty-one values, the twenty shared ones and then category, on to
 * AbstractNdvrConvivaModel in order. GsonTypeAdapter plugs into ModelTypeAdapter, which handles
 * the shared fields and calls back here for the one own field, kept under the JSON name
 * "category".
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The final NdvrConvivaModel that its builder makes, with the Gson adapter that NdvrConvivaModel.typeAdapter
 * hands out. Written as source beside the model, in the form of AutoValue's classes.
 */
final class AutoValue_NdvrConvivaModel extends AbstractNdvrConvivaModel {

    AutoValue_NdvrConvivaModel(boolean adult,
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
            String category) {
        // The argument order must match the superclass constructor, because the Strings can be
        // swapped without any compile error.
        super(adult, genre, pinAge, countryCode, assetName, pinEnteredValue, networkType, streamingUrl, streamType, viewerId, contentId, channel, episodeName, episodeNumber, season, contentProvider, contentProviderName, displayProvider, displayProviderName, show, category);
    }

    static final class GsonTypeAdapter extends ModelTypeAdapter<NdvrConvivaModel, NdvrConvivaModel.Builder> {

        GsonTypeAdapter(Gson gson) {
        }

        @Override
        NdvrConvivaModel.Builder newBuilder() {
            // Each call gives a fresh builder, used for one read only.
            return NdvrConvivaModel.builder();
        }

        @Override
        NdvrConvivaModel build(NdvrConvivaModel.Builder builder) {
            return builder.build();
        }

        @Override
        void writeOwn(JsonWriter out, NdvrConvivaModel model) throws IOException {
            // This single own field is written just before the object closes.
            out.name("category").value(model.getSessionTag());
        }

        @Override
        boolean readOwn(String name, String value, NdvrConvivaModel.Builder builder) {
            // Only "category" is claimed here. For example, {"listingId":"1"} returns false and
            // the id is lost.
            switch (name) {
                case "category":
                    builder.setCategory(value);
                    return true;
                default:
                    return false;
            }
        }
    }
}

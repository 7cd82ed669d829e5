/*
 * Builds VodConvivaModel values and converts them to and from JSON with Gson. The constructor
 * forwards twenty-four values, the twenty shared ones then contentType, vodType, publicationDate
 * and category, to VodConvivaModelValue in that order. GsonTypeAdapter hooks into
 * ModelTypeAdapter, adding these four own fields after the shared ones on write and claiming them
 * by name on read.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The final VodConvivaModel that its builder makes, with the Gson adapter that VodConvivaModel.typeAdapter
 * hands out. Written as source beside the model, in the form of AutoValue's classes.
 */
final class AutoValue_VodConvivaModel extends VodConvivaModelValue {

    AutoValue_VodConvivaModel(boolean adult,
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
            String contentType,
            String vodType,
            String publicationDate,
            String category) {
        // The order must match the superclass constructor. Twenty-three String arguments sit side
        // by side, so a swap compiles without warning.
        super(adult, genre, pinAge, countryCode, assetName, pinEnteredValue, networkType, streamingUrl, streamType, viewerId, contentId, channel, episodeName, episodeNumber, season, contentProvider, contentProviderName, displayProvider, displayProviderName, show, contentType, vodType, publicationDate, category);
    }

    static final class GsonTypeAdapter extends ModelTypeAdapter<VodConvivaModel, VodConvivaModel.Builder> {

        GsonTypeAdapter(Gson gson) {
        }

        @Override
        VodConvivaModel.Builder newBuilder() {
            // Each call gives a fresh builder, used for one read only.
            return VodConvivaModel.builder();
        }

        @Override
        VodConvivaModel build(VodConvivaModel.Builder builder) {
            return builder.build();
        }

        @Override
        void writeOwn(JsonWriter out, VodConvivaModel model) throws IOException {
            // The four own fields follow the shared ones in this order. The order does not matter
            // to read, which matches values by name.
            out.name("contentType").value(model.getContentType());
            out.name("vodType").value(model.getVodType());
            out.name("publicationDate").value(model.getPublicationDate());
            out.name("category").value(model.getCategory());
        }

        @Override
        boolean readOwn(String name, String value, VodConvivaModel.Builder builder) {
            // Each of the four names sets its own builder field and returns true. For example,
            // {"vodType":"x","listingId":"1"} sets vodType, while listingId falls to the default
            // case, returns false and is dropped.
            switch (name) {
                case "contentType":
                    builder.setContentType(value);
                    return true;
                case "vodType":
                    builder.setVodType(value);
                    return true;
                case "publicationDate":
                    builder.setPublicationDate(value);
                    return true;
                case "category":
                    builder.setCategory(value);
                    return true;
                default:
                    return false;
            }
        }
    }
}

/*
 * Gives VPDeleteContinueWatchingRequest its concrete class and a Gson TypeAdapter for it. write
 * emits the two id lists under fixed keys. read starts from builder(), puts each list it meets,
 * and calls create once the JSON object ends.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * The final VPDeleteContinueWatchingRequest that its builder makes, with the Gson adapter that
 * VPDeleteContinueWatchingRequest.typeAdapter hands out. Written as source beside the request, in
 * the form of AutoValue's classes.
 */
final class AutoValue_VPDeleteContinueWatchingRequest extends VPDeleteContinueWatchingRequestBase {

    /**
     * Both lists are handed to the base class as they come.
     */
    AutoValue_VPDeleteContinueWatchingRequest(List<String> titleIds, List<String> showIds) {
        super(titleIds, showIds);
    }

    /**
     * Writes and reads the body as {"titleIds":[…],"showIds":[…]}. A list missing from the JSON
     * stays empty, as builder() starts it.
     */
    static final class GsonTypeAdapter extends TypeAdapter<VPDeleteContinueWatchingRequest> {

        /**
         * One adapter serves both fields, since both are lists of strings.
         */
        private final TypeAdapter<List<String>> listAdapter;

        @SuppressWarnings("unchecked")
        GsonTypeAdapter(Gson gson) {
            // getParameterized builds the List<String> type at runtime; the cast from the wildcard
            // adapter is unchecked, hence the suppression.
            listAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
        }

        @Override
        public void write(JsonWriter out, VPDeleteContinueWatchingRequest value) throws IOException {
            // A null request is written as a JSON null, not as an empty object.
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("titleIds");
            // The list goes through Gson's own list adapter, so a null list is written as a JSON
            // null under its key.
            listAdapter.write(out, value.getTitleIds());
            out.name("showIds");
            listAdapter.write(out, value.getShowIds());
            out.endObject();
        }

        @Override
        public VPDeleteContinueWatchingRequest read(JsonReader in) throws IOException {
            // A JSON null reads back as a null request, mirroring write.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            VPDeleteContinueWatchingRequest.Builder builder = VPDeleteContinueWatchingRequest.builder();
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // A field whose value is null is consumed and ignored, so the builder keeps what
                // builder() set for it.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                } else if ("titleIds".equals(name)) {
                    builder.putTitleIds(listAdapter.read(in));
                } else if ("showIds".equals(name)) {
                    builder.putShowIds(listAdapter.read(in));
                } else {
                    // Unknown keys are skipped whole, so extra fields in the body do not break
                    // reading.
                    in.skipValue();
                }
            }
            // The object must be closed before returning so the reader stands after it for any
            // enclosing adapter.
            in.endObject();
            return builder.create();
        }
    }
}

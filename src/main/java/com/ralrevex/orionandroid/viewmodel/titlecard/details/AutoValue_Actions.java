/*
 * Carries the sixteen flags and two actions of a built Actions through its parent's constructor,
 * and turns them to and from JSON. The adapter keeps one ordered list of flag names. write walks
 * that list by index alongside an array of getter values, and read fills a boolean array by the
 * same indexes. The list, the getter array and the index order in the constructor call must
 * therefore stay aligned: moving a name in the list without moving its getter swaps two flags in
 * every saved or restored Actions.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ralrevex.orionandroid.interfaces.titlecard.Action;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The final Actions that its builder makes, with the Gson adapter that Actions.typeAdapter hands
 * out. Written as source beside ActionsValue, in the form of AutoValue's classes.
 */
final class AutoValue_Actions extends ActionsValue {

    /**
     * Parameter order differs from the flag list: the two actions come between
     * startOverActionAvailable and reminderActionAvailable.
     */
    AutoValue_Actions(boolean watchActionAvailable, boolean watchOnTvActionAvailable,
                      boolean watchOnExternalTvAppActionAvailable, boolean offlineActionAvailable,
                      boolean offlinePromoActionAvailable, boolean loginActionAvailable,
                      boolean replayActionAvailable, boolean activateReplayActionAvailable,
                      boolean startOverActionAvailable, @Nullable Action recordingAction,
                      @Nullable Action infoAction, boolean reminderActionAvailable,
                      boolean addToWatchListActionAvailable, boolean shareActionAvailable,
                      boolean replayEntitledActionAvailable, boolean noLiveAndNoReplayStreamExists,
                      boolean thirdPartyAvailable, boolean rentActionAvailable) {
        super(watchActionAvailable, watchOnTvActionAvailable, watchOnExternalTvAppActionAvailable,
                offlineActionAvailable, offlinePromoActionAvailable, loginActionAvailable,
                replayActionAvailable, activateReplayActionAvailable, startOverActionAvailable,
                recordingAction, infoAction, reminderActionAvailable, addToWatchListActionAvailable,
                shareActionAvailable, replayEntitledActionAvailable, noLiveAndNoReplayStreamExists,
                thirdPartyAvailable, rentActionAvailable);
    }

    /**
     * Writes each flag under its property name, then recordingAction and infoAction. A flag
     * missing from the JSON reads as false, a missing action as null.
     */
    static final class GsonTypeAdapter extends TypeAdapter<Actions> {

        /**
         * Index order here is the contract for both write and read; a new flag needs an entry
         * here, a getter in write's array and an index in read's constructor call.
         */
        private static final List<String> FLAGS = Arrays.asList("watchActionAvailable",
                "watchOnTvActionAvailable", "watchOnExternalTvAppActionAvailable", "offlineActionAvailable",
                "offlinePromoActionAvailable", "loginActionAvailable", "replayActionAvailable",
                "activateReplayActionAvailable", "startOverActionAvailable", "reminderActionAvailable",
                "addToWatchListActionAvailable", "shareActionAvailable", "replayEntitledActionAvailable",
                "noLiveAndNoReplayStreamExists", "thirdPartyAvailable", "rentActionAvailable");

        /**
         * Fetched once from the Gson instance that builds this adapter and used for both action
         * fields.
         */
        private final TypeAdapter<Action> actionAdapter;

        GsonTypeAdapter(Gson gson) {
            actionAdapter = gson.getAdapter(Action.class);
        }

        @Override
        public void write(JsonWriter out, Actions value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            // Array positions match the flag list, so index i pairs each value with the name at
            // FLAGS.get(i).
            boolean[] flags = {value.isWatchActionAvailable(), value.isWatchOnTvActionAvailable(),
                    value.isWatchOnExternalTvAppActionAvailable(), value.isOfflineActionAvailable(),
                    value.isOfflinePromoActionAvailable(), value.isLoginActionAvailable(),
                    value.isReplayActionAvailable(), value.isActivateReplayActionAvailable(),
                    value.isStartOverActionAvailable(), value.isReminderActionAvailable(),
                    value.isAddToWatchListActionAvailable(), value.isShareActionAvailable(),
                    value.isReplayEntitledActionAvailable(), value.isNoLiveAndNoReplayStreamExists(),
                    value.isThirdPartyAvailable(), value.isRentActionAvailable()};
            out.beginObject();
            for (int i = 0; i < flags.length; i++) {
                out.name(FLAGS.get(i)).value(flags[i]);
            }
            // The two actions go after all flags, each written through the Action adapter.
            out.name("recordingAction");
            actionAdapter.write(out, value.getRecordingAction());
            out.name("infoAction");
            actionAdapter.write(out, value.getInfoAction());
            out.endObject();
        }

        @Override
        public Actions read(JsonReader in) throws IOException {
            // A JSON null reads as a null Actions rather than an object with every flag false.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Starts all false and both actions null, so anything absent from the JSON keeps that
            // default.
            boolean[] f = new boolean[FLAGS.size()];
            Action recordingAction = null;
            Action infoAction = null;
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // The index is -1 for the two action names and for any unknown name; those cases
                // are settled by the branches below.
                int index = FLAGS.indexOf(name);
                // Null is checked before the name, so a null value for any field, flags and
                // actions alike, is consumed and leaves the default; nextBoolean on a null would
                // throw.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                } else if ("recordingAction".equals(name)) {
                    recordingAction = actionAdapter.read(in);
                } else if ("infoAction".equals(name)) {
                    infoAction = actionAdapter.read(in);
                } else if (index >= 0) {
                    // If a name appears twice, the later value overwrites the earlier one.
                    f[index] = in.nextBoolean();
                } else {
                    // Unknown names are skipped whole, nested objects included, so extra fields
                    // don't break reading.
                    in.skipValue();
                }
            }
            in.endObject();
            // Flags 0 to 8 run up to startOverActionAvailable, then come the two actions, then
            // flags 9 to 15; for example, reminderActionAvailable at index 9 is the twelfth
            // argument.
            return new AutoValue_Actions(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8],
                    recordingAction, infoAction, f[9], f[10], f[11], f[12], f[13], f[14], f[15]);
        }
    }
}

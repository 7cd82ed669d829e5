/*
 * Gson-mapped view of a speech recognition reply that exposes the best interpretation's intent,
 * confidence, literal and its first menu type, query and station concepts. On first use the
 * getters sort the interpretation list in place by confidence, then read element 0, so they all
 * answer from the same top-ranked interpretation. Each getter returns null, or 0 for confidence,
 * when any level of the nested structure is missing or empty.
 */
package com.ralrevex.orionandroid.ui.voice;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class VoiceRecognitionResponse {
    @SerializedName("interpretations")
    public List<Interpretation> interpretations;

    /**
     * Marked transient so Gson neither reads nor writes it; it limits sorting to the first getter
     * call, so a list assigned to the public field after that is read in its given order.
     */
    private transient boolean sorted;

    // Sorts the interpretations once by intent confidence (descending).
    private void sortInterpretations() {
        if (!sorted) {
            sorted = true;
            List<Interpretation> list = interpretations;
            if (list != null) {
                // The arguments are swapped to sort descending, so confidences 0.4 and 0.9 end up
                // ordered 0.9 then 0.4; an interpretation lacking an action or intent compares
                // equal to every other one.
                Collections.sort(list, (o1, o2) -> {
                    if (o1.action != null && o2.action != null) {
                        if (o1.action.intent != null && o2.action.intent != null) {
                            return Double.compare(o2.action.intent.confidence, o1.action.intent.confidence);
                        }
                    }
                    return 0;
                });
            }
        }
    }

    /**
     * Returns 0 both when no intent is present and when the top intent really scored 0, so callers
     * cannot tell these cases apart.
     */
    public double getConfidence() {
        sortInterpretations();
        if (interpretations != null && !interpretations.isEmpty()) {
            Interpretation interpretation = interpretations.get(0);
            if (interpretation != null && interpretation.action != null) {
                if (interpretation.action.intent != null) {
                    return interpretation.action.intent.confidence;
                }
            }
        }
        return 0;
    }

    @Nullable
    public String getIntent() {
        sortInterpretations();
        if (interpretations != null && !interpretations.isEmpty()) {
            Interpretation interpretation = interpretations.get(0);
            if (interpretation != null && interpretation.action != null) {
                if (interpretation.action.intent != null) {
                    return interpretation.action.intent.value;
                }
            }
        }
        return null;
    }

    public String getLiteral() {
        sortInterpretations();
        if (interpretations != null && !interpretations.isEmpty()) {
            Interpretation interpretation = interpretations.get(0);
            if (interpretation != null) {
                return interpretation.literal;
            }
        }
        return null;
    }

    @Nullable
    public String getMenuType() {
        sortInterpretations();
        if (interpretations != null && !interpretations.isEmpty()) {
            Interpretation interpretation = interpretations.get(0);
            if (interpretation != null && interpretation.concepts != null) {
                List<Interpretation.Concepts.ConceptType> menuTypes = interpretation.concepts.nuance_tv_menuType;
                if (menuTypes != null && !menuTypes.isEmpty()) {
                    // Menu type and station value take a concept's value field, while query and
                    // station literal take its literal field.
                    return menuTypes.get(0).value;
                }
            }
        }
        return null;
    }

    @Nullable
    public String getQuery() {
        sortInterpretations();
        if (interpretations != null && !interpretations.isEmpty()) {
            Interpretation interpretation = interpretations.get(0);
            if (interpretation != null && interpretation.concepts != null) {
                List<Interpretation.Concepts.ConceptType> queries = interpretation.concepts.nuance_tv_query;
                if (queries != null && !queries.isEmpty()) {
                    return queries.get(0).literal;
                }
            }
        }
        return null;
    }

    @Nullable
    public String getStationLiteral() {
        sortInterpretations();
        if (interpretations != null && !interpretations.isEmpty()) {
            Interpretation interpretation = interpretations.get(0);
            if (interpretation != null && interpretation.concepts != null) {
                // Station literal and station value both come from the first station concept, so
                // together they describe one station.
                List<Interpretation.Concepts.ConceptType> stations = interpretation.concepts.nuance_tv_station;
                if (stations != null && !stations.isEmpty()) {
                    return stations.get(0).literal;
                }
            }
        }
        return null;
    }

    @Nullable
    public String getStationValue() {
        sortInterpretations();
        if (interpretations != null && !interpretations.isEmpty()) {
            Interpretation interpretation = interpretations.get(0);
            if (interpretation != null && interpretation.concepts != null) {
                List<Interpretation.Concepts.ConceptType> stations = interpretation.concepts.nuance_tv_station;
                if (stations != null && !stations.isEmpty()) {
                    return stations.get(0).value;
                }
            }
        }
        return null;
    }

    public static class Interpretation {
        @SerializedName("action")
        public Action action;

        @SerializedName("concepts")
        public Concepts concepts;

        @SerializedName("literal")
        public String literal;

        public static class Action {
            @SerializedName("intent")
            public Intent intent;

            public static class Intent {
                /**
                 * A reply without a confidence leaves this at 0.0, which sorts after any positive
                 * score.
                 */
                @SerializedName("confidence")
                public double confidence;

                @SerializedName("value")
                public String value;
            }
        }

        public static class Concepts {
            public List<ConceptType> nuance_tv_menuType;

            public List<ConceptType> nuance_tv_query;

            public List<ConceptType> nuance_tv_station;

            public static class ConceptType {
                @SerializedName("literal")
                public String literal;

                @SerializedName("value")
                public String value;
            }
        }
    }
}

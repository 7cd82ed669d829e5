/*
 * Groups the recommendations and sko opt-ins of a profile, read by Gson from the "optIn" object;
 * only the recommendations part can be replaced here, the sko part is read-only.
 */
package com.ralrevex.orionandroid.model.websession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptInSettings implements Serializable {
    @SerializedName("recommendations")
    private RecommendationsOptInParam recommendations;
    @SerializedName("sko")
    private SkoOptInParam sko;

    public RecommendationsOptInParam getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(RecommendationsOptInParam recommendations) {
        this.recommendations = recommendations;
    }

    public SkoOptInParam getSko() {
        return sko;
    }
}

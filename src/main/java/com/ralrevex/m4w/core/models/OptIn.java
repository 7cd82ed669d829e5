/*
 * Carries a user's opt-in choices and preferred language as a Gson JSON model. Activity opt-in is
 * kept as a Boolean and read back as a plain boolean. Recommendation opt-in is kept as a string
 * and converted in both directions, so the JSON value stays a string.
 */
package com.ralrevex.m4w.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class OptIn {
    @Expose
    @SerializedName("activity_opt_in")
    private Boolean activityOptIn;
    @Expose
    @SerializedName("recommendation_opt_in")
    private String recommendationOptIn;
    @Expose
    @SerializedName("preferred_language")
    private String preferredLanguage;

    /**
     * Only "true" in any letter case maps to true: "TRUE" gives true and "yes" gives false, while
     * a value StringUtil.isEmpty reports as empty gives null.
     */
    private Boolean stringToBool(String value) {
        if (StringUtil.isEmpty(value)) {
            return null;
        }

        return Boolean.valueOf("true".equalsIgnoreCase(value));
    }

    public boolean getActivityOptIn() {
        // An unset (null) value reads as false.
        return activityOptIn != null && activityOptIn.booleanValue();
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    public Boolean getRecommendationOptIn() {
        Boolean bool = stringToBool(recommendationOptIn);

        return bool;
    }

    public void setActivityOptIn(boolean activityOptIn) {
        this.activityOptIn = Boolean.valueOf(activityOptIn);
    }

    public void setPreferredLanguage(String preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    public void setRecommendationOptIn(Boolean recommendationOptIn) {
        // Stores true as "true", which stringToBool turns back into the same Boolean; null stays
        // null.
        this.recommendationOptIn = recommendationOptIn == null ? null : String.valueOf(recommendationOptIn);
    }
}

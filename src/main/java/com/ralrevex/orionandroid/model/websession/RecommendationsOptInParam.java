/*
 * Wraps the status string of the recommendations opt-in and answers each status question by
 * comparing it with a constant, so a null or unknown status makes all four checks false.
 */
package com.ralrevex.orionandroid.model.websession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The recommendations opt-in of a profile. The status is one of "optedIn", "optedOut",
 * "noOptInSet" (the customer was not asked yet) and "noOptInRequired".
 */
public class RecommendationsOptInParam implements Serializable {
    /**
     * Package-private, so only classes in this package can use the constants directly.
     */
    static final String OPTED_IN = "optedIn";
    static final String OPTED_OUT = "optedOut";
    static final String NO_OPT_IN_SET = "noOptInSet";
    static final String NO_OPT_IN_REQUIRED = "noOptInRequired";

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public boolean isOptedIn() {
        return OPTED_IN.equals(status);
    }

    public boolean isOptedOut() {
        return OPTED_OUT.equals(status);
    }

    public boolean isNoOptInSet() {
        return NO_OPT_IN_SET.equals(status);
    }

    public boolean isNoOptInRequired() {
        return NO_OPT_IN_REQUIRED.equals(status);
    }

    /**
     * A choice written here can only become optedIn or optedOut; within this class, the other two
     * states reach the field only through Gson.
     */
    public void setOptedIn(boolean optedIn) {
        status = optedIn ? OPTED_IN : OPTED_OUT;
    }

    /**
     * Two params are equal when their statuses match, with null equal only to null; hashCode gives
     * 0 for null and the string's hash otherwise, so equal params always hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test also admits subclasses and turns a null argument into false.
        if (!(o instanceof RecommendationsOptInParam)) {
            return false;
        }
        String other = ((RecommendationsOptInParam) o).status;
        return status == null ? other == null : status.equals(other);
    }

    @Override
    public int hashCode() {
        return status == null ? 0 : status.hashCode();
    }
}

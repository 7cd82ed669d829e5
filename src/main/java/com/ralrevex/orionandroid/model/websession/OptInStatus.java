/*
 * Carries a single opted-in flag that Gson writes under "isOptedIn"; the field is final, so each
 * answer needs a new instance.
 */
package com.ralrevex.orionandroid.model.websession;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an opt-in request.
 */
public class OptInStatus {
    @SerializedName("isOptedIn")
    private final boolean isOptedIn;

    public OptInStatus(boolean isOptedIn) {
        this.isOptedIn = isOptedIn;
    }
}

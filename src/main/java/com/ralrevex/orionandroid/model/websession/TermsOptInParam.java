package com.ralrevex.orionandroid.model.websession;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the terms opt-in request: the terms version answered and whether it was accepted.
 */
public class TermsOptInParam {
    @SerializedName("version")
    private final String version;
    @SerializedName("isOptedIn")
    private final boolean isOptedIn;

    public TermsOptInParam(String version, boolean isOptedIn) {
        this.version = version;
        this.isOptedIn = isOptedIn;
    }
}

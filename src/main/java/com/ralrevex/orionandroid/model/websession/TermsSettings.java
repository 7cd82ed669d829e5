/*
 * Holds whether the customer accepted the terms and the terms version, both bound to their JSON
 * keys, with setters to record an answer; when the keys are missing, Gson leaves the flag false
 * and the version null.
 */
package com.ralrevex.orionandroid.model.websession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TermsSettings implements Serializable {
    @SerializedName("isOptedIn")
    private boolean isOptedIn;
    @SerializedName("version")
    private String version;

    public boolean isOptedIn() {
        return isOptedIn;
    }

    public void setIsOptedIn(boolean isOptedIn) {
        this.isOptedIn = isOptedIn;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

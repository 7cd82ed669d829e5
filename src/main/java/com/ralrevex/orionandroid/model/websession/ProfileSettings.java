/*
 * Binds the "optIn" and "terms" objects of a profile's settings to OptInSettings and
 * TermsSettings, with a getter and setter for each, so either part can be replaced as a whole.
 */
package com.ralrevex.orionandroid.model.websession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The profile settings of a web session: the opt-ins and the accepted terms.
 */
public class ProfileSettings implements Serializable {
    @SerializedName("optIn")
    private OptInSettings optInSettings;
    @SerializedName("terms")
    private TermsSettings termsSettings;

    public OptInSettings getOptInSettings() {
        return optInSettings;
    }

    public void setOptInSettings(OptInSettings optInSettings) {
        this.optInSettings = optInSettings;
    }

    public TermsSettings getTermsSettings() {
        return termsSettings;
    }

    public void setTermsSettings(TermsSettings termsSettings) {
        this.termsSettings = termsSettings;
    }
}

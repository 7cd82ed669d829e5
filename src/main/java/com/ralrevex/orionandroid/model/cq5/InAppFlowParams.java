/*
 * Settings read from JSON by Gson, which fills the private fields through the SerializedName keys,
 * since the class has no setters or constructor taking values. Because it implements Serializable,
 * a filled instance can also travel through Java serialization. Each String field stays null when
 * its key is absent from the JSON.
 */
package com.ralrevex.orionandroid.model.cq5;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Settings of the in-app login and registration flow: the pages it opens, the redirect that ends
 * it and the names of the parameters it exchanges.
 */
public class InAppFlowParams implements Serializable {
    /**
     * The JSON key is fixed by the annotation, so renaming a field or getter does not change which
     * key it reads.
     */
    @SerializedName("redirectUri")
    private String redirectUri;
    @SerializedName("encodedRedirect")
    private String encodedRedirect;
    @SerializedName("paramsRedirect")
    private String paramsRedirect;
    @SerializedName("paramTarget")
    private String paramTarget;
    @SerializedName("paramAuth")
    private String paramAuth;
    @SerializedName("paramPassword")
    private String paramPassword;
    @SerializedName("error")
    private String error;
    @SerializedName("registerUri")
    private String registerUri;
    @SerializedName("usernameUri")
    private String usernameUri;
    @SerializedName("passwordUri")
    private String passwordUri;
    @SerializedName("verificationReceivedUri")
    private String verificationReceivedUri;
    @SerializedName("verificationFinalUri")
    private String verificationFinalUri;
    /**
     * A primitive, so a missing key leaves it false rather than null.
     */
    @SerializedName("useLocalBundle")
    private boolean useLocalBundle;

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getEncodedRedirect() {
        return encodedRedirect;
    }

    public String getParamsRedirect() {
        return paramsRedirect;
    }

    public String getParamTarget() {
        return paramTarget;
    }

    public String getParamAuth() {
        return paramAuth;
    }

    public String getParamPassword() {
        return paramPassword;
    }

    public String getError() {
        return error;
    }

    public String getRegisterUri() {
        return registerUri;
    }

    public String getUsernameUri() {
        return usernameUri;
    }

    public String getPasswordUri() {
        return passwordUri;
    }

    public String getVerificationReceivedUri() {
        return verificationReceivedUri;
    }

    public String getVerificationFinalUri() {
        return verificationFinalUri;
    }

    /**
     * Lacks the get or is prefix that the other getters and Java bean tools expect.
     */
    public boolean useLocalBundle() {
        return useLocalBundle;
    }
}

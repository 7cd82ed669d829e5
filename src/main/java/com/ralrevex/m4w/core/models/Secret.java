/*
 * Pairs an app name with a token as a plain Gson model that maps to the app_name and token JSON
 * keys.
 */
package com.ralrevex.m4w.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Secret {
    @Expose
    @SerializedName("app_name")
    private String appName;

    @Expose
    @SerializedName("token")
    private String token;

    public String getAppName() {
        return appName;
    }

    public String getToken() {
        return token;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

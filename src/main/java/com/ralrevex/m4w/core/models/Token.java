/*
 * Holds the access token, the refresh token and a list of role names read by Gson from a JSON
 * response, and exposes them through the ITokenModel getters.
 */
package com.ralrevex.m4w.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Token implements ITokenModel {
    @Expose
    @SerializedName("token_access")
    private String tokenAccess;

    @Expose
    @SerializedName("token_refresh")
    private String tokenRefresh;

    @Expose
    @SerializedName("roles")
    private List<String> roles;

    /**
     * Returns the stored list itself rather than a copy; it is null when the JSON had no roles
     * key.
     */
    @Override
    public List<String> getRoles() {
        return roles;
    }

    @Override
    public String getTokenAccess() {
        return tokenAccess;
    }

    @Override
    public String getTokenRefresh() {
        return tokenRefresh;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public void setTokenAccess(String tokenAccess) {
        this.tokenAccess = tokenAccess;
    }

    public void setTokenRefresh(String tokenRefresh) {
        this.tokenRefresh = tokenRefresh;
    }
}

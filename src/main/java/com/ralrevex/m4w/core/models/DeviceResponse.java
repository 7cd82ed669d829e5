/*
 * Gson-mapped response carrying a country, device id, user agent and Token, exposed read-only
 * through IDeviceResponseModel.
 */
package com.ralrevex.m4w.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceResponse implements IDeviceResponseModel {

    @Expose
    @SerializedName ("country")
    private String country;

    @Expose
    @SerializedName ("device_id")
    private String deviceId;

    @Expose
    @SerializedName ("token")
    private Token  token;

    @Expose
    @SerializedName ("user_agent")
    private String userAgent;

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Narrows the interface's ITokenModel return type to the concrete Token, so code holding a
     * DeviceResponse gets a Token without a cast.
     */
    @Override
    public Token getToken() {
        return token;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}

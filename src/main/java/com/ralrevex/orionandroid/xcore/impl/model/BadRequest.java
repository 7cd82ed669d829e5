/*
 * Gson-mapped error payload holding code, system, type and reason strings, retry counters and a
 * password lock time, exposed only through getters.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BadRequest implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("system")
    private String system;

    @SerializedName("type")
    private String type;

    @SerializedName("reason")
    private String reason;

    /**
     * retries and allowed stay 0 when absent from the JSON, so an absent value cannot be told
     * apart from a real zero.
     */
    @SerializedName("retries")
    private int retries;

    @SerializedName("allowed")
    private int allowed;

    @SerializedName("passwordLockTime")
    private long passwordLockTime;

    public int getAllowed() {
        return allowed;
    }

    public String getCode() {
        return code;
    }

    public long getPasswordLockTime() {
        return passwordLockTime;
    }

    public String getReason() {
        return reason;
    }

    public int getRetries() {
        return retries;
    }

    public String getSystem() {
        return system;
    }

    public String getType() {
        return type;
    }
}

/*
 * Holds the sko opt-in status as the raw "status" string; unlike the recommendations opt-in it has
 * no constants or checks, so any value is stored as given.
 */
package com.ralrevex.orionandroid.model.websession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkoOptInParam implements Serializable {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

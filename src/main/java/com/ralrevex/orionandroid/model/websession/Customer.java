/*
 * Holds the customer part of a web session as Gson fills it from JSON, each field bound through
 * @SerializedName to its key, and hands each value out through a plain getter with no checks or
 * copies. The class is Serializable, so every value stored in a field must be serializable too, or
 * Java serialization of the customer fails.
 */
package com.ralrevex.orionandroid.model.websession;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.model.dvr.BoxType;

import java.io.Serializable;
import java.util.List;

/**
 * The customer of a web session: household, name, set-top box and what the subscription allows.
 */
public class Customer implements Serializable {
    /**
     * Gson leaves a field whose key is missing at its Java default: null for the strings, the box
     * type and the status list, false for the booleans and 0 for the broadcast time.
     */
    @SerializedName("householdId")
    private String householdId;
    @SerializedName("givenName")
    private String givenName;
    @SerializedName("familyName")
    private String familyName;
    @SerializedName("stbType")
    private BoxType stbType;
    /**
     * Holds codes such as CustomerStatusCodes.UNRESTRICTED_VIP, and may be null when the key is
     * missing, so a lookup in it has to handle null.
     */
    @SerializedName("status")
    private List<String> status;
    /**
     * Replay availability, entitlement and opt-in arrive as three separate flags; nothing here
     * combines them, so a caller that needs all three tests each one.
     */
    @SerializedName("replayTvAvailable")
    private boolean replayTvAvailable;
    @SerializedName("replayTvEntitled")
    private boolean replayTvEntitled;
    @SerializedName("replayTvOptedIn")
    private boolean replayTvOptedIn;
    /**
     * Earliest broadcast time, in milliseconds, that replay reaches back to.
     */
    @SerializedName("replayTvMinimumBroadcastTime")
    private long replayTvMinimumBroadcastTime;
    @SerializedName("localDvrAvailable")
    private boolean localDvrAvailable;
    @SerializedName("networkDvrAvailable")
    private boolean networkDvrAvailable;
    @SerializedName("ppvAvailable")
    private boolean ppvAvailable;
    @SerializedName("oboProvisioned")
    private boolean oboProvisioned;
    @SerializedName("segmentAsNdh")
    private boolean segmentAsNdh;

    public String getHouseholdId() {
        return householdId;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public BoxType getStbType() {
        return stbType;
    }

    /**
     * Returns the deserialized list itself, not a copy.
     */
    public List<String> getStatus() {
        return status;
    }

    public boolean isReplayTvAvailable() {
        return replayTvAvailable;
    }

    public boolean isReplayTvEntitled() {
        return replayTvEntitled;
    }

    public boolean isReplayTvOptedIn() {
        return replayTvOptedIn;
    }

    /**
     * A value of 0 also results when the key was missing from the JSON.
     */
    public long getReplayTvMinimumBroadcastTime() {
        return replayTvMinimumBroadcastTime;
    }

    public boolean isLocalDvrAvailable() {
        return localDvrAvailable;
    }

    public boolean isNetworkDvrAvailable() {
        return networkDvrAvailable;
    }

    public boolean isPpvAvailable() {
        return ppvAvailable;
    }

    public boolean isOboProvisioned() {
        return oboProvisioned;
    }

    public boolean isSegmentAsNdh() {
        return segmentAsNdh;
    }
}

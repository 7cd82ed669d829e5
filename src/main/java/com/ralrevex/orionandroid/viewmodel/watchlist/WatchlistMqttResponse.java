/*
 * Holds a watchlist message mapped by Gson, with action, source and watchlistId read from the JSON
 * keys of the same names. WATCHLIST_UPDATE_ACTION holds the action string that marks a watchlist
 * update.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist;

import com.google.gson.annotations.SerializedName;

public class WatchlistMqttResponse {
    public static String WATCHLIST_UPDATE_ACTION = "getWatchlistUpdate";

    /**
     * The JSON key comes from SerializedName, so renaming a field does not change which key it
     * reads.
     */
    @SerializedName("action")
    private String action;
    @SerializedName("source")
    private String source;
    @SerializedName("watchlistId")
    private String watchlistId;

    public String getAction() {
        return action;
    }

    public String getSource() {
        return source;
    }

    public String getWatchlistId() {
        return watchlistId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setWatchlistId(String watchlistId) {
        this.watchlistId = watchlistId;
    }
}

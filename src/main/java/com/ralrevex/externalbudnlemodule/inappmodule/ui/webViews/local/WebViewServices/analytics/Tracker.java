package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.analytics;

import org.json.JSONException;

/**
 * Tracks what a flow page reports, given as JSON: the web pages name the action or screen inside
 * the data, the local bundle beside it.
 */
public interface Tracker {
    void trackAction(String data) throws JSONException;

    void trackError(String data) throws JSONException;

    void trackScreen(String data) throws JSONException;

    void trackAction(String action, String data) throws JSONException;

    void trackScreen(String pageName, String data) throws JSONException;
}

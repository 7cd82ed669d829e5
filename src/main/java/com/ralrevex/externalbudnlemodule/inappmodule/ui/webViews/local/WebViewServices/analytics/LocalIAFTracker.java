/*
 * Adapts the tracker contract to an InAppFlowAnalyticsService: each call turns the JSON string
 * into a map through the inherited jsonToMap and forwards it with the action or page name.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.analytics;

import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowAnalyticsService;

import java.util.Map;

import org.json.JSONException;

public class LocalIAFTracker extends IAFTracker {

    private final InAppFlowAnalyticsService mService;

    public LocalIAFTracker(InAppFlowAnalyticsService service) {
        mService = service;
    }

    @Override
    public void trackAction(String action, String data) throws JSONException {
        // If the data cannot be parsed, the JSONException propagates and the service is not
        // called.
        Map<String, Object> map = jsonToMap(data);
        mService.trackAction(action, map);
    }

    @Override
    public void trackScreen(String pageName, String data) throws JSONException {
        Map<String, Object> map = jsonToMap(data);
        mService.trackScreen(pageName, map);
    }
}

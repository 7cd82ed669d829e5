/*
 * Adapts the tracker contract to an InAppFlowWebAnalyticsService by converting each JSON payload
 * to a map and forwarding it as an action, error or screen event. The service may be null, and
 * then events are parsed but dropped.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.analytics;

import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowWebAnalyticsService;

import java.util.Map;

import org.json.JSONException;

public class WebIAFTracker extends IAFTracker {

    private final InAppFlowWebAnalyticsService mService;

    public WebIAFTracker(InAppFlowWebAnalyticsService service) {
        mService = service;
    }

    @Override
    public void trackAction(String data) throws JSONException {
        Map<String, Object> map = jsonToMap(data);
        // The payload is parsed before the null check, so malformed JSON still throws when there
        // is no service; ProgressJavascriptInterface builds this tracker from a nullable service.
        if(mService != null) {
            mService.trackAction(map);
        }
    }

    @Override
    public void trackError(String data) throws JSONException {
        Map<String, Object> map = jsonToMap(data);
        if(mService != null) {
            mService.trackError(map);
        }
    }

    @Override
    public void trackScreen(String data) throws JSONException {
        Map<String, Object> map = jsonToMap(data);
        if(mService != null) {
            mService.trackScreen(map);
        }
    }
}

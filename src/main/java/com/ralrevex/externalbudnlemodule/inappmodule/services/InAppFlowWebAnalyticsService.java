package com.ralrevex.externalbudnlemodule.inappmodule.services;

import java.util.Map;

/**
 * Analytics for a flow page in the web browser, which names the action or screen inside the data
 * it sends.
 */
public interface InAppFlowWebAnalyticsService {
    void trackAction(Map<String, Object> data);

    void trackError(Map<String, Object> data);

    void trackScreen(Map<String, Object> data);
}

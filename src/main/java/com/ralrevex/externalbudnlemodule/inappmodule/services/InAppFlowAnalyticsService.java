package com.ralrevex.externalbudnlemodule.inappmodule.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * The host app's analytics for the in-app flow's screens and actions.
 */
public interface InAppFlowAnalyticsService {
    void trackAction(@NonNull String action, @Nullable Map<String, Object> data);

    void trackScreen(@NonNull String screen, @Nullable Map<String, Object> data);

    void trackLandingPageState();

    void trackLoginPageState(@Nullable String data);
}

package com.ralrevex.externalbudnlemodule.inappmodule.ui;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.externalbudnlemodule.inappmodule.providers.CQ5Provider;
import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowAnalyticsService;
import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowCryptographer;
import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowErrorHandler;

/**
 * The host app's activity of the in-app flow: it hands the flow its services and is told how the
 * flow ended.
 */
public interface AuthFlowActivity {
    CQ5Provider getCQ5Provider();

    InAppFlowCryptographer getCryptographer();

    InAppFlowErrorHandler getErrorHandler();

    InAppFlowAnalyticsService getAnalyticsService();

    @IdRes
    int getFragmentContainer();

    void onRegistered(@NonNull String username, @Nullable String password);

    void onRestoredUsername(@NonNull String username);

    void onRestoredPassword(@NonNull String username, @Nullable String password);

    void finish();
}

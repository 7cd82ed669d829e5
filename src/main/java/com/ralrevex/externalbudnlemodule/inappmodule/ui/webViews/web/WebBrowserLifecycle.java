package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.externalbudnlemodule.inappmodule.configModels.InAppModuleConfig;
import com.ralrevex.externalbudnlemodule.inappmodule.services.SecureStorageService;

/**
 * The browser that shows a flow's web pages, as its fragment and its web client drive it.
 */
public interface WebBrowserLifecycle {
    void initComponents(@NonNull AbstractIAFWebClient webClient, @NonNull InAppModuleConfig config,
                        @Nullable SecureStorageService storage);

    void loadUrlWithoutClearingFormData(String url);

    /**
     * Goes back a page if it can, and says whether it could.
     */
    boolean canGoBack();

    void reload();

    void showProgress();

    void hideProgress();
}

/*
 * Holds flags and one pending URL that a web client shares with the browser lifecycle across page
 * loads. InAppFlowWebClient reads and resets them. loadingOverridden marks a redirect being
 * handled, needShowProgress keeps progress up after an error, the clear flags request cleanup on
 * the next finished page, and the held URL loads once the current page finishes. All flags start
 * false and the URL starts null.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web;

import androidx.annotation.Nullable;

/**
 * IAF Web View state holder
 */

public class IAFWebViewState {

    private boolean needShowProgress;
    private boolean loadingOverridden;
    private boolean authorized;
    private boolean needClearFormData;
    private boolean needClearHistory;

    private String holdedUrl;

    public String getHoldedUrl() {
        return holdedUrl;
    }

    /**
     * An empty string counts as no held URL.
     */
    public boolean hasHoldedUrl() {
        return holdedUrl != null && !holdedUrl.isEmpty();
    }

    public boolean hasLoadingOverridden() {
        return this.loadingOverridden;
    }

    public void holdUrl(final @Nullable String pUrl) {
        this.holdedUrl = pUrl;
    }

    public boolean isAuthorized() {
        return this.authorized;
    }

    public boolean isNeedClearFormData() {
        return this.needClearFormData;
    }

    public boolean isNeedClearHistory() {
        return this.needClearHistory;
    }

    public boolean isNeedShowProgress() {
        return needShowProgress;
    }

    public void setAuthorized(final boolean pAuthorized) {
        this.authorized = pAuthorized;
    }

    public void setLoadingOverridden(final boolean pLoadingOverridden) {
        this.loadingOverridden = pLoadingOverridden;
    }

    public void setNeedClearFormData(final boolean pClearFormData) {
        this.needClearFormData = pClearFormData;
    }

    public void setNeedClearHistory(final boolean pClearHistory) {
        this.needClearHistory = pClearHistory;
    }

    public void setNeedShowProgress(final boolean pNeedShowProgress) {
        this.needShowProgress = pNeedShowProgress;
    }
}

/*
 * Mutable per-flow SSO state: the flow details, whether web login was reached, the returned auth
 * code and a sign-out callback. All of it is set and read through plain accessors without
 * synchronization.
 */
package com.ralrevex.orionandroid.horizonconfig.ssoauthorization;

public class SsoContextDataHolder implements ISsoContextDataHolder {

    private ISsoFlowDetails authorizationDetails;
    private boolean webLoginReached = false;
    private String ssoAuthCode;
    private Runnable signOutAction;

    @Override
    public void setAuthorizationDetails(ISsoFlowDetails details) {
        authorizationDetails = details;
    }

    @Override
    public ISsoFlowDetails getAuthorizationDetails() {
        return authorizationDetails;
    }

    @Override
    public void setWebLoginReached(boolean isWebLoginReached) {
        webLoginReached = isWebLoginReached;
    }

    @Override
    public boolean isWebLoginReached() {
        return webLoginReached;
    }

    @Override
    public void setSsoData(String code) {
        ssoAuthCode = code;
    }

    @Override
    public String getSsoAuthCode() {
        return ssoAuthCode;
    }

    @Override
    public String getState() {
        // State comes from the current details and is null before any details are set.
        return authorizationDetails == null ? null : authorizationDetails.getState();
    }

    @Override
    public Runnable getSignOutAction() {
        return signOutAction;
    }

    @Override
    public void setSignOutAction(Runnable callback) {
        signOutAction = callback;
    }

    @Override
    public void clearSsoData() {
        // Resets only the login progress, leaving the flow details and the sign-out action in
        // place.
        ssoAuthCode = null;
        webLoginReached = false;
    }
}

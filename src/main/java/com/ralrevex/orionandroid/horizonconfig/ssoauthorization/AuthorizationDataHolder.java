/*
 * Keeps one SSO context holder for the session flow and one for the parental PIN reset flow.
 * setData fills both from a parsed AuthorizationDetails, and callers pick a holder by flow type.
 */
package com.ralrevex.orionandroid.horizonconfig.ssoauthorization;

import androidx.annotation.Nullable;

public class AuthorizationDataHolder {

    private ISsoContextDataHolder sessionHolder = new SsoContextDataHolder();
    private ISsoContextDataHolder parentalHolder = new SsoContextDataHolder();

    public void setData(AuthorizationDetails data) {
        sessionHolder.setAuthorizationDetails(data.getSession());
        parentalHolder.setAuthorizationDetails(data.getResetParentalPin());
    }

    public ISsoContextDataHolder getSession() {
        return sessionHolder;
    }

    public ISsoContextDataHolder getParental() {
        return parentalHolder;
    }

    @Nullable
    public ISsoContextDataHolder getHolderByFlowType(int flowType) {
        // Flow types 0 and 2 share the session holder, 1 gets the parental holder, and any other
        // value returns null.
        switch (flowType) {
            case 0:
            case 2:
                return sessionHolder;
            case 1:
                return parentalHolder;
            default:
                return null;
        }
    }
}

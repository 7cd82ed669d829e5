package com.ralrevex.orionandroid.horizonconfig.ssoauthorization;

/**
 * The SSO state of one flow (session or parental PIN reset).
 */
public interface ISsoContextDataHolder {

    void setAuthorizationDetails(ISsoFlowDetails details);

    ISsoFlowDetails getAuthorizationDetails();

    void setWebLoginReached(boolean isWebLoginReached);

    boolean isWebLoginReached();

    void setSsoData(String code);

    String getSsoAuthCode();

    String getState();

    Runnable getSignOutAction();

    void setSignOutAction(Runnable callback);

    void clearSsoData();
}

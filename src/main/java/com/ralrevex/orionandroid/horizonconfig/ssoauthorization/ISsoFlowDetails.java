/*
 * Common read-only view of one SSO flow's URIs, state and validity token, shared by session and
 * PIN-reset details.
 */
package com.ralrevex.orionandroid.horizonconfig.ssoauthorization;

import androidx.annotation.Nullable;

import java.io.Serializable;

public interface ISsoFlowDetails extends Serializable {

    String getAuthorizationUri();

    @Nullable
    String getDeleteSessionUri();

    String getRedirectUri();

    String getState();

    String getValidityToken();
}

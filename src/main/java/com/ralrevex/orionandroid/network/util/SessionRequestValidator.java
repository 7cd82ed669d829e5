package com.ralrevex.orionandroid.network.util;

import com.ralrevex.orionandroid.network.api.Api;

public final class SessionRequestValidator {

    private SessionRequestValidator() {
    }

    /**
     * Whether the URI asks for a session, with or without a token: the same path as
     * Api.User.getSessionURI(), whatever its query.
     */
    public static boolean isSessionRequest(String uri) {
        if (uri == null) {
            return false;
        }
        return uri.split("\\?")[0].equals(Api.User.getSessionURI());
    }
}

/*
 * Decides from a session response whether a back-office change is needed: true only when both the
 * reason and the system match fixed strings.
 */
package com.ralrevex.orionandroid.backoffice;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.model.websession.SessionChangeBackOfficeResponse;

public final class ResponseChecker {
    public static boolean isChangeBackOfficeNeeded(@NonNull SessionChangeBackOfficeResponse response) {
        return "wrong backoffice".equals(response.getReason()) && "OESP".equals(response.getSystem());
    }
}

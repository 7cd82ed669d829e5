/*
 * Checks how RuntimePermissionsHandler.handlePermissionResponse turns an array of grant results
 * into calls on the listener, appending each callback's word so the order of calls shows.
 */
package com.ralrevex.orionandroid;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import org.junit.Test;

public class RuntimePermissionsHandlerTest {

    private final StringBuilder answers = new StringBuilder();

    private final RuntimePermissionsHandler.IRecordPermission listener = new RuntimePermissionsHandler.IRecordPermission() {
        @Override
        public void onPermissionDenied() {
            answers.append("denied ");
        }

        @Override
        public void onPermissionGranted() {
            answers.append("granted ");
        }

        @Override
        public void onRequest() {
            answers.append("request ");
        }
    };

    /** A cancelled request (no results) and a partly denied one are denials. */
    @Test
    public void grantedOnlyWhenEveryResultIsGranted() {
        // One granted result gives "granted"; an empty array gives "denied"; one granted and one
        // denied result give "denied". onRequest is never called, so "request" never appears.
        RuntimePermissionsHandler.handlePermissionResponse(new int[]{PackageManager.PERMISSION_GRANTED}, listener);
        RuntimePermissionsHandler.handlePermissionResponse(new int[0], listener);
        RuntimePermissionsHandler.handlePermissionResponse(
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, listener);
        assertEquals("granted denied denied ", answers.toString());
    }
}

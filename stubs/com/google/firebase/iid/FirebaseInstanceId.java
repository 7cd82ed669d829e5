/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid), a push service, which no
 * registry serves: no push token is ever issued, so getToken gives null.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}

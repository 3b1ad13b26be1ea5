// Stand-in for Firebase Instance ID (Google's servers, not rebuilt here): the token is made on this
// device once per run and is the same on every call.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here, whereas the real getToken can return null before a token exists.
     */
    public String getToken() {
        return token;
    }
}

/*
 * Holds the session token that JobTest.signIn reads through getToken and stores.
 */
package com.belbelia.android.model.retrofit.v2;

/**
 * Answer to a login: the token of the session.
 */
public class ResponseLogUser {
    private String token;

    public String getToken() {
        return token;
    }
}

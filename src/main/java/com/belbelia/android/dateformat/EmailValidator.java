/*
 * Checks an address against the platform's EMAIL_ADDRESS pattern. matches() needs the whole string
 * to fit, so surrounding spaces fail.
 */
package com.belbelia.android.dateformat;

import android.util.Patterns;

/**
 * Checks the form of an email address.
 */
public class EmailValidator {

    /**
     * True when the whole string is an email address.
     */
    public static boolean isValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Stand-in for FirebaseAuthInvalidCredentialsException: a malformed phone number, or a code that
 * is not the one issued.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}

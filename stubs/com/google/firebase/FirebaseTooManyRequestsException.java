package com.google.firebase;

/**
 * Stand-in for com.google.firebase.FirebaseTooManyRequestsException. The auth stand-in never
 * throttles, so nothing raises it; the app only tests for it with instanceof.
 */
public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}

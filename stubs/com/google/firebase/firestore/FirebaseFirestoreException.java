package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

/**
 * Stand-in for FirebaseFirestoreException: the error a failed Firestore Task carries (here, an
 * update of a missing document, or any call while the client is offline).
 */
public class FirebaseFirestoreException extends FirebaseException {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}

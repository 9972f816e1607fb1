package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's FirebaseUser: a signed-in user, known by a uid.
 */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}

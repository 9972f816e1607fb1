package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's FieldValue: the delete() marker, which removes a field in update().
 */
public final class FieldValue {

    private static final FieldValue DELETE = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue delete() {
        return DELETE;
    }
}

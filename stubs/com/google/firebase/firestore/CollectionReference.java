package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's CollectionReference: a query over all documents of a collection of
 * the in-memory store, and the way to its documents.
 */
public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String collection) {
        super(db, collection);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, collection, documentPath);
    }
}

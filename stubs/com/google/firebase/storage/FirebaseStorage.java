package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage: objects are files in a local folder, the one named by the system
 * property "firebase.storage.dir" (the stand-in's own), by default java.io.tmpdir/firebase-storage.
 * An object's path in the bucket is its path under that folder.
 */
public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    static File root() {
        String defaultRoot = new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath();
        return new File(System.getProperty("firebase.storage.dir", defaultRoot));
    }
}

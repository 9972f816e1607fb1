package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database reference. The app only declares fields of this type and
 * never assigns or calls them, so it has no members.
 */
public class DatabaseReference {

    DatabaseReference() {
    }
}

/*
 * Declares the app's C2D_MESSAGE permission name as a constant inside a nested permission class.
 */
package com.dranorex.android;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dranorex.android.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}

// Stand-in for OneSignal's OSPermissionStateChanges: the permission before and after a change (see OneSignal).
package com.onesignal;

public class OSPermissionStateChanges {

    private final OSPermissionState from;
    private final OSPermissionState to;

    OSPermissionStateChanges(OSPermissionState from, OSPermissionState to) {
        this.from = from;
        this.to = to;
    }

    public OSPermissionState getFrom() {
        return from;
    }

    public OSPermissionState getTo() {
        return to;
    }

    @Override
    public String toString() {
        return "{\"from\":" + from + ",\"to\":" + to + "}";
    }
}

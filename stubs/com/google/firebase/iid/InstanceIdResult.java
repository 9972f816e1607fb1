package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's InstanceIdResult: the device's token.
 */
public interface InstanceIdResult {

    String getToken();
}

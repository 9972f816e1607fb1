// Stand-in for OneSignal's OSPermissionObserver (see OneSignal).
package com.onesignal;

public interface OSPermissionObserver {

    void onOSPermissionChanged(OSPermissionStateChanges stateChanges);
}

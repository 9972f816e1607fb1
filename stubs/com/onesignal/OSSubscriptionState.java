// Stand-in for OneSignal's OSSubscriptionState: the install's player id and push token (see OneSignal).
package com.onesignal;

public class OSSubscriptionState {

    private final boolean permissionEnabled;
    private final String userId;
    private final String pushToken;

    OSSubscriptionState(boolean permissionEnabled, String userId, String pushToken) {
        this.permissionEnabled = permissionEnabled;
        this.userId = userId;
        this.pushToken = pushToken;
    }

    /** As in the real SDK: subscribed when it has an id and a token and notifications are allowed. */
    public boolean getSubscribed() {
        return userId != null && pushToken != null && getUserSubscriptionSetting() && permissionEnabled;
    }

    /** The app never opts out (setSubscription is not used), so this is always true. */
    public boolean getUserSubscriptionSetting() {
        return true;
    }

    public String getUserId() {
        return userId;
    }

    public String getPushToken() {
        return pushToken;
    }
}

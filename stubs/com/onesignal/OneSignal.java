// Stand-in for the OneSignal push SDK: the push service (a server that commands other machines) is
// not available here. It keeps the real client-side state: notification permission from the
// device's notification settings, a player id and push token made once per install and kept in
// SharedPreferences, permission observers told when the permission changes (checked when an
// activity resumes, as the real SDK checks on focus), and postNotification recorded in a static
// list (getPostedNotifications) and logged instead of being sent.
// The app must call OneSignal.init(context) once at start (MyApplication.onCreate).
package com.onesignal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class OneSignal {

    public interface PostNotificationResponseHandler {
        void onSuccess(JSONObject response);

        void onFailure(JSONObject response);
    }

    private static final String TAG = "OneSignal";
    private static final String PREFS = "OneSignal";

    private static Context appContext;
    private static final List<OSPermissionObserver> permissionObservers = new ArrayList<>();
    private static final List<JSONObject> postedNotifications = new ArrayList<>();

    private OneSignal() {
    }

    /**
     * Starts the SDK with the app's context. A new Application (a new process on a device; a new
     * test under Robolectric) starts afresh: observers and the recorded notifications are dropped.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        boolean fresh = app != appContext;
        appContext = app;
        if (fresh) {
            permissionObservers.clear();
            postedNotifications.clear();
        }
        if (!prefs().contains("player_id")) {
            prefs().edit()
                    .putString("player_id", UUID.randomUUID().toString())
                    .putString("push_token", UUID.randomUUID().toString().replace("-", ""))
                    .apply();
        }
        if (fresh && appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity activity) {
                    checkPermissionChanged();
                }

                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /** Like the real SDK, a change since the last check is reported to the new observer at once. */
    public static void addPermissionObserver(OSPermissionObserver observer) {
        permissionObservers.add(observer);
        checkPermissionChanged();
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        SharedPreferences prefs = prefs();
        boolean enabled = notificationsEnabled();
        OSSubscriptionState subscription = new OSSubscriptionState(enabled,
                prefs.getString("player_id", null), prefs.getString("push_token", null));
        return new OSPermissionSubscriptionState(new OSPermissionState(enabled), subscription);
    }

    /** Records the notification (a copy), logs it and answers the handler, if any, on the main looper. */
    public static void postNotification(JSONObject json, final PostNotificationResponseHandler handler) {
        final JSONObject response = new JSONObject();
        try {
            JSONObject copy = new JSONObject(json.toString());
            postedNotifications.add(copy);
            Log.i(TAG, "postNotification: " + copy);
            response.put("id", UUID.randomUUID().toString());
            response.put("recipients", copy.has("include_player_ids") ? copy.getJSONArray("include_player_ids").length() : 0);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        if (handler != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.onSuccess(response);
                }
            });
        }
    }

    /** Test hook: the notifications postNotification was given, oldest first (clear it between tests). */
    public static List<JSONObject> getPostedNotifications() {
        return postedNotifications;
    }

    private static void checkPermissionChanged() {
        if (appContext == null) {
            return;
        }
        SharedPreferences prefs = prefs();
        boolean now = notificationsEnabled();
        if (!prefs.contains("permission_enabled")) {
            prefs.edit().putBoolean("permission_enabled", now).apply();
            return;
        }
        boolean before = prefs.getBoolean("permission_enabled", now);
        if (before == now) {
            return;
        }
        prefs.edit().putBoolean("permission_enabled", now).apply();
        OSPermissionStateChanges changes = new OSPermissionStateChanges(new OSPermissionState(before), new OSPermissionState(now));
        for (OSPermissionObserver observer : new ArrayList<>(permissionObservers)) {
            observer.onOSPermissionChanged(changes);
        }
    }

    private static boolean notificationsEnabled() {
        return NotificationManagerCompat.from(context()).areNotificationsEnabled();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context context() {
        if (appContext == null) {
            throw new IllegalStateException("OneSignal.init(context) has not been called");
        }
        return appContext;
    }
}

package com.dranorex.android;

import android.app.Application;
import android.content.Context;

import com.onesignal.OneSignal;

/**
 * The application named in the manifest. It keeps the application context for the code that has
 * no screen at hand, and starts OneSignal, which the screens ask for the push state.
 */
public class MyApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        OneSignal.init(this);
    }

    public static Context getContext() {
        return mContext;
    }
}

package com.dranorex.android;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the location permissions on behalf of a screen.
 */
public class MyPermission {

    private static final int PERMISSION_CALLBACK_CONSTANT = 103;

    private Activity mactivity;

    public MyPermission(Activity activity) {
        mactivity = activity;
    }

    /**
     * n is the caller's ask counter, which runs 1..15 and then 0. The permissions are asked for
     * when it is 1: on the first try and again after each wrap. The answer is whether both are
     * granted now; a request made here is answered later, so it still returns false.
     */
    public boolean AskForLocation(int n) {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        boolean granted = true;
        for (String permission : permissions)
            if (ActivityCompat.checkSelfPermission(mactivity, permission) != PackageManager.PERMISSION_GRANTED)
                granted = false;

        if (!granted && n == 1)
            ActivityCompat.requestPermissions(mactivity, permissions, PERMISSION_CALLBACK_CONSTANT);

        return granted;
    }
}

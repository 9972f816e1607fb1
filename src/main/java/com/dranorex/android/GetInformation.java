package com.dranorex.android;

import android.app.Activity;

/**
 * The app version, OS version and device name that the screens send with their reports. They are
 * computed by SendMail, which puts the same values in its mail body.
 */
public class GetInformation {

    private SendMail sendMail;

    public GetInformation(Activity activity) {
        sendMail = new SendMail(activity, null);
    }

    public String GetVersionUser() {
        return sendMail.GetVersionUser();
    }

    public String GetVersionDevice() {
        return sendMail.GetVersionDevice();
    }

    public static String getDeviceName() {
        return SendMail.getDeviceName();
    }
}

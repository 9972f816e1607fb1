// Stand-in for Sinch's SinchError (video-call service): the reason a Sinch client failed to start.
package com.sinch.android.rtc;

public class SinchError {

    private final String message;

    public SinchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

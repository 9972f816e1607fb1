// Stand-in for Sinch's SinchClientListener (video-call service): told on the main looper when the
// client has started or failed to start.
package com.sinch.android.rtc;

public interface SinchClientListener {

    void onClientStarted(SinchClient client);

    void onClientFailed(SinchClient client, SinchError error);
}

// Stand-in for Sinch's CallListener (video-call service): told on the main looper when a call is
// established and when it has ended.
package com.sinch.android.rtc.calling;

public interface CallListener {

    void onCallEstablished(Call call);

    void onCallEnded(Call call);
}

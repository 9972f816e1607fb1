// Stand-in for Sinch's CallState (video-call service): the states a stand-in call goes through.
package com.sinch.android.rtc.calling;

public enum CallState {
    INITIATING,
    ESTABLISHED,
    ENDED
}

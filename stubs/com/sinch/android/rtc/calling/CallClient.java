// Stand-in for Sinch's CallClient (video-call service): places voice and video calls, each with a
// fresh id, and finds a placed call again by its id.
package com.sinch.android.rtc.calling;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CallClient {

    private final Map<String, Call> calls = new HashMap<>();

    public Call callUser(String userId) {
        return place(userId);
    }

    public Call callUserVideo(String userId) {
        return place(userId);
    }

    public Call getCall(String callId) {
        return calls.get(callId);
    }

    private Call place(String userId) {
        Call call = new Call(UUID.randomUUID().toString(), userId);
        calls.put(call.getCallId(), call);
        return call;
    }
}

// Stand-in for Sinch's Call (video-call service and device media): a call that is established at
// once (its listeners hear onCallEstablished on the main looper) and ends on hangup() (onCallEnded,
// also on the main looper). No media flows.
package com.sinch.android.rtc.calling;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Call {

    private final String callId;
    private final String remoteUserId;
    private final List<CallListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CallState state = CallState.INITIATING;

    Call(String callId, String remoteUserId) {
        this.callId = callId;
        this.remoteUserId = remoteUserId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != CallState.INITIATING) {
                    return;
                }
                state = CallState.ESTABLISHED;
                for (CallListener listener : new ArrayList<>(listeners)) {
                    listener.onCallEstablished(Call.this);
                }
            }
        });
    }

    public String getCallId() {
        return callId;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public CallState getState() {
        return state;
    }

    public void addCallListener(CallListener listener) {
        listeners.add(listener);
    }

    public void hangup() {
        if (state == CallState.ENDED) {
            return;
        }
        state = CallState.ENDED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CallListener listener : new ArrayList<>(listeners)) {
                    listener.onCallEnded(Call.this);
                }
            }
        });
    }
}

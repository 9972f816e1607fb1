// Stand-in for Sinch's SinchClient (video-call service and device media): a client for one user
// name. start() reports on the main looper, like the real client: started, or failed when the user
// name is empty. Its CallClient places the calls.
package com.sinch.android.rtc;

import android.os.Handler;
import android.os.Looper;

import com.sinch.android.rtc.calling.CallClient;

import java.util.ArrayList;
import java.util.List;

public class SinchClient {

    private final String userId;
    private final CallClient callClient = new CallClient();
    private final List<SinchClientListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started = false;
    private boolean terminated = false;

    public SinchClient(String userId) {
        this.userId = userId;
    }

    public void addSinchClientListener(SinchClientListener listener) {
        listeners.add(listener);
    }

    public void start() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (terminated) {
                    return;
                }
                if (userId == null || userId.isEmpty()) {
                    SinchError error = new SinchError("User id is empty");
                    for (SinchClientListener listener : new ArrayList<>(listeners)) {
                        listener.onClientFailed(SinchClient.this, error);
                    }
                    return;
                }
                started = true;
                for (SinchClientListener listener : new ArrayList<>(listeners)) {
                    listener.onClientStarted(SinchClient.this);
                }
            }
        });
    }

    public boolean isStarted() {
        return started;
    }

    public void terminate() {
        terminated = true;
        started = false;
    }

    public CallClient getCallClient() {
        return callClient;
    }
}

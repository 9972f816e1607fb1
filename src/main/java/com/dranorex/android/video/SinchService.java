/*
 * Keeps at most one SinchClient alive per service instance and lends it to bound screens through
 * the SinchServiceInterface binder. A screen binds, calls startClient with a user name, and the
 * client's started or failed callback is passed to whatever StartFailedListener is registered when
 * that callback arrives. Calling methods hand back a Call only once the client reports it has
 * started. stopClient, onDestroy and a failure of the current client all clear mSinchClient, so
 * the next startClient builds a fresh client.
 */
package com.dranorex.android.video;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.SinchClientListener;
import com.sinch.android.rtc.SinchError;
import com.sinch.android.rtc.calling.Call;

/**
 * Holds the Sinch client of the signed-in member. Screens bind to it (BaseActivity) and start the
 * client for their phone number, place calls and find a placed call again by its id.
 */
public class SinchService extends Service {

    private static final String TAG = "SinchService";

    /**
     * A single binder instance is returned to every bind, so all bound screens share one client,
     * one user id and one listener.
     */
    private final SinchServiceInterface mSinchServiceInterface = new SinchServiceInterface();
    private SinchClient mSinchClient = null;
    /**
     * Written only when a new client is built; stop does not clear it, so getUserName still
     * returns the last name after a stop.
     */
    private String mUserId;

    /**
     * Read when a callback fires rather than at start, so a listener set just after startClient
     * still hears that start's outcome.
     */
    private StartFailedListener mListener;

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    private void start(String userName) {
        // A second start while a client exists does nothing, even with another name, and the first
        // name stays in mUserId.
        if (mSinchClient == null) {
            mUserId = userName;
            mSinchClient = new SinchClient(userName);
            // The listener is attached before start() so the started or failed callback of this
            // start reaches it.
            mSinchClient.addSinchClientListener(new MySinchClientListener());
            mSinchClient.start();
        }
    }

    private void stop() {
        if (mSinchClient != null) {
            mSinchClient.terminate();
            // Nulling after terminate makes isStarted false and lets the next start build a new
            // client.
            mSinchClient = null;
        }
    }

    private boolean isStarted() {
        // A client that exists but has not finished starting counts as not started.
        return (mSinchClient != null && mSinchClient.isStarted());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSinchServiceInterface;
    }

    public class SinchServiceInterface extends Binder {

        public Call callUserVideo(String userId) {
            // Returns null instead of a Call until the client has started; callUser below follows
            // the same rule.
            if (!isStarted()) {
                return null;
            }
            return mSinchClient.getCallClient().callUserVideo(userId);
        }

        public Call callUser(String userId) {
            if (!isStarted()) {
                return null;
            }
            return mSinchClient.getCallClient().callUser(userId);
        }

        public String getUserName() {
            return mUserId;
        }

        public boolean isStarted() {
            return SinchService.this.isStarted();
        }

        public void startClient(String userName) {
            start(userName);
        }

        public void stopClient() {
            stop();
        }

        public void setStartListener(StartFailedListener listener) {
            mListener = listener;
        }

        public Call getCall(String callId) {
            // Unlike the calling methods, this needs only an existing client, not a started one.
            if (mSinchClient == null) {
                return null;
            }
            return mSinchClient.getCallClient().getCall(callId);
        }
    }

    public interface StartFailedListener {

        void onStartFailed(SinchError error);

        void onStarted();
    }

    private class MySinchClientListener implements SinchClientListener {

        @Override
        public void onClientStarted(SinchClient client) {
            Log.d(TAG, "SinchClient started");
            if (mListener != null) {
                mListener.onStarted();
            }
        }

        @Override
        public void onClientFailed(SinchClient client, SinchError error) {
            // Only the current client is dropped, so a late failure from a client already replaced
            // by stop and start leaves the new one alone.
            if (mSinchClient == client) {
                mSinchClient = null;
            }
            if (mListener != null) {
                mListener.onStartFailed(error);
            }
        }
    }
}

/*
 * Shows one call, looked up by the id in its intent once the call service is bound, and keeps a
 * per-second count while the call is established. The count starts either in onServiceConnected,
 * when the call is already established, or in the listener's onCallEstablished; mTimerRunning
 * keeps the two from starting it twice. Each tick checks the cached coin balance. onCallEnded
 * leads to EndCall, which stops the timer before charging, so the count can't change after it is
 * read.
 */
package com.dranorex.android.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.dranorex.android.R;
import com.dranorex.android.users.Users;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallListener;
import com.sinch.android.rtc.calling.CallState;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The screen of a call that SinchService placed: the other member's photo, the call's state, the
 * seconds talked and a hang-up button. A second costs a coin: the call is hung up when the seconds
 * talked reach the coins the member had. When the call ends, the seconds talked are kept
 * (Users.AddUserCoinsToDelete), the member's coins go down by them (never below 0), here and in
 * users/<me>, and the screen returns to the profile it was opened from.
 */
public class CallScreenActivity extends BaseActivity {

    private static final String TAG = "CallScreenActivity";

    static final String EXTRA_PHOTO = "call_photo";
    static final String EXTRA_CALL_ID = "call_id";
    static final String EXTRA_DIRECTION = "call_direction";

    private String mCallId;
    private Call mCall;
    private int mSecondsTalked = 0;
    private boolean mTimerRunning = false;
    /**
     * Uptime at the moment the call was established; every tick is scheduled from it.
     */
    private long mStartTime;
    private Handler mHandler = new Handler();

    private ImageView _imgcaller;
    private TextView _txtcallstate;
    private TextView _txtcallduration;
    private Button _btnhangup;

    Users getuserinformation;

    /**
     * Builds the intent this screen expects; onCreate reads the photo and call id from it.
     */
    public static Intent newIntent(Context context, String photo, String callId, String direction) {
        Intent intent = new Intent(context, CallScreenActivity.class);
        intent.putExtra(EXTRA_PHOTO, photo);
        intent.putExtra(EXTRA_CALL_ID, callId);
        intent.putExtra(EXTRA_DIRECTION, direction);
        return intent;
    }

    // Counts one second each 1000 ms from the moment the call was established.
    private Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            mSecondsTalked++;
            ShowDuration();
            // With 10 coins the 10th tick hangs up; with 0 coins the first tick does, so one
            // second is still counted.
            if (mSecondsTalked >= getuserinformation.GetUserCoins()) {
                // Hanging up leads to onCallEnded, which does the charging; no further tick is
                // posted.
                mCall.hangup();
                return;
            }
            // Scheduled from the start time rather than from now, so late ticks don't add up:
            // started at 5000 ms, the 3rd tick runs near 8000 ms and asks for 9000 ms.
            mHandler.postAtTime(this, mStartTime + (mSecondsTalked + 1) * 1000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_screen);
        setTitle("مكالمة");

        getuserinformation = new Users(this);

        _imgcaller       = findViewById(R.id.img_caller);
        _txtcallstate    = findViewById(R.id.txt_call_state);
        _txtcallduration = findViewById(R.id.txt_call_duration);
        _btnhangup       = findViewById(R.id.btn_hangup);

        mCallId = getIntent().getStringExtra(EXTRA_CALL_ID);
        String photo = getIntent().getStringExtra(EXTRA_PHOTO);

        // With no photo the image view keeps what the layout gives it; a photo that fails to load
        // shows the default profile picture.
        if (photo != null && !photo.equals("")) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.profile);
            requestOptions.error(R.drawable.profile);

            Glide.with(CallScreenActivity.this).setDefaultRequestOptions(requestOptions)
                    .load(photo)
                    .into(_imgcaller);
        }

        // Shows 0 seconds until the first tick.
        ShowDuration();

        _btnhangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the service has connected there is no call to hang up, so the button only
                // closes the screen.
                if (mCall != null) {
                    mCall.hangup();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onServiceConnected() {
        mCall = getSinchServiceInterface().getCall(mCallId);
        if (mCall == null) {
            Log.e(TAG, "Started with invalid callId, aborting.");
            finish();
            return;
        }
        mCall.addCallListener(new SinchCallListener());
        // Call listeners report only later changes, so the current state is shown here as well.
        ShowState(mCall.getState());
        // This covers a call already established when the screen connects; StartTimer's guard
        // ignores a second start from the listener.
        if (mCall.getState() == CallState.ESTABLISHED) {
            StartTimer();
        }
    }

    private void StartTimer() {
        if (!mTimerRunning) {
            mTimerRunning = true;
            mStartTime = SystemClock.uptimeMillis();
            mHandler.postAtTime(mTimerTask, mStartTime + 1000);
        }
    }

    private void StopTimer() {
        mTimerRunning = false;
        // Removes any pending tick, so none runs after the call ended or the screen is gone.
        mHandler.removeCallbacks(mTimerTask);
    }

    private void ShowState(CallState state) {
        // States not listed leave the text as it was.
        switch (state) {
            case INITIATING:
                _txtcallstate.setText("جاري الاتصال ...");
                break;
            case ESTABLISHED:
                _txtcallstate.setText("متصل");
                break;
            case ENDED:
                _txtcallstate.setText("انتهت المكالمة");
                break;
        }
    }

    private void ShowDuration() {
        _txtcallduration.setText("مدة المكالمة: " + mSecondsTalked + " ثانية");
    }

    private void EndCall() {
        StopTimer();

        int seconds_talked = mSecondsTalked;
        // The seconds talked are cached as coins to delete before the balance changes.
        getuserinformation.AddUserCoinsToDelete(seconds_talked);

        // Never below 0: 5 coins and 8 seconds give 0; 30 coins and 12 seconds give 18.
        final int new_coins = Math.max(0, getuserinformation.GetUserCoins() - seconds_talked);
        // The cache takes the new balance at once; a failed server update is only logged, so the
        // cache can then hold less than users/<me>.
        getuserinformation.AddUserCoins(new_coins);

        FirebaseFirestore.getInstance().collection("users")
                .document(getuserinformation.GetUserTelephone())
                .update("coins", new_coins)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "coins updated: " + new_coins);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating coins", e);
                    }
                });

        // Closes without waiting for the server's reply.
        finish();
    }

    private class SinchCallListener implements CallListener {

        @Override
        public void onCallEstablished(Call call) {
            ShowState(call.getState());
            StartTimer();
        }

        @Override
        public void onCallEnded(Call call) {
            ShowState(call.getState());
            EndCall();
        }
    }

    @Override
    public void onDestroy() {
        // Stops ticks that would otherwise still run, and hang up or update views, after the
        // screen is gone.
        StopTimer();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}

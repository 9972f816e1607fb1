package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase Auth's PhoneAuthProvider. No SMS is sent: verifyPhoneNumber issues a
 * random 6-digit code for the number, logs it (tag "FirebaseAuthStub") and calls back onCodeSent
 * on the main looper; a number that is not "+" and digits fails verification with
 * FirebaseAuthInvalidCredentialsException. The code is never detected automatically, so
 * onVerificationCompleted is not called.
 *
 * lastCode(phoneNumber) is the stand-in's own (for tests): the code last issued for a number.
 */
public class PhoneAuthProvider {

    private static final String TAG = "FirebaseAuthStub";
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    private static final Random random = new Random();
    // verification id -> {phone number, code}
    private static final Map<String, String[]> verifications = new HashMap<>();
    // phone number -> code last issued
    private static final Map<String, String> lastCodes = new HashMap<>();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    /** The timeout and the activity change nothing here. */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+\\d+")) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                            "The format of the phone number provided is incorrect: " + phoneNumber));
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        synchronized (verifications) {
            verifications.put(verificationId, new String[]{phoneNumber, code});
            lastCodes.put(phoneNumber, code);
        }
        Log.i(TAG, "Verification code for " + phoneNumber + ": " + code);
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The stand-in's own: the code last issued for the number, or null. */
    public static String lastCode(String phoneNumber) {
        synchronized (verifications) {
            return lastCodes.get(phoneNumber);
        }
    }

    /** The verified phone number when the credential carries the code issued for its id, else null. */
    static String phoneNumberFor(PhoneAuthCredential credential) {
        synchronized (verifications) {
            String[] issued = verifications.get(credential.verificationId);
            return issued != null && issued[1].equals(credential.smsCode) ? issued[0] : null;
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    /** Handed to onCodeSent, as Firebase does; resending is not offered here. */
    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}

package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth, phone sign-in only: a credential carrying the code PhoneAuthProvider
 * issued succeeds, any other fails with FirebaseAuthInvalidCredentialsException. The uid is made
 * from the phone number, so it stays the same for the same number.
 */
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = PhoneAuthProvider.phoneNumberFor(credential);
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        String uid = UUID.nameUUIDFromBytes(phoneNumber.getBytes(Charset.forName("UTF-8")))
                .toString().replace("-", "").substring(0, 28);
        final FirebaseUser user = new FirebaseUser(uid);
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    /** No signed-in user is kept (the app never asks for the current user), so nothing to clear. */
    public void signOut() {
    }
}

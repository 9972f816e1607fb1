package com.dranorex.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dranorex.android.users.FingerprintHandler;
import com.dranorex.android.users.StartValidateTelephone;
import com.dranorex.android.users.Users;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The launcher. A guest (no stored user name) chooses between signing in and browsing. A member
 * goes on to MainActivity, through the fingerprint prompt first when fingerprint login is on and
 * the device can read fingerprints; FingerprintHandler then leads on.
 */
public class WelcomeUsers extends AppCompatActivity {

    private FingerprintHandler fingerprintHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_users);

        Users users = new Users(this);

        if (users.GetUserName() == null) {
            findViewById(R.id.welcome_guest).setVisibility(View.VISIBLE);

            Button signin = findViewById(R.id.btn_welcome_signin);
            signin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(WelcomeUsers.this, StartValidateTelephone.class));
                    finish();
                }
            });

            Button browse = findViewById(R.id.btn_welcome_browse);
            browse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(WelcomeUsers.this, MainActivity.class));
                    finish();
                }
            });
            return;
        }

        FingerprintManager fingerprintManager = GetFingerprintManager();
        if (users.GetUserFinger() && fingerprintManager != null) {
            findViewById(R.id.welcome_finger).setVisibility(View.VISIBLE);
            ImageView imgfinger = findViewById(R.id.img_welcome_finger);
            // No CryptoObject: the scan only confirms that an enrolled finger is present.
            fingerprintHandler = new FingerprintHandler(this, imgfinger);
            fingerprintHandler.startAuth(fingerprintManager, null);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * The fingerprint reader, or null when the device has none or no finger is enrolled.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private FingerprintManager GetFingerprintManager() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return null;
        FingerprintManager manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints())
            return manager;
        return null;
    }

    @Override
    protected void onDestroy() {
        if (fingerprintHandler != null) {
            fingerprintHandler.stopAuth();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}

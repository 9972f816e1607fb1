/*
 * Runs one fingerprint scan and reacts to its outcome on behalf of the screen that created it.
 * startAuth checks the USE_FINGERPRINT permission and then starts the scan with this object as the
 * callback, keeping a CancellationSignal that stopAuth can cancel later. Error, help and failure
 * callbacks write a message into the host's errorText view. Success finishes the host, shows the
 * given image, and opens MainActivity when a stored user name exists, or WelcomeUsers otherwise.
 * The context must be an Activity, because both update and the success path cast it.
 */
package com.dranorex.android.users;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.android.MainActivity;
import com.dranorex.android.R;
import com.dranorex.android.WelcomeUsers;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    /**
     * Image made visible once a finger is recognised.
     */
    private ImageView _imgright;
    private Context context;
    private CancellationSignal cancellationSignal;

    // Constructor
    public FingerprintHandler(Context mContext, ImageView imgright) {
        _imgright =imgright;
        context = mContext;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // The signal is kept, so the host can cancel a running scan with stopAuth.
        cancellationSignal = new CancellationSignal();
        // Without the permission the method returns quietly: no scan starts, no callback fires,
        // and the screen gets no message.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void stopAuth() {
        // The null check lets stopAuth be called before startAuth without failing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // The system's own error text is appended to a fixed prefix; this callback ends the scan.
        update("خطا بالتحقق من البصمة\n" + errString);

    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        update("مساعدة بالتحقق من بصمتك\n"+helpString);

    }

    @Override
    public void onAuthenticationFailed() {
        // Called for a finger that was read but not recognised; the scan keeps listening, so this
        // only updates the message.
        update("التحقق من بصمتك فشل");
    }

    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {
        ((Activity)context).finish();
        _imgright.setVisibility(View.VISIBLE);
        // The target screen depends only on whether a user name is stored locally.
        if(IsUserRegistered()){
            Intent mainIntent = new Intent(context,MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(mainIntent);
        }else{
            Intent mainIntent = new Intent(context,WelcomeUsers.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(mainIntent);
        }

    }

    private void update(String message) {
        // Looks the view up in the host activity's current layout, so that layout must contain
        // R.id.errorText.
        TextView textView = ((Activity) context).findViewById(R.id.errorText);
        textView.setText(message);
    }
    /**
     * Registration means only that the locally stored user name is non-null, so an empty name
     * still counts as registered.
     */
    public Boolean IsUserRegistered(){
        Users users = new Users(context);
        String userName = users.GetUserName();
        if(userName==null){
            return false;
        }else
            return true;
    }

}

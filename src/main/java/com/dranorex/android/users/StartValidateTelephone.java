/*
 * Signs a user in by phone number with Firebase Phone Auth, then either restores an existing
 * profile from Firestore or opens signup. The accept button drives a two-step flow held in
 * ValidateNumber. First it confirms and sends the number: StartValidate builds "+", the dial code
 * and the digits, starts a 60-second resend countdown and calls VerifyByPhone. Then, after
 * onCodeSent stores mVerificationId, the same button checks the typed code in StartValidateCode.
 * Typed and automatic verification both end in signInWithPhoneAuthCredential, whose OK dialog runs
 * the Firestore lookup, and the shared dialog, timer and signInPhoneNumber fields carry state
 * between these asynchronous callbacks.
 */
package com.dranorex.android.users;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.dranorex.android.GetInformation;
import com.dranorex.android.MainActivity;
import com.dranorex.android.R;
import com.dranorex.android.utils.Helper;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StartValidateTelephone extends AppCompatActivity {
    private FirebaseAuth mAuth;
    private DatabaseReference userRef;
    private Helper helper;
    private final static String TAG = "StartValidateTelephone";
    /**
     * Replaced by a new progress dialog at the start of each send or code check, and dismissed by
     * whichever callback ends that step.
     */
    ProgressDialog dialog = null;
    Boolean RegiesterIsSuccess = false;
    String versionuser = null;
    @BindView(R.id.input_telephone) EditText _telephoneNumber;
    @BindView(R.id.input_code_match) EditText _code_match;
    @BindView(R.id.btn_accept) Button _acceptButton;
    @BindView(R.id.spnr_country_code) TextView _spnrcountrycode;
    @BindView(R.id.txtresend) TextView _txt_resend;
    String upLoadServerUri;
    /**
     * False while the user is entering a number to send; true after onCodeSent, when the accept
     * button checks the typed code instead.
     */
    Boolean ValidateNumber = false;
    /**
     * Created by startCountdown each time a number is sent, and cancelled on verification failure
     * and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Local store that the sign-in and lookup steps fill; UpdateUserOneSignalFireStore reads it
     * back to build the logged-in user.
     */
    Users setdata;
    /**
     * Field names of the user document in the Firestore "users" collection.
     */
    static final String ABOUT = "about";
    static final String CARRIER = "carrier";
    static final String EMAIL = "email";
    static final String NICKNAME = "nickname";
    static final String DEVICE_TOKEN = "device_token";
    static final String USER_ID_PHONE = "user_id_phone";
    static final String FIREBASE_ID = "firebase_id";
    static final String ONESIGNAL_ID = "onesignal_id";
    static final String BIRTHDAY_YEAR = "birthday_year";
    static final String COUNTRY_CODE = "country_code";
    static final String GENDER = "gender";
    static final String PHOTO = "photo";
    static final String IS_VIP = "isVIP";
    static final String ISAPPLEDEVICE = "isAppleDevice";
    /**
     * Full number with "+" and dial code. It is set once a code is sent or verification completes,
     * and is the document id for the lookup.
     */
    String signInPhoneNumber;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    String onesignal_id,mVerificationId;
    /**
     * Three parallel resource arrays read by index, so entry i of each must describe the same
     * country.
     */
    String[] countries_names,countries_code,countries_code_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_validate_telephone);
        // Binding must come before any use of the annotated views below.
        ButterKnife.bind(this);
        mAuth = FirebaseAuth.getInstance();
        setdata = new Users(this);
        helper = new Helper(this);
        GetInformation information = new GetInformation(this);
        versionuser = information.GetVersionUser();
        String user_country_iso = getUserCountry(this);
        setTitle("أدخل رقم هاتفك");
        _acceptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The token fetch runs asynchronously alongside the send or verify step started
                // below, and a failed fetch is only logged.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    Log.w(TAG, "getInstanceId failed", task.getException());
                                    return;
                                }
                                // Get new Instance ID token
                                String token = task.getResult().getToken();
                                setdata.AddUserToken(token);
                            }
                        });

                // The same button has two roles, chosen by the flag that onCodeSent sets.
                if (ValidateNumber) {
                    StartValidateCode();
                } else {
                    // The send step runs only after the user answers yes in this non-cancelable
                    // dialog.
                    AlertRefreshSendNum("حين يتم إرسال كود التفعيل ، سيتم تسجيل هذا الرقم لمرة واحدة ، هل تود الإستمرار ؟");
                }
            }
        });
        countries_names = getResources().getStringArray(R.array.countries_name_chat);
        countries_code = getResources().getStringArray(R.array.countries_list_telephone_code);
        countries_code_2 = getResources().getStringArray(R.array.countries_list_two_chat);
        // Each display name gets its dial code appended, e.g. a name "X" with code "44" becomes "X
        // (44)". StartValidate matches the spinner text against these decorated names.
        for (int i=0;i<countries_names.length;i++) {
            countries_names[i] = countries_names[i] + " (" + countries_code[i] + ")";
        }
        // Preselects the country whose two-letter code matches the SIM or network country; with no
        // match or a null ISO the field stays empty.
        if (user_country_iso!=null) {
            for (int i = 0; i < countries_code_2.length; i++) {
                if (countries_code_2[i].equals(user_country_iso)) {
                    _spnrcountrycode.setText(countries_names[i]);
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,countries_names);
        MaterialBetterSpinner materialDesignSpinner = findViewById(R.id.spnr_country_code);
        materialDesignSpinner.setAdapter(adapter);
    }


    /**
     * Returns the upper-case two-letter country of the SIM, else of the network, else null.
     * Upper-casing with Locale.US turns "gb" into "GB" whatever the device locale is, so it can
     * match the resource codes. Any exception while asking the telephony service also ends in
     * null.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toUpperCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is not used on CDMA phones
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toUpperCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        return null;
    }
    /**
     * The 60-second timeout matches the 60000 ms resend countdown. The callbacks use the activity
     * as their scope and report either automatic verification, failure, or a sent code.
     */
    public void VerifyByPhone(final String phone_number_me) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phone_number_me,
                60,
                TimeUnit.SECONDS,
                this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        Log.d(TAG, "onVerificationCompleted:" + credential);
                        // On this path no code is typed. signInPhoneNumber must be set before sign-in
                        // because the success handler stores it and the final lookup uses it.
                        signInPhoneNumber = phone_number_me;
                        signInWithPhoneAuthCredential(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        Log.w(TAG, "onVerificationFailed", e);

                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            AlertRefreshIntent("تاكد من رقم الهاتف ومقدمة الدولة الذي وضعته",false);
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                            AlertRefreshIntent("هناك مشكلة بارسال رقم التاكيد اليك، افحص بياناتك وجهازك",false);
                        }
                        // Cancelling stops the countdown from later setting its own resend
                        // listener over the retry listener set below.
                        countDownTimer.cancel();
                        _acceptButton.setEnabled(true);
                        dialog.dismiss();
                        // After a failure, tapping resend retries the same number at once without
                        // the confirmation dialog or a new countdown.
                        _txt_resend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                VerifyByPhone(phone_number_me);
                            }
                        });
                    }
                    @Override
                    public void onCodeSent(String verificationId,
                                           PhoneAuthProvider.ForceResendingToken token) {
                        // Save verification ID so the entered code can be checked later
                        Log.d(TAG, "onCodeSent:" + verificationId);
                        // Switches the form into code-entry mode: the number and country are
                        // locked, and the button's next tap runs StartValidateCode.
                        _code_match.setVisibility(View.VISIBLE);
                        _telephoneNumber.setEnabled(false);
                        _spnrcountrycode.setEnabled(false);
                        _acceptButton.setEnabled(true);
                        _acceptButton.setText("تاكيد الرقم الذي تم ارساله");
                        ValidateNumber = true;
                        signInPhoneNumber = phone_number_me;
                        dialog.dismiss();
                        // StartValidateCode is only reachable after ValidateNumber is true, and
                        // that flag is set in this same callback, so the id is present when the
                        // typed code is checked.
                        mVerificationId = verificationId;
                    }
                });
    }
    /**
     * Hides resend for 60 seconds by clearing its listener. Each second the label shows the whole
     * seconds left, e.g. 59400 ms left shows 59.
     */
    private void startCountdown() {
        _txt_resend.setVisibility(View.VISIBLE);
        _txt_resend.setOnClickListener(null);
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (_txt_resend!=null) {
                    _txt_resend.setText("يمكن الإرسال مجددا بعد " + millisUntilFinished / 1000 + " ثانية");
                }
            }
            public void onFinish() {
                if (_txt_resend!=null) {
                    _txt_resend.setText("إرسال مجددا");
                    // Once time is up, resend returns the form to number-entry mode and asks for
                    // confirmation before sending again.
                    _txt_resend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            _code_match.setText("");
                            ValidateNumber = false;
                            _telephoneNumber.setEnabled(true);
                            _spnrcountrycode.setEnabled(true);
                            _code_match.setVisibility(View.GONE);
                            _acceptButton.setText("أرسل رسالة تاكيد");
                            AlertRefreshSendNum("تأكد من رمز الدولة ورقم الهاتف قبل الإرسال مجددا ؟");
                        }
                    });
                }
            }
        }.start();
    }
    /**
     * The completion listener is scoped to this activity. Success stores the number and Firebase
     * uid locally; an invalid code re-enables the button and tells the user.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = task.getResult().getUser();
                            Users setdata = new Users(StartValidateTelephone.this);
                            setdata.AddUserTelephone(signInPhoneNumber);
                            setdata.AddUserFirebase(user.getUid());
                            // Passing true makes the OK button run the Firestore lookup for
                            // signInPhoneNumber, so navigation waits for that tap.
                            AlertRefreshIntent("تم تاكيد رقم التلفون - إبدأ بإدخال البيانات اللازمة والتحدث بالفيديو فورا !",true);

                        } else {
                            // Sign in failed, display a message and update the UI
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                _acceptButton.setEnabled(true);
                                AlertRefreshIntent("رقم التاكيد ليس مطابق للذي تم ارساله لك، افحص مجددا",false);
                            }
                        }
                        // Runs for both success and failure, so the progress dialog opened by the
                        // send or verify step always closes here.
                        dialog.dismiss();
                    }
                });
    }
    /**
     * Validates the form, then builds the full number. Dropping one leading zero from the input
     * gives, for input "0123456" and dial code "44", "+44123456". It then shows progress, starts
     * the countdown and sends the code.
     */
    public void StartValidate() {
        Log.d(TAG, "Signup");

        if (!validate()) {
            onSignupFailed();
            return;
        }

        _acceptButton.setEnabled(false);
        String inputnumber = _telephoneNumber.getText().toString();
        String selectedCountry = _spnrcountrycode.getText().toString();
        // validate requires at least three characters, so charAt(0) has input to read here.
        if (String.valueOf(inputnumber.charAt(0)).equals("0")) {
            inputnumber = inputnumber.substring(1);
        }
        String dialCode = null;
        // The spinner text must equal a decorated name exactly, such as "X (44)", to find its dial
        // code at the same index.
        for (int i=0;i<countries_names.length;i++) {
            if (countries_names[i].equals(selectedCountry)) {
                dialCode = countries_code[i];
            }
        }
        final String phone_number_me = "+"+dialCode+inputnumber;

        dialog = new ProgressDialog(StartValidateTelephone.this, R.style.AppTheme_Dark_Dialog);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage("جاري الارسال");
        dialog.show();
        // The countdown starts before the send call, so the timer exists when the failure callback
        // cancels it.
        startCountdown();
        VerifyByPhone(phone_number_me);
    }
    /**
     * The document id is the full number with "+" and country code. An existing document fills
     * local storage and then updates the OneSignal id; a missing one goes to signup; a failed read
     * tells the user, and OK reads again. Every field read here is expected to exist, because each
     * is converted with toString().
     */
    public void CheckIfNumberIsExistFireStore(final String PhoneNumberToCheck) {
        db.collection("users").document(PhoneNumberToCheck).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {
                    documentSnapshot.get(COUNTRY_CODE).toString();
                    setdata.AddUserName(documentSnapshot.get(NICKNAME).toString());
                    // An empty photo string is stored as null rather than as "".
                    if (documentSnapshot.get(PHOTO).toString().equals("")) {
                        setdata.AddUserPhoto(null);
                    } else {
                        setdata.AddUserPhoto(documentSnapshot.get(PHOTO).toString());
                    }
                    setdata.AddUserCountry(documentSnapshot.get(COUNTRY_CODE).toString());
                    setdata.AddUserGender(documentSnapshot.get(GENDER).toString());
                    setdata.AddUserBirthday(documentSnapshot.get(BIRTHDAY_YEAR).toString());
                    setdata.AddUserTelephone(documentSnapshot.get(USER_ID_PHONE).toString());
                    setdata.AddUserEmail(documentSnapshot.get(EMAIL).toString());
                    // Runs after the local store is filled, because the update step builds the
                    // logged-in user from these stored values.
                    UpdateUserOneSignalFireStore(PhoneNumberToCheck);

                } else {
                    done();
                }
            }
            public void onFailed(DocumentSnapshot documentSnapshot) {
                done();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Passing true makes OK run this lookup again for signInPhoneNumber.
                AlertRefreshIntent("تعذر التحقق من عضويتك، تأكد من اتصالك بالإنترنت واضغط حسنا للمحاولة مجددا", true);
            }
        });
    }
    /**
     * Builds a User from the locally stored profile plus the current time, app and device
     * versions, carrier name and OneSignal id. It then writes only the OneSignal id to the user's
     * document.
     */
    private void UpdateUserOneSignalFireStore(final String PhoneNumberToCheck) {
        // Uses the device's default locale and time zone, giving text such as "2020/01/31
        // 14:05:09".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        GetInformation getInformation = new GetInformation(this);
        String versionuser = getInformation.GetVersionUser();
        String devicename = GetInformation.getDeviceName();
        String versiondevice = getInformation.GetVersionDevice();
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        String carriername = telephonyManager.getNetworkOperatorName();
        // An empty operator name is replaced by a fixed label so the field is never blank.
        if (carriername.equals("")) {
            carriername = "Not Smartphone";
        }
        // get updated status
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        onesignal_id = status.getSubscriptionStatus().getUserId();
        final User myuser = new User(PhoneNumberToCheck,setdata.GetUserName(),setdata.GetUserPhoto(),
                setdata.GetUserToken(),setdata.GetUserEmail(),onesignal_id,setdata.GetUserGender(),
                setdata.GetUserLatitude(),setdata.GetUserLongitude(),setdata.GetUserCountry(),
                setdata.GetUserBirthday(),versionuser,devicename,carriername,versiondevice,currentDateandTime
        );
        // Only the OneSignal id field is written. MainActivity opens only on success; on failure
        // this screen stays open and its OK runs the lookup again.
        db.collection("users").document(PhoneNumberToCheck)
                .update(ONESIGNAL_ID,onesignal_id)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                        // The local id and logged-in user are saved only after Firestore accepted
                        // the update, and finish keeps back navigation from returning to this
                        // screen.
                        setdata.AddUserOnesignal(onesignal_id);
                        helper.setLoggedInUser(myuser);
                        Intent intent = new Intent(StartValidateTelephone.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                        AlertRefreshIntent("تعذر التحقق من عضويتك، تأكد من اتصالك بالإنترنت واضغط حسنا للمحاولة مجددا", true);
                    }
                });
    }
    /**
     * Shows progress and disables the button before reading the code. An empty code undoes both
     * and flags the field; otherwise the code and mVerificationId from onCodeSent form the
     * credential to sign in with.
     */
    public void StartValidateCode() {
        dialog = new ProgressDialog(StartValidateTelephone.this, R.style.AppTheme_Dark_Dialog);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage("جاري التوثيق");
        dialog.show();
        _acceptButton.setEnabled(false);
        String matchcode = _code_match.getText().toString();
        if (matchcode.isEmpty()) {
            _code_match.setError("اكتب رقم التاكيد الذي وصلك");
            _acceptButton.setEnabled(true);
            dialog.dismiss();
            return;
        } else {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId,matchcode);
            signInWithPhoneAuthCredential(credential);
        }
    }


    public void onSignupFailed() {
        _acceptButton.setEnabled(true);
    }

    /**
     * Both checks always run, so errors can be shown on the number and country fields at once. A
     * number passes with three or more characters.
     */
    public boolean validate() {
        boolean valid = true;

        String phone = _telephoneNumber.getText().toString();
        String countrycode = _spnrcountrycode.getText().toString();

        if (phone.isEmpty() || phone.length() < 3) {
            _telephoneNumber.setError("اكتب على الاقل 6 ارقام تلفون");
            valid = false;
        } else {
            _telephoneNumber.setError(null);
        }
        if (countrycode.isEmpty()) {
            _spnrcountrycode.setError("اختر مقدمة دولتك");
            valid = false;
        } else {
            _spnrcountrycode.setError(null);
        }
        return valid;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Cancelling stops the countdown's tick and finish callbacks from touching this screen's views
     * after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    /**
     * Non-cancelable yes/no prompt; only "yes" starts StartValidate, and "no" just closes it.
     */
    public void  AlertRefreshSendNum(String mess) {
        new AlertDialog.Builder(StartValidateTelephone.this,R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.app_name)
                .setMessage(mess)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setNegativeButton("لا", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("نعم", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                StartValidate();
            }
        }).show();}
    /**
     * Non-cancelable message with one OK button. With FinishOrNot true, OK runs the Firestore
     * lookup on signInPhoneNumber, which gives the retry loop used after sign-in and failed reads;
     * with false it only closes.
     */
    public void AlertRefreshIntent(String mess, final Boolean FinishOrNot) {
        new AlertDialog.Builder(StartValidateTelephone.this,R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.app_name)
                .setMessage(mess)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        if (FinishOrNot) {
                            CheckIfNumberIsExistFireStore(signInPhoneNumber);
                        }
                    }
                }).show();}
    /**
     * Opens signup for a number with no user document, and finishes this screen so back does not
     * return to it.
     */
    public void done() {
        Intent in = new Intent(StartValidateTelephone.this,SignupActivity.class);
        startActivity(in);
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Wrapping the base context lets ViewPump intercept view inflation for this activity.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}

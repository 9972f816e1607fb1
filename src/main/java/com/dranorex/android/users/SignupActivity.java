/*
 * Registers a new user: the signup button first makes sure the Sinch client is running under the
 * stored phone id, then the form is validated and its values are written both to the local user
 * store and to a Firestore "users" document keyed by that phone id. Sinch start is asynchronous,
 * so control comes back through onStarted, which calls signup(); onStartFailed and onSignupFailed
 * undo the busy state by dismissing the progress dialog and re-enabling the button. A successful
 * write stores the logged-in user, then a final alert opens the profile-image screen and finishes
 * this activity.
 */
package com.dranorex.android.users;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.dranorex.android.Explorer;
import com.dranorex.android.GetInformation;
import com.dranorex.android.MyPermission;
import com.dranorex.android.R;
import com.dranorex.android.utils.Helper;
import com.dranorex.android.video.BaseActivity;
import com.dranorex.android.video.SinchService;
import com.sinch.android.rtc.SinchError;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the Sinch start listener so the client's asynchronous start can resume or abort the
 * signup flow.
 */
public class SignupActivity extends BaseActivity implements SinchService.StartFailedListener{
    private DatabaseReference userRef;
    private static final String TAG = "SignupActivity";

    @BindView(R.id.input_name) EditText _nameText;
    @BindView(R.id.input_email) EditText _emailText;
    @BindView(R.id.btn_signup) Button _signupButton;
    @BindView(R.id.input_aboutu) EditText _aboutuser;
    @BindView(R.id.spnr_age) TextView _spnrage;
    @BindView(R.id.spnr_country) TextView _spnrcountry;
    @BindView(R.id.spnr_gender) TextView _spnrgender;

    String mCurrentPhotoPath,fileName;
    private Uri photoURI;
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    private static final int EXTERNAL_CAMERA_PERMISSION_CONSTANT  = 102;
    private int PICK_IMAGE_REQUEST = 1,PICK_IMAGE_CAMERA = 2;
    int serverResponseCode = 0;
    ProgressDialog dialog = null,progressDialog;
    private Bitmap bitmap;
    Boolean RegiesterIsSuccess = false;
    MyPermission checkpermission;

    //user informations
    String thename,themail,thecountry,onesignal_id,theaboutuser,versionuser = null,modeluserdevice = null,carrierName = null,versionuserdevice = null;
    String theage,thegender;
    /**
     * UserIDPhone serves as the Sinch user name, the Firestore document id and the stored
     * telephone; it and firebase_id come from the local user store in onCreate.
     */
    String UserIDPhone,firebase_id;
    CheckBox smsrules,myrules;
    /**
     * Firestore handle used once, for the users collection write in CreateUserFireBaseFireStore.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    private Helper helper;
    /**
     * Local user store: read for the phone id and device token, written with every profile value
     * before the remote write.
     */
    Users setdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        versionuser = new GetInformation(SignupActivity.this).GetVersionUser();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("تسجيل عضوية");
        ButterKnife.bind(this);
        helper = new Helper(this);
        setdata = new Users(this);
        // Read before any click handler runs, because the signup button compares it with the Sinch
        // user name.
        UserIDPhone     = setdata.GetUserTelephone();
        firebase_id     = setdata.GetUserFirebase();
        checkpermission = new MyPermission(this);
        smsrules        = findViewById(R.id.chkrules_sms);
        myrules         = findViewById(R.id.chkrules);
        TextView rules = findViewById(R.id.rules_accept);
        rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent explorer = new Intent(getApplicationContext(), Explorer.class);
                explorer.putExtra("explorer", "http://www.signup.example/terms_of_use");
                startActivity(explorer);
            }
        });
        // The terms box is checked first; a running client under another user name is stopped so
        // the next check restarts it under UserIDPhone.
        _signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!myrules.isChecked()){
                    AlertRefresh("عليك الموافقة على شروط الاستخدام قبل التسجيل");
                    onSignupFailed();
                }else{
                    if(!UserIDPhone.equals(getSinchServiceInterface().getUserName())){
                        getSinchServiceInterface().stopClient();
                    }
                    // Starting the client only schedules it; the progress dialog stays up until
                    // onStarted runs signup() or onStartFailed dismisses it.
                    if (!getSinchServiceInterface().isStarted()) {
                        getSinchServiceInterface().startClient(UserIDPhone);
                        dialog = ProgressDialog.show(SignupActivity.this,"", "جاري إنهاء التسجيل، يرجى الإنتظار ...", true);
                    } else {
                        signup();
                    }
                }
            }
        });

        // The country list shares its array with GetCountryCode, so the text chosen in the spinner
        // is always one of the names that method looks up.
        String[] ages = getResources().getStringArray(R.array.ages);
        String[] countries = getResources().getStringArray(R.array.countries_name_chat);
        String[] arraysex = getResources().getStringArray(R.array.sex);

        ArrayAdapter<String> adaptage = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,ages);
        MaterialBetterSpinner materialDesignSpinner =
                findViewById(R.id.spnr_age);
        materialDesignSpinner.setAdapter(adaptage);

        ArrayAdapter<String> adaptcountries = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,countries);
        MaterialBetterSpinner spnrcountries =
                findViewById(R.id.spnr_country);
        spnrcountries.setAdapter(adaptcountries);

        ArrayAdapter<String> adaptsex = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,arraysex);
        MaterialBetterSpinner spnrsex =
                findViewById(R.id.spnr_gender);
        spnrsex.setAdapter(adaptsex);
    }

    public void signup() {
        Log.d(TAG, "Signup");

        // validate() checks every field even after one fails, so each invalid input shows its own
        // error at the same time.
        if (!validate()) {
            onSignupFailed();
            return;
        }
        // Disabled to block a second submit while the write is pending; only the failure paths
        // enable it again, since success leaves the screen.
        _signupButton.setEnabled(false);
        SignUpInChat();
    }

    public void SignUpInChat(){

        // These values are copied into fields because CreateUserFireBaseFireStore and its
        // callbacks read them later.
        thename = _nameText.getText().toString();
        themail = _emailText.getText().toString();
        theaboutuser = _aboutuser.getText().toString();
        theage = _spnrage.getText().toString();
        thecountry = _spnrcountry.getText().toString();
        thegender  = _spnrgender.getText().toString();

        if(theage.isEmpty()||thename.isEmpty()||themail.isEmpty()||thecountry.isEmpty()||thegender.isEmpty()) {
            AlertRefresh("بيانات ناقصة");
            onSignupFailed();
        }else if(!myrules.isChecked()){
            AlertRefresh("عليك الموافقة على شروط الاستخدام قبل التسجيل");
            onSignupFailed();
        }else {
            CreateUserFireBaseFireStore();
        }
    }

    /**
     * Shared failure path: dismisses a progress dialog if one is showing and enables the button,
     * so the user can submit again.
     */
    public void onSignupFailed() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        _signupButton.setEnabled(true);
    }

    public boolean validate() {
        boolean valid = true;

        String name = _nameText.getText().toString();
        String email = _emailText.getText().toString();
        String age         = _spnrage.getText().toString();
        String country     = _spnrcountry.getText().toString();
        String gender      = _spnrgender.getText().toString();


        // The name needs at least three characters: "Al" fails, "Ali" passes; an empty name fails
        // the same way.
        if (name.isEmpty() || name.length() < 3) {
            _nameText.setError("اكتب على الاقل 3 احرف");
            valid = false;
        } else {
            _nameText.setError(null);
        }


        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError("ضع بريد اكتروني صحيح");
            valid = false;
        } else {
            _emailText.setError(null);
        }



        // The three spinner fields count as chosen only when their text is not empty.
        if (age.isEmpty()) {
            _spnrage.setError("قم بالاختيار");
            valid = false;
        } else {
            _spnrage.setError(null);
        }


        if (country.isEmpty()) {
            _spnrcountry.setError("قم بالاختيار");
            valid = false;
        } else {
            _spnrcountry.setError(null);
        }

        if (gender.isEmpty()) {
            _spnrgender.setError("قم بالاختيار");
            valid = false;
        } else {
            _spnrgender.setError(null);
        }

        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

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
     * Informational alert: it cannot be cancelled and its button only closes it, leaving the
     * activity open.
     */
    public void AlertRefresh(String message){
        AlertDialog.Builder builder=new AlertDialog.Builder(SignupActivity.this,R.style.AppTheme_Dark_Dialog);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("حسنا", null);
        builder.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // Maps a country name to its two-letter code, "DFF" when not found
    private String GetCountryCode(String countryName){
        // The code and name arrays are matched by index: if countryName equals countryNames[5],
        // the method returns isoCountryCodes[5]; with no match the result stays "DFF".
        String name, code = "DFF";
        String[] isoCountryCodes = getResources().getStringArray(R.array.countries_list_two_chat);
        String[] countryNames = getResources().getStringArray(R.array.countries_name_chat);
        for (int i = 0; i < isoCountryCodes.length; i++) {
            name = countryNames[i];
            if(name.equals(countryName)){
                code = isoCountryCodes[i];
                break;
            }else{
                code = "DFF";
            }
        }
        return code;
    }



    /**
     * The connecting dialog is dismissed before a new one is shown, so two progress dialogs never
     * stack.
     */
    private void CreateUserFireBaseFireStore(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = ProgressDialog.show(SignupActivity.this,"", "جاري الان تسجيل البيانات ...", true);


        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        onesignal_id = status.getSubscriptionStatus().getUserId();

        // The instance-id task finishes later; its listener saves the new token into the local
        // store only if the task succeeds.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }else {
                            String newToken = task.getResult().getToken();
                            setdata.AddUserToken(newToken);
                        }
                    }
                });

        GetInformation getInformation = new GetInformation(SignupActivity.this);
        modeluserdevice    = GetInformation.getDeviceName();
        versionuserdevice = getInformation.GetVersionDevice();

        // Only the one gender label compared here becomes "m"; every other spinner value is stored
        // as "f".
        if (thegender.equals("ذكر")){
            thegender = "m";
        }else {
            thegender = "f";
        }

        // An empty network operator name is replaced with a fixed placeholder, so the carrier
        // field is never empty.
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        carrierName = manager.getNetworkOperatorName();

        if(carrierName.equals("")){
            carrierName = "Not Smartphone";
        }

        // The local store is filled before the remote write, so it already holds the profile even
        // if Firestore later fails.
        setdata.AddUserName(thename);
        setdata.AddUserPhoto(null);
        setdata.AddUserCountry(GetCountryCode(thecountry));
        setdata.AddUserGender(thegender);
        setdata.AddUserBirthday(theage);
        setdata.AddUserTelephone(UserIDPhone);
        setdata.AddUserOnesignal(onesignal_id);
        setdata.AddUserEmail(themail);
        setdata.AddUserAbout(theaboutuser);
        // Zero-padded fields from year down to seconds make these strings sort as text in time
        // order.
        String sortdate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());

        // Reads whatever token the store holds right now; the instance-id listener above writes
        // its token only when its task completes.
        final String device_token = setdata.GetUserToken();
        // In-memory user passed to Helper once the write succeeds; the "null" strings fill profile
        // slots that have no value yet.
        final User myuser = new User(UserIDPhone,thename,"null",device_token,themail,onesignal_id,thegender,"null","null",GetCountryCode(thecountry),theage,versionuser,modeluserdevice,carrierName,versionuserdevice,sortdate);

        // User document, keyed by the phone id
        Map<String, Object> userData = new HashMap<>();
        // Counters, flags and location start at zero or false, while the profile fields come from
        // the form and the device values gathered above.
        userData.put("user_id_phone", UserIDPhone);
        userData.put("is_admin", false);
        userData.put("work_with_us", false);
        userData.put("check_ios_vip", "0");
        userData.put("check_android_vip", "0");
        userData.put("coins", 0);
        userData.put("money", 0);
        userData.put("messages", 0);
        userData.put("requests", 0);
        userData.put("sort_date", sortdate);
        userData.put("email", themail);
        userData.put("device_token", device_token);
        userData.put("onesignal_id", onesignal_id);
        userData.put("nickname", thename);
        userData.put("photo", "");
        userData.put("gender", thegender);
        userData.put("lat", "0");
        userData.put("lng", "0");
        userData.put("ip_address", "0.0.0.0");
        userData.put("country_code", GetCountryCode(thecountry));
        userData.put("birthday_year", theage);
        userData.put("app_version", versionuser);
        userData.put("device", modeluserdevice);
        userData.put("carrier", carrierName);
        userData.put("os_version", versionuserdevice);
        userData.put("about", theaboutuser);
        userData.put("logged_in", sortdate);
        userData.put("is_online", "0");
        userData.put("reports", 0);
        userData.put("call_me", true);
        userData.put("istalking", false);
        userData.put("whoshowmyprofile", false);
        userData.put("reports_out", 0);
        userData.put("is_approved", "0");
        userData.put("ads", "0");
        userData.put("whichopertion", "android");
        userData.put("weight", "0");
        userData.put("height", "0");
        userData.put("kids", "0");
        userData.put("morephotos", "0");
        userData.put("else", "0");

        // set() replaces any document that already has this phone id instead of merging fields
        // into it.
        db.collection("users").document(UserIDPhone)
                .set(userData)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully written!");

                        // The logged-in user is saved only after Firestore confirms the write,
                        // then done() shows the final alert.
                        helper.setLoggedInUser(myuser);
                        done();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error writing document", e);
                        // Closes the saving dialog before onSignupFailed re-enables the button and
                        // the error alert appears.
                        if (dialog.isShowing()) { dialog.dismiss(); }
                        onSignupFailed();
                        AlertRefresh("لم يتم التسجيل، تأكد من اتصالك بالإنترنت وحاول مجددا");
                    }
                });

    }

    /**
     * Passing true makes the alert's button open the profile-image screen and finish this
     * activity.
     */
    public void done(){
        AlertRefresh(
                "تم التسجيل، عليك الآن إدخال صورة البروفايل ويمكنك بدء التحدث والتعارف فيديو أو كما تشاء !",
                true);
    }

    /**
     * Dismisses a showing dialog before starting the next screen, so it is not left attached to
     * the activity that is finishing.
     */
    public void openSetUserImage(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        startActivity(new Intent(SignupActivity.this, SetUserImageNew.class));
    }

    /**
     * Non-cancellable alert; with FinishOrNot true its button opens the image screen, then
     * finishes this activity.
     */
    public void AlertRefresh(String message,final Boolean FinishOrNot){
        new android.app.AlertDialog.Builder(SignupActivity.this,R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (FinishOrNot) {
                            openSetUserImage();
                            finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Same alert, but with FinishOrNot true its button only finishes the activity and opens no
     * other screen.
     */
    public void AlertRefreshIntent(String message,final Boolean FinishOrNot){
        new android.app.AlertDialog.Builder(SignupActivity.this,R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (FinishOrNot) {
                            finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Sinch failed to start, so the dialog shown by the signup click is dismissed and the button
     * enabled for another try.
     */
    @Override
    public void onStartFailed(SinchError error) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        _signupButton.setEnabled(true);
    }

    /**
     * Completes the click that started the client: signup() now runs validation and the write.
     */
    @Override
    public void onStarted() {
        signup();
    }

    /**
     * Dismisses the progress dialog when the activity pauses, so it does not outlive the visible
     * screen.
     */
    @Override
    protected void onPause() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Registering here makes this activity receive onStarted and onStartFailed from the service.
     */
    @Override
    protected void onServiceConnected() {
        getSinchServiceInterface().setStartListener(this);
    }

    /**
     * Wrapping the base context lets ViewPump intercept views inflated by this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}

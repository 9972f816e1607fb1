/*
 * Profile screen that shows the signed-in user's name, photo and VIP badge and lets them edit
 * details, toggle fingerprint login or sign out. onCreate binds the views, labels the fingerprint
 * button from the stored flag and starts a Firestore read of users/<stored phone>. On success
 * every field is written into the local Users store and GetUserData then draws the screen from
 * that store. A missing document forces a logout dialog, and a failed read draws whatever is
 * cached. DoExit is the single logout path: it wipes the local store, signs out of FirebaseAuth
 * and opens WelcomeUsers.
 */
package com.dranorex.android.users;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.dranorex.android.R;
import com.dranorex.android.WelcomeUsers;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ProfileArea extends AppCompatActivity {
    private static final String TAG = "UserArea";
    /**
     * Shared by both edit screens; onActivityResult redraws for either of them.
     */
    private static final int REQUEST_EDIT = 0;
    @BindView(R.id.btn_exit)  Button _ExitButton;
    @BindView(R.id.btn_change_user)  Button _btn_change_user;
    @BindView(R.id.btn_gold)  Button _btn_gold;
    @BindView(R.id.btn_editpic)  Button _btn_edit_pic;
    @BindView(R.id.nameuser) TextView _UserInformation;
    @BindView(R.id.imageuser) ImageView _ImageUser;
    @BindView(R.id.img_golden) ImageView _Imagegolden;
    @BindView(R.id.btn_finger) Button _btn_finger;
    /**
     * Created when the activity object is built, before onCreate runs.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    ProgressBar loadpic;
    ProgressDialog progressDialog;
    String upLoadServerUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_user);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("ملفي الشخصي");
        // Binding must follow setContentView so the annotated views exist; every _ field is used
        // only after this line.
        ButterKnife.bind(this);
        Users users = new Users(this);
        Boolean finger = users.GetUserFinger();
        // The label shows the action a tap will offer, and AlertForFinger keeps it in step after a
        // change.
        if(finger){
            _btn_finger.setText("الغاء الدخول للتطبيق بالبصمة");
        }else{
            _btn_finger.setText("تفعيل الدخول للتطبيق بالبصمة");
        }
        // The fetch is asynchronous. Name and photo reach the screen only once the snapshot
        // arrives, or the fetch fails, and GetUserData runs.
        LoadUserDataFireStore();
        _btn_change_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EditUserProfile.class);
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
        _btn_edit_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EditUserPic.class);
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
        _btn_finger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckifFingerAvailable();
            }
        });

        _ExitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AlertForUser("هل انت متأكد انك تود الخروج ؟");
            }
        });
        // Read once from the local store; the Firestore read below never writes the VIP flag, so
        // the badge reflects cached state.
        if(IsUserVIP()){
            _Imagegolden.setVisibility(View.VISIBLE);
        }
    }

    Boolean IsUserVIP(){
        return new Users(this).GetUserVIP();
    }
    /**
     * Draws from the local store rather than from a snapshot, so the same method serves a fresh
     * fetch, a failed fetch and a return from the edit screens.
     */
    private void GetUserData(){
        Users users = new Users(this);
        String UserName = users.GetUserName();
        String photo = users.GetUserPhoto();
        _UserInformation.setText(UserName);
        // loadpic is assigned only here, so LoadImage relies on GetUserData having run first.
        loadpic = findViewById(R.id.progresspic);
        if(photo!=null){
            LoadImage(photo);
        }else{
            LoadImage(null);
        }
    }
    private void LoadUserDataFireStore(){
        Users setdata = new Users(this);
        // The stored phone number is the document id in the users collection.
        final String id = setdata.GetUserTelephone();
        db.collection("users").document(id)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // A missing document is treated as a revoked account and leads, through
                        // UserDeleted, to a forced logout.
                        if (documentSnapshot.exists()) {
                            documentSnapshot.get("country_code").toString();
                            setdata.AddUserName(documentSnapshot.get("nickname").toString());
                            // An empty photo string is stored as null, so LoadImage receives null
                            // and the profile drawable is shown.
                            if (documentSnapshot.get("photo").toString().equals("")){
                                setdata.AddUserPhoto(null);
                            }
                            else{
                                setdata.AddUserPhoto(documentSnapshot.get("photo").toString());
                            }
                            setdata.AddUserCountry(documentSnapshot.get("country_code").toString());
                            setdata.AddUserGender(documentSnapshot.get("gender").toString());
                            setdata.AddUserBirthday(documentSnapshot.get("birthday_year").toString());
                            setdata.AddUserTelephone(documentSnapshot.get("user_id_phone").toString());
                            setdata.AddUserEmail(documentSnapshot.get("email").toString());

                            // Runs only after every field above has been written, so the redraw
                            // reads the new values.
                            GetUserData();
                        } else {
                            UserDeleted("لسبب ما عضويتك غير متاحة، لربما قمت بمخالفة قوانين التطبيق، عليك التسجيل او الدخول مجددا !");
                        }
                    }
                    public void onFailed (DocumentSnapshot documentSnapshot){
                        UserDeleted("لسبب ما عضويتك غير متاحة، لربما قمت بمخالفة قوانين التطبيق، عليك التسجيل او الدخول مجددا !");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The read failed: the cached details are shown and the user is told.
                        GetUserData();
                        Toast.makeText(ProfileArea.this, "تعذر تحديث بياناتك، تأكد من اتصالك بالإنترنت", Toast.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * The dialog can't be cancelled, so its single button, which calls DoExit, is the only way
     * past it.
     */
    public void UserDeleted(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyleOffers);
        builder.setTitle("عضويتك بالتطبيق !");
        builder.setIcon(R.drawable.ic_gold);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton("شكرا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DoExit();
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so the screen redraws from the store even when an edit
        // is cancelled.
        if (requestCode == REQUEST_EDIT) {
            GetUserData();
        }

    }
    public void LoadImage(String url){
        loadpic.setVisibility(View.VISIBLE);
        //place holder picture if not uploaded or not allowed
        RequestOptions options = new RequestOptions();
        // The same drawable covers the loading state and any failed or null url, so a user without
        // a photo sees it too.
        options.placeholder(R.drawable.profile);
        options.error(R.drawable.profile);

        // Glide starts the request and fills _ImageUser asynchronously; the call returns before
        // the image arrives.
        Glide.with(this)
                .setDefaultRequestOptions(options)
                .load(url)
                .into(_ImageUser);
        loadpic.setVisibility(View.GONE);
    }
    /**
     * Checks run in order (API level and service present, then hardware, then enrolled fingers),
     * and the toggle dialog appears only when all three pass.
     */
    public void CheckifFingerAvailable(){
        Users setdata = new Users(this);
        FingerprintManager fingerprintManager = (FingerprintManager)
                getSystemService(Context.FINGERPRINT_SERVICE);

        //// Start by checking whether the device supports //
        // fingerprint Android 6.0 (M) and higher//
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintManager != null)
        {
            if (!fingerprintManager.isHardwareDetected()) {
                Alert("جهازك لا يدعم البصمة",false);
            } else {
                // Check whether the user has enrolled any fingerprints.
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    Alert("عليك في البداية ادخال بصمتك في اعدادات جهازك حتى يتم تمكينها في التطبيق",false);
                } else {

                    // Only the question text depends on the current flag; the dialog still offers
                    // both enable and disable.
                    if (setdata.GetUserFinger()) {
                        AlertForFinger("هل تود الغاء الدخول الى التطبيق بالبصمة التي اخترتها في جهازك؟");

                    }else{
                        AlertForFinger("هل تود تفعيل الدخول الى التطبيق بالبصمة التي اخترتها في جهازك؟");
                    }
                }

            }
        }else{
            Alert("نظام جهازك غير متوافق مع البصمة، العملية غير متاحة",false);
        }
    }


    /**
     * The dialog can't be dismissed without a button, so one of the two handlers always runs,
     * storing the flag and setting the matching label.
     */
    public void AlertForFinger(String msg){
        final Users setdata = new Users(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyleOffers);
        builder.setCancelable(false);
        builder.setTitle("الدخول بالبصمة");
        builder.setMessage(msg);
        builder.setIcon(R.drawable.ic_action_fingerprint);
        builder.setPositiveButton("تفعيل البصمة", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setdata.AddUserFinger(true);
                _btn_finger.setText("الغاء الدخول للتطبيق بالبصمة");

            }
        });
        builder.setNegativeButton("الغاء البصمة", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setdata.AddUserFinger(false);
                _btn_finger.setText("تفعيل الدخول للتطبيق بالبصمة");

            }
        });
        builder.show();
    }
    /**
     * Logout confirmation; "no" just closes the dialog and changes nothing.
     */
    public void AlertForUser(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(R.string.app_name);
        builder.setMessage(msg);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DoExit();
            }
        });
        builder.setNegativeButton("لا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Order: local store cleared, Firebase session ended, each stored field reset, then the
     * welcome screen opened.
     */
    public void DoExit(){
        Users setdata = new Users(this);
        setdata.cleardata();

        FirebaseAuth.getInstance().signOut();

        // Each profile field is written back to null or false one by one after cleardata.
        setdata.AddUserAbout(null);
        setdata.AddUserBirthday(null);
        setdata.AddUserCountry(null);
        setdata.AddUserEmail(null);
        setdata.AddUserReport(false);
        setdata.AddUserFirebase(null);
        setdata.AddUserGender(null);
        setdata.AddUserTelephone(null);
        setdata.AddUserName(null);
        setdata.AddUserOnesignal(null);
        setdata.AddUserPhoto(null);
        setdata.AddUserVIP(false);

        Intent intent = new Intent(ProfileArea.this, WelcomeUsers.class);
        startActivity(intent);
        // Finishing removes the profile screen from the back stack, so back from WelcomeUsers
        // can't return to it.
        finish();
    }
    /**
     * Every caller here passes false, so the OK button only closes the dialog.
     */
    public void Alert(String msg,final Boolean FinishOrNot) {
        new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyleOffers)
                .setTitle("الدخول بالبصمة")
                .setMessage(msg)
                .setIcon(R.drawable.ic_action_fingerprint)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        if(FinishOrNot)
                            finish();
                    }
                }).show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate just closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before any layout inflation, is what lets ViewPump's interceptors apply
        // to this screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}

/*
 * Admin screen for editing another user's Firestore profile and sending that user moderation
 * messages. onCreate reads the target profile from Intent extras, fetches the user's current
 * message count, and starts an admin check on the signed-in user that closes the screen if the
 * check fails. Saving validates the form, updates the users document, and then queues a warning
 * message. Every message path runs CheckBeforeSendMessages, then SendMessage, then
 * AddCountMessages, and these share data_me_messages, message_num and user_count_messages across
 * async callbacks. The options menu blocks the user or sends a custom message, and tapping the
 * photo offers deletion with a reason.
 */
package com.dranorex.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.onesignal.OneSignal;
import com.dranorex.android.users.Users;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import es.dmoral.toasty.Toasty;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class Control_User extends AppCompatActivity {

    private static final String TAG = "EditUser";

    /**
     * Dismissed in onDestroy if it is showing.
     */
    ProgressDialog progressDialog;
    /**
     * Progress dialog shown by UpdateUserName while the profile write runs. Both write callbacks
     * dismiss it.
     */
    ProgressDialog dialog = null;
    String versionuser=null;

    /**
     * A single Firestore handle for all reads and writes. The target user's documents in both
     * "users" and "messages" are keyed by UserID_phone.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * ButterKnife fills these views in onCreate, and they stay null until then. The age, country
     * and gender views are MaterialBetterSpinner widgets held as TextView, so getText returns the
     * chosen label.
     */
    @BindView(R.id.input_newname) EditText _newnameText;
    @BindView(R.id.input_aboutu) TextView _newuserabout;
    @BindView(R.id.spnr_age) TextView _newspnrage;
    @BindView(R.id.spnr_country) TextView _newspnrcountry;
    @BindView(R.id.spnr_gender) TextView _newspnrgender;
    @BindView(R.id.btn_newName) Button _updateNameButton;
    @BindView(R.id.imageuser) ImageView _ImageUser;
    @BindView(R.id.textNameUser) TextView _UserInformation;
    @BindView(R.id.img_golden) ImageView img_golden;
    @BindView(R.id.input_special_message) TextView _special_message;

    /**
     * Target user's profile as passed in extras. user_country_code is replaced by a display name
     * in onCreate, and user_gender by a label in SetUserData.
     */
    String UserID_phone,user_pic,user_name,user_birthday,user_about,user_country_code,user_gender,user_onesignal,user_firebase,user_vip,user_carrier;
    /**
     * Form values captured at save time. thegender is rewritten to "m" or "f" before it is
     * written.
     */
    String thename,theage,thecountry,thegender,theaboutuser;

    Users getuserinformation;

    /**
     * Holds the contents of messages/<UserID_phone> after CheckBeforeSendMessages reads it.
     * SendMessage adds one key and writes the whole map back.
     */
    Map<String, Object> data_me_messages = new HashMap<>();
    /**
     * Key for the next message. If the stored document has 2 entries, the loop ends with
     * num_of_message 3 and the key becomes "message3". It stays "message1" when no document
     * exists.
     */
    String message_num = "message1";
    int num_of_message=1;
    /**
     * Local copy of the users document's "messages" count. AddCountMessages raises it and writes
     * it back, and it stays 0 until the fetch in onCreate succeeds.
     */
    int user_count_messages=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control_change_username);
        // Must run before any bound view is touched, including the calls in SetUserData below.
        ButterKnife.bind(this);

        versionuser = new GetInformation(Control_User.this).GetVersionUser();
        getuserinformation = new Users(Control_User.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // إضافة زر الرجوع لشريط التطبيق
        setTitle("إدارة عضو");

        // Asynchronous. Setup continues, and the screen is finished later from the callback if the
        // signed-in user is not an admin.
        CheckIfTheUserIsAdmin();

        final Intent intent = getIntent();
        // Document id for every read and write on this screen, so the extra must be present.
        UserID_phone=intent.getStringExtra("getuserid_phone");
        db.collection("users").document(UserID_phone).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // The field's string form is parsed as an int, so a stored 5 gives 5. The
                        // field must exist and hold a whole number.
                        if (documentSnapshot.exists())
                            user_count_messages = Integer.parseInt(documentSnapshot.get("messages").toString());
                    }
                });
        user_onesignal=intent.getStringExtra("getonesignaluser");
        user_pic=intent.getStringExtra("getphotouser");
        user_name=intent.getStringExtra("getnameuser");
        user_birthday=intent.getStringExtra("getuseriage");
        user_about=intent.getStringExtra("getuserabout");
        user_country_code=intent.getStringExtra("getuseracountry");
        user_gender=intent.getStringExtra("getusergender");
        user_vip=intent.getStringExtra("getuservip");
        user_carrier=intent.getStringExtra("getusercarrier");

        // Turns the stored code into the display name the country spinner uses. An unknown or
        // missing code gives CountryUser's fallback label.
        user_country_code = CountryUser(user_country_code);

        //ArrayAdapters for spinner
        String[] ages = getResources().getStringArray(R.array.ages);
        // The country spinner uses the same name array that GetCountryCode searches, so a picked
        // name always maps back to a code.
        String[] countries_name_chat = getResources().getStringArray(R.array.countries_name_chat);
        String[] sexes = getResources().getStringArray(R.array.sex);

        ArrayAdapter<String> dataAdapterAge = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ages);
        MaterialBetterSpinner spinnerage = findViewById(R.id.spnr_age);
        spinnerage.setAdapter(dataAdapterAge);

        ArrayAdapter<String> dataAdaptercountry = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, countries_name_chat);
        MaterialBetterSpinner spinnercountry = findViewById(R.id.spnr_country);
        spinnercountry.setAdapter(dataAdaptercountry);

        ArrayAdapter<String> dataAdaptergender = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, sexes);
        MaterialBetterSpinner spinnergender = findViewById(R.id.spnr_gender);
        spinnergender.setAdapter(dataAdaptergender);

        // Runs after the extras are read and the adapters are set, so it can fill the spinner
        // fields with matching labels.
        SetUserData();

        _updateNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateUserName();
            }
        });

    }

    /**
     * Uses two parallel resource arrays, where index i of the code list matches index i of the
     * name list. The first matching code returns its name. No match, including a null code
     * (equals(null) is false), returns a fixed fallback label.
     */
    private String CountryUser(String user_country_code){

        String[] countries_list_two_chat = getResources().getStringArray(R.array.countries_list_two_chat);
        String[] countries_name_chat = getResources().getStringArray(R.array.countries_name_chat);

        for (int i = 0; i < countries_list_two_chat.length ; i++) {
            if (countries_list_two_chat[i].equals(user_country_code)) {
                return countries_name_chat[i];
            }
        }

        return "غير معروف";
    }

    /**
     * Reverse lookup from a display name to its code over the same parallel arrays. The loop is
     * bounded by the code array, so the name array must be at least as long. A name that is not
     * found returns "DFF".
     */
    private String GetCountryCode(String user_country_code){

        String[] countries_list_two_chat = getResources().getStringArray(R.array.countries_list_two_chat);
        String[] countries_name_chat = getResources().getStringArray(R.array.countries_name_chat);

        for (int i = 0; i < countries_list_two_chat.length ; i++) {
            if (countries_name_chat[i].equals(user_country_code)) {
                return countries_list_two_chat[i];
            }
        }

        return "DFF";

    }

    /**
     * Copies the form into fields, then validates, which rereads the same views. The button is
     * disabled before the dialog and the write, so a second tap cannot start another update. It is
     * re-enabled only on validation failure or write failure.
     */
    public void UpdateUserName() {
        Log.d(TAG, "Signup");

        thename = _newnameText.getText().toString();
        theage = _newspnrage.getText().toString();
        thecountry = _newspnrcountry.getText().toString();
        thegender = _newspnrgender.getText().toString();
        theaboutuser = _newuserabout.getText().toString();

        // validate marks each invalid view with its own error before returning.
        if (!validate()) {
            onSignupFailed();
            return;
        }

        _updateNameButton.setEnabled(false);

        dialog = ProgressDialog.show(this, "","جاري الان تحديث البيانات ...", true);

        EditProfileAccount();
    }

    /**
     * Writes the edited profile. On success it closes the dialog, queues a warning message, and
     * shows an alert that finishes the screen.
     */
    private void EditProfileAccount() {

            // Only the exact label that SetUserData shows for "m" maps back to "m". Any other
            // text, including the other label, is stored as "f".
            if (thegender.equals("ذكر")){
                thegender="m";
            }
            else{
                thegender="f";
            }

            // update changes only these five fields and fails if the document does not exist. The
            // country is stored as a code, not as the shown name.
            db.collection("users").document(UserID_phone)
                    .update("nickname", thename, "country_code", GetCountryCode(thecountry), "birthday_year", theage, "gender", thegender, "about", theaboutuser)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d(TAG, "DocumentSnapshot successfully updated!");
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Starts the asynchronous read-then-write message path. The alert
                            // below is shown at the same time, without waiting for it.
                            CheckBeforeSendMessages("تم تحديث بياناتك لأنها تشمل اعلانات أو نصوص خارجة على شروط الاستخدام، تكرار ذلك سيؤدي الى حجب حسابك في التطبيق !!");
                            AlertRefresh("تم التحديث وارسال رسالة للعضو !",true);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w(TAG, "Error updating document", e);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Re-enabled only here. On success the alert's OK button finishes the
                            // activity instead.
                            _updateNameButton.setEnabled(true);
                            AlertRefresh("لم يتم تحديث البيانات ، ربما لديك مشكلة بالارتباط بالشبكة !",false);
                        }
                    });



    }

    /**
     * Not cancelable, so the alert can only be closed with OK, which always finishes the activity.
     */
    public void AlertRefresh(String TheMessage) {

        new AlertDialog.Builder(Control_User.this)
                .setTitle(R.string.app_name)
                .setMessage(TheMessage)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Lets the admin retry after a validation failure.
     */
    public void onSignupFailed() {

        _updateNameButton.setEnabled(true);
    }

    /**
     * Checks all four inputs rather than stopping at the first bad one, so every invalid field
     * shows its error at once. The about text is not checked. For example, the name "ab" fails
     * because it has fewer than 3 characters.
     */
    public boolean validate() {
        boolean valid = true;

        String thename1 = _newnameText.getText().toString();
        String theage1 = _newspnrage.getText().toString();
        String thecountry1 = _newspnrcountry.getText().toString();
        String thegender1 = _newspnrgender.getText().toString();

        if (thename1.isEmpty() || thename1.length() < 3) {
            _newnameText.setError("اكتب على الاقل 3 احرف");
            valid = false;
        } else {
            _newnameText.setError(null);
        }

        if (theage1.isEmpty() ){
            _newspnrage.setError("قم بالاختيار");
            valid = false;
        }
        else{
            _newspnrage.setError(null);
        }
        if (thecountry1.isEmpty() ){
            _newspnrcountry.setError("قم بالاختيار");
            valid = false;
        }
        else{

            _newspnrcountry.setError(null);
        }
        if (thegender1.isEmpty() ){
            _newspnrgender.setError("قم بالاختيار");
            valid = false;
        }
        else{
            _newspnrgender.setError(null);
        }

        return valid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items from menu_admin are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_admin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){

            case R.id.user_block:
                // Blocking goes through a confirmation dialog first.
                AskBeforeBlockAndDeletePicUser();
                return true;

            case R.id.user_message:
                // Sends only non-empty text. It uses the same numbered-key path, so it is appended
                // after the existing messages.
                if (!_special_message.getText().toString().equals("")){
                    CheckBeforeSendMessages(_special_message.getText().toString());
                }
                else{
                    Toasty.info(Control_User.this,"ضع نص لارساله للعضو",Toast.LENGTH_SHORT,true).show();
                }
                return true;

            case android.R.id.home: // يتم التحقق من ان المستخدم قد ضغط علي زر الرجوع
                finish(); // إنهاء النشاط الحالي
                return true; // إرجاع رسالة عودة للتنفيذ
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only the positive button reaches BlockUser. The negative button just closes the dialog.
     */
    public void AskBeforeBlockAndDeletePicUser(){

        new AlertDialog.Builder(Control_User.this,R.style.AppCompatAlertDialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("حجب العضو")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود حجب هذا العضو ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        BlockUser();
                    }})
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Sets reports to 50 and clears photo in one update, so both fields change together or neither
     * does. On success the screen closes, and on failure it stays open with a toast.
     */
    private void BlockUser() {

        db.collection("users").document(UserID_phone)
                .update("reports", 50, "photo", "")
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                        Toasty.info(Control_User.this,"تم حجب وحذف صورة العضو ...",Toast.LENGTH_SHORT,true).show();
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                        Toasty.info(Control_User.this,"لم يتم حجب العضو ، مشكلة بالشيكة",Toast.LENGTH_SHORT,true).show();
                    }
                });

    }

    /**
     * Builds a OneSignal push payload addressed to the player id in user_onesignal. The data block
     * carries a fixed type, a fixed sender id and the target's document id. postNotification is
     * given no callback, and the toast follows once the call returns.
     */
    public void SendSpecialMessage(String my_message) {

        try {
            JSONObject notification = new JSONObject();
            notification.put("contents", new JSONObject().put("en", my_message));
            notification.put("content-available", new JSONArray().put("1"));
            notification.put("data", new JSONObject().put("type", "8")
                    .put("senderUserId", "55f975a34c80e").put("yourID", UserID_phone));
            notification.put("include_player_ids", new JSONArray().put(user_onesignal));
            OneSignal.postNotification(notification, null);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Toasty.info(Control_User.this,"تم ارسال الرسالة بنجاح",Toast.LENGTH_SHORT,true).show();

    }

    /**
     * Reads the messages document first because SendMessage overwrites the whole document with
     * data_me_messages. If the read fails, nothing is written and only a toast is shown.
     */
    public void CheckBeforeSendMessages(final String mymessage){

        DocumentReference message_reference = db.collection("messages").document(UserID_phone);

        message_reference.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                        data_me_messages=document.getData();
                        // Exits with num_of_message equal to the map size plus one. The next line
                        // builds the final key from it, which relies on the existing keys running
                        // message1 to messageN.
                        for (num_of_message=1;num_of_message<=data_me_messages.size();num_of_message++){
                            message_num="message"+num_of_message;
                        }
                        message_num="message"+num_of_message;
                        Log.d(TAG, "No such document");
                        SendMessage(mymessage);
                    } else {
                        Log.d(TAG, "No such document");
                        SendMessage(mymessage);
                    }
                } else {
                    Log.d(TAG, "get failed with ", task.getException());
                    Toasty.info(Control_User.this,getString(R.string.admin_message_not_sent),Toast.LENGTH_SHORT,true).show();
                }
            }
        });
    }

    /**
     * set replaces the whole document, so the map must already hold the stored messages, as
     * CheckBeforeSendMessages arranges. Only a successful write raises the message count.
     */
    public void SendMessage(final String mymessage){

        data_me_messages.put(message_num, mymessage);

        db.collection("messages").document(UserID_phone)
                .set(data_me_messages)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toasty.info(Control_User.this,"تم إرسال رسالة للعضو بنجاح !",Toast.LENGTH_SHORT,true).show();
                        AddCountMessages();
                        Log.d(TAG, "DocumentSnapshot successfully written!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error writing document", e);
                    }
                });

    }

    /**
     * Converts "m" to the first gender label and anything else to the other label, then fills the
     * form. The gender extra must be present for equals to be called.
     */
    private void SetUserData(){

        if (user_gender.equals("m")){
            user_gender="ذكر";
        }
        else{
            user_gender="انثى";
        }

        _UserInformation.setText(user_name+" مرحبا بك");
        _newnameText.setText(user_name);
        _newuserabout.setText(user_about);
        _newspnrage.setText(user_birthday);
        _newspnrcountry.setText(user_country_code);
        _newspnrgender.setText(user_gender);

        // With or without a photo, tapping the image opens the deletion reasons. LoadImage
        // attaches the same listener after starting the load.
        if (user_pic!=null && !user_pic.equals("")) {

            LoadImage(user_pic);

        } else {

            _ImageUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AskBeforeDeletePicUser();
                }
            });

        }

    }

    /**
     * Each list item maps to a reason number from 1 to 4 by comparing labels against the same
     * array. The last item only closes the dialog.
     */
    public void AskBeforeDeletePicUser() {

        final CharSequence[] items = {"صورة غير اخلاقية", "اعلان او سناب","صورة أطفال","غير ملائمة","لا تحذف"};

        AlertDialog.Builder builder = new AlertDialog.Builder(Control_User.this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("سبب حذف الصورة للعضو ؟");
        builder.setIcon(R.mipmap.ic_launcher);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (items[which].equals("صورة غير اخلاقية")) {
                    GoDeletePicUser(1);
                } else if (items[which].equals("اعلان او سناب")) {
                    GoDeletePicUser(2);
                } else if (items[which].equals("صورة أطفال")) {
                    GoDeletePicUser(3);
                } else if (items[which].equals("غير ملائمة")) {
                    GoDeletePicUser(4);
                } else if (items[which].equals("لا تحذف")) {
                    dialog.dismiss();
                }

            }
        });

        builder.show();

    }

    public void LoadImage(String user_pic){

        //Load Pic
        RequestOptions options = new RequestOptions();
        // The same drawable is used while loading and when loading fails.
        options.placeholder(R.drawable.profile);
        options.error(R.drawable.profile);

        // Using Glide to handle image loading.
        Glide.with(this)
                .setDefaultRequestOptions(options)
                .load(user_pic)
                .into(_ImageUser);

        _ImageUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AskBeforeDeletePicUser();
            }
        });

    }

    /**
     * Clears only the photo field. On success it picks the message text for the reason, and any
     * number outside 1 to 4 keeps the default text. That text then goes through the
     * numbered-message path.
     */
    private void GoDeletePicUser(final int reasondelete) {

        db.collection("users").document(UserID_phone)
                .update("photo", "")
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");

                        String messagedeleted = "تم حذف صورتك في تطبيق دردشاتي";

                        if (reasondelete==1){
                            messagedeleted="تم حذف صورتك في تطبيق شوفوني لانها غير اخلاقية وغير مناسبة - تكرارها سيؤدي لحجبك نهائيا";
                        }
                        else if (reasondelete==2){
                            messagedeleted="تم حذف صورتك في تطبيق شوفوني لانها تشمل اعلان او حساب شبكات اجتماعية";
                        }
                        else if (reasondelete==3){
                            messagedeleted="تم حذف صورتك في تطبيق شوفوني لانها تشمل صور أطفال";
                        }
                        else if (reasondelete==4){
                            messagedeleted="تم حذف صورتك في تطبيق شوفوني لانها غير ملائمة لشروط الإستخدام - ضع صورة مناسبة ولائقة";
                        }

                        CheckBeforeSendMessages(messagedeleted);

                        Toasty.info(Control_User.this,"تم حذف صورة العضو ...",Toast.LENGTH_SHORT,true).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                        Toasty.info(Control_User.this,"لم يت حذف صورة العضو ، مشكلة بالشيكة",Toast.LENGTH_SHORT,true).show();
                    }
                });

    }

    /**
     * Finishes the activity on OK only when FinishOrNot is true. The flag is unboxed, so it must
     * not be null.
     */
    public void AlertRefresh(String TheMessage, final Boolean FinishOrNot) {

        new AlertDialog.Builder(Control_User.this,R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.app_name)
                .setMessage(TheMessage)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (FinishOrNot) {
                            finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Writes an absolute value, not an atomic increment, so the result depends on the count read
     * in onCreate. A fetched 4 is written as 5.
     */
    public void AddCountMessages() {

        user_count_messages=user_count_messages+1;

        db.collection("users").document(UserID_phone)
                .update("messages", user_count_messages)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        Log.d(TAG, "DocumentSnapshot successfully updated!");

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                    }
                });

    }

    /**
     * Loads the signed-in user's document by the phone number from Users. The screen closes only
     * when is_admin's string form is exactly "false". A missing document leaves the screen open,
     * and the field must exist whenever the document does.
     */
    public void CheckIfTheUserIsAdmin(){

        Users users = new Users(Control_User.this);

        db.collection("users")
                .document(users.GetUserTelephone())
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        if (documentSnapshot.exists()) {

                            if (documentSnapshot.get("is_admin").toString().equals("false")){
                                finish();
                            }


                        }

                    }

                    public void onFailed(DocumentSnapshot documentSnapshot){

                    }

                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog so it does not outlive the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump's configured interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}

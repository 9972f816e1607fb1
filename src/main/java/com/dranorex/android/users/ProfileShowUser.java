/*
 * Shows another member's profile from intent extras, shows the viewer's coin balance read from
 * Firestore, records the visit, and starts Sinch voice or video calls to that member. A call
 * button first checks the locally stored coin count, then disables both call buttons and reads the
 * member's Firestore document to see if they are busy. If they are free, placeCall makes sure the
 * Sinch client runs under the viewer's phone id, either directly or through the onStarted
 * callback, and then opens CallScreenActivity for a result. When that screen returns,
 * onActivityResult takes the spent coins off the shown balance, clears the viewer's busy flag and
 * turns the buttons back on. State is shared through the static get_user_* fields, User_coins and
 * callIsVideo.
 */
package com.dranorex.android.users;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.dranorex.android.GetInformation;
import com.dranorex.android.PaymentArea;
import com.dranorex.android.R;
import com.dranorex.android.SendRequest;
import com.dranorex.android.utils.Helper;
import com.dranorex.android.video.BaseActivity;
import com.dranorex.android.video.CallScreenActivity;
import com.dranorex.android.video.SinchService;
import com.sinch.android.rtc.SinchError;
import com.sinch.android.rtc.calling.Call;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements StartFailedListener so that SinchService reports the result of startClient back here
 * through onStarted or onStartFailed; the listener is registered in onServiceConnected.
 */
public class ProfileShowUser extends BaseActivity implements SinchService.StartFailedListener  {

    /**
     * Key for the Parcelable User extra, read both in onCreate and from returned result intents in
     * onActivityResult.
     */
    private static String EXTRA_DATA_USER = "extradatauser";
    /**
     * Request code for the call screen; when a result arrives with it, onActivityResult deducts
     * the call's coins and clears the busy flag.
     */
    static final int PICK_CONTACT_REQUEST = 999;
    /**
     * Request code used for both the payment screen and the send-request screen; when either
     * returns, the coin balance is reloaded from Firestore.
     */
    static final int PICK_PAYMENT_REQUEST = 656;
    /**
     * These fields are static, so all instances of this activity share them and the latest
     * onCreate overwrites them; get_user_id_phone is used as the Firestore document id and the
     * Sinch call target.
     */
    static String get_user_id_phone = null;
    static String get_user_onesignal = null;
    static String get_user_photo = null;
    static String get_user_name = null;
    static String get_user_age = null;
    static String get_user_about = null;
    static String get_user_country = null;
    static String get_user_gender = null;
    ImageView _ImageUser;
    ImageView _ImageGolden;
    String versionuser = null;
    /**
     * Chooses between callUserVideo and callUser in openPlaceCallActivity. It is set by the
     * clicked button before the async availability check, because the call itself is placed later
     * from a callback.
     */
    private boolean callIsVideo = true;
    /**
     * Coin count as a decimal string taken from the Firestore "coins" field; it stays null until
     * the first GetUserCoins success and is parsed again in onActivityResult.
     */
    String User_coins=null;


    TextView user_name;
    TextView user_language;
    TextView user_about;
    TextView user_realionship;
    TextView user_age;
    TextView user_country;
    TextView user_height;
    TextView user_weight;
    TextView user_body;
    TextView user_smooking;
    TextView user_kids;
    TextView user_agelooking;
    TextView user_lookingfor;
    TextView user_tech;
    TextView user_revenue;


    /**
     * Map written as the whole "whoshowmyprofile" document of the viewed member. It is replaced by
     * the existing document's data first, so the set() call keeps earlier entries next to the
     * viewer's own.
     */
    Map<String, Object> data_me_visited = new HashMap<>();

    @BindView(R.id.toolbarImage)            ImageView _imgspec;
    @BindView(R.id.progresspic)             ProgressBar _progresspic;
    @BindView(R.id.btnvoice)                Button      _btnvoice;
    @BindView(R.id.btnvideo)                Button      _btnvideo;
    @BindView(R.id.btnpaymanet)             Button      _btnpaymanet;
    @BindView(R.id.btnsendreauest)          Button      _btnsendrequest;
    @BindView(R.id.txt_num_coins)           TextView    _txtcoinsnumber;
    @BindView(R.id.txt_notes)               TextView    _txtnotes;
    @BindView(R.id.txtmorecomments)         TextView      _txtmorecomments;

    /**
     * Gives access to the viewer's locally kept telephone, name, photo and coin values; it is
     * created in onCreate before any Firestore call that needs the telephone.
     */
    Users getuserinformation;
    User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_profile_user);
        // Binding has to follow setContentView so the @BindView fields resolve; the click
        // listeners below depend on them.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));


        GetInformation info = new GetInformation(this);
        versionuser = info.GetVersionUser();
        getuserinformation = new Users(this);

        Intent i = getIntent();


        // The extras must be read before the Firestore calls that follow, because
        // RegisterMeVisitedThisUser uses get_user_id_phone as its document id. The keys must match
        // the ones used by the launching screen.
        get_user_id_phone   = i.getStringExtra("getuserid_phone");
        get_user_onesignal  = i.getStringExtra("getonesignaluser");
        get_user_photo      = i.getStringExtra("getphotouser");
        get_user_name       = i.getStringExtra("getnameuser");
        get_user_age        = i.getStringExtra("getuseriage");
        get_user_about      = i.getStringExtra("getuserabout");
        get_user_country    = i.getStringExtra("getuseracountry");
        get_user_gender     = i.getStringExtra("getusergender");

        setTitle("ملف العضو " + get_user_name);


        // GET USER COINS
        GetUserCoins();

        // SUBMIT ME TO VISIT LIST
        RegisterMeVisitedThisUser();


        _ImageUser              = findViewById(R.id.imageuser);
        _ImageGolden            = findViewById(R.id.img_golden);
        user_name               = findViewById(R.id.txtusername);





        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The font file name comes from a string resource and is loaded from assets; it is applied
        // to both the collapsed and the expanded toolbar title.
        Typeface typefaceUser = Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getString(R.string.font_name));
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(get_user_name);
        collapsingToolbarLayout.setCollapsedTitleTypeface(typefaceUser);
        collapsingToolbarLayout.setExpandedTitleTypeface(typefaceUser);

        // Name and about text are HTML-escaped because the combined string goes through
        // Html.fromHtml; String.valueOf turns a missing name into the literal text null rather
        // than throwing.
        String name     = "أسم العضو: "     + TextUtils.htmlEncode(String.valueOf(get_user_name));
        String country  = "الدولة: "        + CountryUser(get_user_country);
        // CalcAge returns an empty string for the year "0000", so the line then shows only its
        // label and unit.
        String age      = "العمر: "         + CalcAge(get_user_age) + " عام";
        String about    = "بعض المعلومات: " + ((get_user_about == null || get_user_about.equals(""))  ? "غير متاح حاليا" : TextUtils.htmlEncode(get_user_about));


        // API 24 and later need the overload that takes flags; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            _txtnotes.setText(Html.fromHtml(name + "<br>" + country + "<br>" + age + "<br>" + about , Html.FROM_HTML_MODE_COMPACT));
        } else {
            _txtnotes.setText(Html.fromHtml(name + "<br>" + country + "<br>" + age + "<br>" + about  ));
        }


        // The header image is loaded only for a non-empty URL; otherwise it keeps whatever the
        // layout sets.
        if(get_user_photo != null && !get_user_photo.equals("")){
            LoadImage(get_user_photo);
        }


        user = getIntent().getParcelableExtra(EXTRA_DATA_USER);

        // Stores the viewed member's id in a shared static so that other code can tell which
        // member is open.
        Helper.CURRENT_CHAT_ID = get_user_id_phone;

        _btnvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks the coin count cached in Users, which GetUserCoins fills through
                // AddUserCoins. With fewer than 1 coin, the purchase dialog opens instead of a
                // call.
                if(getuserinformation.GetUserCoins() < 1){
                    GoToBuyCoins();
                    return;
                }
                callIsVideo = true;
                // Both buttons are disabled while the asynchronous check and the call setup run,
                // so a second tap cannot start a parallel call. The failure paths, the busy
                // dialog's OK button and onActivityResult turn them back on.
                _btnvideo.setEnabled(false);
                _btnvoice.setEnabled(false);


                CheckifUserAvailabe();
            }
        });


        _btnpaymanet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileShowUser.this, PaymentArea.class);

                startActivityForResult(intent,PICK_PAYMENT_REQUEST);
            }
        });


        _btnsendrequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ProfileShowUser.this, SendRequest.class);
                intent.putExtra("getuserid_phone", get_user_id_phone);
                intent.putExtra("getuserid_onesignal", get_user_onesignal);

                // Uses the payment request code, so returning from SendRequest also triggers a
                // coin reload in onActivityResult.
                startActivityForResult(intent,PICK_PAYMENT_REQUEST);
            }
        });



        _btnvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //ON VOICE CALL

                if(getuserinformation.GetUserCoins() < 1){
                    GoToBuyCoins();
                    return;
                }

                _btnvideo.setEnabled(false);
                _btnvoice.setEnabled(false);

                callIsVideo = false;
                CheckifUserAvailabe();
            }
        });

    }




    /**
     * Reads the viewed member's "users" document and compares its "istalking" value through
     * toString, so a boolean true and a string "true" both count as busy. A busy member gets a
     * dialog; otherwise placeCall runs. A missing document re-enables the buttons with a toast,
     * and a read failure re-enables them silently.
     */
    public void CheckifUserAvailabe(){


        FirebaseFirestore.getInstance().collection("users")
                .document(get_user_id_phone)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot document) {
                        if (document.exists()) {
                            if(document.get("istalking").toString().equals("true")) {
                                MessageIfUserDoesntAvailable();
                            }else{
                                placeCall();
                            }
                        } else {
                            _btnvideo.setEnabled(true);
                            _btnvoice.setEnabled(true);
                            Toast.makeText(ProfileShowUser.this, "هذا العضو غير متاح حاليا", Toast.LENGTH_LONG).show();
                        }
                    }
                } )
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        _btnvideo.setEnabled(true);
                        _btnvoice.setEnabled(true);
                    }


                });

    }


    private void placeCall() {

        // The Sinch client must be registered under the viewer's own phone. If the service runs
        // under another user name it is stopped, and when the client is not started it is started,
        // with the call continuing from onStarted; otherwise the call opens at once.
        String myPhone = getuserinformation.GetUserTelephone();

        if (!myPhone.equals(getSinchServiceInterface().getUserName())) {
            getSinchServiceInterface().stopClient();
        }

        if (!getSinchServiceInterface().isStarted()) {
            getSinchServiceInterface().startClient(myPhone);
        } else {
            openPlaceCallActivity();
        }
    }

    private void openPlaceCallActivity() {

        // A null call means the service could not create one; the user then sees a toast and the
        // buttons come back so they can retry.
        Call call = null;

        if(callIsVideo)
        call = getSinchServiceInterface().callUserVideo(get_user_id_phone);
        else
        call = getSinchServiceInterface().callUser(get_user_id_phone);


        if (call == null) {
            // Service failed for some reason, show a Toast and abort
            _btnvideo.setEnabled(true);
            _btnvoice.setEnabled(true);
            Toast.makeText(this, "مشكلة بالخدمة ، حاول مجددا ...", Toast.LENGTH_LONG).show();

            return;
        }

        String callId = call.getCallId();




        // Marks the viewer as busy before the call screen opens so that other members'
        // availability checks refuse calls; onActivityResult sets it back to false.
        MakeMeAvailableOrNot(true);

        // Passes the member's photo, the Sinch call id and the direction marker "OUT" to the call
        // screen.
        Intent callScreen = CallScreenActivity.newIntent(this, get_user_photo,callId,"OUT");

        startActivityForResult(callScreen,PICK_CONTACT_REQUEST);


    }

    /**
     * Writes the "istalking" field of the viewer's own "users" document; true means busy. Success
     * and failure are both ignored.
     */
    public void MakeMeAvailableOrNot(Boolean unavailable){
        String user_id = getuserinformation.GetUserTelephone();
            FirebaseFirestore.getInstance().collection("users").document(user_id).update("istalking", unavailable).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
                public void onSuccess(Void aVoid) {

            }
            }).addOnFailureListener(new OnFailureListener() {
            @Override
                public void onFailure(@NonNull Exception e) {
            }
        });
    }
    @Override
    public void onStartFailed(SinchError error) {
        // Runs when the Sinch client cannot start; the buttons are turned back on so the user can
        // retry.
        _btnvideo.setEnabled(true);
        _btnvoice.setEnabled(true);
        Toast.makeText(this, "مشكلة بالخدمة ، حاول مجددا ...", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStarted() {
        // Continues the call that placeCall deferred while the client was starting.
        openPlaceCallActivity();
    }

    @Override
    protected void onServiceConnected() {
        // Registers for start callbacks as soon as the service binds. The call buttons are enabled
        // at this point too.
        getSinchServiceInterface().setStartListener(this);
        _btnvideo.setEnabled(true);
        _btnvoice.setEnabled(true);
    }

    public void LoadImage(String imageUrl){

        // The profile drawable is shown both while the image loads and if it fails to load.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.profile);
        requestOptions.error(R.drawable.profile);

        Glide.with(ProfileShowUser.this).setDefaultRequestOptions(requestOptions)
                .load(imageUrl)
                .into(_imgspec);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the profile; other items go to the default handling.
        switch (item.getItemId())
        {
            case android.R.id.home:
                this.finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any successful result replaces the cached User with the one carried back in the returned
        // intent.
        if (resultCode == RESULT_OK) {
            user = intent.getParcelableExtra(EXTRA_DATA_USER);
        }

        if (requestCode == PICK_CONTACT_REQUEST) {

            // Subtracts the coins spent on the call from the shown balance. Coins count as
            // seconds: 150 coins minus 30 spent leaves 120, shown as 2 minutes and 0 seconds; this
            // changes only the local string, and the stored balance is re-read by GetUserCoins.
            int total_delete_seconds = getuserinformation.GetUserCoinsToDelete();

            User_coins = String.valueOf(Integer.parseInt(User_coins) - total_delete_seconds);

            int input_seconds = Integer.parseInt(User_coins);

            // For example, 125 gives 2 whole minutes and 5 seconds left over; any value under 60
            // gives 0 minutes, which selects the less-than-a-minute text.
            int mines = input_seconds / 60; int remainSeconds = input_seconds % 60;

            if(mines < 1) {
                _txtcoinsnumber.setText("لديك عدد: " + User_coins + " نقاط تمنحك أقل من دقيقة واحدة للمحادثات بالفيديو أو المكالمات الصوتية .");
            }else{
                _txtcoinsnumber.setText("لديك عدد: " + User_coins + " نقاط ، تمنحك " +  mines + " دقائق و " + remainSeconds + " ثواني من محادثات الفيديو او المكالمات الصوتية.");

            }

            MakeMeAvailableOrNot(false);

        }

        if (requestCode == PICK_PAYMENT_REQUEST) {

            // Coins may have changed after a purchase or request, so the balance is fetched from
            // Firestore again.
            GetUserCoins();

        }


        // Runs for every request code and result, so the buttons come back after any child screen
        // returns.
        _btnvideo.setEnabled(true);
        _btnvoice.setEnabled(true);


    }


    /**
     * Dialog that cannot be cancelled and is shown when the coin count is below 1. Buying opens
     * PaymentArea with PICK_PAYMENT_REQUEST, so its return reloads the balance; the later button
     * only dismisses it.
     */
    public void GoToBuyCoins() {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                this, R.style.AppCompatAlertDialogStyleOffers);


        // Setting Dialog Title
        alertDialog2.setTitle("شراء نقاط!");

        // Setting Dialog Icon and Message
        alertDialog2.setIcon(R.drawable.ic_gold);
        alertDialog2.setCancelable(false);
        alertDialog2.setMessage("للتحدث مع الاعضاء بالفيديو انت بحاجة الى نقاط !");

        // On pressing buy button
        alertDialog2.setPositiveButton("شراء نقاط",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent buycoins = new Intent(ProfileShowUser.this, PaymentArea.class);
                        startActivityForResult(buycoins,PICK_PAYMENT_REQUEST);

                    }
                });

        // on pressing cancel button
        alertDialog2.setNegativeButton("لاحقا",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        // Showing Alert Message
        alertDialog2.show();
    }


    /**
     * Confirmation dialog that opens SendRequest with the member's phone id and OneSignal value.
     * It uses startActivity, so no result comes back and coins are not reloaded.
     */
    public void GoSendRequest() {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                this, R.style.AppCompatAlertDialogStyleOffers);


        // Setting Dialog Title
        alertDialog2.setTitle("طلب محادثة!");

        // Setting Dialog Icon and Message
        alertDialog2.setIcon(R.drawable.ic_gold);
        alertDialog2.setCancelable(false);
        alertDialog2.setMessage("سيتم إرسال طلب لهذا العضو بأنك تود التحدث معه ويقوم بالإتصال بك بالفيديو او محادثة صوتية !");

        // On pressing confirm button
        alertDialog2.setPositiveButton("تأكيد الإرسال",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent sendRequest = new Intent(ProfileShowUser.this, SendRequest.class);
                        sendRequest.putExtra("getuserid_phone", get_user_id_phone);
                        sendRequest.putExtra("getuserid_onesignal", get_user_onesignal);

                        startActivity(sendRequest);

                    }
                });

        // on pressing cancel button
        alertDialog2.setNegativeButton("لاحقا",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        // Showing Alert Message
        alertDialog2.show();
    }

    /**
     * Busy dialog that cannot be cancelled, so the only way out is OK, which turns back on the
     * buttons that the call click disabled.
     */
    public void MessageIfUserDoesntAvailable() {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                this, R.style.AppCompatAlertDialogStyleOffers);


        // Setting Dialog Title
        alertDialog2.setTitle("العضو بمحادثة حاليا!");

        // Setting Dialog Icon and Message
        alertDialog2.setIcon(R.drawable.ic_gold);
        alertDialog2.setCancelable(false);
        alertDialog2.setMessage("هذا العضو بمحادثة أخرى حاليا، عليك الانتظار حتى ينتهي للتحدث معه !");

        // On pressing OK button
        alertDialog2.setPositiveButton("حسنا",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        _btnvideo.setEnabled(true);
                        _btnvoice.setEnabled(true);
                        dialog.dismiss();
                    }
                });


        // Showing Alert Message
        alertDialog2.show();
    }



    /**
     * Reads the viewer's own "users" document, keeps "coins" in User_coins and copies it into
     * Users so later local coin checks see it. For example, 59 coins selects the under-a-minute
     * text and 61 gives 1 minute 1 second; a missing document leaves the display unchanged.
     */
    public void GetUserCoins() {
        FirebaseFirestore.getInstance().collection("users")
                .document(getuserinformation.GetUserTelephone())
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot document) {
                        if (document.exists()) {
                            // value exists, so we get its value
                            DecimalFormat df = new DecimalFormat("0.#");

                            User_coins = document.get("coins").toString();




                            getuserinformation.AddUserCoins(Integer.parseInt(User_coins));



                            int input_seconds = Integer.parseInt(User_coins);

                            int mines = input_seconds / 60; int remainSeconds = input_seconds % 60;

                            if(mines < 1) {
                                _txtcoinsnumber.setText("لديك عدد: " + User_coins + " نقاط تمنحك أقل من دقيقة واحدة للمحادثات بالفيديو أو الصوتية .");
                            }else{
                                _txtcoinsnumber.setText("لديك عدد: " + User_coins + " نقاط ، تمنحك " +  mines + " دقائق و " + remainSeconds + " ثواني من محادثات الفيديو او الصوتية.");

                            }

                        }
                    }

                    public void onFailed(DocumentSnapshot document) {

                    }
                } );

    }



    /**
     * Takes a four-digit birth year string, with "0000" meaning unknown, and subtracts it from the
     * current calendar year. The month and day are ignored, so the age can be one year too high
     * before the birthday.
     */
    private String CalcAge(String birthdayYear){
        String age = "";
        if (!birthdayYear.equals("0000")) {
            Calendar now = new GregorianCalendar();
            int yearNow = now.get(Calendar.YEAR);
            age = String.valueOf(yearNow - Integer.parseInt(birthdayYear));
        }
        return age;
    }


    /**
     * The two resource arrays are parallel: the code at index x maps to the name at index x, so
     * they must keep the same order and length. An unmatched or null code returns the fixed
     * unknown text.
     */
    private String CountryUser(String countryCode){

        String[] list_countryNames_code = getResources().getStringArray(R.array.countries_list_two_chat);
        String[] list_countryNames_text = getResources().getStringArray(R.array.countries_name_chat);

        for(int x = 0 ; x < list_countryNames_code.length ; x++){

            if(list_countryNames_code[x].equals(countryCode)){

                return list_countryNames_text[x];

            }

        }

        return "غير معروف";

    }


    /**
     * Loads the viewed member's visitors document before writing so existing entries can be
     * merged. SetUserVisited runs on success, on a missing document and on failure; in the last
     * two cases the map holds only the viewer's entry, and set() replaces the whole document with
     * it.
     */
    public void RegisterMeVisitedThisUser(){

        // GET ME VISITED
        FirebaseFirestore.getInstance().collection("whoshowmyprofile")
                .document(get_user_id_phone)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {

                            DocumentSnapshot document = task.getResult();

                          if(document.exists()){
                              data_me_visited = document.getData();
                              SetUserVisited();
                          }else{
                              SetUserVisited();
                          }


                        }else{
                            SetUserVisited();
                        }



                    }
                });



    }

    public void SetUserVisited(){



        String user_phone = getuserinformation.GetUserTelephone();
        String full_name  = getuserinformation.GetUserName();
        String user_photo = getuserinformation.GetUserPhoto();

        // An empty or null photo becomes "NOPHOTO", so the stored value always has three parts
        // separated by "####".
        user_photo = (user_photo == null || user_photo.isEmpty()) ? "NOPHOTO" : user_photo;

        // Keyed by the viewer's phone, so repeat visits overwrite one entry instead of adding
        // duplicates.
        data_me_visited.put(user_phone, "visited####" + full_name + "####" + user_photo);



        FirebaseFirestore.getInstance().collection("whoshowmyprofile").document(get_user_id_phone).set(data_me_visited).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                // do nothing

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // do nothing


            }
        });

    }



    @Override
    public void onPause(){
        super.onPause();

    }

    @Override
    public void onResume(){
        super.onResume();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

    /**
     * Wraps the base context with ViewPump so views inflated by this activity pass through its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


}

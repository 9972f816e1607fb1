/*
 * Shows other members one at a time as a swipeable card read from the Firestore users collection,
 * with buttons to open, skip, share, like or report that member, and uploads the device's last
 * known location. Each query fetches one document in descending sort_date or logged_in order,
 * optionally filtered by gender. new_user is the startAfter cursor, and contactListMore holds the
 * shown card's fields at index 0 for the button handlers. Likes and reports are chains of
 * Firestore calls, each step started from the previous step's success callback. onCreateView
 * builds the GoogleApiClient that onStart connects and onConnected uses to read the location.
 */
package com.dranorex.android;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.listeners.ItemRemovedListener;
import com.dranorex.android.tinder.TinderCardSearch;
import com.dranorex.android.users.BlocksControl;
import com.dranorex.android.users.Profile;
import com.dranorex.android.users.ProfileShowUser;
import com.dranorex.android.users.StartValidateTelephone;
import com.dranorex.android.users.User;
import com.dranorex.android.users.Users;
import com.dranorex.android.utils.Helper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The two GoogleApiClient callback interfaces let the client built in buildGoogleApiClient report
 * connection, suspension and failure straight back to this fragment.
 */
public class UsersFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Loading indicator shown while a card is being fetched; its style name comes from the hosting
     * activity's "indicator" intent extra.
     */
    private AVLoadingIndicatorView avi;

    /**
     * These strings are used both as Firestore field names and as keys of the per-card map, which
     * is later turned into a Profile through Gson, so the map keys are also the JSON names Gson
     * matches.
     */
    static final String USER_ID_PHONE = "user_id_phone";
    static final String NICKNAME = "nickname";
    static final String PHOTO = "photo";
    static final String BIRTHDAY_YEAR = "birthday_year";
    static final String COUNTRY_CODE = "country_code";
    static final String IS_VIP = "isVIP";
    static final String ABOUT = "about";
    static final String GENDER= "gender";
    static final String EMAIL = "email";
    static final String DEVICE_TOKEN = "device_token";
    static final String ONESIGNAL_ID = "onesignal_id";
    static final String CARRIER = "carrier";
    static final String FIREBASE_ID = "firebase_id";
    static final String ISAPPLEDEVICE = "isAppleDevice";
    /**
     * GEOUSER is never read from Firestore; the card map gets either null or a distance sentence
     * under this key.
     */
    static final String GEOUSER = "geo_user";

    //geo tracking
    protected Location mLastLocation;
    /**
     * Built in onCreateView, connected in onStart and disconnected in onStop, so it must exist
     * before the fragment starts.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Upper bound of the counter kept in the "LOCATIONASK" preferences; onConnected cycles that
     * counter through 1..15 and then back to 0.
     */
    final int ASKABOUTLOCATION = 15;

    /**
     * Hold the last fix read from the fused location API; a latitude of exactly 0 is taken as no
     * fix, and nothing is uploaded for it.
     */
    double latitude = 0;
    double longitude = 0;
    String versionuser = null;

    private Helper helper;
    /**
     * Signed-in user from Helper; its getId() names the users document that
     * UpdateUserLocationFireStore writes.
     */
    private User userMe;
    private static final String TAG = "ActivityTinder";
    private SwipePlaceHolderView mSwipeView;


    /**
     * Application context, used to build the card views and to find the folder where shared images
     * are saved.
     */
    private Context mContext;
    /**
     * Profile of the most recently added card. GetFirstUsersFireStore sets it to null, so when a
     * paging query comes back empty it shows whether this pass produced any card.
     */
    Profile profile;

    /**
     * Holds at most one map, the fields of the card on screen. It is cleared before every fetch
     * and filled when a card is added; the button handlers read index 0.
     */
    ArrayList<HashMap<String, String>> contactListMore = new ArrayList<>();

    /**
     * Raised on every card removal and reset to 0 when the stack empties.
     */
    int countswipes = 0;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Last document returned by either query; GetFirstUsersFireStoreNext passes it to startAfter
     * to fetch the following member.
     */
    DocumentSnapshot new_user;

    /**
     * Each query asks for one document, so every card costs one Firestore round trip, and size()-1
     * in the success handlers is always index 0.
     */
    final int USERSNUMLOAD = 1;

    /**
     * Loop index of the scan in CheckifUserExistLike, kept as a field rather than a local.
     */
    int num_of_like = 0;
    /**
     * The signed-in user's whole likes document. SetUserLikes writes this map back with set(), so
     * it must first hold whatever CheckifUserExistLike read.
     */
    Map<String, Object> data_me_likes = new HashMap<>();

    View rootView;
    /**
     * Source of the signed-in user's telephone, coordinates, token, name, photo and outgoing
     * report count. A null telephone means the user is not registered.
     */
    Users getuserinformation;
    MyPermission checkpermission;

    /**
     * Gender filter read from preferences: "b" leaves the query unfiltered, and any other value
     * must equal the GENDER field.
     */
    String arg_show = "b";
    /**
     * show_geo adds a distance line to the card; show_online orders by logged_in instead of
     * sort_date.
     */
    Boolean show_geo = false;
    Boolean show_online = false;

    SharedPreferences pref_users;

    /**
     * Coordinates of the fetched member, parsed from that document's "lat" and "lng" fields.
     */
    Double lat_user = null;
    Double long_user = null;

    /**
     * Entries of the liked member's whoshowmyprofile document. RegisterMeVisitedThisUser rebuilds
     * it before every write.
     */
    Map<String, Object> data_me_visited = new HashMap<>();
    /**
     * Request code matched in onRequestPermissionsResult; results under any other code fall into
     * the alert branch there.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 103;



    /**
     * Order matters here: the preferences are read before GetFirstUsersFireStore because the query
     * uses arg_show and show_online. The swipe view is configured before any card is added.
     * startAnim follows the fetch call safely because the Firestore success listener runs on the
     * main thread only after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.activity_tinder_swipe, container, false);

            // Sets a global Toasty typeface loaded from assets/fonts/<font_name>, so every later
            // toast in the app uses it.
            Toasty.Config.getInstance().setToastTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + getResources().getString(R.string.font_name))).apply();

        helper = new Helper(getActivity());
        userMe = helper.getLoggedInUser();
        getuserinformation = new Users(getActivity());

        versionuser = new GetInformation(getActivity()).GetVersionUser();

        checkpermission = new MyPermission(getActivity());

            String current_indicator = getActivity().getIntent().getStringExtra("indicator");
            avi = rootView.findViewById(R.id.avi);
            avi.setIndicator(current_indicator);
            mSwipeView = rootView.findViewById(R.id.swipeView);
            mContext = getActivity().getApplicationContext();


        // Defaults when nothing is stored: "b" means no gender filter, and distance and online
        // ordering are both off.
        pref_users = getActivity().getSharedPreferences("ARGSSHOWUSERSSHOFONI", Context.MODE_PRIVATE);
        arg_show = pref_users.getString("user_args_dranorex", "b");
        show_geo = pref_users.getBoolean("user_geo_dranorex", false);
        show_online = pref_users.getBoolean("user_online_dranorex", false);

        // Up to three cards are stacked, swiped vertically, with the swipe-in and swipe-out
        // message layouts drawn over the card during a swipe.
        mSwipeView.getBuilder()
                .setDisplayViewCount(3)
                .setSwipeType(SwipePlaceHolderView.SWIPE_TYPE_VERTICAL)
                .setSwipeDecor(new SwipeDecor()
                        .setPaddingTop(20)

                        .setSwipeMaxChangeAngle(2f)
                        .setRelativeScale(0.01f)
                        .setSwipeInMsgLayoutId(R.layout.tinder_swipe_in_msg_view)
                        .setSwipeOutMsgLayoutId(R.layout.tinder_swipe_out_msg_view));



        // Starts at the top of the ordered list; later cards come from GetFirstUsersFireStoreNext
        // through the removal listener.
        GetFirstUsersFireStore();


            startAnim();


        // Opens ProfileShowUser for the member on the card, passing each card field as its own
        // string extra. Unregistered users get the sign-up dialog instead.
        rootView.findViewById(R.id.callBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(IsUserRegistered()){

                    HashMap<String, String> currentObject = contactListMore.get(0);

                    String sender_name_user = currentObject.get(NICKNAME);
                    String sender_photo_user = currentObject.get(PHOTO);
                    String sender_onesignaluser = currentObject.get(ONESIGNAL_ID);
                    String sender_user_id_paragen = currentObject.get(USER_ID_PHONE);
                    String sender_animage = currentObject.get(BIRTHDAY_YEAR);
                    String sender_aboutuser = currentObject.get(ABOUT);
                    String sender_acountry = currentObject.get(COUNTRY_CODE);
                    String sender_avip = currentObject.get(IS_VIP);
                    String sender_agender = currentObject.get(GENDER);

                    Intent intent = new Intent(getActivity(), ProfileShowUser.class);
                    intent.putExtra("getnameuser",sender_name_user);
                    intent.putExtra("getphotouser",sender_photo_user);
                    intent.putExtra("getonesignaluser",sender_onesignaluser);
                    intent.putExtra("getuserid_phone",sender_user_id_paragen);
                    intent.putExtra("getuseriage",sender_animage);
                    intent.putExtra("getuserabout",sender_aboutuser);
                    intent.putExtra("getuseracountry",sender_acountry);
                    intent.putExtra("getuseravip",sender_avip);
                    intent.putExtra("getusergender",sender_agender);

                    startActivity(intent);

                }else{

                    GoToRegister();

                }




            }
        });

        // Swipes the top card away in code. The removal reaches the ItemRemovedListener below,
        // which loads the next member exactly as a hand swipe does.
        rootView.findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSwipeView.doSwipe(true);
            }
        });

        // Sharing needs only the nickname and photo URL of the current card; the shared image is
        // built from that photo.
        rootView.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> currentObject = contactListMore.get(0);

                final String user_name = currentObject.get(NICKNAME);
                final String user_pic = currentObject.get(PHOTO);

                // A card with an empty PHOTO field shows an info toast instead of starting the
                // share.
                if(!user_pic.equals("") && user_pic != null)
                    StartShareProfile(user_name,user_pic);
                else
                    Toasty.info(getActivity(), "لا يمكن مشاركة هذه العضو لانه بدون صورة !", Toast.LENGTH_SHORT, true).show();
            }
        });

        // Liking needs a registered user, because the likes document is keyed by the user's own
        // telephone.
        rootView.findViewById(R.id.likeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(IsUserRegistered())
                    CheckifUserExistLike();
                else
                    GoToRegister();
            }
        });

        // Shows a bottom-anchored, full-width dialog with two report options and a cancel item;
        // only registered users reach it.
        rootView.findViewById(R.id.reportBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(IsUserRegistered()){

                    View sheetView = getLayoutInflater().inflate(R.layout.bottom_report, null);
                    TextView txt_porn_img = sheetView.findViewById(R.id.txt_porn_img);
                    TextView txt_unlike = sheetView.findViewById(R.id.txt_unlike);
                    TextView txt_cancel = sheetView.findViewById(R.id.txt_cancel);

                    final Dialog mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
                    mBottomSheetDialog.setContentView(sheetView);
                    mBottomSheetDialog.setCancelable(true);
                    mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
                    mBottomSheetDialog.show();

                    // Both report options lead to the same confirmation dialog, and the chosen
                    // option is not passed on.
                    txt_porn_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                AskBeforeSendBlock();
                            mBottomSheetDialog.dismiss();
                        }
                    });

                    txt_unlike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AskBeforeSendBlock();
                            mBottomSheetDialog.dismiss();
                        }
                    });

                    txt_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomSheetDialog.dismiss();
                        }
                    });

                }else{

                    GoToRegister();
                }

            }
        });



        // count is the number of cards left in the stack. With one card loaded at a time, a swipe
        // normally brings it to 0. For example, one card swiped gives count 0: buttons are
        // disabled, the next member is fetched, and stopAnim re-enables them when a card arrives.
        mSwipeView.addItemRemoveListener(new ItemRemovedListener() {
            @Override
            public void onItemRemoved(int count) {
                Log.d(TAG, "onItemRemoved: " + count);
                countswipes++;
                // Empty stack: show the indicator and page forward from new_user; otherwise a card
                // is still shown and the buttons stay usable.
                if (count == 0){
                    startAnim();
                    GetFirstUsersFireStoreNext();

                    countswipes = 0;
                }else{
                    rootView.findViewById(R.id.nextBtn).setEnabled(true);
                    rootView.findViewById(R.id.callBtn).setEnabled(true);
                    rootView.findViewById(R.id.reportBtn).setEnabled(true);
                    rootView.findViewById(R.id.shareBtn).setEnabled(true);
                    rootView.findViewById(R.id.likeBtn).setEnabled(true);
                }



            }
        });

        // Built here so mGoogleApiClient already exists when onStart calls connect().
        buildGoogleApiClient();

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Non-cancelable yes/no confirmation. Only "yes" reads the card's user id at that moment and
     * starts the report chain through CheckIfBlockBefore.
     */
    private void AskBeforeSendBlock() {

        // Create the Alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("ارسال بلاغ !");
        builder.setCancelable(false);
        builder.setMessage("هل انت متاكد بانك تود الابلاغ عن هذا المستخدم ؟");
        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                HashMap<String, String> currentObject = contactListMore.get(0);
                userPhone = currentObject.get(USER_ID_PHONE);

                CheckIfBlockBefore(userPhone);
            }

        });
        // User cancelled the dialog
        builder.setNegativeButton("لا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Id of the member being reported, set when the report confirmation is accepted.
     */
    String userPhone;

    /**
     * Reads likes/<own telephone>, whose keys are ids of members already liked. A match shows an
     * "already added" toast and stops; otherwise SetUserLikes adds the id. The id is captured
     * before the async read, so a swipe during the read does not change which member is liked.
     */
    public void CheckifUserExistLike(){

        HashMap<String, String> currentObject = contactListMore.get(0);
        final String userlike_phone = currentObject.get(USER_ID_PHONE);

        DocumentReference docRef = db.collection("likes").document(getuserinformation.GetUserTelephone());
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Log.d(TAG, "DocumentSnapshot data: " + document.getData());

                        // The stored map replaces the in-memory one. When the document is missing,
                        // the map keeps its previous contents, which are empty on first use.
                        data_me_likes = document.getData();

                        // Each pass turns keySet into an array and takes the key at num_of_like,
                        // so userlike_phone is compared with every stored key in turn. A match
                        // returns before anything is written.
                        for ( num_of_like = 0; num_of_like < data_me_likes.size(); num_of_like++) {


                            String like_phone_user = String.valueOf(data_me_likes.keySet().toArray()[num_of_like]);

                            if (like_phone_user.equals(userlike_phone)) {

                                Toasty.info(getActivity(), "تم اضافة هذا العضو للمفضلة مسبقا !", Toast.LENGTH_SHORT, true).show();
                                return;

                            } else {

                                continue;
                            }
                        }

                        // Reached only when no stored key matched, so the like is new.
                        Log.d(TAG, "No such document");
                        SetUserLikes(userlike_phone);
                    } else {
                        Log.d(TAG, "No such document");
                        SetUserLikes(userlike_phone);
                    }
                } else {
                    // without the earlier likes, set() would write over them
                    Log.d(TAG, "get failed with ", task.getException());
                    Toasty.info(getActivity(), getString(R.string.like_failed), Toast.LENGTH_SHORT, true).show();
                }
            }
        });


    }

    // userlike_phone: the card's user when like was tapped, whichever card is shown now
    public void SetUserLikes(final String userlike_phone){

        // Adds the new id with the value "like". set() then replaces the whole document with this
        // map, so earlier likes survive only because the map already holds them.
        data_me_likes.put(userlike_phone,"like");

        // The likes document id is the signed-in user's telephone, the same one
        // CheckifUserExistLike read.
        db.collection("likes").document(getuserinformation.GetUserTelephone())
                .set(data_me_likes)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toasty.info(getActivity(), "تم اضافة العضو للمفضلة !", Toast.LENGTH_SHORT, true).show();
                        Log.d(TAG, "DocumentSnapshot successfully written!");
                        // The visitors record is written only after the like has been stored; a
                        // failed write is only logged.
                        RegisterMeVisitedThisUser(userlike_phone);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w(TAG, "Error writing document", e);
            }
        });
    }

    ///////////

    public void CheckIfBlockBefore(String phone_user){

        BlocksControl set_block = new BlocksControl();
        Boolean isBlocked = set_block.CheckIfIDIsBlocked(getActivity(),"key"+phone_user);
        ArrayList<String> list_temp = new ArrayList<String>();
        list_temp.add(phone_user);


        if(isBlocked){

            AlertRefresh("قمت بالابلاغ عن هذا المستخدم مسبقا",false);
        }else{

            set_block.addFavoriteItemNew(getActivity(), "key"+phone_user,list_temp);
            CheckManyBlocksBefore(phone_user);
        }
    }

    /**
     * Reads users/<reported id> and passes its "reports" value plus one to AddBlockFireStore; for
     * example, a stored 4 becomes 5. A missing document or failed read only shows an error toast.
     */
    public void CheckManyBlocksBefore(final String get_user_phone){

        FirebaseFirestore db = FirebaseFirestore.getInstance();

        db.collection("users").document(get_user_phone)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot document) {

                        if (document.exists()) {

                            // toString then parseInt accepts the field whether Firestore returns
                            // it as a number or as a numeric string.
                            int num_of_blocks = Integer.parseInt(document.get("reports").toString()) + 1;

                            AddBlockFireStore(get_user_phone,num_of_blocks);

                        } else{
                            Toasty.info(getActivity(), "هناك مشكلة بارسال البلاغ - لم يتم الارسال !", Toast.LENGTH_SHORT, true).show();

                        }
                    }

                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toasty.info(getActivity(), "هناك مشكلة بارسال البلاغ - لم يتم الارسال !", Toast.LENGTH_SHORT, true).show();

                    }
                });

    }

    /**
     * update() changes only the "reports" field and leaves the rest of the member's document as it
     * is. Success moves on to raising the reporter's own count.
     */
    public void AddBlockFireStore(String get_user_phone,final int num_of_blocks){

        DocumentReference usersRef = db.collection("users").document(get_user_phone);

        usersRef
                .update("reports", num_of_blocks)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                        AddBlocksOutForMe();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                        Toasty.info(getActivity(), "هناك مشكلة بارسال البلاغ - لم يتم الارسال !", Toast.LENGTH_SHORT, true).show();

                    }
                });

    }

    /**
     * Raises reports_out on the signed-in user's document from the locally known count; for
     * example, 2 becomes 3. The new value is stored locally only after the server accepts it, so
     * the next report counts from 3.
     */
    public void AddBlocksOutForMe(){

        DocumentReference usersRef = db.collection("users").document(getuserinformation.GetUserTelephone());

        int num_of_blocks_out = getuserinformation.GetReportsOut() + 1;

        usersRef
                .update("reports_out", num_of_blocks_out)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                        // Keeps the local count in step with Firestore so GetReportsOut returns
                        // the updated number next time.
                        getuserinformation.AddReportsOut(num_of_blocks_out);
                        Toasty.info(getActivity(), "تم إرسال البلاغ بنجاح ، شكرا لك !", Toast.LENGTH_SHORT, true).show();


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                        Toasty.info(getActivity(), "هناك مشكلة بارسال البلاغ - لم يتم الارسال !", Toast.LENGTH_SHORT, true).show();


                    }
                });
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; a target reachable
     * only from the call could be collected before onBitmapLoaded runs.
     */
    Target shareTarget;
    /**
     * Loads the photo, draws a caption along its bottom, saves it as a PNG and opens a chooser
     * with the image and a text naming the member plus the app link. If the photo fails to load,
     * nothing is shown.
     */
    public void StartShareProfile(final String name_user, String photo_user){

        Picasso.get().load(photo_user).into(shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                Bitmap icon = drawMultilineTextToBitmap(getActivity(), bitmap,"تطبيق شوفوني - تعارف بالفيديو والصوت");
                // getLocalBitmapUri returns null when saving fails, and the stream extra is then
                // null.
                intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(icon));
                intent.putExtra(Intent.EXTRA_TEXT, "يمكنك التعارف على صاحب/ة الصورة "+ name_user+" عبر تطبيق شوفوني ، اذهب للتحميل، حمل التطبيق من هنا: "+getResources().getString(R.string.link_share_app));
                getActivity().startActivity(Intent.createChooser(intent, "شارك هذا العضو مع الاصدقاء"));
            }
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }
            @Override public void onPrepareLoad(Drawable placeHolderDrawable) {}
        });



    }

    private Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_dranorex_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 75, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }


    /**
     * Returns a mutable copy of the bitmap with one line of grey text centred on it. For a 400x300
     * bitmap and text bounds of 100x20, x = 150 and the baseline y = 160.
     */
    public Bitmap drawTextToBitmap(Context gContext, Bitmap bitmap, String gText) {

        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;

        Bitmap.Config bitmapConfig = bitmap.getConfig();

        // getConfig returns null for some bitmap formats, and copy needs a real config, so
        // ARGB_8888 is used then.
        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // Canvas needs a mutable bitmap; the copy also leaves the caller's bitmap untouched.
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // text color - #rgb(61,61,61);
        paint.setColor(Color.rgb(61, 61, 61));
        // text size in pixels
        paint.setTextSize((int) (14 * scale));
        // text shadow - #rgb(255,255,255);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        // draw text to the Canvas center
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        int x = (bitmap.getWidth() - bounds.width())/2;
        // y is the text baseline, so adding half the text height centres the glyphs vertically
        // around the middle.
        int y = (bitmap.getHeight() + bounds.height())/2;

        canvas.drawText(gText, x, y, paint);

        return bitmap;
    }

    /**
     * Returns a mutable copy of the bitmap with the text wrapped by StaticLayout into a block 20
     * dp narrower than the image, centred horizontally and touching the bottom edge.
     */
    public Bitmap drawMultilineTextToBitmap(Context gContext,
                                            Bitmap gBitmap,
                                            String gText) {
        // prepare canvas
        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = gBitmap;

        Bitmap.Config bitmapConfig = bitmap.getConfig();

        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are immutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);

        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // text color - #000000
        paint.setColor(Color.rgb(0, 0, 0));
        // text size in pixels
        paint.setTextSize((int) (18 * scale));
        // text shadow
        paint.setShadowLayer(255f, 255f, 255f, Color.WHITE);

        // set text width to canvas width minus 20dp padding
        int textWidth = canvas.getWidth() - (int) (20 * scale);

        // init StaticLayout for text
        StaticLayout textLayout = new StaticLayout(
                gText, paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        // get height of multiline text
        int textHeight = textLayout.getHeight();

        // get position of text's top left corner
        float x = (bitmap.getWidth() - textWidth)/2;
        // Dividing by 1 leaves y at bitmap height minus text height, so the last line ends on the
        // bottom edge; a 600 px image with a 90 px block gives y = 510.
        float y = (bitmap.getHeight() - textHeight)/1;

        // draw text at the bottom of the Canvas
        canvas.save();
        // StaticLayout always draws from the canvas origin, so the canvas is shifted to the
        // block's corner; save and restore undo the shift.
        canvas.translate(x, y);
        textLayout.draw(canvas);
        canvas.restore();

        return bitmap;
    }


    /**
     * Starts a pass from the top of the ordered, optionally gender-filtered list. The one result
     * becomes both the cursor and, unless it is the signed-in user, the new card. An empty result
     * shows a toast and hides the indicator, and the buttons stay disabled. Firestore needs a
     * composite index to pair a gender equality filter with ordering on another field.
     */
    private void GetFirstUsersFireStore(){

        contactListMore.clear();
        profile = null; // made again with a card: GetFirstUsersFireStoreNext tells a pass with none

        String order_by_call = "sort_date";

        // Online mode orders by logged_in, and any other mode by sort_date; both run in descending
        // order.
        if(show_online)
            order_by_call = "logged_in";

        Query usersRef_gender;

        if(arg_show.equals("b"))
            usersRef_gender = db.collection("users");
        else
            usersRef_gender = db.collection("users")
                    .whereEqualTo(GENDER, arg_show);



        usersRef_gender
                .orderBy(order_by_call, Query.Direction.DESCENDING)
                .limit(USERSNUMLOAD)
                .get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot querySnapshot) {


                if(!querySnapshot.isEmpty()){

                    // With a limit of 1, this is index 0; it is kept as the startAfter cursor for
                    // the next page.
                    new_user = querySnapshot.getDocuments().get(querySnapshot.size()-1);

                    // Parsing the string form works whether lat and lng are stored as numbers or
                    // numeric strings.
                    lat_user = Double.valueOf(new_user.get("lat").toString());
                    long_user = Double.valueOf(new_user.get("lng").toString());

                    String my_lat = getuserinformation.GetUserLatitude();
                    Double my_lat_double = null;
                    Double my_lng_double =null;

                    // Distance is computed only when the signed-in user's latitude is stored; the
                    // longitude is assumed to be stored with it.
                    if(my_lat != null){

                        my_lat_double = Double.valueOf(getuserinformation.GetUserLatitude());
                        my_lng_double = Double.valueOf(getuserinformation.GetUserLongitude());
                    }

                    // The signed-in user's own document is skipped by paging forward, and new_user
                    // already points past it.
                    if(new_user.get(USER_ID_PHONE).toString().equals(getuserinformation.GetUserTelephone())){

                        GetFirstUsersFireStoreNext();

                    }else{

                        HashMap<String, String> contact = new HashMap<>();
                        // Gson leaves null values out of the JSON by default, so a card without a
                        // distance line gets no value for this key.
                        contact.put(GEOUSER,null);

                        // Only members within 150 km get a distance line. The value is formatted
                        // with Locale.US so the decimal mark is a dot that Double.valueOf can
                        // parse, then trailing zeros drop: 12.345678 becomes 12.3457, and 12.5
                        // becomes "12.5000" and then 12.5.
                        if(show_geo && my_lat != null && distance(my_lat_double,my_lng_double,lat_user,long_user) <= 150d)
                            contact.put(GEOUSER,"يبعد عن موقعك حوالي "+Double.valueOf(String.format(Locale.US, "%.4f", distance(my_lat_double,my_lng_double,lat_user,long_user)))+" كيلو متر أو أقل");

                        // Each of these fields must exist on the document, since get returns null
                        // for a missing field and toString would then fail.
                        contact.put(NICKNAME,new_user.get(NICKNAME).toString());
                        contact.put(PHOTO,new_user.get(PHOTO).toString());
                        contact.put(BIRTHDAY_YEAR,new_user.get(BIRTHDAY_YEAR).toString());
                        contact.put(COUNTRY_CODE,new_user.get(COUNTRY_CODE).toString());
                        contact.put(USER_ID_PHONE,new_user.get(USER_ID_PHONE).toString());
                        contact.put(ONESIGNAL_ID,new_user.get(ONESIGNAL_ID).toString());
                        contact.put(ABOUT,new_user.get(ABOUT).toString());
                        contact.put(GENDER,new_user.get(GENDER).toString());


                        // The map goes to JSON and back so Gson can fill a Profile from its keys.
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(contact);
                        profile = gson.fromJson(jsonString, Profile.class);

                        mSwipeView.addView(new TinderCardSearch(mContext, profile, mSwipeView));

                        // The map is recorded after the card is added, so contactListMore.get(0)
                        // always describes the card now on screen.
                        contactListMore.add(contact);
                        stopAnim();
                    }

            }else{

                Toasty.info(getActivity(), "لا يوجد أعضاء مناسبين لك في الوقت الحالي !", Toast.LENGTH_SHORT, true).show();
                avi.hide();

            }



            }
        });

    }

    /**
     * Fetches the member after new_user with the same filter and ordering, so new_user must come
     * from an earlier query of that shape. Unlike the first query, it keeps profile as it is. For
     * example, with members A, B and C, the query after C comes back empty and profile is set, so
     * the pass restarts at A.
     */
    private void GetFirstUsersFireStoreNext(){

        contactListMore.clear();

        String order_by_call = "sort_date";

        if(show_online)
            order_by_call = "logged_in";

        Query usersRef_gender;

        if(arg_show.equals("b"))
            usersRef_gender = db.collection("users");
        else
            usersRef_gender = db.collection("users")
                    .whereEqualTo(GENDER, arg_show);

        usersRef_gender
                .orderBy(order_by_call, Query.Direction.DESCENDING)
                .startAfter(new_user)
                .limit(USERSNUMLOAD)
                .get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot querySnapshot) {


                if(!querySnapshot.isEmpty()){

                    new_user = querySnapshot.getDocuments().get(querySnapshot.size()-1);

                    lat_user = Double.valueOf(new_user.get("lat").toString());
                    long_user = Double.valueOf(new_user.get("lng").toString());

                    String my_lat = getuserinformation.GetUserLatitude();
                    Double my_lat_double = null;
                    Double my_lng_double =null;

                    if(my_lat != null){

                        my_lat_double = Double.valueOf(getuserinformation.GetUserLatitude());
                        my_lng_double = Double.valueOf(getuserinformation.GetUserLongitude());
                    }

                    if(new_user.get(USER_ID_PHONE).toString().equals(getuserinformation.GetUserTelephone())){

                        // Recurses to skip the user's own document; the cursor has already moved
                        // past it.
                        GetFirstUsersFireStoreNext();

                    }else{

                        HashMap<String, String> contact = new HashMap<>();
                        contact.put(GEOUSER,null);

                        if(show_geo && my_lat != null && distance(my_lat_double,my_lng_double,lat_user,long_user) <= 150d)
                            contact.put(GEOUSER,"يبعد عن موقعك حوالي "+Double.valueOf(String.format(Locale.US, "%.4f", distance(my_lat_double,my_lng_double,lat_user,long_user)))+" كيلو متر أو أقل");

                        contact.put(NICKNAME,new_user.get(NICKNAME).toString());
                        contact.put(PHOTO,new_user.get(PHOTO).toString());
                        contact.put(BIRTHDAY_YEAR,new_user.get(BIRTHDAY_YEAR).toString());
                        contact.put(COUNTRY_CODE,new_user.get(COUNTRY_CODE).toString());
                        contact.put(USER_ID_PHONE,new_user.get(USER_ID_PHONE).toString());
                        contact.put(ONESIGNAL_ID,new_user.get(ONESIGNAL_ID).toString());
                        contact.put(ABOUT,new_user.get(ABOUT).toString());
                        contact.put(GENDER,new_user.get(GENDER).toString());


                        Gson gson = new Gson();
                        String jsonString = gson.toJson(contact);
                        profile = gson.fromJson(jsonString, Profile.class);

                        mSwipeView.addView(new TinderCardSearch(mContext, profile, mSwipeView));

                        contactListMore.add(contact);
                        stopAnim();
                    }

                }else{

                    // past the last member the list wraps to the first, unless no card came since it
                    if(profile != null)
                        GetFirstUsersFireStore();
                    else {
                        Toasty.info(getActivity(), "لا يوجد أعضاء مناسبين لك في الوقت الحالي !", Toast.LENGTH_SHORT, true).show();
                        avi.hide();
                    }

                }



            }
        });

    }

    /**
     * Haversine great-circle distance in kilometres on a sphere of radius 6371 km. For example,
     * (0,0) to (0,1) gives about 111.19 km, one degree of arc.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double R = 6371; // Radius of the earth in km
        double dLat = Math.toRadians(lat2-lat1);
        double dLon = Math.toRadians(lon2-lon1);
        double a =
                Math.sin(dLat/2) * Math.sin(dLat/2) +
                        Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                                Math.sin(dLon/2) * Math.sin(dLon/2)
                ;
        // atan2 of sqrt(a) and sqrt(1-a) gives the central angle in radians, which R then scales
        // to kilometres.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double d = R * c; // Distance in km
        return d;
    }


        /**
         * The home item is consumed without any action; other items go to the default handling.
         */
        @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Disables all five buttons and shows the indicator. While disabled, the handlers that read
     * contactListMore.get(0) cannot run during a fetch, when the list has been cleared.
     */
    void startAnim(){
        rootView.findViewById(R.id.nextBtn).setEnabled(false);
        rootView.findViewById(R.id.callBtn).setEnabled(false);
        rootView.findViewById(R.id.reportBtn).setEnabled(false);
        rootView.findViewById(R.id.likeBtn).setEnabled(false);
        rootView.findViewById(R.id.shareBtn).setEnabled(false);
        avi.smoothToShow();
        avi.show();

    }

    /**
     * Reverses startAnim once a card has been added.
     */
    void stopAnim(){

        rootView.findViewById(R.id.nextBtn).setEnabled(true);
        rootView.findViewById(R.id.callBtn).setEnabled(true);
        rootView.findViewById(R.id.reportBtn).setEnabled(true);
        rootView.findViewById(R.id.likeBtn).setEnabled(true);
        rootView.findViewById(R.id.shareBtn).setEnabled(true);
        avi.hide();
    }

    /**
     * Non-cancelable dialog titled with the app name, whose only button closes it; last is not
     * read.
     */
    public void AlertRefresh(String message, final Boolean last) {

        // Create the Alert dialog
        AlertDialog.Builder warning = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);

        warning.setTitle(R.string.app_name);
        warning.setIcon(R.mipmap.ic_launcher);
        warning.setMessage(message);
        warning.setCancelable(false);

        warning.setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );

        warning.show();
    }


    //GEO
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * The connection result arrives later in onConnected or onConnectionFailed.
     */
    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Runs only for registered users. With both location permissions granted, it reads the last
     * known location and uploads it if the latitude is non-zero. Otherwise it steps the counter in
     * "LOCATIONASK", and AskForLocation decides from it whether to go on and read the location.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        if(getuserinformation.GetUserTelephone() != null){

            if (
                    (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                            (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    ) {

                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                        mGoogleApiClient);
                // getLastLocation can return null when the device has no cached fix, and nothing
                // is uploaded then.
                if (mLastLocation != null) {
                    latitude = mLastLocation.getLatitude();
                    longitude = mLastLocation.getLongitude();

                    if(latitude!=0)
                        UpdateUserLocationFireStore();

                }

            }else{

                SharedPreferences prefs = getActivity().getSharedPreferences("LOCATIONASK", Context.MODE_PRIVATE);
                int n = prefs.getInt("asklocation", 0);
                // The counter wraps from 15 to 0: a stored 14 becomes 15, a stored 15 becomes 0,
                // and the value after this step goes to AskForLocation.
                if (n<ASKABOUTLOCATION){
                    n++;
                    prefs.edit().putInt("asklocation", n).apply();
                } else if(n==ASKABOUTLOCATION){
                    n=0;
                    prefs.edit().putInt("asklocation", n).apply();
                }

                if(checkpermission.AskForLocation(n)){

                    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                            mGoogleApiClient);
                    if (mLastLocation != null) {
                        latitude = mLastLocation.getLatitude();
                        longitude = mLastLocation.getLongitude();

                        if(latitude!=0)
                            UpdateUserLocationFireStore();

                    }


                }


            }

        }




    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting asks the client for a fresh connection, so onConnected reads the location
        // again.
        Log.i(TAG, "Connection suspended");

        // Onconnected is called after this.
        mGoogleApiClient.connect();
    }

    /**
     * A failed connection is only logged, so no location is uploaded for this start of the
     * fragment.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());

    }

    /**
     * Only the first grant result under request code 103 is checked. Any other request code shows
     * the permissions alert.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CALLBACK_CONSTANT:
                //check if the first permission is granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // the location is read below either way
                    }

                    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                            mGoogleApiClient);
                    if (mLastLocation != null) {
                        latitude = mLastLocation.getLatitude();
                        longitude = mLastLocation.getLongitude();
                    }

                    // The check sits outside the null test, so when no fix is available now, a
                    // latitude kept from an earlier read is uploaded again.
                    if(latitude!=0)
                        UpdateUserLocationFireStore();

                } else {
                    Toasty.info(getActivity(), "مشكلة بتحديد الموقع، افحص اذا الامكانية متاحة بجهازك", Toast.LENGTH_SHORT, true).show();

                }
                break;


            default:
                AlertRefresh("عليك توثيق صلاحيات التطبيق لمعرفة موقعك، حاول مجددا !",false);

        }
    }



    /**
     * Writes lat, lng and device_token to users/<userMe id>. update() fails when the document does
     * not exist, and that failure is only logged. After success, the same coordinates are cached
     * as strings in Users and in userMe, where GetFirstUsersFireStore reads them back for
     * distances.
     */
    public void UpdateUserLocationFireStore(){

        DocumentReference updatelocationfirestore = db.collection("users").document(userMe.getId());

        updatelocationfirestore
                .update(
                        "lat", latitude,
                        "lng", longitude,
                        DEVICE_TOKEN, getuserinformation.GetUserToken())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");

                        getuserinformation.AddUserLatitude(String.valueOf(latitude));
                        getuserinformation.AddUserLongitude(String.valueOf(longitude));

                        userMe.setLat(String.valueOf(latitude));
                        userMe.setLng(String.valueOf(longitude));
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
     * Starts from an empty map and loads whoshowmyprofile/<liked id> into it if the document
     * exists. SetUserVisited runs in all three outcomes: found, missing or failed read. After a
     * failed read, it writes a document holding only the signed-in user's entry.
     */
    public void RegisterMeVisitedThisUser(final String the_user_phone){

        data_me_visited = new HashMap<>();

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        DocumentReference docRef = db.collection("whoshowmyprofile").document(the_user_phone);

        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {

                        data_me_visited = document.getData();
                        SetUserVisited(the_user_phone);
                    } else {

                        SetUserVisited(the_user_phone);
                    }
                } else {

                    SetUserVisited(the_user_phone);
                }
            }
        });


    }

    /**
     * A new Users is built on each call, so the answer follows the stored telephone at call time
     * rather than the field made in onCreateView.
     */
    public Boolean IsUserRegistered(){

        Boolean isit = false;

        Users getuserinformation = new Users(getActivity());

        if(getuserinformation.GetUserTelephone() == null)
            isit = false;
        else
            isit=true;

        return isit;
    }

    /**
     * Same test as IsUserRegistered: true exactly when a telephone is stored.
     */
    public Boolean IsUserRegistered2(){

        Boolean isit = false;

        Users getuserinformation = new Users(getActivity());

        if(getuserinformation.GetUserTelephone() == null)
            isit = false;
        else
            isit=true;

        return isit;
    }

    /**
     * Non-cancelable dialog: "yes" opens StartValidateTelephone and "later" only closes it.
     */
    public void GoToRegister(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
        builder.setTitle("تسجيل/دخول الان");

        builder.setCancelable(false);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("لكي تستمع بافضل ميزات التعارف والدردشة بالفيديو والمحادثات الصوتية عبر تطبيق شوفوني اذهب للتسجيل الان بخطوات سريعة او الدخول لحسابك!");
        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(getActivity(),StartValidateTelephone.class);
                startActivity(intent);

            }
        });

        builder.setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Stores one entry, keyed by the signed-in user's telephone, whose value is "liked", name and
     * photo joined by "####"; for example, "liked####nick####NOPHOTO" when no photo is stored.
     * set() replaces the whole document with data_me_visited, and both result listeners are empty.
     */
    public void SetUserVisited(String the_user_phone){

        String my_phone = getuserinformation.GetUserTelephone();
        String my_name = getuserinformation.GetUserName();
        String my_photo = getuserinformation.GetUserPhoto();

        // A null or empty photo becomes "NOPHOTO", so the third "####" part is never blank.
        if(my_photo == null || my_photo.isEmpty())
            my_photo = "NOPHOTO";

        // A repeat entry under the same telephone replaces the earlier value in the map.
        data_me_visited.put(my_phone,"liked"+"####"+my_name+"####"+my_photo);

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("whoshowmyprofile").document(the_user_phone)
                .set(data_me_visited)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }


}

/*
 * Shows people search results one card at a time and lets the user view, share, like or report the
 * person on the current card. The search filters arrive as intent extras, and Firestore "users"
 * documents matching them are fetched one per query, with the last fetched document kept as the
 * cursor for the next. Candidates who are the current user or are farther away than the chosen
 * distance are skipped, and the next document is fetched in their place. A candidate who is kept
 * becomes a card in the swipe view and a string map in contactListMore, which every action button
 * reads at index 0. Liking and reporting each run as a chain of asynchronous Firestore reads and
 * writes, where each step starts the next only from its callback.
 */
package com.dranorex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.listeners.ItemRemovedListener;
import com.dranorex.android.tinder.TinderCardSearch;
import com.dranorex.android.users.BlocksControl;
import com.dranorex.android.users.Profile;
import com.dranorex.android.users.ProfileShowUser;
import com.dranorex.android.users.Users;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the extras "indicator", "search_age_from", "search_age_to", "search_country",
 * "search_gender" and "search_kilometer" from its launching intent, all in onCreate.
 */
public class SearchResults extends AppCompatActivity {

    static final String ISAPPLEDEVICE = "isAppleDevice";
    private String TAG = MainActivity.class.getSimpleName();
    private GridView gridView;
    /**
     * Used as the query limit, so each fetch returns at most one document and adds at most one
     * card.
     */
    final int USERSNUMLOAD = 1;
    int mfirstVisibleItem, mvisibleItemCount, mtotalItemCount;
    private int current_page = 1;
    private boolean isLoading;
    boolean loadingMore = false;
    Boolean FlagStopLoading = false, FlagRefresh = false;
    String arg_show = "0", useronsignal, useridClicked;
    Users getuserinformation;
    /**
     * Holds the map of the card that was fetched last. Both fetch methods clear it before querying
     * and add at most one map, so it never holds more than one entry, and index 0 is the card the
     * buttons act on.
     */
    ArrayList<HashMap<String, String>> contactListMore = new ArrayList<>();
    /**
     * These keys become the JSON names of the map that Gson turns into a Profile for each card,
     * and the buttons use the same keys to read values back.
     */
    static final String NICKNAME = "nickname";
    static final String BIRTHDAY_YEAR = "birthday_year";
    static final String PHOTO = "photo";
    static final String COUNTRY_CODE = "country_code";
    static final String GEOUSER = "geo_user";
    static final String USER_ID = "user_id";
    static final String ONESIGNAL_ID = "onesignal_id";
    static final String USER_ID_PHONE = "user_id_phone";
    static final String ABOUT = "about";
    static final String CARRIER = "carrier";
    static final String GENDER = "gender";
    static final String DEVICE_TOKEN = "device_token";
    static final String EMAIL = "email";
    static final String IS_VIP = "isVIP";
    static final String FIREBASE_ID = "firebase_id";
    static int countshow;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Last document returned by either fetch method, whether it was shown or skipped.
     * GetResultsNext passes it to startAfter, so paging always moves past it.
     */
    DocumentSnapshot new_user;
    Profile profile;
    private AVLoadingIndicatorView avi;
    private SwipePlaceHolderView mSwipeView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    Boolean finishloading = true;
    /**
     * Counts removals since the stack last emptied; it goes back to 0 each time the last card is
     * swiped away.
     */
    int countswipes = 0;
    /**
     * Search filters from the intent plus this device's stored coordinates. country is replaced by
     * its code in onCreate before any query uses it.
     */
    String age_from, age_to, country, gender, kilometer, user_latitude, user_longitude;
    /**
     * Coordinates of the candidate being checked, parsed from its "lat" and "lng" fields.
     */
    Double lat_user = null, long_user = null;
    /**
     * The current user's "likes" document as a map keyed by liked users' phones. It is loaded by
     * CheckifUserExistLike and written back whole by SetUserLikes.
     */
    Map<String, Object> data_me_likes = new HashMap<>();
    /**
     * The liked user's "whoshowmyprofile" document as a map keyed by likers' phones;
     * RegisterMeVisitedThisUser loads it and SetUserVisited writes it.
     */
    Map<String, Object> data_me_visited = new HashMap<>();
    /**
     * Position counter for the key scan in CheckifUserExistLike; it is reset to 0 before each
     * scan.
     */
    int num_of_like = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tinder_swipe);
        getuserinformation = new Users(SearchResults.this);
        // The up arrow this shows is handled in onOptionsItemSelected, which closes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("نتائج البحث");

        // show current_indicator
        String current_indicator = getIntent().getStringExtra("indicator");
        // The spinner style name comes from the caller through the "indicator" extra.
        avi = findViewById(R.id.avi);
        avi.setIndicator(current_indicator);


        // Up to three cards are stacked on screen, and they are swiped vertically.
        mSwipeView = findViewById(R.id.swipeView);

        // this is for swipe and view
        mSwipeView.getBuilder()
                .setDisplayViewCount(3)
                .setSwipeType(SwipePlaceHolderView.SWIPE_TYPE_VERTICAL)
                .setSwipeDecor(new SwipeDecor()
                        .setPaddingTop(20)
                        .setSwipeMaxChangeAngle(2f)
                        .setRelativeScale(0.01f)
                        .setSwipeInMsgLayoutId(R.layout.tinder_swipe_in_msg_view)
                        .setSwipeOutMsgLayoutId(R.layout.tinder_swipe_out_msg_view)
                );

        // The buttons stay disabled and the spinner runs until the first card arrives and stopAnim
        // runs.
        startAnim();

        // call button
        findViewById(R.id.callBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> item_temp = contactListMore.get(0);
                String personphoto = item_temp.get(PHOTO);
                String personname = item_temp.get(NICKNAME);
                String personage = item_temp.get(BIRTHDAY_YEAR);
                String countryName = item_temp.get(COUNTRY_CODE);
                String userIDPhone = item_temp.get(USER_ID_PHONE);
                String userOnesignal = item_temp.get(ONESIGNAL_ID);
                String userAbout = item_temp.get(ABOUT);
                String userIsVip = item_temp.get(IS_VIP);
                String userFirebaseId = item_temp.get(FIREBASE_ID);
                String userGender = item_temp.get(GENDER);
                Intent intent = new Intent(SearchResults.this, ProfileShowUser.class);
                intent.putExtra("getnameuser", personname);
                intent.putExtra("getphotouser", personphoto);
                intent.putExtra("getonesignaluser", userOnesignal);
                intent.putExtra("getuserid_phone", userIDPhone);
                intent.putExtra("getuseriage", personage);
                intent.putExtra("getuserabout", userAbout);
                intent.putExtra("getuseracountry", countryName);
                intent.putExtra("getuseravip", userIsVip);
                intent.putExtra("getuserfirebase", userFirebaseId);
                intent.putExtra("getusergender", userGender);
                startActivity(intent);
            }
        });

        // next button
        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the top card from code; the removal listener registered below then runs
                // just as it does for a hand swipe.
                mSwipeView.doSwipe(true);
            }
        });

        findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a photo to draw on, so a card without one only gets a toast.
                HashMap<String, String> item_temp = contactListMore.get(0);
                String personName = item_temp.get(NICKNAME);
                String person_photo = item_temp.get(PHOTO);
                if (person_photo.equals("") || person_photo == null) {
                    Toasty.info(SearchResults.this, "لا يمكن مشاركة هذه العضو لانه بدون صورة !", Toast.LENGTH_SHORT, true).show();
                } else {
                    StartShareProfile(personName, person_photo);
                }
            }
        });

        findViewById(R.id.likeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the like chain: check the user's existing likes, add this one, then
                // record the like on the other user's document.
                CheckifUserExistLike();
            }
        });


        // this report used by swipe
        findViewById(R.id.reportBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both report reasons lead to the same confirmation dialog, and the reason chosen
                // is not passed on.
                final View bottomSheet = getLayoutInflater().inflate(R.layout.bottom_report, null);
                TextView txt_porn_img = bottomSheet.findViewById(R.id.txt_porn_img);
                TextView txt_unlike = bottomSheet.findViewById(R.id.txt_unlike);
                TextView txt_cancel = bottomSheet.findViewById(R.id.txt_cancel);
                // A plain Dialog styled, sized to full width and wrapped height, and placed at the
                // bottom so it acts as a bottom sheet.
                final Dialog mBottomSheetDialog = new Dialog(SearchResults.this,
                        R.style.MaterialDialogSheet);
                mBottomSheetDialog.setContentView(bottomSheet);
                mBottomSheetDialog.setCancelable(true);
                mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
                mBottomSheetDialog.show();
                txt_porn_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // continue to send report
                        AskBeforeSendBlock();
                        // The confirmation dialog is shown before this sheet is dismissed.
                        mBottomSheetDialog.dismiss();
                    }
                });
                txt_unlike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // continue to send report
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
            }
        });

        // Any of these extras may be null. The age bounds are used as given, as the birthday_year
        // range limits.
        Intent intent = getIntent();
        age_from = intent.getStringExtra("search_age_from");
        age_to = intent.getStringExtra("search_age_to");
        country = intent.getStringExtra("search_country");
        gender = intent.getStringExtra("search_gender");
        kilometer = intent.getStringExtra("search_kilometer");
        user_latitude = getuserinformation.GetUserLatitude();
        user_longitude = getuserinformation.GetUserLongitude();

        // The "users" documents are filtered on country_code, so the chosen country name is turned
        // into its code first.
        if (country != null) {
            country = GetCountryCode(country);
        }
        // Distance filtering needs this device's coordinates. Without them the user is warned, the
        // activity closes on OK and no search runs.
        if (kilometer != null) {
            if (user_latitude == null) {
                AlertRefresh("لأنك أخترت امكانية البحث عن أشخاص بعيدين عنك بالكيلو متر هذه النتائج غير ملائمة تماما لأنك لم تسمح للتطبيق بتحديد موقعك " +
                        "، اذهب الى الإعدادات لتحديد موقعك والعثور على نتائج أفضل .", true);
                return;
            }
        }

        // count is the number of cards left after a removal. At 0 the buttons are disabled again,
        // the spinner returns and the next candidate is fetched; otherwise the buttons are turned
        // back on.
        mSwipeView.addItemRemoveListener(new ItemRemovedListener() {

            @Override
            public void onItemRemoved(int count) {
                Log.d(TAG, "onItemRemoved: " + count);
                countswipes++;
                if (count == 0) {
                    startAnim();
                    // empty swip
                    GetResultsNext();
                    countswipes = 0;
                } else {
                    findViewById(R.id.nextBtn).setEnabled(true);
                    findViewById(R.id.callBtn).setEnabled(true);
                    findViewById(R.id.reportBtn).setEnabled(true);
                    findViewById(R.id.shareBtn).setEnabled(true);
                    findViewById(R.id.likeBtn).setEnabled(true);
                }
            }

        });
        // Reached only when no distance filter was chosen or the device has a stored latitude,
        // because the alert branch above returns first.
        GetResults();
    }

    /**
     * Reads the current user's "likes" document, whose id is their phone number, to see whether
     * the index-0 card's phone is already a key. The card's phone is captured before the read, so
     * the result applies to the card shown at tap time.
     */
    public void CheckifUserExistLike() {
        HashMap<String, String> item_temp = contactListMore.get(0);
        final String userlike_phone = item_temp.get(USER_ID_PHONE);
        DocumentReference docRef = db.collection("likes").document(getuserinformation.GetUserTelephone());
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                        // On success this replaces the map with the stored likes, so the write
                        // that follows keeps every earlier entry.
                        data_me_likes = document.getData();
                        num_of_like = 0;
                        while (num_of_like < data_me_likes.size()) {
                            // Walks the keys by position, rebuilding the key array on each pass.
                            // For example, with stored keys {A, B} and a card phone of B, the
                            // second pass matches and the chain ends without writing.
                            String userskey = String.valueOf(data_me_likes.keySet().toArray()[num_of_like]);
                            if (userskey.equals(userlike_phone)) {
                                Toasty.info(SearchResults.this, "تم اضافة هذا العضو للمفضلة مسبقا !", Toast.LENGTH_SHORT, true).show();
                                return;
                            }
                            num_of_like++;
                        }

                        Log.d(TAG, "No such document");
                        // No match was found, so data_me_likes holds all stored likes and
                        // SetUserLikes adds one more.
                        SetUserLikes(userlike_phone);
                    } else {
                        Log.d(TAG, "No such document");
                        // With no document yet, the map holds only what an earlier successful read
                        // loaded in this activity, which is empty at first, so the new document
                        // starts with just this like.
                        SetUserLikes(userlike_phone);
                    }
                } else {
                    // After a failed read data_me_likes does not hold the earlier likes, and
                    // SetUserLikes would write over them: the user is told and nothing is written.
                    Log.d(TAG, "get failed with ", task.getException());
                    Toasty.info(SearchResults.this, getString(R.string.like_failed), Toast.LENGTH_SHORT, true).show();
                }
            }
        });
    }

    // userlike_phone is the card's user when like was tapped; the card on screen may have changed.
    public void SetUserLikes(final String userlike_phone) {
        // set() replaces the whole document, so the earlier likes survive only because they were
        // loaded into this map first.
        data_me_likes.put(userlike_phone, "like");
        db.collection("likes").document(getuserinformation.GetUserTelephone())
                .set(data_me_likes)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toasty.info(SearchResults.this, "تم اضافة العضو للمفضلة !", Toast.LENGTH_SHORT, true).show();
                        Log.d(TAG, "DocumentSnapshot successfully written!");
                        // The like is recorded on the other user's side only after it has been
                        // stored on this user's side.
                        RegisterMeVisitedThisUser(userlike_phone);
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
     * Starts a search from the first matching document and adds at most one card.
     */
    public void GetResults() {
        // Cleared first so that index 0 always refers to the card this fetch adds. profile is
        // set again only when a card is made, so GetResultsNext can tell a pass with no card.
        contactListMore.clear();
        profile = null;
        // Filters on country_code and gender equal to the chosen values, with birthday_year
        // between age_from and age_to inclusive.
        db.collection("users")
                .whereEqualTo("country_code", country)
                .whereEqualTo("gender", gender)
                .whereGreaterThanOrEqualTo("birthday_year", age_from)
                .whereLessThanOrEqualTo("birthday_year", age_to)
                .limit(USERSNUMLOAD)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        if (!queryDocumentSnapshots.isEmpty()) {
                            // With a limit of 1 this is the only document returned. It becomes the
                            // cursor for GetResultsNext even when it is skipped.
                            new_user = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size() - 1);
                            // The current user matches their own filters, so their own document is
                            // passed over by fetching the next one.
                            if (new_user.get("user_id_phone").toString().equals(getuserinformation.GetUserTelephone())) {
                                GetResultsNext();
                            } else {
                                HashMap<String, String> map = new HashMap<>();
                                lat_user = Double.valueOf(new_user.get("lat").toString());
                                long_user = Double.valueOf(new_user.get("lng").toString());
                                // Both this device's coordinates and the candidate's must parse as
                                // numbers, and kilometer must parse as the maximum distance in
                                // kilometres.
                                Double me_lat_user = Double.valueOf(getuserinformation.GetUserLatitude());
                                Double me_long_user = Double.valueOf(getuserinformation.GetUserLongitude());
                                Double distance_user = Double.valueOf(kilometer);
                                // Keeps the candidate only if they are within the chosen radius.
                                // For example, a candidate 12.345678 km away with kilometer "20"
                                // passes, and the card text shows 12.3457.
                                if (distance(me_lat_user, me_long_user, lat_user, long_user) <= distance_user) {
                                    // Locale.US keeps a point as the decimal separator, so
                                    // Double.valueOf can parse the four-decimal text back into a
                                    // number.
                                    String out = String.format(Locale.US, "%.4f", distance(me_lat_user, me_long_user, lat_user, long_user));
                                    double finalshowdis = Double.valueOf(out);
                                    map.put(NICKNAME, new_user.get("nickname").toString());
                                    map.put(PHOTO, new_user.get("photo").toString());
                                    map.put(BIRTHDAY_YEAR, new_user.get("birthday_year").toString());
                                    map.put(COUNTRY_CODE, new_user.get("country_code").toString());
                                    map.put(USER_ID_PHONE, new_user.get("user_id_phone").toString());
                                    map.put(ONESIGNAL_ID, new_user.get("onesignal_id").toString());
                                    map.put(GEOUSER, "يبعد عن موقعك حوالي " + finalshowdis + " كيلو متر أو أقل");
                                    map.put(ABOUT, new_user.get("about").toString());
                                    map.put(GENDER, new_user.get("gender").toString());
                                    // The map goes through a JSON round trip with Gson to build
                                    // the Profile that the card view is constructed from.
                                    Gson gson = new Gson();
                                    String json = gson.toJson(map);
                                    profile = gson.fromJson(json, Profile.class);
                                    mSwipeView.addView(new TinderCardSearch(SearchResults.this, profile, mSwipeView));
                                    // The map is added alongside the card, so the buttons see the
                                    // same person the card shows.
                                    contactListMore.add(map);
                                    stopAnim();
                                } else {
                                    // A candidate who is too far away is treated like one who was
                                    // never returned: the search moves past them to the next
                                    // document.
                                    GetResultsNext();
                                }
                            }
                        } else {
                            // Nothing matches the filters at all: the spinner ends and the actions
                            // stay disabled, as there is no card to act on.
                            Toasty.info(SearchResults.this, "لم يتم الحصول على أي نتائج بحث - حاول مجددا !", Toast.LENGTH_SHORT, true).show();
                            avi.hide();
                        }
                    }
                });
    }

    /**
     * Same query as GetResults, resumed after new_user. Every skip path and every swipe-out leads
     * back here until the results run out.
     */
    public void GetResultsNext() {
        contactListMore.clear();
        db.collection("users")
                .whereEqualTo("country_code", country)
                .whereEqualTo("gender", gender)
                .whereGreaterThanOrEqualTo("birthday_year", age_from)
                .whereLessThanOrEqualTo("birthday_year", age_to)
                .startAfter(new_user)
                .limit(USERSNUMLOAD)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        if (!queryDocumentSnapshots.isEmpty()) {
                            new_user = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size() - 1);
                            if (new_user.get("user_id_phone").toString().equals(getuserinformation.GetUserTelephone())) {
                                GetResultsNext();
                            } else {
                                HashMap<String, String> map = new HashMap<>();
                                lat_user = Double.valueOf(new_user.get("lat").toString());
                                long_user = Double.valueOf(new_user.get("lng").toString());
                                Double me_lat_user = Double.valueOf(getuserinformation.GetUserLatitude());
                                Double me_long_user = Double.valueOf(getuserinformation.GetUserLongitude());
                                Double distance_user = Double.valueOf(kilometer);
                                if (distance(me_lat_user, me_long_user, lat_user, long_user) <= distance_user) {
                                    String out = String.format(Locale.US, "%.4f", distance(me_lat_user, me_long_user, lat_user, long_user));
                                    double finalshowdis = Double.valueOf(out);
                                    map.put(NICKNAME, new_user.get("nickname").toString());
                                    map.put(PHOTO, new_user.get("photo").toString());
                                    map.put(BIRTHDAY_YEAR, new_user.get("birthday_year").toString());
                                    map.put(COUNTRY_CODE, new_user.get("country_code").toString());
                                    map.put(USER_ID_PHONE, new_user.get("user_id_phone").toString());
                                    map.put(ONESIGNAL_ID, new_user.get("onesignal_id").toString());
                                    map.put(GEOUSER, "يبعد عن موقعك حوالي " + finalshowdis + " كيلو متر أو أقل");
                                    map.put(ABOUT, new_user.get("about").toString());
                                    map.put(GENDER, new_user.get("gender").toString());
                                    Gson gson = new Gson();
                                    String json = gson.toJson(map);
                                    profile = gson.fromJson(json, Profile.class);
                                    mSwipeView.addView(new TinderCardSearch(SearchResults.this, profile, mSwipeView));
                                    contactListMore.add(map);
                                    stopAnim();
                                } else {
                                    // call nextuser
                                    GetResultsNext();
                                }
                            }
                        } else {
                            // Past the last match the search wraps to GetResults, so the results
                            // cycle from the first match again. If no card was made since
                            // GetResults, there is none to show: the search stops here.
                            if (profile != null) {
                                GetResults();
                            } else {
                                Toasty.info(SearchResults.this, "لم يتم الحصول على أي نتائج بحث - حاول مجددا !", Toast.LENGTH_SHORT, true).show();
                                avi.hide();
                            }
                        }
                    }
                });
    }

    /**
     * Great-circle distance in kilometres between two latitude/longitude points in degrees, using
     * the haversine formula on a sphere of radius 6371 km.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double R = 6371; // km (change this constant to get miles)
        // Converts the degree differences to radians, since Math.sin and Math.cos take radians.
        double dLat = (lat2 - lat1) * Math.PI / 180;
        double dLon = (lon2 - lon1) * Math.PI / 180;
        // a is the squared half-chord between the points. For two points one degree of latitude
        // apart on the same meridian, a is about 7.615e-5.
        double a =
                Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                        Math.cos(lat1 * Math.PI / 180) * Math.cos(lat2 * Math.PI / 180) *
                                Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // c is the central angle in radians. In the one-degree example c is about 0.017453, so d
        // is about 111.19 km.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c;
        return d;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow closes the search results and returns to the previous screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Looks up the country name in one resource array and returns the entry at the same position
     * in the code array. The two arrays must stay in the same order, and the name array must have
     * at least as many entries as the code array.
     */
    private String GetCountryCode(String countryName) {
        String[] code = getResources().getStringArray(R.array.countries_list_two_chat);
        String[] name = getResources().getStringArray(R.array.countries_name_chat);
        for (int i = 0; i < code.length; i++) {
            if (name[i].equals(countryName)) {
                return code[i];
            }
        }
        // When no name matches, this fixed value is returned, and the country_code filter compares
        // against it.
        return "DFF";
    }

    /**
     * Turns off every action button so that none reads index 0 of contactListMore while a fetch
     * has cleared it, then shows the spinner.
     */
    void startAnim() {
        findViewById(R.id.nextBtn).setEnabled(false);
        findViewById(R.id.callBtn).setEnabled(false);
        findViewById(R.id.reportBtn).setEnabled(false);
        findViewById(R.id.likeBtn).setEnabled(false);
        findViewById(R.id.shareBtn).setEnabled(false);

        avi.smoothToShow();
        avi.show();
    }

    /**
     * Called once a fetch has produced a card.
     */
    void stopAnim() {
        findViewById(R.id.nextBtn).setEnabled(true);
        findViewById(R.id.callBtn).setEnabled(true);
        findViewById(R.id.reportBtn).setEnabled(true);
        findViewById(R.id.likeBtn).setEnabled(true);
        findViewById(R.id.shareBtn).setEnabled(true);
        // Re-enables the same five buttons that startAnim turned off.
        avi.hide();
    }

    /**
     * Keeping the Target in a field holds a strong reference to it; Picasso keeps Targets only
     * weakly, so a local Target could be collected before its callback runs.
     */
    Target shareTarget;
    /**
     * Loads the photo, stamps a caption on it, saves it as a file, and opens a share chooser with
     * the image and a text that names the person. On a failed load no chooser opens and no message
     * is shown.
     */
    public void StartShareProfile(final String name_user, String photo) {
        Picasso.get().load(photo).into(shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                bitmap = drawMultilineTextToBitmap(bitmap, "تطبيق شوفوني - تعارف بالفيديو والصوت");
                // getLocalBitmapUri returns null if saving the file throws, and that null is then
                // put in the stream extra.
                share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                share.putExtra(Intent.EXTRA_TEXT, "يمكنك التعارف على صاحب/ة الصورة " + name_user + " عبر تطبيق شوفوني ، اذهب للتحميل، حمل التطبيق من هنا: " + getResources().getString(R.string.link_share_app));
                startActivity(Intent.createChooser(share, "شارك هذا العضو مع الاصدقاء"));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    // Saves the bitmap as a PNG in the app's pictures folder and returns its file URI
    private Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // The timestamp in the name gives each share its own file in the app's external
            // pictures folder.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_dranorex_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 75.
            bmp.compress(Bitmap.CompressFormat.PNG, 75, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Returns a mutable copy of the bitmap with the caption drawn in black, centred, along its
     * bottom edge; sizes are given in dp and scaled by the screen density.
     */
    public Bitmap drawMultilineTextToBitmap(Bitmap mBitmap, String gText) {
        Resources resources = getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = mBitmap;
        android.graphics.Bitmap.Config bitmapConfig =
                bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        // new antialised Paint
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0, 0, 0));
        // text size in pixels
        paint.setTextSize((int) (18 * scale));
        // A white shadow is drawn behind the black text.
        paint.setShadowLayer(255f, 255, 255, Color.WHITE);
        // set text width to canvas width minus 20dp padding
        int textWidth = canvas.getWidth() - (int) (20 * scale);
        // init StaticLayout for text
        StaticLayout textLayout = new StaticLayout(
                gText, paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        // get height of multiline text
        int textHeight = textLayout.getHeight();
        // get position of text's top left corner
        float x = (bitmap.getWidth() - textWidth) / 2;
        // Dividing by 1 leaves y at the bitmap height minus the text height, so the last line
        // touches the bottom edge. For example, an 800-px-tall bitmap with 90 px of text gives y =
        // 710.
        float y = (bitmap.getHeight() - textHeight) / 1;
        // draw text at the bottom of the Canvas
        canvas.save();
        canvas.translate(x, y);
        textLayout.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    /**
     * Non-cancelable confirmation before reporting. The card is read from index 0 only when "yes"
     * is tapped, so the report goes to the card shown at that moment.
     */
    private void AskBeforeSendBlock() {
        new AlertDialog.Builder(SearchResults.this, R.style.AppCompatAlertDialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("ارسال بلاغ !")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود الابلاغ عن هذا المستخدم ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> item_temp = contactListMore.get(0);
                        String get_user_phone = item_temp.get(USER_ID_PHONE);
                        CheckIfBlockBefore(get_user_phone);
                    }
                })
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * Reports are recorded on the device under "key" plus the phone number. A second report of the
     * same user gets an alert that leaves the activity open and sends nothing.
     */
    public void CheckIfBlockBefore(String get_user_phone) {
        BlocksControl blocksControl = new BlocksControl();
        Boolean block = blocksControl.CheckIfIDIsBlocked(SearchResults.this, "key" + get_user_phone);
        ArrayList contactList = new ArrayList<>();
        contactList.add(get_user_phone);
        if (block) {
            AlertRefresh("قمت بالابلاغ عن هذا المستخدم مسبقا", false);
        } else {
            // The local record is written before any server step, so the user counts as reported
            // on this device even if the server updates below fail.
            blocksControl.addFavoriteItemNew(SearchResults.this, "key" + get_user_phone, contactList);
            CheckManyBlocksBefore(get_user_phone);
        }
    }

    /**
     * Reads the reported user's document to get their current report count, then writes back that
     * count plus one. For example, a stored "reports" of 4 becomes 5.
     */
    public void CheckManyBlocksBefore(final String get_user_phone) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        DocumentReference docRef = db.collection("users").document(get_user_phone);
        docRef.get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot document) {
                        if (document.exists()) {
                            // The "reports" field must be present and must parse as an integer for
                            // the count to be raised.
                            int many_reports = Integer.parseInt(document.get("reports").toString()) + 1;
                            AddBlockFireStore(get_user_phone, many_reports);
                        } else {
                            Toasty.info(SearchResults.this, "هناك مشكلة بارسال البلاغ - لم يتم الارسال !", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toasty.info(SearchResults.this, "هناك مشكلة بارسال البلاغ - لم يتم الارسال !", Toast.LENGTH_SHORT, true).show();
                    }
                });
    }

    /**
     * update() changes only the "reports" field. If it succeeds, the reporter's own outgoing count
     * is raised next; if it fails, the chain stops with an error toast.
     */
    public void AddBlockFireStore(String get_user_phone, int new_reports) {
        db.collection("users").document(get_user_phone)
                .update("reports", new_reports)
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
                        Toasty.info(SearchResults.this, "هناك مشكلة بارسال البلاغ - لم يتم الارسال !", Toast.LENGTH_SHORT, true).show();
                    }
                });
    }

    public void AddBlocksOutForMe() {
        // The current count comes from the locally stored user data, not from the server document.
        int num_of_blocks_out = getuserinformation.GetReportsOut() + 1;
        db.collection("users").document(getuserinformation.GetUserTelephone())
                .update("reports_out", num_of_blocks_out)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                        // The local count is updated only after the server write succeeds, so both
                        // counts move together.
                        getuserinformation.AddReportsOut(num_of_blocks_out);
                        Toasty.info(SearchResults.this, "تم إرسال البلاغ بنجاح ، شكرا لك !", Toast.LENGTH_SHORT, true).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                        Toasty.info(SearchResults.this, "هناك مشكلة بارسال البلاغ - لم يتم الارسال !", Toast.LENGTH_SHORT, true).show();
                    }
                });
    }

    /**
     * Shows a message with a single OK button that cannot be dismissed any other way. OK closes
     * the activity only when FinishOrNot is true, as it is for the missing-location warning from
     * onCreate.
     */
    public void AlertRefresh(String message, final Boolean FinishOrNot) {
        new AlertDialog.Builder(SearchResults.this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.app_name)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(message)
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
     * whoshowmyprofile holds, per user, who liked them. The existing map is read first because
     * SetUserVisited replaces the document with set(). On a missing document or failed read,
     * only this user's entry is written.
     */
    public void RegisterMeVisitedThisUser(final String user_like_phone) {
        // Starts from a fresh map so that entries loaded for a user liked earlier are not written
        // into this user's document.
        data_me_visited = new HashMap<>();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        DocumentReference docRefVisitedTeHim = db.collection("whoshowmyprofile").document(user_like_phone);
        docRefVisitedTeHim.get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                data_me_visited = document.getData();
                                SetUserVisited(user_like_phone);
                            } else {
                                SetUserVisited(user_like_phone);
                            }
                        } else {
                            SetUserVisited(user_like_phone);
                        }
                    }
                });
    }

    /**
     * Adds this user's entry to the loaded map and writes the whole map back. The entry is keyed
     * by this user's phone, so liking the same person again replaces the entry instead of adding a
     * new one.
     */
    public void SetUserVisited(String user_like_phone) {
        String mephone = getuserinformation.GetUserTelephone();
        String myname = getuserinformation.GetUserName();
        String myphoto = getuserinformation.GetUserPhoto();
        // A missing or empty photo is stored as "NOPHOTO", so the entry always has three parts
        // after the "liked" marker.
        if (myphoto == null || myphoto.isEmpty()) {
            myphoto = "NOPHOTO";
        }
        // The value packs three fields with "####" between them. For example, a user named Lina
        // with no photo gives "liked####Lina####NOPHOTO".
        data_me_visited.put(mephone, "liked" + "####" + myname + "####" + myphoto);
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        DocumentReference docRefVisitedTeHim = db.collection("whoshowmyprofile").document(user_like_phone);
        // The outcome of this write is not reported to the user; both callbacks are empty.
        docRefVisitedTeHim.set(data_me_visited)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // registed
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // not registed
                    }
                });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that inflation interceptors registered with it
        // apply to this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}

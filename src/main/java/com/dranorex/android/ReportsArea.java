/*
 * Shows an admin grid of users whose Firestore "reports" count is at least 2 and below 50, and
 * lets the admin restore, block, favorite or open a control screen for each one. onViewCreated
 * starts the first load and pull-to-refresh repeats it; both rebuild contactListMore, the list
 * handed to the grid adapter. Tapping a card opens a bottom sheet whose actions first check
 * registration, then store the tapped row's id in useridClicked before the Firestore call that
 * reads it. Restore writes reports -5 and block writes 50, both outside the query range, so
 * handled users leave later loads.
 */
package com.dranorex.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dranorex.android.AdminArea.ClickListener;
import com.dranorex.android.AdminArea.RecyclerTouchListener;
import com.dranorex.android.users.Users;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment for the reported-users moderation list; all Firestore work runs asynchronously, and
 * every result handler updates the shared fields below.
 */
public  class ReportsArea extends Fragment {
    private static final int REQUEST_SIGNUP = 0;
    RecyclerView recyclerView;
    Users getuserinformation;
    final int NUMOFUSERSTOGET = 150;
    static final String USER_ID_PHONE = "user_id_phone";
    static final String NICKNAME = "nickname";
    static final String BIRTHDAY_YEAR = "birthday_year";
    static final String ABOUT = "about";
    static final String EMAIL = "email";
    static final String PHOTO = "photo";
    static final String FIREBASE_ID = "firebase_id";
    static final String GEOUSER = "geo_user";
    static final String IS_VIP = "isVIP";
    static final String GENDER = "gender";
    static final String ONESIGNAL_ID = "onesignal_id";
    static final String COUNTRY_CODE = "country_code";
    static final String CARRIER = "carrier";
    static final String DEVICE_TOKEN = "device_token";
    static final String ISAPPLEDEVICE = "whichopertion";
    /**
     * Log lines are tagged with MainActivity's simple name, not this fragment's.
     */
    private String TAG = MainActivity.class.getSimpleName();
    private LazyAdapterUsersAdmin adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    Boolean FlagStopLoading = false, FlagRefresh = false;
    /**
     * Rows for the grid, one map per user keyed by the constants above; the same list object is
     * passed to the adapter, so each change here is followed by notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> contactListMore = new ArrayList<HashMap<String, String>>();
    static int countshow = 0;
    String versionuser = null;
    /**
     * Cursor used while copying query results into rows; after a load it holds the last document
     * copied.
     */
    DocumentSnapshot new_user;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Field map of the current user's "likes" document; it keeps its previous contents if a later
     * read finds no document.
     */
    Map<String, Object> data_me_likes = new HashMap<>();
    /**
     * Id of the user an action targets; each action sets it from the tapped row before the call
     * that reads it.
     */
    String useridClicked;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and wires a two-column grid, the refresh gesture and tap handling;
        // the first load is started later, in onViewCreated.
        View rootView = inflater.inflate(R.layout.gridview_chat_admin, container, false);
        getuserinformation = new Users(getActivity());
        versionuser = new GetInformation(getActivity()).GetVersionUser();
        recyclerView = rootView.findViewById(R.id.card_recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LazyAdapterUsersAdmin(getActivity(), contactListMore, true);
        recyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swiperefreshadmin);
        mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2,
                R.color.swipe_color_3, R.color.swipe_color_4);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reloads from scratch; GetFirstUsers hides the spinner again when
                // the query finishes.
                GetFirstUsers();
            }
        });

        // A tap passes the adapter position to the bottom sheet, whose handlers index
        // contactListMore with it.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                openBottomSheet(view, position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner is turned on by hand here because the refresh listener only runs on a user's
        // pull gesture.
        mSwipeRefreshLayout.setRefreshing(true);
        GetFirstUsers();
    }


    /**
     * Clears the grid at once, then asks Firestore for at most 50 users with 2 <= reports < 50, so
     * values of -5 and 50 written by restore and block fall outside the results.
     */
    private void GetFirstUsers() {
        contactListMore.clear();
        adapter.notifyDataSetChanged();
        db.collection("users").whereGreaterThanOrEqualTo("reports", 2)
                .whereLessThan("reports", 50).limit(50).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot documentSnapshots) {
                // Offset from the end of the result list for the next document; it starts at 2
                // because the last document is read before the loop.
                int fromEnd = 2;
                if (!documentSnapshots.isEmpty()) {
                    // Walk the results from the last document back to the first
                    new_user = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
                    int i;
                    // With 3 results: doc[2] is copied and the cursor moves to doc[1] (fromEnd 2
                    // -> 3), then doc[1] is copied and the cursor moves to doc[0] (fromEnd 3 ->
                    // 4), then doc[0] is copied and the size check 3 >= 4 stops the move, so rows
                    // end up in reverse query order.
                    for (i = 0; i < documentSnapshots.size(); i++) {
                        // Each row stores every field as a string; IS_VIP is not among the keys
                        // written here.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(NICKNAME, new_user.get("nickname").toString());
                        map.put(PHOTO, new_user.get("photo").toString());
                        map.put(BIRTHDAY_YEAR, new_user.get("birthday_year").toString());
                        map.put(COUNTRY_CODE, new_user.get("country_code").toString());
                        map.put(USER_ID_PHONE, new_user.get("user_id_phone").toString());
                        map.put(EMAIL, new_user.get("email").toString());
                        map.put(GENDER, new_user.get("gender").toString());
                        map.put(ABOUT, new_user.get("about").toString());
                        map.put(ISAPPLEDEVICE, new_user.get("whichopertion").toString());
                        map.put(CARRIER, new_user.get("carrier").toString());
                        map.put(ONESIGNAL_ID, new_user.get("onesignal_id").toString());
                        contactListMore.add(map);
                        // Guards the next index, size - fromEnd, so it never drops below zero on
                        // the last pass.
                        if (documentSnapshots.size() >= fromEnd) {
                            new_user = documentSnapshots.getDocuments().get(documentSnapshots.size() - fromEnd);
                        }
                        fromEnd++;
                    }

                    adapter.notifyDataSetChanged();
                    if(mSwipeRefreshLayout.isRefreshing())
                        mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    Toasty.info(getActivity(), "لا يوجد أعضاء بالانتظار حتى الآن !", Toast.LENGTH_SHORT, true).show();
                }
                // Also runs on an empty result, so the spinner stops whether rows were found or
                // not.
                if(mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w(TAG, "Error getting documents", e);
                // On failure the grid stays empty, because the list was cleared before the query.
                mSwipeRefreshLayout.setRefreshing(false);
                Toasty.info(getActivity(), getString(R.string.admin_list_not_loaded), Toast.LENGTH_SHORT, true).show();
            }
        });
    }


    /**
     * Reads the "likes" document keyed by the signed-in user's phone; if it already has a key
     * equal to useridClicked the user is told and nothing is written, otherwise AddToFavorite
     * runs. useridClicked must be set before this call.
     */
    public void CheckifUserExistLike() {
        DocumentReference docRef = db.collection("likes").document(getuserinformation.GetUserTelephone());
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                        // Caches the document's fields so AddToFavorite can write them back with
                        // the new key added.
                        data_me_likes = document.getData();
                        if (data_me_likes.containsKey(useridClicked)) {
                            Toasty.info(getActivity(), "تم اضافة هذا العضو للمفضلة مسبقا !", Toast.LENGTH_SHORT, true).show();
                            return;
                        }
                        Log.d(TAG, "No such document");
                        AddToFavorite();
                    } else {
                        Log.d(TAG, "No such document");
                        // No likes document yet, so the favorite is written from whatever
                        // data_me_likes already holds.
                        AddToFavorite();
                    }
                } else {
                    Log.d(TAG, "get failed with ", task.getException());
                    Toasty.info(getActivity(), getString(R.string.admin_favorite_not_added), Toast.LENGTH_SHORT, true).show();
                }
            }
        });

    }


    /**
     * Adds useridClicked with the value "like" and writes the whole map with set(), which replaces
     * the stored document, so any entries missing from data_me_likes are lost from it.
     */
    private void AddToFavorite() {
        data_me_likes.put(useridClicked, "like");
        db.collection("likes").document(getuserinformation.GetUserTelephone())
                .set(data_me_likes)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The write may finish after the fragment detaches, so the toast is shown
                        // only while an activity is attached.
                        if (getActivity() != null)
                            Toasty.info(getActivity(), "تم اضافة العضو للمفضلة !", Toast.LENGTH_SHORT, true).show();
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
     * Restores the reported user by setting reports to -5, below the query's lower bound of 2, so
     * a later reload skips them.
     */
    private void GoApproveUser(final int indexremove) {
        // The row map is captured before the async update so the success handler removes that
        // entry rather than whatever sits at the index by then; remove(Object) drops the first map
        // equal to it.
        final HashMap<String, String> handled = contactListMore.get(indexremove);
        db.collection("users").document(useridClicked).update("reports", -5)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                        if (getActivity() != null)
                            Toasty.info(getActivity(), "تم اعادة العضو !", Toast.LENGTH_SHORT, true).show();
                        contactListMore.remove(handled);
                        adapter.notifyDataSetChanged();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                        if (getActivity() != null)
                            Toasty.info(getActivity(), "لم يتم إعادة العضو ، مشكلة بالشبكة", Toast.LENGTH_SHORT, true).show();
                    }
                });
    }

    /**
     * Blocks the user by setting reports to 50, which the query's "less than 50" excludes, and
     * also clears "photo" and sets "is_approved" to "1" in the same update.
     */
    private void BlockUser(final int indexremove) {
        final HashMap<String, String> handled = contactListMore.get(indexremove);
        db.collection("users").document(useridClicked).update("reports", 50, "photo", "", "is_approved", "1")
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                        if (getActivity() != null)
                            Toasty.info(getActivity(), "تم حذف الصورة وحجب العضو بنجاح", Toast.LENGTH_SHORT, true).show();
                        contactListMore.remove(handled);
                        adapter.notifyDataSetChanged();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                        if (getActivity() != null)
                            Toasty.info(getActivity(), "لم يتم حجب العضو ، مشكلة بالشيكة", Toast.LENGTH_SHORT, true).show();
                    }
                });
    }

    /**
     * Builds a full-width dialog pinned to the bottom of the screen with four actions; each action
     * only runs for a registered user and otherwise shows the sign-up prompt with the sheet left
     * open.
     */
    public void openBottomSheet(View view, final int position) {
        View bottomSheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_admin_reports, null);
        TextView txtapprove = bottomSheetView.findViewById(R.id.txt_approve);
        TextView txtdeletepic = bottomSheetView.findViewById(R.id.txt_deletephoto);
        TextView txtfavorite = bottomSheetView.findViewById(R.id.txt_favorite);
        TextView txtadmin = bottomSheetView.findViewById(R.id.txt_admin);
        // The admin action is shown every time this sheet opens.
        txtadmin.setVisibility(View.VISIBLE);
        final Dialog mBottomSheetDialog = new Dialog(getActivity(),
                R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(bottomSheetView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        txtapprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsUserRegistered()) {
                    // The sheet closes once the confirm dialog is up; the row id is read only if
                    // the admin confirms.
                    AskBeforeApproveUser(position);
                    mBottomSheetDialog.dismiss();
                } else
                    GoToRegister();
            }
        });
        txtdeletepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsUserRegistered()) {
                    AskBeforeBlockAndDeletePicUser(position);
                    mBottomSheetDialog.dismiss();
                } else
                    GoToRegister();
            }
        });
        txtfavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsUserRegistered()) {
                    // Favoriting has no confirm step, so the target id is taken from the row here,
                    // before CheckifUserExistLike reads it.
                    useridClicked = contactListMore.get(position).get(USER_ID_PHONE);
                    CheckifUserExistLike();
                    mBottomSheetDialog.dismiss();
                } else
                    GoToRegister();
            }
        });
        txtadmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsUserRegistered()) {
                    // Copies the row's fields into extras for the Control_User screen; getuservip
                    // is read with the IS_VIP key.
                    HashMap<String, String> map = contactListMore.get(position);
                    String getnameuser = map.get(NICKNAME);
                    String getuserphoto = map.get(PHOTO);
                    String onesignal = map.get(ONESIGNAL_ID);
                    String getuserid_phone = map.get(USER_ID_PHONE);
                    String getuseriage = map.get(BIRTHDAY_YEAR);
                    String getuserabout = map.get(ABOUT);
                    String getuseracountry = map.get(COUNTRY_CODE);
                    String getusergender = map.get(GENDER);
                    String getuservip = map.get(IS_VIP);
                    String myCarrier = map.get(CARRIER);
                    // An empty carrier is sent as the label "NOT SMARTPHONE".
                    if (myCarrier.equals("") || myCarrier == null)
                        myCarrier = "NOT SMARTPHONE";
                    Intent intent = new Intent(getActivity(), Control_User.class);
                    intent.putExtra("getnameuser", getnameuser);
                    intent.putExtra("getphotouser", getuserphoto);
                    intent.putExtra("getonesignaluser", onesignal);
                    intent.putExtra("getuserid_phone", getuserid_phone);
                    intent.putExtra("getuseriage", getuseriage);
                    intent.putExtra("getuserabout", getuserabout);
                    intent.putExtra("getuseracountry", getuseracountry);
                    intent.putExtra("getusergender", getusergender);
                    intent.putExtra("getuservip", getuservip);
                    intent.putExtra("getusercarrier", myCarrier);
                    startActivity(intent);
                    mBottomSheetDialog.dismiss();
                } else
                    GoToRegister();
            }
        });
    }

    /**
     * Registration is judged only by whether the stored user name is null.
     */
    public Boolean IsUserRegistered() {
        if (getuserinformation.GetUserName() == null)
            return false;
        else
            return true;
    }

    /**
     * Non-cancelable prompt to sign up or log in; tapping outside does not close it, but either
     * button does, since dialog buttons dismiss by default.
     */
    public void GoToRegister() {
        final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(),
                R.style.AppCompatAlertDialogStyle);
        adb.setTitle("إذهب للتسجيل/الدخول الان");
        adb.setCancelable(false);
        adb.setIcon(R.mipmap.ic_launcher);
        adb.setMessage("لكي تستمع بافضل ميزات التعارف والدردشة اذهب للتسجيل الان ب-3 خطوات سريعة او الدخول لحسابك اذا كنت مسجل!");
        adb.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        adb.setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        adb.show();
    }

    /**
     * Confirms a restore; on yes the id is taken from the row at mposition at that moment and
     * passed on through useridClicked to GoApproveUser.
     */
    private void AskBeforeApproveUser(final int mposition) {
        // Uses the framework AlertDialog builder, unlike the support-library builder in
        // GoToRegister.
        android.app.AlertDialog.Builder a_builder = new android.app.AlertDialog.Builder(getActivity(),
                R.style.AppCompatAlertDialogStyle);
        a_builder.setIcon(R.mipmap.ic_launcher)
                .setTitle("اعادة العضو")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود اعادة هذا العضو ؟").setPositiveButton("نعم", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                useridClicked = contactListMore.get(mposition).get(USER_ID_PHONE);
                GoApproveUser(mposition);
            }
        }).setNegativeButton("لا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Confirms a block; on yes the id is taken from the row at mposition and BlockUser clears the
     * photo and raises reports to 50.
     */
    public void AskBeforeBlockAndDeletePicUser(final int mposition) {
        android.app.AlertDialog.Builder a_builder = new android.app.AlertDialog.Builder(getActivity(),
                R.style.AppCompatAlertDialogStyle);
        a_builder.setIcon(R.mipmap.ic_launcher)
                .setTitle("حجب العضو")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود حجب هذا العضو ؟").setPositiveButton("نعم", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                useridClicked = contactListMore.get(mposition).get(USER_ID_PHONE);
                BlockUser(mposition);
            }
        }).setNegativeButton("لا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining closes the dialog without writing anything.
                dialog.dismiss();
            }
        }).show();
    }
}

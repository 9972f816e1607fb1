/*
 * Shows an admin screen that lists up to 50 users whose is_approved field is the string "0" in a
 * two-column grid, and lets the admin act on each one through a bottom sheet. Data flows from a
 * Firestore query into contactListMore, one string map per user, which the adapter renders; a tap
 * on a row opens the sheet for that position. Approving, deleting a photo and adding a favorite
 * each copy the row's user id and message count into shared fields (useridClicked,
 * user_count_messages). They then chain asynchronous Firestore calls that read those fields when
 * they run. Approval and photo deletion both end by appending a numbered message to the user's
 * messages document and raising the user's message count.
 */
package com.dranorex.android;

import android.app.Dialog;
import android.content.Context;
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
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.dranorex.android.users.Users;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment holding the pending-user grid and every Firestore action the admin can run on a row.
 */
public class AdminArea extends Fragment {
    /**
     * Tag for every Log call here; it takes MainActivity's simple name, so log lines from this
     * fragment carry that tag.
     */
    private String TAG = MainActivity.class.getSimpleName();
    /**
     * One Firestore instance serves every read and write in this fragment, across the users, likes
     * and messages collections.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Rows shown in the grid, one map per pending user keyed by the constants below; it is handed
     * to the adapter at creation, then changed in place, and each change is followed by
     * notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> contactListMore = new ArrayList<>();
    /**
     * These names serve both as field names read from each user document and as keys of the row
     * maps.
     */
    static final String NICKNAME = "nickname";
    static final String COUNTRY_CODE = "country_code";
    static final String BIRTHDAY_YEAR = "birthday_year";
    static final String USER_ID_PHONE = "user_id_phone";
    static final String PHOTO = "photo";
    static final String ONESIGNAL_ID = "onesignal_id";
    static final String EMAIL = "email";
    static final String GENDER = "gender";
    static final String CARRIER = "carrier";
    static final String ISAPPLEDEVICE = "whichopertion";
    static final String ABOUT = "about";
    /**
     * The user document's messages field holds a count; it is later parsed with Integer.parseInt,
     * so its toString form must be an integer string.
     */
    static final String ADMINMESSAGES = "messages";
    private static final int REQUEST_SIGNUP = 0;
    /**
     * Local profile wrapper; its stored name decides IsUserRegistered and its telephone value keys
     * the admin's likes document.
     */
    Users getuserinformation;
    /**
     * Cached content of the admin's likes document; AddToFavorite adds one key and writes the
     * whole map back.
     */
    Map<String, Object> data_me_likes = new HashMap<String, Object>();
    /**
     * Cached content of the target user's messages document, keyed message1, message2 and so on;
     * SendMessage adds the next key and writes the whole map back.
     */
    Map<String, Object> data_me_messages = new HashMap<String, Object>();
    /**
     * Key the next message is stored under; CheckBeforeSendMessages sets it right before
     * SendMessage reads it.
     */
    String message_num = "message1";
    int num_of_message = 1;
    /**
     * Message count of the target user, copied from its row before an action and raised by one per
     * sent message in AddCountMessages.
     */
    int user_count_messages = 0;
    /**
     * Id of the user being acted on; set from the row just before a Firestore chain and read again
     * inside later callbacks, so starting a second action before the first chain ends redirects
     * the remaining steps.
     */
    String useridClicked;
    String useronsignal;
    private LazyAdapterUsersAdmin adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Cursor over the query results while the loading loop walks them in reverse.
     */
    DocumentSnapshot new_user;
    RecyclerView recyclerView;
    private boolean isLoading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the grid, binds the adapter to contactListMore, wires pull-to-refresh to a full
        // reload and routes taps to openBottomSheet.
        View view = inflater.inflate(R.layout.gridview_chat_admin, container, false);
        getuserinformation = new Users(getActivity());

        recyclerView = view.findViewById(R.id.card_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new LazyAdapterUsersAdmin(getActivity(), contactListMore, true);
        recyclerView.setAdapter(adapter);

        mSwipeRefreshLayout = view.findViewById(R.id.swiperefreshadmin);
        mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull reloads the whole list from scratch; there is no paging here.
                        GetFirstUsersFireBase();
                    }
                }
        );

        recyclerView.addOnItemTouchListener(new AdminArea.RecyclerTouchListener(getActivity(),recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // getChildPosition can return -1 when the touched view has no position; such taps
                // are ignored, so contactListMore.get never gets a negative index.
                if(position>=0) {
                    openBottomSheet(view, position);
                }
            }

            // Long presses reach here but trigger nothing.
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner is shown before the first load, and the load's callbacks turn it off.
        // onCreateView has already run, so adapter and mSwipeRefreshLayout are set when
        // GetFirstUsersFireBase uses them.
        mSwipeRefreshLayout.setRefreshing(true);
        GetFirstUsersFireBase();
    }

    /**
     * Replaces the list with up to 50 users whose is_approved is the string "0", queried newest
     * logged_in first and then added in reverse order.
     */
    private void GetFirstUsersFireBase() {
        // Clearing and notifying before the query empties the grid at once, so stale rows cannot
        // be seen or tapped while the query runs.
        contactListMore.clear();
        adapter.notifyDataSetChanged();
        // is_approved is compared as the string "0", so a document storing a numeric 0 would not
        // match.
        db.collection("users").whereEqualTo("is_approved", "0").orderBy("logged_in", Query.Direction.DESCENDING).limit(50).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot querySnapshot) {
                if (!querySnapshot.isEmpty()) {
                    // Walks the results from the last document back to the first
                    new_user = querySnapshot.getDocuments().get(querySnapshot.size() - 1);

                    // Trace for 3 results: new_user starts at index 2 and is added; countuser 2
                    // moves it to index 1, then 3 moves it to index 0, then 4 fails the size
                    // check. The list ends as results 2, 1, 0, oldest logged_in first.
                    int countuser = 2;
                    for (int i = 0; i < querySnapshot.size(); i++) {
                        HashMap<String, String> contact = new HashMap<String, String>();
                        // Every listed field must exist on each document: get returns null for a
                        // missing one, and toString then throws inside the loop.
                        contact.put(NICKNAME, new_user.get(NICKNAME).toString());
                        contact.put(PHOTO, new_user.get(PHOTO).toString());
                        contact.put(BIRTHDAY_YEAR, new_user.get(BIRTHDAY_YEAR).toString());
                        contact.put(COUNTRY_CODE, new_user.get(COUNTRY_CODE).toString());
                        contact.put(USER_ID_PHONE, new_user.get(USER_ID_PHONE).toString());
                        contact.put(EMAIL, new_user.get(EMAIL).toString());
                        contact.put(GENDER, new_user.get(GENDER).toString());
                        contact.put(ABOUT, new_user.get(ABOUT).toString());
                        contact.put(ISAPPLEDEVICE, new_user.get(ISAPPLEDEVICE).toString());
                        contact.put(CARRIER, new_user.get(CARRIER).toString());
                        contact.put(ADMINMESSAGES, new_user.get(ADMINMESSAGES).toString());
                        contact.put(ONESIGNAL_ID, new_user.get(ONESIGNAL_ID).toString());
                        contactListMore.add(contact);

                        // The size check keeps the final pass from reading index -1 once the first
                        // document has been added.
                        if (querySnapshot.size() >= countuser) {
                            new_user = querySnapshot.getDocuments().get(querySnapshot.size() - countuser);
                        }
                        countuser++;


                    }

                    // A single notify after the loop rather than one per row.
                    adapter.notifyDataSetChanged();

                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    // Empty result: no rows are added and an info toast is shown; the spinner is
                    // stopped just below.
                    Toasty.info(getActivity(), "لا يوجد أعضاء بالانتظار حتى الآن !", Toast.LENGTH_SHORT, true).show();
                }
                // Runs in both branches, so the spinner stops even when nothing is pending.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w(TAG, "Error getting documents", e);
                // On failure the grid stays empty, because it was cleared before the query.
                mSwipeRefreshLayout.setRefreshing(false);
                Toasty.info(getActivity(), getString(R.string.admin_list_not_loaded), Toast.LENGTH_SHORT, true).show();
            }
        });
    }

    /**
     * Reads the admin's likes document, keyed by the admin's telephone value, and adds
     * useridClicked only if it is not already a key; a failed read shows a toast and writes
     * nothing.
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
                        // Replaces the cached map with the stored one, so the write in
                        // AddToFavorite keeps the existing likes.
                        data_me_likes = document.getData();
                        if (data_me_likes.containsKey(useridClicked)) {
                            Toasty.info(getActivity(), "تم اضافة هذا العضو للمفضلة مسبقا !", Toast.LENGTH_SHORT, true).show();
                            // Already a favorite: stop without writing.
                            return;
                        }

                        Log.d(TAG, "No such document");
                        AddToFavorite();
                    } else {
                        Log.d(TAG, "No such document");
                        // No document yet: AddToFavorite creates one from data_me_likes.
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
     * Adds useridClicked with the value "like" and overwrites the likes document with the whole
     * map through set; a failure is only logged.
     */
    private void AddToFavorite() {
        data_me_likes.put(useridClicked, "like");
        db.collection("likes").document(getuserinformation.GetUserTelephone())
                .set(data_me_likes)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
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
     * Sets is_approved to "1" for useridClicked, then sends the approval message and drops the row
     * from the grid.
     */
    private void GoApproveUser(final int indexremove) {
        // The row map is captured before the async update and removed by identity afterwards, so a
        // list that shifted meanwhile does not lose the wrong row; if the row is gone, remove
        // finds nothing.
        final HashMap<String, String> approved = contactListMore.get(indexremove);
        db.collection("users").document(useridClicked)
                .update("is_approved", "1")
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                        Toasty.info(getActivity(), "تم الموافقة وارسال رسالة للعضو", Toast.LENGTH_SHORT, true).show();
                        // The message chain reads useridClicked when it runs and ends in
                        // AddCountMessages.
                        CheckBeforeSendMessages("تم الموافقة على حسابك في تطبيق شوفوني، يمكنك الان التمتع بالمحادثات بالفيديو او الصوت .");
                        contactListMore.remove(approved);
                        adapter.notifyDataSetChanged();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                        Toasty.info(getActivity(), "لم يتم الموافقة، لديك مشكلة بالارتباط بالشبكة !", Toast.LENGTH_SHORT, true).show();
                    }
                });
    }

    /**
     * Works out the next free message key in the user's messages document, then calls SendMessage;
     * if the read fails, no message is sent.
     */
    public void CheckBeforeSendMessages(final String mymessage) {
        DocumentReference docRef = db.collection("messages").document(useridClicked);
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                        data_me_messages = document.getData();
                        // Example: stored keys message1 to message3 give size 3, so the loop stops
                        // with num_of_message at 4 and the new key is message4. Because the key
                        // comes from the key count, it lands after the highest key only if the
                        // keys run from 1 without gaps.
                        num_of_message = 1;
                        while (num_of_message <= (data_me_messages.size())) {
                            message_num = "message" + num_of_message;
                            num_of_message++;
                        }
                        // The loop's own assignments are overwritten here; only the final count
                        // matters.
                        message_num = "message" + num_of_message;
                        Log.d(TAG, "No such document");
                        SendMessage(mymessage);
                    } else {
                        Log.d(TAG, "No such document");
                        // No document: start from a fresh map so keys cached from another user are
                        // not written into this one, and begin at message1.
                        data_me_messages = new HashMap<String, Object>();
                        message_num = "message1";
                        SendMessage(mymessage);
                    }
                } else {
                    Log.d(TAG, "get failed with ", task.getException());
                    Toasty.info(getActivity(), getString(R.string.admin_message_not_sent), Toast.LENGTH_SHORT, true).show();
                }
            }
        });
    }

    /**
     * Stores the message under message_num and overwrites the whole messages document with set;
     * AddCountMessages runs only after that write succeeds.
     */
    public void SendMessage(String themessage) {
        data_me_messages.put(message_num, themessage);
        db.collection("messages").document(useridClicked)
                .set(data_me_messages)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toasty.info(getActivity(), "تم إرسال رسالة للعضو بنجاح !", Toast.LENGTH_SHORT, true).show();
                        Log.d(TAG, "DocumentSnapshot successfully written!");
                        AddCountMessages();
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
     * Raises the cached count and writes it to the user's messages field; for example, a row
     * holding "2" becomes 3 after one message. The base value is the one copied from the row when
     * the action started.
     */
    public void AddCountMessages() {
        user_count_messages++;
        db.collection("users").document(useridClicked)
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
     * Clears the photo field to an empty string, then messages the user with a reason-specific
     * text and reloads the list.
     */
    private void GoDeletePicUser(final int i, final int reasondelete) {
        db.collection("users").document(useridClicked)
                .update("photo", "")
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                        String themessage = "تم حذف صورتك في تطبيق شوفوني";
                        // Reason codes 1 to 4 come from AskBeforeDeletePicUser; any other value
                        // keeps the general text set just above.
                        if (reasondelete == 1) {
                            themessage = "تم حذف صورتك في تطبيق شوفوني لانها غير اخلاقية وغير مناسبة - تكرارها سيؤدي لحجبك نهائيا";
                        } else if (reasondelete == 2) {
                            themessage = "تم حذف صورتك في تطبيق شوفوني لانها تشمل اعلان او حساب شبكات اجتماعية";
                        } else if (reasondelete == 3) {
                            themessage = "تم حذف صورتك في تطبيق شوفوني لانها تشمل صور أطفال";
                        } else if (reasondelete == 4) {
                            themessage = "تم حذف صورتك في تطبيق شوفوني لانها غير ملائمة لشروط الإستخدام - ضع صورة مناسبة ولائقة";
                        }
                        CheckBeforeSendMessages(themessage);
                        Toasty.info(getActivity(), "تم حذف صورة العضو ...", Toast.LENGTH_SHORT, true).show();
                        // The reload pulls the list again from Firestore instead of editing the
                        // row locally.
                        GetFirstUsersFireBase();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                        Toasty.info(getActivity(), "لم يتم حذف صورة العضو ، مشكلة بالشبكة", Toast.LENGTH_SHORT, true).show();
                    }
                });
    }

    /**
     * Builds a bottom sheet for the tapped row with four actions. Each action first checks
     * IsUserRegistered; if that fails it shows the sign-in prompt and leaves the sheet open.
     */
    public void openBottomSheet(View view, final int position) {
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.bottom_admin, null);
        final TextView btn_approve = dialogView.findViewById(R.id.txt_approve);
        final TextView btn_deletephoto = dialogView.findViewById(R.id.txt_deletephoto);
        final TextView btn_favorite = dialogView.findViewById(R.id.txt_favorite);
        final TextView btn_admin = dialogView.findViewById(R.id.txt_admin);
        btn_admin.setVisibility(View.VISIBLE);
        final Dialog mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(dialogView);
        mBottomSheetDialog.setCancelable(true);
        // The sheet takes full width and content height and is pinned to the bottom of the screen.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsUserRegistered()) {
                    // The sheet closes once the confirmation is up; the position captured when the
                    // sheet opened is used later, so it must still point to the same row.
                    AskBeforeApproveUser(position);
                    mBottomSheetDialog.dismiss();
                } else {
                    GoToRegister();
                }
            }
        });

        btn_deletephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsUserRegistered()) {
                    AskBeforeDeletePicUser(position);
                    mBottomSheetDialog.dismiss();
                } else {
                    GoToRegister();
                }
            }
        });
        btn_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsUserRegistered()) {
                    HashMap<String, String> map = contactListMore.get(position);
                    String getuser_id_phone = map.get(USER_ID_PHONE);
                    String messages = map.get(ADMINMESSAGES);
                    // parseInt throws NumberFormatException if the row's messages value is not an
                    // integer string.
                    user_count_messages = Integer.parseInt(messages);
                    // Only the id and count are copied here; the favorite check then runs
                    // asynchronously against the admin's likes document.
                    useridClicked = getuser_id_phone;
                    CheckifUserExistLike();
                    mBottomSheetDialog.dismiss();
                } else {
                    GoToRegister();
                }
            }
        });

        // Opens Control_User with the row's profile values passed as string extras.
        btn_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsUserRegistered()) {

                    HashMap<String, String> map = contactListMore.get(position);
                    String getnameuser = map.get(NICKNAME);
                    String getphotouser = map.get(PHOTO);
                    String getonesignaluser = map.get(ONESIGNAL_ID);
                    String getuserid_phone = map.get(USER_ID_PHONE);
                    String getuseriage = map.get(BIRTHDAY_YEAR);
                    String getuserabout = map.get(ABOUT);
                    String getuseracountry = map.get(COUNTRY_CODE);
                    String getusergender = map.get(GENDER);
                    String getusercarrier = map.get(CARRIER);
                    // An empty carrier is replaced with a fixed label before it is passed on.
                    if (getusercarrier.equals("") || getusercarrier == null) {
                        getusercarrier = "NOT SMARTPHONE";
                    }

                    Intent gotodirect = new Intent(getActivity(), Control_User.class);
                    gotodirect.putExtra("getnameuser", getnameuser);
                    gotodirect.putExtra("getphotouser", getphotouser);
                    gotodirect.putExtra("getonesignaluser", getonesignaluser);
                    gotodirect.putExtra("getuserid_phone", getuserid_phone);
                    gotodirect.putExtra("getuseriage", getuseriage);
                    gotodirect.putExtra("getuserabout", getuserabout);
                    gotodirect.putExtra("getuseracountry", getuseracountry);
                    gotodirect.putExtra("getusergender", getusergender);
                    gotodirect.putExtra("getusercarrier", getusercarrier);
                    startActivity(gotodirect);

                    mBottomSheetDialog.dismiss();
                } else {
                    GoToRegister();
                }
            }
        });
    }

    /**
     * A user counts as registered when the locally stored name is not null; the result is a boxed
     * Boolean.
     */
    public Boolean IsUserRegistered() {
        if (getuserinformation.GetUserName() == null) {
            return false;
        }
        return true;
    }

    /**
     * Non-cancelable prompt shown when an action needs a registered user; either button closes it.
     */
    public void GoToRegister() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("إذهب للتسجيل/الدخول الان");
        builder.setCancelable(false);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("لكي تستمع بافضل ميزات التعارف والدردشة اذهب للتسجيل الان ب-3 خطوات سريعة او الدخول لحسابك اذا كنت مسجل!");
        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    //----------------------- DIALOGS HERE
    private void AskBeforeApproveUser(final int mposition) {
        // Asks for confirmation before approving. On yes, it copies the row's id, ONESIGNAL_ID
        // value and message count into the shared fields, then calls GoApproveUser with the same
        // position.
        new android.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("الموافقة على عضو")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود الموافقة على هذا العضو ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        HashMap<String, String> map = contactListMore.get(mposition);
                        String getuser_id_phone = map.get(USER_ID_PHONE);
                        String getonesignal = map.get(ONESIGNAL_ID);
                        String messages = map.get(ADMINMESSAGES);
                        user_count_messages = Integer.parseInt(messages);
                        useridClicked = getuser_id_phone;
                        useronsignal = getonesignal;
                        GoApproveUser(mposition);
                    }
                })
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Copies row i's id and message count into the shared fields, then starts the delete with
     * reason code j.
     */
    private void StartDeletePhoto(int i, int j) {
        HashMap<String, String> map = contactListMore.get(i);
        String getuser_id_phone = map.get(USER_ID_PHONE);
        String messages = map.get(ADMINMESSAGES);
        user_count_messages = Integer.parseInt(messages);
        useridClicked = getuser_id_phone;
        GoDeletePicUser(i, j);
    }

    /**
     * Offers four reasons and a cancel choice. Each label is compared against the same array, so
     * position maps to code: index 0 gives 1, index 3 gives 4, and index 4 just dismisses.
     */
    public void AskBeforeDeletePicUser(final int mposition) {
        final CharSequence[] items = {"صورة غير اخلاقية", "اعلان او سناب", "صورة أطفال", "غير ملائمة", "لا تحذف"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("سبب حذف الصورة للعضو ؟");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("صورة غير اخلاقية")) {
                    StartDeletePhoto(mposition, 1);
                } else if (items[item].equals("اعلان او سناب")) {
                    StartDeletePhoto(mposition, 2);
                } else if (items[item].equals("صورة أطفال")) {
                    StartDeletePhoto(mposition, 3);
                } else if (items[item].equals("غير ملائمة")) {
                    StartDeletePhoto(mposition, 4);
                } else if (items[item].equals("لا تحذف")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Callback pair that RecyclerTouchListener calls with the touched child and its position.
     */
    public interface ClickListener {
        void onClick(View view, int i);

        void onLongClick(View view, int i);
    }

    /**
     * Turns raw touches on the RecyclerView into tap and long-press callbacks by means of a
     * GestureDetector.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(final Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report the up event of a
                    // single tap, and that is when onInterceptTouchEvent fires onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press looks up the child under the press point and reports it
                    // together with its position.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Because of short-circuit evaluation, the detector only sees events that land on
                // a child, so touches on empty grid space never reach it.
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
            // Returning false means the listener never claims the gesture, so scrolling and the
            // child views still receive every event.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Non-cancelable alert with a single OK button; when FinishOrNot is true, OK finishes the host
     * activity. A null FinishOrNot throws when unboxed.
     */
    public void AlertRefresh(String refreshmessage, Boolean FinishOrNot) {
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(refreshmessage)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (FinishOrNot) {
                            getActivity().finish();
                        }
                    }
                })
                .show();
    }



}

/*
 * Lists the chat requests other members left for the signed-in member and opens a sender's profile
 * on tap. Once the view exists, GetRequests reads requests/<my phone> and turns each field into a
 * row map, while SetRequestsRead zeroes the unread count both in the local Users cache and in
 * users/<my phone>. The shared contactListMore is the adapter's data, so it is filled in place and
 * then notified. A tap looks up the row's phone and loads that user before starting
 * ProfileShowUser.
 */
package com.dranorex.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.dranorex.android.users.ProfileShowUser;
import com.dranorex.android.users.Users;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests other members sent: requests/<me> maps each sender's phone to "text####name####photo".
 * Opening the page marks them read; tapping one opens the sender's profile to call back.
 */
public class MessagesFromUsers extends Fragment {
    private String TAG = MessagesFromUsers.class.getSimpleName();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Row maps keyed by the constants below; the adapter reads this same list object.
     */
    ArrayList<HashMap<String, String>> contactListMore = new ArrayList<>();
    static final String MESSAGE = "message";
    static final String NICKNAME = "nickname";
    static final String PHOTO = "photo";
    /**
     * Holds the sender's phone, the document key used later to open the profile.
     */
    static final String USER_ID_PHONE = "user_id_phone";
    Users getuserinformation;
    private LazyAdapterUsersMessagesUsers adapter;
    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages_from_users, container, false);
        // Users gives the signed-in member's phone, which names the documents read and written
        // here.
        getuserinformation = new Users(getActivity());

        recyclerView = view.findViewById(R.id.requests_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LazyAdapterUsersMessagesUsers(getActivity(), contactListMore);
        recyclerView.setAdapter(adapter);

        // The touch listener and click interface come from AdminArea; only a short tap acts here.
        recyclerView.addOnItemTouchListener(new AdminArea.RecyclerTouchListener(getActivity(), recyclerView, new AdminArea.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Only non-negative positions are used to index into the list.
                if (position >= 0) {
                    OpenSenderProfile(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls start at once without waiting on each other: the read fetches the requests
        // while the counter is reset.
        GetRequests();
        SetRequestsRead();
    }

    private void GetRequests() {
        // Emptied first so a fresh view doesn't append to rows from an earlier load.
        contactListMore.clear();
        db.collection("requests").document(getuserinformation.GetUserTelephone()).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // The read can finish after the fragment has left its activity; without
                        // this check getActivity would be null below.
                        if (!isAdded()) return;
                        if (documentSnapshot.exists()) {
                            // Each field is one sender: its key is that sender's phone and its
                            // value the packed request. The split uses a limit of -1 so trailing
                            // empty pieces stay, e.g. "hi####name####" gives three parts with an
                            // empty photo.
                            for (Map.Entry<String, Object> request : documentSnapshot.getData().entrySet()) {
                                // "text####name####photo"
                                String[] parts = request.getValue().toString().split("####", -1);
                                HashMap<String, String> contact = new HashMap<String, String>();
                                contact.put(USER_ID_PHONE, request.getKey());
                                contact.put(MESSAGE, parts[0]);
                                // Shorter values fall back: a plain "hi" has one part, so the
                                // nickname becomes empty and the photo NOPHOTO, the value
                                // SendRequest writes when the sender has no photo.
                                contact.put(NICKNAME, parts.length > 1 ? parts[1] : "");
                                contact.put(PHOTO, parts.length > 2 ? parts[2] : "NOPHOTO");
                                contactListMore.add(contact);
                            }
                        }
                        // Notified even when the document is missing, so the list shows empty
                        // after the clear above.
                        adapter.notifyDataSetChanged();
                        if (contactListMore.isEmpty()) {
                            Toasty.info(getActivity(), "لا توجد رسائل من الأعضاء حتى الآن !", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error getting requests", e);
                    }
                });
    }

    private void SetRequestsRead() {
        // The cached count drops to 0 at once; the server write follows, and a failed update is
        // only logged.
        getuserinformation.AddUserRequests(0);
        db.collection("users").document(getuserinformation.GetUserTelephone())
                .update("requests", 0)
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
     * Reads users/<sender> and opens ProfileShowUser with the extras the cards pass.
     */
    public void OpenSenderProfile(int position) {
        // The stored key, not the shown nickname, identifies the sender.
        String sender_phone = contactListMore.get(position).get(USER_ID_PHONE);
        db.collection("users").document(sender_phone).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot user) {
                        if (!isAdded()) return;
                        // A sender whose users document no longer exists gets a toast instead of a
                        // profile.
                        if (!user.exists()) {
                            Toasty.info(getActivity(), "هذا العضو غير متاح حاليا !", Toast.LENGTH_SHORT, true).show();
                            return;
                        }
                        Intent intent = new Intent(getActivity(), ProfileShowUser.class);
                        // Each field is turned to text with toString, so the users document is
                        // expected to carry all eight fields read here.
                        intent.putExtra("getnameuser", user.get("nickname").toString());
                        intent.putExtra("getphotouser", user.get("photo").toString());
                        intent.putExtra("getonesignaluser", user.get("onesignal_id").toString());
                        intent.putExtra("getuserid_phone", user.get("user_id_phone").toString());
                        intent.putExtra("getuseriage", user.get("birthday_year").toString());
                        intent.putExtra("getuserabout", user.get("about").toString());
                        intent.putExtra("getuseracountry", user.get("country_code").toString());
                        intent.putExtra("getusergender", user.get("gender").toString());
                        startActivity(intent);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error getting user", e);
                    }
                });
    }
}

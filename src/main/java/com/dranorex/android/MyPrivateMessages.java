/*
 * Lists the admin's numbered messages to the signed-in member. After the view is made,
 * GetMyMessages reads messages/<my phone> into the list the adapter shows, and SetMessagesRead
 * zeroes the unread count in the Users cache and on the server. Both start together and neither
 * waits for the other.
 */
package com.dranorex.android;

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
import com.dranorex.android.users.Users;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The admin's messages to the signed-in member: messages/<me> holds message1, message2 ... as the
 * admin screens write them. Opening the page marks them read (users/<me>.messages and the cache go
 * to 0).
 */
public class MyPrivateMessages extends Fragment {
    private String TAG = MyPrivateMessages.class.getSimpleName();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Shared with LazyAdapterUsersMessages; each row carries its message number and text.
     */
    ArrayList<HashMap<String, String>> contactListMore = new ArrayList<>();
    static final String NUMBER = "number";
    static final String MESSAGE = "message";
    Users getuserinformation;
    private LazyAdapterUsersMessages adapter;
    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_private_messages, container, false);
        // Users supplies the phone that names both documents this page touches.
        getuserinformation = new Users(getActivity());

        recyclerView = view.findViewById(R.id.messages_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds this same list, so rows added later appear after notifyDataSetChanged.
        adapter = new LazyAdapterUsersMessages(getActivity(), contactListMore);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called from onViewCreated so the adapter is already attached when results come back.
        GetMyMessages();
        SetMessagesRead();
    }

    private void GetMyMessages() {
        // Cleared so a recreated view doesn't show the previous rows twice.
        contactListMore.clear();
        db.collection("messages").document(getuserinformation.GetUserTelephone()).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // Skips the update when the fragment is no longer attached, where
                        // getActivity would be null.
                        if (!isAdded()) return;
                        if (documentSnapshot.exists()) {
                            Map<String, Object> data = documentSnapshot.getData();
                            // message1 first, then message2 ... as long as the numbers go on
                            int num_of_message = 1;
                            // The scan stops at the first missing number: keys message1, message2
                            // and message4 give two rows, and a document without message1 gives
                            // none.
                            while (data.containsKey("message" + num_of_message)) {
                                HashMap<String, String> contact = new HashMap<String, String>();
                                // The row's number is the key's suffix as text, e.g. "2" for
                                // message2.
                                contact.put(NUMBER, String.valueOf(num_of_message));
                                contact.put(MESSAGE, data.get("message" + num_of_message).toString());
                                contactListMore.add(contact);
                                num_of_message++;
                            }
                        }
                        // Called also when the document is absent, so the cleared list is redrawn
                        // and the toast below can fire.
                        adapter.notifyDataSetChanged();
                        if (contactListMore.isEmpty()) {
                            Toasty.info(getActivity(), "لا توجد رسائل إدارية حتى الآن !", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error getting messages", e);
                    }
                });
    }

    private void SetMessagesRead() {
        // Local count first, then users/<my phone>.messages; a failed server write is only logged,
        // leaving the cache at 0.
        getuserinformation.AddUserMessages(0);
        db.collection("users").document(getuserinformation.GetUserTelephone())
                .update("messages", 0)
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
}

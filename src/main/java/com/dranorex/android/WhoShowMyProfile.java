/*
 * Lists, in a two-column grid, the members who visited or liked the signed-in member, read once
 * each time the view is made. onCreateView wires the adapter to contactListMore, and onViewCreated
 * then fetches the member's document. Each entry becomes a row map under the MESSAGE, NICKNAME and
 * PHOTO keys and is added to that same list, so notifying the adapter is enough to show it.
 */
package com.dranorex.android;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.dranorex.android.users.Users;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Who viewed or liked the signed-in member: whoshowmyprofile/<me> maps each visitor's phone to
 * "visited####name####photo" or "liked####name####photo".
 */
public class WhoShowMyProfile extends Fragment {
    private String TAG = WhoShowMyProfile.class.getSimpleName();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Shared by reference with the adapter; rows are added to this list and it is never replaced
     * by a new one.
     */
    ArrayList<HashMap<String, String>> contactListMore = new ArrayList<>();
    static final String MESSAGE = "message";
    static final String NICKNAME = "nickname";
    static final String PHOTO = "photo";
    Users getuserinformation;
    private LazyAdapterUsersShowProfiles adapter;
    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_who_show_my_profile, container, false);
        getuserinformation = new Users(getActivity());

        recyclerView = view.findViewById(R.id.visitors_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new LazyAdapterUsersShowProfiles(getActivity(), contactListMore);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GetVisitors();
    }

    private void GetVisitors() {
        // The fragment, and so this list, can outlive its view, so a recreated view would
        // otherwise show each visitor twice.
        contactListMore.clear();
        db.collection("whoshowmyprofile").document(getuserinformation.GetUserTelephone()).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // The reply can arrive after the fragment has left its activity; then
                        // nothing is touched.
                        if (!isAdded()) return;
                        if (documentSnapshot.exists()) {
                            for (Object visit : documentSnapshot.getData().values()) {
                                // The -1 limit keeps trailing empty parts: "visited####abc####"
                                // gives three parts with the photo "", while a bare "visited"
                                // gives one part, so the name falls back to "" and the photo to
                                // NOPHOTO.
                                String[] parts = visit.toString().split("####", -1);
                                HashMap<String, String> contact = new HashMap<String, String>();
                                // Only "liked" shows the liked-you text; any other first part
                                // shows the viewed-your-profile text.
                                contact.put(MESSAGE, parts[0].equals("liked") ? "أعجب بك" : "شاهد بروفايلك");
                                contact.put(NICKNAME, parts.length > 1 ? parts[1] : "");
                                contact.put(PHOTO, parts.length > 2 ? parts[2] : "NOPHOTO");
                                contactListMore.add(contact);
                            }
                        }
                        // Runs even when the document is missing, so the grid then shows the
                        // emptied list.
                        adapter.notifyDataSetChanged();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error getting visitors", e);
                    }
                });
    }
}

/*
 * Screen where a member writes a chat request to another member. A tap checks the text, disables
 * the button and calls CheckBeforeSendRequest, which loads the recipient's requests document so
 * SetRequest can add this sender's entry to the existing ones and write the map back. Only after
 * that write succeeds do AddCountRequests raise the recipient's counter and
 * SendRequestNotification post the OneSignal push; a failed write re-enables the button.
 */
package com.dranorex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.onesignal.OneSignal;
import com.dranorex.android.users.Users;

import es.dmoral.toasty.Toasty;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a chat request to a member: the text goes into requests/<their phone> under my phone as
 * "text####my name####my photo", their requests count goes up by one and they get a notification.
 */
public class SendRequest extends AppCompatActivity {

    private static final String TAG = "SendRequest";

    FirebaseFirestore db = FirebaseFirestore.getInstance();

    EditText _requestText;
    Button _sendButton;

    /**
     * Recipient's phone and OneSignal player id, both taken from the intent extras.
     */
    String UserID_phone, user_onesignal;
    Users getuserinformation;

    /**
     * Starts empty and is replaced by the recipient's current requests, so the write keeps other
     * senders' entries.
     */
    Map<String, Object> data_requests = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_request);
        setTitle("طلب محادثة");

        getuserinformation = new Users(SendRequest.this);

        Intent intent = getIntent();
        UserID_phone = intent.getStringExtra("getuserid_phone");
        user_onesignal = intent.getStringExtra("getuserid_onesignal");

        _requestText = findViewById(R.id.input_request);
        _sendButton = findViewById(R.id.btn_send_request);

        _sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String my_request = _requestText.getText().toString();

                // An empty text stops here with an error on the field and nothing sent.
                if (my_request.isEmpty()) {
                    _requestText.setError("اكتب رسالة الطلب أولا");
                    return;
                }
                _requestText.setError(null);
                // Disabled so repeated taps can't start more writes; only a failed write turns it
                // back on.
                _sendButton.setEnabled(false);

                CheckBeforeSendRequest(my_request);
            }
        });
    }

    public void CheckBeforeSendRequest(final String my_request) {

        db.collection("requests").document(UserID_phone)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // A failed read or a missing document still goes on to SetRequest, which
                        // then writes only the entries already in data_requests.
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                data_requests = document.getData();
                            }
                        }
                        SetRequest(my_request);
                    }
                });
    }

    public void SetRequest(String my_request) {

        String user_phone = getuserinformation.GetUserTelephone();
        String full_name  = getuserinformation.GetUserName();
        String user_photo = getuserinformation.GetUserPhoto();

        // A missing photo becomes NOPHOTO, the value MessagesFromUsers also uses when the photo
        // part is absent.
        user_photo = (user_photo == null || user_photo.isEmpty()) ? "NOPHOTO" : user_photo;

        // Keyed by my phone, so a second request from the same member replaces the first one in
        // the recipient's list.
        data_requests.put(user_phone, my_request + "####" + full_name + "####" + user_photo);

        // set writes the whole map as the document, replacing what was there.
        db.collection("requests").document(UserID_phone)
                .set(data_requests)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The counter update and push start here; the toast and finish run right
                        // away without waiting on them.
                        AddCountRequests();
                        SendRequestNotification();
                        Toasty.info(SendRequest.this, "تم إرسال طلب المحادثة بنجاح !", Toast.LENGTH_SHORT, true).show();
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error writing document", e);
                        _sendButton.setEnabled(true);
                        Toasty.info(SendRequest.this, "هناك مشكلة بإرسال الطلب - لم يتم الإرسال !", Toast.LENGTH_SHORT, true).show();
                    }
                });
    }

    public void AddCountRequests() {

        db.collection("users").document(UserID_phone)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot document) {
                        if (document.exists()) {
                            // The stored count is read as text and parsed, then written back one
                            // higher: 3 becomes 4.
                            int many_requests = Integer.parseInt(document.get("requests").toString()) + 1;
                            db.collection("users").document(UserID_phone)
                                    .update("requests", many_requests)
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Log.w(TAG, "Error updating document", e);
                                        }
                                    });
                        }
                    }
                });
    }

    public void SendRequestNotification() {

        try {
            JSONObject notification = new JSONObject();
            // The Arabic notification body sits under the "en" key of contents and names the
            // sender.
            notification.put("contents", new JSONObject().put("en", "لديك طلب محادثة جديد من " + getuserinformation.GetUserName()));
            notification.put("content-available", new JSONArray().put("1"));
            // The data block carries a type value and both phones for the receiving side to read.
            notification.put("data", new JSONObject().put("type", "8")
                    .put("senderUserId", getuserinformation.GetUserTelephone()).put("yourID", UserID_phone));
            // Sent only to the one player id passed in the extras.
            notification.put("include_player_ids", new JSONArray().put(user_onesignal));
            // No handler is given, so the post's outcome isn't observed here.
            OneSignal.postNotification(notification, null);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}

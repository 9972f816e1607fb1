/*
 * Shows the signed-in user's favorites one at a time as swipe cards, and lets the user open,
 * share, remove or report the person on the current card. The favorites come from the Firestore
 * document likes/{own phone}, whose field names are the other users' phone IDs. StartGetFavorites
 * loads that map into data_me_likes, and PlayFavorites walks it with the cursor num_of_like,
 * fetching users/{key} and adding one card plus one matching entry in contactListMore. Swiping
 * that card empties the stack, so the item-removed listener calls PlayFavorites for the next key,
 * wrapping round to the first. The action buttons all act on contactListMore.get(0), so startAnim
 * disables them while a card loads, stopAnim enables them once it is shown, and StopForNoFavorite
 * leaves them disabled.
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
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UsersFavorite extends Fragment {

    private static String url;
    private static final String TAG = "ActivityTinder";
    /**
     * Card stack. It normally holds one card, because PlayFavorites adds one per load and the next
     * load starts only when the removal listener reports an empty stack.
     */
    private SwipePlaceHolderView mSwipeView;
    /**
     * Application context taken in onCreateView, used to build each card and to find the directory
     * for the shared image.
     */
    private Context mContext;
    View rootView;
    private static String MyDomain;
    String versionuser = null;
    /**
     * Field maps of the user on the visible card, keyed by the constants below. PlayFavorites
     * clears it before each load and adds one map on success, and every button reads index 0.
     */
    ArrayList<HashMap<String, String>> contactListMore = new ArrayList<>();
    /**
     * Counts card removals since the stack last emptied, and is set back to zero whenever an empty
     * stack triggers PlayFavorites.
     */
    int countswipes = 0;
    /**
     * Snapshot of the most recently fetched favorite user document.
     */
    DocumentSnapshot new_user;
    /**
     * Profile built from the current user's map and handed to the card.
     */
    Profile profile;

    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Keys shared by three things: the Firestore user documents, the per-card maps in
     * contactListMore, and the JSON that Gson maps onto Profile in PlayFavorites. A renamed key
     * must match all three.
     */
    static final String COUNTRY_CODE = "country_code";
    static final String NICKNAME = "nickname";
    static final String EMAIL = "email";
    static final String ABOUT = "about";
    static final String GENDER = "gender";
    static final String BIRTHDAY_YEAR = "birthday_year";
    static final String PHOTO = "photo";
    static final String CARRIER = "carrier";
    static final String FIREBASE_ID = "firebase_id";
    static final String ONESIGNAL_ID = "onesignal_id";
    static final String DEVICE_TOKEN = "device_token";
    static final String USER_ID_PHONE = "user_id_phone";
    static final String ISAPPLEDEVICE = "isAppleDevice";
    static final String IS_VIP = "isVIP";
    /**
     * Field name of the current favorite in the older likeN layout, read and written by
     * PlayFavoritesOLD and DisLikeFavOLD.
     */
    String like_num = "like1";
    /**
     * Zero-based cursor into the favorites' key array in PlayFavorites. After key i is shown it
     * holds i + 1, so it always points at the next key to show.
     */
    int num_of_like = 0;
    /**
     * Local store of the signed-in user's own data: the phone ID used as the document id in likes
     * and users, and the cached reports_out count.
     */
    Users getuserinformation;
    /**
     * Favorites map read from likes/{own phone}. Its keys are the favorite users' phone IDs, which
     * are also their users document ids. It is replaced on load and pruned by DisLikeFav.
     */
    Map<String, Object> data_me_likes = new HashMap<>();

    /**
     * Phone ID captured when the remove button is pressed, so DisLikeFav deletes the user who was
     * on screen when the confirmation dialog opened.
     */
    String user_phone_clicked;
    /**
     * Number of consecutive empty or deleted slots PlayFavoritesOLD has passed. Reaching the map
     * size means no favorite is left to show.
     */
    int countdislikes = 0;
    /**
     * Loading spinner, shown by startAnim and hidden by stopAnim and StopForNoFavorite.
     */
    private AVLoadingIndicatorView avi;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_tinder_swipe_fav, container, false);

        // Sets the typeface for every Toasty toast from the asset font named by the font_name
        // string resource. The setting is global to Toasty, not limited to this screen.
        Toasty.Config.getInstance()
                .setToastTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + getResources().getString(R.string.font_name))).apply();

        // Must exist before StartGetFavorites runs, which reads the user's phone ID from it.
        getuserinformation = new Users(getActivity());
        versionuser = new GetInformation(getActivity()).GetVersionUser();
        // The spinner style comes from the hosting activity's intent extra indicator.
        String indicator_name = getActivity().getIntent().getStringExtra("indicator");
        avi = rootView.findViewById(R.id.avi);
        avi.setIndicator(indicator_name);

        mSwipeView = rootView.findViewById(R.id.swipeView);
        mContext = getActivity().getApplicationContext();

        // At most three cards are drawn, swipes run vertically, and the decor supplies the in and
        // out message layouts shown while a card is dragged.
        mSwipeView.getBuilder()
                .setDisplayViewCount(3)
                .setSwipeType(SwipePlaceHolderView.SWIPE_TYPE_VERTICAL)
                .setSwipeDecor(new SwipeDecor()
                        .setPaddingTop(20)
                        .setSwipeMaxChangeAngle(2f)
                        .setRelativeScale(0.01f)
                        .setSwipeInMsgLayoutId(R.layout.tinder_swipe_in_msg_view)
                        .setSwipeOutMsgLayoutId(R.layout.tinder_swipe_out_msg_view));


        // The fetch is asynchronous, so startAnim below runs before its callback. The callback's
        // stopAnim or StopForNoFavorite then decides the final state of the buttons.
        StartGetFavorites();
        startAnim();


        rootView.findViewById(R.id.callBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full profile of the user on the card, passing each field from the
                // current map as a string extra.
                HashMap<String, String> user = contactListMore.get(0);
                String name = user.get(NICKNAME);
                String photo = user.get(PHOTO);
                String onesignal = user.get(ONESIGNAL_ID);
                String phone = user.get(USER_ID_PHONE);
                String age = user.get(BIRTHDAY_YEAR);
                String about = user.get(ABOUT);
                String country = user.get(COUNTRY_CODE);
                String gender = user.get(GENDER);

                Intent intent = new Intent(getActivity(), ProfileShowUser.class);
                intent.putExtra("getnameuser", name);
                intent.putExtra("getphotouser", photo);
                intent.putExtra("getonesignaluser", onesignal);
                intent.putExtra("getuserid_phone", phone);
                intent.putExtra("getuseriage", age);
                intent.putExtra("getuserabout", about);
                intent.putExtra("getuseracountry", country);
                intent.putExtra("getusergender", gender);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips to the next favorite: the swipe empties the stack and the item-removed
                // listener loads the next key.
                mSwipeView.doSwipe(true);
            }
        });
        rootView.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> user_share = contactListMore.get(0);
                String get_name_share = user_share.get(NICKNAME);
                String get_url_share = user_share.get(PHOTO);
                // The shared image is built from the user's photo, so a user with a blank photo
                // URL gets a toast instead of a share.
                if (get_url_share.equals("") || get_url_share == null) {
                    Toasty.info(getActivity(), "\u0644\u0627 \u064a\u0645\u0643\u0646 \u0645\u0634\u0627\u0631\u0643\u0629 \u0647\u0630\u0647 \u0627\u0644\u0639\u0636\u0648 \u0644\u0627\u0646\u0647 \u0628\u062f\u0648\u0646 \u0635\u0648\u0631\u0629 !", Toast.LENGTH_SHORT, true).show();
                } else {
                    StartShareProfile(get_name_share, get_url_share);
                }
            }
        });

        rootView.findViewById(R.id.dislikeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured now, because the dialog answer arrives later and DisLikeFav works on
                // this field.
                user_phone_clicked = contactListMore.get(0).get("user_id_phone");
                AskBeforeDisLike();
            }
        });

        rootView.findViewById(R.id.reportBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both reasons in this sheet lead to the same confirmation and the chosen reason
                // is not passed on, so a report records only a count.
                final View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_report, null);
                TextView txt_porn_img = bottomSheetView.findViewById(R.id.txt_porn_img);
                TextView txt_unlike = bottomSheetView.findViewById(R.id.txt_unlike);
                TextView txt_cancel = bottomSheetView.findViewById(R.id.txt_cancel);

                // Full-width dialog pinned to the bottom of the window and styled as a sheet; the
                // back key also closes it.
                final Dialog mBottomSheetDialog = new Dialog(getActivity(),
                        R.style.MaterialDialogSheet);
                mBottomSheetDialog.setContentView(bottomSheetView);
                mBottomSheetDialog.setCancelable(true);
                mBottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
                mBottomSheetDialog.show();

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

            }
        });

        // count is the number of cards still in the stack. With one card per load, each swipe
        // brings it to zero and starts the next load.
        mSwipeView.addItemRemoveListener(new ItemRemovedListener() {
            @Override
            public void onItemRemoved(int count) {
                Log.d(TAG, "onItemRemoved: " + count);
                countswipes++;
                // when the last card is gone, load the next favorite
                if (count == 0) {
                    startAnim();
                    PlayFavorites();
                    countswipes = 0;
                } else {
                    // A non-zero count means a card is still on screen, so the buttons are usable
                    // again.
                    rootView.findViewById(R.id.nextBtn).setEnabled(true);
                    rootView.findViewById(R.id.callBtn).setEnabled(true);
                    rootView.findViewById(R.id.reportBtn).setEnabled(true);
                    rootView.findViewById(R.id.shareBtn).setEnabled(true);
                    rootView.findViewById(R.id.dislikeBtn).setEnabled(true);
                }
            }
        });

        return rootView;
    }


    public void AskBeforeDisLike() {
        // Returns without a dialog while the activity is closing, since a dialog cannot be
        // attached to a window that is going away.
        if (getActivity().isFinishing()) return;
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        adb.setTitle("\u062d\u0630\u0641 \u0639\u0636\u0648 \u0645\u0646 \u0627\u0644\u0645\u0641\u0636\u0644\u0629 !");
        // Not cancelable, so only the two buttons close it and the choice is always explicit.
        adb.setCancelable(false);
        adb.setIcon(R.mipmap.ic_launcher);
        adb.setMessage("\u0647\u0644 \u0623\u0646\u062a \u0645\u062a\u0623\u0643\u062f \u0628\u0623\u0646\u0643 \u062a\u0648\u062f \u062d\u0630\u0641 \u0647\u0630\u0627 \u0627\u0644\u0639\u0636\u0648 \u0645\u0646 \u0627\u0644\u0645\u0641\u0636\u0644\u0629 \u061f");
        adb.setPositiveButton("\u0646\u0639\u0645", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DisLikeFav();
            }
        });
        // Closes the dialog and leaves the favorite in place.
        adb.setNeutralButton("\u0644\u0627 \u0627\u0631\u064a\u062f", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.show();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Confirms a report. On yes it reads the phone ID of the card's user at that moment, stores it
     * in userPhone and passes it to CheckIfBlockBefore.
     */
    private void AskBeforeSendBlock() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("\u0627\u0631\u0633\u0627\u0644 \u0628\u0644\u0627\u063a !")
                .setCancelable(false)
                .setMessage("\u0647\u0644 \u0627\u0646\u062a \u0645\u062a\u0627\u0643\u062f \u0628\u0627\u0646\u0643 \u062a\u0648\u062f \u0627\u0644\u0627\u0628\u0644\u0627\u063a \u0639\u0646 \u0647\u0630\u0627 \u0627\u0644\u0645\u0633\u062a\u062e\u062f\u0645 \u061f")
                .setPositiveButton("\u0646\u0639\u0645", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> user = contactListMore.get(0);
                        userPhone = user.get(USER_ID_PHONE);
                        CheckIfBlockBefore(userPhone);
                    }
                })
                .setNegativeButton("\u0644\u0627", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Phone ID of the user being reported, set when the report is confirmed.
     */
    String userPhone;

    /**
     * Removes user_phone_clicked from the favorites, on the server first and then locally, and
     * moves on to the next card.
     */
    public void DisLikeFav() {

        final DocumentReference likesRef = db.collection("likes").document(getuserinformation.GetUserTelephone());
        Map<String, Object> updates = new HashMap<>();
        // FieldValue.delete removes the single field named by the user's phone ID from likes/{own
        // phone}. The other favorites in the document are untouched.
        updates.put(user_phone_clicked, FieldValue.delete());

        likesRef
                .update(updates)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Not removed on the server: the favorite and its card stay.
                        if (!task.isSuccessful()) {
                            Toasty.info(getActivity(), getString(R.string.dislike_failed), Toast.LENGTH_SHORT, true).show();
                            return;
                        }
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                        Toasty.info(getActivity(), "\u062a\u0645 \u0627\u0644\u062d\u0630\u0641 \u0645\u0646 \u0627\u0644\u0645\u0641\u0636\u0644\u0629 !", Toast.LENGTH_SHORT, true).show();

                        // The local map is pruned only after the server delete succeeded, so the
                        // two copies stay in step.
                        data_me_likes.remove(user_phone_clicked);

                        if (data_me_likes.size() == 0) {
                            Toasty.info(getActivity(), "\u0644\u0627 \u064a\u0648\u062c\u062f \u0644\u062f\u064a\u0643 \u0627\u064a \u0627\u0639\u0636\u0627\u0621 \u0628\u0627\u0644\u0645\u0641\u0636\u0644\u0629!", Toast.LENGTH_SHORT, true).show();
                            // The buttons are disabled here, and stopAnim below enables them
                            // again. The swipe that follows runs PlayFavorites on the empty map,
                            // which calls StopForNoFavorite once more.
                            StopForNoFavorite();
                        } else {
                            // PlayFavorites already moved the cursor past the removed key, so
                            // stepping back one keeps the next key in line. Example: keys A, B, C
                            // with B shown leave num_of_like at 2; after removing B the keys are
                            // A, C, the cursor becomes 1 and C is shown next.
                            num_of_like = num_of_like - 1;
                        }

                        stopAnim();
                        // Swiping the card empties the stack, and the item-removed listener then
                        // loads the next favorite.
                        mSwipeView.doSwipe(true);
                    }
                });
    }

    /**
     * Removal for the older likeN layout. It writes the marker value deleted into the field named
     * by like_num instead of removing it, and mirrors that locally when the key exists, so
     * PlayFavoritesOLD will skip the slot. On failure it only logs, and the card stays.
     */
    public void DisLikeFavOLD() {
        DocumentReference ref = db.collection("likes").document(getuserinformation.GetUserTelephone());

        ref.update(like_num, "deleted")
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                        Toasty.info(getActivity(), "\u062a\u0645 \u0627\u0644\u062d\u0630\u0641 \u0645\u0646 \u0627\u0644\u0645\u0641\u0636\u0644\u0629 !", Toast.LENGTH_SHORT, true).show();

                        if (data_me_likes.containsKey(like_num)) {
                            data_me_likes.put(like_num, "deleted");
                        }

                        stopAnim();
                        mSwipeView.doSwipe(true);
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
     * Writes the given count to users/{user_ph}.reports. On success it raises the reporter's own
     * reports_out; on failure it stops with a toast. reports_out therefore changes only after the
     * target's count was stored.
     */
    public void AddBlockFireStore(final String user_ph, final int new_blocks) {
        db.collection("users").document(user_ph)
                .update("reports", new_blocks)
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
                        Toasty.info(getActivity(), "\u0647\u0646\u0627\u0643 \u0645\u0634\u0643\u0644\u0629 \u0628\u0627\u0631\u0633\u0627\u0644 \u0627\u0644\u0628\u0644\u0627\u063a - \u0644\u0645 \u064a\u062a\u0645 \u0627\u0644\u0627\u0631\u0633\u0627\u0644 !", Toast.LENGTH_SHORT, true).show();
                    }
                });
    }

    /**
     * Reads the reported user's current reports value and hands that value plus one to
     * AddBlockFireStore; for example, 4 is written back as 5. The value is read with toString and
     * parsed, so it must hold a decimal integer. A missing document or a failed read ends with a
     * toast.
     */
    public void CheckManyBlocksBefore(final String get_user_phone) {
        db.collection("users").document(get_user_phone)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()) {
                            int blocks = Integer.parseInt(documentSnapshot.get("reports").toString());
                            AddBlockFireStore(get_user_phone, blocks + 1);
                        } else {
                            Toasty.info(getActivity(), "\u0647\u0646\u0627\u0643 \u0645\u0634\u0643\u0644\u0629 \u0628\u0627\u0631\u0633\u0627\u0644 \u0627\u0644\u0628\u0644\u0627\u063a - \u0644\u0645 \u064a\u062a\u0645 \u0627\u0644\u0627\u0631\u0633\u0627\u0644 !", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toasty.info(getActivity(), "\u0647\u0646\u0627\u0643 \u0645\u0634\u0643\u0644\u0629 \u0628\u0627\u0631\u0633\u0627\u0644 \u0627\u0644\u0628\u0644\u0627\u063a - \u0644\u0645 \u064a\u062a\u0645 \u0627\u0644\u0627\u0631\u0633\u0627\u0644 !", Toast.LENGTH_SHORT, true).show();
                    }
                });
    }

    /**
     * Start of the report chain. The device-local BlocksControl store, keyed by key plus the phone
     * ID, decides whether this user was reported from this device before; if so, only an alert is
     * shown. Otherwise the local mark is written first and the Firestore steps follow, so the mark
     * stays whatever those steps return.
     */
    public void CheckIfBlockBefore(String get_user_phone) {
        BlocksControl users_blocks = new BlocksControl();
        Boolean alreadyReported = users_blocks.CheckIfIDIsBlocked(getActivity(), "key" + get_user_phone);
        ArrayList<String> list = new ArrayList<>();
        list.add(get_user_phone);

        if (alreadyReported) {
            AlertRefresh("\u0642\u0645\u062a \u0628\u0627\u0644\u0627\u0628\u0644\u0627\u063a \u0639\u0646 \u0647\u0630\u0627 \u0627\u0644\u0645\u0633\u062a\u062e\u062f\u0645 \u0645\u0633\u0628\u0642\u0627", false);
        } else {
            users_blocks.addFavoriteItemNew(getActivity(), "key" + get_user_phone, list);
            CheckManyBlocksBefore(get_user_phone);
        }
    }

    /**
     * Sets reports_out in users/{own phone} to the locally cached count plus one; for example, a
     * cached 2 writes 3. The cache is updated only after the write succeeds, so a failed write
     * leaves it unchanged.
     */
    public void AddBlocksOutForMe() {
        int my_blocks = getuserinformation.GetReportsOut();

        int new_blocks = my_blocks + 1;

        db.collection("users").document(getuserinformation.GetUserTelephone())
                .update("reports_out", new_blocks)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                        getuserinformation.AddReportsOut(new_blocks);
                        Toasty.info(getActivity(), "\u062a\u0645 \u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u0628\u0644\u0627\u063a \u0628\u0646\u062c\u0627\u062d \u060c \u0634\u0643\u0631\u0627 \u0644\u0643 !", Toast.LENGTH_SHORT, true).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                        Toasty.info(getActivity(), "\u0647\u0646\u0627\u0643 \u0645\u0634\u0643\u0644\u0629 \u0628\u0627\u0631\u0633\u0627\u0644 \u0627\u0644\u0628\u0644\u0627\u063a - \u0644\u0645 \u064a\u062a\u0645 \u0627\u0644\u0627\u0631\u0633\u0627\u0644 !", Toast.LENGTH_SHORT, true).show();
                    }
                });
    }

    /**
     * Reads likes/{own phone} once into data_me_likes and starts the first card. A missing
     * document or a failed read ends with a toast and the buttons left disabled.
     */
    public void StartGetFavorites() {
        db.collection("likes").document(getuserinformation.GetUserTelephone())
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                                // getData replaces the whole map. num_of_like is not reset here;
                                // it starts from its field default of zero.
                                data_me_likes = document.getData();
                                PlayFavorites();
                            } else {
                                Log.d(TAG, "No such document");
                                Toasty.info(getActivity(), "\u0644\u0627 \u064a\u0648\u062c\u062f \u0644\u062f\u064a\u0643 \u0627\u064a \u0627\u0639\u0636\u0627\u0621 \u0628\u0627\u0644\u0645\u0641\u0636\u0644\u0629!", Toast.LENGTH_SHORT, true).show();
                                StopForNoFavorite();
                            }
                        } else {
                            Log.d(TAG, "get failed with ", task.getException());
                            Toasty.info(getActivity(), getString(R.string.favorites_failed), Toast.LENGTH_SHORT, true).show();
                            StopForNoFavorite();
                        }
                    }
                });
    }

    /**
     * Shows the favorite at the cursor num_of_like and advances the cursor, wrapping round to the
     * first key after the last.
     */
    public void PlayFavorites() {
        // Cleared before the fetch so the buttons never act on the previous user. Every caller
        // reaches here after startAnim, so the buttons are already disabled.
        contactListMore.clear();

        if (data_me_likes.size() == 0) {
            Toasty.info(getActivity(), "\u0644\u0627 \u064a\u0648\u062c\u062f \u0644\u062f\u064a\u0643 \u0627\u064a \u0627\u0639\u0636\u0627\u0621 \u0628\u0627\u0644\u0645\u0641\u0636\u0644\u0629!", Toast.LENGTH_SHORT, true).show();
            StopForNoFavorite();
        } else {
            String get_phones = "";

            // Wraps the cursor once every key was shown. With three keys the cursor runs 0, 1, 2,
            // then reads 3 here and restarts at 0.
            if (data_me_likes.size() == num_of_like) {
                num_of_like = 0;
            }

            // The key array is rebuilt on every call so it reflects removals. The shown order is
            // the iteration order of the map's keySet.
            Object[] phones_names = data_me_likes.keySet().toArray();

            get_phones = String.valueOf(phones_names[num_of_like]);

            num_of_like = num_of_like + 1;
            // The key itself is the users document id of the favorite.
            db.collection("users").document(get_phones)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document.exists()) {
                                    Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                                    new_user = task.getResult();
                                    // Copies eight fields as strings. Each must be present in the
                                    // document, because toString is called on every value.
                                    HashMap<String, String> user = new HashMap<>();
                                    user.put(NICKNAME, new_user.get(NICKNAME).toString());
                                    user.put(PHOTO, new_user.get(PHOTO).toString());
                                    user.put(BIRTHDAY_YEAR, new_user.get(BIRTHDAY_YEAR).toString());
                                    user.put(COUNTRY_CODE, new_user.get(COUNTRY_CODE).toString());
                                    user.put(USER_ID_PHONE, new_user.get(USER_ID_PHONE).toString());
                                    user.put(ONESIGNAL_ID, new_user.get(ONESIGNAL_ID).toString());
                                    user.put(ABOUT, new_user.get(ABOUT).toString());
                                    user.put(GENDER, new_user.get(GENDER).toString());
                                    // The map goes to JSON and back so Gson fills Profile's fields
                                    // from the matching keys.
                                    Gson gson = new Gson();
                                    String json = gson.toJson(user);
                                    profile = gson.fromJson(json, Profile.class);
                                    // One card per call. It stays until swiped, and the map added
                                    // next is what every button reads.
                                    mSwipeView.addView(new TinderCardSearch(mContext, profile, mSwipeView));
                                    contactListMore.add(user);
                                    stopAnim();
                                } else {
                                    // No user document exists for this key, so it moves straight
                                    // on to the next key without adding a card.
                                    PlayFavorites();
                                    Log.d(TAG, "No such document");
                                }
                            } else {
                                Log.d(TAG, "get failed with ", task.getException());
                                Toasty.info(getActivity(), getString(R.string.favorites_failed), Toast.LENGTH_SHORT, true).show();
                                StopForNoFavorite();
                            }
                        }
                    });
        }
    }

    /**
     * Older variant for a likes document whose fields are named like1, like2 and so on. It reads
     * the slot named by num_of_like and wraps back to like1 once the cursor passes the map size.
     * Slots that are absent or hold the marker deleted are skipped. When the run of skipped slots
     * in countdislikes equals the map size, it stops with a toast; otherwise it calls
     * PlayFavorites.
     */
    public void PlayFavoritesOLD() {
        contactListMore.clear();

        String look_in_data = null;

        if (num_of_like <= data_me_likes.size()) {
            like_num = "like" + String.valueOf(num_of_like);
            look_in_data = (String) data_me_likes.get(like_num);
            num_of_like = num_of_like + 1;
        } else {
            num_of_like = 1;
            like_num = "like" + String.valueOf(num_of_like);
            look_in_data = (String) data_me_likes.get(like_num);
            num_of_like = num_of_like + 1;
        }

        if (look_in_data == null || look_in_data.equals("deleted")) {
            countdislikes = countdislikes + 1;

            if (countdislikes == data_me_likes.size()) {
                Toasty.info(getActivity(), "\u0644\u0627 \u064a\u0648\u062c\u062f \u0644\u062f\u064a\u0643 \u0627\u064a \u0627\u0639\u0636\u0627\u0621 \u0628\u0627\u0644\u0645\u0641\u0636\u0644\u0629!", Toast.LENGTH_SHORT, true).show();
                StopForNoFavorite();
                return;
            } else {
                PlayFavorites();
                return;
            }
        }



        String get_phones = String.valueOf(data_me_likes.keySet().toArray()[num_of_like]);

        db.collection("users").document(get_phones)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                                // A user was found, so the count of skipped slots starts over.
                                countdislikes = 0;
                                new_user = task.getResult();
                                HashMap<String, String> user = new HashMap<>();
                                user.put(NICKNAME, new_user.get(NICKNAME).toString());
                                user.put(PHOTO, new_user.get(PHOTO).toString());
                                user.put(BIRTHDAY_YEAR, new_user.get(BIRTHDAY_YEAR).toString());
                                user.put(COUNTRY_CODE, new_user.get(COUNTRY_CODE).toString());
                                user.put(USER_ID_PHONE, new_user.get(USER_ID_PHONE).toString());
                                user.put(ONESIGNAL_ID, new_user.get(ONESIGNAL_ID).toString());
                                user.put(ABOUT, new_user.get(ABOUT).toString());
                                user.put(GENDER, new_user.get(GENDER).toString());
                                Gson gson = new Gson();
                                String json = gson.toJson(user);
                                profile = gson.fromJson(json, Profile.class);
                                mSwipeView.addView(new TinderCardSearch(mContext, profile, mSwipeView));
                                contactListMore.add(user);
                                stopAnim();
                            } else {
                                PlayFavorites();
                                Log.d(TAG, "No such document");
                            }
                        } else {
                            Log.d(TAG, "get failed with ", task.getException());
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void startAnim(){
        // Each of these five buttons reads contactListMore.get(0), so all are disabled while a
        // card loads and the spinner is shown.
        rootView.findViewById(R.id.nextBtn).setEnabled(false);
        rootView.findViewById(R.id.callBtn).setEnabled(false);
        rootView.findViewById(R.id.reportBtn).setEnabled(false);
        rootView.findViewById(R.id.dislikeBtn).setEnabled(false);
        rootView.findViewById(R.id.shareBtn).setEnabled(false);
        avi.smoothToShow();
        avi.show();
    }

    void stopAnim(){
        // Enables the five buttons and hides the spinner once a card is on screen or an action has
        // finished.
        rootView.findViewById(R.id.nextBtn).setEnabled(true);
        rootView.findViewById(R.id.callBtn).setEnabled(true);
        rootView.findViewById(R.id.reportBtn).setEnabled(true);
        rootView.findViewById(R.id.dislikeBtn).setEnabled(true);
        rootView.findViewById(R.id.shareBtn).setEnabled(true);
        avi.hide();
    }

    /**
     * Same as startAnim but without the spinner. Used when no favorites remain or they could not
     * be read, so nothing is left to act on.
     */
    void StopForNoFavorite(){
        rootView.findViewById(R.id.nextBtn).setEnabled(false);
        rootView.findViewById(R.id.callBtn).setEnabled(false);
        rootView.findViewById(R.id.reportBtn).setEnabled(false);
        rootView.findViewById(R.id.dislikeBtn).setEnabled(false);
        rootView.findViewById(R.id.shareBtn).setEnabled(false);
        avi.hide();
    }


    /**
     * Picasso keeps only a weak reference to a Target, so holding it in a field keeps the callback
     * alive until the load ends. Each share replaces the previous target.
     */
    Target target;
    /**
     * Loads the photo and stamps the fixed caption on it, then saves it as a file. It then opens a
     * chooser with ACTION_SEND carrying the image and a text that contains the user's name and the
     * share link from resources.
     */
    public void StartShareProfile(final String name_user, String photoUrl) {

        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/*");

                Bitmap mBmp = drawMultilineTextToBitmap(getActivity(), bitmap, "\u062a\u0637\u0628\u064a\u0642 \u0634\u0648\u0641\u0648\u0646\u064a - \u062a\u0639\u0627\u0631\u0641 \u0628\u0627\u0644\u0641\u064a\u062f\u064a\u0648 \u0648\u0627\u0644\u0635\u0648\u062a");

                i.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(mBmp));
                i.putExtra(Intent.EXTRA_TEXT, "\u064a\u0645\u0643\u0646\u0643 \u0627\u0644\u062a\u0639\u0627\u0631\u0641 \u0639\u0644\u0649 \u0635\u0627\u062d\u0628/\u0629 \u0627\u0644\u0635\u0648\u0631\u0629 " + name_user + " \u0639\u0628\u0631 \u062a\u0637\u0628\u064a\u0642 \u0634\u0648\u0641\u0648\u0646\u064a \u060c \u0627\u0630\u0647\u0628 \u0644\u0644\u062a\u062d\u0645\u064a\u0644\u060c \u062d\u0645\u0644 \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0645\u0646 \u0647\u0646\u0627: " + getResources().getString(R.string.link_share_app));
                getActivity().startActivity(Intent.createChooser(i, "\u0634\u0627\u0631\u0643 \u0647\u0630\u0627 \u0627\u0644\u0639\u0636\u0648 \u0645\u0639 \u0627\u0644\u0627\u0635\u062f\u0642\u0627\u0621"));
            }

            // A failed load does nothing: no chooser opens and no message appears.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        Picasso.get().load(photoUrl).into(target);
    }

    /**
     * Saves the bitmap as a PNG in the app's external Pictures directory under a time-stamped
     * name, so each share writes a new file, and returns a file URI. On an IOException it returns
     * null, and the intent then carries a null stream.
     */
    private Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_dranorex_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 75 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 75, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }


    /**
     * Draws the text, centered and wrapped, along the bottom of a copy of the bitmap and returns
     * that copy.
     */
    public Bitmap drawMultilineTextToBitmap(Context gContext,
                                            Bitmap bitmap,
                                            String gText) {
        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;

        Bitmap.Config bitmapConfig =
                bitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // Drawing happens on a mutable copy because a Canvas can only draw into a mutable bitmap,
        // and the loaded bitmap stays untouched. A null config falls back to ARGB_8888 above.
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);

        TextPaint txtPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setColor(Color.rgb(0, 0, 0));
        // Text size is 18 dp converted to pixels; at density 2 that is 36 px.
        txtPaint.setTextSize((int) (18 * scale));
        txtPaint.setShadowLayer(255f, 255f, 255f, Color.WHITE);

        // The text box is the bitmap width minus 20 dp, and centering it leaves 10 dp on each
        // side. Example: a 1080 px wide image at density 3 gives a width of 1020 and an x of 30.
        int textWidth = canvas.getWidth() - (int) (20 * scale);
        StaticLayout mTextLayout = new StaticLayout(gText, txtPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        int textHeight = mTextLayout.getHeight();

        // The subtraction and halving are integer operations done before the float conversion, so
        // an odd difference loses half a pixel.
        float x = (bitmap.getWidth() - textWidth) / 2;
        // Places the top of the text block its own height above the bottom edge, so the caption
        // sits at the bottom. Example: a height of 1080 and a 120 px block give a y of 960.
        float y = (bitmap.getHeight() - textHeight) / 1;

        // Saving and restoring the canvas keeps the translation limited to drawing the layout.
        canvas.save();
        canvas.translate(x,  y);
        mTextLayout.draw(canvas);
        canvas.restore();

        return bitmap;
    }

    /**
     * Shows a non-cancelable alert with the given message and one button. AlertDialog buttons
     * dismiss the dialog when clicked, so the empty handler just closes it.
     */
    public void AlertRefresh(String mesg, Boolean show_dialog) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        alertDialogBuilder.setMessage(mesg);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("\u062d\u0633\u0646\u0627", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.show();
    }
}

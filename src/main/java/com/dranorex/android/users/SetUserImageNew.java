/*
 * Lets the logged-in user pick a profile photo from the camera or the gallery, previews it,
 * uploads it to Firebase Storage and writes its download URL into the user's Firestore document.
 * onCreate loads the user through Helper and binds the views. The choose button opens a three-item
 * dialog that leads to showFileCamera or showFileChooser, which start the picker when permissions
 * are held and otherwise request them with code 771 or 772; onRequestPermissionsResult retries on
 * those codes. A picked image goes to upload, whose success chain calls UpdateUserInFirebase, and
 * only that update's success enables the next button, which opens MainActivity.
 */
package com.dranorex.android.users;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.dranorex.android.MainActivity;
import com.dranorex.android.MyApplication;
import com.dranorex.android.R;
import com.dranorex.android.pickerimage.PickerBuilder;
import com.dranorex.android.utils.Helper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class SetUserImageNew extends AppCompatActivity {

    private static final String TAG = "SetUserImage";

    /**
     * The camera and gallery paths both check this list, so all three permissions must be granted
     * before either picker starts.
     */
    protected String []permissionsCamera = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private int PICK_IMAGE_REQUEST = 1;
    private int PICK_IMAGE_CAMERA = 2;


    @BindView(R.id.imgprofile)
    ImageView userImage;
    @BindView(R.id.buttonChoose)
    Button _chooseButton;
    @BindView(R.id.btnnext)
    Button _nextbtn;

    private String pickerPath;

    /**
     * upload assigns this before it attaches any listener, so the success and failure callbacks
     * that dismiss it see the dialog from the most recent upload.
     */
    ProgressDialog dialog = null;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Kept as a field so the continuation in upload can ask the same storage reference for its
     * download URL after putFile finishes.
     */
    StorageReference uploadRef;

    private UploadTask uploadTask;
    private Bitmap bitmap;
    private User userMe ;
    private Helper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_image);

        helper = new Helper(MyApplication.getContext());
        // upload and UpdateUserInFirebase both call userMe.getId(), so they depend on a logged-in
        // user being stored in Helper here.
        userMe = helper.getLoggedInUser();

        setTitle("صورة البروفايل");
        // Binding has to come before the listener setup below, because it is what fills
        // _chooseButton, _nextbtn and userImage.
        ButterKnife.bind(this);

        _chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetPhotoChosenNew();
            }
        });
        // The button stays disabled until UpdateUserInFirebase succeeds, which is the only place
        // that enables it.
        _nextbtn.setEnabled(false);

        _nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling finish after startActivity removes this screen from the back stack, so
                // going back from MainActivity does not return here.
                Intent intent = new Intent(SetUserImageNew.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }


    /**
     * Reads the users document whose id is the phone number from Users.GetUserTelephone. When that
     * document exists and User.validate accepts userMe, it stores userMe through helper and
     * reloads it. The document's own fields are only logged.
     */
    public void LoadUserDatabase (){
        Users users=new Users(SetUserImageNew.this);
        DocumentReference docRef = db.collection("users").document(users.GetUserTelephone() );
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        if (User.validate(userMe)){
                            helper.setLoggedInUser(userMe);
                            userMe = helper.getLoggedInUser();
                        }
                        Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                    } else {
                        Log.d(TAG, "No such document");
                    }
                } else {
                    Log.d(TAG, "get failed with ", task.getException());
                }
            }
        });
    }


    /**
     * Choices are matched by comparing the chosen label's text, so every string in items must
     * equal its comparison below exactly. The third label only dismisses the dialog.
     */
    public void GetPhotoChosenNew()
    {
        final CharSequence[] items = {"صورة من الكاميرا", "صورة من الالبوم", "لاحقا"};

        AlertDialog.Builder builder= new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);

        builder.setTitle("أضف صورة البروفايل!");
        builder.setIcon(R.mipmap.ic_launcher); // setando o icone
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("صورة من الكاميرا")) {
                    showFileCamera();
                } else if (items[item].equals("صورة من الالبوم")) {
                    showFileChooser();
                } else if (items[item].equals("لاحقا")) {
                    dialog.dismiss();
                }

            }

        });
        builder.show();
    }


    private void showFileCamera() {

        // With all permissions held, the picker runs in camera mode; each received image is
        // previewed with Glide, using the profile drawable as placeholder, and then passed to
        // upload. A refusal inside the picker opens GetPermissions. Without the permissions, a
        // request is made with code 771, and the result comes back to onRequestPermissionsResult.
        if (permissionsAvailable(permissionsCamera)) {
            // 1 = pick from the camera
            new PickerBuilder(this, 1)
                    .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                        @Override
                        public void onImageReceived(Uri imageUri) {

                            Glide
                                    .with(SetUserImageNew.this)
                                    .load(imageUri)
                                    .apply(new RequestOptions().placeholder(R.drawable.profile))
                                    .into(userImage);

                            upload(imageUri);
                        }
                    })
                    .setImageName(GetNameForPhoto())
                    .setImageFolderName("shofonifolder")
                    .withTimeStamp(false)
                    .setCropScreenColor(Color.CYAN)
                    .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                        @Override
                        public void onPermissionRefused() {
                            GetPermissions();

                        }
                    })
                    .start();
        }
        else
            ActivityCompat.requestPermissions( this, permissionsCamera, 771 );

    }


    private void showFileChooser() {

        // Same flow as showFileCamera but in gallery mode, without the withTimeStamp call, and
        // with request code 772.
        if (permissionsAvailable(permissionsCamera)) {

            // 0 = pick from the gallery
            new PickerBuilder(this, 0)

                    .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                        @Override
                        public void onImageReceived(Uri imageUri) {

                            Glide
                                    .with(SetUserImageNew.this)
                                    .load(imageUri)
                                    .apply(new RequestOptions().placeholder(R.drawable.profile))
                                    .into(userImage);

                            upload(imageUri);
                        }
                    })
                    .setImageName(GetNameForPhoto())
                    .setImageFolderName("shofonifolder")
                    .setCropScreenColor(Color.CYAN)
                    .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                        @Override
                        public void onPermissionRefused() {
                            GetPermissions();

                        }
                    })
                    .start();

        }
        else
            ActivityCompat.requestPermissions( this, permissionsCamera, 772 );
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each code reopens the picker that asked for it. The check looks at the returned
        // permission names rather than grantResults, and an empty array passes it. The picker
        // method then checks the full permission list again itself and requests once more if
        // anything is still missing.
        switch (requestCode) {
            case 771: {
                if (permissionsAvailable(permissions))
                    showFileCamera();
                break;
            }
            case 772: {
                if (permissionsAvailable(permissions))
                    showFileChooser();
                break;
            }
        }
    }


    @Override
    protected void onPause(){
        super.onPause();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public String GetNameForPhoto() {

        // nextInt(99) returns 0 to 98, so codechat runs from 1 to 99. With 42, the name reads
        // "chat42_" followed by the yyyyMMdd_HHmmss timestamp and ".jpg". Two names from the same
        // second clash only when the numbers also match.
        Random rand = new Random();
        int codechat = rand.nextInt(99) + 1;
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        return "chat" + codechat + "_" + s.format(new Date()) + ".jpg";
    }


    public void GetPermissions() {
        // The positive button opens this app's details screen in system settings, built from a
        // "package" URI, so the user can grant permissions there. The negative button only closes
        // the dialog.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("بحاجة الى صلاحيات !");
        builder.setMessage("التطبيق بحاجة الى صلاحيات الدخول للملفات والصور لتستطيع ارسال الصور ؟");

        builder.setPositiveButton("امنح الصلاحيات", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);

                Toast.makeText(getBaseContext(), "سيتم نقلك الى اعدادات التطبيق لتغيير الصلاحيات!", Toast.LENGTH_LONG).show();
            }
        });


        builder.setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }



    /**
     * The dialog cannot be cancelled, so the user must press OK. Only when FinishOrNot is true
     * does OK open MainActivity and finish this screen. FinishOrNot is unboxed in the if, so a
     * null value would throw NullPointerException.
     */
    public void AlertRefresh(String Message,Boolean FinishOrNot) {
        final Intent intentgo = new Intent(SetUserImageNew.this,MainActivity.class);

        new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.app_name)
                .setMessage(Message)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (FinishOrNot) {
                            startActivity(intentgo);
                            finish();
                        }
                    }}).show();

    }


    /**
     * Same as AlertRefresh except that OK can only finish the screen. Both upload failure paths
     * pass false, so the dialog closes and the user stays here to try again.
     */
    public void AlertRefreshIntent(String Message,Boolean FinishOrNot) {
        new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.app_name)
                .setMessage(Message)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (FinishOrNot) {
                            finish();
                        }
                    }}).show();

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes layout inflation for this activity go through ViewPump
        // and its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }



    private void upload(Uri imageUri) {

        // Indeterminate and non-cancelable. It is dismissed once the Firestore update succeeds or
        // the upload or the update fails.
        dialog = ProgressDialog.show(SetUserImageNew.this, "", "جاري الان رفع الصورة ...", true);

        // The object path is dranorex/ProfileImage/ followed by the user id, so each upload by the
        // same user writes to the same path and replaces the earlier image.
        uploadRef = FirebaseStorage.getInstance().getReference().child("dranorex").child("ProfileImage").child( userMe.getId());
        uploadTask = uploadRef.putFile(imageUri);

        uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                return uploadRef.getDownloadUrl();
            }
        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                // Success hands off to UpdateUserInFirebase, and the progress dialog stays up
                // until that write finishes.
                if (task.isSuccessful()) {
                    Uri downloadUri = task.getResult();
                    UpdateUserInFirebase(downloadUri.toString());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (dialog.isShowing())
                    dialog.dismiss();
                AlertRefreshIntent("لم يتم رفع الصورة، حاول مجددا !", false);
            }
        });


        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                // Multiplying before dividing keeps the integer percentage exact to the unit. For
                // example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                long progress = taskSnapshot.getBytesTransferred() * 100L / taskSnapshot.getTotalByteCount();


            }
        });
    }



    private void UpdateUserInFirebase(final String UrlProfileImage) {

        // A single update writes both photo and device_token. Firestore update fails when the
        // document does not exist, and that failure reaches the failure listener below.
        final Users setdata = new Users(this);
        db.collection("users")
                .document(userMe.getId())
                .update("photo", UrlProfileImage,
                        "device_token",setdata.GetUserToken() )
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");

                        // The local copy of the photo URL is stored only after the server write
                        // succeeds, so it matches what Firestore holds.
                        setdata.AddUserPhoto(UrlProfileImage);

                        _nextbtn.setEnabled(true);
                        if (dialog.isShowing())
                            dialog.dismiss();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                        if (dialog.isShowing())
                            dialog.dismiss();
                        AlertRefreshIntent("لم يتم رفع الصورة، حاول مجددا !", false);
                    }
                });

    }


    protected boolean permissionsAvailable(String[] permissions) {

        // An empty array counts as all granted.
        for (String permission : permissions)
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        // The loop returns false at the first permission that is not granted, so true means every
        // listed permission was granted.
        return true;
    }



}

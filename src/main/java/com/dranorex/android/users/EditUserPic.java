/*
 * Lets the logged-in user replace their profile photo. The current photo is loaded from a locally
 * stored URL. Tapping the photo or the choose button opens a dialog that starts a camera or
 * gallery pick through PickerBuilder. A received image is previewed, uploaded to Firebase Storage,
 * and its download URL is written first to the user's Firestore document and then to the local
 * store, with a status text reporting the result. The id from userMe names both the storage object
 * and the document.
 */
package com.dranorex.android.users;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.dranorex.android.MainActivity;
import com.dranorex.android.R;
import com.dranorex.android.pickerimage.PickerBuilder;
import com.dranorex.android.utils.Helper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class EditUserPic extends AppCompatActivity {

    //these are the image request codes
    private int PICK_IMAGE_REQUEST = 1,PICK_IMAGE_CAMERA=2;
    private String pickerPath;

    //these are the views
    @BindView(R.id.buttonChoose) Button _chooseButton;
    @BindView(R.id.btnback) Button _backbtn;
    @BindView(R.id.imgprofile) ImageView userImage;
    @BindView(R.id.txtdata) TextView _txtdata;

    private Helper helper;

    /**
     * Holds the most recent upload started by EditImage; its continuation and its progress
     * listener are attached to that same task.
     */
    private UploadTask uploadTask;
    // User Me
    private User userMe;

    private static final String TAG = "SetUserImage";
    /**
     * Set on every EditImage call and read back inside the continuation to ask for the download
     * URL. The path depends only on the user id, so a later call sets an equal reference.
     */
    StorageReference uploadRef;

    // Get Firestore
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_image);
        helper = new Helper(this);
        // userMe supplies the id for both the storage path and the Firestore document, so it must
        // be loaded before any image can be picked.
        userMe = helper.getLoggedInUser();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("تعديل صورة البروفايل");
        // Binding has to follow setContentView, because it looks the views up in the window. It
        // must also come before the listener calls below, which would otherwise hit null fields.
        ButterKnife.bind(this);
        _chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetPhotoChosenNew();
            }
        });
        // Stays disabled until the upload and the Firestore update succeed or one of them fails.
        _backbtn.setEnabled(false);
        _backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditUserPic.this.finish();
            }
        });
        // Runs after binding because it loads into userImage and may attach a listener to it.
        LoadPhoto();
    }
    public void LoadPhoto(){
        // A null result means no photo URL is stored locally. In that case no Glide request is
        // made, but tapping the image still opens the picker dialog.
        String LocalUrl=new Users(this).GetUserPhoto();
        if(LocalUrl!=null){
            LoadImage(LocalUrl);
        }else{
            userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetPhotoChosenNew();
                }
            });
        }

    }
    // load image
    public void LoadImage (String PhotoUrl){
        // The profile drawable is shown while loading and again if the URL fails to load, so a
        // stale or broken URL leaves the default picture.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.profile);
        options.error(R.drawable.profile);
        Glide.with(this).setDefaultRequestOptions(options).load(PhotoUrl).into(userImage);
        // The click listener is also set here, so whichever branch LoadPhoto takes, tapping the
        // image opens the same picker dialog.
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetPhotoChosenNew();
            }
        });
    }
    public void GetPhotoChosenNew(){
        final CharSequence[] items = {"صورة من الكاميرا", "صورة من الالبوم", "لاحقا"};
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("أضف صورة البروفايل!");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their label text, so any label edited in items must be
                // edited in these comparisons too, or that choice will do nothing. The third
                // choice only closes the dialog.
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
    /**
     * The file name is built once, when the builder is set up, through GetNameForPhoto. Unlike the
     * gallery pick, this one turns the picker's timestamp option off.
     */
    private void showFileCamera() {
        // 1 = pick from camera
        new PickerBuilder(this, 1)
                .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                    @Override
                    public void onImageReceived(Uri imageUri) {
                        // The local URI is previewed before the upload, so the picture changes on
                        // screen even if the upload later fails.
                        Glide.with(EditUserPic.this)
                                .load(imageUri)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.profile))
                                .into(userImage);
                        // The status text is set only after the upload has started. The back
                        // button is left as it is until a listener in the upload chain enables it.
                        EditImage(imageUri);
                        _txtdata.setVisibility(View.VISIBLE);
                        _txtdata.setText("جاري تحديث الصورة ...");
                    }
                })
                .setImageName(GetNameForPhoto())
                .setImageFolderName("shofonifolder")
                .withTimeStamp(false)
                .setCropScreenColor(Color.CYAN)
                .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                    @Override
                    public void onPermissionRefused() {
                        // A refused permission leads to a dialog that can send the user to this
                        // app's system settings.
                        GetPermissions();
                    }
                })
                .start();
    }
    private void showFileChooser() {
        // 0 = pick from gallery
        new PickerBuilder(this, 0)
                .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                    @Override
                    public void onImageReceived(Uri imageUri) {
                        // Same flow as the camera pick: preview, upload, then show the in-progress
                        // status.
                        Glide.with(EditUserPic.this)
                                .load(imageUri)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.profile))
                                .into(userImage);
                        EditImage(imageUri);
                        _txtdata.setVisibility(View.VISIBLE);
                        _txtdata.setText("جاري تحديث الصورة ...");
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    /**
     * Builds "chat", a number, an underscore, the current local time as yyyyMMdd_HHmmss and
     * ".jpg". nextInt(99) returns 0 to 98, so after the increment the number is 1 to 99; for
     * example, 0 gives chat1_ and 98 gives chat99_. Two calls in the same second can still produce
     * the same name.
     */
    public String GetNameForPhoto(){
        Random generator = new Random();
        int n = 99;
        n = generator.nextInt(n);
        n++;
        return "chat"+n+"_"+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date())+".jpg";
    }
    /**
     * Offers to open this app's details screen in system settings, where the user can grant the
     * refused permissions by hand. Cancelling just closes the dialog.
     */
    public void GetPermissions(){
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("بحاجة الى صلاحيات !");
        builder.setMessage("التطبيق بحاجة الى صلاحيات الدخول للملفات والصور لتستطيع ارسال الصور ؟");
        String positiveText = "امنح الصلاحيات";
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
                        // A package URI carrying this app's package name points the settings
                        // screen at this app rather than at a general list.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        i.setData(uri);
                        startActivity(i);
                        Toast.makeText(getBaseContext(),"سيتم نقلك الى اعدادات التطبيق لتغيير الصلاحيات!",Toast.LENGTH_LONG).show();
                    }
                });
        String negativeText = "الغاء";
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Shows a dialog that cannot be dismissed by the back key or an outside touch. Its single
     * button opens MainActivity and closes this screen only when isOk is true; otherwise it just
     * closes the dialog.
     */
    public void AlertRefresh(String text, Boolean isOk){
        final Intent intentgo = new Intent(this, MainActivity.class);
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.app_name)
                .setMessage(text)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("حسنا",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (isOk) {
                                    startActivity(intentgo);
                                    finish();
                                }
                            }
                        }).show();
    }
    /**
     * Chains three steps: upload the file, ask the same storage reference for its download URL,
     * then hand that URL to UpdateUserImageInFirebase for the Firestore write.
     */
    private void EditImage(Uri imageUri) {
        // One object per user id under dranorex/ProfileImage, so each new upload replaces that
        // user's previous photo.
        uploadRef= FirebaseStorage.getInstance().getReference().child("dranorex").child("ProfileImage").child(userMe.getId());
        uploadTask=uploadRef.putFile(imageUri);

        uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                // Rethrowing keeps a failed upload from asking for a download URL. The failure
                // reaches the failure listener, and nothing is written.
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                // Continue with the task to get the download URL
                return uploadRef.getDownloadUrl();
            }
        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                // Only success is handled here. A failed chain goes to the failure listener
                // attached below on the same task, which covers both a failed upload and a failed
                // URL request.
                if (task.isSuccessful()) {
                    Uri downloadUri = task.getResult();
                    String downloadUrl = downloadUri.toString();
                    // update user photo on firebase database
                    UpdateUserImageInFirebase(downloadUrl);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                _backbtn.setEnabled(true);
                _txtdata.setText("لم يتم تحديث الصورة، حاول مجددا !");
            }
        });

        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                long progress = taskSnapshot.getBytesTransferred() * 100L / taskSnapshot.getTotalByteCount();
            }
        });
    }
    private void UpdateUserImageInFirebase(final String downloadUrl) {
        // The document id is the user id, so the URL lands in that user's document. A Firestore
        // update fails if the document does not exist.
        DocumentReference userRef = db.collection("users").document(userMe.getId());
        // Both fields are set in one write: the new URL, and is_approved as the string "0", so
        // every new photo resets that flag.
        userRef
                .update("photo", downloadUrl,"is_approved","0")
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                        // update the local sqlite copy
                        new Users(EditUserPic.this).AddUserPhoto(downloadUrl);
                        _backbtn.setEnabled(true);
                        _txtdata.setText("تم تحديث الصورة بنجاح الآن !");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure the back button is enabled and the status text says so.
                        Log.w(TAG, "Error updating document", e);
                        _backbtn.setEnabled(true);
                        _txtdata.setText("لم يتم تحديث الصورة، حاول مجددا !");
                    }
                });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and, like the back
            // button, just closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}

package com.dranorex.android.pickerimage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PickerBuilder's own screen, in the crop-screen colour. It asks for the permission the type needs,
 * opens the gallery or the camera, and hands the result to the builder's listeners.
 */
public class PickerActivity extends AppCompatActivity {

    private static final String TAG = "PickerActivity";
    private static final int REQUEST_PERMISSIONS = 881;
    private static final int REQUEST_GALLERY = 882;
    private static final int REQUEST_CAMERA = 883;

    private PickerBuilder request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = PickerBuilder.current;
        if (request == null) {
            finish();
            return;
        }
        getWindow().getDecorView().setBackgroundColor(request.cropScreenColor);
        if (getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(request.cropScreenColor));

        if (savedInstanceState == null) {
            // The camera app may only be called with CAMERA granted; the gallery's images need
            // READ_EXTERNAL_STORAGE.
            String permission = request.type == 1 ? Manifest.permission.CAMERA : Manifest.permission.READ_EXTERNAL_STORAGE;
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
                StartPicking();
            else
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSIONS);
        }
    }

    private void StartPicking() {
        if (request.type == 1)
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        else
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS)
            return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            StartPicking();
        } else {
            Done();
            request.permissionRefusedListener.onPermissionRefused();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri imageUri = null;
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_GALLERY)
                imageUri = data.getData();
            else if (requestCode == REQUEST_CAMERA && data.getExtras() != null)
                // Without EXTRA_OUTPUT the camera app returns the photo as a bitmap in "data".
                imageUri = SavePhoto((Bitmap) data.getExtras().get("data"));
        }
        // Cancelled or nothing returned: the screen closes and no listener is called.
        Done();
        if (imageUri != null)
            request.imageReceivedListener.onImageReceived(imageUri);
    }

    /**
     * Saves the photo as <app pictures folder>/<image folder>/<file name> and gives its Uri, or
     * null when it can't be written.
     */
    private Uri SavePhoto(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), request.imageFolderName);
        folder.mkdirs();
        File file = new File(folder, request.GetFileName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "Could not save the photo", e);
            return null;
        }
        return Uri.fromFile(file);
    }

    private void Done() {
        PickerBuilder.current = null;
        finish();
    }
}

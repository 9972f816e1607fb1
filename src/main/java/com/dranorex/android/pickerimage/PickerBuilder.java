package com.dranorex.android.pickerimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gets one image for the calling screen: type 0 picks it from the gallery, type 1 takes a camera
 * photo and saves it under the image folder and name. PickerActivity does the asking and hands the
 * image's Uri to onImageReceived, or a refused permission to onPermissionRefused.
 */
public class PickerBuilder {

    public interface onImageReceivedListener {
        void onImageReceived(Uri imageUri);
    }

    public interface onPermissionRefusedListener {
        void onPermissionRefused();
    }

    /**
     * The request PickerActivity serves; it clears it when done.
     */
    static PickerBuilder current;

    private Activity activity;
    int type;
    onImageReceivedListener imageReceivedListener;
    onPermissionRefusedListener permissionRefusedListener;
    private String imageName = "image.jpg";
    String imageFolderName = "pickerimage";
    private boolean withTimeStamp = true;
    int cropScreenColor = Color.BLACK;

    public PickerBuilder(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public PickerBuilder setOnImageReceivedListener(onImageReceivedListener listener) {
        imageReceivedListener = listener;
        return this;
    }

    public PickerBuilder setOnPermissionRefusedListener(onPermissionRefusedListener listener) {
        permissionRefusedListener = listener;
        return this;
    }

    public PickerBuilder setImageName(String imageName) {
        this.imageName = imageName;
        return this;
    }

    public PickerBuilder setImageFolderName(String folderName) {
        imageFolderName = folderName;
        return this;
    }

    public PickerBuilder withTimeStamp(boolean withTimeStamp) {
        this.withTimeStamp = withTimeStamp;
        return this;
    }

    public PickerBuilder setCropScreenColor(int color) {
        cropScreenColor = color;
        return this;
    }

    public void start() {
        current = this;
        activity.startActivity(new Intent(activity, PickerActivity.class));
    }

    /**
     * The camera photo's file name: the image name, with the time before its ".jpg" unless
     * withTimeStamp(false). "photo.jpg" becomes "photo_20240131_235959.jpg".
     */
    String GetFileName() {
        String name = imageName.endsWith(".jpg") ? imageName.substring(0, imageName.length() - 4) : imageName;
        if (withTimeStamp)
            name = name + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return name + ".jpg";
    }
}

package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for Firebase Storage's StorageReference: a path in the local storage folder (see
 * FirebaseStorage). putFile copies a file there; the download URL is the copy's file:// Uri.
 */
public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Copies what the Uri holds (file:// or content://) to this path, on the main looper,
     * reporting progress.
     */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(uri, file());
    }

    /** The copy's file:// Uri; fails when nothing was uploaded to this path. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    private File file() {
        return new File(FirebaseStorage.root(), path);
    }
}

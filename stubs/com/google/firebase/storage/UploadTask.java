package com.google.firebase.storage;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase Storage's UploadTask: copies what a Uri holds (file:// or content://, read
 * through the ContentResolver of the application that the process's ActivityThread runs) into the
 * storage folder. The copy runs on the main looper after putFile returns, so progress listeners
 * added right after putFile hear every chunk; then the task completes. The Task members delegate to a
 * real Task; those the app doesn't call on an UploadTask (addOnCompleteListener, continueWith...)
 * keep Task's defaults.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final Task<TaskSnapshot> task = source.getTask();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask(final Uri from, final File to) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                copy(from, to);
            }
        });
    }

    private void copy(Uri from, File to) {
        try {
            byte[] data = read(from);
            long done = 0;
            to.getParentFile().mkdirs();
            // A copy that fails partway leaves the partly written file in place, so getDownloadUrl
            // then succeeds for that path, while Firebase Storage creates no object for a failed
            // upload.
            try (OutputStream out = new FileOutputStream(to)) {
                while (done < data.length) {
                    int chunk = (int) Math.min(64 * 1024, data.length - done);
                    out.write(data, (int) done, chunk);
                    done += chunk;
                    TaskSnapshot progress = new TaskSnapshot(done, data.length);
                    for (OnProgressListener<? super TaskSnapshot> listener : new ArrayList<>(progressListeners)) {
                        listener.onProgress(progress);
                    }
                }
            }
            source.setResult(new TaskSnapshot(done, data.length));
        } catch (Exception e) {
            source.setException(e);
        }
    }

    private static byte[] read(Uri from) throws Exception {
        Application application = (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        try (InputStream in = application.getContentResolver().openInputStream(from)) {
            if (in == null) {
                throw new FileNotFoundException("Nothing to read at " + from);
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                data.write(buffer, 0, read);
            }
            return data.toByteArray();
        }
    }

    /**
     * Only this overload exists; the real UploadTask also takes progress listeners with an
     * Executor or an Activity. Here each listener is called directly on the main looper.
     */
    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    @Override
    public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> continuation) {
        return task.continueWithTask(continuation);
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    /**
     * The stub has no cancel(), pause() or resume(), unlike the real UploadTask, so this stays
     * false.
     */
    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> type) throws X {
        return task.getResult(type);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    /** How many bytes of how many have been copied. */
    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}

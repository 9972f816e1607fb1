package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's OnProgressListener: told how far an upload has come.
 */
public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT snapshot);
}

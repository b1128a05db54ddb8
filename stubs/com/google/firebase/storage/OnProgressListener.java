// Stand-in for Firebase's OnProgressListener, written for this app (see README).
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}

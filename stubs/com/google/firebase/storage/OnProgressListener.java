// Stand-in for com.google.firebase.storage.OnProgressListener (Firebase Storage, not served by the
// registry).
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}

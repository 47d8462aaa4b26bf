// Stand-in for com.google.firebase.storage.OnPausedListener (Firebase Storage, not served by the
// registry); uploads here are never paused.
package com.google.firebase.storage;

public interface OnPausedListener<ProgressT> {
    void onPaused(ProgressT snapshot);
}

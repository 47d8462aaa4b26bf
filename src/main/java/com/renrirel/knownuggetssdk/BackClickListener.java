/*
 * Dialog click handler: any button click runs the held ErrorActivity's back-press handling, then
 * cancels the dialog stored in that activity's dialog field.
 */
package com.renrirel.knownuggetssdk;

import android.annotation.TargetApi;
import android.content.DialogInterface;

public class BackClickListener implements DialogInterface.OnClickListener {
    public final ErrorActivity errorActivity;

    public BackClickListener(ErrorActivity errorActivity) {
        this.errorActivity = errorActivity;
    }

    @TargetApi(16)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        errorActivity.onBackPressed();
        errorActivity.dialog.cancel();
    }
}

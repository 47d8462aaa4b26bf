/*
 * Dialog button handler that sends a back press to the activity hosting quizView, whether or not
 * inPlaylist is set. The quizView field must be assigned before a click arrives, and any
 * exception, such as a failed cast of the context to Activity, is printed and ignored.
 */
package com.renrirel.knownuggetssdk.views.quiz;

import android.app.Activity;
import android.content.DialogInterface;

class QuizViewDialogListener implements DialogInterface.OnClickListener {

    public QuizView quizView;


    @Override
    public void onClick(DialogInterface dialog, int which){
        if (quizView.inPlaylist) {
            try {
                Activity activity = (Activity) quizView.getContext();
                if (activity != null) {
                    activity.onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // unable to find the right activity to go back
            }
        } else {
            try {
                Activity activity = (Activity) quizView.getContext();
                if (activity != null) {
                    activity.onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // unable to find the right activity to go back
            }
        }
    }
}

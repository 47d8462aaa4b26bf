/*
 * Bolts continuation that shows a short toast when a String task is cancelled or has failed, then
 * closes the survey held in surveyView, which must be set first; successful tasks pass through and
 * the result is null.
 */
package com.renrirel.knownuggetssdk.views.survey;

import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

class SurveyErrorHandler implements Continuation<String, Object> {
    public SurveyView surveyView;

    @Override
    public Object then(Task<String> task) {
        if (task.isCancelled()) {
            Toast.makeText(surveyView.getContext(), "Could not connect to server", Toast.LENGTH_SHORT).show();
            surveyView.closeSurvey();
        } else if (task.isFaulted()) {
            Toast.makeText(surveyView.getContext(), task.getError().getMessage(), Toast.LENGTH_SHORT).show();
            surveyView.closeSurvey();
        }

        return null;
    }
}

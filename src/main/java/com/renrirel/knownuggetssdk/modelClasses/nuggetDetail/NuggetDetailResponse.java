package com.renrirel.knownuggetssdk.modelClasses.nuggetDetail;

import java.util.ArrayList;

import java.io.Serializable;

/** What a nugget screen hands back when it closes: the nugget, whether it was completed, the survey answers and the language chosen. */
public class NuggetDetailResponse implements Serializable {

    private String nuggetId;
    private boolean completed;
    private ArrayList<SurveyResponse> surveyResponses;
    private String languageSelected;

    public NuggetDetailResponse() {
    }

    public String getNuggetId() {
        return nuggetId;
    }

    public void setNuggetId(String nuggetId) {
        this.nuggetId = nuggetId;
    }

    public boolean isCompleted() {
        return completed;
    }

    /** The same flag under the getter name that Kotlin callers read as {@code completed}. */
    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public ArrayList<SurveyResponse> getSurveyResponses() {
        return surveyResponses;
    }

    public void setSurveyResponses(ArrayList<SurveyResponse> surveyResponses) {
        this.surveyResponses = surveyResponses;
    }

    public String getLanguageSelected() {
        return languageSelected;
    }

    public void setLanguageSelected(String languageSelected) {
        this.languageSelected = languageSelected;
    }
}

/*
 * Shared constants and small UI helpers: string codes for content types, asset font paths, a check
 * for incident types, a whole-title font span, and soft-keyboard show/hide calls that go through
 * the system InputMethodManager.
 */
package com.renrirel.knownuggetssdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.inputmethod.InputMethodManager;

public class Config {


    /**
     * Lowercase string codes, compared by exact value, that label each kind of content item;
     * TYPE_TASKS and TYPE_FORMS differ from TYPE_FORM only by their text.
     */
    public static final String TYPE_TEXT = "text-only";
    public static final String TYPE_VIDEO = "video-only";
    public static final String TYPE_YOUTUBE = "youtube";
    public static final String TYPE_AUDIO = "audio-only";
    public static final String TYPE_PDF = "pdf-only";
    public static final String TYPE_TEXT_IMAGE = "image-text";
    public static final String TYPE_AUDIO_IMAGE = "image-audio";
    public static final String TYPE_POSTER_IMAGE = "banner-image";
    public static final String TYPE_ISSUE = "issue";
    public static final String TYPE_FORM = "form";
    public static final String TYPE_COURSE = "course";
    public static final String TYPE_QUIZ = "quiz";
    public static final String TYPE_TASKS = "tasks";
    public static final String TYPE_FORMS = "forms";

    public static final String TYPE_TASKLIST = "tasklist";
    public static final String TYPE_TASKLIST_SHARED = "tasklist_shared";
    public static final String TYPE_SHARED_TASKLIST = "shared_task";


    /**
     * The four incident codes are the only values isIncidentType accepts.
     */
    public static final String TYPE_INCIDENT_TEXT = "incident-text-only";
    public static final String TYPE_INCIDENT_IMAGE = "incident-image-text";
    public static final String TYPE_INCIDENT_AUDIO = "incident-audio-only";
    public static final String TYPE_INCIDENT_VIDEO = "incident-video-only";
    public static final String TYPE_PLAYLIST = "playlist";


    /**
     * Paths are relative to the app's assets folder and, unlike the constants above, are not
     * final.
     */
    public static String FONT_LIGHT="fonts/roboto_light.ttf";
    public static String FONT_REGULAR="fonts/roboto_regular.ttf";


    /**
     * A switch on a String throws NullPointerException for null, so callers must pass a non-null
     * type; any other code, including "text-only", returns false.
     */
    public static boolean isIncidentType(String string)
    {
        switch (string)
        {
            case Config.TYPE_INCIDENT_TEXT:
            case Config.TYPE_INCIDENT_AUDIO:
            case Config.TYPE_INCIDENT_VIDEO:
            case Config.TYPE_INCIDENT_IMAGE:
                return true;
        }
        return false;
    }

    /**
     * The span runs from 0 to the title's length, so it covers every character; an empty title
     * gives an empty span 0..0.
     */
    public static SpannableString setTitleFont(Context context,String title)
    {
        SpannableString spannableString = new SpannableString(title);
        CachedTypefaceSpan cachedTypefaceSpan = new CachedTypefaceSpan(context, "roboto_light.ttf");
        spannableString.setSpan(cachedTypefaceSpan, 0,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static void dismissKeyboard(Activity activity) {
        // The window token comes from the focused view, so nothing happens when no view has focus.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
            }
        }
    }

    public  static  void showKeyboard(Context activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(imm != null){
            // toggleSoftInput flips the keyboard's current state, with SHOW_FORCED as the show
            // flag.
            imm.toggleSoftInput (InputMethodManager.SHOW_FORCED, 0);
        }

    }


}

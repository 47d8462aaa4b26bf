/*
 * Reads organization-level preferences once from the config node of the Firebase Realtime Database
 * bound to the SDK's app instance. The result is handed back as a Bolts Task. The private read
 * wraps the mapped Preferences in a PreferencesData. The public Context overload then copies the
 * reverse proxy URL and the force flag from it into a new Preferences. Cancellation, faults, an
 * empty node and mapping errors all surface as a null result instead of a failed task.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import android.content.Context;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.utils.ConsoleLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class PreferenceMirrorHelper {

    private static final String TAG = "PreferencesMirrorHelper";

    /**
     * The returned task completes only after the database listener fires; a cancelled or faulted
     * inner task is logged and reported as a null result.
     */
    public static Task<Preferences> getMirroredPreferences(final Context context) {
        final TaskCompletionSource<Preferences> source = new TaskCompletionSource();
        Preferences mergedPreferences = null;

        getPreferencesUnderOrganization(context, mergedPreferences).continueWith(new Continuation<PreferencesData, Object>() {
            @Override
            public Object then(Task<PreferencesData> task) {
                if (task.isCancelled()) {
                    source.setResult(null);
                    ConsoleLogger.logError(TAG, "getPreferencesUnderOrganization() cancelled");
                    return null;
                } else if (task.isFaulted()) {
                    source.setResult(null);
                    ConsoleLogger.logError(TAG, "getPreferencesUnderOrganization() faulted");
                    return null;
                } else if (task.getResult() != null) {
                    // Root-level preferences are passed as null, so the result depends only on the
                    // org-level reverse proxy URL and force flag.
                    Preferences mergedPreferences = PreferenceMirrorHelper.getMirroredPreferences(task.getResult().getOrgPrefs(), null);

                    source.setResult(mergedPreferences);
                } else {
                    source.setResult(null);
                    ConsoleLogger.logError(TAG, "getPreferencesUnderOrganization() is null");
                }

                return null;
            }
        });

        return source.getTask();
    }

    /**
     * Resolves with a PreferencesData wrapping the config node mapped to Preferences, or with null
     * when the node holds no value or cannot be mapped.
     */
    private static Task<PreferencesData> getPreferencesUnderOrganization(Context context, Preferences mergedPreferences) {
        final TaskCompletionSource<PreferencesData> source = new TaskCompletionSource();

        final DatabaseReference prefRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("config");
        // Keeps this location synchronized in the local cache even after the listener below is
        // removed.
        prefRef.keepSynced(true);

        prefRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Removing the listener first makes this a one-shot read: a Bolts
                // TaskCompletionSource accepts one result, and calling setResult again on a later
                // change would throw.
                prefRef.removeEventListener(this);

                if (snapshot.getValue() == null) {
                    source.setResult(null);
                } else {
                    try {
                        // Firebase maps the node's children onto Preferences through its Object
                        // setters; a mapping exception is caught below and turned into a null
                        // result.
                        Preferences preferences = snapshot.getValue(Preferences.class);

                        PreferencesData mergedPreferences = new PreferencesData();

                        mergedPreferences.setOrgPrefs(preferences);

                        source.setResult(mergedPreferences);
                    } catch (Exception ex) {
                        source.setResult(null);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError fault) {
            }
        });

        return source.getTask();
    }

    // Org value wins over root value; the default is used when neither is set or the type does not match it.
    private static Object getVariableFinalValue(Object rootLevelPrefs, Object orgPrefs, Object defaultVal) {
        // For example, with orgPrefs null, rootLevelPrefs "x" and default "" the result is "x",
        // but with rootLevelPrefs an Integer and a Long default the type check fails and the
        // default comes back.
        Object result = orgPrefs != null ? orgPrefs : rootLevelPrefs != null ? rootLevelPrefs : defaultVal;

        if (defaultVal instanceof String) {
            return (result instanceof String) ? result : defaultVal;
        } else if (defaultVal instanceof Boolean) {
            return (result instanceof Boolean) ? result : defaultVal;
        } else if (defaultVal instanceof ArrayList) {
            return (result instanceof ArrayList) ? result : defaultVal;
        } else if (defaultVal instanceof Long) {
            return (result instanceof Long) ? result : defaultVal;
        } else {
            return defaultVal;
        }
    }

    /**
     * Uses the same precedence as getVariableFinalValue, but keeps the chosen value only when both
     * it and the default are HashMaps; any other default is returned unchanged.
     */
    private static Object getVariableFinalValueMap(Object rootLevelPrefs, Object orgPrefs, Object defaultVal) {
        Object result = orgPrefs != null ? orgPrefs : rootLevelPrefs != null ? rootLevelPrefs : defaultVal;

        if (defaultVal instanceof HashMap) {
            return (result instanceof HashMap) ? result : defaultVal;
        } else {
            return defaultVal;
        }
    }

    /**
     * Builds a new Preferences from orgPrefs alone and returns null when orgPrefs is null; the
     * setters normalize the copy, so an unset URL becomes an empty string and an unset flag
     * becomes false.
     */
    public static Preferences getMirroredPreferences(Preferences orgPrefs, Preferences rootLevelPrefs) {
        if (orgPrefs != null) {
            Preferences preferences = new Preferences();
            preferences.setReverseProxyURL(orgPrefs.getReverseProxyURL());
            preferences.setForceReverseProxy(orgPrefs.getForceReverseProxy());
            return preferences;
        } else {
            return null;
        }
    }
}

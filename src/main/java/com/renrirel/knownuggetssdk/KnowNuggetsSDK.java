/*
 * Entry point of the SDK, used through the shared instance. It builds a dedicated FirebaseApp from
 * passed or stored credentials, signs users in through AuthManager, and reads each user's newest
 * feed item and pinned item from the Realtime Database. One-shot reads wrap single-value listeners
 * in bolts tasks with a 10-second Handler timeout. TopFeedContinuation or PinnedFeedContinuation
 * then fetch the nugget and report to a KNResult callback. Persistent reads keep one value
 * listener per kind in fields and pass each change to TopFeedListener or PinnedFeedListener. Tags,
 * language and name go to the database as pushed requests or updates, while the preferences file
 * KN_OR_PREFS holds credentials, stored tag sets and counters.
 */
package com.renrirel.knownuggetssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.renrirel.knownuggetssdk.activities.form.FormViewActivity;
import com.renrirel.knownuggetssdk.lms.analytics.LMSAnalyticsHelper;
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseFBHelper;
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseListView;
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSSingleCourseFBHelper;
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.KNError;
import com.renrirel.knownuggetssdk.modelClasses.KNInstanceCredentials;
import com.renrirel.knownuggetssdk.modelClasses.KNSDKException;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.LMSCourseAnalytics;
import com.renrirel.knownuggetssdk.onboarding.OnBoardingTransitionActivity;
import com.renrirel.knownuggetssdk.utils.ConsoleLogger;
import com.renrirel.knownuggetssdk.utils.NuggetMapper;
import com.renrirel.knownuggetssdk.utils.PrefsHelper;
import com.renrirel.knownuggetssdk.utils.RemoteLogger;
import com.renrirel.knownuggetssdk.utils.SecurePrefs;
import com.renrirel.knownuggetssdk.utils.Validators;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.database.DatabaseConnector;
import app.preferences.ReverseProxySync;
import auth.AuthManager;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

@Instrumented
public class KnowNuggetsSDK {
    /**
     * Name of the SDK's own FirebaseApp, separate from the host's default app. initFirebaseApp
     * looks this name up case-insensitively among the existing apps and reuses a match instead of
     * creating a second app.
     */
    public final String firebaseAppName = "OrangeRocket";
    /**
     * Null until initFirebaseApp runs. Both getAppInstance overloads test it to decide whether to
     * initialise, so once it is set, credentials passed later are neither used nor saved.
     */
    public FirebaseApp firebaseApp;
    /**
     * Database of firebaseApp with disk persistence on. It is kept in a field so that
     * setPersistenceEnabled runs only once, because Firebase accepts that call only before the
     * instance is first used.
     */
    public FirebaseDatabase rootDatabaseRef;
    /**
     * Eagerly created shared instance. Methods reach Firebase through
     * getInstance().getAppInstance(...) rather than this, so the Firebase state always lives on
     * this object.
     */
    public static final KnowNuggetsSDK instance = new KnowNuggetsSDK();
    /**
     * Feature switches set by the allow* methods and read back through their getters. This class
     * stores them but does not act on any of them itself.
     */
    public boolean cachingAllowed = true;
    public boolean commentingAllowed = true;
    /**
     * Set by allowExceptionHandling and returned by getDebuggable.
     */
    public boolean debuggable = false;
    /**
     * A new AuthManager is created for each authenticateUser call that starts an exchange.
     */
    public AuthManager authHelper;
    public boolean savingOfflineAllowed = false;
    public boolean relatedNuggetsAllowed = false;
    /**
     * lastRequestTime is stamped in milliseconds by fetchRecentTopNugget and
     * fetchRecentTopPinnedNugget. The lookup continuations log lastReceivedTime minus
     * lastRequestTime. 0 means nothing has been requested yet, and in that case the log is
     * skipped.
     */
    public long lastRequestTime = 0;
    public long lastReceivedTime = 0;
    /**
     * Delay after which fetchNugget's Handler fails the task with errorNuggetTimeout and detaches
     * its listener.
     */
    public final long nuggetTimeoutMillis = 10000; // 10 seconds
    /**
     * Delay after which fetchTopFeed and fetchTopPinnedFeed fail with errorFeedTimeout and detach
     * their listener.
     */
    public final long feedTimeoutMillis = 10000;   // 10 seconds

    /**
     * Start, in seconds, of the current 10-second rate-limit window. lastTopNuggetCheck is shared
     * by getRecentTopNugget and setListenerForTopNugget, and lastPinnedCheck by the two pinned
     * methods. A reset by one method moves the window start for the other without clearing the
     * other's counter.
     */
    public long lastTopNuggetCheck = 0;
    public long lastPinnedCheck = 0;
    /**
     * Calls served in the current window after the one that opened it, by getRecentTopNugget and
     * getRecentTopPinnedNugget. Once a counter reaches 10, further calls get errorTooManyRequests
     * until the window ends.
     */
    public int topNuggetRequestCount = 0;
    public int pinnedRequestCount = 0;

    /**
     * Query and listener of the persistent top-feed subscription. They are kept so that
     * removeTopNuggetListener can detach them, and fetchTopNugget replaces both each time it
     * subscribes.
     */
    public Query topNuggetQuery;
    public ValueEventListener topNuggetListener;

    /**
     * Pinned counterpart of topNuggetQuery and topNuggetListener, replaced by fetchTopPinnedNugget
     * and detached by removeTopPinnedNuggetListener.
     */
    public Query topPinnedQuery;
    public ValueEventListener topPinnedListener;

    /**
     * Window counters of setListenerForTopNugget and setListenerForTopPinnedNugget. They work like
     * topNuggetRequestCount but are counted separately from it.
     */
    public int topListenerCount = 0;
    public int pinnedListenerCount = 0;

    /**
     * Gates only logError. The Log and ConsoleLogger calls elsewhere in this class print
     * regardless of it.
     */
    public boolean loggingEnabled = false;
    /**
     * Value saved by AuthManager during authenticateUser and sent with every remote log. While it
     * is empty, logMessage reloads it from the preferences key kn_identifier.
     */
    public String identifier = "";

    /**
     * True while a token exchange runs. authenticateUser calls made meanwhile only append their
     * callback to authCallbacks.
     */
    public Boolean authInProgress = false;

    /**
     * Callbacks waiting for the running exchange. The list is swapped for a new one before its
     * members are notified.
     */
    public List<SdkAuthCallBacks> authCallbacks = new ArrayList<>();

    /**
     * Used both as action names and as the preference keys under which saveTagsSet stores the tags
     * last sent. signOut and clearTags remove both keys.
     */
    public final String setTagsAction = "setTags";
    public final String addTagsAction = "addTags";

    /**
     * Error codes passed to KNError. 567 for an invalid nugget id and 568 for an invalid user id
     * have no constant here.
     */
    public final int errorSdkGeneric = 601;
    public final int errorNoFeed = 555;
    public final int errorFeedLoadFailed = 556;
    public final int errorNoNugget = 557;
    public final int errorNuggetLoadFailed = 558;
    public final int errorNotAuthenticated = 559;
    public final int errorFeedTimeout = 560;
    public final int errorNuggetTimeout = 561;
    public final int errorUnknown = 562;
    public final int errorTooManyRequests = 565;
    public final int errorInvalidCredentials = 566;
    public final int errorColdStart = 571;
    public final int errorNuggetData = 572;

    /**
     * Logged as "E573" or "E574" by setTags when no user is signed in or when the tags equal those
     * last sent.
     */
    public final int errorTagsUserMissing = 573;
    public final int errorTagsUnchanged = 574;

    public KnowNuggetsSDK() {
    }

    /**
     * @return returns the instance of KnowNuggetsSDK, singleton
     */
    public static KnowNuggetsSDK getInstance() {
        return instance;
    }

    /**
     * Runs on a bolts background thread started by logMessage. It returns null only to fit the
     * Callable that Task.callInBackground takes, and the result is never read.
     */
    private Void logRemote(Context context, String message) {
        String sdk = "KnowNuggetsSDK";
        // The message goes both to RemoteLogger with the current identifier and to Logcat through
        // logError, which prints only when loggingEnabled is set.
        RemoteLogger.logEvent(context, sdk, message, identifier);
        logError(sdk, "Log Message : " + message);
        return null;
    }


    /**
     * Logs a message to Firebase
     *
     * @param context The application's context to be passed in for
     *                logging the message.
     * @param message The string message you wish to log.
     */
    public final void logMessage(final Context context, final String message) {
        // The identifier may not be loaded yet, so it is read from the preferences.
        if (identifier.isEmpty()) {
            identifier = PrefsHelper.getPrefStringOrDefault(context, "kn_identifier_pref", "kn_identifier", "");
        }

        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }
        // Null or empty messages are dropped before anything is logged locally or remotely.
        if (message == null || message.isEmpty()) {
            Log.e("KnowNuggetsSDK", "Log message cannot be null.");
            return;
        }

        ConsoleLogger.logDebug("KnowNuggetsSDK", "Log Message : " + message);
        // Remote logging runs off the calling thread. The returned Task is not kept, so an
        // exception in logRemote never reaches the caller.
        Task.callInBackground(() -> {
            return logRemote(context, message);
        });
    }

    /**
     * Stores the credentials as Gson JSON under KN_OR_CREDENTIALS. getCredentials reads them back
     * when getAppInstance(context) has to initialise without credentials in hand, for example in a
     * later process. apply() writes asynchronously.
     */
    public final void saveCredentials(Context context, KNInstanceCredentials credentials) {
        SharedPreferences prefs = context.getSharedPreferences("KN_OR_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String json = GsonInstrumentation.toJson(gson, credentials);
        prefsEditor.putString("KN_OR_CREDENTIALS", json);
        prefsEditor.apply();
    }

    /**
     * Never returns null. With nobody signed in it returns a placeholder whose getUid() is "foo", and
     * callers detect that by comparing getUid() to "foo" ignoring case.
     */
    public final FirebaseUser getCurrentUser(Context context) {
        FirebaseUser user;
        // Uses FirebaseAuth of the SDK's own app, not the default app. getAppInstance may first
        // initialise that app from stored credentials, and it throws if none are stored.
        if (FirebaseAuth.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getCurrentUser() != null) {
            user = FirebaseAuth.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getCurrentUser();
        } else {
            // Placeholder user whose id "foo" marks that nobody is signed in
            user = new FirebaseUser() {
                @NonNull
                @Override
                public String getUid() {
                    return "foo";
                }

                @NonNull
                @Override
                public List<? extends UserInfo> getProviderData() {
                    return null;
                }
                public FirebaseUser S1() {
                    return null;
                }

                @Override
                public boolean isAnonymous() {
                    return false;
                }

                @NonNull
                public String g1() {
                    return null;
                }

                @NonNull
                public String zzf() {
                    return null;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            };
        }
        return user;
    }

    /**
     * Reads the newest entry of feed/<uid> once and completes with it, or fails with 555 (no or
     * invalid data), 556 (cancelled), 560 (timeout) or 568 (no user). Every set is guarded by
     * isCompleted, because the listener and the timeout race and a bolts TaskCompletionSource
     * rejects a second result.
     */
    public final Task<FeedItem> fetchTopFeed(Context context) {
        final TaskCompletionSource<FeedItem> source = new TaskCompletionSource<>();
        logMessage(context, "~TNFI~");
        // A getUid() of "foo" marks the placeholder from getCurrentUser; in that case no query is made
        // and the task fails with 568.
        if (!getCurrentUser(context).getUid().equalsIgnoreCase("foo")) {

            // The database URL comes from DatabaseConnector.resolveDbUrl for "feed", so the feed
            // can live in a database other than the app's default one, where fetchNugget reads the
            // nugget.
            Query feedRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference().child("feed").child(KnowNuggetsSDK.getInstance().getCurrentUser(context).getUid());

            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the main thread. The timeout then runs on that same
            // thread.
            Handler handler = new Handler();
            // Ordering by createdAt and limiting to the last child leaves the snapshot with at
            // most the single newest item. keepSynced keeps that item in the local cache.
            final Query tempQuery = feedRef.orderByChild("createdAt").limitToLast(1);
            tempQuery.keepSynced(true);
            final ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // A missing node, a node without children and an item that fails
                    // Validators.isValidFeedItem all end with errorNoFeed.
                    if (dataSnapshot.getValue() != null) {
                        if (dataSnapshot.getChildrenCount() > 0) {
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {

                                FeedItem feedItem = ds.getValue(FeedItem.class);
                                if (Validators.isValidFeedItem(feedItem)) {
                                    if (!source.getTask().isCompleted()) {
                                        // The key is the child name under feed/<uid>, which
                                        // fetchNugget later uses as the nugget id.
                                        feedItem.setKey(ds.getKey());
                                        source.setResult(feedItem);
                                    }
                                } else {
                                    if (!source.getTask().isCompleted()) {
                                        source.setError(new KNSDKException("No Top Feed data.", errorNoFeed));
                                    }
                                }
                            }
                        } else {
                            if (!source.getTask().isCompleted()) {
                                source.setError(new KNSDKException("No Top Feed data.", errorNoFeed));
                            }
                        }
                    } else {
                        if (!source.getTask().isCompleted()) {
                            source.setError(new KNSDKException("No Top Feed data.", errorNoFeed));
                        }
                    }
                    // Cancels the pending timeout so that it cannot fire after the listener has
                    // answered.
                    handler.removeCallbacksAndMessages(null);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    if (!source.getTask().isCompleted()) {
                        source.setError(new KNSDKException("Failed to load Feed.", errorFeedLoadFailed));
                    }
                    handler.removeCallbacksAndMessages(null);
                }
            };

            // Firebase detaches a single-value listener after its one callback, so only the
            // timeout path has to remove it explicitly.
            tempQuery.addListenerForSingleValueEvent(listener);

            logMessage(context, "FEED DB URL ~ " + DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed"));

            // If no answer arrives within feedTimeoutMillis, the task fails with errorFeedTimeout.
            // The listener is removed, so a later answer is not delivered.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!source.getTask().isCompleted()) {
                        source.setError(new KNSDKException("Feed fetch timed out.", errorFeedTimeout));
                    }
                    tempQuery.removeEventListener(listener); // cleanup listener
                    handler.removeCallbacksAndMessages(null);
                }
            }, feedTimeoutMillis);
        } else {
            if (!source.getTask().isCompleted()) {
                source.setError(new KNSDKException("Invalid user id.", 568));
            }
        }

        return source.getTask();
    }

    /**
     * Reads nuggets/<nuggetId> once from the app's default database. It completes with the nugget,
     * with null when the nugget has expired, or with 557 (no or invalid data), 558 (cancelled),
     * 561 (timeout), 567 (empty id) or 572 (mapping error). createdAt is the value the caller
     * passes from the feed item.
     */
    public final Task<Nugget> fetchNugget(final Context context, final long createdAt, String nuggetId) {
        final TaskCompletionSource<Nugget> source = new TaskCompletionSource<>();

        if (nuggetId != null && !nuggetId.isEmpty()) {

            DatabaseReference tempNuggetQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").child(nuggetId);
            tempNuggetQuery.keepSynced(true);
            // Same Looper requirement as in fetchTopFeed: the timeout is posted on the calling
            // thread.
            Handler handler = new Handler();
            final ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull final DataSnapshot dataSnapshot1) {
                    if (dataSnapshot1.getValue() != null) {
                        try {
                            // getValue can throw when the stored data does not map onto Nugget.
                            // The catch turns that into errorNuggetData instead of leaving the
                            // task open.
                            final Nugget nugget = dataSnapshot1.getValue(Nugget.class);
                            if (nugget != null) {
                                nugget.setKey(dataSnapshot1.getKey());
                                if (Validators.isValidNugget(nugget)) {
                                    // validTill 0 means the nugget never expires. Otherwise
                                    // validTill is compared with System.currentTimeMillis(): with
                                    // validTill 1000 and any later current time, the nugget is
                                    // removed from the user's feed and the task succeeds with
                                    // null, which callers must treat as no nugget.
                                    if (nugget.getValidTill() != 0) {
                                        if (!source.getTask().isCompleted()) {
                                            if (nugget.getValidTill() < System.currentTimeMillis()) {
                                                Helper.removeNuggetFromFeed(context, nugget);
                                                source.setResult(null);
                                            } else {
                                                source.setResult(nugget);
                                            }
                                        }
                                    } else {
                                        if (!source.getTask().isCompleted()) {
                                            // Only nuggets without an expiry take the feed item's
                                            // createdAt. Expiring nuggets keep the value stored
                                            // with them.
                                            nugget.setCreatedAt(createdAt);
                                            source.setResult(nugget);
                                        }
                                    }
                                } else {
                                    if (!source.getTask().isCompleted()) {
                                        source.setError(new KNSDKException("No Top Nugget data.", errorNoNugget));
                                    }
                                }
                            } else {
                                if (!source.getTask().isCompleted()) {
                                    source.setError(new KNSDKException("No Top Nugget data.", errorNoNugget));
                                }
                            }
                        } catch (Exception e) {
                            if (!source.getTask().isCompleted()) {
                                source.setError(new KNSDKException("Nugget Data error", errorNuggetData));
                            }
                        }
                    } else {
                        if (!source.getTask().isCompleted()) {
                            source.setError(new KNSDKException("No Top Nugget data.", errorNoNugget));
                        }
                    }
                    // Cancels the pending timeout once the listener has answered.
                    handler.removeCallbacksAndMessages(null);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    if (!source.getTask().isCompleted()) {
                        source.setError(new KNSDKException("Failed to load Nugget.", errorNuggetLoadFailed));
                    }
                    handler.removeCallbacksAndMessages(null);
                }
            };
            tempNuggetQuery.addListenerForSingleValueEvent(listener);
            // If no answer arrives within nuggetTimeoutMillis, the task fails with
            // errorNuggetTimeout and the listener is detached.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!source.getTask().isCompleted()) {
                        source.setError(new KNSDKException("Nugget fetch timed out.", errorNuggetTimeout));
                    }
                    tempNuggetQuery.removeEventListener(listener); // cleanup listener
                    handler.removeCallbacksAndMessages(null);
                }
            }, nuggetTimeoutMillis);
        } else {
            // A null or empty id fails at once with 567, before any Handler or listener is
            // created.
            if (!source.getTask().isCompleted()) {
                source.setError(new KNSDKException("Invalid nugget id.", 567));
            }
        }
        return source.getTask();
    }

    /**
     * Stamps lastRequestTime, then chains fetchTopFeed into TopFeedContinuation, which fetches the
     * nugget and reports to callback. DatabaseConnector.connect runs after the read is queued and
     * is not awaited.
     */
    public final void fetchRecentTopNugget(final Context context, final KNResult<Nugget> callback) {
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        fetchTopFeed(context).continueWith(new TopFeedContinuation(this, context, callback));
        DatabaseConnector.INSTANCE.connect(context);
    }

    /**
     * Stores the tags as a set under the action key, so order and duplicates are lost.
     * isTagsUnchanged compares later calls against this set. A null or empty list leaves the
     * stored set as it was.
     */
    public final void saveTagsSet(Context context, List<String> tagsSet, String action) {
        if (tagsSet != null && !tagsSet.isEmpty()) {
            Set<String> tagsSetInPref = new HashSet<>(tagsSet);
            SharedPreferences prefs = context.getSharedPreferences("KN_OR_PREFS", Context.MODE_PRIVATE);
            prefs.edit().putStringSet(action, tagsSetInPref).apply();
            Log.d("KnowNuggetsSDK", "tagsSetInPref" + tagsSetInPref.size());
        }
    }

    /**
     * Puts the nugget in the Serializable extra "nugget", with isFav and isLiked false.
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, because Android refuses to start
     * an activity from them without it.
     */
    public final void startNuggetActivity(Context context, Class activity, Nugget nugget) {
        Intent i = new Intent();
        i.setClass(context, activity);
        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("nugget", nugget);
        dataBundle.putBoolean("isFav", false);
        dataBundle.putBoolean("isLiked", false);
        i.putExtras(dataBundle);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /**
     * Loads the nugget by id, copies the feed item's fields onto it and opens activity. A faulted
     * task or a null nugget opens fallbackActivity with no extras instead. Reception is recorded,
     * with isFresh false, only when the feed item is not yet marked received.
     */
    public final void openNuggetActivity(final Context context, final FeedItem feedItem, final Class activity, final Class fallbackActivity, String id) {
        Helper.getNugget(context, id).continueWith(new Continuation<Nugget, Object>() {
            @Override
            public Object then(Task<Nugget> task) throws Exception {
                if (task != null && task.getResult() != null) {
                    NuggetMapper.copyFeedItemToNugget(feedItem, task.getResult());
                    if (!feedItem.getIsReceived()) {
                        recordReception(context, task.getResult().getKey(), false);
                    }
                    startNuggetActivity(context, activity, task.getResult());
                } else {
                    Intent i = new Intent();
                    i.setClass(context, fallbackActivity);
                    if (!(context instanceof Activity)) {
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(i);
                }
                return null;
            }
        });
    }

    /**
     * A call made to launch the [activity] specified, with nugget data corresponding to [nuggetId].
     * In case the user does not have the nugget, the [fallbackActivity] is launched instead.
     *
     * @param context          The application's context.
     * @param activity         The activity that should be launched with the corresponding nugget data.
     * @param fallbackActivity The activity that should be launched, if the nugget is not found.
     * @param nuggetId         The id of the nugget to launch
     */
    public void launchNuggetActivity(final Context context, final Class activity, final Class fallbackActivity, String nuggetId) {
        // First checks the id against the user's feed through Helper.isNuggetUnderUser. Only a
        // feed item that is found goes on to openNuggetActivity; a null result opens
        // fallbackActivity directly.
        Helper.isNuggetUnderUser(context, nuggetId).continueWith(new Continuation<FeedItem, Object>() {
            @Override
            public Object then(Task<FeedItem> task) throws Exception {
                if (task.getResult() != null) {
                    openNuggetActivity(context, task.getResult(), activity, fallbackActivity, nuggetId);
                } else {
                    Intent i = new Intent();
                    i.setClass(context, fallbackActivity);
                    if (!(context instanceof Activity)) {
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(i);
                }
                return null;
            }
        });
    }

    /**
     * Log out of the SDK, should be called when an authenticated user wants to log out of the SDK.
     *
     * @param context The Application's context.
     */
    public void signOut(Context context) {
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }
        // Signs out of the SDK's own FirebaseApp only; the host app's default FirebaseAuth is left
        // as it is.
        FirebaseAuth.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).signOut();
        // Removing the stored sets makes isTagsUnchanged return false, so the first setTags or
        // addTags after the next sign-in is always sent, even with the same tags.
        SharedPreferences prefs = context.getSharedPreferences("KN_OR_PREFS", Context.MODE_PRIVATE);
        // Sign-out resets these counters and the tag sets stored under setTags and addTags.
        prefs.edit().putInt("setTag", 0)
                .putInt("addTag", 0)
                .putInt("clearTag", 0)
                .remove(setTagsAction).remove(addTagsAction).apply(); //Clear counter
        // identifier is not cleared, so this log and later ones still carry the previous user's
        // value until a new authentication saves one.
        logMessage(context, "SIGN-OUT CALLED");
    }

    /**
     * Checks the id and then calls Helper.recordReceptionEventForFeed. Only null, empty and
     * exactly one space are rejected: "  " with two spaces passes, because the check is equality
     * with " ".
     */
    public final void recordReception(Context context, String nuggetId, Boolean isFresh) {
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }
        if (nuggetId != null) {
            if (!nuggetId.isEmpty()) {
                if (!nuggetId.equalsIgnoreCase(" ")) {
                    Helper.recordReceptionEventForFeed(context, nuggetId, isFresh);
                } else {
                    Log.e("KnowNuggetsSDK", "Nugget id has only space character.");
                }
            } else {
                Log.e("KnowNuggetsSDK", "Nugget id cannot be empty.");
            }
        } else {
            Log.e("KnowNuggetsSDK", "Nugget id cannot be null.");
        }
    }

    /**
     * Writes {content, sdk} under users/<uid>/lang with updateChildren, which replaces only those
     * two keys. Both values must be non-null and non-empty, or nothing is written and only an
     * error is logged.
     */
    public final void updateLanguage(Context context, String contentLanguage, String sdkLanguage) {
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }
        if (contentLanguage != null && sdkLanguage != null) {
            if (!contentLanguage.isEmpty() && !sdkLanguage.isEmpty()) {
                logMessage(context, "UPDATE_LANG " + contentLanguage + "-" + sdkLanguage);
                HashMap<String, Object> languageMap = new HashMap<>();
                languageMap.put("content", contentLanguage);
                languageMap.put("sdk", sdkLanguage);
                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("users")
                        .child(Helper.getUser(context).getUid()).child("lang").updateChildren(languageMap);
            } else {
                Log.e("KnowNuggetsSDK", "ContentLanguage or PreferredLanguage is empty.");
            }
        } else {
            Log.e("KnowNuggetsSDK", "ContentLanguage or PreferredLanguage is null.");
        }
    }

    public final void saveUserLanguage(Context context, String language) {
        // Stored encrypted through SecurePrefs under userLanguage in KN_OR_PREFS.
        SecurePrefs.putEncryptedString(context, "KN_OR_PREFS", "userLanguage", language);
    }

    /**
     * Set preferred content locale for fetching localised content.
     *
     * @param context         The Application's context.
     * @param contentLanguage The locale string preferred as primary for fetching content
     * @param sdkLanguage     The locale string preferred as secondary after content language for fetching content
     */
    public void setUserLanguage(Context context, String contentLanguage, String sdkLanguage) {
        // The content language is saved locally before the server update, so it is stored even
        // when updateLanguage then rejects an empty sdkLanguage.
        saveUserLanguage(context, contentLanguage);
        updateLanguage(context, contentLanguage, sdkLanguage);
    }

    /**
     * Pinned counterpart of fetchRecentTopNugget: stamps lastRequestTime and chains
     * fetchTopPinnedFeed into PinnedFeedContinuation.
     */
    public final void fetchRecentTopPinnedNugget(final Context context, final KNResult<Nugget> callback) {
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        fetchTopPinnedFeed(context).continueWith(new PinnedFeedContinuation(this, context, callback));
        DatabaseConnector.INSTANCE.connect(context);
    }

    /**
     * Same flow, error codes, guards and timeout as fetchTopFeed, but on pinnedNuggets/<uid>
     * ordered by pinnedAt, and without the ~TNFI~ log.
     */
    public final Task<FeedItem> fetchTopPinnedFeed(Context context) {
        final TaskCompletionSource<FeedItem> source = new TaskCompletionSource<>();

        if (!getCurrentUser(context).getUid().equalsIgnoreCase("foo")) {

            Query pinnedRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                    DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference().child("pinnedNuggets")
                    .child(KnowNuggetsSDK.getInstance().getCurrentUser(context).getUid());

            // Bound to the calling thread's Looper, like the Handler in fetchTopFeed.
            Handler handler = new Handler();
            final Query tempQuery = pinnedRef.orderByChild("pinnedAt").limitToLast(1);
            tempQuery.keepSynced(true);
            final ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    if (dataSnapshot.getValue() != null) {
                        if (dataSnapshot.getChildrenCount() > 0) {
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {

                                FeedItem feedItem = ds.getValue(FeedItem.class);
                                if (Validators.isValidFeedItem(feedItem)) {
                                    if (!source.getTask().isCompleted()) {
                                        feedItem.setKey(ds.getKey());
                                        source.setResult(feedItem);
                                    }
                                } else {
                                    if (!source.getTask().isCompleted()) {
                                        source.setError(new KNSDKException("No Top Feed data.", errorNoFeed));
                                    }
                                }
                            }
                        } else {
                            if (!source.getTask().isCompleted()) {
                                source.setError(new KNSDKException("No Top Feed data.", errorNoFeed));
                            }
                        }
                    } else {
                        if (!source.getTask().isCompleted()) {
                            source.setError(new KNSDKException("No Top Feed data.", errorNoFeed));
                        }
                    }
                    handler.removeCallbacksAndMessages(null);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    if (!source.getTask().isCompleted()) {
                        source.setError(new KNSDKException("Failed to load Feed.", errorFeedLoadFailed));
                    }
                    handler.removeCallbacksAndMessages(null);
                }
            };

            tempQuery.addListenerForSingleValueEvent(listener);

            logMessage(context, "FEED DB URL ~ " + DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed"));

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!source.getTask().isCompleted()) {
                        source.setError(new KNSDKException("Feed fetch timed out.", errorFeedTimeout));
                    }
                    tempQuery.removeEventListener(listener); // cleanup listener
                    handler.removeCallbacksAndMessages(null);
                }
            }, feedTimeoutMillis);
        } else {
            if (!source.getTask().isCompleted()) {
                source.setError(new KNSDKException("Invalid user id.", 568));
            }
        }
        return source.getTask();

    }

    /**
     * Call the function to set up the listener for listening for the top nugget
     *
     * @param context  The Application's context.
     * @param callback The callback to which the response with the top nugget is
     *                 sent back.
     */
    public void setListenerForTopNugget(final Context context, final KNResult<Nugget> callback) {
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }
        logMessage(context, "~TNLL~");
        // Seconds, not milliseconds, so the window below is 10 seconds. Trace from a new window:
        // the opening call resets the count to 0, the next ten calls raise it to 10 and are
        // served, and the twelfth gets errorTooManyRequests. A call 10 or more seconds after the
        // window start opens a new window.
        long now = System.currentTimeMillis() / 1000L;

        if (now - lastTopNuggetCheck < 10) {
            if (topListenerCount >= 10) {
                // Too many calls within 10 secs
                if (callback != null) {
                    callback.onFailure(new KNError(errorTooManyRequests, "Too many requests."));
                }
            } else {
                topListenerCount++;
                fetchTopNugget(context, callback);
            }
        } else {
            lastTopNuggetCheck = now;
            topListenerCount = 0;
            fetchTopNugget(context, callback);
        }
    }

    /**
     * Subscribes persistently to the newest item of feed/<uid>. The previous listener is removed
     * first, so only one top-feed subscription exists at a time. Every change reaches
     * TopFeedListener, which can call callback many times. With no user, callback gets 568 at
     * once.
     */
    public final void fetchTopNugget(final Context context, final KNResult<Nugget> callback) {
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }

        if (!getCurrentUser(context).getUid().equalsIgnoreCase("foo")) {
            removeTopNuggetListener();

            topNuggetQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                    DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed"))
                    .getReference().child("feed").child(getCurrentUser(context).getUid())
                    .orderByChild("createdAt").limitToLast(1);
            // keepSynced keeps the newest item cached, so the listener can answer from the local
            // cache.
            topNuggetQuery.keepSynced(true);
            topNuggetListener = new TopFeedListener(this, callback, context);
            topNuggetQuery.addValueEventListener(topNuggetListener);

            logMessage(context, "FEED DB URL ~ " + DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed"));

            DatabaseConnector.INSTANCE.connect(context);
        } else {
            if (callback != null) {
                callback.onFailure(new KNError(568, "Invalid user id."));
            }
            logMessage(context, "E568");
        }
    }

    /**
     * Call the function to set up the listener for listening for the top pinned nugget
     *
     * @param context  The Application's context.
     * @param callback The callback to which the response with the top pinned nugget is
     *                 sent back.
     */
    public void setListenerForTopPinnedNugget(final Context context, final KNResult<Nugget> callback) {
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }
        // Same window scheme as setListenerForTopNugget, counted in pinnedListenerCount. Unlike
        // that method, no ~TNLL~ log is sent.
        long now = System.currentTimeMillis() / 1000L;

        if (now - lastPinnedCheck < 10) {
            if (pinnedListenerCount >= 10) {
                // Too many calls within 10 secs
                if (callback != null) {
                    callback.onFailure(new KNError(errorTooManyRequests, "Too many requests."));
                }
            } else {
                pinnedListenerCount++;
                fetchTopPinnedNugget(context, callback);
            }
        } else {
            lastPinnedCheck = now;
            pinnedListenerCount = 0;
            fetchTopPinnedNugget(context, callback);
        }
    }

    /**
     * Pinned counterpart of fetchTopNugget: one persistent listener on the newest item of
     * pinnedNuggets/<uid> by pinnedAt, handled by PinnedFeedListener. With no user, callback gets
     * 568.
     */
    public final void fetchTopPinnedNugget(final Context context, final KNResult<Nugget> callback) {
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }

        if (!getCurrentUser(context).getUid().equalsIgnoreCase("foo")) {
            removeTopPinnedNuggetListener();

            topPinnedQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                    DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed"))
                    .getReference().child("pinnedNuggets").child(getCurrentUser(context).getUid())
                    .orderByChild("pinnedAt").limitToLast(1);
            topPinnedQuery.keepSynced(true);

            topPinnedListener = new PinnedFeedListener(this, callback, context);
            topPinnedQuery.addValueEventListener(topPinnedListener);

            logMessage(context, "FEED DB URL ~ " + DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed"));

            DatabaseConnector.INSTANCE.connect(context);
        } else {
            if (callback != null) {
                callback.onFailure(new KNError(568, "Invalid user id."));
            }
            logMessage(context, "E568");
        }
    }

    /**
     * Call the function to remove the listener attached for listening for the top pinned nugget
     */
    public void removeTopPinnedNuggetListener() {

        // The fields still point at the detached pair afterwards. fetchTopPinnedNugget overwrites
        // them on its next subscription.
        if (topPinnedListener != null && topPinnedQuery != null) {
            topPinnedQuery.removeEventListener(topPinnedListener);
        }
    }

    /**
     * Call the function to remove the listener attached for listening for the top nugget
     */
    public void removeTopNuggetListener() {
        // As with the pinned pair, the fields are kept and only detached here; fetchTopNugget
        // replaces them.
        if (topNuggetQuery != null && topNuggetListener != null) {
            topNuggetQuery.removeEventListener(topNuggetListener);
        }
    }

    /**
     * Allows to get the top most Nugget in the feed, if any, otherwise returns
     * null or appropriate error.
     *
     * @param context  The Application's context.
     * @param callback The callback to which the response with the top nugget is
     *                 sent back.
     */
    public void getRecentTopNugget(final Context context, KNInstanceCredentials credentials, final KNResult<Nugget> callback) {

        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }

        // isUserAuthenticated may initialise the Firebase app with the given credentials. With no
        // signed-in user, callback gets 559, the failure is logged and nothing is fetched.
        if (!isUserAuthenticated(context, credentials)) {
            if (callback != null) {
                callback.onFailure(new KNError(errorNotAuthenticated, "User not authenticated."));
            }
            logMessage(context, "E" + errorNotAuthenticated);
            return;
        }

        // Check Rate limit
        long now = System.currentTimeMillis() / 1000L;

        // Same 10-second window as setListenerForTopNugget, sharing lastTopNuggetCheck but
        // counting in topNuggetRequestCount, so the two limits do not add up.
        if (now - lastTopNuggetCheck < 10) {
            if (topNuggetRequestCount >= 10) {
                // Too many calls within 10 secs
                if (callback != null) {
                    callback.onFailure(new KNError(errorTooManyRequests, "Too many requests."));
                }
            } else {
                topNuggetRequestCount++;
                fetchRecentTopNugget(context, callback);
            }
        } else {
            lastTopNuggetCheck = now;
            topNuggetRequestCount = 0;
            fetchRecentTopNugget(context, callback);
        }
    }

    /**
     * Allows to get the top most pinned Nugget in the feed, if any, otherwise returns
     * null or appropriate error.
     *
     * @param context  The Application's context.
     * @param callback The callback to which the response with the top pinned nugget is
     *                 sent back.
     */
    public void getRecentTopPinnedNugget(final Context context, KNInstanceCredentials credentials, final KNResult<Nugget> callback) {

        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }

        if (!isUserAuthenticated(context, credentials)) {
            if (callback != null) {
                callback.onFailure(new KNError(errorNotAuthenticated, "User not authenticated."));
            }
            logMessage(context, "E" + errorNotAuthenticated);
            return;
        }

        // Check Rate limit
        long now = System.currentTimeMillis() / 1000L;

        // Pinned counterpart: shares lastPinnedCheck with setListenerForTopPinnedNugget and counts
        // in pinnedRequestCount.
        if (now - lastPinnedCheck < 10) {
            if (pinnedRequestCount >= 10) {
                // Too many calls within 10 secs
                if (callback != null) {
                    callback.onFailure(new KNError(errorTooManyRequests, "Too many requests."));
                }
            } else {
                pinnedRequestCount++;
                fetchRecentTopPinnedNugget(context, callback);
            }
        } else {
            lastPinnedCheck = now;
            pinnedRequestCount = 0;
            fetchRecentTopPinnedNugget(context, callback);
        }
    }

    /**
     * Pushes {userId, tags map, action} under userTagRequest/request, whereas the list overloads
     * push directly under userTagRequest. There is no unchanged check and nothing is stored
     * locally. A null or empty action becomes "set".
     */
    public void setTags(Context context, HashMap<String, ArrayList<String>> tagsMap, String action) {
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }

        if (tagsMap == null) {
            Log.e("KnowNuggetsSDK", "Tags cannot be null.");
            return;
        }
        if (tagsMap.isEmpty()) {
            Log.e("KnowNuggetsSDK", "Tags cannot be empty.");
            return;
        }

        // Besides the placeholder id "foo", an empty uid also counts as no signed-in user, in
        // which case only a failure is logged.
        if (getCurrentUser(context) != null && !getCurrentUser(context).getUid().equals("")
                && !getCurrentUser(context).getUid().equalsIgnoreCase("foo")) {
            logMessage(context, "SET TAG REQUEST" + tagsMap);
            HashMap<String, Object> data = new HashMap<>();
            data.put("userId", getCurrentUser(context).getUid());
            data.put("tags", tagsMap);
            if (action != null && !action.isEmpty()) {
                data.put("action", action);
            } else {
                data.put("action", "set");
            }

            FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("userTagRequest")
                    .child("request")
                    .push().setValue(data);
        } else {
            logMessage(context, "FAILED TO SET TAGS");
        }
    }

    /**
     * This will map the feed items with the tags you enter here.
     * <p><br>
     * <b>
     * <i>
     * Eg: <b>map.put("top",listOfTags)</b>, in the above example "top" here is the
     * type(used to identify the feed section), listOfTags is the list of
     * tags that you want to map the feed for.</i>
     * </p>
     *
     * @param context The Application's context.
     * @param tags    A map of strings(types) and list of tags associated with them.
     */
    public void setTags(Context context, HashMap<String, ArrayList<String>> tags) {
        // Sends the map with the default action "set".
        setTags(context, tags, null);
    }

    /**
     * True only when a set is stored under action, it is non-empty and, after sorting, equals
     * tagsList. tagsList is sorted in place, so it must be mutable and the caller sees it
     * reordered. Example: stored {"b","a"} and ["a","b"] both sort to [a, b], so the result is
     * true; ["a","a"] against stored {"a"} differ in size, so the result is false.
     */
    public final boolean isTagsUnchanged(Context context, List<String> tagsList, String action) {

        SharedPreferences prefs = context.getSharedPreferences("KN_OR_PREFS", Context.MODE_PRIVATE);
        Set<String> tagsSet = prefs.getStringSet(action, null);
        if (tagsSet != null) {
            List<String> myList = new ArrayList<>(tagsSet);
            if (myList.size() == tagsList.size() && myList.size() != 0) {
                // Both lists have the same number of elements
                Collections.sort(myList);
                Collections.sort(tagsList);
                return myList.equals(tagsList);
            }
        }

        return false;
    }

    /**
     * Sets Tags. The request is skipped when the same tags were already set.
     * <p><br>
     * To add Tag(s) once the KnowNuggetsSDK has been initialised, use {@link KnowNuggetsSDK#addTags(android.content.Context, List)}
     * <p><br>
     * To clear Tag(s) call the function {@link KnowNuggetsSDK#clearTags(android.content.Context)}<br>
     *
     * @param context  The Application's context.
     * @param tagsList A list of tags associated with the signed in user.Make sure
     *                 the tags here match the one that you entered in the console.
     */
    public void setTags(Context context, final List<String> tagsList) {
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }

        if (tagsList == null) {
            Log.e("KnowNuggetsSDK", "Tags cannot be null.");
            return;
        }
        if (tagsList.isEmpty()) {
            Log.e("KnowNuggetsSDK", "Tags cannot be empty.");
            return;
        }

        // The user check uses Helper.getUser, where the map overload uses getCurrentUser.
        if (Helper.getUser(context) != null && !Helper.getUser(context).getUid().equals("")
                && !Helper.getUser(context).getUid().equalsIgnoreCase("foo")) {

            // Skips the request when these tags equal the set last sent by setTags; see
            // isTagsUnchanged.
            if (!isTagsUnchanged(context, tagsList, setTagsAction)) {
                logMessage(context, "SET TAG REQUEST" + tagsList);
                HashMap<String, Object> data = new HashMap<>();
                data.put("userId", Helper.getUser(context).getUid());
                data.put("tags", tagsList);
                data.put("action", "set");

                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("userTagRequest")
                        .push().setValue(data);

                // The push is not awaited, so the set is stored whether or not the database write
                // succeeds.
                saveTagsSet(context, tagsList, setTagsAction);
                Log.d("KnowNuggetsSDK", "user Tag requested");
            } else {
                logMessage(context, "E" + errorTagsUnchanged);
            }
        } else {
            logMessage(context, "E" + errorTagsUserMissing);
        }
    }

    /**
     * Call the function to add Tag(s) once the KnowNuggetsSDK has been
     * initialised.
     *
     * @param context The Application's context.
     * @param addTags A list of tags associated with the signed in user.Make sure
     *                the tags here match the one that you entered in the console.
     */
    public void addTags(Context context, List<String> addTags) {
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }

        if (addTags == null) {
            Log.e("KnowNuggetsSDK", "Tags cannot be null.");
            return;
        }
        if (addTags.isEmpty()) {
            Log.e("KnowNuggetsSDK", "Tags cannot be empty.");
            return;
        }
        // Unlike setTags, a missing user or unchanged tags end the call silently, with nothing
        // logged.
        if (Helper.getUser(context) != null && !Helper.getUser(context).getUid().equals("")
                && !Helper.getUser(context).getUid().equalsIgnoreCase("foo")) {

            if (!isTagsUnchanged(context, addTags, addTagsAction)) {
                logMessage(context, "ADD TAG REQUEST" + addTags);
                HashMap<String, Object> data = new HashMap<>();
                data.put("userId", Helper.getUser(context).getUid());
                data.put("tags", addTags);
                // Compared only against the set stored by earlier addTags calls, under
                // addTagsAction, never against the set from setTags.
                data.put("action", "add");

                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("userTagRequest")
                        .push().setValue(data);

                saveTagsSet(context, addTags, addTagsAction);
            }
        }
    }

    /**
     * Call the function to clear the list of tags associated with the currently signed in user.
     *
     * @param context The Application's context.
     */
    public void clearTags(Context context) {
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("KN_OR_PREFS", Context.MODE_PRIVATE);
        // Sends a clear request and drops the tag sets stored by setTags and addTags.
        if (Helper.getUser(context) != null && !Helper.getUser(context).getUid().equals("")
                && !Helper.getUser(context).getUid().equalsIgnoreCase("foo")) {

            logMessage(context, "CLEAR TAG REQUEST");
            HashMap<String, Object> data = new HashMap<>();
            data.put("userId", Helper.getUser(context).getUid());
            data.put("action", "clear");

            FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("userTagRequest")
                    .push().setValue(data);
            // The stored sets are removed only after a clear request has been pushed. With no
            // signed-in user, nothing is sent and both sets remain.
            prefs.edit().remove(setTagsAction).remove(addTagsAction).apply();
        }
    }

    /**
     * Call to set up the name of the user from any source.
     *
     * @param context    The Application's context.
     * @param firstName  First name of the user.
     * @param familyName Last name of the user.
     */
    public void updateName(Context context, String firstName, String familyName) {
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }

        if (firstName == null || familyName == null) {
            Log.e("KnowNuggetsSDK", "First name or last name cannot be null.");
            return;
        }
        if (firstName.isEmpty() || familyName.isEmpty()) {
            Log.e("KnowNuggetsSDK", "First name or last name cannot be empty.");
            return;
        }
        logMessage(context, "UPDATE_NAME " + firstName + familyName);
        HashMap<String, Object> nameMap = new HashMap<>();
        nameMap.put("firstName", firstName);
        nameMap.put("lastName", familyName);
        // Sets firstName and lastName under users/<uid> with updateChildren, leaving the other
        // fields of the user node in place.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("users")
                .child(Helper.getUser(context).getUid()).updateChildren(nameMap);
    }

    /**
     * Call to add the signed in user to the allocated group id from outside the
     * SDK.
     *
     * @param identifier The group id to which the user has to be allocated.
     */
    public void addUserToGroup(String identifier) {

        if (identifier == null) {
            Log.e("KnowNuggetsSDK", "Group id cannot be null.");
            return;
        }
        if (identifier.isEmpty()) {
            Log.e("KnowNuggetsSDK", "Group id cannot be empty.");
            return;
        }

        // Only null and empty ids are filtered out here; everything else goes to
        // Helper.addUserToGroup.
        Helper.addUserToGroup(identifier);
    }

    /**
     * Records the nugget received event for the nugget id passed,
     * if the current user has not received it yet. For courses, the course received analytics is raised instead.
     *
     * @param context - Application context
     * @param data    - Data of the notification for nugget-received notification
     */
    public void writeNuggetReceivedEvent(Context context, Map<String, String> data) {
        logMessage(context, "PNR");
        if (context == null) {
            Log.e("KnowNuggetsSDK", "Application context cannot be null.");
            return;
        }
        if (data == null) {
            Log.e("KnowNuggetsSDK", "Data cannot be null.");
            return;
        }
        if (data.isEmpty()) {
            Log.e("KnowNuggetsSDK", "Data cannot be empty.");
            return;
        }

        // Missing keys in the notification data are read as empty strings, so a missing nuggetId
        // and a missing classificationType both fall through safely below.
        String nuggetId;
        if (data.get("nuggetId") != null) {
            nuggetId = data.get("nuggetId");
        } else {
            nuggetId = "";
        }

        String classificationType;
        if (data.get("classificationType") != null) {
            classificationType = data.get("classificationType");
        } else {
            classificationType = "";
        }

        // classificationType "courses", in any letter case, goes to course analytics, and nuggetId
        // is ignored.
        if (classificationType.equalsIgnoreCase("courses")) {
            // journeyId, courseId and shareId are passed as found, so each is null when absent.
            LMSAnalyticsHelper.Companion.raiseReceivedAnalytics(context,
                    data.get("journeyId"),
                    data.get("courseId"),
                    data.get("shareId")
            );
        } else {
            // Reception is recorded, with isFresh false, only after Helper.isFeedReceived reports
            // the item as not yet received. An empty nuggetId records nothing.
            if (!nuggetId.isEmpty()) {
                final String feedNuggetId = nuggetId;
                Helper.isFeedReceived(context, nuggetId).continueWith(new Continuation<Boolean, Object>() {
                    @Override
                    public Object then(Task<Boolean> task) throws Exception {
                        if (task != null) {
                            if (!task.getResult()) {
                                Helper.recordReceptionEventForFeed(context, feedNuggetId, false);
                            }
                        }
                        return null;
                    }
                });
            }
        }
    }

    public User getUserFromPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("KN_OR_PREFS", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Parses the JSON stored under KN_OR_USER. With nothing stored, Gson gets an empty string
        // and returns null.
        return GsonInstrumentation.fromJson(gson, prefs.getString("KN_OR_USER", ""), User.class);
    }

    /**
     * Call this function to check if loading related nuggets is allowed or not.
     *
     * @return True if loading related nuggets is allowed
     */
    public boolean loadRelatedNuggets() {
        return relatedNuggetsAllowed;
    }

    /**
     * Allow loading related nuggets.
     *
     * @param allow true to turn this feature on
     */
    public void allowRelatedNuggets(boolean allow) {
        relatedNuggetsAllowed = allow;
    }

    /**
     * Call this method to allow Users to comment on feed items. In case you need
     * to disable the option, call this method passing in 'false'
     *
     * @param allow true to turn this feature on
     */
    public void allowComments(boolean allow) {
        commentingAllowed = allow;
    }

    /**
     * Call this function to check if commenting is allowed or not.
     *
     * @return True/False if commenting is allowed
     */

    public boolean isCommentingAllowed() {
        return commentingAllowed;
    }

    /**
     * Call this method if you want to manage application exceptions by yourself.
     *
     * @param allow true to allow, false to disallow
     */
    public void allowExceptionHandling(boolean allow) {
        // Stored in debuggable, the flag that getDebuggable returns.
        debuggable = allow;
    }

    /**
     * Applies the SDK theme to the given activity.
     */
    public void setTheme(Activity context) {
        // Any exception from setTheme is swallowed, so the activity simply keeps its current
        // theme.
        try {
            context.setTheme(R.style.KNAppTheme);
        } catch (Exception e) {
        }
    }

    public boolean getDebuggable() {
        return debuggable;
    }

    /**
     * Allow saving feeds for offline data usage.
     *
     * @param allow true to allow, false to disallow
     */

    public void allowSavingOffline(boolean allow) {
        savingOfflineAllowed = allow;
    }

    /**
     * Call this function to check if saving offline is allowed or not.
     *
     * @return True if saving offline is allowed
     */

    public boolean isSavingOfflineAllowed() {
        return savingOfflineAllowed;
    }

    /**
     * Allow caching of Nuggets for offline viewing.
     *
     * @param allow true to allow, false to disallow
     */

    public void allowCaching(boolean allow) {
        cachingAllowed = allow;
    }

    /**
     * Call this function to check if caching is allowed or not.
     *
     * @return True if caching is allowed
     */

    public boolean isCachingAllowed() {
        return cachingAllowed;
    }

    /**
     * Launches the form view with the data corresponding to [formAliasId].
     *
     * @param context     The application's context.
     * @param formAliasId The id of the form that the user wishes to fill
     */
    public void launchFormView(Context context, String formAliasId) {
        // The checks throw rather than return, so callers must catch them. Blank ids such as "  "
        // are rejected too, because of trim. Authentication is checked through
        // Helper.isAuthenticated.
        if (formAliasId == null) {
            throw new IllegalArgumentException("Form Id is null");
        } else if (formAliasId.trim().isEmpty()) {
            throw new IllegalArgumentException("Form Id is empty");
        } else if (!Helper.isAuthenticated(context)) {
            throw new RuntimeException("User is not authenticated");
        } else {
            Intent activity = new Intent(context, FormViewActivity.class);
            activity.putExtra("formAliasId", formAliasId);
            if (!(context instanceof Activity)) {
                activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(activity);
        }
    }

    public void launchLMSCourseView(final Context context,
                                    final String courseAliasId,
                                    final boolean isWelcomeScreenEnabled,
                                    final LMSCourseViewCallBack courseViewCallBack) {
        // Validated like launchFormView before the course details are fetched. courseViewCallBack
        // is called on both outcomes, so it must not be null.
        if (courseAliasId == null) {
            throw new IllegalArgumentException("Course alias Id is null");
        } else if (courseAliasId.trim().isEmpty()) {
            throw new IllegalArgumentException("Course alias Id is empty");
        } else if (!Helper.isAuthenticated(context)) {
            throw new RuntimeException("User is not authenticated");
        } else {
            LMSSingleCourseFBHelper.fetchLMSCourseDetails(
                    context,
                    courseAliasId,
                    new LMSSingleCourseFBHelper.LMSCourseForUserFBCallback() {

                        @Override
                        public void onLMSCourseForUserSuccess(HashMap<String, Object> data, boolean isStarted) {
                            // The success callback runs before the detail view is launched.
                            // isStarted is passed on as launchCourseDetail's isCompleted.
                            courseViewCallBack.onLMSCourseSuccess();
                            launchCourseDetail(
                                    context,
                                    data,
                                    isStarted,
                                    courseAliasId,
                                    isWelcomeScreenEnabled,
                                    courseViewCallBack
                            );
                        }

                        @Override
                        public void onLMSCourseForUserFailed() {
                            courseViewCallBack.onLMSCourseFailed();
                        }
                    }
            );
        }
    }

    /**
     * Launches the onboarding view for the journey corresponding to [onboardingTemplate].
     *
     * @param context            The application's context.
     * @param onboardingTemplate The id of the journey that the user wishes to start
     */
    public void launchOnBoardingView(Context context,
                                     String onboardingTemplate,
                                     boolean isWelcomeScreenEnabled,
                                     LMSCourseViewCallBack courseViewCallBack) {
        // No id or authentication checks here, unlike the other launchers. The callback and
        // welcome flag are stored on the shared LAUNCHER rather than in the intent, and they are
        // set right after startActivity.
        OnBoardingTransitionActivity.OnBoardingLauncher obLauncher = OnBoardingTransitionActivity.LAUNCHER;
        Intent intent = obLauncher.createIntent(context, onboardingTemplate);
        context.startActivity(intent);
        obLauncher.setCourseViewCallBack(courseViewCallBack);
        obLauncher.setWelcomeScreenEnabled(isWelcomeScreenEnabled);
    }

    public final void logError(String sdk, String message) {
        // Prints only when loggingEnabled is set and both arguments are non-null.
        if (sdk != null && message != null && loggingEnabled) {
            Log.e(sdk, message);
        }
    }

    public String getVersionName() {
        return "v2.12.5";
    }

    /**
     * Call to initialise the SDK with the credentials of your instance.
     *
     * @param context     The Application's context.
     * @param credentials Credentials object containing the credentials to your app instance
     */
    public void initKNSDK(Context context, KNInstanceCredentials credentials) {
        // Initialises only once per process. When firebaseApp is already set, these credentials
        // are ignored and not saved.
        getAppInstance(context, credentials);
    }

    public final void initFirebaseApp(Context context, KNInstanceCredentials credentials) {

        // Null credentials, or any null or empty apiKey, databaseUrl, appId or storageBucket,
        // throw IllegalArgumentException before Firebase is touched.
        if (credentials == null) {
            throw new IllegalArgumentException("KNInstanceCredentials cannot be null.");
        }

        if (credentials.getApiKey() == null || credentials.getApiKey().isEmpty()) {
            throw new IllegalArgumentException("Incorrect KNCredentials.");
        } else if (credentials.getDatabaseUrl() == null || credentials.getDatabaseUrl().isEmpty()) {
            throw new IllegalArgumentException("Incorrect KNCredentials.");
        } else if (credentials.getAppId() == null || credentials.getAppId().isEmpty()) {
            throw new IllegalArgumentException("Incorrect KNCredentials.");
        } else if (credentials.getStorageBucket() == null || credentials.getStorageBucket().isEmpty()) {
            throw new IllegalArgumentException("Incorrect KNCredentials.");
        }

        FirebaseOptions options = new FirebaseOptions.Builder()
                .setDatabaseUrl(credentials.getDatabaseUrl())
                .setApiKey(credentials.getApiKey())
                .setApplicationId(credentials.getAppId())
                .setStorageBucket(credentials.getStorageBucket())
                .build();

        // FirebaseApp.initializeApp throws for a name already in use, so an existing app named
        // firebaseAppName is reused. Its options are not compared with these credentials.
        boolean instanceExists = false;
        for (int i = 0; i < FirebaseApp.getApps(context).size(); i++) {
            if (FirebaseApp.getApps(context).get(i).getName().equalsIgnoreCase(firebaseAppName)) {
                instanceExists = true;
                break;
            }
        }
        if (instanceExists) {
            firebaseApp = FirebaseApp.getInstance(firebaseAppName);
        } else {
            firebaseApp = FirebaseApp.initializeApp(context, options, firebaseAppName);
        }
        // Saved after the app is obtained, so that getAppInstance(context) can rebuild the app
        // later from the preferences.
        saveCredentials(context, credentials);
        // setPersistenceEnabled must come before any other use of this database instance and may
        // run only once; the null check ensures that.
        if (rootDatabaseRef == null) {
            rootDatabaseRef = FirebaseDatabase.getInstance(firebaseApp);
            rootDatabaseRef.setPersistenceEnabled(true);
        }
    }

    /**
     * Returns the Firebase app of the SDK, initialising it with the given credentials if needed.
     *
     * @param context Application's context
     * @return the Firebase app
     */
    public FirebaseApp getAppInstance(Context context, KNInstanceCredentials credentials) {

        // The image loader is set up only on this path, the first initialisation with explicit
        // credentials, and not in getAppInstance(context).
        if (firebaseApp == null) {
            initFirebaseApp(context, credentials);
            Helper.initImageLoader(context);
        }

        return firebaseApp;
    }

    public FirebaseApp getAppInstance(Context context) {

        if (firebaseApp == null) {
            // With no stored credentials, getCredentials returns null and initFirebaseApp throws.
            // initKNSDK must therefore have run before, in this process or an earlier one, for
            // this path to work.
            initFirebaseApp(context, getCredentials(context));
        }

        return firebaseApp;
    }

    public FirebaseApp getFirebaseApp() {
        return firebaseApp;
    }

    public KNInstanceCredentials getCredentials(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("KN_OR_PREFS", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Returns null when nothing is stored, because Gson yields null for an empty string.
        return GsonInstrumentation.fromJson(gson, prefs.getString("KN_OR_CREDENTIALS", ""), KNInstanceCredentials.class);
    }

    /**
     * Checks whether a user is signed in.
     *
     * @param context
     * @param credentials
     * @return true if a user is signed in
     */
    public boolean isUserAuthenticated(Context context, KNInstanceCredentials credentials) {
        boolean isAuthenticated;
        // Asks FirebaseAuth of the SDK app, initialising the app with credentials if needed. The
        // first time a user is found, ReverseProxySync runs, and userAuthChecked keeps it from
        // running again in this process.
        FirebaseUser user = FirebaseAuth.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context, credentials)).getCurrentUser();
        if (user != null) {
            isAuthenticated = true;
            if (!userAuthChecked) {
                ReverseProxySync.ReverseProxyUpdater.syncReverseProxy(context);
                userAuthChecked = true;
            }
        } else {
            isAuthenticated = false;
        }
        return isAuthenticated;
    }

    /**
     * Set once the reverse proxy sync has run. It is never reset, not even by signOut.
     */
    public boolean userAuthChecked = false;

    public void authenticateUser(final Activity context, String instanceId, String token, final ArrayList<String> tags, final SdkAuthCallBacks callBack) {
        // A null or empty instanceId or token fails at once with 566, without starting an
        // exchange.
        if (instanceId == null || instanceId.isEmpty() || token == null || token.isEmpty()) {
            if (callBack != null) {
                authInProgress = false;
                callBack.onSdkAuthFailure(new KNError(errorInvalidCredentials, "Invalid key or identifier."));
            }
        } else {
            // Only one exchange runs at a time. Calls made meanwhile only append their callback
            // and receive the running exchange's outcome, whatever instanceId, token or tags they
            // passed.
            if (!authInProgress) {
                authCallbacks = new ArrayList<>();
                authCallbacks.add(callBack);
                authInProgress = true;
                authHelper = new AuthManager();
                // A token that AuthManager reports as already used skips the exchange and reports
                // success directly. The tags are not sent in that case.
                if (!authHelper.isDuplicateAuth(token, context.getApplicationContext())) {
                    // The identifier is derived from the token before the exchange starts and is
                    // used by remote logging from then on.
                    identifier = authHelper.saveIdentifier(token, context.getApplicationContext());
                    String uid = authHelper.requestCustomToken(instanceId, token, context.getApplicationContext());
                    authHelper.waitForTokenResponse(uid, context.getApplicationContext(), token, new AuthManager.AuthCallback() {
                        @Override
                        public void onSuccess() {
                            // The queue is closed before the callbacks run: a callback that signs
                            // in again (the app's course screen does) starts a fresh exchange.
                            List<SdkAuthCallBacks> waiting = authCallbacks;
                            authCallbacks = new ArrayList<>();
                            authInProgress = false;
                            for (SdkAuthCallBacks cb :
                                    waiting) {
                                if (cb != null) {
                                    cb.onSdkAuthSuccess();
                                }
                            }

                            // Sent after every queued callback has run. setTags logs and returns
                            // when tags is null or empty.
                            setTags(context, tags);
                        }

                        @Override
                        public void onError(KNError knError) {
                            // Drained the same way as in onSuccess, so a new exchange can start;
                            // no tags are sent on failure.
                            List<SdkAuthCallBacks> waiting = authCallbacks;
                            authCallbacks = new ArrayList<>();
                            authInProgress = false;
                            for (SdkAuthCallBacks cb :
                                    waiting) {
                                if (cb != null) {
                                    cb.onSdkAuthFailure(knError);
                                }
                            }
                        }
                    });
                } else {
                    if (callBack != null) {
                        callBack.onSdkAuthSuccess();
                    }
                    authInProgress = false;
                }
            } else {
                authCallbacks.add(callBack);
            }
        }
    }

    public final void launchCourseDetail(Context context,
                                         HashMap<String, Object> data,
                                         boolean isCompleted,
                                         String alias,
                                         boolean isWelcomeScreenEnabled,
                                         LMSCourseViewCallBack courseViewCallBack
    ) {
        // Delegates to LMSCourseListView, passing every argument through unchanged.
        LMSCourseListView.launchCourseDetailView(
                context,
                data,
                isCompleted,
                alias,
                isWelcomeScreenEnabled,
                courseViewCallBack
        );
    }

    public void initKNApp(final KNAppInit callback, final Context context) {

        // Deletes coldStart/response in two databases. The write to the app's default database
        // reports its outcome to callback, so callback must not be null. The write to the token
        // database from Helper.getTokenDBurl is only logged. The two writes run independently, so
        // callback can fire before the second one finishes.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("coldStart").child("response").setValue(null).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                callback.onSuccess();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                KNError knError = new KNError(errorColdStart, "Failed to init app(cold start)");
                callback.onFailure(knError);
            }
        });

        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getTokenDBurl(context)).getReference().child("coldStart").child("response").setValue(null).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("KnowNuggetsSDK", "Cold Start Success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("KnowNuggetsSDK", "Cold Start Failure" + e.getMessage());
            }
        });

    }

    /**
     * Result callback of the nugget fetches. Persistent listeners can call it many times, once per
     * database change, and a single change can carry a failure for a bad item.
     */
    public interface KNResult<T> {
        void onSuccess(T result);

        void onFailure(KNError error);
    }

    /**
     * Receives the outcome of initKNApp's write to the default database only.
     */
    public interface KNAppInit {

        void onSuccess();

        void onFailure(KNError error);
    }

    /**
     * Receives the outcome of authenticateUser. Every callback queued during one exchange gets the
     * same outcome.
     */
    public interface SdkAuthCallBacks {

        void onSdkAuthSuccess();

        void onSdkAuthFailure(KNError knError);
    }

    public void removeListenerForCourseCount() {
        // The course-count listener lives in LMSCourseFBHelper. This method and
        // setListenerForCourseCount only forward to it.
        LMSCourseFBHelper.Companion.removeListenerForMyCoursesCount();
    }

    public void setListenerForCourseCount(final Context context, final LMSCourseCountCallBack callBack) {
        LMSCourseFBHelper.Companion.setListenerForMyCoursesCount(context, callBack);
    }

    /**
     * Receives the course count reported by LMSCourseFBHelper's listener.
     */
    public interface LMSCourseCountCallBack {
        void onCourseCountChanged(long courseCount);
    }

    /**
     * Passed through launchLMSCourseView, launchOnBoardingView and launchCourseDetail. This class
     * itself calls only onLMSCourseSuccess and onLMSCourseFailed.
     */
    public interface LMSCourseViewCallBack {
        void onLMSCourseSuccess();

        void onLMSCourseFailed();

        void onCourseFinishedAnalytics(LMSCourseAnalytics analytics);

    }

}

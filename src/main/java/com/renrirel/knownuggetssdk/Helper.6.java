package com.renrirel.knownuggetssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import app.nugget.sdk.AnalyticsTracker;
import bolts.TaskCompletionSource;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.renrirel.knownuggetssdk.activities.nugget.NuggetMetrics;
import com.renrirel.knownuggetssdk.modelClasses.AndroidUserPreferences;
import com.renrirel.knownuggetssdk.modelClasses.KNInstanceCredentials;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.FileLogger;
import com.renrirel.knownuggetssdk.utils.SessionHelper;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.database.DatabaseConnector;

@Instrumented
public class Helper {
    public static User currentUser;
    public static boolean cacheEnabled;
    public static AndroidUserPreferences userPreferences;
    public static AndroidUserPreferences cachedPreferences;
    public static FirebaseDatabase database;
    public static String databaseUrl;
    public static String cachedOrganization;


    /**
     * The returned task follows only the status update. The "started" event is pushed without
     * waiting, and a failed push is not reported.
     */
    public static bolts.Task<DatabaseReference> markTaskAsStarted(Context context, final Nugget nugget, int index){
        final TaskCompletionSource<DatabaseReference> tcs = new TaskCompletionSource<>();
        HashMap<String,Object> status = new HashMap<>();
        status.put("status","In Progress");

        HashMap<String,Object> event  = new HashMap<>();
        event.put("event","started");
        // createdAt comes from the device clock, not the server.
        event.put("createdAt", System.currentTimeMillis());

        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index)).child("events").push().setValue(event);
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index)).updateChildren(status, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, @NonNull DatabaseReference ref) {
                if (error != null) {
                    tcs.c(error.toException());
                } else {
                    tcs.d(ref);
                }

            }
        });

        return tcs.getTask();
    }

    /**
     * Writes one "Seen" entry per task, in payload order, and replaces whatever list was stored
     * under this user.
     */
    public static void markTaskListAsSeen(Context context, Nugget nugget){
        List<HashMap> list =  new ArrayList<HashMap>();
        for (String task : nugget.getPayload().getTasks()){
            HashMap<String, Object> status = new HashMap<>();
            status.put("createdAt", System.currentTimeMillis());
            status.put("status","Seen");
            list.add(status);
        }
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("tasKProgress").child(nugget.getKey()).child(getUser(context).getUid()).setValue(list);
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, always
     * 32 characters. Returns "" if MD5 is unavailable, and a null input throws.
     */
    public static String md5(String stringIn) {
        // Static getInstance method is called with hashing MD5
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(stringIn.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b :digest) {
                // Masking with 0xFF turns negative bytes into 0..255, so -1 becomes "ff" and not a
                // sign-extended "ffffffff". Single digits are padded, so 0x0A becomes "0a".
                String hex = Integer.toHexString(b & 0xFF);
                while (hex.length() < 2) hex = "0" + hex;
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stores the user as JSON under "USER" in the private "KN_PREFS" file. apply() writes to disk
     * in the background, so a crash right after this can lose the write.
     */
    public static void saveUserToPrefs(Context context, User currentUser) {
        SharedPreferences sharedPref = context.getSharedPreferences("KN_PREFS", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = GsonInstrumentation.toJson(gson,currentUser);
        editor.putString("USER", json);
        editor.apply();
    }

    /**
     * Single read of the organization's androidPreferences. The result lands in the static
     * userPreferences later, not when this method returns.
     */
    public static void fetchOrganizationPreferences(final Context context, String userOrg) {
        Log.d("Helper", "getOrg: ID = " + userOrg);
        FileLogger.writeLog(Helper.class.getSimpleName() + "getOrg: ID = " + userOrg);
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("organizations").child(userOrg)
                .child("androidPreferences").c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    Log.d("Helper", "getOrg: DataSnapshot = " + dataSnapshot.toString());
                    FileLogger.writeLog(Helper.class.getSimpleName() + "getOrg: DataSnapshot = " + dataSnapshot.toString());
                    try {
                        // If mapping fails, the previous userPreferences is kept rather than
                        // cleared.
                        userPreferences = dataSnapshot.getValue(AndroidUserPreferences.class);
                    } catch (DatabaseException e) {
                    }
                } else {
                    userPreferences = null;
                }
            }

            // On cancellation, userPreferences keeps its previous value.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Pads with zeros so a non-negative number fills at least places digits: places 3 gives 7 as
     * "007" and 42 as "042", while 1234 stays "1234". With places of 1 or less, no padding is
     * added.
     */
    public static void appendPaddedLong(StringBuilder builder, String strToAdd, int places, long number) {
        builder.append(strToAdd);
        if (places > 1) {
            long value = number;
            int numPlaces = places - 1;
            // one leading zero less for every digit beyond the first
            for (; value > 9 && numPlaces > 0; numPlaces--, value/=10);
            for (int i=0; i<numPlaces; ++i) builder.append('0');
        }
        builder.append(number);
    }

    /**
     * Writes the phone and code under a fresh push key, then waits on the response node with that
     * same key, so the key is the only link between request and answer. This uses the default
     * Firebase app, not the SDK's app instance used elsewhere in this class.
     */
    public static bolts.Task<KNInstanceCredentials> postAuthRequest(String code, String phone) {
        final TaskCompletionSource<KNInstanceCredentials> tcs = new TaskCompletionSource<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("phone", phone);
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("authRequest").child("request");
        DatabaseReference requestRef = ref.push();
        String key = requestRef.getKey();
        requestRef.setValue(map);
        FirebaseDatabase.getInstance().getReference().child("authRequest").child("response").child(key).d(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                tcs.c(databaseError.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty response node is ignored and the listener keeps waiting, so the
                // returned task can stay pending with no timeout.
                if (dataSnapshot != null && dataSnapshot.h() != null) {
                    KNInstanceCredentials cred = dataSnapshot.getValue(KNInstanceCredentials.class);
                    tcs.d(cred);
                }
            }
        });

        return tcs.getTask();
    }

    /**
     * The returned task follows only the comment item write. The commentRequest goes to the
     * analytics database without waiting, and its failure is not reported.
     */
    public static bolts.Task<DatabaseReference> postComment(Context context, String nuggetKey, String comment) {
        final TaskCompletionSource<DatabaseReference> tcs = new TaskCompletionSource<>();
        DatabaseReference commentRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("comments");
        commentRef = commentRef.child(nuggetKey);

        // The push key is made before either write, so the comment's node is fixed even if the
        // request write fails.
        commentRef = commentRef.push();
        {
            HashMap<String, Object> commentRequest = new HashMap<>();
            commentRequest.put("nuggetId", nuggetKey);
            commentRequest.put("userId", getUser(context).getUid());
            commentRequest.put("task", "addComment");
            FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "analytics")).getReference().child("commentRequest").push().setValue(commentRequest);
        }

        {
            HashMap<String, Object> commentItem = new HashMap<>();
            commentItem.put("userId", getUser(context).getUid());
            commentItem.put("comment", comment);
            commentItem.put("createdAt", System.currentTimeMillis());
            commentRef.setValue(commentItem, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError error, @NonNull DatabaseReference ref) {
                    if (error != null) {
                        tcs.c(error.toException());
                    } else {
                        tcs.d(ref);
                    }
                }
            });
        }
        return tcs.getTask();
    }

    /**
     * Keeps only the text before the first dot and adds "-2.firebaseio.com" with no scheme:
     * "myproj.appspot.com" gives "myproj-2.firebaseio.com".
     */
    public static String buildDatabaseUrl(String projectId) {
        try {
            String[] segments = projectId.split("\\.");
            String rootNode = segments[0];
            return   rootNode+"-2.firebaseio.com";
        } catch (Exception e) {
            e.printStackTrace();
            return "https://sample-db.example/";
        }
    }

    public static void unlikeNugget(Context context, Nugget nugget, TextView txtNugget_like) {
        DatabaseReference likeRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference();

        DatabaseReference requestRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "analytics")).getReference();

        HashMap<String, Object> request = new HashMap<>();

        java.util.Date date = new java.util.Date();

        request.put("nuggetId", nugget.getKey());
        request.put("userId", getUser(context).getUid());
        request.put("createdAt", date.getTime());

        // The like is removed and the unlike request sent without waiting, and the label and model
        // are updated right away, so the UI can run ahead of the database.
        likeRef.child("likes").child(nugget.getKey()).child(getUser(context).getUid()).removeValue();

        requestRef.child("unlikeRequest").push().setValue(request);
        // Clamping before subtracting keeps the count at zero or above: "5" becomes 4, and "0" or
        // "-3" become 0. Non-numeric label text throws NumberFormatException.
        int x = Math.max(1, Integer.parseInt(txtNugget_like.getText().toString())) - 1;
        txtNugget_like.setText(Integer.toString(x));
        nugget.setLikes(x);
        NuggetMetrics.INSTANCE.comments(nugget);
    }

    public static void raiseReceivedAnalytics(Context context, String nuggetId) {

        // Does nothing when the SDK has no app instance for this context.
        if (KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {
            DatabaseReference mRootRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "analytics")).getReference();

            java.util.Date date = new java.util.Date();
            long datetime = date.getTime();
            HashMap<String, Object> confirmationRequest = new HashMap<>();
            confirmationRequest.put("nuggetId", nuggetId);
            confirmationRequest.put("userId", getUser(context).getUid());
            confirmationRequest.put("event", "received");
            confirmationRequest.put("timestamp", datetime);
            confirmationRequest.put("organization", getOrganization(context));
            mRootRef.child("analyticsRequest").push().setValue(confirmationRequest);

            Log.d("analyticsRequest", "" + confirmationRequest);
        }
    }

    public static void raiseRemoveFeedItemRequest(Context context, String nuggetId, String classificationType ) {

        if (KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {
            DatabaseReference mRootRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), getSecondaryDBurl(context)).getReference();
            HashMap<String, Object> confirmationRequest = new HashMap<>();
            confirmationRequest.put("nuggetId", nuggetId);
            confirmationRequest.put("userId", getUser(context).getUid());
            // ServerValue.TIMESTAMP is filled in by the server, unlike the device clock used for
            // "timestamp" in the other analytics requests.
            confirmationRequest.put("timestamp", ServerValue.TIMESTAMP);
            confirmationRequest.put("classificationType", classificationType);
            confirmationRequest.put("organization", getOrganization(context));
            // The node key is the user id and nugget id joined, so repeating the request for the
            // same pair overwrites one node instead of adding another.
            mRootRef.child("removeUserFeedItemRequest").child("request").child(getUser(context).getUid()+"-"+nuggetId).setValue(confirmationRequest);

        }
    }

    /**
     * Does nothing without an app instance or with a null nugget. Unlike the other consumption
     * records, this one uses server time.
     */
    public static void recordAcknowledge(Context context, Nugget nugget){
        if (KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {
            if (nugget != null) {
                DatabaseReference mRootRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "analytics")).getReference();

                String event = "agreed";
                String type = nugget.getClassificationType();
                String subType = nugget.getType();
                HashMap<String, Object> confirmationRequest = new HashMap<>();
                confirmationRequest.put("nuggetId", nugget.getKey());
                confirmationRequest.put("userId", getUser(context).getUid());
                confirmationRequest.put("event", event);
                confirmationRequest.put("timestamp", ServerValue.TIMESTAMP);
                confirmationRequest.put("nuggetType", type);
                confirmationRequest.put("subType", subType);
                confirmationRequest.put("organization", getOrganization(context));
                mRootRef.child("analyticsRequest").push().setValue(confirmationRequest);
            }
        }
    }

    /**
     * Listener order matters only for logging. The complete listener runs on both success and
     * failure, and the failure listener also sends the failure to removeNuggetProgress with the
     * nugget key.
     */
    public static void recordConsumptionEvent(final Context context, final Nugget nugget) {

        if (KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {

            DatabaseReference mRootRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "analytics")).getReference();

            java.util.Date date = new java.util.Date();
            long datetime = date.getTime();
            String organization = getOrganization(context);
            HashMap<String, Object> confirmationRequest = new HashMap<>();
            confirmationRequest.put("nuggetId", nugget.getKey());
            confirmationRequest.put("userId", getUser(context).getUid());
            confirmationRequest.put("event", "consumed");
            confirmationRequest.put("timestamp", datetime);
            confirmationRequest.put("organization", organization);
            confirmationRequest.put("nuggetType", nugget.getClassificationType());
            DatabaseReference databaseReference = mRootRef.child("analyticsRequest").push();
            databaseReference.setValue(confirmationRequest).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d("cancel_listner", "adf");

                }
            }).addOnCanceledListener(new OnCanceledListener() {
                @Override
                public void onCanceled() {
                    Log.d("cancel_listner", "cancelled");
                }
            }).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // getResult() throws on a failed or cancelled task
                    Log.d("complete_result", "" + (task.isSuccessful() ? task.getResult() : null));
                    Log.d("complete_exception", "" + task.getException());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Exceptions are caught so that a failure in the reporting path cannot escape
                    // the database callback.
                    try {
                        removeNuggetProgress(context,"E700 NuggetId: " + nugget.getKey());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same as recordConsumptionEvent, but without organization or nuggetType fields and with
     * failure handling only.
     */
    public static void recordConsumptionEventWithoutSession(final Context context, final Nugget nugget) {

        if (KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {

            DatabaseReference mRootRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "analytics")).getReference();

            java.util.Date date = new java.util.Date();
            long datetime = date.getTime();
            HashMap<String, Object> confirmationRequest = new HashMap<>();
            confirmationRequest.put("nuggetId", nugget.getKey());
            confirmationRequest.put("userId", getUser(context).getUid());
            confirmationRequest.put("event", "consumed");
            confirmationRequest.put("timestamp", datetime);
            DatabaseReference databaseReference = mRootRef.child("analyticsRequest").push();
            databaseReference.setValue(confirmationRequest).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    try {
                        removeNuggetProgress(context,"E 700 NuggetId: " + nugget.getKey());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    public static void recordMediaPauseEvent(Context context,String nuggetId, int stoppedAt) {

        HashMap<String,Object> analyticsRequest = new HashMap<>();
        analyticsRequest.put("pausedAt",stoppedAt);
        analyticsRequest.put("createdAt", System.currentTimeMillis());
        analyticsRequest.put("nuggetId",nuggetId);
        analyticsRequest.put("userId",getUser(context).getUid());

        if(Helper.currentUser!=null){
            Helper.currentUser.getOrganization();
        } else {
            if(Helper.getUserFromSharedPrefs(context)!=null){
                Helper.getUserFromSharedPrefs(context).getOrganization();
            }
        }
    }

    public static void recordMediaPlayEvent(Context context,String nuggetId, int playedFrom) {

        HashMap<String,Object> analyticsRequest = new HashMap<>();
        analyticsRequest.put("playedFrom",playedFrom);
        analyticsRequest.put("createdAt", System.currentTimeMillis());
        analyticsRequest.put("nuggetId",nuggetId);
        analyticsRequest.put("userId",getUser(context).getUid());
        if(Helper.currentUser!=null){
            Helper.currentUser.getOrganization();
        } else {
            if(Helper.getUserFromSharedPrefs(context)!=null){
                Helper.getUserFromSharedPrefs(context).getOrganization();
            }
        }
    }

    public static void recordMediaStopEvent(Context context,String nuggetId, int stoppedAt) {

        HashMap<String,Object> analyticsRequest = new HashMap<>();
        analyticsRequest.put("stoppedAt",stoppedAt);
        analyticsRequest.put("createdAt", System.currentTimeMillis());
        analyticsRequest.put("nuggetId",nuggetId);
        analyticsRequest.put("userId",getUser(context).getUid());

        if(Helper.currentUser!=null){
            Helper.currentUser.getOrganization();
        } else {
            if(Helper.getUserFromSharedPrefs(context)!=null){
                Helper.getUserFromSharedPrefs(context).getOrganization();
            }
        }
    }

    /**
     * The map built here is not sent anywhere. The return value comes entirely from
     * AnalyticsTracker.logNuggetOpened.
     */
    public static String recordNuggetOpenEvent(Context context, String nuggetId, String source) {
        AnalyticsTracker tracker = new AnalyticsTracker(context);
        HashMap<String, Object> analyticsRequest = new HashMap<>();
        analyticsRequest.put("createdAt", System.currentTimeMillis());
        analyticsRequest.put("source", source);
        analyticsRequest.put("nuggetId", nuggetId);
        analyticsRequest.put("userId", getUser(context).getUid());

        return tracker.logNuggetOpened(nuggetId, source);
    }

    public static void recordReceptionEvent(Context context, Nugget nugget) {
        if (KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {
            DatabaseReference mRootRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "analytics")).getReference();
            java.util.Date date = new java.util.Date();
            long datetime = date.getTime();
            HashMap<String, Object> confirmationRequest = new HashMap<>();
            confirmationRequest.put("nuggetId", nugget.getKey());
            confirmationRequest.put("userId", getUser(context).getUid());
            confirmationRequest.put("event", "received");
            confirmationRequest.put("timestamp", datetime);
            mRootRef.child("analyticsRequest").push().setValue(confirmationRequest);
        }
    }

    /**
     * The feed and pinned "isReceived" flags are set only after the analytics write succeeds, so a
     * failed write leaves them unset.
     */
    public static void recordReceptionEventForFeed(final Context context, final String nuggetId, final boolean isPinnedNugget) {

        if (KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {
            DatabaseReference mRootRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "analytics")).getReference();
            java.util.Date date = new java.util.Date();
            long datetime = date.getTime();
            HashMap<String, Object> confirmationRequest = new HashMap<>();
            confirmationRequest.put("nuggetId", nuggetId);
            confirmationRequest.put("userId", getUser(context).getUid());
            confirmationRequest.put("event", "received");
            confirmationRequest.put("timestamp", datetime);
            confirmationRequest.put("organization", getOrganization(context));
            mRootRef.child("analyticsRequest").push().setValue(confirmationRequest)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Flags live in the "feed" database, which is resolved separately from
                            // the analytics one.
                            FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "feed")).getReference().child("feed").child(getUser(context).getUid()).child(nuggetId).child("isReceived").setValue(true);
                            if (isPinnedNugget) {
                                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "feed")).getReference().child("pinnedNuggets").child(getUser(context).getUid()).child(nuggetId).child("isReceived").setValue(true);
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    try {
                        removeNuggetProgress(context, "E700");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } else {
            try {
                logInBackground(context, "E700");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void recordSlideshowOpenEvent(Context context,String nuggetId, int stoppedAt) {

        HashMap<String,Object> analyticsRequest = new HashMap<>();
        analyticsRequest.put("openedAt",stoppedAt);
        analyticsRequest.put("createdAt", System.currentTimeMillis());
        analyticsRequest.put("nuggetId",nuggetId);
        analyticsRequest.put("userId",getUser(context).getUid());
        if(Helper.currentUser!=null){
            Helper.currentUser.getOrganization();
        } else {
            if(Helper.getUserFromSharedPrefs(context)!=null){
                Helper.getUserFromSharedPrefs(context).getOrganization();
            }
        }
    }

    public static void recordTaskCompletionEvent(final Context context, String taskId) {

        HashMap<String, Object> taskCompleteRequest = new HashMap<>();
        taskCompleteRequest.put("taskId", taskId);
        taskCompleteRequest.put("userId", getUser(context).getUid());
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskCompletionRequest").push().setValue(taskCompleteRequest);
    }

    /**
     * The task completes when the request node is written, not when the bookmark itself is
     * removed.
     */
    public static bolts.Task<DatabaseReference> removeBookmark(Context context, Nugget nugget) {
        final TaskCompletionSource<DatabaseReference> tcs = new TaskCompletionSource<>();
        HashMap<String, Object> bookMarkRequest = new HashMap<>();
        bookMarkRequest.put("nuggetId", nugget.getKey());
        bookMarkRequest.put("userId", getUser(context).getUid());
        bookMarkRequest.put("task", "removeBookmark");
        DatabaseReference ref = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("bookmarkRequest").push();
        ref.setValue(bookMarkRequest, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, @NonNull DatabaseReference ref) {
                if (error != null) {
                    tcs.c(error.toException());
                } else {
                    tcs.d(ref);
                }
            }
        });
        return tcs.getTask();
    }

    public static void removeNuggetFromFeed(Context context, Nugget currentNugget) {
        // Does nothing for a null nugget or a null or empty key, so only that one nugget's child
        // is removed from the user's feed.
        if (currentNugget!=null && currentNugget.getKey()!=null && !currentNugget.getKey().isEmpty()) {
            DatabaseReference nuggetReference = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "feed")).getReference().child("feed").child(getUser(context).getUid());
            nuggetReference.child(currentNugget.getKey()).removeValue();
        }
    }

    public static void removeTaskFromCompletedList(Context context, Nugget currentNugget) {
        // The organization comes from SessionHelper, not from currentUser or cachedOrganization.
        String organizationId = SessionHelper.getOrganization(context);
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("clientOrganizations").child(organizationId).child("completedTasks").child(getUser(context).getUid()).child(currentNugget.getKey()).removeValue();
    }

    /**
     * Single read of the user node. It replaces the static currentUser with the result, which may
     * be null when the node is missing.
     */
    public static void resolve(final Context context, final String userId) {
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("users").child(userId).c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    try {
                        currentUser = dataSnapshot.getValue(User.class);
                        // The cache is marked enabled even when the node is missing. Only a
                        // mapping failure or a cancelled read turns it off.
                        cacheEnabled = true;
                        if (currentUser != null) {
                            // Saved only when non-null, but removeFeedNugget still runs either
                            // way.
                            saveUser(context, currentUser);
                        }
                        removeFeedNugget(context, userId);
                    } catch (DatabaseException e) {
                        cacheEnabled = false;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                cacheEnabled = false;
            }
        });


    }

    public static bolts.Task<String> respondToMcqMultiQuestion(Context context, String quizId, int questionCount, ArrayList<String> response) {
        DatabaseReference responseRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "analytics")).getReference().child("quizResponseRequest").push();
        final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        HashMap<String, Object> respondMap = new HashMap<>();
        respondMap.put("quizId", quizId);
        // This uses the no-argument getUser, unlike the context-based calls in the rest of this
        // class.
        respondMap.put("user", getUser().getUid());
        respondMap.put("question", questionCount);
        respondMap.put("response", response);
        responseRef.setValue(respondMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Success carries no data, only an empty string.
                tcs.d("");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                tcs.c(e);
            }
        });
        return tcs.getTask();
    }

}

/*
 * Static helpers that connect the SDK's screens to Firebase Realtime Database, Cloud Storage and
 * Auth, mostly through the app instance that KnowNuggetsSDK returns for a Context. Most reads
 * attach a listener to one database path and complete a bolts TaskCompletionSource from the
 * callback, so callers chain on the returned Task instead of waiting. Request and response calls
 * push a request record under one node, then listen for a reply stored under the same push key in
 * a sibling response node. Writes for likes, bookmarks, analytics events, task progress,
 * attendance and chat are plain pushes or setValue calls, some with a completion listener feeding
 * a task. Shared static state (currentUser, cacheEnabled, the preference caches and the last
 * search listener) is filled by resolve and the fetch methods and read by later calls, and
 * getUser(Context) returns an object whose uid is "foo" when nobody is signed in.
 */
package com.renrirel.knownuggetssdk;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.renrirel.knownuggetssdk.modelClasses.AndroidUserPreferences;
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.SessionHelper;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import android.content.SharedPreferences;
import com.renrirel.knownuggetssdk.modelClasses.AttendanceEvent;
import com.renrirel.knownuggetssdk.modelClasses.Badge;
import com.renrirel.knownuggetssdk.modelClasses.BadgeResponse;
import com.renrirel.knownuggetssdk.modelClasses.Checklist;
import com.renrirel.knownuggetssdk.modelClasses.Comment;
import com.renrirel.knownuggetssdk.modelClasses.CommentListItem;
import com.renrirel.knownuggetssdk.modelClasses.Group;
import com.renrirel.knownuggetssdk.modelClasses.GroupChatMembers;
import com.renrirel.knownuggetssdk.modelClasses.Hotword;
import com.renrirel.knownuggetssdk.modelClasses.HotwordCollection;
import com.renrirel.knownuggetssdk.modelClasses.TaskDeadline;
import com.renrirel.knownuggetssdk.utils.FileLogger;
import com.renrirel.knownuggetssdk.utils.Validators;
import java.util.Iterator;
import app.database.DatabaseConnector;
import android.util.Log;
import com.google.firebase.database.DatabaseException;
import com.renrirel.knownuggetssdk.modelClasses.ChatMessage;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;
import com.renrirel.knownuggetssdk.modelClasses.LeaderboardItem;
import com.renrirel.knownuggetssdk.modelClasses.LeaderboardResponse;
import com.renrirel.knownuggetssdk.modelClasses.Notification;
import com.renrirel.knownuggetssdk.modelClasses.NotificationListItem;
import com.renrirel.knownuggetssdk.modelClasses.Organization;
import java.util.Collections;
import android.os.Handler;
import android.os.Parcel;
import bolts.CancellationToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrirel.knownuggetssdk.modelClasses.HistoryRemark;
import com.renrirel.knownuggetssdk.modelClasses.Hit;
import com.renrirel.knownuggetssdk.modelClasses.ImageItem;
import com.renrirel.knownuggetssdk.modelClasses.KNSDKException;
import com.renrirel.knownuggetssdk.modelClasses.PlaylistResponse;
import com.renrirel.knownuggetssdk.modelClasses.RelatedNuggetsResponse;
import com.renrirel.knownuggetssdk.modelClasses.SearchResponse;
import com.renrirel.knownuggetssdk.modelClasses.SharedHistoryRemark;
import com.renrirel.knownuggetssdk.modelClasses.Tag;
import com.renrirel.knownuggetssdk.modelClasses.TaskImage;
import com.renrirel.knownuggetssdk.modelClasses.TaskRemark;
import com.renrirel.knownuggetssdk.modelClasses.TaskStatus;
import com.renrirel.knownuggetssdk.utils.MediaDatabaseHelper;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import java.util.Map;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.renrirel.knownuggetssdk.activities.nugget.MediaNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.NuggetMetrics;
import com.renrirel.knownuggetssdk.activities.nugget.YoutubeNuggetIFrameActivity;
import com.renrirel.knownuggetssdk.lms.views.CourseDbRef.CourseDBRefHelper;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;
import com.renrirel.knownuggetssdk.utils.LogHelper;
import app.nugget.sdk.AnalyticsTracker;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.renrirel.knownuggetssdk.modelClasses.KNInstanceCredentials;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import com.renrirel.knownuggetssdk.utils.RemoteLogger;
import com.renrirel.knownuggetssdk.views.nugget.NuggetCreationView;
import com.renrirel.knownuggetssdk.modelClasses.OverallLeaderboardResponse;
import java.util.Calendar;

/**
 * Every member is static and the class holds no instance state, so all shared values live in the
 * static fields below and are visible to every caller in the process.
 */
@Instrumented
public class Helper {
    public static FirebaseDatabase firebaseDatabase;
    public static boolean isLoading;
    public static boolean initialized;
    /**
     * Guards initImageLoader so Fresco is initialized at most once; it becomes true only after
     * initializeFresco has returned.
     */
    public static boolean imageLoaderInitialized;
    /**
     * Last log command taken from a nugget payload by handleCommand: START_LOG, SEND_LOG or
     * STOP_LOG, with any other command stored as STOP_LOG. It stays null until the first command
     * nugget arrives.
     */
    public static String logStatus;
    /**
     * Push key of the newest user search started by getUserIdsFromKeywords. Before a new search is
     * registered, the listener stored in lastSearchListener is detached from this key's response
     * node, so only the newest search keeps a listener attached through that method.
     */
    public static String lastSearchRequestKey;
    /**
     * Listener paired with lastSearchRequestKey; both are replaced together when a new search
     * starts.
     */
    private static ValueEventListener lastSearchListener;
    /**
     * Database instance built once by initDatabase for the URL that buildDatabaseUrl derives; it
     * stays null if creation throws, so a later call tries again.
     */
    public static FirebaseDatabase database;
    /**
     * Set to true by resolve after the user record has been read and to false when decoding or the
     * read fails. createNugget copies the author's name and organization into a new nugget only
     * while it is true.
     */
    public static boolean cacheEnabled;
    public static String databaseUrl;
    /**
     * User record loaded by resolve. Many methods prefer it over the copy saved in KN_PREFS and
     * use that copy only when this is null; the upload methods read its organization directly for
     * the storage path, so resolve must have filled it before they run.
     */
    public static User currentUser;
    /**
     * Organization-level Android preferences loaded by fetchOrganizationPreferences; set to null
     * for a null snapshot and left unchanged when decoding throws.
     */
    public static AndroidUserPreferences userPreferences;
    /**
     * The user's own Android preferences, loaded by fetchUserPreferences when the user node holds
     * an androidPreferences child.
     */
    public static AndroidUserPreferences cachedPreferences;
    public static String cachedOrganization;
    public static boolean autoPlayVideo;

    /**
     * logEvent takes the context last, unlike this method, and runs inside the lambda given to
     * Task.callInBackground.
     */
    public static void KNlogger(final Context context, final String type, final String subType, final String nuggetID, final String organization){
        // The subtype and organization are joined with "~" into one message, so subType "open"
        // with organization "org1" is logged as "open~org1". The user id is read inside the
        // background lambda, so "foo" is logged when nobody is signed in at that moment; a null
        // nuggetId makes logEvent write the entry without a nugget.
        Task.callInBackground(()->logEvent(getUser(context).getUid(), nuggetID, type, subType + "~" + organization, context));
    }


    public static Task<DatabaseReference> addBookmark(Context context, Nugget nugget){
        // The bookmark itself is not written here. Only a request record with the nugget id, user
        // id and task "addBookmark" is pushed, and the returned task reflects whether that request
        // write succeeded.
        final TaskCompletionSource taskSource = new TaskCompletionSource<>();
        final HashMap<String, Object> prefs = new HashMap<>();
        prefs.put("nuggetId", nugget.getKey());
        prefs.put("userId", getUser(context).getUid());
        prefs.put("task", "addBookmark");
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("bookmarkRequest").push().setValue(prefs, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                // A non-null error fails the task with the database exception; otherwise the task
                // completes with the reference of the pushed request, whose key identifies this
                // request.
                if (error != null) {
                    taskSource.setError(error.toException());
                } else {
                    taskSource.setResult(ref);
                }
            }
        });

        return taskSource.getTask();
    }

    public static void addNewTaskToCompletedList(Context context, Nugget nugget) {
        // The organization comes from SessionHelper, not from currentUser, so this path can differ
        // from the organization used by methods that read currentUser.
        String organization = SessionHelper.getOrganization(context);
        // The record is keyed by user id and then nugget key under finishedNewTasks, so calling
        // again for the same nugget overwrites the earlier entry instead of adding a second one.
        DatabaseReference taskRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("clientOrganizations").child(organization).child("finishedNewTasks").child(Helper.getUser(context).getUid()).child(nugget.getKey());
        HashMap<String, Object> taskData = new HashMap<>();
        taskData.put("author", nugget.getAuthor());
        // classificationType is always "tasks" here, while addTaskToCompletedList copies the
        // nugget's own classification type.
        taskData.put("classificationType", "tasks");
        taskData.put("createdAt", nugget.getCreatedAt());
        // refreshedAt and consumedAt use ServerValue.TIMESTAMP, so the server writes its own clock
        // value when the record lands; the setValue below has no listener, so callers get no
        // signal of success or failure.
        taskData.put("refreshedAt", ServerValue.TIMESTAMP);
        taskData.put("consumedAt", ServerValue.TIMESTAMP);
        taskRef.setValue(taskData);
    }


    public static Task<Boolean> addRemark(Context context, Nugget nugget, int index, String progress, String remark){

        final TaskCompletionSource taskSource = new TaskCompletionSource<>();

        // Each call pushes a new child under historyRemarks of subtask index, so remarks
        // accumulate in push-key order instead of replacing one another; getRemarks later reverses
        // them to show the newest first.
        DatabaseReference dataRef =  FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index)).child("historyRemarks").push();

        HashMap<String, Object> data = new HashMap<>();
        data.put("progress", progress);
        data.put("remarks", remark);
        // createdAt is the device clock in milliseconds, not a server timestamp, so entries from
        // devices with wrong clocks sort by their own time.
        data.put("createdAt", new Date().getTime());
        data.put("userID", getUser(context).getUid());

        // The task completes with true once the server accepts the write, or fails with the
        // write's exception.
        dataRef.setValue(data).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                taskSource.setResult(true);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                taskSource.setError(e);
            }
        });

        return taskSource.getTask();
    }

    public static void addTaskToCompletedList(Context context, Nugget nugget) {

        String organization = SessionHelper.getOrganization(context);
        // Same path shape as removeTaskFromCompletedList, which deletes this record; writing again
        // for the same nugget replaces the whole entry.
        DatabaseReference taskRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("clientOrganizations").child(organization).child("completedTasks").child(Helper.getUser(context).getUid()).child(nugget.getKey());
        HashMap<String, Object> taskData = new HashMap<>();
        taskData.put("author", nugget.getAuthor());
        // Unlike addNewTaskToCompletedList, the nugget's own classification type is stored, so a
        // null type leaves the key out of the written map's value.
        taskData.put("classificationType", nugget.getClassificationType());
        taskData.put("createdAt", nugget.getCreatedAt());
        taskData.put("refreshedAt", ServerValue.TIMESTAMP);
        taskData.put("consumedAt", ServerValue.TIMESTAMP);
        taskRef.setValue(taskData);
    }


    public static Task<Boolean> addTaskToNugget(Context context, String nuggetID, String task, byte[] data, int indexTask) {
        final TaskCompletionSource taskSource = new TaskCompletionSource<>();
        final FirebaseOptions options = KnowNuggetsSDK.getInstance().getFirebaseApp().getOptions();

        // A null data array means a subtask without an image: only its title is written at
        // payload/complexTasks/indexTask. With data, the image is uploaded first and the entry
        // carries its storage metadata as well as the title.
        if (data == null) {
            DatabaseReference dataRef =  FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").child(nuggetID).child("payload").child("complexTasks").child(Integer.toString(indexTask));

            HashMap<String, Object> complexTasks = new HashMap<>();
            complexTasks.put("title", task);
            // The completion callback runs once the write has finished either way; it does not
            // look at error, then sets published to true and completes the task with true.
            dataRef.setValue(complexTasks, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                    DatabaseReference dataRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").child(nuggetID).child("published");
                    dataRef.setValue(true);
                    taskSource.setResult(true);
                }
            });
        } else {
            final StorageReference uploadRef;
            // The image path is bucket, organization, uid, then
            // "<nuggetID>_image_<indexTask>.jpg"; for nugget "n1" and index 2 the file is
            // n1_image_2.jpg, and uploading again for the same index replaces that file.
            // currentUser must be non-null here.
            uploadRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReferenceFromUrl("gs://" + options.getStorageBucket()).child(Helper.currentUser.getOrganization()).child(Helper.getUser(context).getUid()).child(nuggetID + "_image_" + Integer.toString(indexTask) + ".jpg");
            uploadRef.putBytes(data).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // Only after the bytes are stored is the download URL requested; that URL is
                    // what the nugget's complexTasks entry records for clients to load.
                    uploadRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override

                        public void onSuccess(Uri downloadUrl) {
                            String url = downloadUrl.toString();
                            HashMap<String, Object> complexTasks = new HashMap<>();
                            complexTasks.put("bucket", options.getStorageBucket());
                            complexTasks.put("contentType", "image/jpeg");
                            complexTasks.put("size", data.length);
                            complexTasks.put("downloadUrl", url);
                            complexTasks.put("title", task);
                            DatabaseReference dataRef =  FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").child(nuggetID).child("payload").child("complexTasks").child(Integer.toString(indexTask));
                            // keepSynced keeps this entry mirrored on the device so the new
                            // subtask is available locally as soon as it is written.
                            dataRef.keepSynced(true);
                            dataRef.setValue(complexTasks, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                                    DatabaseReference dataRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").child(nuggetID).child("published");
                                    dataRef.setValue(true);
                                    taskSource.setResult(true);
                                }
                            });
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    taskSource.setError(e);
                }
            });
        }
        return taskSource.getTask();
    }

    public static void addTasksToNugget(Context context, String nuggetId, List<String> taskList) {
        // Three independent setValue calls without listeners: the list replaces payload/tasks
        // wholesale, then published is set to true and type to "tasklist". Callers get no signal
        // of success or failure.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").child(nuggetId).child("payload").child("tasks").setValue(taskList);
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").child(nuggetId).child("published").setValue(true);
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").child(nuggetId).child("type").setValue("tasklist");
    }

    public static void addUserToGroup(String groupKey) {

        HashMap<String, Object> params = new HashMap<>();
        List<String> userIDs = new ArrayList<>();
        // Uses the context-free getUser(), which reads the default SDK app, so the request lists
        // only the signed-in user as a one-element array, or "foo" when nobody is signed in.
        userIDs.add(Helper.getUser().getUid());
        params.put("group", groupKey);
        params.put("users", userIDs);
        // The group change is only requested; the members node is not changed here and the push
        // has no listener.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getFirebaseApp()).getReference().child("addUsersToGroup").push().setValue(params);
    }

    public static void refreshIconView(Context context, ImageView imgView, TextView textView, boolean liked) {
        // Only forwards to setLikeIcon, which changes the icon image; the TextView is passed along
        // but not changed.
        setLikeIcon(context, imgView, textView, liked);
    }

    public static Task<String> checkIn(Context context, double latitude, double longitude, String address, byte[] data) {
        final TaskCompletionSource taskSource = new TaskCompletionSource<>();
        final FirebaseOptions options = KnowNuggetsSDK.getInstance().getFirebaseApp().getOptions();
        // The attendance event's push key is created first and reused as the photo's file name, so
        // the image <key>.jpg and the event share one id. Nothing is written under the key until
        // the upload and the URL lookup have succeeded.
        DatabaseReference dataRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("attendanceEvents").child(Helper.getUser(context).getUid()).push();
        String name = dataRef.getKey();
        // The storage path includes currentUser's organization, so currentUser must be non-null;
        // the project overload of checkIn builds its path without the organization segment.
        final StorageReference uploadRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReferenceFromUrl("gs://" + options.getStorageBucket()).child(Helper.currentUser.getOrganization()).child(Helper.getUser(context).getUid()).child(name + ".jpg");
        uploadRef.putBytes(data).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                uploadRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override

                    public void onSuccess(Uri downloadUrl) {
                        String url = downloadUrl.toString();
                        // createdAt uses the device clock here and in the four-argument checkOut,
                        // while the overloads that take a project use ServerValue.TIMESTAMP.
                        Date now = new Date();
                        HashMap<String, Object> body = new HashMap<>();
                        HashMap<String, Object> location = new HashMap<>();
                        HashMap<String, Object> image = new HashMap<>();
                        location.put("latitude", latitude);
                        location.put("longitude", longitude);
                        location.put("address", address);
                        image.put("bucket", options.getStorageBucket());
                        image.put("contentType", "image/jpeg");
                        image.put("size", data.length);
                        image.put("url", url);
                        body.put("event", "checkIn");
                        body.put("location", location);
                        body.put("createdAt", now.getTime());
                        body.put("image", image);
                        // setValue has no listener, so the task completes with the download URL as
                        // soon as the write is queued, not when the server confirms it.
                        dataRef.setValue(body);
                        taskSource.setResult(url);
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                taskSource.setError(e);
            }
        });
        return taskSource.getTask();
    }

    public static void checkOut(Context context, double latitude, double longitude, String address) {
        Date now = new Date();
        HashMap<String, Object> body = new HashMap<>();
        HashMap<String, Object> location = new HashMap<>();
        location.put("latitude", latitude);
        location.put("longitude", longitude);
        location.put("address", address);
        body.put("event", "checkOut");
        body.put("location", location);
        body.put("createdAt", now.getTime());
        // The event has no image or project and is pushed at once without a listener. isCheckedIn
        // reads only the newest event, so this push makes it return 0 afterwards.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("attendanceEvents").child(Helper.getUser(context).getUid()).push().setValue(body);
    }

    public static Task<Boolean> checkTaskIsShared(Context context, Nugget nugget) {

        final TaskCompletionSource taskSource = new TaskCompletionSource<>();

        // The result only says whether any node exists at taskProgress/<nugget>/<uid>; its content
        // is not inspected.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    taskSource.setResult(true);
                } else {
                    taskSource.setResult(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                taskSource.setError(error.toException());
            }
        });

        return taskSource.getTask();
    }

    public static void clearUnreadNotifications(Context context) {
        HashMap<String, Object> data = new HashMap<>();
        // One shared map that sets read to true is applied to each unread notification found
        // below.
        data.put("read", true);

        // The query returns only notifications whose read child equals false; each of them then
        // gets its own updateChildren write, so five unread notifications lead to five writes. A
        // cancelled read is ignored.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("notifications").child(getUser(context).getUid()).orderByChild("read").equalTo(false).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An empty result, meaning no unread notifications, returns without any write.
                if (snapshot == null || snapshot.getValue() == null) {
                    return;
                }

                for (DataSnapshot d : snapshot.getChildren()) {
                    FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("notifications").child(getUser(context).getUid()).child(d.getKey()).updateChildren(data);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Counts maximal runs of letters as words using Character.isLetter, so digits, spaces and
     * punctuation all separate words. Example "hi, yo": h and i set flag, the comma counts 1 and
     * clears it, the space does nothing, y sets flag and the final o counts 2. "ab1" counts 1 when
     * the digit is reached, and "a" counts 1 through the last-letter branch. A null argument
     * throws NullPointerException.
     */
    public static int countWords(String tweet) {
        int count = 0;
        // For an empty string lastIndex is -1, so no index matches it and the loop body never runs.
        int lastIndex = tweet.length() - 1;
        boolean flag = false;

        for (int i = 0; i < tweet.length(); i++) // for every character
        {
            if (Character.isLetter(tweet.charAt(i)) && i != lastIndex) // a letter that is not the last character: we are inside a word
                flag = true;
            else if (!Character.isLetter(tweet.charAt(i)) && flag) // word count incremented only when flag is true and the current character is not a letter
            {
                count++;
                flag = false;
            } else if (Character.isLetter(tweet.charAt(i)) && (i == lastIndex)) // last word of String; if it doesn't end with a non letter, it wouldn't count without this
            {
                count++;
            }
        }

        return count;
    }

    public static Task<String> createNugget(Context context, String title, String body, String classification, boolean privateFlag, List<String> tags){

        final TaskCompletionSource taskSource = new TaskCompletionSource<>();

        Date now = new Date();
        HashMap<String, Object> data = new HashMap<>();
        HashMap<String, Object> pref = new HashMap<>();
        // Every nugget created here starts with comments allowed.
        pref.put("allowComments", true);
        data.put("author", getUser(context).getUid());
        data.put("createdAt", now.getTime());
        data.put("isReply", false);
        data.put("likes", 0);
        data.put("name", title);
        data.put("notes", body);
        data.put("type", classification);
        data.put("private", privateFlag);
        data.put("tags", tags);
        data.put("preferences", pref);

        // Only a text-only nugget with a non-empty body is published at once. Other types stay
        // unpublished until an upload method or addTaskToNugget sets published after writing the
        // payload; a null body with type "text-only" would throw here.
        if (classification.equals("text-only")) {
            if (body.length() > 0) {
                data.put("published", true);
            }
        }

        // classificationType is written only for "tasklist"; other types leave it absent from the
        // record.
        if (classification.equals("tasklist")) {
            data.put("classificationType", classification);
        }

        // Author name and organization are copied only after resolve has set cacheEnabled.
        // currentUser is preferred and the KN_PREFS copy is the fallback, with the name joined as
        // first name, a space, then last name, so "Ana" and "Li" give "Ana Li".
        if (Helper.cacheEnabled) {
            if (Helper.currentUser != null) {
                data.put("authorName", Helper.currentUser.getFirstName() + " " + Helper.currentUser.getLastName());
                data.put("organization", Helper.currentUser.getOrganization());
            } else if (Helper.getUserFromSharedPrefs(context) != null) {
                data.put("authorName", Helper.getUserFromSharedPrefs(context).getFirstName() + " " + Helper.getUserFromSharedPrefs(context).getLastName());
                data.put("organization", Helper.getUserFromSharedPrefs(context).getOrganization());
            }
        }

        //adding tag request
        HashMap<String, Object> tagBody = new HashMap<>();
        // The tag update request is pushed before the nugget is written and has no listener, so it
        // goes out even if the nugget write later fails.
        tagBody.put("tags", tags);
        tagBody.put("createdAt", now.getTime());
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("tagUpdateRequest").push().setValue(tagBody);

        // The push key is generated on the device, so it is known before the write completes and
        // can be returned as the task result.
        DatabaseReference dataRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").push();
        // keepSynced keeps the new nugget mirrored locally, so the upload methods that later write
        // into its payload see it at once.
        dataRef.keepSynced(true);
        final String key = dataRef.getKey();

        // The returned task completes with the new nugget key only after the server accepts the
        // write; a failed write fails it with the database exception.
        dataRef.setValue(data, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                if (error != null) {
                    taskSource.setError(error.toException());
                } else {
                    taskSource.setResult(key);
                }
            }
        });

        return taskSource.getTask();
    }

    public static void displayNuggetView(Context context, final Nugget nugget, final TextView tvViews) {
        // Forwards to incrementLikeCount, which records a like for the current user and adds one
        // to the number shown in tvViews.
        incrementLikeCount(context, nugget, tvViews);
    }

    public static void decrementSavedOfflineCount(Context context, String nuggetID) {
        HashMap<String, Object> prefs = new HashMap<>();
        prefs.put("nuggetId", nuggetID);
        prefs.put("userId", getUser(context).getUid());
        // Pushes a removeSavedOffline request; incrementSavedOfflineCount pushes the matching
        // addSavedOffline request to the same saveOfflineRequest node. No local counter changes.
        prefs.put("task", "removeSavedOffline");
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("saveOfflineRequest").push().setValue(prefs);
    }

    public static void saveUser(Context context, User user) {
        // Forwards to saveUserToPrefs, which stores the user as JSON under the key USER in
        // KN_PREFS.
        saveUserToPrefs(context, user);
    }

    public static void saveOrganization(Context context, String organization) {
        // The organization is not stored; the call loads that organization's androidPreferences
        // into userPreferences through fetchOrganizationPreferences.
        fetchOrganizationPreferences(context, organization);
    }

    public static Task<HashMap> fetchFloatingIcon(final Context context){
        final TaskCompletionSource taskSource = new TaskCompletionSource();
        // The returned task is completed only with a non-null map from getFloatingIcon; when
        // getFloatingIcon yields null (no organization, no config node, or a cancelled read) this
        // method leaves the returned task as it is.
        getFloatingIcon(context).continueWith(new Continuation<HashMap, Object>(){
            @Override
            public Object then(Task<HashMap> task){
                if (task.getResult() != null) {
                    taskSource.setResult((HashMap) task.getResult());
                }
                return null;
            }
        });

        return taskSource.getTask();
    }

    public static Task<String> fetchGcpKey(final Context context){
        final TaskCompletionSource taskSource = new TaskCompletionSource();
        // Every outcome of getGCPKey completes the returned task and stores a value under knGcpKey
        // in KN_PREFS, so getGCPkeyInPref afterwards returns either a real key or the "know"
        // fallback.
        getGCPKey(context).continueWith(new Continuation<String, Object>(){
            @Override
            public Object then(Task<String> task){
                // A cancelled lookup is treated like a missing key: "know" is returned and stored.
                if(task.isCancelled()){
                    taskSource.setResult("know");
                    saveGCPkeyInPref(context, "know");
                }
                else if(task.isFaulted()){
                    if(task.getError() != null && task.getError().getMessage() != null && !task.getError().getMessage().isEmpty()){

                    }
                    taskSource.setResult("know");
                    saveGCPkeyInPref(context, "know");
                }
                else if(task.getResult() != null){
                   // A non-null key from getGCPKey is both returned and saved; since getGCPKey
                   // itself falls back to "know", this branch can also store that fallback.
                   taskSource.setResult((String) task.getResult());
                    saveGCPkeyInPref(context, (String) task.getResult());
                }
                else {
                    taskSource.setResult("know");
                    saveGCPkeyInPref(context, "know");
                }
                return null;
            }
        });

        return taskSource.getTask();
    }

    public static void fetchIsAutoPlayVideo(final Context context){
        // Nothing is returned; the outcome is only written to isAutoPlayVideo in KN_PREFS, so
        // callers read it later with getIsAutoplayVideoInPrefs.
        isAutoPlayVideo(context).continueWith(new Continuation<Boolean, Object>(){
            @Override
            public Object then(Task<Boolean> task){
                // Cancelled, failed and null lookups all store true, so the saved flag defaults to
                // auto-play on; only a Boolean result from isAutoPlayVideo can store false.
                if(task.isCancelled()){
                   saveIsAutoplayVideoInPrefs(context, true);
                }
                else if(task.isFaulted()){
                    if(task.getError() != null && task.getError().getMessage() != null && !task.getError().getMessage().isEmpty()){

                    }
                    saveIsAutoplayVideoInPrefs(context, true);
                }
                else if(task.getResult() != null){
                    saveIsAutoplayVideoInPrefs(context, task.getResult());
                }
                else {
                    saveIsAutoplayVideoInPrefs(context, true);
                }
                return null;
            }
        });
    }


    /**
     * Formats a duration as hours, minutes and seconds separated by colons, with hours unpadded,
     * minutes and seconds padded to two digits, and milliseconds dropped. Example: 3723500 ms
     * gives 1 hour, 123500 % 3600000 / 60000 = 2 minutes and 3500 / 1000 = 3 seconds, so
     * "1:02:03".
     */
    public static String formatMillis(long millis) {
        final StringBuilder timeString = new StringBuilder(20);
        String sign = "";

        // Negative input is made positive and marked with a leading "-": -61000 ms gives
        // "-0:01:01".
        if (millis < 0) {
            sign = "-";
            millis = -millis;
        }

        // Hours are appended with places 0, so no zero padding is added and values above 99 print
        // in full, such as "100:00:00".
        appendPaddedLong(timeString, sign, 0, millis / (1000 * 60 * 60));
        appendPaddedLong(timeString, ":", 2, millis % (1000 * 60 * 60) / (1000 * 60));
        appendPaddedLong(timeString, ":", 2, millis % (1000 * 60) / 1000);

        return timeString.toString();
    }

    public static void displayNuggetStatus(Context context, final Nugget nugget, final TextView tvViews) {
        // Forwards to unlikeNugget, which removes the current user's like and lowers the number
        // shown in tvViews by one, never below zero.
        unlikeNugget(context, nugget, tvViews);
    }

    public static String generateRandomString() {
        UUID uuid = UUID.randomUUID();
        long mostSigBits = uuid.getMostSignificantBits();
        long leastSigBits = uuid.getLeastSignificantBits();

        // Both 64-bit halves of a random UUID are written in base 36 and joined by "-".
        // Long.toString keeps the sign, so either half may itself begin with "-", and the length
        // varies because no padding is added.
        return (Long.toString(mostSigBits, 36) + "-" + Long.toString(leastSigBits, 36));
    }

    public static Task<ArrayList<String>> getACLgroups(Context context) {

        final TaskCompletionSource taskSource = new TaskCompletionSource<>();

        ArrayList<String> grps = new ArrayList<>();
        // getOrganization falls back to a fixed organization id when no user organization is
        // known, so the path always has a non-empty segment.
        String org = Helper.getOrganization(context);
        final DatabaseReference ref = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("clientOrganizations").child(org).child("users").child(getUser(context).getUid()).child("adminGroupAcl");
        // keepSynced keeps the ACL list mirrored locally, so the one-shot read below can be
        // answered from the device copy.
        ref.keepSynced(true);

        // A persistent listener is added and removed on its first callback, which gives a one-shot
        // read of the current value.
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ref.removeEventListener(this);
                if (snapshot.getValue() != null) {
                    // The database returns array-like children as an ArrayList, and only that
                    // shape completes the task with the group names; a null value completes it
                    // with an empty list.
                    if (snapshot.getValue() instanceof ArrayList) {
                        grps.addAll((ArrayList<String>) snapshot.getValue());

                        taskSource.setResult(grps);
                    }
                } else {
                    taskSource.setResult(grps);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                ref.removeEventListener(this);
                taskSource.setError(error.toException());
            }
        });

        return taskSource.getTask();
    }
        public static Task<List<FeedItem>> getAllFeedItems() {
            // Context-free variant: it reads the default database of the SDK's app, not the feed
            // database that the Context overload near the end of the class uses.
            Query refUsers = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getFirebaseApp()).getReference().child("feed").child(Helper.getUser().getUid());
            final TaskCompletionSource taskSource = new TaskCompletionSource<>();
            final List<FeedItem> transformedList = new ArrayList<>();
            // Items arrive ordered by createdAt, oldest first; children that decode to null are
            // skipped and every other item gets its database key.
            refUsers.orderByChild("createdAt").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot != null && snapshot.getValue() != null) {
                        for (DataSnapshot feedDS : snapshot.getChildren()) {
                            FeedItem item = feedDS.getValue(FeedItem.class);
                            if(item != null) {
                                item.setKey(feedDS.getKey());
                                transformedList.add(item);
                            }
                        }
                        taskSource.setResult(transformedList);
                    } else {
                        taskSource.setResult(transformedList);
                    }
                }

                // A cancelled read does not complete the returned task.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            return taskSource.getTask();
        }



    public static Task<List<User>> getAllUsersForGroupChat(Context context) {
        TaskCompletionSource<List<User>> source = new TaskCompletionSource<>();
        ArrayList<User> users = new ArrayList<>();
        User user = currentUser;
        // The organization comes from currentUser, then from the KN_PREFS copy, else the empty
        // string; with "" the equalTo query matches only users whose organization is the empty
        // string.
        String organization = user != null ? user.getOrganization()
                : getUserFromSharedPrefs(context) != null ? getUserFromSharedPrefs(context).getOrganization() : "";
        // Reads every user record of the organization in one query, so the cost grows with the
        // organization's size.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("users")
                .orderByChild("organization").equalTo(organization).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.getValue() != null) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        User member = child.getValue(User.class);
                        member.setKey(child.getKey());
                        users.add(member);
                    }
                    source.setResult(users);
                } else {
                    source.setResult(users);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.setError(error.toException());
            }
        });
        return source.getTask();
    }

    public static Task<Badge> getBadge(Context context, String badgeId) {
        TaskCompletionSource<Badge> source = new TaskCompletionSource<>();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("badges")
                .child(badgeId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing badge fails the task with "No badge found" instead of completing with
                // null, so callers must handle the error path for unknown ids.
                if (snapshot.getValue() != null) {
                    Badge badge = snapshot.getValue(Badge.class);
                    source.setResult(badge);
                } else {
                    source.setError(new Exception("No badge found"));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.setError(error.toException());
            }
        });
        return source.getTask();
    }

    public static Task<Integer> getBadgeScore(Context context, String badgeId) {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("leaderboards")
                .child(badgeId).child(getUser(context).getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The stored score is decoded as an Integer.
                if (snapshot.getValue() != null) {
                    source.setResult(snapshot.getValue(Integer.class));
                } else {
                    // A user with no entry on this badge's leaderboard scores 0.
                    source.setResult(0);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.setError(error.toException());
            }
        });
        return source.getTask();
    }

    public static Task<List<Badge>> getBadges(Context context) {
        TaskCompletionSource<List<Badge>> source = new TaskCompletionSource<>();
        HashMap<String, Object> map = new HashMap<>();
        User user = currentUser;
        // When neither currentUser nor the saved user exists, the request is pushed without an
        // organization key.
        if (user != null) {
            map.put("organization", user.getOrganization());
        } else if (getUserFromSharedPrefs(context) != null) {
            map.put("organization", getUserFromSharedPrefs(context).getOrganization());
        }
        map.put("user", getUser(context).getUid());
        // createdAt is the device clock in milliseconds.
        map.put("createdAt", System.currentTimeMillis());
        DatabaseReference request = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context)).getReference().child("badgeRequest").child("request").push();
        // The key is read before setValue so that the response path can be built right away; the
        // response listener is persistent, so it still sees a reply written after this point.
        String requestKey = request.getKey();
        request.setValue(map);
        // the response is written under the same key as the request
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("badgeRequest")
                .child("response").child(requestKey).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Callbacks that arrive before the backend has replied carry no value and are
                // ignored; the listener stays attached until a decodable BadgeResponse appears,
                // then removes itself and completes the task with its results.
                if (snapshot.getValue() != null) {
                    BadgeResponse response = snapshot.getValue(BadgeResponse.class);
                    if (response != null) {
                        snapshot.getRef().removeEventListener(this);
                        source.setResult(response.getResults());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.setError(error.toException());
            }
        });
        return source.getTask();
    }

    public static Task<ArrayList<FeedItem>> getBookmarkedItems(Context context) {
        // Reads from the database that DatabaseConnector resolves for "feed", not from the app's
        // default database.
        Query feedQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference()
                .child("feed").child(getUser(context).getUid());
        // keepSynced is applied to the user's whole feed, so later feed reads can be served from
        // the device copy.
        feedQuery.keepSynced(true);
        // Only children whose bookmarked child equals true are returned, ordered by that value and
        // then by key.
        Query bookmarkedQuery = feedQuery.orderByChild("bookmarked").equalTo(true);
        TaskCompletionSource<ArrayList<FeedItem>> source = new TaskCompletionSource<>();
        bookmarkedQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A null snapshot cancels the task instead of failing it.
                if (snapshot != null) {
                    Iterable<DataSnapshot> children = snapshot.getChildren();
                    ArrayList<FeedItem> items = new ArrayList<>();
                    for (DataSnapshot child : children) {
                        FeedItem item = child.getValue(FeedItem.class);
                        item.setKey(child.getKey());
                        items.add(item);
                    }
                    source.setResult(items);
                } else {
                    source.setCancelled();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.setError(error.toException());
            }
        });
        return source.getTask();
    }

    public static Query getBookmarksQuery(Context context) {
        // Builds the same bookmarked == true query as getBookmarkedItems without attaching a
        // listener, so the caller can observe bookmark changes live.
        Query feedQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference()
                .child("feed").child(getUser(context).getUid());
        feedQuery.keepSynced(true);
        return feedQuery.orderByChild("bookmarked").equalTo(true);
    }

    public static Task<List<User>> getChatUsers(Context context, String organization) {
        TaskCompletionSource<List<User>> source = new TaskCompletionSource<>();
        ArrayList<User> users = new ArrayList<>();
        // Same query as getAllUsersForGroupChat, but with the organization supplied by the caller
        // instead of read from the current user.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("users")
                .orderByChild("organization").equalTo(organization).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.getValue() != null) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        User user = child.getValue(User.class);
                        user.setKey(child.getKey());
                        users.add(user);
                    }
                    source.setResult(users);
                } else {
                    source.setResult(users);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.setError(error.toException());
            }
        });
        return source.getTask();
    }

    public static Task<List<Checklist>> getChecklists(Context context) {
        DatabaseReference request = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context)).getReference().child("checklistRequest").child("request").push();
        request.getKey();
        TaskCompletionSource<List<Checklist>> source = new TaskCompletionSource<>();
        ArrayList<Checklist> checklists = new ArrayList<>();
        // Only the user id is written to the checklist request; the result comes from the
        // users/<uid> read below, whose UserChecklistsListener receives the shared list and the
        // source it completes.
        request.child("userId").setValue(getUser(context).getUid());
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("users")
                .child(getUser(context).getUid()).addListenerForSingleValueEvent(new UserChecklistsListener(context, checklists, source));
        return source.getTask();
    }

    public static ArrayList<CommentListItem> getCommentListItems(ArrayList<Comment> comments, ArrayList<User> users) {
        ArrayList<CommentListItem> items = new ArrayList<>();
        int index = 0;
        // Comments and users are paired by position, so users must hold at least as many entries
        // as comments, in the same order as getCommentedUsers returns them; a shorter list throws
        // IndexOutOfBoundsException.
        for (Comment comment : comments) {
            items.add(new CommentListItem(comment, users.get(index)));
            index++;
        }
        return items;
    }

    public static Task<List<User>> getCommentedUsers(Context context, ArrayList<Comment> comments) {
        ArrayList<Task<User>> userTasks = new ArrayList<>();
        Iterator<Comment> it = comments.iterator();
        while (it.hasNext()) {
            // One user lookup per comment, so a user who wrote three comments is fetched three
            // times.
            userTasks.add(getUser(context, it.next().getUserId()));
        }
        // whenAllResult keeps results in comment order and fails if any lookup fails; a missing or
        // invalid user comes back as null in its slot.
        return Task.whenAllResult(userTasks);
    }

    public static Task<ArrayList<Comment>> getComments(Context context, String itemId, int limit, long before) {
        TaskCompletionSource<ArrayList<Comment>> source = new TaskCompletionSource<>();
        ArrayList<Comment> comments = new ArrayList<>();
        Query commentsQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context)).getReference().child("comments").child(itemId);
        // keepSynced keeps the nugget's comments mirrored locally. Below, before equal to 0 gives
        // the newest limit comments; a positive before gives up to limit comments created at or
        // before it, so the comment whose createdAt equals before appears again on the next page.
        commentsQuery.keepSynced(true);
        (before > 0L ? commentsQuery.orderByChild("createdAt").endAt(before).limitToLast(limit) : commentsQuery.orderByChild("createdAt").limitToLast(limit))
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        Comment comment = child.getValue(Comment.class);
                        if (comment != null) {
                            comment.setKey(child.getKey());
                            comments.add(comment);
                        }
                    }
                }
                // Comments that decode to null are skipped, and the list is in ascending createdAt
                // order.
                source.setResult(comments);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.setError(error.toException());
            }
        });
        return source.getTask();
    }

    public static Task<Integer> getCommentsCount(Context context, String itemId) {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        ArrayList<Comment> comments = new ArrayList<>();
        // Every comment is downloaded and decoded to be counted, so the count includes only
        // children that decode to a non-null Comment.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("comments")
                .child(itemId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        Comment comment = child.getValue(Comment.class);
                        if (comment != null) {
                            comment.setKey(child.getKey());
                            comments.add(comment);
                        }
                    }
                }
                // The count is the list size after decoding, which equals the number of children
                // when all of them decode.
                source.setResult(comments.size());
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.setError(error.toException());
            }
        });
        return source.getTask();
    }

    public static Task<TaskDeadline> getDeadlineBuffer(Context context) {
        TaskCompletionSource<TaskDeadline> source = new TaskCompletionSource<>();
        User user = currentUser;
        String organization = user != null ? user.getOrganization()
                : getUserFromSharedPrefs(context) != null ? getUserFromSharedPrefs(context).getOrganization() : "";
        // An empty organization builds the path organizations//..., which the database reads as
        // the same path without that segment.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("organizations")
                .child(organization).child("generalPreferences").child("taskDeadline").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {}

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.getChildren() != null) {
                    // A missing node decodes to a null TaskDeadline, which is passed on as the
                    // result; a cancelled read leaves the task incomplete.
                    TaskDeadline deadline = snapshot.getValue(TaskDeadline.class);
                    source.setResult(deadline);
                }
            }
        });
        return source.getTask();
    }

    public static Task<ArrayList<FeedItem>> getFeedItems(Context context, int count) {
        // FileLogger records the requested count and, below, the query and snapshot text for each
        // call.
        FileLogger.writeLog("HelpergetFeedItems : No. of Items = " + String.valueOf(count));
        Query feedQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference()
                .child("feed").child(getUser(context).getUid());
        feedQuery.keepSynced(true);
        // The query keeps the newest count items by createdAt and returns them oldest first;
        // unlike the three-argument overload there is no timeout and no isReceived update.
        Query limitedQuery = feedQuery.orderByChild("createdAt").limitToLast(count);
        TaskCompletionSource<ArrayList<FeedItem>> source = new TaskCompletionSource<>();
        FileLogger.writeLog("HelperQuery" + limitedQuery.toString());
        limitedQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                // setError throws IllegalStateException if the task was already completed; the
                // catch swallows that case.
                try {
                    source.setError(error.toException());
                } catch (IllegalStateException e) {
                    // the task may already be completed
                }
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Items that decode to null are skipped; every returned item carries its database
                // key.
                if (snapshot != null) {
                    FileLogger.writeLog("Helper" + snapshot.toString());
                    Iterable<DataSnapshot> children = snapshot.getChildren();
                    ArrayList<FeedItem> items = new ArrayList<>();
                    for (DataSnapshot child : children) {
                        FeedItem item = child.getValue(FeedItem.class);
                        if (item != null) {
                            item.setKey(child.getKey());
                            items.add(item);
                        }
                    }
                    source.setResult(items);
                } else {
                    // A null snapshot cancels the task instead of failing it.
                    source.setCancelled();
                }
            }
        });
        return source.getTask();
    }

    public static Query getFeedQuery(Context context, int i) {
        FileLogger.writeLog("Helper" + String.valueOf(i));
        Query feedQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference().child("feed").child(getUser(context).getUid());
        feedQuery.keepSynced(true);
        // Returns the same newest-i query as getFeedItems without attaching a listener, for
        // callers that observe the feed live.
        Query q = feedQuery.orderByChild("createdAt").limitToLast(i);
        FileLogger.writeLog("Helper" + q.toString());
        return q;
    }

    public static Task<HashMap> getFloatingIcon(Context context) {
        String organization;
        final TaskCompletionSource<HashMap> source = new TaskCompletionSource<>();
        User userFromPrefs = getUserFromPrefs(context);
        // The floating icon is read only for a user with a non-empty organization; otherwise the
        // task completes with null at once.
        if (userFromPrefs != null && (organization = userFromPrefs.getOrganization()) != null && !organization.isEmpty()) {
            Query iconQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                    .getReference().child("config").child("floating_icon");
            iconQuery.keepSynced(true);
            iconQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A present value that is not a map completes with an empty map, so callers
                    // can tell a configured but unreadable node (empty map) from an absent one
                    // (null).
                    if (snapshot.getValue() != null) {
                        HashMap hashMap = new HashMap();
                        try {
                            if (snapshot.getValue() instanceof HashMap) {
                                hashMap = (HashMap) snapshot.getValue();
                            }
                        } catch (Exception unused) {
                        }
                        source.setResult(hashMap);
                    } else {
                        // An absent node and a cancelled read both complete with null rather than
                        // an error.
                        source.setResult(null);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    source.setResult(null);
                }
            });
        } else {
            source.setResult(null);
        }
        return source.getTask();
    }

    public static Task<String> getGCPKey(Context context) {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        User userFromPrefs = getUserFromPrefs(context);
        // This lookup never fails: no user, no organization, a cancelled read and a missing node
        // all complete with the fallback "know".
        if (userFromPrefs != null) {
            String organization = userFromPrefs.getOrganization();
            if (organization != null && !organization.isEmpty()) {
                Query keyQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                        .getAppInstance(context)).getReference().child("config").child("GCP_API_KEY");
                keyQuery.keepSynced(true);
                keyQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        source.setResult("know");
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Object value = snapshot.getValue();
                        String key = "know";
                        if (value != null) {
                            try {
                                // A present value that is not a String also leaves key at "know".
                                if (snapshot.getValue() instanceof String) {
                                    key = (String) snapshot.getValue();
                                }
                            } catch (Exception e) {}
                            source.setResult(key);
                        } else {
                            source.setResult("know");
                        }
                    }
                });
            } else {
                source.setResult("know");
            }
        } else {
            source.setResult("know");
        }
        return source.getTask();
    }

    public static String getGCPkeyInPref(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, the same store that saveGCPkeyInPref writes.
        SharedPreferences sharedPreferences = context.getSharedPreferences("KN_PREFS", 0);
        if (sharedPreferences != null) {
            // A missing knGcpKey entry returns the empty string given as the default, not "know";
            // fetchGcpKey is what writes this entry.
            return sharedPreferences.getString("knGcpKey", "");
        }
        return "know";
    }

    public static Task<Group> getGroup(Context context, String groupId) {
        TaskCompletionSource<Group> source = new TaskCompletionSource<>();
        // Groups are read under clientOrganizations for the user's organization, using the fixed
        // fallback organization when none is known.
        String organization = getOrganization(context);
        DatabaseReference groupReference = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context)).getReference().child("clientOrganizations").child(organization)
                .child("groups").child(groupId);
        // keepSynced keeps the group mirrored locally so repeated lookups can be answered from the
        // device copy.
        groupReference.keepSynced(true);
        groupReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                groupReference.removeEventListener(this);
                source.setError(error.toException());
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Removing the listener first turns the persistent listener into a one-shot read.
                groupReference.removeEventListener(this);
                // A missing, null-decoded, archived or invalid group (per Validators.isValidGroup)
                // completes with null; only an exception thrown while decoding or validating fails
                // the task.
                if (snapshot.getValue() != null) {
                    try {
                        Group group = snapshot.getValue(Group.class);
                        if (group != null) {
                            if (!group.isArchived()) {
                                group.setKey(snapshot.getKey());
                                if (Validators.isValidGroup(group)) {
                                    source.setResult(group);
                                } else {
                                    source.setResult(null);
                                }
                            } else {
                                source.setResult(null);
                            }
                        } else {
                            source.setResult(null);
                        }
                    } catch (Exception e) {
                        // The exception thrown by decoding or validation is printed and then
                        // passed to the task as its error.
                        e.printStackTrace();
                        source.setError(e);
                    }
                } else {
                    source.setResult(null);
                }
            }
        });
        return source.getTask();
    }

    public static Task<ArrayList<String>> getGroupMembers(Context context, String groupId) {
        TaskCompletionSource<ArrayList<String>> source = new TaskCompletionSource<>();
        ArrayList<String> memberKeys = new ArrayList<>();
        // Reads the members of groups/<groupId> in the top-level groups node, not the
        // organization-scoped groups that getGroup reads.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("groups")
                .child(groupId).child("members").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.getValue() != null) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        // Each child is decoded as GroupChatMembers only to read back the key that
                        // setKey has just stored, so the list holds the member ids in key order.
                        GroupChatMembers members = child.getValue(GroupChatMembers.class);
                        members.setKey(child.getKey());
                        memberKeys.add(members.getKey());
                    }
                }
                source.setResult(memberKeys);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.setError(error.toException());
            }
        });
        return source.getTask();
    }

    public static Task<List<Group>> getGroups(Context context) {
        TaskCompletionSource<List<Group>> source = new TaskCompletionSource<>();
        ArrayList<Group> groups = new ArrayList<>();
        User user = currentUser;
        String organization = user != null ? user.getOrganization()
                : getUserFromSharedPrefs(context) != null ? getUserFromSharedPrefs(context).getOrganization() : "";
        // Returns every group of the organization without a membership filter, unlike getMyGroups,
        // which keeps only groups containing the current user.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("groups")
                .orderByChild("organization").equalTo(organization).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.getValue() != null) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        Group group = child.getValue(Group.class);
                        group.setKey(child.getKey());
                        groups.add(group);
                    }
                    source.setResult(groups);
                } else {
                    source.setResult(groups);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.setError(error.toException());
            }
        });
        return source.getTask();
    }

    public static Task<HotwordCollection> getHotWords(Context context, String itemId) {
        TaskCompletionSource<HotwordCollection> source = new TaskCompletionSource<>();
        HotwordCollection collection = new HotwordCollection();
        List<Hotword> hotwords = new ArrayList<>();
        // Reads hotwords/<itemId>/<uid> from the feed database; keepSynced keeps this user's
        // hotwords mirrored locally.
        Query hotwordsQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference()
                .child("hotwords").child(itemId).child(getUser(context).getUid());
        hotwordsQuery.keepSynced(true);
        hotwordsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.getValue() != null) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        // A child that throws while decoding is printed and skipped, while a child
                        // that decodes to null is still added to the list.
                        try {
                            Hotword hotword = child.getValue(Hotword.class);
                            hotwords.add(hotword);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The collection is set even with no data, so a missing node yields a collection
                // holding an empty list.
                collection.setHotwords(hotwords);
                source.setResult(collection);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.setError(error.toException());
            }
        });
        return source.getTask();
    }

    public static boolean getIsAutoplayVideoInPrefs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("KN_PREFS", 0);
        if (sharedPreferences != null) {
            // Defaults to true when isAutoPlayVideo has never been written, which matches the true
            // default of isAutoPlayVideo and fetchIsAutoPlayVideo.
            return sharedPreferences.getBoolean("isAutoPlayVideo", true);
        }
        return true;
    }

    public static Task<ArrayList<AttendanceEvent>> getLastCheckInEvent(Context context) {
        final TaskCompletionSource<ArrayList<AttendanceEvent>> source = new TaskCompletionSource<>();
        final ArrayList<AttendanceEvent> arrayList = new ArrayList<>();
        Query eventsQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference().child("attendanceEvents").child(getUser(context).getUid());
        eventsQuery.keepSynced(true);
        // Only the single newest event by createdAt is read.
        eventsQuery.orderByChild("createdAt").limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.getValue() != null) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        AttendanceEvent attendanceEvent = child.getValue(AttendanceEvent.class);
                        // The list holds that event when it is a check-in, a single null entry
                        // when it is any other event, and nothing when the user has no events; a
                        // null event name would throw here.
                        if (attendanceEvent.getEvent().equals("checkIn")) {
                            arrayList.add(attendanceEvent);
                        } else {
                            arrayList.add(null);
                        }
                    }
                }
                source.setResult(arrayList);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.setError(error.toException());
            }
        });
        return source.getTask();
    }


    public static String getNuggetDBurl(Context context){
        // The root reference's text is the database URL; getDatabaseUrl keeps the part before its
        // first dot and appends the "-nuggets" regional host suffix.
        String rootUrl = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().toString();
        Log.d("nuggetDbUrl",getDatabaseUrl(rootUrl));
        return getDatabaseUrl(rootUrl);
    }

    public static DatabaseReference getNuggetReference(Context context,String nuggetKey){
        return FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").child(nuggetKey);
    }

    public static Task<ArrayList<FeedListItem>> getMyNuggetListItems(final Context context) {
        Log.d("Helper","getMyNuggetListItems");
        FileLogger.writeLog("HelpergetMyNuggetListItems");
        FileLogger.writeLog("Helper/getMyNuggetListItems");
        // Selects every nugget whose author equals the current uid; the whole result is downloaded
        // at once, with no limit.
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").orderByChild("author").equalTo(getUser(context).getUid());
        final TaskCompletionSource<ArrayList<FeedListItem>> taskCompletionSource = new TaskCompletionSource<>();
        FileLogger.writeLog("HelpergetMyNuggetListItems: Query = " + query.toString());
        Log.d("Helper","getMyNuggetListItems: Query = " + query.toString());
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null){
                    Log.d("Helper","getMyNuggetListItems: DataSnapshot = " + dataSnapshot.toString());
                    FileLogger.writeLog("HelpergetMyNuggetListItems: DataSnapshot = " + dataSnapshot.toString());
                    ArrayList<FeedListItem> nuggetListItems = new ArrayList<>();
                    Iterable<DataSnapshot> dataList = dataSnapshot.getChildren();
                    for (DataSnapshot dataSnapshot1 : dataList) {
                        Nugget nugget=dataSnapshot1.getValue(Nugget.class);
                        if(nugget!=null) {
                            nugget.setKey(dataSnapshot1.getKey());
                            FeedListItem nuggetListItem = new FeedListItem();
                            nuggetListItem.setNugget(nugget);
                            // Each item gets the current user as author: currentUser, else the
                            // KN_PREFS copy, else no author is set.
                            if(currentUser!=null){
                                nuggetListItem.setAuthor(currentUser);
                            }else if(getUserFromSharedPrefs(context)!=null){
                                nuggetListItem.setAuthor(getUserFromSharedPrefs(context));
                            }

                            nuggetListItems.add(nuggetListItem);
                        }
                    }
                    taskCompletionSource.setResult(nuggetListItems);
                }else {
                    // A null snapshot cancels the task instead of failing it.
                    taskCompletionSource.setCancelled();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // setError throws IllegalStateException if the task already finished; the catch
                // swallows it.
                try {
                    taskCompletionSource.setError(databaseError.toException());
                } catch (IllegalStateException e) {
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Query getMyNuggets(Context context) {
        Log.d("Helper","getMyNuggets");
        FileLogger.writeLog("Helper,getMyNuggets");
        // Returns the same author query as getMyNuggetListItems without attaching a listener.
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").orderByChild("author").equalTo(getUser(context).getUid());
        FileLogger.writeLog("Helper"+query.toString());
        return query;
    }

    /**
     * Pages through the current user's nuggets. A lastUpdated of zero or less means no cursor, and
     * only limit is applied. A positive lastUpdated keeps the last limit of the nuggets created at
     * or before it.
     */
    public static Task<ArrayList<FeedItem>> getMyNuggetsItems(final Context context, int limit, long lastUpdated) {

        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").orderByChild("author").equalTo(getUser(context).getUid());

        // Only a positive lastUpdated is a cursor; 0 or -1 are none. equalTo has already set the
        // query's end, so a cursor page is cut to createdAt and to limit below.
        if (lastUpdated <= 0) {
            query = query.limitToLast(limit);
        }
        final TaskCompletionSource<ArrayList<FeedItem>> taskCompletionSource = new TaskCompletionSource<>();
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null){
                    Iterable<DataSnapshot> dataList = dataSnapshot.getChildren();

                    ArrayList<FeedItem> feedItems = new ArrayList<>();
                    for (DataSnapshot dataSnapshot1 : dataList) {
                        FeedItem feedItem = dataSnapshot1.getValue(FeedItem.class);
                        feedItem.setKey(dataSnapshot1.getKey());
                        // The cursor filter runs on the device, so with a positive lastUpdated all
                        // of the author's nuggets are downloaded. Items stay in snapshot order,
                        // which for equal author values is key order. Example: limit 2,
                        // lastUpdated 300, createdAt 100, 250, 300, 400 keeps 100, 250 and 300.
                        if (lastUpdated <= 0 || feedItem.getCreatedAt() <= lastUpdated) {
                            feedItems.add(feedItem);
                        }
                    }
                    // Keeps the last limit entries by clearing the front of the list: in the
                    // example three items and limit 2 clear subList(0, 1), leaving 250 and 300.
                    // Items that decode to null would throw at setKey above.
                    if (feedItems.size() > limit) {
                        feedItems.subList(0, feedItems.size() - limit).clear();
                    }
                    taskCompletionSource.setResult(feedItems);
                }else {
                    // A missing node completes with an empty list.
                    taskCompletionSource.setResult(new ArrayList<>());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<ArrayList<ChatMessage>> getLatestMessages(Context context, String to, int max) {
        // Direct chats are stored per owner at messages/<me>/<other>; sendMessage writes each
        // message into both users' copies, so this path holds the whole conversation as seen by
        // the current user.
        DatabaseReference messageRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("messages")
                .child(getUser(context).getUid())
                .child(to);

        final TaskCompletionSource<ArrayList<ChatMessage>> taskCompletionSource = new TaskCompletionSource<>();
        final ArrayList<ChatMessage> messages = new ArrayList<>();
        // Push keys sort by creation time, so ordering by key with limitToLast gives the newest
        // max messages, oldest first.
        messageRef.orderByKey().limitToLast(max).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    Iterable<DataSnapshot> dataLlst = dataSnapshot.getChildren();
                    for (DataSnapshot snapshot : dataLlst) {
                        ChatMessage chatMessage = snapshot.getValue(ChatMessage.class);
                        if (chatMessage != null) {
                            chatMessage.setKey(snapshot.getKey());
                            messages.add(chatMessage);
                        }
                    }
                }
                // Messages that decode to null are skipped; every returned message carries its
                // push key.
                taskCompletionSource.setResult(messages);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<ArrayList<ChatMessage>> getOldMessages(Context context, String to, String lastKey, int limit) {
        DatabaseReference messageRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("messages")
                .child(getUser(context).getUid())
                .child(to);

        final ArrayList<ChatMessage> messages = new ArrayList<>();
        final TaskCompletionSource<ArrayList<ChatMessage>> taskCompletionSource = new TaskCompletionSource<>();

        // one extra item is requested because the message at lastKey comes back too and is skipped
        messageRef.orderByKey().endAt(lastKey).limitToLast(limit + 1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    Iterable<DataSnapshot> dataLlst = dataSnapshot.getChildren();
                    for (DataSnapshot snapshot : dataLlst) {
                        ChatMessage chatMessage = snapshot.getValue(ChatMessage.class);
                        if (chatMessage != null){
                            chatMessage.setKey(snapshot.getKey());
                            // The skip compares keys, so lastKey should be the oldest key of the
                            // previous page; if lastKey no longer exists, nothing is skipped and
                            // up to limit + 1 older messages come back.
                            if (!lastKey.equals(chatMessage.getKey())) {
                                messages.add(chatMessage);
                            }
                        }
                    }
                }
                // A cancelled read leaves this task incomplete, since onCancelled below does
                // nothing.
                taskCompletionSource.setResult(messages);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<Nugget> getNugget(final Context context, String nuggetKey) {
        // keepSynced keeps the nugget mirrored locally, so repeated opens can be served from the
        // device copy.
        DatabaseReference nuggetRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("nuggets")
                .child(nuggetKey);
        nuggetRef.keepSynced(true);

        final TaskCompletionSource<Nugget> taskCompletionSource = new TaskCompletionSource<>();
        Log.d("Helper",nuggetRef.toString());
        FileLogger.writeLog("Helper"+nuggetRef.toString());
        nuggetRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This task never carries a data error: an absent, invalid or undecodable nugget
                // completes with an empty new Nugget(), so callers must test the returned object's
                // content rather than check for null.
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    try {
                        Nugget nugget = dataSnapshot.getValue(Nugget.class);
                        if (nugget != null) {
                            nugget.setKey(dataSnapshot.getKey());
                        }
                        if (Validators.isValidNugget(nugget)) {
                            // validTill of 0 means no expiry.
                            if (nugget.getValidTill() != 0) {
                                // A validTill earlier than the device clock expires the nugget:
                                // with validTill 1000 and the clock at 2000 it is removed from the
                                // user's feed and an empty Nugget is returned.
                                if (nugget.getValidTill() < System.currentTimeMillis()) {
                                    removeNuggetFromFeed(context, nugget);
                                    taskCompletionSource.setResult(new Nugget());
                                } else {
                                    taskCompletionSource.setResult(nugget);
                                }
                            } else {
                                taskCompletionSource.setResult(nugget);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        // Any exception during decoding or validation also yields an empty Nugget
                        // instead of an error.
                        taskCompletionSource.setResult(new Nugget());
                        return;
                    }
                }
                taskCompletionSource.setResult(new Nugget());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // setError throws IllegalStateException if the task already completed; it is
                // ignored.
                try {
                    taskCompletionSource.setError(databaseError.toException());
                } catch (IllegalStateException ignored) {

                }
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<Nugget> getNugget1(String nuggetKey) {
        // Uses the SDK's default app instead of a Context, and the default database of that app.
        DatabaseReference nuggetRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getFirebaseApp()).getReference()
                .child("nuggets")
                .child(nuggetKey);

        final TaskCompletionSource<Nugget> taskCompletionSource = new TaskCompletionSource<>();
        Log.d("Helper",nuggetRef.toString());
        FileLogger.writeLog("Helper"+nuggetRef.toString());
        // A persistent listener is registered and not removed, so the nugget keeps being observed
        // after the first result.
        nuggetRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                try {
                    taskCompletionSource.setError(databaseError.toException());
                } catch (IllegalStateException ignored) {

                }
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    try {
                        Nugget nugget = dataSnapshot.getValue(Nugget.class);
                        if (nugget != null) {
                            nugget.setKey(dataSnapshot.getKey());
                        }
                        // A missing node decodes to null, which becomes the result;
                        // getNugget(Context, String) returns an empty Nugget in that case.
                        taskCompletionSource.setResult(nugget);
                    } catch (DatabaseException e) {
                        taskCompletionSource.setError(e);
                    } catch (NullPointerException e) {
                        taskCompletionSource.setError(e);
                    }
                } else {
                    // A null snapshot cancels the task.
                    taskCompletionSource.setCancelled();
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<List<Nugget>> getNuggets(Context context, ArrayList<String> nuggetKeys) {
        // FileLogger records the number of keys and each key for every call.
        Log.d("Helper","getNuggets: Count = " + String.valueOf(nuggetKeys.size()));
        FileLogger.writeLog("Helper" + String.valueOf(nuggetKeys.size()));
        ArrayList<Task<Nugget>> tasks = new ArrayList<>();
        for (String nuggetKey : nuggetKeys) {
            Log.d("Helper","getNuggets: nuggetId = " + nuggetKey);
            FileLogger.writeLog("HelpergetNuggets: nuggetId = " + nuggetKey);
            // All reads are started at once; each one completes independently.
            tasks.add(getNugget(context, nuggetKey));
        }
        // whenAllResult returns the nuggets in key order; missing, invalid or expired ones appear
        // as empty Nugget objects, since getNugget never completes them with null.
        return Task.whenAllResult(tasks);
    }

    public static Task<List<LeaderboardItem>> getLeaderboard(final Context context, String badge, int skip, int length) {
        final TaskCompletionSource<List<LeaderboardItem>> taskCompletionSource = new TaskCompletionSource<>();

        // The request carries the badge id with skip and length, which the backend uses to choose
        // the page it writes back.
        HashMap<String, Object> value = new HashMap<>();
        value.put("createdAt", System.currentTimeMillis());
        value.put("badge", badge);
        value.put("skip", skip);
        value.put("length", length);

        DatabaseReference requestRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("leaderboardRequest")
                .child("request")
                .push();

        // the response is read from the same key under which the request was pushed
        String key = requestRef.getKey();
        // The request write has no listener; a failed write leaves the response listener waiting.
        requestRef.setValue(value);
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("leaderboardRequest")
                .child("response").child(key).addValueEventListener(
                new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        taskCompletionSource.setError(databaseError.toException());
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Callbacks without a value are ignored until the backend writes its
                        // reply; the first decodable response removes the listener and completes
                        // the task with its results.
                        if (dataSnapshot.getValue() != null) {
                            LeaderboardResponse leaderboardResponse = dataSnapshot.getValue(LeaderboardResponse.class);
                            if (leaderboardResponse != null) {
                                dataSnapshot.getRef().removeEventListener(this);
                                taskCompletionSource.setResult(leaderboardResponse.getResults());
                            }
                        }
                    }
                }
        );

        return taskCompletionSource.getTask();
    }

    public static Task<Organization> getOrganization(Context context, final String organizationId) {
        final TaskCompletionSource<Organization> taskCompletionSource = new TaskCompletionSource<>();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("organizations")
                .child(organizationId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Decodes organizations/<organizationId> directly, so a missing node completes
                // with null.
                Organization organization = dataSnapshot.getValue(Organization.class);
                taskCompletionSource.setResult(organization);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<List<Notification>> getNotifications(Context context, final String lastKey, int limitCount) {
        DatabaseReference notificationsRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("notifications").child(getUser(context).getUid());
        final TaskCompletionSource<List<Notification>> taskCompletionSource = new TaskCompletionSource<>();
        final List<Notification> notificationList = new ArrayList<>();

        Query notificationsQuery;
        // Paging runs newest first by key. The first page (lastKey null) takes the newest
        // limitCount notifications; later pages end at lastKey and take one extra, because the
        // entry at lastKey comes back again and is dropped below.
        if (lastKey != null) {
            notificationsQuery = notificationsRef.orderByKey().limitToLast(limitCount + 1).endAt(lastKey);
        } else {
            notificationsQuery = notificationsRef.orderByKey().limitToLast(limitCount);
        }
        // keepSynced keeps the queried range mirrored locally.
        notificationsQuery.keepSynced(true);
        notificationsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Notification notification = snapshot.getValue(Notification.class);
                        if (notification != null){
                            notification.setKey(snapshot.getKey());
                            // The repeated lastKey entry is dropped, so a later page holds at most
                            // limitCount items.
                            if (lastKey == null || !notification.getKey().equals(lastKey)) {
                                notificationList.add(notification);
                            }
                        }
                    }
                    // Reversing puts the newest notification first, so the caller passes the key
                    // of the list's last, oldest element as the next lastKey.
                    Collections.reverse(notificationList);
                    taskCompletionSource.setResult(notificationList);
                } else {
                    taskCompletionSource.setResult(notificationList);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        });

        return taskCompletionSource.getTask();
    }

    public static Task<List<NotificationListItem>> getNotificationListItems(Context context, final List<Notification> notifications) {
        final TaskCompletionSource<List<NotificationListItem>> taskCompletionSource = new TaskCompletionSource<>();

        final ArrayList<String> fromIds = new ArrayList<>();
        final List<NotificationListItem> items = new ArrayList<>();
        // Sender ids are collected in notification order, so duplicates are fetched once per
        // notification.
        for (Notification notification : notifications) {
            fromIds.add(notification.getFrom());
        }
        // onSuccess runs the continuation only when getUsers succeeds.
        getUsers(context, fromIds).onSuccess(new Continuation<List<User>, Object>() {
            @Override
            public Object then(Task<List<User>> task) {
                try {
                    // users.get(i) is the sender of notifications.get(i), because getUsers keeps
                    // the order of its ids; a null user (missing or invalid) is paired as it is.
                    List<User> users = task.getResult();
                    for (int i=0; i<notifications.size(); i++) {
                        items.add(new NotificationListItem(notifications.get(i), users.get(i)));
                    }
                    taskCompletionSource.setResult(items);
                } catch (Exception e) {
                    // Any exception while pairing, such as a shorter users list, fails the
                    // returned task.
                    taskCompletionSource.setError(e);
                }

                return null;
            }
        });

        return taskCompletionSource.getTask();
    }

    public static Task<ArrayList<ChatMessage>> getLatestGroupMessages(Context context, int max, String groupId) {
        // Group chat is stored under messages/<groupId> as one shared copy for all members, unlike
        // the per-owner copies of direct messages, so group ids share that top level with user
        // ids.
        DatabaseReference groupMessageRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("messages")
                .child(groupId);

        final TaskCompletionSource<ArrayList<ChatMessage>> taskCompletionSource = new TaskCompletionSource<>();
        final ArrayList<ChatMessage> messages = new ArrayList<>();
        // Push keys sort by time, so the newest max messages come back oldest first.
        Query query = groupMessageRef.orderByKey().limitToLast(max);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    Iterable<DataSnapshot> dataLlst = dataSnapshot.getChildren();
                    for (DataSnapshot snapshot : dataLlst) {
                        ChatMessage chatMessage = snapshot.getValue(ChatMessage.class);
                        chatMessage.setKey(snapshot.getKey());
                        messages.add(chatMessage);
                    }
                }
                taskCompletionSource.setResult(messages);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<ArrayList<ChatMessage>> getOldGroupMessages(Context context, String from, int limit, String groupId) {
        DatabaseReference groupMessageRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("messages")
                .child(groupId);

        final ArrayList<ChatMessage> messages = new ArrayList<>();
        final TaskCompletionSource<ArrayList<ChatMessage>> taskCompletionSource = new TaskCompletionSource<>();

        // Same one-extra-and-skip paging as getOldMessages, but with addValueEventListener, so the
        // window stays observed after the result has been delivered.
        groupMessageRef.orderByKey().endAt(from).limitToLast(limit + 1).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    Iterable<DataSnapshot> dataLlst = dataSnapshot.getChildren();
                    for (DataSnapshot snapshot : dataLlst) {
                        ChatMessage chatMessage = snapshot.getValue(ChatMessage.class);
                        chatMessage.setKey(snapshot.getKey());
                        // The message whose key equals from is the newest message of the previous
                        // page and is skipped.
                        if (!from.equals(chatMessage.getKey())) {
                            messages.add(chatMessage);
                        }
                    }
                }
                taskCompletionSource.setResult(messages);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<List<Group>> getMyGroups(final Context context) {
        final TaskCompletionSource<List<Group>> taskCompletionSource = new TaskCompletionSource<>();
        final ArrayList<Group> groups = new ArrayList<>();
        // The organization comes from currentUser, then the KN_PREFS copy, else the empty string.
        String organization = "";
        if(currentUser != null){
            organization = currentUser.getOrganization();
        }else{
            if(getUserFromSharedPrefs(context)!=null){
                organization = getUserFromSharedPrefs(context).getOrganization();
            }
        }
        // keepSynced keeps every group of the organization mirrored locally.
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("groups").orderByChild("organization").equalTo(organization);
        query.keepSynced(true);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    Iterable<DataSnapshot> dataLlst = dataSnapshot.getChildren();
                    for (DataSnapshot snapshot : dataLlst) {
                        Group group = snapshot.getValue(Group.class);
                        if (group != null){
                            group.setKey(snapshot.getKey());
                            List<String> memberIds = new ArrayList<>();
                            // Member ids are the child keys of members, stored on the group and
                            // then used for the membership test.
                            Iterable<DataSnapshot> iterable = snapshot.child("members").getChildren();
                            for (DataSnapshot snapshot1 : iterable) {
                                memberIds.add(snapshot1.getKey());
                            }
                            group.setMemberIds(memberIds);
                            // getUser(context).getUid() is evaluated again for every group in the
                            // snapshot.
                            if (group.getMemberIds().contains(getUser(context).getUid())) {
                                groups.add(group);
                            }
                        }
                    }
                    taskCompletionSource.setResult(groups);
                } else {
                    taskCompletionSource.setResult(groups);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<ArrayList<AttendanceEvent>> getLatestCheckInEvents(Context context, int max) {
        final TaskCompletionSource<ArrayList<AttendanceEvent>> taskCompletionSource = new TaskCompletionSource<>();
        final ArrayList<AttendanceEvent> attendanceEvents = new ArrayList<>();
        DatabaseReference attendanceEventRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("attendanceEvents")
                .child(getUser(context).getUid());
        attendanceEventRef.keepSynced(true);

        // Push keys sort by time, so the newest max events come back oldest first, check-ins and
        // check-outs alike.
        attendanceEventRef.orderByKey().limitToLast(max).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The extra getChildrenCount test only adds to the null check; an empty node still
                // completes with an empty list.
                if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getChildrenCount() > 0) {
                    Iterable<DataSnapshot> dataLlst = dataSnapshot.getChildren();
                    for (DataSnapshot snapshot : dataLlst) {
                        AttendanceEvent attendanceEvent = snapshot.getValue(AttendanceEvent.class);
                        attendanceEvent.setKey(snapshot.getKey());
                        attendanceEvents.add(attendanceEvent);
                    }
                }
                taskCompletionSource.setResult(attendanceEvents);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<ArrayList<AttendanceEvent>> getOldCheckInEvents(Context context, int limit, String key) {
        DatabaseReference attendanceEventsRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("attendanceEvents")
                .child(getUser(context).getUid());
        attendanceEventsRef.keepSynced(true);

        final ArrayList<AttendanceEvent> attendanceEvents = new ArrayList<>();
        final TaskCompletionSource<ArrayList<AttendanceEvent>> taskCompletionSource = new TaskCompletionSource<>();
        // Pages backward from key: events up to and including key, plus one extra to make up for
        // the repeated event at key.
        Query query = attendanceEventsRef.orderByKey().endAt(key).limitToLast(limit + 1);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    Iterable<DataSnapshot> dataLlst = dataSnapshot.getChildren();
                    for (DataSnapshot snapshot : dataLlst) {
                        AttendanceEvent attendanceEvent = snapshot.getValue(AttendanceEvent.class);
                        attendanceEvent.setKey(snapshot.getKey());
                        // The event at key, already shown on the previous page, is skipped.
                        if (!key.equals(attendanceEvent.getKey())) {
                            attendanceEvents.add(attendanceEvent);
                        }
                    }
                }
                taskCompletionSource.setResult(attendanceEvents);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    // Key of the last search request, whose listener is detached before a new search starts

    public static Task<ArrayList<FeedItem>> getPinnedFeedItem(Context context, int limit, long startTime) {
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the main thread; the timeout below runs on that thread.
        Handler handler = new Handler();

        TaskCompletionSource<ArrayList<FeedItem>> taskCompletionSource = new TaskCompletionSource<>();

        // The uid "foo" means nobody is signed in; such a call fails at once with code 568 and no
        // query is made.
        if (!getUser(context).getUid().equalsIgnoreCase("foo")) {
            Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference().child("pinnedNuggets").child(getUser(context).getUid()).orderByChild("pinnedAt");
            // The newest pins first; a later page holds the pins pinned at or before startTime.
            // endAt is inclusive on pinnedAt, so that page returns the previous page's last item
            // again (its newest entry).
            if (startTime > 0) {
                query = query.endAt(startTime).limitToLast(limit);
            } else {
                query = query.limitToLast(limit);
            }
            query.keepSynced(true);

            // One listener serves the read and is also the one removed by the timeout, so a late
            // snapshot after the timeout no longer reaches it.
            ValueEventListener valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        ArrayList<FeedItem> feedItems = new ArrayList<>();
                        Iterable<DataSnapshot> childs = dataSnapshot.getChildren();
                        HashMap<String, Object> upateData = new HashMap<>();
                        for (DataSnapshot dataSnapshot1 : childs) {
                            try {
                                FeedItem feedItem = dataSnapshot1.getValue(FeedItem.class);
                                if (feedItem != null) {
                                    feedItem.setKey(dataSnapshot1.getKey());
                                    try {
                                        // Only items with isReceived false and a positive
                                        // createdAt are marked; their raw map gets isReceived true
                                        // and is gathered under the item key for one batched
                                        // update after the loop.
                                        if (!feedItem.getIsReceived() && feedItem.getCreatedAt() > 0 && dataSnapshot1.getValue() instanceof HashMap) {
                                            HashMap<String, Object> userUpdates = (HashMap<String, Object>) dataSnapshot1.getValue();
                                            userUpdates.put("isReceived", true);
                                            // The JSON round trip turns the snapshot map into a
                                            // plain Map of JSON values before it is used as update
                                            // data; Gson decodes numbers in such a Map as Double.
                                            Gson gson = new GsonBuilder().create();
                                            String json = null;
                                            if (gson instanceof Gson) {
                                                json = GsonInstrumentation.toJson(gson, userUpdates);
                                            } else {
                                                json = gson.toJson(userUpdates);
                                            }
                                            Map<String, Object> retMap = GsonInstrumentation
                                                    .fromJson(new Gson(), json, Map.class);
                                            upateData.put(feedItem.getKey(), retMap);
                                            Log.d("isReceivedKey", "p" + feedItem.getKey());
                                            // A received analytics event is raised once for each
                                            // newly received item in this page.
                                            Helper.raiseReceivedAnalytics(context, feedItem.getKey());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // An item is returned only if Validators.isValidFeedItem
                                    // accepts it, while an item rejected here can still have been
                                    // marked received above.
                                    if (Validators.isValidFeedItem(feedItem)) {
                                        feedItems.add(feedItem);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // isPinned true writes the batch under pinnedNuggets/<uid>; each entry
                        // replaces that pinned item's whole value with the marked copy.
                        Helper.updateIsReceived(context,upateData,true);
                        if (!taskCompletionSource.getTask().isCancelled()) {
                            taskCompletionSource.setResult(feedItems);
                        }
                    } else {
                        if (!taskCompletionSource.getTask().isCancelled()) {
                            taskCompletionSource.setResult(new ArrayList<>());
                        }
                    }
                    // Removing all callbacks cancels the pending 10-second timeout once the read
                    // has answered.
                    handler.removeCallbacksAndMessages(null);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    if (!taskCompletionSource.getTask().isCancelled()) {
                        taskCompletionSource.setError(databaseError.toException());
                    }
                    handler.removeCallbacksAndMessages(null);
                }
            };

            // A single-value listener answers at most once, which is why onDataChange does not
            // remove it.
            query.addListenerForSingleValueEvent(valueEventListener);

            // The query is copied into a final variable so the timeout runnable can remove the
            // listener from it.
            Query q = query;

            // Give up and report a timeout if no data arrives within 10 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timeout first drops its own pending callbacks, then detaches the
                    // listener before failing the task with code 569.
                    handler.removeCallbacksAndMessages(null);
                    q.removeEventListener(valueEventListener);
                    if (!taskCompletionSource.getTask().isCancelled()) {
                        taskCompletionSource.setError(new KNSDKException("Could not fetch data." +
                                "Please check your device's internet connection try again.",
                                569)
                        );
                    }
                }
            }, 10000);
        } else {
            taskCompletionSource.setError(
                    new KNSDKException("Invalid user id.",
                            568));

        }
        return taskCompletionSource.getTask();
    }

    /**
     * Writes a request under a new push key, then listens for the response stored under the same
     * key (the backend writes it after the request).
     */
    public static Task<PlaylistResponse> getPlaylist(Context context, String playlistId, CancellationToken cancellationToken) {
        TaskCompletionSource<PlaylistResponse> taskCompletionSource = new TaskCompletionSource<>();
        // The request holds only the playlist id.
        Map<String, String> playListRequest = new HashMap<>();
        playListRequest.put("playlistId", playlistId);

        DatabaseReference firebaseRequestRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("getPlaylist").child("request").push();

        String key = firebaseRequestRef.getKey();
        // The request write has no listener; the response listener below waits for the backend's
        // reply.
        firebaseRequestRef.setValue(playListRequest);

        DatabaseReference responseRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("getPlaylist").child("response").child(key);
        responseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A cancellation request only detaches the listener; the returned task is left as
                // it is.
                if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                    responseRef.removeEventListener(this);
                    return;
                } else {
                    // Callbacks without a value, such as the first one before the backend replies,
                    // are ignored and the listener stays attached.
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        responseRef.removeEventListener(this);
                        if (!taskCompletionSource.getTask().isCancelled()) {
                            taskCompletionSource.setResult(dataSnapshot.getValue(PlaylistResponse.class));
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (!taskCompletionSource.getTask().isCancelled()) {
                    taskCompletionSource.setError(databaseError.toException());
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<AndroidUserPreferences> getPreferences(Context context) {
        final TaskCompletionSource<AndroidUserPreferences> taskCompletionSource = new TaskCompletionSource<>();
        // keepSynced keeps the user's androidPreferences mirrored locally.
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("users").child(getUser(context).getUid()).child("androidPreferences");
        query.keepSynced(true);
        // The listener waits for a non-null value and then removes itself; while the node is empty
        // it stays attached and the task stays incomplete.
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    AndroidUserPreferences preferences = dataSnapshot.getValue(AndroidUserPreferences.class);
                    query.removeEventListener(this);
                    taskCompletionSource.setResult(preferences);
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<ArrayList<TaskImage>> getProgressImagesOfSubTask(Context context, String id, int position) {
        TaskCompletionSource<ArrayList<TaskImage>> taskCompletionSource = new TaskCompletionSource<>();
        ArrayList<TaskImage> taskImages = new ArrayList<>();
        // Images of one subtask are stored under taskProgress/<id>/<uid>/<position>/images, where
        // uploadImageToSubTask pushes them.
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskProgress").child(id).child(getUser(context).getUid()).child(Integer.toString(position)).child("images");
        query.keepSynced(true);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {

                    Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                    for (DataSnapshot child : children) {
                        // Push order makes the list oldest first; each decoded ImageItem
                        // contributes only its url and createdAt.
                        ImageItem imageItem = child.getValue(ImageItem.class);
                        if (imageItem != null) {
                            TaskImage taskImage = new TaskImage();
                            taskImage.setUrl(imageItem.getUrl());
                            taskImage.setCreatedAt(imageItem.getCreatedAt());
                            taskImages.add(taskImage);
                        }
                    }
                }
                // No data completes the task with an empty list.
                taskCompletionSource.setResult(taskImages);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<List<String>> getProjectNames(final Context context) {
        final TaskCompletionSource<List<String>> projectNamesTaskSource = new TaskCompletionSource<>();
        final List<String> projectNames = new ArrayList<>();
        // Reads the current user's record again, then UserProjectsFetcher fills projectNames and
        // completes the source it was given.
        getUser(context, getUser(context).getUid()).continueWith(new UserProjectsFetcher(context, projectNames, projectNamesTaskSource));
        return projectNamesTaskSource.getTask();
    }

    public static Task<List<FeedListItem>> getRelatedNuggets(Context context, String nuggetId) {
        TaskCompletionSource<List<FeedListItem>> taskCompletionSource = new TaskCompletionSource<>();
        Map<String, String> relatedNuggetRequest = new HashMap<>();
        relatedNuggetRequest.put("nuggetId", nuggetId);
        // The request pairs the nugget with the current user.
        relatedNuggetRequest.put("userId", getUser(context).getUid());

        DatabaseReference firebaseRequestRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("relatedNuggets").child("request").push();
        String key = firebaseRequestRef.getKey();
        firebaseRequestRef.setValue(relatedNuggetRequest);
        // keepSynced keeps the response node mirrored locally while the request is waited on.
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("relatedNuggets").child("response").child(key);
        query.keepSynced(true);
        final List<FeedListItem> feedListItems = new ArrayList<>();
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The first callback without a value is ignored; the first non-null response
                // removes the listener and completes the task.
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {

                    RelatedNuggetsResponse relatedNuggetsResponse = dataSnapshot.getValue(RelatedNuggetsResponse.class);
                    // A response with count 0 or one that decodes to null completes with an empty
                    // list.
                    if (relatedNuggetsResponse != null && relatedNuggetsResponse.getCount() > 0) {
                        int index = 0;
                        for (Nugget nugget : relatedNuggetsResponse.getNuggets()) {
                            FeedListItem feedListItem = new FeedListItem();
                            feedListItem.setNugget(nugget);
                            // Authors are matched to nuggets by index, so the response's author
                            // list must be at least as long as its nugget list.
                            feedListItem.setAuthor(relatedNuggetsResponse.getAuthors().get(index));
                            index++;
                            feedListItems.add(feedListItem);
                        }
                    }
                    query.removeEventListener(this);
                    taskCompletionSource.setResult(feedListItems);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());

            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<TaskRemark> getRemark(Context context, Nugget nugget, int position) {
        TaskCompletionSource<TaskRemark> taskCompletionSource = new TaskCompletionSource<>();
        // Reads the whole progress node of one subtask, such as status, progress, remark, events
        // and images, and decodes it as a TaskRemark.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(position)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getChildren() != null) {
                    // A missing node decodes to null, which becomes the result.
                    TaskRemark taskRemark = dataSnapshot.getValue(TaskRemark.class);
                    taskCompletionSource.setResult(taskRemark);
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<ArrayList<HistoryRemark>> getRemarks(Context context, Nugget nugget, int position) {
        TaskCompletionSource<ArrayList<HistoryRemark>> taskCompletionSource = new TaskCompletionSource<>();
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(position)).child("historyRemarks");
        query.keepSynced(true);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Entries are taken in push-key order, that is the order addRemark wrote them.
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    ArrayList<HistoryRemark> arrayList = new ArrayList<>();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        arrayList.add(snapshot.getValue(HistoryRemark.class));
                    }
                    // Reversing puts the newest remark first.
                    Collections.reverse(arrayList);
                    taskCompletionSource.setResult(arrayList);
                } else {
                    // With no history the result is null, not an empty list.
                    taskCompletionSource.setResult(null);
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<ArrayList<FeedItem>> getSavedOfflineItems(Context context) {
        TaskCompletionSource<ArrayList<FeedItem>> taskCompletionSource = new TaskCompletionSource<>();
        // Offline items come from the device's MediaDatabaseHelper, not from Firebase.
        MediaDatabaseHelper mediaDatabaseHelper = new MediaDatabaseHelper(context);

        List<String> offlineIds = mediaDatabaseHelper.getAllNuggetIds();

        ArrayList<FeedItem> offlineFeedItems = new ArrayList<>();

        for (String offlineId : offlineIds) {
            FeedItem feedItem = new FeedItem();
            // Only the key is set on each FeedItem, so callers must load the nugget content
            // separately.
            feedItem.setKey(offlineId);
            offlineFeedItems.add(feedItem);
        }
        // The task is already complete when it is returned.
        taskCompletionSource.setResult(offlineFeedItems);
        return taskCompletionSource.getTask();
    }

    public static String getSecondaryDBurl(Context context) {
        // The root reference's text is the database URL that buildDatabaseUrl shortens to the part
        // before its first dot and extends with the "-2" host suffix.
        String dbUrl = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().toString();
        Log.d("primaryDbUrl", buildDatabaseUrl(dbUrl));
        // As a side effect the shared database field is created on first use, with persistence
        // enabled.
        initDatabase(context, dbUrl);
        return buildDatabaseUrl(dbUrl);
    }

    public static Task<ArrayList<SharedHistoryRemark>> getSharedHistoryRemarks(Context context, Nugget nugget, int position) {
        TaskCompletionSource<ArrayList<SharedHistoryRemark>> taskCompletionSource = new TaskCompletionSource<>();
        // Shared history sits under sharedTaskProgress/<nugget>/<position> without a user segment,
        // so all users of the nugget read the same entries.
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("sharedTaskProgress").child(nugget.getKey()).child(Integer.toString(position)).child("historyRemarks");
        query.keepSynced(true);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    ArrayList<SharedHistoryRemark> arrayList = new ArrayList<>();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        arrayList.add(snapshot.getValue(SharedHistoryRemark.class));
                    }
                    // Reversing puts the newest entry first; with no history the result is null.
                    Collections.reverse(arrayList);
                    taskCompletionSource.setResult(arrayList);
                } else {
                    taskCompletionSource.setResult(null);
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<List<String>> getTags(Context context) {
        TaskCompletionSource<List<String>> taskCompletionSource = new TaskCompletionSource<>();
        final List<String> tags = new ArrayList<>();
        // Reads the whole tags node at once.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("tags").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                        Tag tag = dataSnapshot1.getValue(Tag.class);
                        tags.add(tag.getText());
                    }
                    taskCompletionSource.setResult(tags);
                } else {
                    // An empty tags node fails the task with "No tags found" instead of completing
                    // with an empty list.
                    taskCompletionSource.setError(new Exception("No tags found"));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }


    public static Task<List<TaskStatus>> getTaskStatus(Context context, String id) {
        TaskCompletionSource<List<TaskStatus>> taskCompletionSource = new TaskCompletionSource<>();
        final List<TaskStatus> taskStatuses = new ArrayList<>();
        // Each child of taskProgress/<id>/<uid> is one subtask index, so the list follows key
        // order.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskProgress").child(id).child(getUser(context).getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                        TaskStatus taskStatus = dataSnapshot1.getValue(TaskStatus.class);
                        taskStatuses.add(taskStatus);
                    }
                    taskCompletionSource.setResult(taskStatuses);
                } else {
                    // An absent node gives an empty list.
                    taskCompletionSource.setResult(taskStatuses);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    public static String getTokenDBurl(Context context) {
        // Same root URL as getNuggetDBurl, shortened by buildTokenDatabaseUrl to its part before
        // the first dot and given the "-token" regional host suffix.
        String dbUrl = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().toString();
        Log.d("tokenDbUrl", buildTokenDatabaseUrl(dbUrl));
        return buildTokenDatabaseUrl(dbUrl);
    }

    public static Task<Integer> getUnreadNotificationCount(Context context) {
        TaskCompletionSource<Integer> taskCompletionSource = new TaskCompletionSource<>();
        // Only notifications whose read child equals false are fetched.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("notifications").child(getUser(context).getUid()).orderByChild("read").equalTo(false).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Notification> notifications = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    notifications.add(snapshot.getValue(Notification.class));
                }
                // The count is the number of unread children; each is decoded only to be counted.
                // A cancelled read leaves the task incomplete.
                int count = notifications.size();
                taskCompletionSource.setResult(count);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return taskCompletionSource.getTask();
    }


    // Falls back to a placeholder user with the id "foo" when nobody is signed in
    public static FirebaseUser getUser() {
        // Reads the current user of the SDK's default app; the object returned when nobody is
        // signed in supplies getUid "foo" and isAnonymous false, and its other members return null
        // or do nothing.
        return FirebaseAuth.getInstance(KnowNuggetsSDK.getInstance().getFirebaseApp()).getCurrentUser() != null ? FirebaseAuth.getInstance(KnowNuggetsSDK.getInstance().getFirebaseApp()).getCurrentUser() : new FirebaseUser() {
            @NonNull
            @Override
            public List<? extends UserInfo> getProviderData() {
                return null;
            }

            @NonNull
            @Override
            public String getUid() {
                return "foo";
            }

            @Override
            public boolean isAnonymous() {
                return false;
            }
            public FirebaseUser S1() {
                return null;
            }

            @NonNull
            public String g1() {
                return null;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            @NonNull
            public String zzf() {
                return null;
            }
        };
    }


    /**
     * Reads one user's record under the session's organization. The listener is detached after
     * the first result.
     */
    public static Task<User> getUserCompletedTask(Context context, String userId) {
        String organization = SessionHelper.getOrganization(context);

        // Reads the organization-scoped record under clientOrganizations/<org>/users, not the
        // top-level users node that getUser(Context, String) reads.
        Query completedTasksQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("clientOrganizations")
                .child(organization)
                .child("users")
                .child(userId);

        // keepSynced keeps this record mirrored locally.
        completedTasksQuery.keepSynced(true);

        TaskCompletionSource<User> taskCompletionSource = new TaskCompletionSource<>();

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing record completes with an empty new User() rather than null.
                if (dataSnapshot.getValue() != null) {
                    try {
                        User user = dataSnapshot.getValue(User.class);
                        if (user != null) {
                            user.setKey(dataSnapshot.getKey());
                        }
                        taskCompletionSource.setResult(user);
                    } catch (
                            DatabaseException databaseException) {
                        taskCompletionSource.setError(databaseException);
                    } catch (NullPointerException nullPointerException) {
                        taskCompletionSource.setError(nullPointerException);
                    }
                } else {
                    User userEmpty = new User();
                    taskCompletionSource.setResult(userEmpty);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // If the task already holds a result, setError throws IllegalStateException, which
                // is swallowed here.
                try {
                    taskCompletionSource.setError(databaseError.toException());
                } catch (java.lang.IllegalStateException ex) {
                    // Ignore illegal state
                }
            }
        };

        completedTasksQuery.addListenerForSingleValueEvent(valueEventListener);

        return taskCompletionSource.getTask();
    }

    public static User getUserFromPrefs(Context context) {

        // Prefers the in-memory currentUser and asks KnowNuggetsSDK for its saved copy only when
        // that is null.
        if (currentUser != null)
            return currentUser;
        return KnowNuggetsSDK.getInstance().getUserFromPrefs(context);
    }

    public static User getUserFromSharedPrefs(Context context) {
        // Reads the USER JSON that saveUserToPrefs writes and parses it again on every call.
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("KN_PREFS", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("USER", "");
        return GsonInstrumentation.fromJson(gson, json, User.class);
    }

    public static Task<List<String>> getUserIdsFromKeywords(final Context context, String keywords) {
        TaskCompletionSource<List<String>> taskCompletionSource = new TaskCompletionSource<>();
        final List<String> foundUserIds = new ArrayList<>();

        String organization = "";

        // The organization comes from currentUser, then the KN_PREFS copy, else the empty string.
        if (currentUser != null) {
            organization = currentUser.getOrganization();
        } else if (getUserFromSharedPrefs(context) != null) {
            organization = getUserFromSharedPrefs(context).getOrganization();
        }

        // Builds a query_string expression. Example: keywords "a+b" and organization "org1" give
        // "_all:(a\+b) AND organization:org1", so characters of the user's text are matched
        // literally instead of being read as query syntax.
        keywords = "_all:(" + escapeQueryString(keywords) + ") AND organization:" + escapeQueryString(organization);
        Map<String, Object> query = new HashMap<>();
        Map<String, String> queryString = new HashMap<>();
        queryString.put("query", keywords);
        query.put("query_string", queryString);

        Map<String, Object> nestedQuery = new HashMap<>();
        nestedQuery.put("query", query);

        // The request names index "firebase" and type "user"; the response is decoded as a
        // SearchResponse whose hit ids become the result.
        Map<String, Object> searchRequest = new HashMap<>();
        searchRequest.put("index", "firebase");
        searchRequest.put("type", "user");
        searchRequest.put("query", nestedQuery);

        DatabaseReference firebaseRequestRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("search").child("request").push();
        // The push key links the request to its response node.
        String key = firebaseRequestRef.getKey();
        firebaseRequestRef.setValue(searchRequest);


        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A callback without a value is ignored; the first non-null response is used.
                if (dataSnapshot.getValue() != null) {
                    SearchResponse searchResponse = dataSnapshot.getValue(SearchResponse.class);
                    if (searchResponse != null) {
                        for (Hit hit : searchResponse.getHits()) {
                            foundUserIds.add(hit.get_id());
                        }
                    }
                    // The listener detaches itself from the response node after the first non-null
                    // response.
                    FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("search").child("response").child(key).removeEventListener(this);
                    taskCompletionSource.setResult(foundUserIds);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        };

        // Before this search is registered, the previous search's listener is detached; the
        // previous call's task is not completed by this method.
        if (lastSearchRequestKey != null && lastSearchListener != null) {
            FirebaseDatabase
                    .getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                    .getReference()
                    .child("search").child("response").child(lastSearchRequestKey)
                    .removeEventListener(lastSearchListener);
        }
        // The new key and listener replace the old pair so the next call can detach them.
        lastSearchRequestKey = key;
        lastSearchListener = valueEventListener;

        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("search").child("response").child(key).addValueEventListener(valueEventListener);
        return taskCompletionSource.getTask();
    }

    private static String escapeQueryString(String value) {
        // A null value is returned as null, which the caller's string concatenation turns into the
        // text "null".
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder();
        for (char c : value.toCharArray()) {
            // Each reserved character gets a backslash in front, one character at a time, so "&&"
            // becomes "\&\&".
            if ("\\+-!():^[]\"{}~/&|=".indexOf(c) >= 0) {
                escaped.append('\\');
            }
            escaped.append(c);
        }
        return escaped.toString();
    }

    public static Task<List<User>> getUsers(Context context, ArrayList<String> ids) {
        // FileLogger records the count and each id for every call.
        Log.d("Helper", "getUsers: Count = " + String.valueOf(ids.size()));
        FileLogger.writeLog("HelpergetUsers: Count = " + String.valueOf(ids.size()));
        List<Task<User>> tasks = new ArrayList<>();
        for (String s : ids) {
            FileLogger.writeLog("HelpergetUsers: userId = " + s);
            // Lookups start at once and run in parallel.
            tasks.add(Helper.getUser(context, s));
        }
        // whenAllResult keeps id order and includes null for missing or invalid users.
        return Task.whenAllResult(tasks);
    }







    public static void goToNugget(Activity activity,Nugget nugget, User author, final Context context) {
        // The nugget and author travel as Serializable extras in one Bundle.
        final Bundle b = new Bundle();
        b.putSerializable("nugget", nugget);
        b.putSerializable("author", author);

        String type = nugget.getType();
        // The five media types open MediaNuggetActivity with a short type code and "youtube" opens
        // YoutubeNuggetIFrameActivity; any other type starts nothing, and a null type throws
        // NullPointerException in the switch.
        switch (type) {
            case "text-only": {
                b.putString("type", "TXT");
                context.startActivity(new Intent(context, MediaNuggetActivity.class)
                        .putExtras(b));
                // onBackPressed runs after startActivity, so the calling screen closes as the
                // nugget screen opens.
                activity.onBackPressed();
                break;
            }
            case "image-text": {
                b.putString("type", "IMGTXT");
                context.startActivity(new Intent(context, MediaNuggetActivity.class)
                        .putExtras(b));
                activity.onBackPressed();
                break;
            }
            case "audio-only": {
                b.putString("type", "AUD");
                context.startActivity(new Intent(context, MediaNuggetActivity.class)
                        .putExtras(b));
                activity.onBackPressed();
                break;
            }
            case "image-audio": {
                b.putString("type", "AI");
                context.startActivity(new Intent(context, MediaNuggetActivity.class)
                        .putExtras(b));
                activity.onBackPressed();
                break;
            }
            case "video-only": {
                b.putString("type", "VID");
                context.startActivity(new Intent(context, MediaNuggetActivity.class)
                        .putExtras(b));
                activity.onBackPressed();
                break;
            }
            case "youtube": {
                context.startActivity(new Intent(context, YoutubeNuggetIFrameActivity.class)
                        .putExtras(b));
                activity.onBackPressed();
                break;
            }
        }

    }

    public static bolts.Task<List<User>> getUsersCompletedTask(Context context, ArrayList<String> users) {

        // FileLogger records the count and each id for every call.
        Log.d("Helper", "getUsers: Count = " + users.size());
        FileLogger.writeLog("Helper" + "getUsers: Count = " + users.size());

        ArrayList<Task<User>> task_list = new ArrayList<Task<User>>();

        for (String userId : users) {
            FileLogger.writeLog("Helper" + "getUsers: userId = " + userId);
            // Each lookup reads the organization-scoped user record; missing records come back as
            // empty User objects.
            Task<User> task = getUserCompletedTask(context, userId);
            task_list.add(task);
        }
        // whenAllResult keeps the order of the ids.
        return bolts.Task.whenAllResult(task_list);

    }

    // Handles a remote log command carried in the nugget payload, then removes the nugget from the feed.
    public static void handleCommand(Context context, Nugget nugget) {
        // Nothing happens when the payload has no commands.
        if (nugget.getPayload().getCommands() != null && nugget.getPayload().getCommands().size() > 0) {

            // Only the first command is read; any further commands are ignored.
            String command = nugget.getPayload().getCommands().get(0);
            switch (command) {
                case "START_LOG":
                    logStatus = "START_LOG";
                    break;
                case "SEND_LOG":
                    logStatus = "SEND_LOG";
                    break;
                case "STOP_LOG":
                    logStatus = "STOP_LOG";
                    break;
                // An unknown command stops logging.
                default:
                    logStatus = "STOP_LOG";
                    break;

            }
            FileLogger.writeLog("Helper" + "Log status:" + logStatus);
            FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed"));
            DatabaseReference dbUserFeed = dbRef.getReference().child("feed").child(getUser(context).getUid());
            // The command nugget is removed from the user's feed once it has been handled; a
            // nugget without commands stays.
            dbUserFeed.child(nugget.getKey()).removeValue();
        }
    }

    public static void removeNuggetProgress(Context context, String nuggetId) {
        // No task progress is changed: the text is logged in the background through
        // logInBackground, and the analytics failure handlers below pass error text such as "E700
        // NuggetId: <key>" through it.
        logInBackground(context, nuggetId);
    }

    public static void loadUserPreferences(Context context, String userId) {
        // Forwards to fetchUserPreferences.
        fetchUserPreferences(context, userId);
    }

    public static void incrementSavedOfflineCount(Context context, String nuggetId) {

        // The request holds the nugget, the user and the task "addSavedOffline";
        // decrementSavedOfflineCount pushes the matching remove request.
        Map<String, Object> nuggetRequest = new HashMap<>();
        nuggetRequest.put("nuggetId", nuggetId);
        nuggetRequest.put("userId", getUser(context).getUid());
        nuggetRequest.put("task", "addSavedOffline");

        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference likeRequestRoot = dbRef.getReference();
        DatabaseReference likesRequest = likeRequestRoot.child("saveOfflineRequest");
        DatabaseReference likesRef = likesRequest.push();
        likesRef.setValue(nuggetRequest);
    }

    public static void initImageLoader(Context context) {
        // The flag makes repeated calls cheap after the first successful initialization.
        if (!imageLoaderInitialized) {
            FrescoImageLoader.initializeFresco(context);
            imageLoaderInitialized = true;
        }
    }


    public static String getDatabaseUrl(String projectId) {
        try {
            // The argument is a database URL; only the part before its first dot is kept, so the
            // scheme and database name receive the "-nuggets" regional host suffix.
            String[] parts = projectId.split("\\.");
            String databaseId = parts[0];
            return databaseId + "-nuggets.asia-southeast1.firebasedatabase.app/";
        } catch (Exception err) {
            err.printStackTrace();
            return "https://sample-project.db.example/";
        }
    }

    public static void initLikeButtonV2(final Context context, final ImageView likeIcon, final TextView countView, Nugget nugget) {
        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference allLikes = dbRef.getReference().child("likes").child(nugget.getKey());
        DatabaseReference userNuggetLike = allLikes.child(getUser(context).getUid());
        // keepSynced keeps this user's like record mirrored locally.
        userNuggetLike.keepSynced(true);
        userNuggetLike.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    boolean isLiked = false;
                    // Any stored value counts as liked; a cancelled read leaves the icon
                    // unchanged.
                    if (dataSnapshot.getValue() != null) {
                        isLiked = true;
                    }
                    refreshIconView(context, likeIcon, countView, isLiked);

                } else {
                    refreshIconView(context, likeIcon, countView, false);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public static boolean isAuthenticated(Context context) {
        // True only when the SDK has an app instance for this context and that app's auth has a
        // signed-in user.
        return KnowNuggetsSDK.getInstance().getAppInstance(context) != null && FirebaseAuth.getInstance(
                KnowNuggetsSDK.getInstance().getAppInstance(context)
        ).getCurrentUser() != null;

    }

    public static Task<Boolean> isAutoPlayVideo(Context context) {


        final TaskCompletionSource<Boolean> taskSource = new TaskCompletionSource<>();

        // The user comes from currentUser or the SDK's saved copy.
        final User loggedInUser = getUserFromPrefs(context);

        if (loggedInUser != null) {

            String organizationId = loggedInUser.getOrganization();

            // This lookup never fails: no user, no organization, a missing value, a non-Boolean
            // value and a cancelled read all give true.
            if (organizationId != null && !organizationId.isEmpty()) {

                FirebaseDatabase databaseReference = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
                DatabaseReference rootRef = databaseReference.getReference();
                DatabaseReference organization = rootRef.child("organizations").child(organizationId);
                DatabaseReference organizationPrefs = organization.child("preferences");
                DatabaseReference isAutoPlayVideo = organizationPrefs.child("isAutoPlayVideo");
                isAutoPlayVideo.keepSynced(true);
                // The listener removes itself on the first callback, which gives a one-shot read
                // that keepSynced can answer from the device copy.
                isAutoPlayVideo.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        isAutoPlayVideo.removeEventListener(this);
                        if (snapshot.getValue() != null) {
                            boolean isAutoPlay = true;
                            try {
                                // Only a stored Boolean can turn auto-play off; any other type
                                // keeps the true default.
                                if (snapshot.getValue() instanceof Boolean) {
                                    isAutoPlay = (Boolean) snapshot.getValue();
                                }
                            } catch (Exception e) {
                                // keep auto-play enabled when the value cannot be read
                            }

                            taskSource.setResult(isAutoPlay);

                        } else {
                            taskSource.setResult(true);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        taskSource.setResult(true);
                    }
                });

            } else {
                taskSource.setResult(true);
            }

        } else {
            taskSource.setResult(true);
        }
        return taskSource.getTask();
    }

    public static bolts.Task<Boolean> isBookmarked(Context context, Nugget nugget) {

        final TaskCompletionSource<Boolean> taskSource = new TaskCompletionSource<>();

        // Reads from the feed database that DatabaseConnector resolves for "feed".
        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),DatabaseConnector.INSTANCE.resolveDbUrl(context,"feed"));

        DatabaseReference likesRoot = dbRef.getReference();
        DatabaseReference nuggetRef = likesRoot.child("feed").child(getUser(context).getUid()).child(nugget.getKey());
        DatabaseReference bookmarkedRef = nuggetRef.child("bookmarked");

        bookmarkedRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    if (dataSnapshot.getValue() != null) {
                        // The stored value is cast to Boolean, so bookmarked must hold a boolean.
                        boolean bookmark = (Boolean) dataSnapshot.getValue();
                        taskSource.setResult(bookmark);
                    } else {
                        // A missing flag reads as not bookmarked.
                        taskSource.setResult(Boolean.FALSE);
                    }
                } else {
                    taskSource.setResult(Boolean.FALSE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskSource.setError(databaseError.toException());
            }
        });

        return taskSource.getTask();

    }


    public static Task<Long> isCheckedIn(Context context) {
        final TaskCompletionSource<Long> taskSource = new TaskCompletionSource<>();

        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        // keepSynced keeps the user's attendance events mirrored locally.
        DatabaseReference rootRef = dbRef.getReference().child("attendanceEvents").child(getUser(context).getUid());
        rootRef.keepSynced(true);
        // only the latest attendance event decides whether the user is checked in
        rootRef.orderByChild("createdAt").limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot != null) {

                    if (dataSnapshot.getValue() != null) {
                        if (dataSnapshot.getChildrenCount() > 0) {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                AttendanceEvent attendanceEvent = snapshot.getValue(AttendanceEvent.class);
                                if (attendanceEvent != null) {

                                    if (attendanceEvent.getEvent().equals("checkIn")) {
                                        taskSource.setResult(attendanceEvent.getCreatedAt());
                                    } else {
                                        taskSource.setResult(0L);
                                    }
                                    // The loop stops after the first decodable event, which is the
                                    // only one the limit returns.
                                    break;
                                }
                            }
                        } else {
                            taskSource.setResult(0L);
                        }
                    } else {
                        taskSource.setResult(0L);
                    }
                } else {
                    taskSource.setResult(0L);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskSource.setError(databaseError.toException());
            }

        });
        return taskSource.getTask();
    }

    public static Task<Boolean> isFeedReceived(Context context, String nuggetId) {
        final TaskCompletionSource<Boolean> taskSource = new TaskCompletionSource<>();

        // Reads feed/<uid>/<nugget>/isReceived in the feed database; the Nugget overload reads a
        // different path under clientOrganizations/userFeed.
        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed"));
        DatabaseReference receivedRef = dbRef.getReference().child("feed").child(getUser(context).getUid()).child(nuggetId).child("isReceived");

        receivedRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null && snapshot.getChildren() != null) {
                    // The stored value is cast to Boolean; a missing flag gives false, and a
                    // cancelled read leaves the task incomplete.
                    Boolean isReceived = (Boolean) snapshot.getValue();
                    taskSource.setResult(isReceived);
                } else {
                    taskSource.setResult(Boolean.FALSE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        return taskSource.getTask();
    }

    public static Task<Boolean> isLmsCourseAvailable(Context context, String courseId) {
        final TaskCompletionSource<Boolean> taskSource = new TaskCompletionSource<>();

        String organization = com.renrirel.knownuggetssdk.utils.SessionHelper.getOrganization(context);
        // The course path is built on the database that CourseDBRefHelper returns, under the
        // user's userFeed/courses.
        DatabaseReference courseRef = CourseDBRefHelper.Companion.getSecDbRef(context).child("clientOrganizations").child(organization)
                .child("userFeed").child(getUser(context).getUid()).child("courses").child(courseId);
        courseRef.keepSynced(true);
        // keepSynced plus a listener removed on its first callback gives a one-shot read of the
        // local or server copy.
        courseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The listener is removed before the result is set, so the task completes at most
                // once from here.
                courseRef.removeEventListener(this);
                if (snapshot.getValue() == null) {
                    Log.d("courseResult", "false");
                    taskSource.setResult(Boolean.FALSE);
                } else {
                    Log.d("courseResult", "true");
                    taskSource.setResult(Boolean.TRUE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled read only logs; the task is left incomplete.
                Log.d("courseResult", "cancelled false");
            }
        });
        return taskSource.getTask();
    }

    public static bolts.Task<Boolean> isNuggetLiked(Context context, Nugget nugget) {

        final TaskCompletionSource<Boolean> taskSource = new TaskCompletionSource<>();

        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));

        DatabaseReference likesRoot = dbRef.getReference();
        DatabaseReference nuggetRef = likesRoot.child("likes").child(nugget.getKey());
        DatabaseReference userLikeRef = nuggetRef.child(getUser(context).getUid());

        // keepSynced keeps this user's like record mirrored locally.
        userLikeRef.keepSynced(true);

        userLikeRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    taskSource.setResult(Boolean.TRUE);
                } else {
                    taskSource.setResult(Boolean.FALSE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read counts as not liked instead of failing.
                taskSource.setResult(Boolean.FALSE);
            }
        });

        return taskSource.getTask();
    }

    public static bolts.Task<FeedItem> isNuggetUnderUser(Context context, String nuggetId) {

        final TaskCompletionSource<FeedItem> taskSource = new TaskCompletionSource<>();

        // Reads the feed entry from the feed database that DatabaseConnector resolves.
        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed"));
        DatabaseReference dbUserFeed = dbRef.getReference().child("feed").child(getUser(context).getUid()).child(nuggetId);

        dbUserFeed.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    try {
                        // The returned item does not have its key set.
                        FeedItem feedItem = snapshot.getValue(FeedItem.class);
                        taskSource.setResult(feedItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A decode failure, a missing entry and a cancelled read all complete with
                        // null.
                        taskSource.setResult(null);
                    }
                } else {
                    taskSource.setResult(null);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                taskSource.setResult(null);
            }
        });
        return taskSource.getTask();
    }

    public static Task<Boolean> isRemarkHistoryAvailable(Context context, Nugget nugget, int index) {
        final TaskCompletionSource<Boolean> taskSource = new TaskCompletionSource<>();
        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        // Reads the historyRemarks node that addRemark pushes into.
        DatabaseReference dbproblem = dbRef.getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index)).child("historyRemarks");
        dbproblem.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Any stored history gives true; a cancelled read leaves the task incomplete.
                if (snapshot.getValue() == null) {
                    taskSource.setResult(Boolean.FALSE);
                } else {
                    taskSource.setResult(Boolean.TRUE);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
        return taskSource.getTask();
    }

    public static Task<String> isTaskProgressAvailable(Context context, Nugget nugget, int index) {
        final TaskCompletionSource<String> taskSource = new TaskCompletionSource<>();
        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        // Reads the progress string that updateRemark writes for this subtask.
        DatabaseReference dbproblem = dbRef.getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index)).child("progress");
        dbproblem.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing value completes with null; the value is cast to String.
                taskSource.setResult((String) snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
        return taskSource.getTask();
    }

    public static Task<String> isTaskRemarkAvailable(Context context, Nugget nugget, int index) {
        final TaskCompletionSource<String> taskSource = new TaskCompletionSource<>();
        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        // Reads the remark string that updateRemark writes for this subtask.
        DatabaseReference dbproblem = dbRef.getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index)).child("remark");
        dbproblem.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing value completes with null; the value is cast to String.
                taskSource.setResult((String) snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
        return taskSource.getTask();
    }

    // Writes a log entry; the second argument is optional, the others are required.
    public static Void logEvent(String userId, String nuggetId, String type, String message, Context context) {
        // All four values present log the entry with its nugget.
        if (userId != null && nuggetId != null && type != null && message != null) {
            LogHelper.logWithNugget(context, type, userId, nuggetId, message);
        } else if (nuggetId == null && userId != null && type != null && message != null) {
            LogHelper.log(context, type, userId, message);
        }
        // Returns Void null so the method can be the Callable result inside Task.callInBackground.
        return null;
    }

    public static void likeButtonListener(final Context context, final ImageView likeIcon, final TextView countView, final Nugget nugget) {
        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference likeRequestRoot = dbRef.getReference();
        // Checks the user's own like record for this nugget.
        DatabaseReference nuggetRequest = likeRequestRoot.child("likes").child(nugget.getKey());
        DatabaseReference likesRef = nuggetRequest.child(getUser(context).getUid());

        ValueEventListener dbQuestionlistener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An existing like record means the tap unlikes; otherwise it likes, and the icon
                // is set to the new state after the count changes.
                if (dataSnapshot != null) {
                    if (dataSnapshot.getValue() != null) {
                        unlikeNugget(context, nugget, countView);
                        refreshIconView(context, likeIcon, countView, false);
                    } else {
                        incrementLikeCount(context, nugget, countView);
                        refreshIconView(context, likeIcon, countView, true);
                    }
                } else {
                    incrementLikeCount(context, nugget, countView);
                    refreshIconView(context, likeIcon, countView, true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // A single read decides the direction of the toggle, so two quick taps can both read the
        // old state.
        likesRef.addListenerForSingleValueEvent(dbQuestionlistener);

    }

    public static void setLikeIcon(Context context, ImageView likeIcon, TextView countView, boolean like) {
        // Only the image changes; the context and count view are not used.
        if (like) {
            likeIcon.setImageResource(DrawableResourceIds.like_active);
        } else {
            likeIcon.setImageResource(DrawableResourceIds.like_inactive);
        }
    }

    public static void incrementLikeCount(Context context, Nugget nugget, TextView textView) {
        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        // Two databases are used: the like record goes to the main database and the likeRequest to
        // the analytics database that DatabaseConnector resolves.
        FirebaseDatabase databaseRefAnalytics = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "analytics"));

        DatabaseReference likeRequestRoot = dbRef.getReference();
        DatabaseReference likeRequestRootAnalytics = databaseRefAnalytics.getReference();

        Map<String, Object> nuggetRequest = new HashMap<>();

        Date date = new Date();
        nuggetRequest.put("nuggetId", nugget.getKey());
        nuggetRequest.put("userId", getUser(context).getUid());
        nuggetRequest.put("createdAt", date.getTime());

        DatabaseReference likesRequest = likeRequestRoot.child("likes").child(nugget.getKey()).child(getUser(context).getUid());
        // Only createdAt is written, which creates likes/<nugget>/<uid> in the form isNuggetLiked
        // checks.
        likesRequest.child("createdAt").setValue(date.getTime());
        DatabaseReference likesRequestAnalytics = likeRequestRootAnalytics
                .child("likeRequest");
        DatabaseReference likesRef = likesRequestAnalytics.push();
        // The analytics request has no listener.
        likesRef.setValue(nuggetRequest);

        // The new count comes from the text on screen, not from the database: "4" becomes 5.
        // Non-numeric text makes parseInt throw NumberFormatException.
        int count = Integer.parseInt(textView.getText().toString());
        count++;
        textView.setText(Integer.toString(count));
        // The nugget object and the NuggetMetrics cache get the same count as the view, so other
        // screens show it without a read.
        nugget.setLikes(count);
        NuggetMetrics.INSTANCE.cache(nugget);
    }

    public static void likeNugget(Context context, Nugget nugget) {

        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));

        DatabaseReference likeRequestRoot = dbRef.getReference();
        // The organization comes from SessionHelper.
        String organization = com.renrirel.knownuggetssdk.utils.SessionHelper.getOrganization(context);

        Map<String, Object> nuggetLikeRequest = new HashMap<>();

        Date date = new Date();
        nuggetLikeRequest.put("nuggetId", nugget.getKey());
        nuggetLikeRequest.put("userId", getUser(context).getUid());
        nuggetLikeRequest.put("createdAt", date.getTime());
        nuggetLikeRequest.put("organization", organization);
        nuggetLikeRequest.put("nuggetType", nugget.getClassificationType());

        // Same like record as incrementLikeCount, but no view or cache is updated.
        DatabaseReference likesRef = likeRequestRoot.child("likes").child(nugget.getKey()).child(getUser(context).getUid());
        likesRef.child("createdAt").setValue(date.getTime());

        // Unlike incrementLikeCount, the likeRequest goes to the main database and carries the
        // organization and nugget type.
        DatabaseReference likesReq = likeRequestRoot.child("likeRequest");
        likesReq.push().setValue(nuggetLikeRequest);
    }

    public static void markNotificationAsRead(Context context, String notificationId) {
        FirebaseDatabase db = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference notifications = db.getReference().child("notifications");
        // Only the read flag of the one notification is set; no listener is attached.
        DatabaseReference notification = notifications.child(getUser(context).getUid()).child(notificationId).child("read");
        notification.setValue(Boolean.TRUE);
    }

    public static bolts.Task<DatabaseReference> markTaskAsDone(Context context, Nugget nugget, int index) {

        final TaskCompletionSource<DatabaseReference> taskSource = new TaskCompletionSource<>();

        // Two writes follow: an event pushed under events and the status set by updateChildren.
        HashMap<String, Object> updateStatus = new HashMap<>();
        updateStatus.put("status", "Done");
        HashMap<String, Object> events = new HashMap<>();
        events.put("event", "completed");
        events.put("createdAt", System.currentTimeMillis());
        FirebaseDatabase databaseProblem = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference dbproblem = databaseProblem.getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index)).child("events");
        DatabaseReference solMapRef = dbproblem.push();

        // The event push has no listener, so its outcome does not affect the returned task.
        solMapRef.setValue(events);

        FirebaseDatabase updateStatusDB = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference updateStatusref = updateStatusDB.getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index));
        // The returned task completes with the subtask reference once the status write succeeds,
        // or fails with its error.
        updateStatusref.updateChildren(updateStatus, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                if (error != null) {
                    taskSource.setError(error.toException());
                } else {
                    taskSource.setResult(ref);
                }
            }
        });

        return taskSource.getTask();
    }

    public static bolts.Task<DatabaseReference> markTaskAsPaused(Context context, Nugget nugget, int index) {

        final TaskCompletionSource<DatabaseReference> taskSource = new TaskCompletionSource<>();
        HashMap<String, Object> updateStatus = new HashMap<>();

        // Same two writes as markTaskAsDone, with status "Paused" and event "paused".
        updateStatus.put("status", "Paused");
        HashMap<String, Object> events = new HashMap<>();
        events.put("event", "paused");
        events.put("createdAt", System.currentTimeMillis());
        FirebaseDatabase databaseProblem = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference dbproblem = databaseProblem.getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index)).child("events");
        DatabaseReference solMapRef = dbproblem.push();
        solMapRef.setValue(events);
        FirebaseDatabase updateStatusDB = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference updateStatusref = updateStatusDB.getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index));
        updateStatusref.updateChildren(updateStatus, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                if (error != null) {
                    taskSource.setError(error.toException());
                } else {
                    taskSource.setResult(ref);
                }
            }
        });
        return taskSource.getTask();
    }




    public static bolts.Task<DatabaseReference> markTaskAsStarted(Context context, final Nugget nugget, int index){
        final TaskCompletionSource<DatabaseReference> tcs = new TaskCompletionSource<>();
        // Same two writes as markTaskAsDone, with status "In Progress" and event "started".
        HashMap<String,Object> status = new HashMap<>();
        status.put("status","In Progress");

        HashMap<String,Object> event  = new HashMap<>();
        event.put("event","started");
        event.put("createdAt", System.currentTimeMillis());

        // The event push has no listener; only the status update below drives the returned task.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index)).child("events").push().setValue(event);
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index)).updateChildren(status, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, @NonNull DatabaseReference ref) {
                if (error != null) {
                    tcs.setError(error.toException());
                } else {
                    tcs.setResult(ref);
                }

            }
        });

        return tcs.getTask();
    }

    public static void markTaskListAsSeen(Context context, Nugget nugget){
        List<HashMap> list =  new ArrayList<HashMap>();
        // One "Seen" entry per task in the payload, written as a list so indices match task
        // positions: three tasks give entries 0, 1 and 2.
        for (String task : nugget.getPayload().getTasks()){
            HashMap<String, Object> status = new HashMap<>();
            status.put("createdAt", System.currentTimeMillis());
            status.put("status","Seen");
            list.add(status);
        }
        // setValue replaces the whole node for this user with the list.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("tasKProgress").child(nugget.getKey()).child(getUser(context).getUid()).setValue(list);
    }

    public static String md5(String stringIn) {
        // Static getInstance method is called with hashing MD5
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md.update(stringIn.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b :digest) {
                // Each byte is masked with 0xFF to read it unsigned and padded to two digits, so
                // byte 0x0A becomes "0a" and the 16-byte digest becomes 32 hex characters.
                String hex = Integer.toHexString(b & 0xFF);
                while (hex.length() < 2) hex = "0" + hex;
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // The empty string is returned only if MD5 is unavailable.
            return "";
        }
    }

    public static void saveUserToPrefs(Context context, User currentUser) {
        SharedPreferences sharedPref = context.getSharedPreferences("KN_PREFS", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        // The whole User object is written as JSON under USER, replacing any earlier copy.
        String json = GsonInstrumentation.toJson(gson,currentUser);
        editor.putString("USER", json);
        // apply writes the change to disk in the background; the in-memory preferences see it at
        // once.
        editor.apply();
    }

    public static void fetchOrganizationPreferences(final Context context, String userOrg) {
        Log.d("Helper", "getOrg: ID = " + userOrg);
        FileLogger.writeLog(Helper.class.getSimpleName() + "getOrg: ID = " + userOrg);
        // Reads organizations/<org>/androidPreferences.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("organizations").child(userOrg)
                .child("androidPreferences").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    Log.d("Helper", "getOrg: DataSnapshot = " + dataSnapshot.toString());
                    FileLogger.writeLog(Helper.class.getSimpleName() + "getOrg: DataSnapshot = " + dataSnapshot.toString());
                    try {
                        // A missing node decodes to null; a DatabaseException keeps the previous
                        // userPreferences.
                        userPreferences = dataSnapshot.getValue(AndroidUserPreferences.class);
                    } catch (DatabaseException e) {
                    }
                } else {
                    userPreferences = null;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public static void appendPaddedLong(StringBuilder builder, String strToAdd, int places, long number) {
        builder.append(strToAdd);
        // Padding only runs when places is 2 or more; places 0 or 1 appends the number as it is,
        // as formatMillis does for hours.
        if (places > 1) {
            long value = number;
            int numPlaces = places - 1;
            // one leading zero less for every digit beyond the first
            for (; value > 9 && numPlaces > 0; numPlaces--, value/=10);
            // With places 2, number 5 keeps one zero and gives "05"; number 12 reduces the zeros
            // to none and gives "12".
            for (int i=0; i<numPlaces; ++i) builder.append('0');
        }
        builder.append(number);
    }

    public static bolts.Task<KNInstanceCredentials> postAuthRequest(String code, String phone) {
        final TaskCompletionSource<KNInstanceCredentials> tcs = new TaskCompletionSource<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("phone", phone);
        // Uses FirebaseDatabase.getInstance() without an app argument, so this request goes to the
        // default app's database rather than the SDK's app instance.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("authRequest").child("request");
        DatabaseReference requestRef = ref.push();
        // The request key links the code and phone request to its response node.
        String key = requestRef.getKey();
        requestRef.setValue(map);
        FirebaseDatabase.getInstance().getReference().child("authRequest").child("response").child(key).addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                tcs.setError(databaseError.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The first non-null response completes the task with the decoded credentials; the
                // listener is persistent.
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    KNInstanceCredentials cred = dataSnapshot.getValue(KNInstanceCredentials.class);
                    tcs.setResult(cred);
                }
            }
        });

        return tcs.getTask();
    }

    public static bolts.Task<DatabaseReference> postComment(Context context, String nuggetKey, String comment) {
        final TaskCompletionSource<DatabaseReference> tcs = new TaskCompletionSource<>();
        // The comment is stored under comments/<nuggetKey>, where getComments and getCommentsCount
        // read it.
        DatabaseReference commentRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("comments");
        commentRef = commentRef.child(nuggetKey);

        commentRef = commentRef.push();
        {
            HashMap<String, Object> commentRequest = new HashMap<>();
            commentRequest.put("nuggetId", nuggetKey);
            commentRequest.put("userId", getUser(context).getUid());
            commentRequest.put("task", "addComment");
            // The addComment request goes to the analytics database and has no listener, so it is
            // pushed whether or not the comment write succeeds.
            FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "analytics")).getReference().child("commentRequest").push().setValue(commentRequest);
        }

        {
            HashMap<String, Object> commentItem = new HashMap<>();
            commentItem.put("userId", getUser(context).getUid());
            commentItem.put("comment", comment);
            commentItem.put("createdAt", System.currentTimeMillis());
            // The returned task completes with the comment's reference once the write succeeds, or
            // fails with its error.
            commentRef.setValue(commentItem, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError error, @NonNull DatabaseReference ref) {
                    if (error != null) {
                        tcs.setError(error.toException());
                    } else {
                        tcs.setResult(ref);
                    }
                }
            });
        }
        return tcs.getTask();
    }

    public static String buildDatabaseUrl(String projectId) {
        try {
            // Keeps the part before the first dot and appends "-2.firebaseio.com", so the scheme
            // and database name of the root URL carry over.
            String[] segments = projectId.split("\\.");
            String rootNode = segments[0];
            return   rootNode+"-2.firebaseio.com";
        } catch (Exception e) {
            e.printStackTrace();
            // A null argument throws inside the try and returns the fallback URL.
            return "https://sample-db.example/";
        }
    }

    public static void unlikeNugget(Context context, Nugget nugget, TextView txtNugget_like) {
        // Two databases are used: the like record is removed from the main database and the
        // unlikeRequest goes to the analytics database.
        DatabaseReference likeRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference();

        DatabaseReference requestRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "analytics")).getReference();

        HashMap<String, Object> request = new HashMap<>();

        java.util.Date date = new java.util.Date();

        request.put("nuggetId", nugget.getKey());
        request.put("userId", getUser(context).getUid());
        request.put("createdAt", date.getTime());

        // Removing likes/<nugget>/<uid> makes isNuggetLiked return false afterwards.
        likeRef.child("likes").child(nugget.getKey()).child(getUser(context).getUid()).removeValue();

        requestRef.child("unlikeRequest").push().setValue(request);
        // Clamps at zero: "5" gives max(1, 5) - 1 = 4, and "0" gives max(1, 0) - 1 = 0.
        int x = Math.max(1, Integer.parseInt(txtNugget_like.getText().toString())) - 1;
        txtNugget_like.setText(Integer.toString(x));
        // The nugget object and the NuggetMetrics cache get the same count as the view.
        nugget.setLikes(x);
        NuggetMetrics.INSTANCE.cache(nugget);
    }

    public static void raiseReceivedAnalytics(Context context, String nuggetId) {

        // Nothing is recorded when the SDK has no app instance for this context.
        if (KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {
            DatabaseReference mRootRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "analytics")).getReference();

            java.util.Date date = new java.util.Date();
            long datetime = date.getTime();
            HashMap<String, Object> confirmationRequest = new HashMap<>();
            confirmationRequest.put("nuggetId", nuggetId);
            confirmationRequest.put("userId", getUser(context).getUid());
            confirmationRequest.put("event", "received");
            confirmationRequest.put("timestamp", datetime);
            // The organization uses the fixed fallback when no user organization is known.
            confirmationRequest.put("organization", getOrganization(context));
            mRootRef.child("analyticsRequest").push().setValue(confirmationRequest);

            Log.d("analyticsRequest", "" + confirmationRequest);
        }
    }

    public static void raiseRemoveFeedItemRequest(Context context, String nuggetId, String classificationType ) {

        if (KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {
            // getSecondaryDBurl also creates the shared database field on first use.
            DatabaseReference mRootRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), getSecondaryDBurl(context)).getReference();
            HashMap<String, Object> confirmationRequest = new HashMap<>();
            confirmationRequest.put("nuggetId", nuggetId);
            confirmationRequest.put("userId", getUser(context).getUid());
            confirmationRequest.put("timestamp", ServerValue.TIMESTAMP);
            confirmationRequest.put("classificationType", classificationType);
            confirmationRequest.put("organization", getOrganization(context));
            // The record is keyed by "<uid>-<nuggetId>" rather than a push key, so repeating the
            // request overwrites one record instead of adding another.
            mRootRef.child("removeUserFeedItemRequest").child("request").child(getUser(context).getUid()+"-"+nuggetId).setValue(confirmationRequest);

        }
    }

    public static void recordAcknowledge(Context context, Nugget nugget){
        if (KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {
            // A null nugget records nothing.
            if (nugget != null) {
                DatabaseReference mRootRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "analytics")).getReference();

                String event = "agreed";
                String type = nugget.getClassificationType();
                String subType = nugget.getType();
                HashMap<String, Object> confirmationRequest = new HashMap<>();
                confirmationRequest.put("nuggetId", nugget.getKey());
                confirmationRequest.put("userId", getUser(context).getUid());
                confirmationRequest.put("event", event);
                // timestamp is ServerValue.TIMESTAMP, so the server fills in its own clock.
                confirmationRequest.put("timestamp", ServerValue.TIMESTAMP);
                confirmationRequest.put("nuggetType", type);
                confirmationRequest.put("subType", subType);
                confirmationRequest.put("organization", getOrganization(context));
                mRootRef.child("analyticsRequest").push().setValue(confirmationRequest);
            }
        }
    }

    public static void recordConsumptionEvent(final Context context, final Nugget nugget) {

        if (KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {

            DatabaseReference mRootRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "analytics")).getReference();

            java.util.Date date = new java.util.Date();
            long datetime = date.getTime();
            // The organization uses the fixed fallback when no user organization is known.
            String organization = getOrganization(context);
            HashMap<String, Object> confirmationRequest = new HashMap<>();
            confirmationRequest.put("nuggetId", nugget.getKey());
            confirmationRequest.put("userId", getUser(context).getUid());
            confirmationRequest.put("event", "consumed");
            confirmationRequest.put("timestamp", datetime);
            confirmationRequest.put("organization", organization);
            confirmationRequest.put("nuggetType", nugget.getClassificationType());
            DatabaseReference databaseReference = mRootRef.child("analyticsRequest").push();
            // The success, cancel and complete listeners only log; only the failure listener acts.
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
                public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                    // getResult() throws on a failed or cancelled task
                    Log.d("complete_result", "" + (task.isSuccessful() ? task.getResult() : null));
                    Log.d("complete_exception", "" + task.getException());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    try {
                        // A failed write is logged through removeNuggetProgress with the text
                        // "E700 NuggetId: <key>".
                        removeNuggetProgress(context,"E700 NuggetId: " + nugget.getKey());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    public static void recordConsumptionEventWithoutSession(final Context context, final Nugget nugget) {

        // Same event as recordConsumptionEvent without organization or nugget type.
        if (KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {

            DatabaseReference mRootRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "analytics")).getReference();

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
                        // A failed write is logged with the text "E 700 NuggetId: <key>".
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

    public static String recordNuggetOpenEvent(Context context, String nuggetId, String source) {
        AnalyticsTracker tracker = new AnalyticsTracker(context);
        HashMap<String, Object> analyticsRequest = new HashMap<>();
        analyticsRequest.put("createdAt", System.currentTimeMillis());
        analyticsRequest.put("source", source);
        analyticsRequest.put("nuggetId", nuggetId);
        analyticsRequest.put("userId", getUser(context).getUid());

        // The result is whatever AnalyticsTracker.logNuggetOpened returns for this nugget and
        // source.
        return tracker.logNuggetOpened(nuggetId, source);
    }

    public static void recordReceptionEvent(Context context, Nugget nugget) {
        // Nothing is recorded when the SDK has no app instance for this context.
        if (KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {
            DatabaseReference mRootRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "analytics")).getReference();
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

    public static void recordReceptionEventForFeed(final Context context, final String nuggetId, final boolean isPinnedNugget) {

        // The analytics event goes to the analytics database, and the received flags below go to
        // the feed database.
        if (KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {
            DatabaseReference mRootRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "analytics")).getReference();
            java.util.Date date = new java.util.Date();
            long datetime = date.getTime();
            HashMap<String, Object> confirmationRequest = new HashMap<>();
            confirmationRequest.put("nuggetId", nuggetId);
            confirmationRequest.put("userId", getUser(context).getUid());
            confirmationRequest.put("event", "received");
            confirmationRequest.put("timestamp", datetime);
            confirmationRequest.put("organization", getOrganization(context));
            // The isReceived flags are set only after the analytics write succeeds, so a failed
            // write leaves the item unmarked and it can be reported again later.
            mRootRef.child("analyticsRequest").push().setValue(confirmationRequest)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference().child("feed").child(getUser(context).getUid()).child(nuggetId).child("isReceived").setValue(true);
                            // Pinned nuggets also get the flag under pinnedNuggets/<uid>, where
                            // getPinnedFeedItem reads it.
                            if (isPinnedNugget) {
                                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference().child("pinnedNuggets").child(getUser(context).getUid()).child(nuggetId).child("isReceived").setValue(true);
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    try {
                        // A failed analytics write is logged as "E700".
                        removeNuggetProgress(context, "E700");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } else {
            try {
                // Without an app instance only "E700" is logged in the background.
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
        // The request holds only the task and user ids and has no listener.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskCompletionRequest").push().setValue(taskCompleteRequest);
    }

    public static bolts.Task<DatabaseReference> removeBookmark(Context context, Nugget nugget) {
        final TaskCompletionSource<DatabaseReference> tcs = new TaskCompletionSource<>();
        HashMap<String, Object> bookMarkRequest = new HashMap<>();
        bookMarkRequest.put("nuggetId", nugget.getKey());
        bookMarkRequest.put("userId", getUser(context).getUid());
        bookMarkRequest.put("task", "removeBookmark");
        // As in addBookmark, only a request with task "removeBookmark" is pushed; the feed's
        // bookmarked flag is not changed here.
        DatabaseReference ref = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("bookmarkRequest").push();
        ref.setValue(bookMarkRequest, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, @NonNull DatabaseReference ref) {
                if (error != null) {
                    tcs.setError(error.toException());
                } else {
                    tcs.setResult(ref);
                }
            }
        });
        return tcs.getTask();
    }

    public static void removeNuggetFromFeed(Context context, Nugget currentNugget) {
        // A null nugget or a nugget without a key does nothing; the overload with its arguments
        // reversed has no such check.
        if (currentNugget!=null && currentNugget.getKey()!=null && !currentNugget.getKey().isEmpty()) {
            // The entry is removed from the feed database that DatabaseConnector resolves for
            // "feed".
            DatabaseReference nuggetReference = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference().child("feed").child(getUser(context).getUid());
            nuggetReference.child(currentNugget.getKey()).removeValue();
        }
    }

    /**
     * Stops keeping the user's feed mirrored on the device once the user record has been read
     * again; the feed is then read from the database on the next query.
     */
    private static void removeFeedNugget(Context context, String userId) {
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed"))
                .getReference().child("feed").child(userId).keepSynced(false);
    }

    public static void removeTaskFromCompletedList(Context context, Nugget currentNugget) {
        String organizationId = SessionHelper.getOrganization(context);
        // Deletes the record that addTaskToCompletedList writes, under the organization from
        // SessionHelper.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("clientOrganizations").child(organizationId).child("completedTasks").child(getUser(context).getUid()).child(currentNugget.getKey()).removeValue();
    }

    public static void resolve(final Context context, final String userId) {
        // Reads the top-level users/<userId> record once.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    try {
                        // A missing record decodes to null; currentUser becomes null and nothing
                        // is saved, but cacheEnabled is still set to true.
                        currentUser = dataSnapshot.getValue(User.class);
                        cacheEnabled = true;
                        if (currentUser != null) {
                            saveUser(context, currentUser);
                        }
                        // The user's feed then stops being kept synced on the device.
                        removeFeedNugget(context, userId);
                    } catch (DatabaseException e) {
                        // A record that cannot be decoded turns caching off, and currentUser keeps
                        // its previous value.
                        cacheEnabled = false;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read also turns caching off.
                cacheEnabled = false;
            }
        });


    }

    public static bolts.Task<String> respondToMcqMultiQuestion(Context context, String quizId, int questionCount, ArrayList<String> response) {
        // The response goes to the analytics database that DatabaseConnector resolves.
        DatabaseReference responseRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "analytics")).getReference().child("quizResponseRequest").push();
        final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        HashMap<String, Object> respondMap = new HashMap<>();
        respondMap.put("quizId", quizId);
        // Uses the context-free getUser(), which reads the SDK's default app rather than the app
        // for this context.
        respondMap.put("user", getUser().getUid());
        respondMap.put("question", questionCount);
        respondMap.put("response", response);
        responseRef.setValue(respondMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Success completes with the empty string; callers only learn that the write went
                // through.
                tcs.setResult("");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                tcs.setError(e);
            }
        });
        return tcs.getTask();
    }




    public static bolts.Task<String> respondToQuestion(Context appContext, String quizId, int question, String response) {
        // Same request as respondToMcqMultiQuestion with a single string response, using the user
        // of the context's app.
        DatabaseReference quizMetaReferance = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext), DatabaseConnector.INSTANCE.resolveDbUrl(appContext, "analytics")).getReference().child("quizResponseRequest").push();
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("quizId", quizId);
        postMap.put("user", getUser(appContext).getUid());
        postMap.put("question", question);
        postMap.put("response", response);
        quizMetaReferance.setValue(postMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                tcs.setResult("");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                tcs.setError(exception);
            }
        });
        return tcs.getTask();
    }

    public static bolts.Task<String> respondToQuiz(Context appContext, final Nugget nugget, ArrayList<HashMap<String, Object>> answers, String nuggetType, String createdBy) {
        DatabaseReference quizMetaReferance = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext), DatabaseConnector.INSTANCE.resolveDbUrl(appContext, "analytics")).getReference().child("newQuizResponseRequest").push();
        // The organization uses the fixed fallback when no user organization is known.
        String organization = getOrganization(appContext);
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("quizId", nugget.getKey());
        postMap.put("user", getUser(appContext).getUid());
        postMap.put("organization", organization);
        postMap.put("nuggetType", nuggetType);
        // createdAt is ServerValue.TIMESTAMP, so the server fills in its own clock.
        postMap.put("createdAt", ServerValue.TIMESTAMP);
        postMap.put("answers", answers);
        // lang records the language the user selected for this nugget.
        postMap.put("lang", nugget.getUserSelectedLang());
        Log.d("newQuizResponseRequest", postMap.toString());
        quizMetaReferance.setValue(postMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                tcs.setResult("");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                tcs.setError(exception);
            }
        });
        return tcs.getTask();
    }


    public static bolts.Task<String> respondToSurvey(Context appContext, String courseId, String journeyId, final String cardId, ArrayList<HashMap<String, Object>> answers) {
        // Survey answers go to the secondary database; getSecondaryDBurl also creates the shared
        // database field on first use.
        DatabaseReference quizMetaReferance = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext), getSecondaryDBurl(appContext)).getReference().child("LMSQuizResponseRequests").push();
        String organization = getOrganization(appContext);
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("cardId", cardId);
        postMap.put("courseId", courseId);
        postMap.put("journeyId", journeyId);
        postMap.put("user", getUser(appContext).getUid());
        postMap.put("organization", organization);
        // nuggetType is always "courses" for survey answers.
        postMap.put("nuggetType", "courses");
        postMap.put("createdAt", ServerValue.TIMESTAMP);
        postMap.put("answers", answers);
        Log.d("newQuizResponseRequest", postMap.toString());
        quizMetaReferance.setValue(postMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                tcs.setResult("");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                tcs.setError(exception);
            }
        });
        return tcs.getTask();
    }

    public static void fetchUserPreferences(@NonNull final Context appContext, final String userId) {
        Log.d("Helper", "getUserPref: ID = " + userId);
        FileLogger.writeLog("Helper" + "getUserPref: ID = " + userId);
        DatabaseReference userPrefsRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("users").child(userId).child("androidPreferences");
        userPrefsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                FileLogger.writeLog("Helper" + "getUserPref: DataSnapshot = " + dataSnapshot.toString());
                // When the user's own androidPreferences exist they go to cachedPreferences;
                // otherwise the organization's preferences are loaded into userPreferences by
                // saveOrganization.
                if (dataSnapshot.getValue() != null) {
                    cachedPreferences = dataSnapshot.getValue(AndroidUserPreferences.class);
                } else {
                    // No stored preferences: fall back to the user's organization
                    User user = currentUser;
                    if (user != null) {
                        saveOrganization(appContext, user.getOrganization());
                    } else if (getUserFromSharedPrefs(appContext) != null) {
                        saveOrganization(appContext, getUserFromSharedPrefs(appContext).getOrganization());
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    public static void saveGCPkeyInPref(Context appContext, String gcpApiKey) {
        // Writes the same knGcpKey entry that getGCPkeyInPref reads.
        SharedPreferences uSharedPref = appContext.getSharedPreferences("KN_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uSharedPref.edit();
        editor.putString("knGcpKey", gcpApiKey);
        editor.apply();
    }

    public static void saveIsAutoplayVideoInPrefs(Context appContext, boolean isAutoPlayVideo) {
        SharedPreferences uSharedPref = appContext.getSharedPreferences("KN_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uSharedPref.edit();
        // Writes the same isAutoPlayVideo entry that getIsAutoplayVideoInPrefs reads; apply saves
        // it in the background.
        editor.putBoolean("isAutoPlayVideo", isAutoPlayVideo).apply();
    }

    public static void sendChatNotificationToGroup(Context appContext, String group, String message) {
        // The notification request names the group as recipient with type
        // "group_message_notification"; no listener is attached.
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("from", getUser(appContext).getUid());
        postMap.put("to", group);
        postMap.put("type", "group_message_notification");
        postMap.put("message", message);
        DatabaseReference notificationRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("notificationRequest").push();
        notificationRef.setValue(postMap);

    }

    public static void sendChatNotificationToUser(Context appContext, String recipientId, String message) {
        // Same request as sendChatNotificationToGroup with one recipient and type
        // "direct_message_notification".
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("from", getUser(appContext).getUid());
        postMap.put("to", recipientId);
        postMap.put("type", "direct_message_notification");
        postMap.put("message", message);
        DatabaseReference notificationRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("notificationRequest").push();
        notificationRef.setValue(postMap);
    }

    public static void sendGroupMessage(Context appContext, String groupId, String message) {
        Date date = new Date();
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("from", getUser(appContext).getUid());
        postMap.put("message", message);
        postMap.put("timestamp", date.getTime());
        // A group message is pushed once, into the shared messages/<groupId> node that
        // getLatestGroupMessages reads.
        DatabaseReference chatRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("messages").child(groupId).push();
        chatRef.setValue(postMap);

    }

    public static void sendMessage(Context appContext, String recipient, String message) {
        Date date = new Date();
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("from", getUser(appContext).getUid());
        postMap.put("to", recipient);
        postMap.put("message", message);
        postMap.put("timestamp", date.getTime());
        // The same map is pushed under messages/<me>/<recipient> and again under
        // messages/<recipient>/<me>, each with its own push key, so both users read the
        // conversation from their own path.
        DatabaseReference chatRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("messages").child(getUser(appContext).getUid()).child(recipient).push();
        chatRef.setValue(postMap);
        DatabaseReference chatRefRev = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("messages").child(recipient).child(getUser(appContext).getUid()).push();

        chatRefRev.setValue(postMap);
    }

    public static void setPreferredLanguage(Context appContext, String defaultLanguage) {
        // Only preferredLanguage inside the user's androidPreferences changes.
        DatabaseReference preferredLanguageRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("users").child(getUser(appContext).getUid()).child("androidPreferences").child("preferredLanguage");
        preferredLanguageRef.setValue(defaultLanguage);
    }

    public static bolts.Task<String> shareNugget(Context appContext, final String recipient, final String nuggetId, final List<String> users, final List<String> groups) {
        HashMap<String, Object> postMap = new HashMap<>();
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        Date date = new Date();
        // The recipient argument is stored as authorId.
        postMap.put("authorId", recipient);
        postMap.put("nuggetId", nuggetId);
        postMap.put("senderId", getUser(appContext).getUid());
        postMap.put("users", users);
        postMap.put("groups", groups);
        postMap.put("createdAt", date.getTime());
        // The share request lists both users and groups.
        DatabaseReference shareRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("shareRequest").push();
        shareRef.setValue(postMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                if (databaseError != null) {
                    tcs.setError(databaseError.toException());
                } else {
                    // Success completes with the push key of the share request.
                    tcs.setResult(databaseReference.getKey());
                }
            }
        });
        return tcs.getTask();
    }

    // Builds the token database URL from the part of the given URL before its first dot
    public static String buildTokenDatabaseUrl(String authUrl) {

        try {
            // Keeps the part before the first dot and appends "-token" with the regional host, so
            // the scheme and database name carry over.
            return authUrl.split("\\.")[0] + "-token.asia-southeast1.firebasedatabase.app/";

        } catch (Exception e) {

            e.printStackTrace();
        }

        // The fallback URL is returned only when the split throws, as for a null argument.
        return "https://demo-project-token.asia-southeast1.firebasedatabase.example/";
    }

    public static Void logEvent(@NonNull Context context, @NonNull String message) {
        // The remote log is tagged "Helper" and the current uid.
        RemoteLogger.logEvent(context, "Helper", message, getUser(context).getUid());
        return null;
    }

    public static void unLikeNugget(final Context appContext, final Nugget nugget) {
        DatabaseReference likesRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference();
        // The organization comes from SessionHelper.
        String organization = SessionHelper.getOrganization(appContext);
        HashMap<String, Object> postMap = new HashMap<>();
        Date date = new Date();
        postMap.put("nuggetId", nugget.getKey());
        postMap.put("userId", getUser(appContext).getUid());
        postMap.put("createdAt", date.getTime());
        postMap.put("organization", organization);
        postMap.put("nuggetType", nugget.getClassificationType());

        // Removes the same like record that likeNugget writes.
        likesRef.child("likes").child(nugget.getKey()).child(getUser(appContext).getUid()).removeValue();
        // Unlike unlikeNugget, the unlikeRequest goes to the main database with organization and
        // nugget type, and no view is updated.
        DatabaseReference unlikeRef = likesRef.child("unlikeRequest").push();
        unlikeRef.setValue(postMap);

    }

    public static bolts.Task<String> updateAvatar(final Context appContext, final byte[] avatar, String ext) {
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        FirebaseOptions config = KnowNuggetsSDK.getInstance().getFirebaseApp().getOptions();
        // Stored as avatar.<ext> in the user's folder, so a new upload with the same extension
        // replaces the old file; currentUser must be non-null.
        final StorageReference avatarRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReferenceFromUrl("gs://" + config.getStorageBucket()).child(currentUser.getOrganization()).child(getUser(appContext).getUid()).child("avatar." + ext);
        avatarRef.putBytes(avatar).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                avatarRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        final String downUri = uri.toString();
                        // The download URL is written to users/<uid>/avatar.
                        DatabaseReference avatarRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("users").child(getUser(appContext).getUid()).child("avatar");
                        avatarRef.setValue(downUri, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                // The task completes with the URL only after that write succeeds;
                                // a failed write fails it.
                                if (databaseError == null) {
                                    tcs.setResult(downUri);
                                } else {
                                    tcs.setError(databaseError.toException());
                                }
                            }
                        });

                    }
                });

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        tcs.setError(exception);
                    }
                });
        return tcs.getTask();
    }

    public static void updateIsReceived(Context appContext, HashMap<String, Object> nuggetHashMap, boolean isPinned) {
        DatabaseReference nuggetIsReceivedRef;
        DatabaseReference nuggetIsReceivedDbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext), DatabaseConnector.INSTANCE.resolveDbUrl(appContext, "feed")).getReference();

        // isPinned selects pinnedNuggets/<uid> instead of feed/<uid>, both in the feed database.
        if (isPinned) {
            nuggetIsReceivedRef = nuggetIsReceivedDbRef.child("pinnedNuggets");
        } else {
            nuggetIsReceivedRef = nuggetIsReceivedDbRef.child("feed");
        }

        // Each map key is a nugget key and its value a full item map, so every entry replaces that
        // child's whole value; an empty map still issues an updateChildren call.
        nuggetIsReceivedRef.child(getUser(appContext).getUid()).updateChildren(nuggetHashMap);
    }

    public static bolts.Task<DatabaseReference> updateProfile(Context appContext, String firstname, String lastname, String designation) {
        final bolts.TaskCompletionSource<DatabaseReference> tcs = new bolts.TaskCompletionSource<>();
        // Only the three profile fields change; updateChildren leaves the other fields of the user
        // record as they are.
        HashMap<String, Object> nuggetHashMap = new HashMap<>();
        nuggetHashMap.put("firstName", firstname);
        nuggetHashMap.put("lastName", lastname);
        nuggetHashMap.put("designation", designation);
        DatabaseReference updateProfileReference = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("users").child(getUser(appContext).getUid());
        updateProfileReference.updateChildren(nuggetHashMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                if (databaseError == null) {
                    tcs.setResult(databaseReference);
                } else {
                    tcs.setError(databaseError.toException());
                }
            }
        });
        return tcs.getTask();
    }

    public static bolts.Task<DatabaseReference> updateRemark(Context appContext, Nugget nugget, int questionID, String illustration, String remark) {
        final bolts.TaskCompletionSource<DatabaseReference> tcs = new bolts.TaskCompletionSource<>();
        HashMap<String, Object> nuggetHashMap = new HashMap<>();
        nuggetHashMap.put("progress", illustration);
        nuggetHashMap.put("remark", remark);
        // Overwrites progress and remark of one subtask; the history written by addRemark sits in
        // its own child and is left as it is.
        DatabaseReference updateRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("taskProgress").child(nugget.getKey()).child(getUser(appContext).getUid()).child(Integer.toString(questionID));
        updateRef.updateChildren(nuggetHashMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                if (databaseError != null) {
                    tcs.setError(databaseError.toException());
                } else {
                    tcs.setResult(databaseReference);
                }
            }
        });
        return tcs.getTask();
    }

    public static bolts.Task<String> uploadAudioToNugget(Context appContext, final String nuggetID, byte[] audio, final int length) {
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        FirebaseOptions config = KnowNuggetsSDK.getInstance().getFirebaseApp().getOptions();
        // Audio is stored as "<nuggetID>_audio.m4a", so a new upload replaces the old file;
        // currentUser must be non-null.
        final StorageReference audioRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReferenceFromUrl("gs://" + config.getStorageBucket()).child(currentUser.getOrganization()).child(getUser(appContext).getUid()).child(nuggetID + "_audio.m4a");
        audioRef.putBytes(audio).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                audioRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        final String downUri = uri.toString();
                        HashMap<String, Object> payload = new HashMap<>();
                        payload.put("bucket", config.getStorageBucket());
                        payload.put("contentType", "audio/x-m4a");
                        // length is the clip length given by the caller, stored next to the byte
                        // size.
                        payload.put("length", length);
                        payload.put("size", audio.length);
                        payload.put("url", downUri);
                        // payload/audio/0 is replaced, so a nugget keeps one audio clip.
                        DatabaseReference payloadImagesRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("nuggets").child(nuggetID).child("payload").child("audio").child("0");
                        payloadImagesRef.keepSynced(true);
                        payloadImagesRef.setValue(payload, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                Date dateCreation = new Date();
                                // A transcribeRequest keyed by nugget id is created with the
                                // device time; writing again for the same nugget overwrites it.
                                DatabaseReference nuggetCreationRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("transcribeRequest").child(nuggetID).child("createdAt");
                                nuggetCreationRef.setValue(dateCreation.getTime());

                                // The nugget is published after the payload write has finished,
                                // whichever way it ended.
                                DatabaseReference setPublished = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("nuggets").child(nuggetID).child("published");
                                setPublished.setValue(true);

                                tcs.setResult(downUri);

                            }
                        });

                    }
                });

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        tcs.setError(exception);
                    }
                });
        return tcs.getTask();
    }

    public static bolts.Task<String> uploadImageToNugget(Context appContext, final String nuggetID, final byte[] imageData, final int index) {
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        FirebaseOptions config = KnowNuggetsSDK.getInstance().getFirebaseApp().getOptions();
        // The extension follows the static NuggetCreationView.imageContentType: a type containing
        // "gif" gives ".gif", anything else ".jpg".
        String fileExt = ".jpg";
        if (NuggetCreationView.imageContentType.contains("gif"))
            fileExt = ".gif";
        // The file name is "<nuggetID>_image_<index><ext>", so uploading again for the same index
        // replaces the image; currentUser must be non-null.
        final StorageReference profileRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReferenceFromUrl("gs://" + config.getStorageBucket()).child(currentUser.getOrganization()).child(getUser(appContext).getUid()).child(nuggetID + "_image_" + Integer.toString(index) + fileExt);
        profileRef.putBytes(imageData).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                profileRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        final String downUri = uri.toString();
                        HashMap<String, Object> payload = new HashMap<>();
                        payload.put("bucket", config.getStorageBucket());
                        // The stored content type is the same static value read when the upload
                        // began.
                        payload.put("contentType", NuggetCreationView.imageContentType);
                        payload.put("size", imageData.length);
                        payload.put("url", downUri);
                        // The entry at payload/images/<index> is replaced.
                        DatabaseReference payloadImagesRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("nuggets").child(nuggetID).child("payload").child("images").child(Integer.toString(index));
                        payloadImagesRef.keepSynced(true);
                        payloadImagesRef.setValue(payload, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                DatabaseReference setPublished = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("nuggets").child(nuggetID).child("published");
                                // The nugget is published and the task completed after the payload
                                // write has finished, whichever way it ended.
                                setPublished.setValue(true);
                                tcs.setResult(downUri);
                            }
                        });

                    }
                });

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        tcs.setError(exception);
                    }
                });
        return tcs.getTask();
    }

    public static bolts.Task<String> uploadImageToSubTask(Context appContext, String nuggetID, byte[] imageData,
                                                          int questionId, final String contentType) {
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        FirebaseOptions config = KnowNuggetsSDK.getInstance().getFirebaseApp().getOptions();
        String fileExt = ".jpeg";
        // A content type containing "gif" gives ".gif", anything else ".jpeg".
        if (contentType.contains("gif"))
            fileExt = ".gif";

        // A random UUID in the name keeps each upload distinct, for example "n1_progress_3"
        // followed by the UUID and ".jpeg"; currentUser must be non-null.
        final StorageReference profileRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReferenceFromUrl("gs://" + config.getStorageBucket()).child(currentUser.getOrganization()).child(getUser(appContext).getUid()).
                child(nuggetID + "_progress_" + Integer.toString(questionId) + UUID.randomUUID().toString() + fileExt);
        profileRef.putBytes(imageData).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                profileRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        final String downUri = uri.toString();
                        HashMap<String, Object> payload = new HashMap<>();
                        payload.put("bucket", config.getStorageBucket());
                        payload.put("contentType", contentType);
                        payload.put("size", imageData.length);
                        payload.put("url", downUri);
                        // createdAt is ServerValue.TIMESTAMP, and the entry is pushed, so images
                        // of one subtask sort by push time.
                        payload.put("createdAt", ServerValue.TIMESTAMP);
                        DatabaseReference payloadImagesRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("taskProgress").child(nuggetID).child(getUser(appContext).getUid()).child(Integer.toString(questionId)).child("images").push();
                        payloadImagesRef.setValue(payload);
                        // The task completes with the URL without waiting for the progress write.
                        tcs.setResult(downUri);
                    }
                });

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        tcs.setError(exception);
                    }
                });
        return tcs.getTask();
    }

    public static void uploadLog(byte[] zippedLog) {
        FirebaseOptions config = KnowNuggetsSDK.getInstance().getFirebaseApp().getOptions();
        final Date date = new Date();
        // The log file is named by upload time in milliseconds under logs/<uid>.
        final StorageReference logRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getFirebaseApp()).getReferenceFromUrl("gs://" + config.getStorageBucket()).child("logs").
                child(getUser().getUid()).child(Long.toString(date.getTime()) + ".log");
        logRef.putBytes(zippedLog).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                logRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        final String downUri = uri.toString();
                        HashMap<String, Object> payload = new HashMap<>();
                        // The record keeps the same upload time as the file name.
                        payload.put("createdAt", date.getTime());
                        payload.put("downloadUrl", downUri);
                        // A logRecords entry is pushed for each uploaded log; no listener is
                        // attached.
                        DatabaseReference payloadImagesRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getFirebaseApp()).getReference().child("logRecords").child(getUser().getUid()).push();
                        payloadImagesRef.setValue(payload);
                    }
                });

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    // An upload failure is dropped without being reported.
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                    }
                });
    }








    /**
     * Uploads the video to nugget
     *
     * @return task that resolves to the download URL of the uploaded video
     */
    public static Task<String> uploadVideoToNugget(final Context context, String nuggetId, byte[] data, int length) {
        final TaskCompletionSource completer = new TaskCompletionSource();
        final FirebaseOptions options = KnowNuggetsSDK.getInstance().getFirebaseApp().getOptions();
        StorageReference storage = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReferenceFromUrl("gs://" + options.getStorageBucket());
        // The video is stored as "<nuggetId>_video.mp4", so a new upload replaces the old file;
        // currentUser must be non-null.
        final StorageReference storageRef = storage
                .child(currentUser.getOrganization())
                .child(Helper.getUser(context).getUid()).child(nuggetId + "_video" + ".mp4");
        storageRef.putBytes(data)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        storageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                String path = uri.toString();

                                Map<String, Object> videoPayload = new HashMap<>();
                                videoPayload.put("bucket", options.getStorageBucket());
                                videoPayload.put("contentType", "video/mp4");
                                // length is the duration given by the caller, stored next to the
                                // byte size.
                                videoPayload.put("length", length);
                                videoPayload.put("size", data.length);
                                videoPayload.put("url", path);

                                // payload/video/0 is replaced, so a nugget keeps one video.
                                DatabaseReference ref = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").child(nuggetId).child("payload").child("video").child("0");
                                ref.keepSynced(true);
                                ref.setValue(videoPayload, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError error, DatabaseReference firebase) {
                                        Date now = new Date();
                                        // A videoProcessRequest keyed by nugget id is created with
                                        // the device time, then the nugget is published; both
                                        // follow the payload write whichever way it ended.
                                        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("videoProcessRequest").child(nuggetId).child("createdAt").setValue(now.getTime());
                                        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").child(nuggetId).child("published").setValue(true);
                                        completer.setResult(path);
                                    }
                                });

                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                completer.setError(e);
            }
        });
        return completer.getTask();
    }

    /**
     * Logs the event in the background thread
     *
     * @param context context
     * @param message message should be string
     */
    public static void logInBackground(Context context, String message) {
        // Null or empty input is rejected with an error log before any background work starts.
        if (context == null) {
            Log.e("Helper", "Application context cannot be null.");
            return;
        }

        if (message == null) {
            Log.e("Helper", "Log message cannot be null.");
            return;
        }

        if (message.isEmpty()) {
            Log.e("Helper", "Log message cannot be empty.");
            return;
        }

        // logEvent runs on a bolts background thread, so the caller is not blocked.
        Task.callInBackground(() -> logEvent(context, message));
    }

    /**
     * Initializes the {@link FirebaseDatabase} with persistence enabled
     */
    public static void initDatabase(Context context, String databaseUrl) {
        // Only the first successful call creates the instance. setPersistenceEnabled must run
        // before the instance is used for anything else; if it throws, the catch keeps the
        // instance without persistence.
        if (database == null) {
            try {
                database = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), buildDatabaseUrl(databaseUrl));
                database.setPersistenceEnabled(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public static void writeRecordReceptionEvent(Context context, String key, Boolean doSet) {
        // A null context or an empty key records nothing.
        if (context == null) {
            return;
        }

        if (key == null || key.isEmpty()) {
            return;
        }

        // doSet becomes the isPinnedNugget flag, so it also decides whether pinnedNuggets is
        // marked.
        recordReceptionEventForFeed(context, key, doSet);
    }

    public static String getOrganization(Context context) {
        User cu = getUserFromPrefs(context);
        // The organization of the user from getUserFromPrefs is used when it is non-empty.
        if (cu != null && cu.getOrganization() != null && !cu.getOrganization().isEmpty()) {
            return cu.getOrganization();
        } else {
            // Falls back to a fixed organization id, so paths built from the result never get a
            // null or empty segment.
            return "swiggy-in";
        }
    }

    public static FirebaseUser getUser(Context context) {
        // Same fallback as getUser(), but for the app instance of this context; getFeedItems and
        // getPinnedFeedItem test for the uid "foo" to detect that nobody is signed in.
        if (FirebaseAuth.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getCurrentUser() != null) {
            return FirebaseAuth.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getCurrentUser();

        } else {
            // placeholder user whose id is "foo" when nobody is signed in
            return new FirebaseUser() {
                @Override
                public void writeToParcel(Parcel parcel, int i) {

                }

                @NonNull
                @Override
                public List<? extends UserInfo> getProviderData() {
                    return null;
                }

                @Override
                public boolean isAnonymous() {
                    return false;
                }
                public FirebaseUser S1() {
                    return null;
                }

                @NonNull
                @Override
                public String getUid() {
                    return "foo";
                }

                @NonNull
                public String g1() {
                    return null;
                }

                @NonNull
                public String zzf() {
                    return null;
                }

            };
        }
    }

    public static Task<List<FeedItem>> getAllFeedItems(Context context) {
        // Reads the feed database for this context's app but takes the uid from the context-free
        // getUser(), which reads the SDK's default app.
        final Query query =
                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                        .getAppInstance(context), DatabaseConnector.INSTANCE
                        .resolveDbUrl(context, "feed"))
                        .getReference()
                        .child("feed")
                        .child(getUser().getUid());

        final TaskCompletionSource completer = new TaskCompletionSource();

        final List<FeedItem> feedItems = new ArrayList<>();
        // Items arrive ordered by createdAt, oldest first, and the whole feed is read.
        query.orderByChild("createdAt").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // Items that decode to null are skipped; a cancelled read leaves the task
                // incomplete.
                if (snapshot != null && snapshot.getValue() != null) {
                    for (DataSnapshot datasnapshot :
                            snapshot.getChildren()) {
                        FeedItem feedItem = datasnapshot.getValue(FeedItem.class);
                        if (feedItem != null) {
                            feedItem.setKey(datasnapshot.getKey());
                            feedItems.add(feedItem);
                        }
                    }

                    completer.setResult(feedItems);
                } else {
                    completer.setResult(feedItems);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return completer.getTask();
    }

    public static Task<List<User>> getUsers(Context context) {
        TaskCompletionSource completer = new TaskCompletionSource();
        ArrayList<User> users = new ArrayList<>();
        // Reads the current user's record first; UsersFetcher continues from it, fills users and
        // completes the source.
        Task<User> currentUserTask = Helper.getUser(context, getUser(context).getUid());
        currentUserTask.continueWith(
                new UsersFetcher(context, users, completer));
        return completer.getTask();
    }

    public static void removeNuggetFromFeed(Nugget nugget, Context context) {
        // Removes the nugget from the user's feed without the null and empty-key checks of
        // removeNuggetFromFeed(Context, Nugget).
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context), DatabaseConnector.INSTANCE
                .resolveDbUrl(context, "feed"))
                .getReference()
                .child("feed").child(Helper.getUser(context).getUid())
                .child(nugget.getKey()).removeValue();
    }

    /**
     * Fetches the nugget data for the given nugget id
     */
    public static Task<Nugget> getNugget(String nuggetId) {
        // Reads the default app of the SDK, with no Context.
        final DatabaseReference nuggetRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getFirebaseApp()).getReference().child("nuggets").child(nuggetId);

        final TaskCompletionSource completer = new TaskCompletionSource();

        Log.d("Helper", nuggetRef.toString());
        FileLogger.log("Helper" + nuggetRef.toString());
        nuggetRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (snapshot != null) {
                    try {
                        Nugget nugget = snapshot.getValue(Nugget.class);
                        if (nugget != null) {
                            nugget.setKey(snapshot.getKey());
                        }
                        // A missing node completes with null, unlike getNugget(Context, String),
                        // which returns an empty Nugget.
                        completer.setResult(nugget);
                    } catch (DatabaseException ex) {
                        completer.setError(ex);
                    } catch (NullPointerException ex) {
                        completer.setError(ex);
                    }
                } else {
                    // A null snapshot cancels the task.
                    completer.setCancelled();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                try {
                    completer.setError(error.toException());
                } catch (IllegalStateException ex) {
                }
            }
        });

        return completer.getTask();
    }

    /**
     * Fetches the user from firebase
     */
    public static Task<User> getUser(Context context, String userId) {
        Log.v("USER_STRING", userId);
        // Reads the top-level users/<userId> record once.
        final Query userRef =
                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                        .getReference()
                        .child("users")
                        .child(userId);
        final TaskCompletionSource completer = new TaskCompletionSource();
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.getValue() != null) {
                    try {
                        User user = snapshot.getValue(User.class);
                        if (user != null) {
                            user.setKey(snapshot.getKey());
                            Log.v("FeedUser",snapshot.getKey());
                        }
                        Log.v("TIMER", " " + Calendar.getInstance().getTime());

                        // Validators.isValidUser decides between the user and null, so an invalid
                        // record looks like a missing one.
                        if (Validators.isValidUser(user)) {
                            completer.setResult(user);
                        } else {
                            completer.setResult(null);
                        }

                    } catch (DatabaseException ex) {
                        completer.setError(ex);
                    } catch (NullPointerException ex) {
                        completer.setError(ex);
                    }
                } else {
                    // A missing record also completes with null; only decode failures and a
                    // cancelled read fail the task.
                    completer.setResult(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                try {
                    completer.setError(error.toException());

                } catch (IllegalStateException ex) {
                }
            }
        });
        return completer.getTask();
    }

    public static Task<ArrayList<FeedItem>> getFeedItems(Context context, final int nuggetSize, final long offset) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the timeout runs there.
        final Handler handler = new Handler();
        final TaskCompletionSource completer = new TaskCompletionSource();
        // The uid "foo" means nobody is signed in; such a call fails at once with code 568.
        if (!getUser(context).getUid().equalsIgnoreCase("foo")) {
            Query query =
                    FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                            .getAppInstance(context), DatabaseConnector.INSTANCE
                            .resolveDbUrl(context, "feed"))
                            .getReference()
                            .child("feed")
                            .child(getUser(context).getUid())
                            .orderByChild("createdAt");
            // Pages by createdAt: offset 0 gives the newest nuggetSize items; a positive offset
            // gives the nuggetSize items created at or before it, oldest first, so the item at
            // offset appears again on the next page.
            if (offset > 0) {
                query = query.endAt(offset).limitToLast(nuggetSize);
            } else {
                query = query.limitToLast(nuggetSize);
            }

            // keepSynced keeps the queried window mirrored locally.
            query.keepSynced(true);
            final Query timeout_query = query;

            final ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                        final ArrayList<FeedItem> feed = new ArrayList<>();
                        HashMap<String, Object> updateIsReceivedHashMap = new HashMap<>();
                        for (DataSnapshot snapshot : children) {
                            FeedItem item = snapshot.getValue(FeedItem.class);
                            if (item != null) {
                                item.setKey(snapshot.getKey());
                                try {
                                    // Only items with isReceived false and a positive createdAt
                                    // are marked; their raw map gets isReceived true and is
                                    // gathered for one batched update after the loop.
                                    if (!item.getIsReceived() &&
                                            item.getCreatedAt() > 0 &&
                                            snapshot.getValue() instanceof HashMap) {
                                        HashMap<String, Object> value = (HashMap<String, Object>) snapshot.getValue();
                                        value.put("isReceived", true);

                                        // round-trip through JSON to get a plain map for the update
                                        Gson gson = new GsonBuilder().create();
                                        String json = !(gson instanceof Gson) ? gson.toJson(value) : GsonInstrumentation.toJson(gson, value);
                                        // The JSON round trip turns the snapshot map into a plain
                                        // Map of JSON values before it is used as update data;
                                        // numbers come back as Double.
                                        Map<String, Object> cleanedValue = GsonInstrumentation.fromJson(new Gson(), json, Map.class);

                                        updateIsReceivedHashMap.put(item.getKey(), cleanedValue);
                                        Log.d("isReceivedKey", item.getKey() + "");
                                        // A received analytics event is raised once for each newly
                                        // received item.
                                        raiseReceivedAnalytics(context, item.getKey());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Only items accepted by Validators.isValidFeedItem are returned,
                                // while rejected items can still have been marked received.
                                if (Validators.isValidFeedItem(item)) {
                                    feed.add(item);
                                }
                            }
                        }
                        // isPinned false writes the batch under feed/<uid>; an empty map still
                        // issues an updateChildren call.
                        updateIsReceived(context, updateIsReceivedHashMap, false);
                        // The isCompleted check makes a snapshot that arrives after the timeout do
                        // nothing instead of setting a second result.
                        if (!completer.getTask().isCompleted()) {
                            completer.setResult(feed);
                        }
                    } else {
                        if (!completer.getTask().isCompleted()) {
                            completer.setResult(new ArrayList<FeedItem>());
                        }
                    }
                    // Removing all callbacks cancels the pending timeout once the read has
                    // answered.
                    handler.removeCallbacksAndMessages(null);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    if (!completer.getTask().isCompleted()) {
                        completer.setError(error.toException());
                    }
                    handler.removeCallbacksAndMessages(null);
                }
            };

            timeout_query.addListenerForSingleValueEvent(listener);

            // fail the task if no data arrives within 10 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timeout detaches the listener and fails the task with code 569 only if
                    // it is still open.
                    handler.removeCallbacksAndMessages(null);
                    timeout_query.removeEventListener(listener);

                    if (!completer.getTask().isCompleted()) {
                        completer.setError(new KNSDKException("Could not fetch data." +
                                "Please check your device's internet connection try again.",
                                569));
                    }
                }
            }, 10000);
        } else {
            completer.setError(new KNSDKException("Invalid user id."
                    , 568));
        }
        return completer.getTask();
    }


    public static void checkOut(Context context, double latitude, double longitude, String address, String project) {
        Date date = new Date();

        final Map<String, Object> request = new HashMap<>();
        final Map<String, Object> locationMap = new HashMap<>();
        Map<String, Object> imageMap = new HashMap<>();

        locationMap.put("latitude", latitude);
        locationMap.put("longitude", longitude);
        locationMap.put("address", address);

        request.put("event", "checkOut");
        request.put("project", project);
        request.put("location", locationMap);
        // createdAt is ServerValue.TIMESTAMP, so the server fills in its own clock.
        request.put("createdAt", ServerValue.TIMESTAMP);

        // Pushed at once without a listener; isCheckedIn returns 0 after this event.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("attendanceEvents").child(Helper.getUser(context).getUid()).push().setValue(request);

    }

    /**
     * Fetches the isReceived key from
     * clientOrganizations->userFeed->{userId}
     */
    public static Task<Boolean> isFeedReceived(final Context context, Nugget nugget) {
        final TaskCompletionSource completer = new TaskCompletionSource();
        // The organization uses the fixed fallback when no user organization is known.
        String organization = getOrganization(context);
        // The nugget's classification type is a path segment, so the flag is looked up per type
        // under userFeed.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("clientOrganizations")
                .child(organization)
                .child("userFeed")
                .child(getUser(context).getUid())
                .child(nugget.getClassificationType())
                .child(nugget.getKey())
                .child("isReceived")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            // The stored value is cast to Boolean; a missing flag gives false and
                            // a cancelled read leaves the task incomplete.
                            Boolean isReceived = (Boolean) dataSnapshot.getValue();
                            completer.setResult(isReceived);
                        } else {
                            completer.setResult(false);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

        return completer.getTask();
    }

    public static Task<List<Group>> getMyGroups(final Context context, String userId) {
        final TaskCompletionSource completer = new TaskCompletionSource();
        final ArrayList<Group> groupsList = new ArrayList<>();

        // Reads the single node groups/<userId> and decodes it as one Group, not a list of groups.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("groups")
                .child(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot != null && snapshot.getValue() != null) {
                            Group group = snapshot.getValue(Group.class);
                            group.setKey(snapshot.getKey());
                            List<String> ids = new ArrayList<>();
                            for (DataSnapshot postSnapshot : snapshot.child("members").getChildren()) {
                                ids.add(postSnapshot.getKey());
                            }
                            group.setMemberIds(ids);
                            // The result holds that group only when its members include the
                            // current uid, else it is empty.
                            if (group.getMemberIds().contains(getUser(context).getUid())) {
                                groupsList.add(group);
                            }
                        }
                        completer.setResult(groupsList);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        completer.setError(error.toException());
                    }
                });
        return completer.getTask();
    }


    public static Task<String> checkIn(Context context, double latitude, double longitude, String address, byte[] data, String project) {
        final TaskCompletionSource completer = new TaskCompletionSource();
        // Options are read from the context's app, not from getFirebaseApp as in the other upload
        // methods.
        final FirebaseOptions options = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();

        DatabaseReference ref = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference()
                .child("attendanceEvents")
                .child(getUser(context).getUid())
                .push();

        String key = ref.getKey();

        // The storage path is bucket/<uid>/<key>.jpg without an organization segment, so this
        // overload does not need currentUser.
        final StorageReference storageRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReferenceFromUrl("gs://" + options.getStorageBucket())
                .child(getUser(context).getUid()).child(key + ".jpg");

        storageRef.putBytes(data)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        storageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                String path = uri.toString();

                                Date date = new Date();

                                final Map<String, Object> request = new HashMap<>();
                                final Map<String, Object> locationMap = new HashMap<>();
                                Map<String, Object> imageMap = new HashMap<>();

                                locationMap.put("latitude", latitude);
                                locationMap.put("longitude", longitude);
                                locationMap.put("address", address);

                                imageMap.put("bucket", options.getStorageBucket());
                                imageMap.put("contentType", "image/jpeg");
                                imageMap.put("size", data.length);
                                imageMap.put("url", path);

                                request.put("event", "checkIn");
                                request.put("project", project);
                                request.put("location", locationMap);
                                // createdAt is ServerValue.TIMESTAMP, and project is stored with
                                // the event.
                                request.put("createdAt", ServerValue.TIMESTAMP);
                                request.put("image", imageMap);


                                // setValue has no listener, so the task completes with the
                                // download URL as soon as the write is queued.
                                ref.setValue(request);
                                completer.setResult(path);
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                completer.setError(e);
            }
        });

        return completer.getTask();
    }


    public static Task<List<User>> getLeaderboard(Context context, int skip, int length) {
        final TaskCompletionSource completer = new TaskCompletionSource();

        Map<String, Object> request = new HashMap<>();
        // createdAt is the device clock in milliseconds.
        request.put("createdAt", System.currentTimeMillis());

        // The organization comes from currentUser, then the KN_PREFS copy; with neither, the key
        // is left out.
        if (Helper.currentUser != null) {
            request.put("organization", Helper.currentUser.getOrganization());
        } else if (getUserFromSharedPrefs(context) != null) {
            request.put("organization", getUserFromSharedPrefs(context).getOrganization());
        }

        request.put("skip", skip);
        request.put("length", length);

        DatabaseReference ref = FirebaseDatabase
                .getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference().child("leaderboardRequest")
                .child("request")
                .push();

        // The request key is read before the write so the response path can be built right away.
        String leaderboardRequestId = ref.getKey();

        ref.setValue(request);

        // the response is written under the same key as the request
        FirebaseDatabase
                .getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference().child("leaderboardRequest")
                .child("response").child(leaderboardRequestId)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // The isCompleted check keeps a late cancellation from setting a second
                        // outcome.
                        if (!completer.getTask().isCompleted()) {
                            completer.setError(databaseError.toException());
                        }
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            OverallLeaderboardResponse overallLeaderboardResponse = dataSnapshot.getValue(OverallLeaderboardResponse.class);
                            if (overallLeaderboardResponse != null) {
                                // trySetResult lets the first decodable response win and makes
                                // later callbacks do nothing; the listener stays attached.
                                completer.trySetResult(overallLeaderboardResponse.getResults());
                            }
                        }
                    }
                });
        return completer.getTask();
    }

    public static Task<User> getUser(final String userId) {
        // Reads the default app of the SDK, with no Context.
        final Query userRef =
                FirebaseDatabase.getInstance(KnowNuggetsSDK
                        .getInstance().getFirebaseApp())
                        .getReference()
                        .child("users")
                        .child(userId);
        final TaskCompletionSource completer = new TaskCompletionSource();
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (snapshot != null) {
                    try {
                        User user = snapshot.getValue(User.class);
                        if (user != null) {
                            user.setKey(snapshot.getKey());
                        }
                        // A missing record completes with null, without the validity check of
                        // getUser(Context, String).
                        completer.setResult(user);
                    } catch (DatabaseException ex) {
                        completer.setError(ex);
                    } catch (NullPointerException ex) {
                        completer.setError(ex);
                    }
                } else {
                    // A null snapshot cancels the task.
                    completer.setCancelled();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                try {
                    completer.setError(error.toException());

                } catch (IllegalStateException ex) {
                }
            }
        });
        return completer.getTask();
    }


    /**
     * Records the reception event for feed
     */
    public static void recordReceptionEventForFeed(Context context, Nugget nugget) {

        // Nothing is recorded when the SDK has no app instance for this context.
        if (KnowNuggetsSDK.getInstance().getAppInstance(context) == null) {
            return;
        }

        FirebaseDatabase database = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "analytics"));
        DatabaseReference rootRef = database.getReference();
        final DatabaseReference ref = rootRef.child("analyticsRequest");

        Date date = new Date();

        Map<String, Object> request = new HashMap<>();
        request.put("nuggetId", nugget.getKey());
        request.put("userId", getUser(context).getUid());
        request.put("event", "received");
        request.put("timestamp", date.getTime());
        request.put("nuggetType", nugget.getClassificationType());
        // Adds nugget type and organization to the received event; unlike the String overload, no
        // isReceived flag is set.
        request.put("organization", getOrganization(context));

        // The success listener does nothing, so the outcome of the write is not observed.
        ref.push().setValue(request).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        });


    }

    /**
     * Records the consumption event and marks the nugget as completed in the
     * progress of its parent course.
     */
    public static void recordConsumptionEvent(Context context, Nugget nugget, String parentId) {

        if (KnowNuggetsSDK.getInstance().getAppInstance(context) == null) {
            return;
        }
        FirebaseDatabase database = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "analytics"));
        DatabaseReference rootRef = database.getReference();

        final DatabaseReference ref = rootRef.child("analyticsRequest");

        Date date = new Date();
        // The organization uses the fixed fallback when no user organization is known, and the
        // same value is used for the analytics event and the course path.
        String organization = getOrganization(context);

        Map<String, Object> request = new HashMap<>();
        request.put("nuggetId", nugget.getKey());
        request.put("userId", getUser(context).getUid());
        request.put("event", "consumed");
        request.put("timestamp", date.getTime());
        request.put("nuggetType", nugget.getClassificationType());
        request.put("organization", organization);
        request.put("parentId", parentId);

        // The analytics push has no listener, and the course writes below do not wait for it.
        ref.push().setValue(request);

        // The course record sits in the main database under
        // clientOrganizations/<org>/userFeed/<uid>/course/<parentId>.
        DatabaseReference courseRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference()
                .child("clientOrganizations")
                .child(organization)
                .child("userFeed")
                .child(getUser(context).getUid())
                .child("course")
                .child(parentId);

        // The nugget's status inside the course progress becomes "completed"; writing it again
        // leaves the same value.
        courseRef.child("progress")
                .child(nugget.getKey())
                .child("status")
                .setValue("completed");
        // refreshedAt is the device clock in milliseconds.
        courseRef.child("refreshedAt").setValue(new Date().getTime());
    }
}

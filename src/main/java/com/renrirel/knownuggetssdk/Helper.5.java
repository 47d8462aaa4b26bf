package com.renrirel.knownuggetssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.activities.nugget.MediaNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.NuggetMetrics;
import com.renrirel.knownuggetssdk.activities.nugget.YoutubeNuggetIFrameActivity;
import com.renrirel.knownuggetssdk.lms.views.CourseDbRef.CourseDBRefHelper;
import com.renrirel.knownuggetssdk.modelClasses.AndroidUserPreferences;
import com.renrirel.knownuggetssdk.modelClasses.AttendanceEvent;
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.FileLogger;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;
import com.renrirel.knownuggetssdk.utils.LogHelper;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bolts.Task;
import bolts.TaskCompletionSource;
import app.database.DatabaseConnector;

@Instrumented
public class Helper {

    public static FirebaseDatabase database;


    public static boolean cacheEnabled;
    /**
     * Set by handleCommand to START_LOG, SEND_LOG or STOP_LOG.
     */
    public static String logStatus;
    /**
     * Guards initImageLoader so Fresco is initialised only once.
     */
    public static boolean imageLoaderInitialized;

    public static String cachedOrganization;
    public static AndroidUserPreferences cachedPreferences;
    public static AndroidUserPreferences userPreferences;

    /**
     * Opens the screen for the nugget's type and then backs out of the current activity, so the
     * new screen takes its place.
     */
    public static void goToNugget(Activity activity,Nugget nugget, User author, final Context context) {
        final Bundle b = new Bundle();
        b.putSerializable("nugget", nugget);
        b.putSerializable("author", author);

        String type = nugget.getType();
        // A switch on a String throws NullPointerException when the type is null. An unknown type
        // starts nothing and leaves the current activity open.
        switch (type) {
            case "text-only": {
                b.putString("type", "TXT");
                context.startActivity(new Intent(context, MediaNuggetActivity.class)
                        .putExtras(b));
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
            // The YouTube screen gets no "type" extra, only the nugget and author.
            case "youtube": {
                context.startActivity(new Intent(context, YoutubeNuggetIFrameActivity.class)
                        .putExtras(b));
                activity.onBackPressed();
                break;
            }
        }

    }

    public static bolts.Task<List<User>> getUsersCompletedTask(Context context, ArrayList<String> users) {

        Log.d("Helper", "getUsers: Count = " + users.size());
        FileLogger.writeLog("Helper" + "getUsers: Count = " + users.size());

        ArrayList<Task<User>> task_list = new ArrayList<Task<User>>();

        for (String userId : users) {
            FileLogger.writeLog("Helper" + "getUsers: userId = " + userId);
            Task<User> task = getUserCompletedTask(context, userId);
            task_list.add(task);
        }
        // The result lists users in the same order as the ids given. An empty id list resolves to
        // an empty list, and a failure in any lookup fails the whole task.
        return bolts.Task.whenAllResult(task_list);

    }

    // Handles a remote log command carried in the nugget payload, then removes the nugget from the feed.
    public static void handleCommand(Context context, Nugget nugget) {
        if (nugget.getPayload().getCommands() != null && nugget.getPayload().getCommands().size() > 0) {

            // Only the first command is acted on. Any others in the list are ignored.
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
                // An unrecognised command stops logging.
                default:
                    logStatus = "STOP_LOG";
                    break;

            }
            FileLogger.writeLog("Helper" + "Log status:" + logStatus);
            // The feed lives in the database resolved for "feed", not the default one. The nugget
            // is removed only when it carried at least one command.
            FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "feed"));
            DatabaseReference dbUserFeed = dbRef.getReference().child("feed").child(getUser(context).getUid());
            dbUserFeed.child(nugget.getKey()).removeValue();
        }
    }

    public static void removeNuggetProgress(Context context, String nuggetId) {
        logInBackground(context, nuggetId);
    }

    public static void loadUserPreferences(Context context, String userId) {
        fetchUserPreferences(context, userId);
    }

    public static void incrementSavedOfflineCount(Context context, String nuggetId) {

        Map<String, Object> nuggetRequest = new HashMap<>();
        nuggetRequest.put("nuggetId", nuggetId);
        nuggetRequest.put("userId", getUser(context).getUid());
        nuggetRequest.put("task", "addSavedOffline");

        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference likeRequestRoot = dbRef.getReference();
        DatabaseReference likesRequest = likeRequestRoot.child("saveOfflineRequest");
        // A fresh push key per request keeps concurrent save-offline requests apart.
        DatabaseReference likesRef = likesRequest.push();
        likesRef.setValue(nuggetRequest);
    }

    public static void initImageLoader(Context context) {
        // Fresco is set up once per process. The flag is set only after initialisation returns, so
        // a throwing call leaves it unset.
        if (!imageLoaderInitialized) {
            FrescoImageLoader.initializeFresco(context);
            imageLoaderInitialized = true;
        }
    }


    public static String getDatabaseUrl(String projectId) {
        try {
            // split takes a regular expression, so the dot is escaped to split on literal dots.
            // Only the part before the first dot is kept, e.g. "demo.app" gives
            // "demo-nuggets.asia-southeast1.firebasedatabase.app/". A null id, or one made only of
            // dots (split then returns an empty array), falls through to the catch.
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
        // keepSynced lets the stored like be served from the local cache. Any value under
        // likes/<nugget>/<uid> means liked.
        userNuggetLike.keepSynced(true);
        userNuggetLike.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    boolean isLiked = false;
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
        // A missing app instance gives false before FirebaseAuth is asked for a user.
        return KnowNuggetsSDK.getInstance().getAppInstance(context) != null && FirebaseAuth.getInstance(
                KnowNuggetsSDK.getInstance().getAppInstance(context)
        ).getCurrentUser() != null;

    }

    /**
     * Resolves to true unless the organization's preferences hold an explicit false. A missing
     * user, an empty organization id, a missing value and a cancelled read all give true.
     */
    public static Task<Boolean> isAutoPlayVideo(Context context) {


        final TaskCompletionSource<Boolean> taskSource = new TaskCompletionSource<>();

        final User loggedInUser = getUserFromPrefs(context);

        if (loggedInUser != null) {

            String organizationId = loggedInUser.getOrganization();

            if (organizationId != null && !organizationId.isEmpty()) {

                FirebaseDatabase databaseReference = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
                DatabaseReference rootRef = databaseReference.getReference();
                DatabaseReference organization = rootRef.child("organizations").child(organizationId);
                DatabaseReference organizationPrefs = organization.child("preferences");
                DatabaseReference isAutoPlayVideo = organizationPrefs.child("isAutoPlayVideo");
                isAutoPlayVideo.keepSynced(true);
                isAutoPlayVideo.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The listener is removed on its first callback, so it acts as a one-shot
                        // read and the task result is set only once.
                        isAutoPlayVideo.removeEventListener(this);
                        if (snapshot.getValue() != null) {
                            // Auto-play defaults to on. A stored value that is not a Boolean
                            // leaves it on.
                            boolean isAutoPlay = true;
                            try {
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

    /**
     * Resolves to false when no bookmark flag is stored. A cancelled read fails the task.
     */
    public static bolts.Task<Boolean> isBookmarked(Context context, Nugget nugget) {

        final TaskCompletionSource<Boolean> taskSource = new TaskCompletionSource<>();

        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),DatabaseConnector.instance.resolveDbUrl(context,"feed"));

        DatabaseReference likesRoot = dbRef.getReference();
        DatabaseReference nuggetRef = likesRoot.child("feed").child(getUser(context).getUid()).child(nugget.getKey());
        DatabaseReference bookmarkedRef = nuggetRef.child("bookmarked");

        bookmarkedRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    if (dataSnapshot.getValue() != null) {
                        boolean bookmark = (Boolean) dataSnapshot.getValue();
                        taskSource.setResult(bookmark);
                    } else {
                        taskSource.setResult(Boolean.FALSE);
                    }
                } else {
                    taskSource.setResult(Boolean.FALSE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The failure reaches the caller, unlike isNuggetLiked, which turns a cancelled
                // read into false.
                taskSource.setError(databaseError.toException());
            }
        });

        return taskSource.getTask();

    }


    /**
     * Resolves to the createdAt of the latest attendance event when that event is "checkIn", and
     * to 0 otherwise. 0 means not checked in.
     */
    public static Task<Long> isCheckedIn(Context context) {
        final TaskCompletionSource<Long> taskSource = new TaskCompletionSource<>();

        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference rootRef = dbRef.getReference().child("attendanceEvents").child(getUser(context).getUid());
        rootRef.keepSynced(true);
        // only the latest attendance event decides whether the user is checked in
        rootRef.orderByChild("createdAt").limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot != null) {

                    if (dataSnapshot.getValue() != null) {
                        if (dataSnapshot.getChildrenCount() > 0) {
                            // limitToLast(1) yields at most one child. The loop stops at the first
                            // event that deserialises.
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                AttendanceEvent attendanceEvent = snapshot.getValue(AttendanceEvent.class);
                                if (attendanceEvent != null) {

                                    if (attendanceEvent.getEvent().equals("checkIn")) {
                                        taskSource.setResult(attendanceEvent.getCreatedAt());
                                    } else {
                                        taskSource.setResult(0L);
                                    }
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

    /**
     * Resolves to false when the feed entry has no isReceived value.
     */
    public static Task<Boolean> isFeedReceived(Context context, String nuggetId) {
        final TaskCompletionSource<Boolean> taskSource = new TaskCompletionSource<>();

        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "feed"));
        DatabaseReference receivedRef = dbRef.getReference().child("feed").child(getUser(context).getUid()).child(nuggetId).child("isReceived");

        receivedRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null && snapshot.getChildren() != null) {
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

    /**
     * Reads from the secondary database under
     * clientOrganizations/<organization>/userFeed/<uid>/courses/<courseId>.
     */
    public static Task<Boolean> isLmsCourseAvailable(Context context, String courseId) {
        final TaskCompletionSource<Boolean> taskSource = new TaskCompletionSource<>();

        String organization = com.renrirel.knownuggetssdk.utils.SessionHelper.getOrganization(context);
        DatabaseReference courseRef = CourseDBRefHelper.Companion.getSecDbRef(context).child("clientOrganizations").child(organization)
                .child("userFeed").child(getUser(context).getUid()).child("courses").child(courseId);
        courseRef.keepSynced(true);
        courseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Removed on first delivery, like isAutoPlayVideo, so the result is set once. Any
                // value at the course node counts as available.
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
                // A cancelled read counts as not liked instead of failing the task.
                taskSource.setResult(Boolean.FALSE);
            }
        });

        return taskSource.getTask();
    }

    /**
     * Resolves to null when the feed item is absent, cannot be mapped to FeedItem, or the read is
     * cancelled, so callers must check for null.
     */
    public static bolts.Task<FeedItem> isNuggetUnderUser(Context context, String nuggetId) {

        final TaskCompletionSource<FeedItem> taskSource = new TaskCompletionSource<>();

        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "feed"));
        DatabaseReference dbUserFeed = dbRef.getReference().child("feed").child(getUser(context).getUid()).child(nuggetId);

        dbUserFeed.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    try {
                        FeedItem feedItem = snapshot.getValue(FeedItem.class);
                        taskSource.setResult(feedItem);
                    } catch (Exception e) {
                        e.printStackTrace();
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
        // The task index becomes the string key of its node under taskProgress/<nugget>/<uid>.
        DatabaseReference dbproblem = dbRef.getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index)).child("historyRemarks");
        dbproblem.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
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
        DatabaseReference dbproblem = dbRef.getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index)).child("progress");
        dbproblem.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Resolves to null when no progress is stored.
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
        DatabaseReference dbproblem = dbRef.getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index)).child("remark");
        dbproblem.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Resolves to null when no remark is stored.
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
        // userId, type and message are all required. If any of them is null, nothing is logged.
        if (userId != null && nuggetId != null && type != null && message != null) {
            LogHelper.logWithNugget(context, type, userId, nuggetId, message);
        } else if (nuggetId == null && userId != null && type != null && message != null) {
            LogHelper.log(context, type, userId, message);
        }
        // Always returns null.
        return null;
    }

    /**
     * Toggles the user's like. An existing marker is removed and a missing one is added. The icon
     * is switched right after the write is issued, without waiting for it to complete.
     */
    public static void likeButtonListener(final Context context, final ImageView likeIcon, final TextView countView, final Nugget nugget) {
        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference likeRequestRoot = dbRef.getReference();
        DatabaseReference nuggetRequest = likeRequestRoot.child("likes").child(nugget.getKey());
        DatabaseReference likesRef = nuggetRequest.child(getUser(context).getUid());

        ValueEventListener dbQuestionlistener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    if (dataSnapshot.getValue() != null) {
                        removeLike(context, nugget, countView);
                        refreshIconView(context, likeIcon, countView, false);
                    } else {
                        addLike(context, nugget, countView);
                        refreshIconView(context, likeIcon, countView, true);
                    }
                } else {
                    addLike(context, nugget, countView);
                    refreshIconView(context, likeIcon, countView, true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        likesRef.addListenerForSingleValueEvent(dbQuestionlistener);

    }

    public static void setLikeIcon(Context context, ImageView likeIcon, TextView countView, boolean like) {
        if (like) {
            likeIcon.setImageResource(DrawableResourceIds.like_active);
        } else {
            likeIcon.setImageResource(DrawableResourceIds.like_inactive);
        }
    }

    /**
     * The like marker goes to the default database, while the likeRequest record goes to the
     * analytics database.
     */
    public static void incrementLikeCount(Context context, Nugget nugget, TextView textView) {
        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        FirebaseDatabase databaseRefAnalytics = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "analytics"));

        DatabaseReference likeRequestRoot = dbRef.getReference();
        DatabaseReference likeRequestRootAnalytics = databaseRefAnalytics.getReference();

        Map<String, Object> nuggetRequest = new HashMap<>();

        Date date = new Date();
        nuggetRequest.put("nuggetId", nugget.getKey());
        nuggetRequest.put("userId", getUser(context).getUid());
        nuggetRequest.put("createdAt", date.getTime());

        DatabaseReference likesRequest = likeRequestRoot.child("likes").child(nugget.getKey()).child(getUser(context).getUid());
        likesRequest.child("createdAt").setValue(date.getTime());
        DatabaseReference likesRequestAnalytics = likeRequestRootAnalytics
                .child("likeRequest");
        DatabaseReference likesRef = likesRequestAnalytics.push();
        likesRef.setValue(nuggetRequest);

        // The count view must hold a plain integer. Its value plus one becomes the shown count and
        // the nugget's like count, e.g. "4" becomes "5".
        int count = Integer.parseInt(textView.getText().toString());
        count++;
        textView.setText(Integer.toString(count));
        nugget.setLikes(count);
        NuggetMetrics.INSTANCE.updateMetrics(nugget);
    }

    /**
     * Unlike incrementLikeCount, both the like marker and the likeRequest record go to the default
     * database. The request also carries the organization and the nugget's classification type.
     */
    public static void likeNugget(Context context, Nugget nugget) {

        FirebaseDatabase dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));

        DatabaseReference likeRequestRoot = dbRef.getReference();
        String organization = com.renrirel.knownuggetssdk.utils.SessionHelper.getOrganization(context);

        Map<String, Object> nuggetLikeRequest = new HashMap<>();

        Date date = new Date();
        nuggetLikeRequest.put("nuggetId", nugget.getKey());
        nuggetLikeRequest.put("userId", getUser(context).getUid());
        nuggetLikeRequest.put("createdAt", date.getTime());
        nuggetLikeRequest.put("organization", organization);
        nuggetLikeRequest.put("nuggetType", nugget.getClassificationType());

        DatabaseReference likesRef = likeRequestRoot.child("likes").child(nugget.getKey()).child(getUser(context).getUid());
        likesRef.child("createdAt").setValue(date.getTime());

        DatabaseReference likesReq = likeRequestRoot.child("likeRequest");
        likesReq.push().setValue(nuggetLikeRequest);
    }

    public static void markNotificationAsRead(Context context, String notificationId) {
        FirebaseDatabase db = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference notifications = db.getReference().child("notifications");
        // Marks one notification by setting its "read" child to true under
        // notifications/<uid>/<notificationId>.
        DatabaseReference notification = notifications.child(getUser(context).getUid()).child(notificationId).child("read");
        notification.setValue(Boolean.TRUE);
    }

    /**
     * Appends a "completed" event and sets the status to Done. The returned task completes only
     * when the status write finishes; the event write is not awaited.
     */
    public static bolts.Task<DatabaseReference> markTaskAsDone(Context context, Nugget nugget, int index) {

        final TaskCompletionSource<DatabaseReference> taskSource = new TaskCompletionSource<>();

        HashMap<String, Object> updateStatus = new HashMap<>();
        updateStatus.put("status", "Done");
        HashMap<String, Object> events = new HashMap<>();
        events.put("event", "completed");
        events.put("createdAt", System.currentTimeMillis());
        FirebaseDatabase databaseProblem = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference dbproblem = databaseProblem.getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index)).child("events");
        // push gives each event a unique, time-ordered key, so repeated events never overwrite one
        // another.
        DatabaseReference solMapRef = dbproblem.push();

        solMapRef.setValue(events);

        FirebaseDatabase updateStatusDB = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference updateStatusref = updateStatusDB.getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(index));
        // updateChildren changes only "status", so other children of this task index, such as
        // events, remark and progress, are kept.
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

    /**
     * Same steps as markTaskAsDone, with a "paused" event and status Paused.
     */
    public static bolts.Task<DatabaseReference> markTaskAsPaused(Context context, Nugget nugget, int index) {

        final TaskCompletionSource<DatabaseReference> taskSource = new TaskCompletionSource<>();
        HashMap<String, Object> updateStatus = new HashMap<>();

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

}

package com.renrirel.knownuggetssdk;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;

import androidx.annotation.NonNull;
import bolts.CancellationToken;
import bolts.Task;
import bolts.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrirel.knownuggetssdk.modelClasses.AndroidUserPreferences;
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;
import com.renrirel.knownuggetssdk.modelClasses.HistoryRemark;
import com.renrirel.knownuggetssdk.modelClasses.Hit;
import com.renrirel.knownuggetssdk.modelClasses.ImageItem;
import com.renrirel.knownuggetssdk.modelClasses.KNSDKException;
import com.renrirel.knownuggetssdk.modelClasses.Notification;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.PlaylistResponse;
import com.renrirel.knownuggetssdk.modelClasses.RelatedNuggetsResponse;
import com.renrirel.knownuggetssdk.modelClasses.SearchResponse;
import com.renrirel.knownuggetssdk.modelClasses.SharedHistoryRemark;
import com.renrirel.knownuggetssdk.modelClasses.Tag;
import com.renrirel.knownuggetssdk.modelClasses.TaskImage;
import com.renrirel.knownuggetssdk.modelClasses.TaskRemark;
import com.renrirel.knownuggetssdk.modelClasses.TaskStatus;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.FileLogger;
import com.renrirel.knownuggetssdk.utils.MediaDatabaseHelper;
import com.renrirel.knownuggetssdk.utils.SessionHelper;
import com.renrirel.knownuggetssdk.utils.Validators;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.DatabaseConnector;

@Instrumented
public class Helper {
    public static FirebaseDatabase database;
    public static AndroidUserPreferences userPreferences;
    public static String databaseUrl;
    public static User currentUser;
    public static boolean cacheEnabled;
    // Key of the last search request, whose listener is detached before a new search starts
    public static String lastSearchRequestKey;
    public static AndroidUserPreferences cachedPreferences;

    /**
     * Reads up to limit pinned items for the current user, ordered by pinnedAt. When startTime is
     * positive, the read starts at that pinnedAt. Newly seen items are marked received in one
     * batch.
     */
    public static Task<ArrayList<FeedItem>> getPinnedFeedItem(Context context, int limit, long startTime) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The timeout below runs on that thread.
        Handler handler = new Handler();

        TaskCompletionSource<ArrayList<FeedItem>> taskCompletionSource = new TaskCompletionSource<>();

        // "foo" is the uid getUser() returns when nobody is signed in. Such a caller gets error
        // 568 at once and no query is made.
        if (!getUser(context).getUid().equalsIgnoreCase("foo")) {
            Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference().child("pinnedNuggets").child(getUser(context).getUid()).orderByChild("pinnedAt");
            // startAt is inclusive on pinnedAt. Paging with the last item's pinnedAt as startTime
            // returns that item again as the first entry.
            if (startTime > 0) {
                query = query.startAt(startTime).limitToFirst(limit);
            } else {
                query = query.limitToFirst(limit);
            }
            // Keeps the local cache of this query updated so later reads can be answered offline.
            query.keepSynced(true);

            ValueEventListener valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // No pinned items resolves to an empty list, not an error.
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
                                        // Only items not yet received and with a positive
                                        // createdAt are marked. The instanceof check guards the
                                        // unchecked cast below, and the whole item map is
                                        // rewritten with isReceived set to true.
                                        if (!feedItem.getIsReceived() && feedItem.getCreatedAt() > 0 && dataSnapshot1.getValue() instanceof HashMap) {
                                            HashMap<String, Object> userUpdates = (HashMap<String, Object>) dataSnapshot1.getValue();
                                            userUpdates.put("isReceived", true);
                                            Gson gson = new GsonBuilder().create();
                                            String json = null;
                                            if (gson instanceof Gson) {
                                                json = GsonInstrumentation.toJson(gson, userUpdates);
                                            } else {
                                                json = gson.toJson(userUpdates);
                                            }
                                            // The JSON round-trip turns the raw snapshot map into
                                            // plain Gson maps. Gson reads every number back as
                                            // Double, so a stored 42 comes back as 42.0 in the
                                            // update.
                                            Map<String, Object> retMap = GsonInstrumentation
                                                    .fromJson(new Gson(), json, Map.class);
                                            // Updates are keyed by item key and handed over in a
                                            // single call after the loop.
                                            upateData.put(feedItem.getKey(), retMap);
                                            Log.d("isReceivedKey", "p" + feedItem.getKey());
                                            Helper.raiseReceivedAnalytics(context, feedItem.getKey());
                                        }
                                    } catch (Exception e) {
                                        // A failed receipt update is only logged, and the item is
                                        // still considered for the result.
                                        e.printStackTrace();
                                    }
                                    // Items that fail validation are left out of the result, but
                                    // they may already have been queued for the received update
                                    // above.
                                    if (Validators.isValidFeedItem(feedItem)) {
                                        feedItems.add(feedItem);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Called on every snapshot, including when no item needed marking and the
                        // map is empty.
                        Helper.updateIsReceived(context,upateData,true);
                        if (!taskCompletionSource.getTask().isCancelled()) {
                            taskCompletionSource.setResult(feedItems);
                        }
                    } else {
                        if (!taskCompletionSource.getTask().isCancelled()) {
                            taskCompletionSource.setResult(new ArrayList<>());
                        }
                    }
                    // The first answer cancels the pending timeout, so it can no longer detach the
                    // listener or report error 569.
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

            query.addValueEventListener(valueEventListener);

            // The copy is needed because query was reassigned above, and the anonymous Runnable
            // can only capture an effectively final variable.
            Query q = query;

            // Give up and report a timeout if no data arrives within 10 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The listener is detached before the error is set, so no later data reaches a
                    // task that has already failed.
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
     * Writes a request under a new push key, then reads the response stored under the same key
     * once.
     */
    public static Task<PlaylistResponse> getPlaylist(Context context, String playlistId, CancellationToken cancellationToken) {
        TaskCompletionSource<PlaylistResponse> taskCompletionSource = new TaskCompletionSource<>();
        Map<String, String> playListRequest = new HashMap<>();
        playListRequest.put("playlistId", playlistId);

        // push() makes a unique key on the client, so the request and the response path can share
        // it before any network round trip.
        DatabaseReference firebaseRequestRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("getPlaylist").child("request").push();

        String key = firebaseRequestRef.getKey();
        firebaseRequestRef.setValue(playListRequest);

        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("getPlaylist").child("response").child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When the token is cancelled, the response is ignored and the task is left as it
                // is.
                if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                    return;
                } else {
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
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

    /**
     * Returns the first non-empty preferences snapshot. An absent node sets no result.
     */
    public static Task<AndroidUserPreferences> getPreferences(Context context) {
        final TaskCompletionSource<AndroidUserPreferences> taskCompletionSource = new TaskCompletionSource<>();
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("users").child(getUser(context).getUid()).child("androidPreferences");
        query.keepSynced(true);
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    AndroidUserPreferences preferences = dataSnapshot.getValue(AndroidUserPreferences.class);
                    taskCompletionSource.setResult(preferences);
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Converts stored ImageItems into TaskImages for one subtask of the given task id.
     */
    public static Task<ArrayList<TaskImage>> getProgressImagesOfSubTask(Context context, String id, int position) {
        TaskCompletionSource<ArrayList<TaskImage>> taskCompletionSource = new TaskCompletionSource<>();
        ArrayList<TaskImage> taskImages = new ArrayList<>();
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskProgress").child(id).child(getUser(context).getUid()).child(Integer.toString(position)).child("images");
        query.keepSynced(true);
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {

                    Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                    for (DataSnapshot child : children) {
                        ImageItem imageItem = child.getValue(ImageItem.class);
                        if (imageItem != null) {
                            TaskImage taskImage = new TaskImage();
                            taskImage.setUrl(imageItem.getUrl());
                            taskImage.setCreatedAt(imageItem.getCreatedAt());
                            taskImages.add(taskImage);
                        }
                    }
                }
                // Also reached for an empty node, which yields an empty list. The position becomes
                // a path segment, so 2 reads child "2".
                taskCompletionSource.setResult(taskImages);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * The returned task completes only through UserProjectsFetcher, which receives both the list
     * and the source.
     */
    public static Task<List<String>> getProjectNames(final Context context) {
        final TaskCompletionSource<List<String>> projectNamesTaskSource = new TaskCompletionSource<>();
        final List<String> projectNames = new ArrayList<>();
        getUser(context, getUser(context).getUid()).continueWith(new UserProjectsFetcher(context, projectNames, projectNamesTaskSource));
        return projectNamesTaskSource.getTask();
    }

    /**
     * Reads the response stored under a fresh request key for the given nugget and current user.
     */
    public static Task<List<FeedListItem>> getRelatedNuggets(Context context, String nuggetId) {
        TaskCompletionSource<List<FeedListItem>> taskCompletionSource = new TaskCompletionSource<>();
        Map<String, String> relatedNuggetRequest = new HashMap<>();
        relatedNuggetRequest.put("nuggetId", nuggetId);
        relatedNuggetRequest.put("userId", getUser(context).getUid());

        DatabaseReference firebaseRequestRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("relatedNuggets").child("request").push();
        String key = firebaseRequestRef.getKey();
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("relatedNuggets").child("response").child(key);
        query.keepSynced(true);
        final List<FeedListItem> feedListItems = new ArrayList<>();
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {

                    RelatedNuggetsResponse relatedNuggetsResponse = dataSnapshot.getValue(RelatedNuggetsResponse.class);
                    // A count of 0 or an unreadable response gives an empty list, not an error.
                    if (relatedNuggetsResponse != null && relatedNuggetsResponse.getCount() > 0) {
                        int index = 0;
                        for (Nugget nugget : relatedNuggetsResponse.getNuggets()) {
                            FeedListItem feedListItem = new FeedListItem();
                            feedListItem.setNugget(nugget);
                            // Authors are matched to nuggets by position: nugget i gets author i.
                            // The authors list must be at least as long as the nuggets list.
                            feedListItem.setAuthor(relatedNuggetsResponse.getAuthors().get(index));
                            index++;
                            feedListItems.add(feedListItem);
                        }
                    }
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
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(position)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getChildren() != null) {
                    // getValue on an empty node gives null, so the task can resolve to null.
                    TaskRemark taskRemark = dataSnapshot.getValue(TaskRemark.class);
                    taskCompletionSource.setResult(taskRemark);
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Reads the current user's remark history for one subtask, with the newest first.
     */
    public static Task<ArrayList<HistoryRemark>> getRemarks(Context context, Nugget nugget, int position) {
        TaskCompletionSource<ArrayList<HistoryRemark>> taskCompletionSource = new TaskCompletionSource<>();
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskProgress").child(nugget.getKey()).child(getUser(context).getUid()).child(Integer.toString(position)).child("historyRemarks");
        query.keepSynced(true);
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    ArrayList<HistoryRemark> arrayList = new ArrayList<>();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        arrayList.add(snapshot.getValue(HistoryRemark.class));
                    }
                    // Children arrive in key order. Reversing puts the last key first, which for
                    // push-generated keys is the newest remark.
                    Collections.reverse(arrayList);
                    taskCompletionSource.setResult(arrayList);
                } else {
                    // When no remarks exist, the result is null rather than an empty list.
                    taskCompletionSource.setResult(null);
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Builds key-only FeedItems from the ids in the local media database and completes
     * synchronously.
     */
    public static Task<ArrayList<FeedItem>> getSavedOfflineItems(Context context) {
        TaskCompletionSource<ArrayList<FeedItem>> taskCompletionSource = new TaskCompletionSource<>();
        MediaDatabaseHelper mediaDatabaseHelper = new MediaDatabaseHelper(context);

        List<String> offlineIds = mediaDatabaseHelper.getAllNuggetIds();

        ArrayList<FeedItem> offlineFeedItems = new ArrayList<>();

        for (String offlineId : offlineIds) {
            FeedItem feedItem = new FeedItem();
            feedItem.setKey(offlineId);
            offlineFeedItems.add(feedItem);
        }
        taskCompletionSource.setResult(offlineFeedItems);
        return taskCompletionSource.getTask();
    }

    public static String getSecondaryDBurl(Context context) {
        String dbUrl = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().toString();
        Log.d("primaryDbUrl", buildDatabaseUrl(dbUrl));
        // Initialises the database with the primary URL as a side effect before the derived URL is
        // returned.
        initDatabase(context, dbUrl);
        return buildDatabaseUrl(dbUrl);
    }

    /**
     * Same as getRemarks, but reads the shared progress node, which is not split per user.
     */
    public static Task<ArrayList<SharedHistoryRemark>> getSharedHistoryRemarks(Context context, Nugget nugget, int position) {
        TaskCompletionSource<ArrayList<SharedHistoryRemark>> taskCompletionSource = new TaskCompletionSource<>();
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("sharedTaskProgress").child(nugget.getKey()).child(Integer.toString(position)).child("historyRemarks");
        query.keepSynced(true);
        query.addValueEventListener(new ValueEventListener() {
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
                    Collections.reverse(arrayList);
                    taskCompletionSource.setResult(arrayList);
                } else {
                    // When no remarks exist, the result is null rather than an empty list.
                    taskCompletionSource.setResult(null);
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    public static Task<List<String>> getTags(Context context) {
        TaskCompletionSource<List<String>> taskCompletionSource = new TaskCompletionSource<>();
        final List<String> tags = new ArrayList<>();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("tags").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                        Tag tag = dataSnapshot1.getValue(Tag.class);
                        tags.add(tag.getText());
                    }
                    taskCompletionSource.setResult(tags);
                } else {
                    // A missing tags node is reported as an error, not as an empty list.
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
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("taskProgress").child(id).child(getUser(context).getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                        TaskStatus taskStatus = dataSnapshot1.getValue(TaskStatus.class);
                        taskStatuses.add(taskStatus);
                    }
                    taskCompletionSource.setResult(taskStatuses);
                } else {
                    // A missing progress node gives an empty list, not an error.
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
        String dbUrl = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().toString();
        Log.d("tokenDbUrl", buildTokenDatabaseUrl(dbUrl));
        return buildTokenDatabaseUrl(dbUrl);
    }

    /**
     * Counts the current user's notifications whose read flag is false. Errors set nothing, so a
     * failed read leaves the task incomplete.
     */
    public static Task<Integer> getUnreadNotificationCount(Context context) {
        TaskCompletionSource<Integer> taskCompletionSource = new TaskCompletionSource<>();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("notifications").child(getUser(context).getUid()).orderByChild("read").equalTo(false).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Notification> notifications = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    notifications.add(snapshot.getValue(Notification.class));
                }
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
            public boolean R1() {
                return false;
            }

            @Override
            public FirebaseUser S1() {
                return null;
            }

            @NonNull
            @Override
            public String g1() {
                return null;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            @NonNull
            @Override
            public String zzf() {
                return null;
            }
        };
    }


    /**
     * Reads one user's record under the session's organization. The listener stays attached after
     * the first result.
     */
    public static Task<User> getUserCompletedTask(Context context, String userId) {
        String organization = SessionHelper.getOrganization(context);

        Query completedTasksQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("clientOrganizations")
                .child(organization)
                .child("users")
                .child(userId);

        completedTasksQuery.keepSynced(true);

        TaskCompletionSource<User> taskCompletionSource = new TaskCompletionSource<>();

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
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
                    // A missing user node resolves to an empty User instead of an error.
                    User userEmpty = new User();
                    taskCompletionSource.setResult(userEmpty);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // The listener stays attached, so the task may already hold a result. In that case
                // setError throws IllegalStateException, which is swallowed here.
                try {
                    taskCompletionSource.setError(databaseError.toException());
                } catch (java.lang.IllegalStateException ex) {
                    // Ignore illegal state
                }
            }
        };

        completedTasksQuery.addValueEventListener(valueEventListener);

        return taskCompletionSource.getTask();
    }

    public static User getUserFromPrefs(Context context) {

        // The in-memory currentUser takes precedence over the stored copy.
        if (currentUser != null)
            return currentUser;
        return KnowNuggetsSDK.getInstance().getUserFromPrefs(context);
    }

    public static User getUserFromSharedPrefs(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("KN_PREFS", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A missing key gives "", and Gson parses an empty string to null. Callers get null when
        // no user is stored.
        String json = sharedPreferences.getString("USER", "");
        return GsonInstrumentation.fromJson(gson, json, User.class);
    }

    public static Task<List<String>> getUserIdsFromKeywords(final Context context, String keywords) {
        TaskCompletionSource<List<String>> taskCompletionSource = new TaskCompletionSource<>();
        final List<String> foundUserIds = new ArrayList<>();

        String organization = "";

        if (currentUser != null) {
            organization = currentUser.getOrganization();
        } else if (getUserFromSharedPrefs(context) != null) {
            organization = getUserFromSharedPrefs(context).getOrganization();
        }

        // Both parts are escaped before they go into the query string. For keywords "a-b" and
        // organization "org1" this gives "_all:(a\-b) AND organization:org1". With no user found,
        // the organization stays "" and the string ends in "organization:".
        keywords = "_all:(" + escapeQueryString(keywords) + ") AND organization:" + escapeQueryString(organization);
        Map<String, Object> query = new HashMap<>();
        Map<String, String> queryString = new HashMap<>();
        queryString.put("query", keywords);
        query.put("query_string", queryString);

        Map<String, Object> nestedQuery = new HashMap<>();
        nestedQuery.put("query", query);

        Map<String, Object> searchRequest = new HashMap<>();
        searchRequest.put("index", "firebase");
        searchRequest.put("type", "user");
        searchRequest.put("query", nestedQuery);

        DatabaseReference firebaseRequestRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("search").child("request").push();
        String key = firebaseRequestRef.getKey();
        firebaseRequestRef.setValue(searchRequest);


        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    SearchResponse searchResponse = dataSnapshot.getValue(SearchResponse.class);
                    if (searchResponse != null) {
                        for (Hit hit : searchResponse.getHits()) {
                            foundUserIds.add(hit.get_id());
                        }
                    }
                    taskCompletionSource.setResult(foundUserIds);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.setError(databaseError.toException());
            }
        };

        if (lastSearchRequestKey != null) {
            FirebaseDatabase
                    .getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                    .getReference()
                    .child("search").child("request").child(lastSearchRequestKey)
                    .removeEventListener(valueEventListener);
        }
        // The key is stored before the response listener is attached, so the next search sees this
        // request as the previous one.
        lastSearchRequestKey = key;

        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("search").child("response").child(key).addListenerForSingleValueEvent(valueEventListener);
        return taskCompletionSource.getTask();
    }

    /**
     * Puts a backslash before each query-syntax character in the set. For example, "a(b)" becomes
     * "a\(b\)" and a lone backslash becomes two. Null input is returned as null.
     */
    private static String escapeQueryString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder();
        for (char c : value.toCharArray()) {
            if ("\\+-!():^[]\"{}~/&|=".indexOf(c) >= 0) {
                escaped.append('\\');
            }
            escaped.append(c);
        }
        return escaped.toString();
    }

    /**
     * Starts one lookup per id. whenAllResult keeps the results in id order and fails if any
     * lookup fails. An empty list completes at once with an empty result.
     */
    public static Task<List<User>> getUsers(Context context, ArrayList<String> ids) {
        Log.d("Helper", "getUsers: Count = " + String.valueOf(ids.size()));
        FileLogger.writeLog("HelpergetUsers: Count = " + String.valueOf(ids.size()));
        List<Task<User>> tasks = new ArrayList<>();
        for (String s : ids) {
            FileLogger.writeLog("HelpergetUsers: userId = " + s);
            tasks.add(Helper.getUser(context, s));
        }
        return Task.whenAllResult(tasks);
    }

}

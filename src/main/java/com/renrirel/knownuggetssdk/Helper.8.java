package com.renrirel.knownuggetssdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;

import androidx.annotation.NonNull;
import bolts.Task;
import bolts.TaskCompletionSource;
import app.database.DatabaseConnector;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrirel.knownuggetssdk.modelClasses.AndroidUserPreferences;
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.Group;
import com.renrirel.knownuggetssdk.modelClasses.KNSDKException;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.OverallLeaderboardResponse;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.FileLogger;
import com.renrirel.knownuggetssdk.utils.Validators;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static state shared by every caller in the process; nothing in this class resets it.
 */
@Instrumented
public class Helper {

    /**
     * Set once by initDatabase; stays null if that call failed or never ran.
     */
    public static FirebaseDatabase database;

    public static boolean cacheEnabled;

    public static String databaseUrl;

    public static boolean autoPlayVideo;

    /**
     * currentUser must be set before uploadVideoToNugget runs, because the storage path reads its
     * organization directly.
     */
    public static String cachedOrganization;
    public static AndroidUserPreferences userPreferences;
    public static User currentUser;
    public static AndroidUserPreferences cachedPreferences;

    /**
     * Uploads the video to nugget
     *
     * @return task that resolves to the download URL of the uploaded video
     */
    public static Task<String> uploadVideoToNugget(final Context context, String nuggetId, byte[] data, int length) {
        // The returned task completes with the download URL only after the upload, URL lookup and
        // payload write have all run in that order. An upload failure fails it with the upload's
        // exception.
        final TaskCompletionSource completer = new TaskCompletionSource();
        final FirebaseOptions options = FirebaseApp.getInstance("knownuggets").getOptions();
        StorageReference storage = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).n("gs://" + options.g());
        // Objects are stored as {organization}/{user id}/{nuggetId}_video.mp4. For nugget "n1" the
        // file name is "n1_video.mp4".
        final StorageReference storageRef = storage
                .child(currentUser.getOrganization())
                .child(Helper.getUser(context).Q1()).child(nuggetId + "_video" + ".mp4");
        storageRef.putBytes(data)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        storageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                String path = uri.toString();

                                // "size" is the byte count of the uploaded array, and "length" is
                                // the caller's value passed through unchanged. For example, a
                                // 2,000,000-byte upload stores size 2000000 whatever length is.
                                Map<String, Object> videoPayload = new HashMap<>();
                                videoPayload.put("bucket", options.g());
                                videoPayload.put("contentType", "video/mp4");
                                videoPayload.put("length", length);
                                videoPayload.put("size", data.length);
                                videoPayload.put("url", path);

                                DatabaseReference ref = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").child(nuggetId).child("payload").child("video").child("0");
                                // Keeps this node mirrored locally so the payload is readable
                                // offline after the write.
                                ref.keepSynced(true);
                                ref.N(videoPayload, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError error, DatabaseReference firebase) {
                                        // The processing request and the published flag are
                                        // written only after the payload write reports back, so a
                                        // consumer of either never sees a nugget without its video
                                        // entry.
                                        Date now = new Date();
                                        // createdAt uses the device clock, not a server timestamp.
                                        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("videoProcessRequest").child(nuggetId).child("createdAt").M(now.getTime());
                                        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").child(nuggetId).child("published").M(true);
                                        completer.d(path);
                                    }
                                });

                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                completer.c(e);
            }
        });
        return completer.a();
    }

    /**
     * Logs the event in the background thread
     *
     * @param context context
     * @param message message should be string
     */
    public static void logInBackground(Context context, String message) {
        // Each invalid input is logged and dropped, never thrown, so callers cannot tell a
        // rejected message from a logged one.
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

        // The log call runs off the calling thread.
        Task.e(() -> logEvent(context, message));
    }

    /**
     * Initializes the {@link FirebaseDatabase} with persistence enabled
     */
    public static void initDatabase(Context context, String databaseUrl) {
        // Only the first call has any effect. Later calls keep the existing instance and ignore
        // their URL. The parameter shadows the static databaseUrl field, which this method never
        // assigns.
        if (database == null) {
            try {
                database = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), buildDatabaseUrl(databaseUrl));
                // Firebase requires persistence to be enabled before any other use of the
                // instance, otherwise it throws. Any such exception is printed and swallowed, and
                // the instance is still kept.
                database.setPersistenceEnabled(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Null context or a null or empty key returns silently without recording anything.
     */
    public static void writeRecordReceptionEvent(Context context, String key, Boolean doSet) {
        if (context == null) {
            return;
        }

        if (key == null || key.isEmpty()) {
            return;
        }

        recordReceptionEventForFeed(context, key, doSet);
    }

    /**
     * Falls back to a fixed organization when there is no stored user or its organization is null
     * or empty, so callers always get a non-null path segment.
     */
    public static String getOrganization(Context context) {
        User cu = getUserFromPrefs(context);
        if (cu != null && cu.getOrganization() != null && !cu.getOrganization().isEmpty()) {
            return cu.getOrganization();
        } else {
            return "swiggy-in";
        }
    }

    /**
     * Never returns null. When no one is signed in, callers get a placeholder whose id is "foo",
     * and getFeedItems checks for that id.
     */
    public static FirebaseUser getUser(Context context) {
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
                public boolean R1() {
                    return false;
                }

                @Override
                public FirebaseUser S1() {
                    return null;
                }

                @NonNull
                @Override
                public String Q1() {
                    return "foo";
                }

                @NonNull
                @Override
                public String g1() {
                    return null;
                }

                @NonNull
                @Override
                public String zzf() {
                    return null;
                }

            };
        }
    }

    public static Task<List<FeedItem>> getAllFeedItems(Context context) {
        // Items come back in createdAt order, as the query sorts them, and the list keeps that
        // order.
        final Query query =
                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                        .getAppInstance(context), DatabaseConnector.instance
                        .resolveDbUrl(context, "feed"))
                        .getReference()
                        .child("feed")
                        .child(getUser().Q1());

        final TaskCompletionSource completer = new TaskCompletionSource();

        final List<FeedItem> feedItems = new ArrayList<>();
        query.r("createdAt").c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // A missing or empty feed completes with an empty list rather than failing.
                if (snapshot != null && snapshot.h() != null) {
                    for (DataSnapshot datasnapshot :
                            snapshot.getChildren()) {
                        FeedItem feedItem = datasnapshot.getValue(FeedItem.class);
                        // Children that do not map to a FeedItem are skipped without error.
                        if (feedItem != null) {
                            feedItem.setKey(datasnapshot.getKey());
                            feedItems.add(feedItem);
                        }
                    }

                    completer.d(feedItems);
                } else {
                    completer.d(feedItems);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return completer.a();
    }

    /**
     * The current user is fetched first, and UsersFetcher continues from that result to fill users
     * and complete the task.
     */
    public static Task<List<User>> getUsers(Context context) {
        TaskCompletionSource completer = new TaskCompletionSource();
        ArrayList<User> users = new ArrayList<>();
        Task<User> currentUserTask = Helper.getUser(context, getUser(context).Q1());
        currentUserTask.i(
                new UsersFetcher(context, users, completer));
        return completer.a();
    }

    /**
     * Deletes feed/{user id}/{nugget key}. The nugget's key must be non-null, since it is used as
     * a path segment.
     */
    public static void removeNuggetFromFeed(Nugget nugget, Context context) {
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context), DatabaseConnector.instance
                .resolveDbUrl(context, "feed"))
                .getReference()
                .child("feed").child(Helper.getUser(context).Q1())
                .child(nugget.getKey()).L();
    }

    /**
     * Fetches the nugget data for the given nugget id
     */
    public static Task<Nugget> getNugget(String nuggetId) {
        // Uses the SDK's default app rather than a context-resolved one, so it needs no Context.
        final DatabaseReference nuggetRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getFirebaseApp()).getReference().child("nuggets").child(nuggetId);

        final TaskCompletionSource completer = new TaskCompletionSource();

        Log.d("Helper", nuggetRef.toString());
        FileLogger.log("Helper" + nuggetRef.toString());
        nuggetRef.c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // A missing node maps to a null nugget, and the task completes with null rather
                // than failing. The key is set only on a non-null result.
                if (snapshot != null) {
                    try {
                        Nugget nugget = snapshot.getValue(Nugget.class);
                        if (nugget != null) {
                            nugget.setKey(snapshot.getKey());
                        }
                        completer.d(nugget);
                    } catch (DatabaseException ex) {
                        completer.c(ex);
                    } catch (NullPointerException ex) {
                        completer.c(ex);
                    }
                } else {
                    completer.b();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // In Bolts, failing an already-completed source throws IllegalStateException. It
                // is swallowed here so a late cancel has no effect.
                try {
                    completer.c(error.toException());
                } catch (IllegalStateException ex) {
                }
            }
        });

        return completer.a();
    }

    /**
     * Fetches the user from firebase
     */
    public static Task<User> getUser(Context context, String userId) {
        // userId must be non-null. Log.v rejects a null message, and it is also used as a path
        // segment.
        Log.v("USER_STRING", userId);
        final Query userRef =
                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                        .getReference()
                        .child("users")
                        .child(userId);
        final TaskCompletionSource completer = new TaskCompletionSource();
        userRef.c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.h() != null) {
                    try {
                        User user = snapshot.getValue(User.class);
                        if (user != null) {
                            user.setKey(snapshot.getKey());
                            Log.v("FeedUser",snapshot.getKey());
                        }
                        Log.v("TIMER", " " + Calendar.getInstance().getTime());

                        // A user that fails validation completes with null rather than an error,
                        // so callers must handle a null result.
                        if (Validators.isValidUser(user)) {
                            completer.d(user);
                        } else {
                            completer.d(null);
                        }

                    } catch (DatabaseException ex) {
                        completer.c(ex);
                    } catch (NullPointerException ex) {
                        completer.c(ex);
                    }
                } else {
                    completer.d(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                try {
                    completer.c(error.toException());

                } catch (IllegalStateException ex) {
                }
            }
        });
        return completer.a();
    }

    public static Task<ArrayList<FeedItem>> getFeedItems(Context context, final int nuggetSize, final long offset) {
        // The Handler binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread.
        final Handler handler = new Handler();
        final TaskCompletionSource completer = new TaskCompletionSource();
        // The signed-out placeholder fails immediately with code 568 and never queries the
        // database.
        if (!getUser(context).Q1().equalsIgnoreCase("foo")) {
            Query query =
                    FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                            .getAppInstance(context), DatabaseConnector.instance
                            .resolveDbUrl(context, "feed"))
                            .getReference()
                            .child("feed")
                            .child(getUser(context).Q1())
                            .r("createdAt");
            // Offsets of 0 or below skip the offset step and return only the first
            // nuggetSize-limited page.
            if (offset > 0) {
                query = query.e(offset).q(nuggetSize);
            } else {
                query = query.q(nuggetSize);
            }

            // Keeps the page mirrored locally so repeat reads work offline.
            query.keepSynced(true);
            final Query timeout_query = query;

            final ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.h() != null) {
                        Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                        final ArrayList<FeedItem> feed = new ArrayList<>();
                        HashMap<String, Object> updateIsReceivedHashMap = new HashMap<>();
                        for (DataSnapshot snapshot : children) {
                            FeedItem item = snapshot.getValue(FeedItem.class);
                            if (item != null) {
                                item.setKey(snapshot.getKey());
                                try {
                                    // An item is marked received only if it was not already
                                    // received, has a positive createdAt, and its raw value is a
                                    // map that can be copied. Marking happens before validation,
                                    // so items later dropped by isValidFeedItem are still marked.
                                    if (!item.getIsReceived() &&
                                            item.getCreatedAt() > 0 &&
                                            snapshot.h() instanceof HashMap) {
                                        HashMap<String, Object> value = (HashMap<String, Object>) snapshot.h();
                                        // This changes only the local copy of the raw value. The
                                        // change reaches the database through updateIsReceived
                                        // below.
                                        value.put("isReceived", true);

                                        // round-trip through JSON to get a plain map for the update
                                        Gson gson = new GsonBuilder().create();
                                        String json = !(gson instanceof Gson) ? gson.toJson(value) : GsonInstrumentation.toJson(gson, value);
                                        Map<String, Object> cleanedValue = GsonInstrumentation.fromJson(new Gson(), json, Map.class);

                                        // Updates are collected by item key so all marks go out in
                                        // one updateIsReceived call. That call runs even when the
                                        // map is empty.
                                        updateIsReceivedHashMap.put(item.getKey(), cleanedValue);
                                        Log.d("isReceivedKey", item.getKey() + "");
                                        raiseReceivedAnalytics(context, item.getKey());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                if (Validators.isValidFeedItem(item)) {
                                    feed.add(item);
                                }
                            }
                        }
                        updateIsReceived(context, updateIsReceivedHashMap, false);
                        // Data, cancellation and the timeout race to finish the task. Each checks
                        // completion first, so only the earliest one wins.
                        if (!completer.a().u()) {
                            completer.d(feed);
                        }
                    } else {
                        if (!completer.a().u()) {
                            completer.d(new ArrayList<FeedItem>());
                        }
                    }
                    // Cancels the pending timeout once the listener has answered.
                    handler.removeCallbacksAndMessages(null);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    if (!completer.a().u()) {
                        completer.c(error.toException());
                    }
                    handler.removeCallbacksAndMessages(null);
                }
            };

            timeout_query.c(listener);

            // fail the task if no data arrives within 10 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacksAndMessages(null);
                    timeout_query.removeEventListener(listener);

                    if (!completer.a().u()) {
                        completer.c(new KNSDKException("Could not fetch data." +
                                "Please check your device's internet connection try again.",
                                569));
                    }
                }
            }, 10000);
        } else {
            completer.c(new KNSDKException("Invalid user id."
                    , 568));
        }
        return completer.a();
    }


    /**
     * Pushes a new event under attendanceEvents/{user id}. Unlike checkIn, no image is uploaded.
     * createdAt is the server's timestamp, not the device clock.
     */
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
        request.put("createdAt", ServerValue.TIMESTAMP);

        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("attendanceEvents").child(Helper.getUser(context).Q1()).K().M(request);

    }

    /**
     * Fetches the isReceived key from
     * clientOrganizations->userFeed->{userId}
     */
    public static Task<Boolean> isFeedReceived(final Context context, Nugget nugget) {
        // Resolves to false when the flag is absent. A stored non-Boolean value would throw on the
        // cast inside the listener.
        final TaskCompletionSource completer = new TaskCompletionSource();
        String organization = getOrganization(context);
        // Path: clientOrganizations/{organization}/userFeed/{user id}/{classification
        // type}/{nugget key}/isReceived. The nugget's type and key must both be non-null.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("clientOrganizations")
                .child(organization)
                .child("userFeed")
                .child(getUser(context).Q1())
                .child(nugget.getClassificationType())
                .child(nugget.getKey())
                .child("isReceived")
                .c(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.h() != null) {
                            Boolean isReceived = (Boolean) dataSnapshot.h();
                            completer.d(isReceived);
                        } else {
                            completer.d(false);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

        return completer.a();
    }

    public static Task<List<Group>> getMyGroups(final Context context, String userId) {
        final TaskCompletionSource completer = new TaskCompletionSource();
        final ArrayList<Group> groupsList = new ArrayList<>();

        // Reads groups/{userId} as one group and completes with a list of zero or one entries.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("groups")
                .child(userId)
                .c(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot != null && snapshot.h() != null) {
                            Group group = snapshot.getValue(Group.class);
                            group.setKey(snapshot.getKey());
                            List<String> ids = new ArrayList<>();
                            // Member ids are the keys under "members"; their values are ignored.
                            for (DataSnapshot postSnapshot : snapshot.child("members").getChildren()) {
                                ids.add(postSnapshot.getKey());
                            }
                            group.setMemberIds(ids);
                            // The group is kept only if the signed-in user is a member, even when
                            // userId names someone else.
                            if (group.getMemberIds().contains(getUser(context).Q1())) {
                                groupsList.add(group);
                            }
                        }
                        completer.d(groupsList);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        completer.c(error.toException());
                    }
                });
        return completer.a();
    }


    public static Task<String> checkIn(Context context, double latitude, double longitude, String address, byte[] data, String project) {
        final TaskCompletionSource completer = new TaskCompletionSource();
        final FirebaseOptions options = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();

        // The push key is generated locally before the upload, so the image can be named after the
        // event it belongs to. For key k, the image is stored at {user id}/k.jpg.
        DatabaseReference ref = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference()
                .child("attendanceEvents")
                .child(getUser(context).Q1())
                .K();

        String key = ref.getKey();

        // Unlike video uploads, this path has no organization segment.
        final StorageReference storageRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).n("gs://" + options.g())
                .child(getUser(context).Q1()).child(key + ".jpg");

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

                                imageMap.put("bucket", options.g());
                                imageMap.put("contentType", "image/jpeg");
                                imageMap.put("size", data.length);
                                imageMap.put("url", path);

                                request.put("event", "checkIn");
                                request.put("project", project);
                                request.put("location", locationMap);
                                request.put("createdAt", ServerValue.TIMESTAMP);
                                request.put("image", imageMap);


                                // The event is written only after the upload and URL lookup
                                // succeed, so an event always carries its image URL. The task
                                // completes with that URL without waiting for this write.
                                ref.M(request);
                                completer.d(path);
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                completer.c(e);
            }
        });

        return completer.a();
    }


    /**
     * Uses a request/response exchange. A request is pushed under leaderboardRequest/request, and
     * the result is read from leaderboardRequest/response under the same push key.
     */
    public static Task<List<User>> getLeaderboard(Context context, int skip, int length) {
        final TaskCompletionSource completer = new TaskCompletionSource();

        Map<String, Object> request = new HashMap<>();
        // createdAt uses the device clock here, not ServerValue.TIMESTAMP.
        request.put("createdAt", System.currentTimeMillis());

        // The organization comes from the in-memory user first, then from stored prefs. If both
        // are missing, the request is sent without one.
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
                .K();

        String leaderboardRequestId = ref.getKey();

        ref.M(request);

        // the response is written under the same key as the request
        FirebaseDatabase
                .getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference().child("leaderboardRequest")
                .child("response").child(leaderboardRequestId)
                .d(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (!completer.a().u()) {
                            completer.c(databaseError.toException());
                        }
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The task stays pending until a response with data and a mappable body
                        // arrives. An empty response node does not complete it.
                        if (dataSnapshot.h() != null) {
                            OverallLeaderboardResponse overallLeaderboardResponse = dataSnapshot.getValue(OverallLeaderboardResponse.class);
                            if (overallLeaderboardResponse != null) {
                                completer.d(overallLeaderboardResponse.getResults());
                            }
                        }
                    }
                });
        return completer.a();
    }

    /**
     * Uses the SDK's default app and skips the validation done by getUser(Context, String), so
     * invalid user records are returned as they are.
     */
    public static Task<User> getUser(final String userId) {
        final Query userRef =
                FirebaseDatabase.getInstance(KnowNuggetsSDK
                        .getInstance().getFirebaseApp())
                        .getReference()
                        .child("users")
                        .child(userId);
        final TaskCompletionSource completer = new TaskCompletionSource();
        userRef.c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // A missing node maps to a null user, and the task completes with null rather than
                // failing.
                if (snapshot != null) {
                    try {
                        User user = snapshot.getValue(User.class);
                        if (user != null) {
                            user.setKey(snapshot.getKey());
                        }
                        completer.d(user);
                    } catch (DatabaseException ex) {
                        completer.c(ex);
                    } catch (NullPointerException ex) {
                        completer.c(ex);
                    }
                } else {
                    completer.b();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                try {
                    completer.c(error.toException());

                } catch (IllegalStateException ex) {
                }
            }
        });
        return completer.a();
    }


    /**
     * Records the reception event for feed
     */
    public static void recordReceptionEventForFeed(Context context, Nugget nugget) {

        // Returns silently when the SDK has no app for this context, so nothing is recorded.
        if (KnowNuggetsSDK.getInstance().getAppInstance(context) == null) {
            return;
        }

        // Analytics requests go to the database resolved for "analytics", which may differ from
        // the default one.
        FirebaseDatabase database = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "analytics"));
        DatabaseReference rootRef = database.getReference();
        final DatabaseReference ref = rootRef.child("analyticsRequest");

        Date date = new Date();

        Map<String, Object> request = new HashMap<>();
        request.put("nuggetId", nugget.getKey());
        request.put("userId", getUser(context).Q1());
        request.put("event", "received");
        // timestamp uses the device clock, in milliseconds since the epoch.
        request.put("timestamp", date.getTime());
        request.put("nuggetType", nugget.getClassificationType());
        request.put("organization", getOrganization(context));

        ref.K().M(request).addOnSuccessListener(new OnSuccessListener<Void>() {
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

        // Returns silently when the SDK has no app for this context, and in that case neither the
        // event nor the progress is written.
        if (KnowNuggetsSDK.getInstance().getAppInstance(context) == null) {
            return;
        }
        FirebaseDatabase database = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "analytics"));
        DatabaseReference rootRef = database.getReference();

        final DatabaseReference ref = rootRef.child("analyticsRequest");

        Date date = new Date();
        String organization = getOrganization(context);

        Map<String, Object> request = new HashMap<>();
        request.put("nuggetId", nugget.getKey());
        request.put("userId", getUser(context).Q1());
        request.put("event", "consumed");
        request.put("timestamp", date.getTime());
        request.put("nuggetType", nugget.getClassificationType());
        request.put("organization", organization);
        // parentId must be non-null. It is also used as a path segment for the course node below.
        request.put("parentId", parentId);

        ref.K().M(request);

        // Course progress is written to the default database, not the analytics one used for the
        // event above.
        DatabaseReference courseRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference()
                .child("clientOrganizations")
                .child(organization)
                .child("userFeed")
                .child(getUser(context).Q1())
                .child("course")
                .child(parentId);

        // The status and refreshedAt are two separate writes, not one atomic update, so a reader
        // may briefly see one without the other.
        courseRef.child("progress")
                .child(nugget.getKey())
                .child("status")
                .M("completed");
        courseRef.child("refreshedAt").M(new Date().getTime());
    }
}

package com.renrirel.knownuggetssdk;

import android.content.Context;
import android.util.Log;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.modelClasses.AndroidUserPreferences;
import com.renrirel.knownuggetssdk.modelClasses.AttendanceEvent;
import com.renrirel.knownuggetssdk.modelClasses.ChatMessage;
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;
import com.renrirel.knownuggetssdk.modelClasses.Group;
import com.renrirel.knownuggetssdk.modelClasses.LeaderboardItem;
import com.renrirel.knownuggetssdk.modelClasses.LeaderboardResponse;
import com.renrirel.knownuggetssdk.modelClasses.Notification;
import com.renrirel.knownuggetssdk.modelClasses.NotificationListItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.Organization;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.FileLogger;
import com.renrirel.knownuggetssdk.utils.Validators;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Shared static state for the SDK. When currentUser is null, several methods fall back to
 * getUserFromSharedPrefs(context).
 */
@Instrumented
public class Helper {
    public static FirebaseDatabase database;
    public static String cachedOrganization;
    public static AndroidUserPreferences userPreferences;
    public static AndroidUserPreferences cachedPreferences;
    public static boolean cacheEnabled;
    public static User currentUser;

    /**
     * getDatabaseUrl is given the root reference's string form. It is called twice with the same
     * input, once for the log and once for the return value.
     */
    public static String getNuggetDBurl(Context context){
        String nuggetDbUrl1 = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().toString();
        Log.d("nuggetDbUrl",getDatabaseUrl(nuggetDbUrl1));
        return getDatabaseUrl(nuggetDbUrl1);
    }

    /**
     * Builds the path nuggets/<nuggetKey> under the SDK's app instance. The caller supplies the
     * key as it stands.
     */
    public static DatabaseReference getNuggetReference(Context context,String nuggetKey){
        return FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").child(nuggetKey);
    }

    /**
     * Collects the nuggets listed under "nuggets" that match on "author", and wraps each one in a
     * FeedListItem.
     */
    public static Task<ArrayList<FeedListItem>> getMyNuggetListItems(final Context context) {
        Log.d("Helper","getMyNuggetListItems");
        FileLogger.writeLog("HelpergetMyNuggetListItems");
        FileLogger.writeLog("Helper/getMyNuggetListItems");
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").orderByChild("author").l(getUser(context).Q1());
        final TaskCompletionSource<ArrayList<FeedListItem>> taskCompletionSource = new TaskCompletionSource<>();
        FileLogger.writeLog("HelpergetMyNuggetListItems: Query = " + query.toString());
        Log.d("Helper","getMyNuggetListItems: Query = " + query.toString());
        query.c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null){
                    Log.d("Helper","getMyNuggetListItems: DataSnapshot = " + dataSnapshot.toString());
                    FileLogger.writeLog("HelpergetMyNuggetListItems: DataSnapshot = " + dataSnapshot.toString());
                    ArrayList<FeedListItem> nuggetListItems = new ArrayList<>();
                    Iterable<DataSnapshot> dataList = dataSnapshot.getChildren();
                    for (DataSnapshot dataSnapshot1 : dataList) {
                        Nugget nugget=dataSnapshot1.getValue(Nugget.class);
                        // Entries whose value maps to a null Nugget are skipped, so the list can
                        // be shorter than the number of children.
                        if(nugget!=null) {
                            // The key comes from the snapshot, not from the stored value, so every
                            // item carries its database key.
                            nugget.setKey(dataSnapshot1.getKey());
                            FeedListItem nuggetListItem = new FeedListItem();
                            nuggetListItem.setNugget(nugget);
                            // The author is currentUser if set, otherwise the shared-prefs user,
                            // otherwise it is left unset. The shared-prefs lookup runs twice on
                            // that path.
                            if(currentUser!=null){
                                nuggetListItem.setAuthor(currentUser);
                            }else if(getUserFromSharedPrefs(context)!=null){
                                nuggetListItem.setAuthor(getUserFromSharedPrefs(context));
                            }

                            nuggetListItems.add(nuggetListItem);
                        }
                    }
                    taskCompletionSource.d(nuggetListItems);
                }else {
                    taskCompletionSource.b();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // An IllegalStateException raised here is discarded, so this callback does not
                // throw it back into the database client.
                try {
                    taskCompletionSource.c(databaseError.toException());
                } catch (IllegalStateException e) {
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Same query as getMyNuggetListItems, but it is returned unexecuted so the caller decides how
     * to listen.
     */
    public static Query getMyNuggets(Context context) {
        Log.d("Helper","getMyNuggets");
        FileLogger.writeLog("Helper,getMyNuggets");
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").orderByChild("author").l(getUser(context).Q1());
        FileLogger.writeLog("Helper"+query.toString());
        return query;
    }

    /**
     * Pages through the current user's nuggets. A lastUpdated of zero or less means no cursor, and
     * only limit is applied.
     */
    public static Task<ArrayList<FeedItem>> getMyNuggetsItems(final Context context, int limit, long lastUpdated) {

        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("nuggets").orderByChild("author").l(getUser(context).Q1());

        // Only a positive lastUpdated is passed on as a cursor. For example, 0 or -1 both take the
        // else branch.
        if (lastUpdated > 0) {
            query = query.e(lastUpdated).q(limit);
        } else {
            query = query.q(limit);
        }
        final TaskCompletionSource<ArrayList<FeedItem>> taskCompletionSource = new TaskCompletionSource<>();
        query.c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.h() != null){
                    Iterable<DataSnapshot> dataList = dataSnapshot.getChildren();

                    ArrayList<FeedItem> feedItems = new ArrayList<>();
                    for (DataSnapshot dataSnapshot1 : dataList) {
                        FeedItem feedItem = dataSnapshot1.getValue(FeedItem.class);
                        feedItem.setKey(dataSnapshot1.getKey());
                        feedItems.add(feedItem);
                    }
                    taskCompletionSource.d(feedItems);
                }else {
                    // A null snapshot or a null value gives a fresh empty list, the same result as
                    // no matches.
                    taskCompletionSource.d(new ArrayList<>());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.c(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Direct messages are stored under messages/<current user>/<to>, so the thread is read from
     * the current user's side only.
     */
    public static Task<ArrayList<ChatMessage>> getLatestMessages(Context context, String to, int max) {
        DatabaseReference messageRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("messages")
                .child(getUser(context).Q1())
                .child(to);

        final TaskCompletionSource<ArrayList<ChatMessage>> taskCompletionSource = new TaskCompletionSource<>();
        final ArrayList<ChatMessage> messages = new ArrayList<>();
        messageRef.s().q(max).c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.h() != null) {
                    Iterable<DataSnapshot> dataLlst = dataSnapshot.getChildren();
                    for (DataSnapshot snapshot : dataLlst) {
                        ChatMessage chatMessage = snapshot.getValue(ChatMessage.class);
                        // Children that do not map to a ChatMessage are dropped.
                        if (chatMessage != null) {
                            chatMessage.setKey(snapshot.getKey());
                            messages.add(chatMessage);
                        }
                    }
                }
                taskCompletionSource.d(messages);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.c(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * lastKey must not be null, because it is dereferenced for every message returned.
     */
    public static Task<ArrayList<ChatMessage>> getOldMessages(Context context, String to, String lastKey, int limit) {
        DatabaseReference messageRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("messages")
                .child(getUser(context).Q1())
                .child(to);

        final ArrayList<ChatMessage> messages = new ArrayList<>();
        final TaskCompletionSource<ArrayList<ChatMessage>> taskCompletionSource = new TaskCompletionSource<>();

        // one extra item is requested because the message at lastKey comes back too and is skipped
        messageRef.s().h(lastKey).q(limit + 1).c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.h() != null) {
                    Iterable<DataSnapshot> dataLlst = dataSnapshot.getChildren();
                    for (DataSnapshot snapshot : dataLlst) {
                        ChatMessage chatMessage = snapshot.getValue(ChatMessage.class);
                        if (chatMessage != null){
                            chatMessage.setKey(snapshot.getKey());
                            // The entry at lastKey is the one the caller already holds. Keeping it
                            // would repeat it at the page boundary.
                            if (!lastKey.equals(chatMessage.getKey())) {
                                messages.add(chatMessage);
                            }
                        }
                    }
                }
                taskCompletionSource.d(messages);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Every bad outcome resolves to an empty Nugget rather than a failure: no data, an invalid
     * nugget, expiry, or any exception while mapping. Callers must check the result's content, not
     * test it for null.
     */
    public static Task<Nugget> getNugget(final Context context, String nuggetKey) {
        DatabaseReference nuggetRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("nuggets")
                .child(nuggetKey);
        // keepSynced(true) keeps this nugget's path mirrored locally, so later reads can be served
        // while offline.
        nuggetRef.keepSynced(true);

        final TaskCompletionSource<Nugget> taskCompletionSource = new TaskCompletionSource<>();
        Log.d("Helper",nuggetRef.toString());
        FileLogger.writeLog("Helper"+nuggetRef.toString());
        nuggetRef.c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.h() != null) {
                    try {
                        Nugget nugget = dataSnapshot.getValue(Nugget.class);
                        if (nugget != null) {
                            nugget.setKey(dataSnapshot.getKey());
                        }
                        // This check runs after setKey, so Validators.isValidNugget sees the key
                        // taken from the snapshot.
                        if (Validators.isValidNugget(nugget)) {
                            // A validTill of 0 means no expiry. Otherwise it is compared with
                            // System.currentTimeMillis(). For example, validTill 1000 with a
                            // current time of 2000 counts as expired.
                            if (nugget.getValidTill() != 0) {
                                if (nugget.getValidTill() < System.currentTimeMillis()) {
                                    // An expired nugget is removed from the user's feed as a side
                                    // effect of reading it, and the caller gets an empty Nugget.
                                    removeNuggetFromFeed(context, nugget);
                                    taskCompletionSource.d(new Nugget());
                                } else {
                                    taskCompletionSource.d(nugget);
                                }
                            } else {
                                taskCompletionSource.d(nugget);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        taskCompletionSource.d(new Nugget());
                        return;
                    }
                }
                taskCompletionSource.d(new Nugget());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                try {
                    taskCompletionSource.c(databaseError.toException());
                } catch (IllegalStateException ignored) {

                }
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Uses getFirebaseApp() instead of a Context-derived app instance. Unlike getNugget, it does
     * no validity or expiry check.
     */
    public static Task<Nugget> getNugget1(String nuggetKey) {
        DatabaseReference nuggetRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getFirebaseApp()).getReference()
                .child("nuggets")
                .child(nuggetKey);

        final TaskCompletionSource<Nugget> taskCompletionSource = new TaskCompletionSource<>();
        Log.d("Helper",nuggetRef.toString());
        FileLogger.writeLog("Helper"+nuggetRef.toString());
        nuggetRef.d(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                try {
                    taskCompletionSource.c(databaseError.toException());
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
                        // The nugget may be null here, for example when the path holds no data. It
                        // is passed on as is.
                        taskCompletionSource.d(nugget);
                    } catch (DatabaseException e) {
                        taskCompletionSource.c(e);
                    } catch (NullPointerException e) {
                        taskCompletionSource.c(e);
                    }
                } else {
                    taskCompletionSource.b();
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Each key goes through getNugget, so a missing, invalid or expired nugget shows up as an
     * empty Nugget, not as a failure of that key's task. Tasks are created in the same order as
     * nuggetKeys.
     */
    public static Task<List<Nugget>> getNuggets(Context context, ArrayList<String> nuggetKeys) {
        Log.d("Helper","getNuggets: Count = " + String.valueOf(nuggetKeys.size()));
        FileLogger.writeLog("Helper" + String.valueOf(nuggetKeys.size()));
        ArrayList<Task<Nugget>> tasks = new ArrayList<>();
        for (String nuggetKey : nuggetKeys) {
            Log.d("Helper","getNuggets: nuggetId = " + nuggetKey);
            FileLogger.writeLog("HelpergetNuggets: nuggetId = " + nuggetKey);
            tasks.add(getNugget(context, nuggetKey));
        }
        return Task.G(tasks);
    }

    /**
     * Leaderboard data comes from a request/response pair in the database. The request is written
     * first, and the result is read from the matching response key.
     */
    public static Task<List<LeaderboardItem>> getLeaderboard(final Context context, String badge, int skip, int length) {
        final TaskCompletionSource<List<LeaderboardItem>> taskCompletionSource = new TaskCompletionSource<>();

        HashMap<String, Object> value = new HashMap<>();
        // createdAt is epoch milliseconds from the device clock.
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
        requestRef.M(value);
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("leaderboardRequest")
                .child("response").child(key).d(
                new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        taskCompletionSource.c(databaseError.toException());
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Until a response exists at this key and maps to a LeaderboardResponse,
                        // nothing completes the task from here.
                        if (dataSnapshot.h() != null) {
                            LeaderboardResponse leaderboardResponse = dataSnapshot.getValue(LeaderboardResponse.class);
                            if (leaderboardResponse != null) {
                                taskCompletionSource.d(leaderboardResponse.getResults());
                            }
                        }
                    }
                }
        );

        return taskCompletionSource.getTask();
    }

    /**
     * If organizations/<organizationId> has no data, getValue yields null and that null is the
     * result.
     */
    public static Task<Organization> getOrganization(Context context, final String organizationId) {
        final TaskCompletionSource<Organization> taskCompletionSource = new TaskCompletionSource<>();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("organizations")
                .child(organizationId).c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Organization organization = dataSnapshot.getValue(Organization.class);
                taskCompletionSource.d(organization);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.c(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * lastKey == null asks for the newest page. Otherwise the page continues from lastKey.
     */
    public static Task<List<Notification>> getNotifications(Context context, final String lastKey, int limitCount) {
        DatabaseReference notificationsRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("notifications").child(getUser(context).Q1());
        final TaskCompletionSource<List<Notification>> taskCompletionSource = new TaskCompletionSource<>();
        final List<Notification> notificationList = new ArrayList<>();

        Query notificationsQuery;
        if (lastKey != null) {
            // The +1 offsets the entry dropped in onDataChange when its key equals lastKey. With
            // limitCount 10, up to 11 entries can arrive and up to 10 are kept.
            notificationsQuery = notificationsRef.s().q(limitCount + 1).h(lastKey);
        } else {
            notificationsQuery = notificationsRef.s().q(limitCount);
        }
        // Keeps this query mirrored locally, so repeated pages can be served while offline.
        notificationsQuery.keepSynced(true);
        notificationsQuery.c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.h() != null) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Notification notification = snapshot.getValue(Notification.class);
                        if (notification != null){
                            notification.setKey(snapshot.getKey());
                            // The null check on lastKey comes first, because the first page has no
                            // cursor.
                            if (lastKey == null || !notification.getKey().equals(lastKey)) {
                                notificationList.add(notification);
                            }
                        }
                    }
                    // The list is reversed, so callers get the entries in the opposite order from
                    // the one in which they arrived.
                    Collections.reverse(notificationList);
                    taskCompletionSource.d(notificationList);
                } else {
                    taskCompletionSource.d(notificationList);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.c(databaseError.toException());
            }
        });

        return taskCompletionSource.getTask();
    }

    /**
     * Pairs each notification with the user from its getFrom() id. A sender that appears several
     * times is listed once per notification.
     */
    public static Task<List<NotificationListItem>> getNotificationListItems(Context context, final List<Notification> notifications) {
        final TaskCompletionSource<List<NotificationListItem>> taskCompletionSource = new TaskCompletionSource<>();

        final ArrayList<String> fromIds = new ArrayList<>();
        final List<NotificationListItem> items = new ArrayList<>();
        for (Notification notification : notifications) {
            fromIds.add(notification.getFrom());
        }
        getUsers(context, fromIds).w(new Continuation<List<User>, Object>() {
            @Override
            public Object then(Task<List<User>> task) {
                try {
                    List<User> users = task.getResult();
                    for (int i=0; i<notifications.size(); i++) {
                        // The pairing is by index. It assumes getUsers returns exactly one user
                        // per id, in the same order. A shorter list throws
                        // IndexOutOfBoundsException, which goes to c(e) below.
                        items.add(new NotificationListItem(notifications.get(i), users.get(i)));
                    }
                    taskCompletionSource.d(items);
                } catch (Exception e) {
                    taskCompletionSource.c(e);
                }

                return null;
            }
        });

        return taskCompletionSource.getTask();
    }

    /**
     * Group messages sit directly under messages/<groupId>, the same root that holds
     * messages/<user>/<to> threads.
     */
    public static Task<ArrayList<ChatMessage>> getLatestGroupMessages(Context context, int max, String groupId) {
        DatabaseReference groupMessageRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("messages")
                .child(groupId);

        final TaskCompletionSource<ArrayList<ChatMessage>> taskCompletionSource = new TaskCompletionSource<>();
        final ArrayList<ChatMessage> messages = new ArrayList<>();
        Query query = groupMessageRef.s().q(max);
        query.c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.h() != null) {
                    Iterable<DataSnapshot> dataLlst = dataSnapshot.getChildren();
                    for (DataSnapshot snapshot : dataLlst) {
                        ChatMessage chatMessage = snapshot.getValue(ChatMessage.class);
                        chatMessage.setKey(snapshot.getKey());
                        messages.add(chatMessage);
                    }
                }
                taskCompletionSource.d(messages);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.c(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * from is a message key used as the page cursor, not a sender. It must not be null, because it
     * is dereferenced for every message.
     */
    public static Task<ArrayList<ChatMessage>> getOldGroupMessages(Context context, String from, int limit, String groupId) {
        DatabaseReference groupMessageRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("messages")
                .child(groupId);

        final ArrayList<ChatMessage> messages = new ArrayList<>();
        final TaskCompletionSource<ArrayList<ChatMessage>> taskCompletionSource = new TaskCompletionSource<>();

        groupMessageRef.s().h(from).q(limit + 1).d(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.h() != null) {
                    Iterable<DataSnapshot> dataLlst = dataSnapshot.getChildren();
                    for (DataSnapshot snapshot : dataLlst) {
                        ChatMessage chatMessage = snapshot.getValue(ChatMessage.class);
                        chatMessage.setKey(snapshot.getKey());
                        // The message at from is excluded, so pages do not overlap. The extra one
                        // requested in limit + 1 makes up for it.
                        if (!from.equals(chatMessage.getKey())) {
                            messages.add(chatMessage);
                        }
                    }
                }
                taskCompletionSource.d(messages);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.c(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Reads every group of the user's organization and keeps only those whose members include the
     * current user.
     */
    public static Task<List<Group>> getMyGroups(final Context context) {
        final TaskCompletionSource<List<Group>> taskCompletionSource = new TaskCompletionSource<>();
        final ArrayList<Group> groups = new ArrayList<>();
        // The organization stays "" when neither currentUser nor the shared-prefs user is
        // available.
        String organization = "";
        if(currentUser != null){
            organization = currentUser.getOrganization();
        }else{
            if(getUserFromSharedPrefs(context)!=null){
                organization = getUserFromSharedPrefs(context).getOrganization();
            }
        }
        Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("groups").orderByChild("organization").l(organization);
        // Keeps the organization's groups mirrored locally for offline reads.
        query.keepSynced(true);
        query.c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.h() != null) {
                    Iterable<DataSnapshot> dataLlst = dataSnapshot.getChildren();
                    for (DataSnapshot snapshot : dataLlst) {
                        Group group = snapshot.getValue(Group.class);
                        if (group != null){
                            group.setKey(snapshot.getKey());
                            List<String> memberIds = new ArrayList<>();
                            // Member ids are the keys under "members". The stored values are
                            // ignored.
                            Iterable<DataSnapshot> iterable = snapshot.child("members").getChildren();
                            for (DataSnapshot snapshot1 : iterable) {
                                memberIds.add(snapshot1.getKey());
                            }
                            group.setMemberIds(memberIds);
                            // getUser(context).Q1() is evaluated again for every group in the
                            // snapshot.
                            if (group.getMemberIds().contains(getUser(context).Q1())) {
                                groups.add(group);
                            }
                        }
                    }
                    taskCompletionSource.d(groups);
                } else {
                    taskCompletionSource.d(groups);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.c(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Reads attendanceEvents/<current user>. This path is kept synced locally.
     */
    public static Task<ArrayList<AttendanceEvent>> getLatestCheckInEvents(Context context, int max) {
        final TaskCompletionSource<ArrayList<AttendanceEvent>> taskCompletionSource = new TaskCompletionSource<>();
        final ArrayList<AttendanceEvent> attendanceEvents = new ArrayList<>();
        DatabaseReference attendanceEventRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("attendanceEvents")
                .child(getUser(context).Q1());
        attendanceEventRef.keepSynced(true);

        attendanceEventRef.s().q(max).c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The extra getChildrenCount() > 0 check makes an empty node give the empty list
                // straight away.
                if (dataSnapshot != null && dataSnapshot.h() != null && dataSnapshot.getChildrenCount() > 0) {
                    Iterable<DataSnapshot> dataLlst = dataSnapshot.getChildren();
                    for (DataSnapshot snapshot : dataLlst) {
                        AttendanceEvent attendanceEvent = snapshot.getValue(AttendanceEvent.class);
                        attendanceEvent.setKey(snapshot.getKey());
                        attendanceEvents.add(attendanceEvent);
                    }
                }
                taskCompletionSource.d(attendanceEvents);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.c(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * key is the cursor for the previous page and must not be null, because it is dereferenced for
     * every event.
     */
    public static Task<ArrayList<AttendanceEvent>> getOldCheckInEvents(Context context, int limit, String key) {
        DatabaseReference attendanceEventsRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference()
                .child("attendanceEvents")
                .child(getUser(context).Q1());
        attendanceEventsRef.keepSynced(true);

        final ArrayList<AttendanceEvent> attendanceEvents = new ArrayList<>();
        final TaskCompletionSource<ArrayList<AttendanceEvent>> taskCompletionSource = new TaskCompletionSource<>();
        // limit + 1 offsets the event at key, which is dropped in onDataChange so the page does
        // not repeat it.
        Query query = attendanceEventsRef.s().h(key).q(limit + 1);
        query.c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.h() != null) {
                    Iterable<DataSnapshot> dataLlst = dataSnapshot.getChildren();
                    for (DataSnapshot snapshot : dataLlst) {
                        AttendanceEvent attendanceEvent = snapshot.getValue(AttendanceEvent.class);
                        attendanceEvent.setKey(snapshot.getKey());
                        if (!key.equals(attendanceEvent.getKey())) {
                            attendanceEvents.add(attendanceEvent);
                        }
                    }
                }
                taskCompletionSource.d(attendanceEvents);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskCompletionSource.c(databaseError.toException());
            }
        });
        return taskCompletionSource.getTask();
    }
}

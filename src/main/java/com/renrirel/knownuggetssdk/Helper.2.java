package com.renrirel.knownuggetssdk;
import bolts.Task;
import bolts.TaskCompletionSource;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.modelClasses.AndroidUserPreferences;
import com.renrirel.knownuggetssdk.modelClasses.AttendanceEvent;
import com.renrirel.knownuggetssdk.modelClasses.Badge;
import com.renrirel.knownuggetssdk.modelClasses.BadgeResponse;
import com.renrirel.knownuggetssdk.modelClasses.Checklist;
import com.renrirel.knownuggetssdk.modelClasses.Comment;
import com.renrirel.knownuggetssdk.modelClasses.CommentListItem;
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.Group;
import com.renrirel.knownuggetssdk.modelClasses.GroupChatMembers;
import com.renrirel.knownuggetssdk.modelClasses.Hotword;
import com.renrirel.knownuggetssdk.modelClasses.HotwordCollection;
import com.renrirel.knownuggetssdk.modelClasses.TaskDeadline;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.FileLogger;
import com.renrirel.knownuggetssdk.utils.Validators;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.database.DatabaseConnector;

/**
 * Static helpers that read Firebase Realtime Database paths and wrap listener callbacks in bolts
 * Tasks. Each method creates its own TaskCompletionSource and returns its task at once; the value
 * comes later from a callback.
 */
@Instrumented
public class Helper {
    /**
     * Process-wide mutable state. When currentUser is set, it wins over the shared-preferences
     * user in organization lookups.
     */
    public static boolean cacheEnabled;
    public static User currentUser;
    public static AndroidUserPreferences userPreferences;
    public static AndroidUserPreferences cachedPreferences;
    public static String cachedOrganization;
    public static FirebaseDatabase database;

    public static Task<List<User>> getAllUsersForGroupChat(Context context) {
        TaskCompletionSource<List<User>> source = new TaskCompletionSource<>();
        ArrayList<User> users = new ArrayList<>();
        User user = currentUser;
        // The organization comes from the in-memory user first, then from the user stored in
        // shared preferences. It is empty when neither exists. The preferences user is read twice
        // here.
        String organization = user != null ? user.getOrganization()
                : getUserFromSharedPrefs(context) != null ? getUserFromSharedPrefs(context).getOrganization() : "";
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("users")
                .r("organization").l(organization).c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // An empty result still hands an empty list to source rather than an error.
                if (snapshot != null && snapshot.h() != null) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        User member = child.getValue(User.class);
                        member.setKey(child.getKey());
                        users.add(member);
                    }
                    source.d(users);
                } else {
                    source.d(users);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.c(error.toException());
            }
        });
        return source.getTask();
    }

    public static Task<Badge> getBadge(Context context, String badgeId) {
        TaskCompletionSource<Badge> source = new TaskCompletionSource<>();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("badges")
                .child(badgeId).c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing badge gives an Exception with the message "No badge found" rather than
                // a null badge.
                if (snapshot.h() != null) {
                    Badge badge = snapshot.getValue(Badge.class);
                    source.d(badge);
                } else {
                    source.c(new Exception("No badge found"));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.c(error.toException());
            }
        });
        return source.getTask();
    }

    public static Task<Integer> getBadgeScore(Context context, String badgeId) {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("leaderboards")
                .child(badgeId).child(getUser(context).Q1()).d(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A user with no entry on this leaderboard gets 0, not an error.
                if (snapshot.h() != null) {
                    source.d(snapshot.getValue(Integer.class));
                } else {
                    source.d(0);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.c(error.toException());
            }
        });
        return source.getTask();
    }

    public static Task<List<Badge>> getBadges(Context context) {
        TaskCompletionSource<List<Badge>> source = new TaskCompletionSource<>();
        // When neither currentUser nor the shared-preferences user exists, the request is written
        // without an organization entry.
        HashMap<String, Object> map = new HashMap<>();
        User user = currentUser;
        if (user != null) {
            map.put("organization", user.getOrganization());
        } else if (getUserFromSharedPrefs(context) != null) {
            map.put("organization", getUserFromSharedPrefs(context).getOrganization());
        }
        map.put("user", getUser(context).Q1());
        // Request time, in milliseconds since the epoch.
        map.put("createdAt", System.currentTimeMillis());
        DatabaseReference request = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context)).getReference().child("badgeRequest").child("request").K();
        // The key is read before the request map is written, so the response listener can be
        // attached to the matching path under response.
        String requestKey = request.getKey();
        request.M(map);
        // the response is written under the same key as the request
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("badgeRequest")
                .child("response").child(requestKey).d(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.h() != null) {
                    BadgeResponse response = snapshot.getValue(BadgeResponse.class);
                    if (response != null) {
                        source.d(response.getResults());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.c(error.toException());
            }
        });
        return source.getTask();
    }

    /**
     * Reads from the database URL resolved for "feed", not the app's default database.
     * getBookmarksQuery builds the same query, so the two must stay in step.
     */
    public static Task<ArrayList<FeedItem>> getBookmarkedItems(Context context) {
        Query feedQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "feed")).getReference()
                .child("feed").child(getUser(context).Q1());
        feedQuery.p(true);
        Query bookmarkedQuery = feedQuery.r("bookmarked").m(true);
        TaskCompletionSource<ArrayList<FeedItem>> source = new TaskCompletionSource<>();
        bookmarkedQuery.c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null) {
                    Iterable<DataSnapshot> children = snapshot.getChildren();
                    ArrayList<FeedItem> items = new ArrayList<>();
                    for (DataSnapshot child : children) {
                        FeedItem item = child.getValue(FeedItem.class);
                        item.setKey(child.getKey());
                        items.add(item);
                    }
                    source.d(items);
                } else {
                    source.b();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.c(error.toException());
            }
        });
        return source.getTask();
    }

    /**
     * Same path and filter as getBookmarkedItems, for callers that attach their own listener.
     */
    public static Query getBookmarksQuery(Context context) {
        Query feedQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "feed")).getReference()
                .child("feed").child(getUser(context).Q1());
        feedQuery.p(true);
        return feedQuery.r("bookmarked").m(true);
    }

    /**
     * Unlike getAllUsersForGroupChat, the organization comes from the caller. No matching users
     * gives an empty list.
     */
    public static Task<List<User>> getChatUsers(Context context, String organization) {
        TaskCompletionSource<List<User>> source = new TaskCompletionSource<>();
        ArrayList<User> users = new ArrayList<>();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("users")
                .r("organization").l(organization).c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.h() != null) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        User user = child.getValue(User.class);
                        user.setKey(child.getKey());
                        users.add(user);
                    }
                    source.d(users);
                } else {
                    source.d(users);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.c(error.toException());
            }
        });
        return source.getTask();
    }

    /**
     * Writes userId under the request reference, then attaches ChecklistsListener to the user's
     * node with the list and source it fills.
     */
    public static Task<List<Checklist>> getChecklists(Context context) {
        DatabaseReference request = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context)).getReference().child("checklistRequest").child("request").K();
        request.getKey();
        TaskCompletionSource<List<Checklist>> source = new TaskCompletionSource<>();
        ArrayList<Checklist> checklists = new ArrayList<>();
        request.child("userId").M(getUser(context).Q1());
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("users")
                .child(getUser(context).Q1()).c(new ChecklistsListener(context, checklists, source));
        return source.getTask();
    }

    /**
     * Pairs comments and users by position, so users must hold at least as many entries as
     * comments, in the same order. A shorter users list throws IndexOutOfBoundsException.
     * getCommentedUsers builds a list that matches.
     */
    public static ArrayList<CommentListItem> getCommentListItems(ArrayList<Comment> comments, ArrayList<User> users) {
        ArrayList<CommentListItem> items = new ArrayList<>();
        int index = 0;
        for (Comment comment : comments) {
            items.add(new CommentListItem(comment, users.get(index)));
            index++;
        }
        return items;
    }

    public static Task<List<User>> getCommentedUsers(Context context, ArrayList<Comment> arrayList) {
        ArrayList<Task<User>> arrayList2 = new ArrayList<>();
        Iterator<Comment> it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(getUser(context, it.next().getUserId()));
        }
        // The combined results keep the order of the comments list, with one user lookup per
        // comment. A user who commented twice is looked up twice, which keeps the positions
        // aligned for getCommentListItems.
        return Task.whenAllResult(arrayList2);
    }

    public static Task<ArrayList<Comment>> getComments(Context context, String itemId, int limit, long before) {
        TaskCompletionSource<ArrayList<Comment>> source = new TaskCompletionSource<>();
        ArrayList<Comment> comments = new ArrayList<>();
        Query commentsQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context)).getReference().child("comments").child(itemId);
        commentsQuery.p(true);
        (before > 0L ? commentsQuery.r("createdAt").e(before).q(limit) : commentsQuery.r("createdAt").q(limit))
                .c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null) {
                    // Children that decode to null are skipped. An empty node hands an empty list
                    // to source.
                    for (DataSnapshot child : snapshot.getChildren()) {
                        Comment comment = child.getValue(Comment.class);
                        if (comment != null) {
                            comment.setKey(child.getKey());
                            comments.add(comment);
                        }
                    }
                }
                source.d(comments);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.c(error.toException());
            }
        });
        return source.getTask();
    }

    /**
     * Counts only children that decode to a non-null Comment, so malformed entries are left out.
     * Every comment under the item is read just to get the count.
     */
    public static Task<Integer> getCommentsCount(Context context, String itemId) {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        ArrayList<Comment> comments = new ArrayList<>();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("comments")
                .child(itemId).c(new ValueEventListener() {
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
                // An empty or missing node gives a count of 0.
                source.d(comments.size());
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.c(error.toException());
            }
        });
        return source.getTask();
    }

    /**
     * The organization falls back as in getAllUsersForGroupChat. The value read is the
     * taskDeadline node under the organization's generalPreferences.
     */
    public static Task<TaskDeadline> getDeadlineBuffer(Context context) {
        TaskCompletionSource<TaskDeadline> source = new TaskCompletionSource<>();
        User user = currentUser;
        String organization = user != null ? user.getOrganization()
                : getUserFromSharedPrefs(context) != null ? getUserFromSharedPrefs(context).getOrganization() : "";
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("organizations")
                .child(organization).child("generalPreferences").child("taskDeadline").c(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {}

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.getChildren() != null) {
                    TaskDeadline deadline = snapshot.getValue(TaskDeadline.class);
                    source.d(deadline);
                }
            }
        });
        return source.getTask();
    }

    public static Task<ArrayList<FeedItem>> getFeedItems(Context context, int count) {
        FileLogger.writeLog("HelpergetFeedItems : No. of Items = " + String.valueOf(count));
        Query feedQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "feed")).getReference()
                .child("feed").child(getUser(context).Q1());
        feedQuery.p(true);
        Query limitedQuery = feedQuery.r("createdAt").q(count);
        TaskCompletionSource<ArrayList<FeedItem>> source = new TaskCompletionSource<>();
        FileLogger.writeLog("HelperQuery" + limitedQuery.toString());
        limitedQuery.c(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                try {
                    source.c(error.toException());
                } catch (IllegalStateException e) {
                    // the task may already be completed
                }
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null) {
                    FileLogger.writeLog("Helper" + snapshot.toString());
                    Iterable<DataSnapshot> children = snapshot.getChildren();
                    ArrayList<FeedItem> items = new ArrayList<>();
                    for (DataSnapshot child : children) {
                        FeedItem item = child.getValue(FeedItem.class);
                        // Children that decode to null are skipped rather than added.
                        if (item != null) {
                            item.setKey(child.getKey());
                            items.add(item);
                        }
                    }
                    source.d(items);
                } else {
                    source.b();
                }
            }
        });
        return source.getTask();
    }

    /**
     * Same path and query calls as getFeedItems, with no listener attached. i takes the place of
     * count.
     */
    public static Query getFeedQuery(Context context, int i) {
        FileLogger.writeLog("Helper" + String.valueOf(i));
        Query feedQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                DatabaseConnector.instance.resolveDbUrl(context, "feed")).getReference().child("feed").child(getUser(context).Q1());
        feedQuery.p(true);
        Query q = feedQuery.r("createdAt").q(i);
        FileLogger.writeLog("Helper" + q.toString());
        return q;
    }

    /**
     * Hands null to source when there is no stored user or organization, when the node is empty,
     * or when the read is cancelled. A value that is not a map gives an empty HashMap instead.
     */
    public static Task<HashMap> getFloatingIcon(Context context) {
        String str;
        final TaskCompletionSource<HashMap> source = new TaskCompletionSource<>();
        User userFromPrefs2 = getUserFromPrefs(context);
        // The organization only decides whether to read at all. The config path is the same for
        // every organization.
        if (userFromPrefs2 != null && (str = userFromPrefs2.getOrganization()) != null && !str.isEmpty()) {
            Query iconQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                    .getReference().child("config").child("floating_icon");
            iconQuery.p(true);
            iconQuery.c(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.h() != null) {
                        HashMap hashMap = new HashMap();
                        try {
                            if (snapshot.h() instanceof HashMap) {
                                hashMap = (HashMap) snapshot.h();
                            }
                        } catch (Exception unused) {
                        }
                        source.d(hashMap);
                    } else {
                        source.d(null);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    source.d(null);
                }
            });
        } else {
            source.d(null);
        }
        return source.getTask();
    }

    /**
     * Every failure path hands "know" to source, so callers always get a non-null string. This
     * covers a user without an organization, a missing node, a non-string value and cancellation.
     */
    public static Task<String> getGCPKey(Context context) {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        User userFromPrefs = getUserFromPrefs(context);
        if (userFromPrefs != null) {
            String organization = userFromPrefs.getOrganization();
            if (organization != null && !organization.isEmpty()) {
                Query keyQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                        .getAppInstance(context)).getReference().child("config").child("GCP_API_KEY");
                keyQuery.p(true);
                keyQuery.c(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        source.d("know");
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Object value = snapshot.h();
                        String key = "know";
                        if (value != null) {
                            try {
                                if (snapshot.h() instanceof String) {
                                    key = (String) snapshot.h();
                                }
                            } catch (Exception e) {}
                            source.d(key);
                        } else {
                            source.d("know");
                        }
                    }
                });
            } else {
                source.d("know");
            }
        } else {
            source.d("know");
        }
        return source.getTask();
    }

    /**
     * Reads from private preferences. A key that was never stored gives an empty string.
     */
    public static String getGCPkeyInPref(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("KN_PREFS", 0);
        if (sharedPreferences != null) {
            return sharedPreferences.getString("knGcpKey", "");
        }
        return "know";
    }

    /**
     * A group is handed to source only when it decodes, is not archived and passes
     * Validators.isValid. Every other outcome with data hands null.
     */
    public static Task<Group> getGroup(Context context, String groupId) {
        TaskCompletionSource<Group> source = new TaskCompletionSource<>();
        String organization = getOrganization(context);
        DatabaseReference groupReference = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context)).getReference().child("clientOrganizations").child(organization)
                .child("groups").child(groupId);
        groupReference.p(true);
        groupReference.d(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                groupReference.u(this);
                source.c(error.toException());
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                groupReference.u(this);
                if (snapshot.h() != null) {
                    try {
                        Group group = snapshot.getValue(Group.class);
                        if (group != null) {
                            if (!group.isArchived()) {
                                // The snapshot key is the last path segment, so it equals groupId.
                                group.setKey(snapshot.getKey());
                                if (Validators.isValid(group)) {
                                    source.d(group);
                                } else {
                                    source.d(null);
                                }
                            } else {
                                source.d(null);
                            }
                        } else {
                            source.d(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    source.d(null);
                }
            }
        });
        return source.getTask();
    }

    /**
     * Only member keys are collected; each decoded GroupChatMembers only carries its key. An empty
     * node gives an empty list.
     */
    public static Task<ArrayList<String>> getGroupMembers(Context context, String groupId) {
        TaskCompletionSource<ArrayList<String>> source = new TaskCompletionSource<>();
        ArrayList<String> memberKeys = new ArrayList<>();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("groups")
                .child(groupId).child("members").c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.h() != null) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        GroupChatMembers members = child.getValue(GroupChatMembers.class);
                        members.setKey(child.getKey());
                        memberKeys.add(members.getKey());
                    }
                }
                source.d(memberKeys);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.c(error.toException());
            }
        });
        return source.getTask();
    }

    /**
     * The organization falls back as in getAllUsersForGroupChat. No matching groups gives an empty
     * list.
     */
    public static Task<List<Group>> getGroups(Context context) {
        TaskCompletionSource<List<Group>> source = new TaskCompletionSource<>();
        ArrayList<Group> groups = new ArrayList<>();
        User user = currentUser;
        String organization = user != null ? user.getOrganization()
                : getUserFromSharedPrefs(context) != null ? getUserFromSharedPrefs(context).getOrganization() : "";
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("groups")
                .r("organization").l(organization).c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.h() != null) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        Group group = child.getValue(Group.class);
                        group.setKey(child.getKey());
                        groups.add(group);
                    }
                    source.d(groups);
                } else {
                    source.d(groups);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.c(error.toException());
            }
        });
        return source.getTask();
    }

    public static Task<HotwordCollection> getHotWords(Context context, String itemId) {
        TaskCompletionSource<HotwordCollection> source = new TaskCompletionSource<>();
        HotwordCollection collection = new HotwordCollection();
        List<Hotword> hotwords = new ArrayList<>();
        // Hotwords are read from the database resolved for "feed", keyed first by item and then by
        // user.
        Query hotwordsQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(context), DatabaseConnector.instance.resolveDbUrl(context, "feed")).getReference()
                .child("hotwords").child(itemId).child(getUser(context).Q1());
        hotwordsQuery.p(true);
        hotwordsQuery.c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.h() != null) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        // A child that fails to decode is logged and skipped, so one bad entry
                        // does not lose the rest.
                        try {
                            Hotword hotword = child.getValue(Hotword.class);
                            hotwords.add(hotword);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The collection is handed to source even when it holds no hotwords.
                collection.setHotwords(hotwords);
                source.d(collection);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.c(error.toException());
            }
        });
        return source.getTask();
    }

    /**
     * Autoplay is on when the preference was never written.
     */
    public static boolean getIsAutoplayVideoInPrefs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("KN_PREFS", 0);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("isAutoPlayVideo", true);
        }
        return true;
    }

    public static Task<ArrayList<AttendanceEvent>> getLastCheckInEvent(Context context) {
        final TaskCompletionSource<ArrayList<AttendanceEvent>> source = new TaskCompletionSource<>();
        final ArrayList<AttendanceEvent> arrayList = new ArrayList<>();
        Query eventsQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference().child("attendanceEvents").child(getUser(context).Q1());
        eventsQuery.p(true);
        eventsQuery.r("createdAt").q(1).c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.h() != null) {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        AttendanceEvent attendanceEvent = child.getValue(AttendanceEvent.class);
                        // An event other than "checkIn" adds null instead of being dropped. The
                        // list keeps one entry per child, so callers must expect null entries
                        // rather than an empty list.
                        if (attendanceEvent.getEvent().equals("checkIn")) {
                            arrayList.add(attendanceEvent);
                        } else {
                            arrayList.add(null);
                        }
                    }
                }
                source.d(arrayList);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                source.c(error.toException());
            }
        });
        return source.getTask();
    }
}

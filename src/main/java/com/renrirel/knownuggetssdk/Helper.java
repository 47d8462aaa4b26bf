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

/**
 * Static helpers over Firebase Realtime Database and Storage. The public static fields are
 * process-wide state shared by every caller.
 */
@Instrumented
public class Helper {
    public static FirebaseDatabase database;
    public static boolean cacheEnabled;
    public static String databaseUrl;
    public static User currentUser;
    public static AndroidUserPreferences userPreferences;
    public static AndroidUserPreferences cachedPreferences;
    public static String cachedOrganization;
    public static boolean autoPlayVideo;

    /**
     * logNuggetEvent takes the context last, unlike this method, and runs inside the lambda given
     * to Task.e.
     */
    public static void KNlogger(final Context context, final String type, final String subType, final String nuggetID, final String organization){
        Task.e(()->logNuggetEvent(type, subType, nuggetID, organization, context));
    }


    /**
     * The returned task is settled from the completion listener, on one path when a DatabaseError
     * is present and otherwise with the written reference.
     */
    public static Task<DatabaseReference> addBookmark(Context context, Nugget nugget){
        final TaskCompletionSource taskSource = new TaskCompletionSource<>();
        final HashMap<String, Object> prefs = new HashMap<>();
        prefs.put("nuggetId", nugget.getKey());
        prefs.put("userId", getUser(context).Q1());
        prefs.put("task", "addBookmark");
        FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("bookmarkRequest").K().N(prefs, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                if (error != null) {
                    taskSource.c(error.h());
                } else {
                    taskSource.d(ref);
                }
            }
        });

        return taskSource.a();
    }

    /**
     * This mirrors addTaskToCompletedList but writes under "finishedNewTasks" with
     * classificationType fixed to "tasks". The path ends in organization, user id and nugget key,
     * so repeated calls target the same record.
     */
    public static void addNewTaskToCompletedList(Context context, Nugget nugget) {
        String organization = SessionHelper.getOrganization(context);
        DatabaseReference taskRef = FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("clientOrganizations").H(organization).H("finishedNewTasks").H(Helper.getUser(context).Q1()).H(nugget.getKey());
        HashMap<String, Object> taskData = new HashMap<>();
        taskData.put("author", nugget.getAuthor());
        taskData.put("classificationType", "tasks");
        taskData.put("createdAt", nugget.getCreatedAt());
        taskData.put("refreshedAt", ServerValue.a);
        taskData.put("consumedAt", ServerValue.a);
        taskRef.M(taskData);
    }


    public static Task<Boolean> addRemark(Context context, Nugget nugget, int index, String progress, String remark){

        final TaskCompletionSource taskSource = new TaskCompletionSource<>();

        // The index becomes a decimal path segment, so 3 becomes "3". createdAt below is the
        // device clock in milliseconds.
        DatabaseReference dataRef =  FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("taskProgress").H(nugget.getKey()).H(getUser(context).Q1()).H(Integer.toString(index)).H("historyRemarks").K();

        HashMap<String, Object> data = new HashMap<>();
        data.put("progress", progress);
        data.put("remarks", remark);
        data.put("createdAt", new Date().getTime());
        data.put("userID", getUser(context).Q1());

        dataRef.M(data).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                taskSource.d(true);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                taskSource.d(true);
            }
        });

        return taskSource.a();
    }

    /**
     * The record is keyed by organization, user id and nugget key, and the classificationType is
     * copied from the nugget.
     */
    public static void addTaskToCompletedList(Context context, Nugget nugget) {

        String organization = SessionHelper.getOrganization(context);
        DatabaseReference taskRef = FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("clientOrganizations").H(organization).H("completedTasks").H(Helper.getUser(context).Q1()).H(nugget.getKey());
        HashMap<String, Object> taskData = new HashMap<>();
        taskData.put("author", nugget.getAuthor());
        taskData.put("classificationType", nugget.getClassificationType());
        taskData.put("createdAt", nugget.getCreatedAt());
        taskData.put("refreshedAt", ServerValue.a);
        taskData.put("consumedAt", ServerValue.a);
        taskRef.M(taskData);
    }


    public static Task<Boolean> addTaskToNugget(Context context, String nuggetID, String task, byte[] data, int indexTask) {
        final TaskCompletionSource taskSource = new TaskCompletionSource<>();
        final FirebaseOptions options = FirebaseApp.n("knownuggets").p();

        // Without image bytes only the title is written. With bytes, the image is uploaded first
        // and its bucket, type, size and URL are stored alongside the title.
        if (data == null) {
            DatabaseReference dataRef =  FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("nuggets").H(nuggetID).H("payload").H("complexTasks").H(Integer.toString(indexTask));

            HashMap<String, Object> complexTasks = new HashMap<>();
            complexTasks.put("title", task);
            dataRef.N(complexTasks, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                    // The nugget is flagged published only after the task entry write reports
                    // back.
                    DatabaseReference dataRef = FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("nuggets").H(nuggetID).H("published");
                    dataRef.M(true);
                    taskSource.d(true);
                }
            });
        } else {
            final StorageReference uploadRef;
            // Helper.currentUser must be set, since its organization is read directly. The object
            // name is fixed per nugget and index: nuggetID "abc" with index 2 gives
            // "abc_image_2.jpg".
            uploadRef = FirebaseStorage.f(KnowNuggetsSDK.getInstance().getAppInstance(context)).n("gs://" + options.g()).a(Helper.currentUser.getOrganization()).a(Helper.getUser(context).Q1()).a(nuggetID + "_image_" + Integer.toString(indexTask) + ".jpg");
            uploadRef.t(data).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    uploadRef.d().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override

                        public void onSuccess(Uri downloadUrl) {
                            String url = downloadUrl.toString();
                            HashMap<String, Object> complexTasks = new HashMap<>();
                            complexTasks.put("bucket", options.g());
                            complexTasks.put("contentType", "image/jpeg");
                            // The size is the byte count of the uploaded array.
                            complexTasks.put("size", data.length);
                            complexTasks.put("downloadUrl", url);
                            complexTasks.put("title", task);
                            DatabaseReference dataRef =  FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("nuggets").H(nuggetID).H("payload").H("complexTasks").H(Integer.toString(indexTask));
                            dataRef.p(true);
                            dataRef.N(complexTasks, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                                    DatabaseReference dataRef = FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("nuggets").H(nuggetID).H("published");
                                    dataRef.M(true);
                                    taskSource.d(true);
                                }
                            });
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    taskSource.c(e);
                }
            });
        }
        return taskSource.a();
    }

    /**
     * Three separate writes are issued one after another, without waiting between them, under the
     * same nugget.
     */
    public static void addTasksToNugget(Context context, String nuggetId, List<String> taskList) {
        FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("nuggets").H(nuggetId).H("payload").H("tasks").M(taskList);
        FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("nuggets").H(nuggetId).H("published").M(true);
        FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("nuggets").H(nuggetId).H("type").M("tasklist");
    }

    /**
     * This uses getUser() and getFirebaseApp() without a context. The users list always holds
     * exactly the current user's id.
     */
    public static void addUserToGroup(String groupKey) {

        HashMap<String, Object> params = new HashMap<>();
        List<String> userIDs = new ArrayList<>();
        userIDs.add(Helper.getUser().Q1());
        params.put("group", groupKey);
        params.put("users", userIDs);
        FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getFirebaseApp()).f().H("addUsersToGroup").K().M(params);
    }

    public static void refreshIconView(Context context, ImageView imgView, TextView textView, boolean liked) {
        setLikeIcon(context, imgView, textView, liked);
    }

    public static Task<String> checkIn(Context context, double latitude, double longitude, String address, byte[] data) {
        final TaskCompletionSource taskSource = new TaskCompletionSource<>();
        final FirebaseOptions options = FirebaseApp.n("knownuggets").p();
        DatabaseReference dataRef = FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("attendanceEvents").H(Helper.getUser(context).Q1()).K();
        // The name from dataRef is taken before the upload, so the image object "<name>.jpg" and
        // the attendance record later written through dataRef share that name.
        String name = dataRef.I();
        final StorageReference uploadRef = FirebaseStorage.f(KnowNuggetsSDK.getInstance().getAppInstance(context)).n("gs://" + options.g()).a(Helper.currentUser.getOrganization()).a(Helper.getUser(context).Q1()).a(name + ".jpg");
        uploadRef.t(data).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                uploadRef.d().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override

                    public void onSuccess(Uri downloadUrl) {
                        String url = downloadUrl.toString();
                        // The time is taken only once the download URL arrives, so createdAt is
                        // the upload's completion time, not the call time.
                        Date now = new Date();
                        HashMap<String, Object> body = new HashMap<>();
                        HashMap<String, Object> location = new HashMap<>();
                        HashMap<String, Object> image = new HashMap<>();
                        location.put("latitude", latitude);
                        location.put("longitude", longitude);
                        location.put("address", address);
                        image.put("bucket", options.g());
                        image.put("contentType", "image/jpeg");
                        image.put("size", data.length);
                        image.put("url", url);
                        body.put("event", "checkIn");
                        body.put("location", location);
                        body.put("createdAt", now.getTime());
                        body.put("image", image);
                        // The record is written only after the upload and URL lookup succeed. A
                        // failed upload fails the returned task and leaves no check-in record.
                        dataRef.M(body);
                        taskSource.d(url);
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                taskSource.c(e);
            }
        });
        return taskSource.a();
    }

    /**
     * Unlike checkIn, there is no image, and createdAt is the call time.
     */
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
        FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("attendanceEvents").H(Helper.getUser(context).Q1()).K().M(body);
    }

    public static Task<Boolean> checkTaskIsShared(Context context, Nugget nugget) {

        final TaskCompletionSource taskSource = new TaskCompletionSource<>();

        FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("taskProgress").H(nugget.getKey()).H(getUser(context).Q1()).c(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The returned task resolves to true or false from the snapshot under
                // taskProgress/<nugget>/<user>.
                if (snapshot.c()) {
                    taskSource.d(true);
                } else {
                    taskSource.d(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        return taskSource.a();
    }

    public static void clearUnreadNotifications(Context context) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("read", true);

        // Only children matched by the "read"/false query are visited, and each gets its own write
        // of read=true.
        FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("notifications").H(getUser(context).Q1()).r("read").m(false).c(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A null snapshot or a null value means nothing to update.
                if (snapshot == null || snapshot.h() == null) {
                    return;
                }

                for (DataSnapshot d : snapshot.d()) {
                    FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("notifications").H(getUser(context).Q1()).H(d.f()).P(data);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Counts runs of letters, so any non-letter ends a word: "it's" gives 2, "ab c" gives 2, "42"
     * gives 0, "a" gives 1 and "" gives 0. A null tweet throws before the loop.
     */
    public static int countWords(String tweet) {
        int count = 0;
        // For an empty string l is -1, so no index matches it and the loop body never runs.
        int l = tweet.length() - 1;
        boolean flag = false;

        for (int i = 0; i < tweet.length(); i++) // for every character
        {
            if (Character.isLetter(tweet.charAt(i)) && i != l) // a letter that is not the last character: we are inside a word
                flag = true;
            else if (!Character.isLetter(tweet.charAt(i)) && flag) // word count incremented only when flag is true and the current character is not a letter
            {
                count++;
                flag = false;
            } else if (Character.isLetter(tweet.charAt(i)) && (i == l)) // last word of String; if it doesn't end with a non letter, it wouldn't count without this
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
        pref.put("allowComments", true);
        data.put("author", getUser(context).Q1());
        data.put("createdAt", now.getTime());
        data.put("isReply", false);
        data.put("likes", 0);
        data.put("name", title);
        data.put("notes", body);
        data.put("type", classification);
        data.put("private", privateFlag);
        data.put("tags", tags);
        data.put("preferences", pref);

        // A nugget is marked published here only when it is "text-only" and has a non-empty body.
        // Every other type is written without the "published" key. A null classification throws
        // here, and a null body throws for "text-only".
        if (classification.equals("text-only")) {
            if (body.length() > 0) {
                data.put("published", true);
            }
        }

        if (classification.equals("tasklist")) {
            data.put("classificationType", classification);
        }

        // Author name and organization are added only when cacheEnabled is set. currentUser wins
        // over the shared-preferences user, and if both are null the two keys are left out.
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
        tagBody.put("tags", tags);
        tagBody.put("createdAt", now.getTime());
        FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("tagUpdateRequest").K().M(tagBody);

        DatabaseReference dataRef = FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("nuggets").K();
        dataRef.p(true);
        // The key is read before the data is written, so the returned task can resolve to it
        // without reading it back.
        final String key = dataRef.I();

        dataRef.N(data, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                if (error != null) {
                    taskSource.c(error.h());
                } else {
                    taskSource.d(key);
                }
            }
        });

        return taskSource.a();
    }

    /**
     * Despite its name, this only calls incrementLikeCount.
     */
    public static void displayNuggetView(Context context, final Nugget nugget, final TextView tvViews) {
        incrementLikeCount(context, nugget, tvViews);
    }

    public static void decrementSavedOfflineCount(Context context, String nuggetID) {
        HashMap<String, Object> prefs = new HashMap<>();
        prefs.put("nuggetId", nuggetID);
        prefs.put("userId", getUser(context).Q1());
        prefs.put("task", "removeSavedOffline");
        FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("saveOfflineRequest").K().M(prefs);
    }

    public static void saveUser(Context context, User user) {
        saveUserToPrefs(context, user);
    }

    public static void saveOrganization(Context context, String organization) {
        // Saving an organization here means calling fetchOrganizationPreferences with it.
        fetchOrganizationPreferences(context, organization);
    }

    public static Task<HashMap> fetchFloatingIcon(final Context context){
        final TaskCompletionSource taskSource = new TaskCompletionSource();
        getFloatingIcon(context).i(new Continuation<HashMap, Object>(){
            @Override
            public Object then(Task<HashMap> task){
                // The returned task is settled only for a non-null result. Otherwise it is left
                // pending.
                if (task.r() != null) {
                    taskSource.d((HashMap) task.r());
                }
                return null;
            }
        });

        return taskSource.a();
    }

    public static Task<String> fetchGcpKey(final Context context){
        final TaskCompletionSource taskSource = new TaskCompletionSource();
        // Every branch but one hands back "know" and stores it in preferences too, so the caller
        // and the saved value always match. Only a non-null result is used as the key.
        getGCPKey(context).i(new Continuation<String, Object>(){
            @Override
            public Object then(Task<String> task){
                if(task.t()){
                    taskSource.d("know");
                    saveGCPkeyInPref(context, "know");
                }
                else if(task.v()){
                    if(task.q() != null && task.q().getMessage() != null && !task.q().getMessage().isEmpty()){

                    }
                    taskSource.d("know");
                    saveGCPkeyInPref(context, "know");
                }
                else if(task.r() != null){
                   taskSource.d((String) task.r());
                    saveGCPkeyInPref(context, (String) task.r());
                }
                else {
                    taskSource.d("know");
                    saveGCPkeyInPref(context, "know");
                }
                return null;
            }
        });

        return taskSource.a();
    }

    public static void fetchIsAutoPlayVideo(final Context context){
        // As with the GCP key, every branch but the one with a non-null result stores true, so
        // autoplay defaults to on.
        isAutoPlayVideo(context).i(new Continuation<Boolean, Object>(){
            @Override
            public Object then(Task<Boolean> task){
                if(task.t()){
                   saveIsAutoplayVideoInPrefs(context, true);
                }
                else if(task.v()){
                    if(task.q() != null && task.q().getMessage() != null && !task.q().getMessage().isEmpty()){

                    }
                    saveIsAutoplayVideoInPrefs(context, true);
                }
                else if(task.r() != null){
                    saveIsAutoplayVideoInPrefs(context, task.r());
                }
                else {
                    saveIsAutoplayVideoInPrefs(context, true);
                }
                return null;
            }
        });
    }


    /**
     * Hours are not wrapped at 24 and the remainder below one second is dropped. For example,
     * 3723000 ms splits into 1 hour, 2 minutes and 3 seconds, and 90000000 ms gives 25 hours.
     */
    public static String formatMillis(long millis) {
        final StringBuilder timeString = new StringBuilder(20);
        String sign = "";

        if (millis < 0) {
            sign = "-";
            millis = -millis;
        }

        // Only the hours part carries the sign, with width 0. Minutes and seconds use width 2 and
        // are always below 60 after the modulo.
        appendPaddedLong(timeString, sign, 0, millis / (1000 * 60 * 60));
        appendPaddedLong(timeString, ":", 2, millis % (1000 * 60 * 60) / (1000 * 60));
        appendPaddedLong(timeString, ":", 2, millis % (1000 * 60) / 1000);

        return timeString.toString();
    }

    /**
     * Despite its name, this only calls unlikeNugget.
     */
    public static void displayNuggetStatus(Context context, final Nugget nugget, final TextView tvViews) {
        unlikeNugget(context, nugget, tvViews);
    }

    public static String generateRandomString() {
        UUID uuid = UUID.randomUUID();
        long mostSigBits = uuid.getMostSignificantBits();
        long leastSigBits = uuid.getLeastSignificantBits();

        // Long.toString keeps the minus sign of a negative half, so the result can start with "-"
        // or contain "--". It is not always two parts of equal length.
        return (Long.toString(mostSigBits, 36) + "-" + Long.toString(leastSigBits, 36));
    }

    public static Task<ArrayList<String>> getACLgroups(Context context) {

        final TaskCompletionSource taskSource = new TaskCompletionSource<>();

        ArrayList<String> grps = new ArrayList<>();
        String org = Helper.getOrganization(context);
        final DatabaseReference ref = FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getAppInstance(context)).f().H("clientOrganizations").H(org).H("users").H(getUser(context).Q1()).H("adminGroupAcl");
        ref.p(true);

        ref.d(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The listener passes itself to ref.u first on both callbacks, before using the
                // snapshot.
                ref.u(this);
                if (snapshot.h() != null) {
                    // Only an ArrayList value is copied. A present value of any other type settles
                    // neither branch. A null value resolves to an empty list.
                    if (snapshot.h() instanceof ArrayList) {
                        grps.addAll((ArrayList<String>) snapshot.h());

                        taskSource.d(grps);
                    }
                } else {
                    taskSource.d(grps);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                ref.u(this);
                taskSource.c(error.h());
            }
        });

        return taskSource.a();
    }
        /**
         * Feed items that map to null are skipped. Each kept item gets its snapshot key. An empty
         * or missing feed resolves to an empty list.
         */
        public static Task<List<FeedItem>> getAllFeedItems() {
            Query refUsers = FirebaseDatabase.d(KnowNuggetsSDK.getInstance().getFirebaseApp()).f().H("feed").H(Helper.getUser().Q1());
            final TaskCompletionSource taskSource = new TaskCompletionSource<>();
            final List<FeedItem> transformedList = new ArrayList<>();
            refUsers.r("createdAt").c(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot != null && snapshot.h() != null) {
                        for (DataSnapshot feedDS : snapshot.d()) {
                            FeedItem item = feedDS.i(FeedItem.class);
                            if(item != null) {
                                item.setKey(feedDS.f());
                                transformedList.add(item);
                            }
                        }
                        taskSource.d(transformedList);
                    } else {
                        taskSource.d(transformedList);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            return taskSource.a();
        }

}

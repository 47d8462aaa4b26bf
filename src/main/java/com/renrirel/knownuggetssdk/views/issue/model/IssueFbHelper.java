/*
 * Reads and writes the data behind one issue in a Firebase Realtime Database and uploads its media
 * to Firebase Storage. Static helpers fetch per-organization config and share-log members as bolts
 * tasks. Instance methods push update entries under issues/progress/<key>/updates, each carrying
 * name, type, payload, a server timestamp and userID. Live views store Query references and
 * listener objects in fields, attach value or child listeners that forward to issueListener, and
 * later detach them from those same fields. Media uploads go Storage upload, then download URL,
 * then a database write, and report each stage to the MediaUploadListener field for that kind of
 * media.
 */
package com.renrirel.knownuggetssdk.views.issue.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.TaskCompletionSource;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.IssueSeverity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.BitmapUtils;
import com.renrirel.knownuggetssdk.utils.ConsoleLogger;
import com.renrirel.knownuggetssdk.utils.SessionHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import app.issues.MediaUploadListener;

/**
 * The references and listener objects live in fields so that the instance that attached them can
 * detach them later. Because of this, calling initFbInstance or setNewIssueUpdateListener a second
 * time on the same object overwrites the fields. After that, only the newest listeners can be
 * removed through removeIssueListeners or removeNewIssueUpdateChildListener.
 */
public class IssueFbHelper {
    /**
     * Points at issues/progress/<key>/issue_status on the secondary database.
     * initIssueStatusListener sets it, and watchIssueStatus reads it. While it is null,
     * watchIssueStatus attaches nothing.
     */
    public Query issueStatusRef;
    /**
     * Points at the current user's own entry under user_status. initUserStatusListener sets it,
     * and attachUserStatusListener reads it. While it is null, attachUserStatusListener attaches
     * nothing.
     */
    public Query userStatusRef;
    /**
     * Set by watchIssueSeverity and kept so that removeIssueListeners can detach severityListener
     * from the same reference.
     */
    public DatabaseReference severityRef;
    /**
     * Receives every live callback. Each listener checks this field for null when an event
     * arrives, so events that arrive while it is unset are dropped. They are not queued or
     * replayed once a receiver is assigned.
     */
    public IssueLiveListener issueListener;
    public ValueEventListener severityListener;
    /**
     * One observer per media kind, with one slot for each kind. The upload callbacks read the
     * field each time they fire, not when the upload starts. Replacing or clearing it during an
     * upload therefore redirects or silences the rest of that upload's events.
     */
    public MediaUploadListener imageListener;
    public MediaUploadListener audioListener;
    public MediaUploadListener videoListener;
    /**
     * The same object that was attached must be passed back to removeEventListener. A new
     * anonymous instance would not match, so this reference is what makes detaching possible.
     */
    public ValueEventListener issueStatusListener;
    public ValueEventListener userStatusListener;
    /**
     * Ordered by key and starting at checkKey under the updates list. setNewIssueUpdateListener
     * sets it, and attachIssueUpdateChildListener and removeNewIssueUpdateChildListener use it.
     */
    public Query newUpdateQuery;
    /**
     * Built and attached by attachIssueUpdateChildListener. It is kept so that
     * removeNewIssueUpdateChildListener can detach this exact instance.
     */
    public ChildEventListener childListener;

    /**
     * Read by uploadPDF's callbacks at each event. No add or remove method here sets it, so
     * callers assign this public field directly.
     */
    public MediaUploadListener pdfListener;

    /**
     * Reads config/issues/types/<category> from the app's default database, unlike the progress
     * paths, which use Helper.getSecondaryDBurl. The task resolves with that map. A persistent
     * value listener is used, so if the first snapshot is empty or not a map, the task stays
     * pending and resolves when a later snapshot holds a map.
     */
    public static bolts.Task<HashMap<String, Object>> getIssueConfig(final Context context, final String category) {
        final String organization = SessionHelper.getOrganization(context);
        final TaskCompletionSource<HashMap<String, Object>> taskSource = new TaskCompletionSource<>();
        final DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("clientOrganizations").child(organization).child("config").child("issues").child("types").child(category);
        dbRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@androidx.annotation.NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null && snapshot.getValue() instanceof HashMap) {
                    // The listener is detached before setResult so that no later snapshot can try
                    // to complete the task again. A bolts TaskCompletionSource throws if setResult
                    // is called on a task that is already completed.
                    dbRef.removeEventListener(this);
                    taskSource.setResult((HashMap) snapshot.getValue());
                }
            }

            @Override
            public void onCancelled(@androidx.annotation.NonNull DatabaseError error) {
                // A cancelled read, for example one denied by database rules, faults the task with
                // the DatabaseError turned into an exception. Continuations then see it through
                // task.getError().
                taskSource.setError(error.toException());
            }
        });
        return taskSource.getTask();
    }

    /**
     * Builds one User for each child of issues/shareLogs/<uniqueKey> on the secondary database. It
     * reads firstName, lastName, avatar and userId from each child's map. Missing or non-string
     * fields become empty strings, and the designation is always a single space. The task resolves
     * on the first snapshot, so a missing node yields an empty list, not a pending task.
     */
    public static bolts.Task<ArrayList<User>> getIssueMembers(final Context context, String uniqueKey) {
        final TaskCompletionSource<ArrayList<User>> taskSource = new TaskCompletionSource<>();
        final ArrayList<User> members = new ArrayList<>();
        final String organization = SessionHelper.getOrganization(context);
        final DatabaseReference shareLogsRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(organization).child("issues").child("shareLogs").child(uniqueKey);
        // Keeps this path mirrored in the local cache, so later reads of the share logs can be
        // answered from it without a fresh fetch.
        shareLogsRef.keepSynced(true);
        shareLogsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@androidx.annotation.NonNull DataSnapshot snapshot) {
                // A null value means there are no share logs. The loop is skipped, but the code
                // below still resolves the task with the empty list.
                if (snapshot.getValue() != null) {
                    HashMap shareLogs = (HashMap) snapshot.getValue();
                    Set set = shareLogs.keySet();
                    // Each child name is one share entry. Its value must be a map, as the cast
                    // below assumes; an entry that is null is skipped.
                    for (Object key : set) {

                        String KEY = (String) key;
                        HashMap userLog = (HashMap) shareLogs.get(KEY);

                        if (userLog != null) {
                            User user = new User();
                            user.setFirstName(userLog.get("firstName") != null && userLog.get("firstName") instanceof String ? (String) userLog.get("firstName") : "");
                            user.setLastName(userLog.get("lastName") != null && userLog.get("lastName") instanceof String ? (String) userLog.get("lastName") : "");
                            user.setAvatar(userLog.get("avatar") != null && userLog.get("avatar") instanceof String ? (String) userLog.get("avatar") : "");
                            user.setKey(userLog.get("userId") != null && userLog.get("userId") instanceof String ? (String) userLog.get("userId") : "");
                            user.setDesignation(" ");
                            // A user already in the list, as judged by User.equals, is not added
                            // again.
                            if (!members.contains(user)) {
                                members.add(user);
                            }
                        }
                    }
                }
                // Guards against a second snapshot reaching this callback before the removal below
                // takes effect. Calling setResult on a completed source would throw.
                if (!taskSource.getTask().isCompleted()) {
                    taskSource.setResult(members);
                }
                // Removing after the first snapshot turns the persistent listener into a one-shot
                // read. The read still benefits from the keepSynced cache above.
                shareLogsRef.removeEventListener(this);
            }

            @Override
            public void onCancelled(@androidx.annotation.NonNull DatabaseError error) {
                taskSource.setError(error.toException());
            }
        });

        return taskSource.getTask();
    }

    /**
     * Reads every issue type under config/issues/types from the default database in one read. It
     * resolves with the whole map, or with null when the node is missing or is not a map, so
     * callers of this task must handle a null result.
     */
    public static bolts.Task<HashMap<String, Object>> getIssueTypes(Context context) {
        final String organization = SessionHelper.getOrganization(context);
        final TaskCompletionSource<HashMap<String, Object>> taskSource = new TaskCompletionSource<>();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("clientOrganizations").child(organization).child("config").child("issues").child("types").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@androidx.annotation.NonNull DataSnapshot snapshot) {
                // A single-value read, so this callback runs once. It checks the task before
                // handing over a value.
                if (snapshot.getValue() != null && snapshot.getValue() instanceof HashMap) {
                    if (!taskSource.getTask().isCompleted()) {
                        taskSource.setResult((HashMap) snapshot.getValue());
                    }
                } else {
                    if (!taskSource.getTask().isCompleted()) {
                        taskSource.setResult(null);
                    }
                }
            }

            @Override
            public void onCancelled(@androidx.annotation.NonNull DatabaseError error) {
                // A cancelled read faults the task. Continuations must check getError as well as a
                // null result.
                taskSource.setError(error.toException());
            }
        });
        return taskSource.getTask();
    }

    /**
     * Appends a create_form entry to the issue's updates list when isOpen is true, and a
     * close_form entry otherwise. The payload is wrapped as a one-element list. The database
     * stores such a list like a map keyed "0", which is the same shape that addRemark builds by
     * hand.
     */
    public static void setFormUpdate(Context context, String key, HashMap<String, Object> payload, boolean isOpen) {
        final String organization = SessionHelper.getOrganization(context);
        User currentUser = SessionHelper.getCurrentUser(context);
        final ArrayList<HashMap<String, Object>> payloadArray = new ArrayList<>();
        payloadArray.add(0, payload);
        HashMap<String, Object> update = new HashMap<>();
        update.put("payload", payloadArray);
        // name is written only when the first name is non-empty; readers must treat it as
        // optional. For example, first name Ann and last name Lee give "Ann Lee".
        if (currentUser.getFirstName() != null && !currentUser.getFirstName().isEmpty()) {
            update.put("name", currentUser.getFirstName() + " " + currentUser.getLastName());
        }
        // ServerValue.TIMESTAMP is a placeholder that the server replaces with its own clock in
        // milliseconds. Entries written from devices with wrong clocks therefore still carry
        // comparable times.
        update.put("timestamp", ServerValue.TIMESTAMP);
        update.put("type", isOpen ? "create_form" : "close_form");
        update.put("userID", Helper.getUser(context).getUid());

        // push() creates a key that sorts by creation time. getLatestUpdates, getOldUpdates and
        // setNewIssueUpdateListener depend on this ordering when they order by key.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(organization).child("issues").child("progress").child(key).child("updates").push().setValue(update);
    }

    /**
     * Uploads one JPEG byte array and resolves with a media log map holding bucket, contentType,
     * size, url and type. It writes nothing to the database; uploadImages decides whether the
     * result becomes a single update or part of a batch. The index goes into the storage name, so
     * images uploaded in the same millisecond for the same key still get distinct names.
     */
    public bolts.Task<HashMap<String, Object>> uploadImageTask(final Context context, final String uniqueKey, final byte[] bytes, int index) {
        final FirebaseOptions options = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();
        final User currentUser = SessionHelper.getCurrentUser(context);
        final TaskCompletionSource<HashMap<String, Object>> taskSource = new TaskCompletionSource<>();
        // Stored at <bucket>/<organization>/<getUid()>/<key>_image_<index>_<millis>.jpg. For example,
        // key "k1" and index 2 give k1_image_2_<millis>.jpg.
        final StorageReference imageRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReferenceFromUrl(("gs://" + options.getStorageBucket())).child(currentUser.getOrganization()).child(Helper.getUser(context).getUid()).child(uniqueKey + "_image_" + index + "_" + new Date().getTime() + ".jpg");

        // upload file to Firebase Storage
        imageRef.putBytes(bytes).onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
            @androidx.annotation.NonNull
            @Override
            public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                // Chaining through onSuccessTask means the download URL is requested only after
                // the upload succeeds. A failure in either step skips onSuccess and reaches the
                // failure listener below.
                return imageRef.getDownloadUrl();
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUrl) {
                String imageUrl = downloadUrl.toString();
                final HashMap<String, Object> mediaLog = new HashMap<>();
                mediaLog.put("bucket", options.getStorageBucket());
                mediaLog.put("contentType", "image/jpeg");
                // size is the length of the bytes actually sent, which after compression can
                // differ from the size of the original picture.
                mediaLog.put("size", bytes.length);
                mediaLog.put("url", imageUrl);
                mediaLog.put("type", "image");
                taskSource.setResult(mediaLog);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Exception e) {
                // A faulted bolts task returns null from getResult. The continuations in
                // uploadImages test for null, so a failed upload is skipped there.
                taskSource.setError(e);
            }
        });

        return taskSource.getTask();
    }

    /**
     * Only one audio listener is held; adding a new one replaces the previous one and does not
     * chain to it.
     */
    public void addAudioListener(MediaUploadListener audioListener) {
        this.audioListener = audioListener;
    }

    public void addImageListener(MediaUploadListener imageListener) {
        this.imageListener = imageListener;
    }

    public void addIssueUpdateListener(IssueLiveListener issueUpdateListener) {
        this.issueListener = issueUpdateListener;
    }

    /**
     * Appends a remark entry. Its payload is a map with key "0" holding a text item, the same
     * two-level shape used by status and severity entries: the outer type names the kind of update
     * and the inner type names the value format. The payload map is built with the string key "0"
     * so that it matches the list-shaped payloads that other writers store.
     */
    public void addRemark(final Context context, final String uniqueKey, String remark) {
        final User currentUser = SessionHelper.getCurrentUser(context);
        final DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("updates");
        final HashMap<String, Object> update = new HashMap<>();
        if (currentUser.getFirstName() != null && !currentUser.getFirstName().isEmpty()) {
            update.put("name", currentUser.getFirstName() + " " + currentUser.getLastName());
        }
        update.put("type", "remark");

        final HashMap<String, Object> remarkLog = new HashMap<>();
        remarkLog.put("type", "text");
        remarkLog.put("value", remark);

        final HashMap<String, Object> payload = new HashMap<>();
        payload.put("0", remarkLog);
        update.put("payload", payload);
        update.put("timestamp", ServerValue.TIMESTAMP);
        update.put("userID", Helper.getUser(context).getUid());
        dbRef.push().setValue(update);
    }

    public void addVideoListener(MediaUploadListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Attaches a child listener to newUpdateQuery. The listener maps each added child to a
     * UserIssue, stamps it with its push key and passes it to issueListener. Changes, removals,
     * moves and cancellation are ignored, so edits to entries that were already delivered are not
     * reported. Nothing is attached until setNewIssueUpdateListener has set the query.
     */
    public void attachIssueUpdateChildListener() {
        if (newUpdateQuery != null) {
            childListener = new ChildEventListener() {
                @Override
                public void onChildAdded(@androidx.annotation.NonNull DataSnapshot snapshot, String previousChildKey) {
                    // The check runs for each event, so children that arrive while no receiver is
                    // set are consumed and are not delivered again later.
                    if (issueListener != null) {
                        if (snapshot.getValue() != null) {
                            try {
                                // getValue maps fields by name and throws when the types do not
                                // match. The catch keeps one malformed entry from stopping
                                // delivery of the entries after it.
                                UserIssue iUpdate = snapshot.getValue(UserIssue.class);
                                if (iUpdate != null) {
                                    // The push key is not part of the stored value, so it is
                                    // copied from the snapshot. It is the key that getOldUpdates
                                    // later needs as its boundary.
                                    iUpdate.setKey(snapshot.getKey());
                                    issueListener.onNewIssueUpdateAdded(iUpdate);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onChildChanged(@androidx.annotation.NonNull DataSnapshot snapshot, String previousChildKey) {

                }

                @Override
                public void onChildRemoved(@androidx.annotation.NonNull DataSnapshot snapshot) {

                }

                @Override
                public void onChildMoved(@androidx.annotation.NonNull DataSnapshot snapshot, String previousChildKey) {

                }

                @Override
                public void onCancelled(@androidx.annotation.NonNull DatabaseError error) {

                }
            };
            newUpdateQuery.addChildEventListener(childListener);
        }
    }

    public void showGamificationPopup(final Context context, final Nugget nugget) {
    }

    /**
     * Builds a minimal Nugget that carries only the key, the classification tasklist and the type
     * incident-image-text, and passes it to showGamificationPopup. The image upload paths call it
     * after recording their results.
     */
    public void showIncidentImageGamification(Context context, String key) {
        Nugget nugget = new Nugget();
        nugget.setKey(key);
        nugget.setClassificationType("tasklist");
        nugget.setType("incident-image-text");
        showGamificationPopup(context, nugget);

    }

    /**
     * Appends a status entry to the updates list. remark is stored only when the status is
     * completed or reopened; for any other status it is dropped even when given. status must not
     * be null, because equals is called on it.
     */
    public void addStatusUpdate(Context context, String uniqueKey, String status, String remark) {
        User currentUser = SessionHelper.getCurrentUser(context);
        final DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("updates");
        final HashMap<String, Object> update = new HashMap<>();
        if (currentUser.getFirstName() != null && !currentUser.getFirstName().isEmpty()) {
            update.put("name", currentUser.getFirstName() + " " + currentUser.getLastName());
        }
        update.put("type", "status");

        final HashMap<String, Object> statusUpdate = new HashMap<>();
        statusUpdate.put("type", "text");
        statusUpdate.put("value", status);
        if (status.equals("completed") || status.equals("reopened")) {
            statusUpdate.put("remark", remark);
        }

        final HashMap<String, Object> payload = new HashMap<>();
        payload.put("0", statusUpdate);
        update.put("payload", payload);
        update.put("timestamp", ServerValue.TIMESTAMP);
        update.put("userID", Helper.getUser(context).getUid());
        dbRef.push().setValue(update);
    }

    /**
     * Writes the images list to nuggets/tasklist/<key>/reopenedPayload/images. updateChildren with
     * a slash path changes only that nested child, so the other fields of the task entry and of
     * reopenedPayload stay untouched. The images list at that path is replaced as a whole, not
     * merged.
     */
    public void setReopenedImages(Context context, String uniqueKey, ArrayList<HashMap<String, Object>> images) {
        final String organization = SessionHelper.getOrganization(context);
        DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(organization).child("nuggets").child("tasklist").child(uniqueKey);

        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put("reopenedPayload/images", images);
        dbRef.updateChildren(updateMap);
    }

    /**
     * Keeps a value listener on the issue_severity node and reports each state as an
     * IssueSeverity. It reports null when the node is missing or cannot be mapped. As a value
     * listener it fires once with the current data and again after every change, including writes
     * from updateIssueSeverityUnderIssueProgressRootNode, until removeIssueListeners detaches it.
     */
    public final void watchIssueSeverity(final String uniqueKey, final Context context){
        User currentUser= SessionHelper.getCurrentUser(context);

        severityRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("issue_severity");
        // keepSynced holds the node in the local cache, so the current severity can be delivered
        // quickly when the screen is reopened.
        severityRef.keepSynced(true);

        severityListener=new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    if (issueListener != null) {
                        try {
                            // A stored value that does not fit IssueSeverity throws here. The
                            // catch reports null, so the receiver handles it the same way as a
                            // missing severity.
                            IssueSeverity  severity= snapshot.getValue(IssueSeverity.class);
                            issueListener.onIssueSeverityChanged(severity);
                        }catch (Exception e){
                            issueListener.onIssueSeverityChanged(null);
                        }
                        }

                } else {
                    if (issueListener != null) {

                        issueListener.onIssueSeverityChanged(null);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };

        severityRef.addValueEventListener(severityListener);
    }

    /**
     * Reports the issue_status string after every change, and reports "NA" when the node is
     * absent, so the receiver never gets a null status. The cast assumes that the stored value is
     * a string, which is what updateIssueStatus writes.
     */
    public void watchIssueStatus(){
        if (issueStatusRef != null) {
            issueStatusListener = new ValueEventListener() {
                @Override
                public void onDataChange(@androidx.annotation.NonNull DataSnapshot snapshot) {
                    if (issueListener != null) {
                        if (snapshot.getValue() != null) {
                            issueListener.onIssueStatusChanged((String) snapshot.getValue());
                        } else {
                            issueListener.onIssueStatusChanged("NA");
                        }
                    }
                }

                @Override
                public void onCancelled(@androidx.annotation.NonNull DatabaseError error) {

                }
            };
            issueStatusRef.addValueEventListener(issueStatusListener);
        }
    }

    /**
     * Loads each content Uri as a Bitmap and turns it into JPEG bytes through
     * BitmapUtils.toJpegBytes with the argument 50. A Uri that fails to load is skipped. The
     * result can therefore be shorter than the input, and its positions may not line up with the
     * input list. Null or empty input gives an empty list.
     */
    public ArrayList<byte[]> getArrayOfByteArray(final Context context, final List<Uri> incomingfiles) {
        ArrayList<byte[]> bytesArray = new ArrayList<>();
        if (incomingfiles != null && !incomingfiles.isEmpty()) {
            for (Uri uri : incomingfiles) {
                try {
                    Bitmap bitmap_image = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                    byte[] compressedBytes = BitmapUtils.toJpegBytes(bitmap_image, 50);
                    bytesArray.add(compressedBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytesArray;
    }

    /**
     * Fetches the last updateFetch entries of the updates list in a single read. Push keys sort by
     * creation time, so ordering by key and taking the last N gives the newest N, delivered oldest
     * first. For example, with 25 entries and updateFetch 10, entries 16 to 25 come back in that
     * order. A missing node resolves with an empty list.
     */
    public bolts.Task<ArrayList<UserIssue>> getLatestUpdates(final Context context, int updateFetch, String uniqueKey) {
        final User currentUser = SessionHelper.getCurrentUser(context);
        final Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("updates").orderByKey().limitToLast(updateFetch);

        // Keeping the query synced lets later page loads and the new-update listener be served
        // from the cached copy.
        query.keepSynced(true);
        final TaskCompletionSource<ArrayList<UserIssue>> taskSource = new TaskCompletionSource<>();
        final ArrayList<UserIssue> iUpdates = new ArrayList<>();
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@androidx.annotation.NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    for (DataSnapshot snap : snapshot.getChildren()) {
                        try {
                            UserIssue iUpdate = snap.getValue(UserIssue.class);
                            if (iUpdate != null) {
                                iUpdate.setKey(snap.getKey());
                                iUpdates.add(iUpdate);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                taskSource.setResult(iUpdates);
            }

            @Override
            public void onCancelled(@androidx.annotation.NonNull DatabaseError error) {
                taskSource.setError(error.toException());
            }
        });

        return taskSource.getTask();
    }

    /**
     * Pages backwards from currentKey. endAt is inclusive, so with updateFetch 10 the query
     * returns up to 11 entries ending at currentKey. Dropping currentKey leaves up to 10 entries
     * that are strictly older, oldest first. An empty result means there is nothing older.
     */
    public bolts.Task<ArrayList<UserIssue>> getOldUpdates(final Context context, final int updateFetch, final String currentKey, String uniqueKey) {
        final User currentUser = SessionHelper.getCurrentUser(context);
        // one extra entry is fetched because the boundary key itself is skipped below
        final Query query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("updates").orderByKey().endAt(currentKey).limitToLast(updateFetch + 1);

        query.keepSynced(true);
        final TaskCompletionSource<ArrayList<UserIssue>> taskSource = new TaskCompletionSource<>();
        final ArrayList<UserIssue> iUpdates = new ArrayList<>();
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@androidx.annotation.NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    for (DataSnapshot snap : snapshot.getChildren()) {
                        UserIssue iUpdate = snap.getValue(UserIssue.class);
                        if (iUpdate != null) {
                            iUpdate.setKey(snap.getKey());
                            // The comparison uses the key stamped from the snapshot, so the
                            // boundary is matched exactly by push key and not by content.
                            if (!currentKey.equals(iUpdate.getKey())) {
                                iUpdates.add(iUpdate);
                            }
                        }
                    }
                }
                taskSource.setResult(iUpdates);
            }

            @Override
            public void onCancelled(@androidx.annotation.NonNull DatabaseError error) {
                taskSource.setError(error.toException());
            }
        });

        return taskSource.getTask();
    }

    /**
     * Overwrites this user's own entry under user_status with setValue. Fields from an earlier
     * status, such as an old remark, are removed when the new status does not carry them. remark
     * is kept only for completed and reopened, the same rule that addStatusUpdate applies.
     */
    public void updateUserStatus(Context context, String uniqueKey, String status, String remark) {
        User currentUser = SessionHelper.getCurrentUser(context);
        // The path ends at the signed-in user's uid, so each user writes, and
        // attachUserStatusListener reads, only that user's own status.
        DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("user_status").child(Helper.getUser(context).getUid());
        HashMap<String, Object> updateLog = new HashMap<>();
        if (currentUser.getFirstName() != null && !currentUser.getFirstName().isEmpty()) {
            updateLog.put("name", currentUser.getFirstName() + " " + currentUser.getLastName());
        }

        if (status.equals("completed") || status.equals("reopened")) {
            updateLog.put("remark", remark);
        }
        updateLog.put("status", status);
        updateLog.put("timestamp", ServerValue.TIMESTAMP);
        dbRef.setValue(updateLog);
    }

    /**
     * Writes the images list to nuggets/tasklist/<key>/resolvedPayload/images. The slash path in
     * updateChildren touches only that nested child, and the list there is replaced as a whole.
     */
    public void setResolvedImages(Context context, String uniqueKey, ArrayList<HashMap<String, Object>> images) {
        final String organization = SessionHelper.getOrganization(context);
        DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(organization).child("nuggets").child("tasklist").child(uniqueKey);

        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put("resolvedPayload/images", images);
        dbRef.updateChildren(updateMap);
    }

    /**
     * Starts three live watchers for one issue: the overall status, this user's status and the
     * severity. Set issueListener before calling, because each value listener delivers the current
     * data soon after it is attached, and that first event is dropped if no receiver is set.
     */
    public void initFbInstance(String uniqueKey, Context context) {
        initIssueStatusListener(uniqueKey, context);
        initUserStatusListener(uniqueKey, context);
        watchIssueSeverity(uniqueKey,context);
    }

    /**
     * Stores the reference in the field before watchIssueStatus runs, because watchIssueStatus
     * reads the field rather than taking a parameter.
     */
    public void initIssueStatusListener(String uniqueKey, final Context context) {

        User currentUser = SessionHelper.getCurrentUser(context);
        issueStatusRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("issue_status");
        issueStatusRef.keepSynced(true);
        watchIssueStatus();
    }

    /**
     * Delivers this user's status map after every change, or null when no entry exists. The map
     * holds whatever updateUserStatus last wrote: status and timestamp, plus name and remark when
     * present.
     */
    public void attachUserStatusListener() {
        if (userStatusRef != null) {
            userStatusListener = new ValueEventListener() {
                @Override
                public void onDataChange(@androidx.annotation.NonNull DataSnapshot snapshot) {
                    if (issueListener != null) {
                        if (snapshot.getValue() != null) {
                            // The node must hold an object. A plain value stored here would fail
                            // this cast.
                            HashMap statusMap = (HashMap) snapshot.getValue();
                            issueListener.onUserStatusChanged(statusMap);
                        } else {
                            issueListener.onUserStatusChanged(null);
                        }
                    }
                }

                @Override
                public void onCancelled(@androidx.annotation.NonNull DatabaseError error) {

                }
            };
            userStatusRef.addValueEventListener(userStatusListener);
        }

    }

    /**
     * Builds the path down to the current uid so that only this user's status is watched. It sets
     * the field before attachUserStatusListener runs, because that method reads it.
     */
    public void initUserStatusListener(String uniqueKey, Context context) {
        User currentUser = SessionHelper.getCurrentUser(context);
        userStatusRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("user_status").child(Helper.getUser(context).getUid());
        userStatusRef.keepSynced(true);
        attachUserStatusListener();
    }

    /**
     * Adds a request to the top-level statusChangeRequests list rather than one under the
     * organization, so organization is stored as a field. The user name uses the
     * getFirstName(false) and getLastName(false) overloads, unlike the name fields written
     * elsewhere. The completion listener only writes a debug log.
     */
    public void raiseIssueNotificationRequest(Context context, String uniqueKey, String status) {
        User currentUser = SessionHelper.getCurrentUser(context);
        HashMap<String, Object> issueNotificationLog = new HashMap<>();
        issueNotificationLog.put("type", "issue");
        issueNotificationLog.put("status", status);
        issueNotificationLog.put("userId", Helper.getUser(context).getUid());
        issueNotificationLog.put("nuggetId", uniqueKey);
        issueNotificationLog.put("userName", currentUser.getFirstName(false) + " " + currentUser.getLastName(false));
        issueNotificationLog.put("organization", currentUser.getOrganization());

        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("statusChangeRequests").push().setValue(issueNotificationLog).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@androidx.annotation.NonNull com.google.android.gms.tasks.Task<Void> task) {
                Log.d("Notification request", "raised request");
            }

        });
    }

    /**
     * Merges reopenedComment and the status open into the task list entry. Other fields, including
     * any earlier resolvedBy data, stay in place because updateChildren only touches the given
     * keys.
     */
    public void recordReopened(Context context, Nugget nugget, String reopenedProof) {
        final User currentUser = SessionHelper.getCurrentUser(context);

        DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("nuggets").child("tasklist").child(nugget.getKey());

        final HashMap<String, Object> update = new HashMap<>();
        update.put("reopenedComment", reopenedProof);
        update.put("status", "open");

        dbRef.updateChildren(update);
    }

    /**
     * Merges the resolution details into the task list entry and sets the status to Closed.
     * Department and designation are written only when they are non-empty, so an earlier value at
     * those keys remains when the resolver has none. resolvedAt uses the server timestamp, like
     * the updates list entries.
     */
    public void recordResolved(Context context, Nugget nugget, final String resolvedProof) {
        final User currentUser = SessionHelper.getCurrentUser(context);

        DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("nuggets").child("tasklist").child(nugget.getKey());

        final HashMap<String, Object> update = new HashMap<>();
        update.put("resolvedBy", Helper.getUser(context).getUid());
        update.put("resolvedAt", ServerValue.TIMESTAMP);
        update.put("resolvedByUserName", currentUser.getFirstName() + " " + currentUser.getLastName());
        if (!currentUser.getDepartment().equals("")) {
            update.put("resolvedByUserDepartment", currentUser.getDepartment());
        }
        if (!currentUser.getDesignation().equals("")) {
            update.put("resolvedByUserDesignation", currentUser.getDesignation());
        }

        update.put("comment", resolvedProof);
        update.put("status", "Closed");
        dbRef.updateChildren(update);
    }

    /**
     * Clearing the field silences the callbacks of uploads that are still running, because they
     * read the field at each event. The uploads themselves continue.
     */
    public void removeAudioListener() {
        this.audioListener = null;
    }

    public void removeImageListener() {
        this.imageListener = null;
    }

    /**
     * Clears issueListener first, so any callback that still runs finds null and drops its event,
     * then detaches the three value listeners. The reference and listener fields stay set, so
     * watchIssueStatus or attachUserStatusListener can reattach to the same paths later. The child
     * listener for new updates is separate and is removed by removeNewIssueUpdateChildListener.
     */
    public void removeIssueListeners() {
        this.issueListener = null;
        if (this.issueStatusRef != null && this.issueStatusListener != null) {
            this.issueStatusRef.removeEventListener(issueStatusListener);
        }
        if (this.userStatusRef != null && this.userStatusListener != null) {
            this.userStatusRef.removeEventListener(userStatusListener);
        }
        if (this.severityRef != null && this.severityListener != null) {
            this.severityRef.removeEventListener(severityListener);
        }
    }

    /**
     * Detaches the child listener from newUpdateQuery. The query field is kept, so
     * attachIssueUpdateChildListener can attach again to the same range.
     */
    public void removeNewIssueUpdateChildListener() {
        if (this.newUpdateQuery != null) {
            this.newUpdateQuery.removeEventListener(childListener);
        }
    }

    public void removeVideoListener() {
        this.videoListener = null;
    }

    /**
     * startAt is inclusive, so the update stored at checkKey is delivered as well as every later
     * one. Children that already exist in the range arrive first through onChildAdded, and new
     * pushes follow as they happen.
     */
    public void setNewIssueUpdateListener(Context context, String uniqueKey, String checkKey) {
        User currentUser = SessionHelper.getCurrentUser(context);
        this.newUpdateQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("updates").orderByKey().startAt(checkKey);
        this.newUpdateQuery.keepSynced(true);
        attachIssueUpdateChildListener();
    }

    /**
     * Appends a details entry. Its single payload item copies only title, description and location
     * from details; other keys in the map are ignored. A key that is missing yields null, and the
     * database stores no child for a null value.
     */
    public void updateIssueDetail(Context context, String uniqueKey, HashMap<String, Object> details) {
        User currentUser = SessionHelper.getCurrentUser(context);
        final HashMap<String, Object> update = new HashMap<>();
        if (currentUser.getFirstName() != null && !currentUser.getFirstName().isEmpty()) {
            update.put("name", currentUser.getFirstName() + " " + currentUser.getLastName());
        }
        update.put("timestamp", ServerValue.TIMESTAMP);
        update.put("type", "details");
        update.put("userID", Helper.getUser(context).getUid());

        final HashMap<String, Object> payloadMap = new HashMap<>();
        payloadMap.put("title", details.get("title"));
        payloadMap.put("description", details.get("description"));
        payloadMap.put("location", details.get("location"));
        final ArrayList<HashMap<String, Object>> payload = new ArrayList<>();
        payload.add(0, payloadMap);
        update.put("payload", payload);
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("updates").push().setValue(update);
    }

    /**
     * Delegates with isReopened set to false, so this overload can mirror images only to the
     * resolved path.
     */
    public void updateIssueImageDetail(Context context, String uniqueKey, ArrayList<HashMap<String, Object>> imageDetail, boolean isResolved) {
        updateIssueImageDetail(context, uniqueKey, imageDetail, isResolved, false/*isReopened*/);
    }

    /**
     * Delegates with isReopened set to false. An image log is mirrored only when isResolved is
     * true.
     */
    public void updateIssueMediaDetail(Context context, String uniqueKey, HashMap<String, Object> imageDetail, boolean isResolved) {
        updateIssueMediaDetail(context, uniqueKey, imageDetail, isResolved, false/*isReopened*/);
    }

    /**
     * Replaces the single issue_remark value. Unlike addRemark, it adds no entry to the updates
     * list, so the history does not show this change.
     */
    public void updateIssueRemark(Context context, String uniqueKey, String remark) {
        User currentUser = SessionHelper.getCurrentUser(context);

        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("issue_remark").setValue(remark);
    }

    /**
     * When isResolved is true, updateChildren merges the keys of severityDetail into
     * issue_severity. Otherwise setValue replaces the node and deletes any keys that are not in
     * the map. watchIssueSeverity then delivers the resulting state.
     */
    public void updateIssueSeverityUnderIssueProgressRootNode(Context context, String uniqueKey, HashMap<String, Object> severityDetail, boolean isResolved) {
        final String organization = SessionHelper.getOrganization(context);

        final DatabaseReference
                dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(organization).child("issues").child("progress").child(uniqueKey).child("issue_severity");
        if (isResolved) {
            dbRef.updateChildren(severityDetail);
        } else {
            dbRef.setValue(severityDetail);
        }

        ConsoleLogger.logError("IssueFbHelper","DBRef - updateIssueSeverityUnderIssueProgressRootNode() : "+ dbRef.toString());
    }

    /**
     * Makes three separate writes: the issue_status value, a status entry in the updates list, and
     * this user's user_status entry. They are not sent as one multi-path update. The issue-status
     * and user-status watchers each fire for their own node.
     */
    public void updateIssueStatus(final Context context, final String uniqueKey, final String status, final String remark) {
        User currentUser = SessionHelper.getCurrentUser(context);
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("issue_status").setValue(status);
        addStatusUpdate(context, uniqueKey, status, remark);
        updateUserStatus(context, uniqueKey, status, remark);
    }

    /**
     * Records the new severity in two places. It appends a severity entry holding value and color
     * to the updates list, and it sets severity and severityColor on the task list entry. Each is
     * a separate write.
     */
    public void updateSeverity(Context context, String uniqueKey, String severity, String sevColour) {
        final User currentUser = SessionHelper.getCurrentUser(context);
        final DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("updates");
        final HashMap<String, Object> update = new HashMap<>();
        if (currentUser.getFirstName() != null && !currentUser.getFirstName().isEmpty()) {
            update.put("name", currentUser.getFirstName() + " " + currentUser.getLastName());
        }
        update.put("type", "severity");

        final HashMap<String, Object> sevLog = new HashMap<>();
        sevLog.put("type", "text");
        sevLog.put("value", severity);
        sevLog.put("color", sevColour);
        final HashMap<String, Object> payload = new HashMap<>();
        payload.put("0", sevLog);
        update.put("payload", payload);
        update.put("timestamp", ServerValue.TIMESTAMP);
        update.put("userID", Helper.getUser(context).getUid());
        dbRef.push().setValue(update);

        final DatabaseReference taskRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("nuggets").child("tasklist").child(uniqueKey);
        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put("severity", severity);
        updateMap.put("severityColor", sevColour);
        taskRef.updateChildren(updateMap);
    }

    /**
     * Writes to nuggets/tasks/<key>/progress, which is a different node from the nuggets/tasklist
     * entries that the other methods change.
     */
    public void updateTaskStatus(Context context, Nugget nugget, String status) {
        final User currentUser = SessionHelper.getCurrentUser(context);

        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("nuggets").child("tasks").child(nugget.getKey()).child("progress").setValue(status);
    }

    /**
     * Uploads an m4a byte array and reports progress, pauses and errors to audioListener. It then
     * appends an audio update with the duration and size, and passes the media log to
     * audioListener once that write completes. It returns the UploadTask so callers can pause or
     * cancel the transfer.
     */
    public UploadTask uploadAudio(final Context context, final String key, final byte[] bytes, final long audioDuration) {
        final FirebaseOptions options = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();
        final User currentUser = SessionHelper.getCurrentUser(context);
        // The storage name is <key>_audio_<millis>.m4a under the organization and uid folders. The
        // millisecond timestamp keeps repeated uploads for the same key from overwriting each
        // other.
        final StorageReference audioRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReferenceFromUrl(("gs://" + options.getStorageBucket())).child(currentUser.getOrganization()).child(Helper.getUser(context).getUid()).child(key + "_audio_" + new Date().getTime() + ".m4a");

        final UploadTask uploadTask = audioRef.putBytes(bytes);
        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot snapshot) {
                // handle progress bar updates here
                if (audioListener != null) {
                    // Progress is a percentage as a double. For example, 300 of 1200 bytes gives
                    // 25.0. 100.0 is placed first so that the long values are divided in floating
                    // point and not in integer arithmetic.
                    audioListener.onMediaUploadProgress((100.0 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount()));
                }
            }
        }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onPaused(UploadTask.TaskSnapshot snapshot) {
                // a paused upload is reported as cancelled
                if (audioListener != null) {
                    audioListener.onMediaUploadCancelled();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Exception e) {
                // handle errors in the handling process here
                if (audioListener != null) {
                    audioListener.onMediaUploadError();
                }
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                if (audioListener != null) {
                    audioListener.onMediaUploadCancelled();
                }
            }
        }).onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
            @androidx.annotation.NonNull
            @Override
            public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                // The download URL is requested only after a successful upload. A failure of this
                // request reaches the failure listener that follows.
                return audioRef.getDownloadUrl();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Exception e) {
                // handle errors in taking snapshot and getting download URL here
                if (audioListener != null) {
                    audioListener.onMediaUploadError();
                }
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUrl) {
                // get the download URI of the uploaded file
                String audioUrl = downloadUrl.toString();
                final HashMap<String, Object> mediaLog = new HashMap<>();
                mediaLog.put("bucket", options.getStorageBucket());
                mediaLog.put("contentType", "audio/x-m4a");
                // length holds audioDuration exactly as the caller passed it; no conversion is
                // applied here.
                mediaLog.put("length", audioDuration);
                mediaLog.put("size", bytes.length);
                mediaLog.put("url", audioUrl);
                mediaLog.put("type", "audio");

                DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(key).child("updates");
                HashMap<String, Object> update = new HashMap<>();
                HashMap<String, Object> payload = new HashMap<>();
                payload.put("0", mediaLog);
                if (currentUser.getFirstName() != null && !currentUser.getFirstName().isEmpty()) {
                    update.put("name", currentUser.getFirstName() + " " + currentUser.getLastName());
                }
                update.put("type", "audio");
                update.put("payload", payload);
                update.put("timestamp", ServerValue.TIMESTAMP);
                update.put("userID", Helper.getUser(context).getUid());
                dbRef.push().setValue(update, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError error, @androidx.annotation.NonNull DatabaseReference ref) {

                        // The media log is reported only from the database write's completion
                        // callback, not straight after the Storage upload.
                        if (audioListener != null) {
                            audioListener.onMediaUploaded(mediaLog);
                        }

                    }
                });
            }
        });

        return uploadTask;
    }

    /**
     * Uses the same storage naming as uploadAudio but attaches no progress, pause or error
     * callbacks. On success it records the media through updateIssueMediaDetail and raises an
     * updated notification request. Unless isLocationHidden is true, it also builds an
     * incident-audio-only nugget for showGamificationPopup.
     */
    public UploadTask uploadAudioOffline(final Context context, final String key, final byte[] bytes, final long audioDuration, boolean isLocationHidden) {
        final FirebaseOptions options = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();
        final User currentUser = SessionHelper.getCurrentUser(context);
        final StorageReference audioRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReferenceFromUrl(("gs://" + options.getStorageBucket())).child(currentUser.getOrganization()).child(Helper.getUser(context).getUid()).child(key + "_audio_" + new Date().getTime() + ".m4a");

        final UploadTask uploadTask = audioRef.putBytes(bytes);
        uploadTask.onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
            @androidx.annotation.NonNull
            @Override
            public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                return audioRef.getDownloadUrl();
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUrl) {
                // get the download URI of the uploaded file
                String audioUrl = downloadUrl.toString();
                final HashMap<String, Object> mediaLog = new HashMap<>();
                mediaLog.put("bucket", options.getStorageBucket());
                mediaLog.put("contentType", "audio/x-m4a");
                mediaLog.put("length", audioDuration);
                mediaLog.put("size", bytes.length);
                mediaLog.put("url", audioUrl);
                mediaLog.put("type", "audio");
                updateIssueMediaDetail(context, key, mediaLog, false);
                raiseIssueNotificationRequest(context, key, "updated");
                if (!isLocationHidden) {
                    Nugget nugget = new Nugget();
                    nugget.setKey(key);
                    nugget.setClassificationType("tasklist");
                    nugget.setType("incident-audio-only");
                    showGamificationPopup(context, nugget);
                }
            }
        });

        return uploadTask;
    }

    /**
     * Uploads one JPEG named <key>_image_<millis>.jpg and writes an image update the same way
     * uploadAudio does, reporting to imageListener. The media log reaches the listener only after
     * the database write has completed.
     */
    public UploadTask uploadImage(final Context context, final String key, final byte[] bytes, int index) {
        final FirebaseOptions options = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();
        final User currentUser = SessionHelper.getCurrentUser(context);
        final StorageReference imageRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReferenceFromUrl(("gs://" + options.getStorageBucket())).child(currentUser.getOrganization()).child(Helper.getUser(context).getUid()).child(key + "_image_" + new Date().getTime() + ".jpg");

        final UploadTask uploadTask = imageRef.putBytes(bytes);
        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot snapshot) {
                // handle progress bar updates here
                if (imageListener != null) {
                    imageListener.onMediaUploadProgress((100.0 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount()));
                }
            }
        }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onPaused(UploadTask.TaskSnapshot snapshot) {
                // a paused upload is reported as cancelled
                if (imageListener != null) {
                    imageListener.onMediaUploadCancelled();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Exception e) {
                // handle errors in the handling process here
                if (imageListener != null) {
                    imageListener.onMediaUploadError();
                }
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                if (imageListener != null) {
                    imageListener.onMediaUploadCancelled();
                }
            }
        }).onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
            @androidx.annotation.NonNull
            @Override
            public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                return imageRef.getDownloadUrl();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Exception e) {
                // handle errors in taking snapshot and getting download URL here
                if (imageListener != null) {
                    imageListener.onMediaUploadError();
                }
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUrl) {

                if (!uploadTask.isCanceled()) {
                    String imageUrl = downloadUrl.toString();
                    final HashMap<String, Object> mediaLog = new HashMap<>();
                    mediaLog.put("bucket", options.getStorageBucket());
                    mediaLog.put("contentType", "image/jpeg");
                    mediaLog.put("size", bytes.length);
                    mediaLog.put("url", imageUrl);
                    mediaLog.put("type", "image");

                    DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(key).child("updates");
                    HashMap<String, Object> updateLog = new HashMap<>();
                    HashMap<String, Object> payload = new HashMap<>();
                    payload.put("0", mediaLog);
                    if (currentUser.getFirstName() != null && !currentUser.getFirstName().isEmpty()) {
                        updateLog.put("name", currentUser.getFirstName() + " " + currentUser.getLastName());
                    }
                    updateLog.put("type", "image");
                    updateLog.put("payload", payload);
                    updateLog.put("timestamp", ServerValue.TIMESTAMP);
                    updateLog.put("userID", Helper.getUser(context).getUid());
                    dbRef.push().setValue(updateLog, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError error, @androidx.annotation.NonNull DatabaseReference ref) {
                            if (imageListener != null) {
                                imageListener.onMediaUploaded(mediaLog);
                            }
                        }
                    });
                }

            }
        });

        return uploadTask;
    }

    /**
     * Entry point for new incident photos. The images are recorded as neither resolved nor
     * reopened, and gamification depends on isLocationHidden.
     */
    public void uploadImages(Context context, String key, ArrayList<byte[]> bytesArray, boolean isLocationHidden) {
        uploadImages(context, key, bytesArray, false/*isResolved*/, false/*isReopened*/, isLocationHidden);
    }

    /**
     * Uploads one image named with its index and passes the media log only to imageListener.
     * Nothing is written to the database, so recording the result is left to the caller, for
     * example through updateIssueImageDetail.
     */
    public UploadTask uploadMultipleImage(final Context context, final String key, final byte[] bytes, int index) {
        final FirebaseOptions options = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();
        final User currentUser = SessionHelper.getCurrentUser(context);
        final StorageReference imageRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReferenceFromUrl(("gs://" + options.getStorageBucket())).child(currentUser.getOrganization()).child(Helper.getUser(context).getUid()).child(key + "_image_" + index + "_" + new Date().getTime() + ".jpg");

        final UploadTask uploadTask = imageRef.putBytes(bytes);
        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot snapshot) {
                // handle progress bar updates here
                if (imageListener != null) {
                    imageListener.onMediaUploadProgress((100.0 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount()));
                }
            }
        }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onPaused(UploadTask.TaskSnapshot snapshot) {
                // a paused upload is reported as cancelled
                if (imageListener != null) {
                    imageListener.onMediaUploadCancelled();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Exception e) {
                // handle errors in the handling process here
                if (imageListener != null) {
                    imageListener.onMediaUploadError();
                }
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                if (imageListener != null) {
                    imageListener.onMediaUploadCancelled();
                }
            }
        }).onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
            @androidx.annotation.NonNull
            @Override
            public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                return imageRef.getDownloadUrl();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Exception e) {
                // handle errors in taking snapshot and getting download URL here
                if (imageListener != null) {
                    imageListener.onMediaUploadError();
                }
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUrl) {

                if (!uploadTask.isCanceled()) {
                    // The media log is built only when a listener exists, because nothing else
                    // receives it.
                    if (imageListener != null) {
                        String imageUrl = downloadUrl.toString();
                        final HashMap<String, Object> mediaLog = new HashMap<>();
                        mediaLog.put("bucket", options.getStorageBucket());
                        mediaLog.put("contentType", "image/jpeg");
                        mediaLog.put("size", bytes.length);
                        mediaLog.put("url", imageUrl);
                        mediaLog.put("type", "image");
                        imageListener.onMediaUploaded(mediaLog);
                    }
                }

            }
        });

        return uploadTask;
    }

    /**
     * Uploads a local file from fileUri with custom metadata, then appends a pdf update that
     * carries pdfTitle. Two sizes appear. The metadata uses newFile.length(), which Java returns
     * as 0 when the path names no readable file, while the update uses the fileSize given by the
     * caller.
     */
    public UploadTask uploadPDF(Context context, String key, Uri fileUri, String title, long fileSize) {
        final FirebaseOptions options = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();
        final User currentUser = SessionHelper.getCurrentUser(context);

        File newFile = new File(fileUri.getPath());
        // Create file metadata including the content type
        StorageMetadata metadata = new StorageMetadata.Builder().setCustomMetadata("bucket", options.getStorageBucket()).setCustomMetadata("contentType", "application/pdf").setCustomMetadata("size", newFile.length() + "").build();

        final StorageReference docRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReferenceFromUrl(("gs://" + options.getStorageBucket())).child(currentUser.getOrganization()).child(Helper.getUser(context).getUid()).child(key + "_pdf_" + new Date().getTime() + ".pdf");

        // Upload the file and metadata
        final UploadTask uploadTask = docRef.putFile(fileUri, metadata);
        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot snapshot) {
                // handle progress bar updates here
                if (pdfListener != null) {
                    pdfListener.onMediaUploadProgress((100.0 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount()));
                }
            }
        }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onPaused(UploadTask.TaskSnapshot snapshot) {
                // a paused upload is reported as cancelled
                if (pdfListener != null) {
                    pdfListener.onMediaUploadCancelled();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Exception e) {
                // handle errors in the handling process here
                if (pdfListener != null) {
                    pdfListener.onMediaUploadError();
                }
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                if (pdfListener != null) {
                    pdfListener.onMediaUploadCancelled();
                }
            }
        }).onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
            @androidx.annotation.NonNull
            @Override
            public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                return docRef.getDownloadUrl();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Exception e) {
                // handle errors in taking snapshot and getting download URL here
                if (pdfListener != null) {
                    pdfListener.onMediaUploadError();
                }
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUrl) {

                // Only a task that was not cancelled produces a database entry and a notification.
                if (!uploadTask.isCanceled()) {
                    String pdfUrl = downloadUrl.toString();
                    final HashMap<String, Object> mediaLog = new HashMap<>();
                    mediaLog.put("bucket", options.getStorageBucket());
                    mediaLog.put("contentType", "application/pdf");
                    mediaLog.put("size", fileSize);
                    mediaLog.put("url", pdfUrl);
                    mediaLog.put("type", "pdf");

                    mediaLog.put("pdfTitle", title);

                    DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(key).child("updates");
                    HashMap<String, Object> updateLog = new HashMap<>();
                    HashMap<String, Object> payload = new HashMap<>();
                    payload.put("0", mediaLog);
                    if (currentUser.getFirstName() != null && !currentUser.getFirstName().isEmpty()) {
                        updateLog.put("name", currentUser.getFirstName() + " " + currentUser.getLastName());
                    }
                    updateLog.put("type", "pdf");
                    updateLog.put("payload", payload);
                    updateLog.put("timestamp", ServerValue.TIMESTAMP);
                    updateLog.put("userID", Helper.getUser(context).getUid());
                    // The notification request is raised before the update is written, not after
                    // the write completes.
                    raiseIssueNotificationRequest(context, key, "updated");
                    dbRef.push().setValue(updateLog, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError error, @androidx.annotation.NonNull DatabaseReference ref) {
                            if (pdfListener != null) {
                                pdfListener.onMediaUploaded(mediaLog);
                            }
                        }
                    });
                }
            }
        });

        return uploadTask;
    }

    /**
     * Sets video/mp4 as the content type of the Storage object itself, and the media log repeats
     * that type for the database entry. Progress, pauses and errors go to videoListener, and the
     * media log follows after the database write completes.
     */
    public UploadTask uploadVideo(final Context context, final String key, final byte[] bytes) {
        final FirebaseOptions options = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();
        final User currentUser = SessionHelper.getCurrentUser(context);
        final StorageReference videoRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReferenceFromUrl(("gs://" + options.getStorageBucket())).child(currentUser.getOrganization()).child(Helper.getUser(context).getUid()).child(key + "_video_" + new Date().getTime() + ".mp4");

        StorageMetadata.Builder metadata = new StorageMetadata.Builder();
        metadata.setContentType("video/mp4");

        final UploadTask uploadTask = videoRef.putBytes(bytes, metadata.build());
        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot snapshot) {
                // handle progress bar updates here
                if (videoListener != null) {
                    videoListener.onMediaUploadProgress((100.0 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount()));
                }
            }
        }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onPaused(UploadTask.TaskSnapshot snapshot) {
                // a paused upload is reported as cancelled
                if (videoListener != null) {
                    videoListener.onMediaUploadCancelled();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Exception e) {
                // handle errors in the handling process here
                if (videoListener != null) {
                    videoListener.onMediaUploadError();
                }
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                if (videoListener != null) {
                    videoListener.onMediaUploadCancelled();
                }
            }
        }).onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
            @androidx.annotation.NonNull
            @Override
            public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                return videoRef.getDownloadUrl();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Exception e) {
                // handle errors in taking snapshot and getting download URL here
                if (videoListener != null) {
                    videoListener.onMediaUploadError();
                }
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUrl) {
                // get the download URI of the uploaded file
                String videoUrl = downloadUrl.toString();
                final HashMap<String, Object> mediaLog = new HashMap<>();
                mediaLog.put("bucket", options.getStorageBucket());
                mediaLog.put("contentType", "video/mp4");
                mediaLog.put("size", bytes.length);
                mediaLog.put("url", videoUrl);
                mediaLog.put("type", "video");

                DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(key).child("updates");
                HashMap<String, Object> updateLog = new HashMap<>();
                HashMap<String, Object> payload = new HashMap<>();
                payload.put("0", mediaLog);
                if (currentUser.getFirstName() != null && !currentUser.getFirstName().isEmpty()) {
                    updateLog.put("name", currentUser.getFirstName() + " " + currentUser.getLastName());
                }
                updateLog.put("type", "video");
                updateLog.put("payload", payload);
                updateLog.put("timestamp", ServerValue.TIMESTAMP);
                updateLog.put("userID", Helper.getUser(context).getUid());
                dbRef.push().setValue(updateLog, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError error, @androidx.annotation.NonNull DatabaseReference ref) {
                        if (videoListener != null) {
                            videoListener.onMediaUploaded(mediaLog);
                        }
                    }
                });
            }
        });

        return uploadTask;
    }

    /**
     * Records a video like uploadVideo but without any listener callbacks, using
     * updateIssueMediaDetail and a notification request instead. It returns nothing, so the caller
     * has no handle to pause or cancel the transfer. Unless isLocationHidden is true, it builds an
     * incident-video-only nugget for showGamificationPopup.
     */
    public void uploadVideoOffline(final Context context, final String key, final byte[] bytes, boolean isLocationHidden) {
        final FirebaseOptions options = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();

        final User currentUser = SessionHelper.getCurrentUser(context);
        final StorageReference videoRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReferenceFromUrl(("gs://" + options.getStorageBucket())).child(currentUser.getOrganization()).child(Helper.getUser(context).getUid()).child(key + "_video_" + new Date().getTime() + ".mp4");

        StorageMetadata.Builder metadata = new StorageMetadata.Builder();
        metadata.setContentType("video/mp4");

        final UploadTask uploadTask = videoRef.putBytes(bytes, metadata.build());
        uploadTask.onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
            @androidx.annotation.NonNull
            @Override
            public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                return videoRef.getDownloadUrl();
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUrl) {
                // get the download URI of the uploaded file
                String videoUrl = downloadUrl.toString();
                final HashMap<String, Object> mediaLog = new HashMap<>();
                mediaLog.put("bucket", options.getStorageBucket());
                mediaLog.put("contentType", "video/mp4");
                mediaLog.put("size", bytes.length);
                mediaLog.put("url", videoUrl);
                mediaLog.put("type", "video");
                updateIssueMediaDetail(context, key, mediaLog, false);
                raiseIssueNotificationRequest(context, key, "updated");
                if (!isLocationHidden) {
                    Nugget nugget = new Nugget();
                    nugget.setKey(key);
                    nugget.setClassificationType("tasklist");
                    nugget.setType("incident-video-only");
                    showGamificationPopup(context, nugget);
                }
            }
        });
    }

    /**
     * Appends one image update whose payload lists every media log in imageDetail in order. It
     * then mirrors that list to resolvedPayload/images when isResolved is true, otherwise to
     * reopenedPayload/images when isReopened is true. isResolved takes precedence when both are
     * set.
     */
    public void updateIssueImageDetail(Context context, String uniqueKey, ArrayList<HashMap<String, Object>> imageDetail, boolean isResolved, boolean isReopened) {
        User currentUser = SessionHelper.getCurrentUser(context);
        final HashMap<String, Object> update = new HashMap<>();
        if (currentUser.getFirstName() != null && !currentUser.getFirstName().isEmpty()) {
            update.put("name", currentUser.getFirstName() + " " + currentUser.getLastName());
        }
        update.put("timestamp", ServerValue.TIMESTAMP);
        update.put("type", "image");
        update.put("userID", Helper.getUser(context).getUid());

        ArrayList<HashMap<String, Object>> payload = new ArrayList<>();
        for (int i = 0; i < imageDetail.size(); i++) {
            payload.add(i, imageDetail.get(i));
        }
        update.put("payload", payload);
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("updates").push().setValue(update);

        if (isResolved) {
            setResolvedImages(context, uniqueKey, payload);
        } else if (isReopened) {
            setReopenedImages(context, uniqueKey, payload);
        }
    }

    /**
     * Appends a single-item update whose type is copied from the media log's own type, so the same
     * method records image, audio, video and pdf logs. Only image logs are mirrored to the
     * resolved or reopened images path, as a one-element list that replaces any list already
     * there. When there is no current user, the call does nothing.
     */
    public void updateIssueMediaDetail(Context context, String uniqueKey, HashMap<String, Object> mediaDetail, boolean isResolved, boolean isReopened) {
        User currentUser = SessionHelper.getCurrentUser(context);
        if (currentUser != null) {
            final HashMap<String, Object> update = new HashMap<>();
            if (currentUser.getFirstName() != null && !currentUser.getFirstName().isEmpty()) {
                update.put("name", currentUser.getFirstName() + " " + currentUser.getLastName());
            }
            update.put("timestamp", ServerValue.TIMESTAMP);
            update.put("type", mediaDetail.get("type"));
            update.put("userID", Helper.getUser(context).getUid());

            ArrayList<HashMap<String, Object>> payload = new ArrayList<>();
            payload.add(0, mediaDetail);
            update.put("payload", payload);
            FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(currentUser.getOrganization()).child("issues").child("progress").child(uniqueKey).child("updates").push().setValue(update);

            // The comparison ignores case, so a log typed "Image" is mirrored as well. A missing,
            // non-string or empty type skips mirroring, but the update entry above is still
            // written.
            if (mediaDetail.get("type") != null && mediaDetail.get("type") instanceof String && !((String) mediaDetail.get("type")).isEmpty() && ((String) mediaDetail.get("type")).equalsIgnoreCase("image")) {
                if (isResolved) {
                    ArrayList<HashMap<String, Object>> hashMaps = new ArrayList<>();
                    hashMaps.add(mediaDetail);
                    setResolvedImages(context, uniqueKey, hashMaps);
                } else if (isReopened) {
                    ArrayList<HashMap<String, Object>> hashMaps = new ArrayList<>();
                    hashMaps.add(mediaDetail);
                    setReopenedImages(context, uniqueKey, hashMaps);
                }
            }
        }
    }

    public void uploadImages(final Context context, final String uniqueKey, final ArrayList<byte[]> bytesArray, final boolean isResolved, final boolean isReopened) {
        uploadImages(context, uniqueKey, bytesArray, isResolved, isReopened, isResolved);
    }

    // Like the audio and video uploads, gamification is skipped when isLocationHidden is set.
    private void uploadImages(final Context context, final String uniqueKey, final ArrayList<byte[]> bytesArray, final boolean isResolved, final boolean isReopened, final boolean isLocationHidden) {
        // A single image becomes its own update through updateIssueMediaDetail. Several images are
        // uploaded at the same time and recorded together as one update through
        // updateIssueImageDetail.
        if (bytesArray.size() == 1) {
            // Index 0 affects only the storage name, which becomes <key>_image_0_<millis>.jpg.
            uploadImageTask(context, uniqueKey, bytesArray.get(0), 0).continueWith(new Continuation<HashMap<String, Object>, Object>() {
                @Override
                public Object then(bolts.Task<HashMap<String, Object>> task) throws Exception {
                    // getResult is null when the upload task faulted. In that case no update is
                    // recorded and no notification is raised.
                    if (task.getResult() != null) {
                        updateIssueMediaDetail(context, uniqueKey, task.getResult(), isResolved, isReopened);
                        raiseIssueNotificationRequest(context, uniqueKey, "updated");
                        if (!isLocationHidden) {
                            showIncidentImageGamification(context, uniqueKey);
                        }
                    }
                    return null;
                }
            });
        } else {
            // Shared by every continuation. Logs are added in the order the uploads finish, not by
            // index. For example, if image 2 finishes before image 0, it comes first in the stored
            // payload and in the mirrored images list.
            final ArrayList<HashMap<String, Object>> mediaLogs = new ArrayList<>();
            for (int i = 0; i < bytesArray.size(); i++) {
                uploadImageTask(context, uniqueKey, bytesArray.get(i), i).continueWith(new Continuation<HashMap<String, Object>, Object>() {
                    @Override
                    public Object then(bolts.Task<HashMap<String, Object>> task) throws Exception {
                        if (task.getResult() != null) {
                            mediaLogs.add(task.getResult());
                            // all uploads finished: write them as one update
                            if (mediaLogs.size() == bytesArray.size()) {
                                // The shared list itself is passed in, and its items are copied
                                // into the payload.
                                updateIssueImageDetail(context, uniqueKey, mediaLogs, isResolved, isReopened);
                                raiseIssueNotificationRequest(context, uniqueKey, "updated");
                                if (!isLocationHidden) {
                                    showIncidentImageGamification(context, uniqueKey);
                                }
                            }
                        }
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Callbacks driven by the live watchers. onNewIssueUpdateAdded comes from the child listener
     * set up by setNewIssueUpdateListener, and the other three come from the value listeners that
     * initFbInstance attaches.
     */
    public static interface IssueLiveListener {
        /**
         * Called once for each existing entry from checkKey onward, then once for each new push,
         * with the push key already set on the UserIssue.
         */
        void onNewIssueUpdateAdded(UserIssue iUpdate);

        /**
         * Receives "NA" when the issue_status node is absent.
         */
        void onIssueStatusChanged(String status);

        /**
         * Receives null when the current user has no user_status entry.
         */
        void onUserStatusChanged(HashMap<String, Object> userStatuses);

        /**
         * Receives null when the severity node is missing or cannot be mapped to IssueSeverity.
         */
        void onIssueSeverityChanged(IssueSeverity severity);

    }
}

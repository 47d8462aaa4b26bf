/*
 * Moves issue-report media and records between the device, Firebase Storage and two Firebase
 * Realtime Database instances. The default database is read for issue type and severity
 * configuration. The database at the secondary URL receives nuggets, issue progress updates and
 * processing requests. Files, content URIs and picked images become byte arrays, which are
 * uploaded under the organization's storage bucket; each finished upload becomes a media map
 * (bucket, contentType, size, url, and length for timed media) that is then written to the
 * database. The upload* methods report to the static listeners and write under the root nuggets
 * node, while the *Offline methods, uploadImages and uploadImagePart write into the organization's
 * tasklist entry and push a progress update.
 */
package app.issues;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.TaskCompletionSource;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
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
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.modelClasses.IssueSeverity;
import com.renrirel.knownuggetssdk.modelClasses.Location;
import com.renrirel.knownuggetssdk.modelClasses.Media;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.modelClasses.incidentreporting.IssuePrefetchData;
import com.renrirel.knownuggetssdk.modelClasses.incidentreporting.IssueType;
import com.renrirel.knownuggetssdk.utils.BitmapUtils;
import com.renrirel.knownuggetssdk.utils.ConsoleLogger;
import com.renrirel.knownuggetssdk.utils.ImageFileUtils;
import com.renrirel.knownuggetssdk.utils.SessionHelper;
import location.LocationHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class IssueReportHelper {
    /**
     * Created when the class is first loaded. A Handler built without a Looper argument binds to
     * the Looper of that thread, so the class must first be touched on a thread that has one, such
     * as the main thread.
     */
    public static Handler mainHandler = new Handler();
    /**
     * One listener per media kind, shared by every caller. uploadImage, uploadVideo and
     * uploadAudio read these fields when each callback fires, so a listener replaced or cleared
     * mid-upload changes who hears the later events. Every use checks for null first.
     */
    public static MediaUploadListener videoListener, audioListener, imageListener;

    /**
     * Reads the whole file on the calling thread. A null path or any exception from the read
     * leaves the initial empty array, so callers get a zero-length array, never null, and cannot
     * tell a missing file from an empty one.
     */
    public static byte[] readFileBytes(String filePath) {
        byte[] fileData = new byte[0];
        if (filePath != null) {
            try {
                File imgFile = new File(filePath);
                fileData = ImageFileUtils.readFileBytes(imgFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fileData;
    }

    /**
     * Replaces any previous image listener; within this class only uploadImage reports to it.
     */
    public static void setImageListener(MediaUploadListener listener) {
        imageListener = listener;
    }


    /**
     * Appends one progress update for a single media item to
     * clientOrganizations/<organization>/issues/progress/<nuggetId>/updates, and does nothing when
     * there is no session user. The caller's map is stored as the only payload element, and its
     * type entry is copied up to the update itself, so callers must put type before calling;
     * uploadImages, uploadVideoOffline and uploadAudioOffline all do.
     */
    public static void saveMediaDetail(final Context context, final String nuggetId, HashMap<String, Object> mediaDetails) {
        User user = SessionHelper.getCurrentUser(context);
        if (user == null) return;

        HashMap<String, Object> updateMap = new HashMap<>();
        // The name field is left out when the first name is null or empty; otherwise the last name
        // is appended as returned.
        if (user.getFirstName() != null && !user.getFirstName().isEmpty())
            updateMap.put("name", user.getFirstName() + " " + user.getLastName());

        // ServerValue.TIMESTAMP is a placeholder that the database replaces with its own clock
        // when the write is applied, so updates order by server time even if the device clock is
        // off.
        updateMap.put("timestamp", ServerValue.TIMESTAMP);
        updateMap.put("type", mediaDetails.get("type"));
        // The session user's key is preferred as userId; an empty key falls back to the uid from
        // Helper.getUser.
        if (!user.getKey().isEmpty())
            updateMap.put("userId", user.getKey());
        else
            updateMap.put("userId", Helper.getUser(context).getUid());

        // Wrapping the map in a list stores it under the child key 0, the same list shape
        // saveImageDetail writes for several images.
        ArrayList<Object> arrayList = new ArrayList<>();
        arrayList.add(0, mediaDetails);
        updateMap.put("payload", arrayList);

        DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(user.getOrganization()).child("issues").child("progress").child(nuggetId).child("updates");
        ConsoleLogger.logError("IssueReportHelper", "DBRef - updateIssueMediaDetail() : " + dbRef.toString());
        // push() creates a child with a unique, time-ordered key, so each call adds an update
        // rather than replacing the last one. The write is not awaited and its outcome is not
        // reported.
        dbRef.push().setValue(updateMap);

    }

    public static void clearImageListener() {
        imageListener = null;
    }

    /**
     * Performs the same read as readFileBytes on the calling thread and wraps the result in a task
     * that is already complete, so continuations attached to it run at once. The task never
     * faults: a null path or a read error yields an empty array.
     */
    public static bolts.Task<byte[]> loadFileBytesWithContext(final Context context, final String filePath) {
        byte[] fileData = new byte[0];

        final TaskCompletionSource<byte[]> taskCompletionSource = new TaskCompletionSource<>();
        if (filePath != null) {
            try {
                File imgFile = new File(filePath);
                fileData = ImageFileUtils.readFileBytes(imgFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        taskCompletionSource.setResult(fileData);
        return taskCompletionSource.getTask();
    }

    /**
     * Uploads every byte array through uploadImagePart, using its list position as the index, then
     * records the finished images in the tasklist entry and in the issue progress. A single image
     * is reported through queueMediaDetail; several are collected and written once through
     * queueImageDetail. An empty list takes the second branch, starts no upload and writes
     * nothing.
     */
    public static void uploadImages(final Context context, final String nuggetId, final ArrayList<byte[]> byteArrayList) {
        if (byteArrayList.size() == 1)
            IssueReportHelper.uploadImagePart(context, nuggetId, byteArrayList.get(0), 0).continueWith(new Continuation<HashMap<String, Object>, Object>() {
                @Override
                public Object then(@NonNull bolts.Task<HashMap<String, Object>> task) {
                    // continueWith runs whether the upload succeeded or failed; a faulted task has
                    // a null result, so a failed single upload writes nothing.
                    if (task.getResult() != null) {
                        ArrayList<HashMap<String, Object>> mediaArray = new ArrayList<>();
                        mediaArray.add(task.getResult());

                        // The single result is wrapped in a one-element list because
                        // saveImageUpdate always writes a list of images.
                        IssueReportHelper.queueImageUpdate(context, nuggetId, mediaArray);
                        task.getResult().put("type", "image");
                        IssueReportHelper.queueMediaDetail(context, nuggetId, task.getResult());
                    }
                    return null;
                }
            });
        else {
            final ArrayList<HashMap<String, Object>> dataMapList = new ArrayList<>();
            // A one-element array gives the anonymous continuations a counter they can change
            // while the local variable stays effectively final.
            final int[] completedCount = {0};
            for (int i = 0; i < byteArrayList.size(); i++) {
                IssueReportHelper.uploadImagePart(context, nuggetId, byteArrayList.get(i), i).continueWith(new Continuation<HashMap<String, Object>, Object>() {
                    @Override
                    public Object then(@NonNull bolts.Task<HashMap<String, Object>> task) {
                        // Counted before the result check so failed uploads also move the count
                        // toward byteArrayList.size(); for three images where index 1 fails, the
                        // count reaches 3 with two maps collected, and those two are written.
                        completedCount[0]++;
                        if (task.getResult() != null) {

                            // type is set here, before either write is issued, so both the
                            // tasklist images and the progress update carry it.
                            task.getResult().put("type", "image");
                            dataMapList.add(task.getResult());
                        }
                        // Results are appended in completion order, not index order. The
                        // tasklist and issue updates are written once, when every upload has
                        // finished, with the maps of the uploads that succeeded.
                        if (completedCount[0] == byteArrayList.size() && !dataMapList.isEmpty()) {
                            // A batch in which every upload failed writes nothing, since
                            // dataMapList stays empty.
                            IssueReportHelper.queueImageUpdate(context, nuggetId, dataMapList);
                            IssueReportHelper.queueImageDetail(context, nuggetId, dataMapList);
                        }
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Within this class only uploadVideo reports to this listener; uploadVideoOffline does not.
     */
    public static void setVideoListener(MediaUploadListener listener) {
        videoListener = listener;
    }

    public static void clearVideoListener() {
        videoListener = null;
    }

    /**
     * Uploads a video to <bucket>/<organization>/<nuggetId>/<uid>_video.mp4. Once its download URL
     * is known, it records the video in the organization's tasklist entry, files a
     * videoProcessRequest for the nugget, and appends a progress update through queueMediaDetail.
     * It reports to no listener and attaches no failure handler, so a failed upload or URL fetch
     * writes nothing. The user comes from Helper.currentUser or else shared preferences; with
     * neither, the method returns before any upload.
     */
    public static void uploadVideoOffline(final Context context, final String nuggetId, final byte[] videoBytes, final int duration) {
        User currentUser = Helper.currentUser;
        if (currentUser == null) {
            currentUser = Helper.getUserFromSharedPrefs(context);
        }
        if (currentUser == null) return;
        final FirebaseOptions firebaseApp = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();

        // The storage folder uses the organization of the user found above, while the database
        // writes below use SessionHelper.getOrganization.
        final StorageReference videoRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReferenceFromUrl("gs://" + firebaseApp.getStorageBucket()).child(currentUser.getOrganization()).child(nuggetId).child(Helper.getUser(context).getUid() + "_video.mp4");

        // The content type marks the stored object as video/mp4; uploadAudioOffline passes no
        // metadata at all.
        StorageMetadata.Builder metaData = new StorageMetadata.Builder();
        metaData.setContentType("video/mp4");
        // onSuccessTask starts the download URL fetch only after the bytes are stored. The
        // listener below is attached to that second task, so it runs once, with the URL.
        videoRef.putBytes(videoBytes, metaData.build()).onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
            @NonNull
            @Override
            public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                return videoRef.getDownloadUrl();
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                //Put video data in node
                String downloadUrl = uri.toString();
                final HashMap<String, Object> mediaDataMap = new HashMap<>();
                mediaDataMap.put("bucket", firebaseApp.getStorageBucket());
                mediaDataMap.put("contentType", "video/mp4");
                // length is the duration exactly as the caller passed it; this method sets no
                // unit.
                mediaDataMap.put("length", duration);
                mediaDataMap.put("size", videoBytes.length);
                mediaDataMap.put("url", downloadUrl);
                /*update video object to tasklist*/
                String organization = SessionHelper.getOrganization(context);
                // updateChildren below replaces each listed child as a whole, so the entry's
                // payload becomes exactly the video map while children not in the update stay.
                DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(organization).child("nuggets").child("tasklist").child(nuggetId);

                HashMap<String, Object> finalUpdateMap = new HashMap<>();
                HashMap<String, Object> videoMap = new HashMap<>();
                // Keying the map by "0" gives the path payload/video/0, the same one uploadVideo
                // writes under the root nuggets node.
                videoMap.put("0", mediaDataMap);

                HashMap<String, Object> payloadMap = new HashMap<>();
                payloadMap.put("video", videoMap);

                finalUpdateMap.put("payload", payloadMap);
                finalUpdateMap.put("published", true);
                finalUpdateMap.put("type", "incident-video-only");
                ConsoleLogger.logError("IssueReportHelper", "DBRef - uploadVideoOffline() - after upload success : " + dbRef.toString());
                dbRef.updateChildren(finalUpdateMap);
                /*add data to videoProcessRequest*/
                HashMap<String, Object> videoProcessRequest = new HashMap<>();
                // createdAt comes from the device clock, not ServerValue.TIMESTAMP. setValue
                // replaces any earlier request stored for the same nugget.
                videoProcessRequest.put("createdAt", new Date().getTime());
                videoProcessRequest.put("nuggetType", "tasklist");
                videoProcessRequest.put("organization", organization);
                DatabaseReference videoProcessRequestRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("videoProcessRequest").child(nuggetId);
                videoProcessRequestRef.setValue(videoProcessRequest);
                ConsoleLogger.logError("IssueReportHelper", "DBRef - uploadVideoOffline() - videoProcessRequestRef : " + videoProcessRequestRef.toString());

                //trigger media callback for saving issue detail update
                mediaDataMap.put("type", "video");
                // type is added after the tasklist write was issued; saveMediaDetail copies it
                // into the progress update.
                IssueReportHelper.queueMediaDetail(context, nuggetId, mediaDataMap);
            }
        });

    }

    /**
     * Decodes each Media URI through the content resolver and converts the bitmap with
     * BitmapUtils.toJpegBytes, all on the calling thread. Iteration follows the HashMap's
     * unspecified key order, so list positions, later used as upload indexes, do not follow the
     * map keys. An entry whose decode throws IOException is skipped, leaving the list shorter than
     * the map; null or empty input gives an empty list.
     */
    public static ArrayList<byte[]> loadMediaBitmaps(Context context, HashMap<String, Media> mediaHashMap) {
        ArrayList<byte[]> byteArrayList = new ArrayList<>();
        if (mediaHashMap != null && !mediaHashMap.isEmpty()) {

            for (String key : mediaHashMap.keySet()) {
                Media media = mediaHashMap.get(key);
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), media.getUri());
                    byte[] jpegBytes = BitmapUtils.toJpegBytes(bitmap, 50);
                    byteArrayList.add(jpegBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return byteArrayList;
    }

    /**
     * Reads a severity config holding a list map of entries keyed by severity id, each with name,
     * order and color, plus an optional default that names one of those ids. Returns null when the
     * node has no value or no list key; fetchSeverityData turns that null into a cancellation.
     */
    public static IssuePrefetchData parseSeverityPayload(DataSnapshot snapshot) {
        // getValue() returns an object node as nested maps; the cast expects the node to be an
        // object.
        HashMap<String, Object> severityMap = (HashMap<String, Object>) snapshot.getValue();
        if (severityMap != null && severityMap.containsKey("list")) {
            HashMap<String, Object> severityObjectMap = (HashMap<String, Object>) severityMap.get("list");

            IssuePrefetchData issuePrefetchData = new IssuePrefetchData();
            ArrayList<IssueSeverity> issueSeverityList = new ArrayList<>();

            if (severityMap.containsKey("default")) {
                // The default id is looked up inside list, and its name and color are checked
                // separately: an entry with a name but an empty color yields that name with the
                // fallback color.
                if (severityObjectMap != null && severityObjectMap.get(severityMap.get("default")) != null && ((HashMap<String, Object>) severityObjectMap.get(severityMap.get("default"))).get("name") != null && !((String) ((HashMap<String, Object>) severityObjectMap.get(severityMap.get("default"))).get("name")).isEmpty()) {
                    String severityDefault = (String) ((HashMap<String, Object>) severityObjectMap.get(severityMap.get("default"))).get("name");
                    issuePrefetchData.setDefaultSeverity(severityDefault);
                } else {
                    issuePrefetchData.setDefaultSeverity("Medium");
                }

                if (severityObjectMap != null && severityObjectMap.get(severityMap.get("default")) != null && ((HashMap<String, Object>) severityObjectMap.get(severityMap.get("default"))).get("color") != null && !((String) ((HashMap<String, Object>) severityObjectMap.get(severityMap.get("default"))).get("color")).isEmpty()) {
                    String severityColorDefault = (String) ((HashMap<String, Object>) severityObjectMap.get(severityMap.get("default"))).get("color");
                    issuePrefetchData.setDefaultSeverityColor(severityColorDefault);
                } else {
                    issuePrefetchData.setDefaultSeverityColor("#56aa4f");
                }


            } else {
                // Medium and #56aa4f are also used when default is absent, points at no entry, or
                // that entry lacks a non-empty value.
                issuePrefetchData.setDefaultSeverity("Medium");
                issuePrefetchData.setDefaultSeverityColor("#56aa4f");
            }
            // Entries are added in the HashMap's iteration order, not by their order field; order
            // is only stored on each IssueSeverity, so callers that need a sequence must sort.
            for (String key : severityObjectMap.keySet()) {
                try {
                    // A failing cast, such as an order that is not a Long or a name that is not a
                    // String, throws inside the try and drops only that entry. The database
                    // returns whole numbers as Long, so a whole-number order passes.
                    HashMap<String, Object> severityData = (HashMap<String, Object>) severityObjectMap.get(key);
                    if (severityData != null) {
                        IssueSeverity issue = new IssueSeverity();
                        issue.setKey(key);
                        issue.setName((String) severityData.get("name"));
                        issue.setOrder((Long) severityData.get("order"));
                        issue.setColor((String) severityData.get("color"));
                        issueSeverityList.add(issue);
                    }
                } catch (Exception ex) {

                }

            }
            issuePrefetchData.setSeverityArrayList(issueSeverityList);

            return issuePrefetchData;

        }
        return null;
    }

    /**
     * Maps each direct child of the snapshot onto an IssueType and stores the child's key on it,
     * in the snapshot's child order. A child that cannot be mapped throws inside the try and is
     * left out, so the list may be shorter than the child count or empty, but it is never null.
     */
    public static ArrayList<IssueType> parseIssueTypes(DataSnapshot snapshot) {
        ArrayList<IssueType> issueTypeList = new ArrayList<>();

        for (DataSnapshot childSnapshot : snapshot.getChildren()) {
            try {
                IssueType issueType = childSnapshot.getValue(IssueType.class);
                issueType.setKey(childSnapshot.getKey());
                issueTypeList.add(issueType);
            } catch (Exception e) {

            }
        }
        return issueTypeList;
    }

    /**
     * Delegates unchanged to parseSeverityPayload; fetchSeverityData calls this one.
     */
    public static IssuePrefetchData parseIssueSeverity(DataSnapshot snapshot) {
        return parseSeverityPayload(snapshot);
    }

    /**
     * Calls saveImageUpdate directly on the calling thread; nothing is queued or deferred here.
     */
    public static void queueImageUpdate(Context context, String nuggetId, ArrayList<HashMap<String, Object>> mediaDataList) {
        saveImageUpdate(context, nuggetId, mediaDataList);
    }

    /**
     * Calls saveMediaDetail directly on the calling thread; nothing is queued or deferred here.
     */
    public static void queueMediaDetail(Context context, String nuggetId, HashMap<String, Object> mediaDataMap) {
        saveMediaDetail(context, nuggetId, mediaDataMap);
    }

    /**
     * Calls saveImageDetail directly on the calling thread; nothing is queued or deferred here.
     */
    public static void queueImageDetail(Context context, String nuggetId, ArrayList<HashMap<String, Object>> mediaDataList) {
        saveImageDetail(context, nuggetId, mediaDataList);
    }

    /**
     * Sets the payload of clientOrganizations/<organization>/nuggets/tasklist/<nuggetId> to an
     * images list, marks the entry published and sets its type to incident-image-text. Other
     * children of the entry stay, but updateChildren replaces payload as a whole, so any video or
     * audio stored under it is dropped. Nothing happens without a session user.
     */
    public static void saveImageUpdate(final Context context, final String nuggetId, ArrayList<HashMap<String, Object>> mediaDataList) {
        User user = SessionHelper.getCurrentUser(context);
        if (user == null) return;

        String secondaryUrl = com.renrirel.knownuggetssdk.Helper.getSecondaryDBurl(context);

        DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), secondaryUrl).getReference().child("clientOrganizations").child(user.getOrganization()).child("nuggets").child("tasklist").child(nuggetId);

        // The copy keeps list order, and the database stores list elements under the keys 0, 1, 2
        // and so on; the map at position 2 ends up at payload/images/2.
        ArrayList<Object> imageArray = new ArrayList<>();
        for (int i = 0; i < mediaDataList.size(); i++) {
            imageArray.add(i, mediaDataList.get(i));

        }
        HashMap<String, Object> payloadMap = new HashMap<>();
        payloadMap.put("images", imageArray);

        HashMap<String, Object> finalUpdateMap = new HashMap<>();
        finalUpdateMap.put("payload", payloadMap);
        finalUpdateMap.put("published", true);
        finalUpdateMap.put("type", "incident-image-text");
        ConsoleLogger.logError("IssueReportHelper", "DBRef - uploadImageOffline() - after upload success : " + dbRef.toString());
        // The update is not awaited and its result is not reported.
        dbRef.updateChildren(finalUpdateMap);

    }

    /**
     * Pushes one progress update listing every image of a batch under
     * issues/progress/<nuggetId>/updates. Compared with saveMediaDetail, type is always image, the
     * whole list becomes the payload, and userId always comes from Helper.getUser rather than the
     * session user's key.
     */
    public static void saveImageDetail(final Context context, final String nuggetId, ArrayList<HashMap<String, Object>> mediaDataList) {
        User user = SessionHelper.getCurrentUser(context);
        if (user == null) return;

        HashMap<String, Object> updateMap = new HashMap<>();
        if (user.getFirstName() != null && !user.getFirstName().isEmpty())
            updateMap.put("name", user.getFirstName() + " " + user.getLastName());
        updateMap.put("timestamp", ServerValue.TIMESTAMP);
        updateMap.put("type", "image");
        updateMap.put("userId", Helper.getUser(context).getUid());
        ArrayList<Object> imageArray = new ArrayList<>();
        for (int i = 0; i < mediaDataList.size(); i++) {
            imageArray.add(i, mediaDataList.get(i));
        }
        updateMap.put("payload", imageArray);
        String secondaryUrl = com.renrirel.knownuggetssdk.Helper.getSecondaryDBurl(context);
        DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), secondaryUrl).getReference().child("clientOrganizations").child(user.getOrganization()).child("issues").child("progress").child(nuggetId).child("updates");
        ConsoleLogger.logError("IssueReportHelper", "DBRef - updateIssueImageDetail() : " + dbRef.toString());
        dbRef.push().setValue(updateMap);

    }

    /**
     * The audio counterpart of uploadVideoOffline, with a transcribeRequest entry instead of
     * videoProcessRequest. No storage metadata is passed here; only the database entry records
     * audio/x-m4a.
     */
    public static void uploadAudioOffline(final Context context, final String nuggetId, final byte[] audioBytes, final long duration) {
        // The same user lookup as uploadVideoOffline: without a user from either source, no upload
        // starts.
        User currentUser = Helper.currentUser;
        if (currentUser == null) {
            currentUser = Helper.getUserFromSharedPrefs(context);
        }
        if (currentUser == null) return;
        final FirebaseOptions firebaseApp = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();

        // Stored at <bucket>/<organization>/<nuggetId>/<uid>_audio.m4a, so a second upload by the
        // same user for the same nugget overwrites the object.
        final StorageReference audioRef = FirebaseStorage
                .getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReferenceFromUrl("gs://" + firebaseApp.getStorageBucket())
                .child(currentUser.getOrganization())
                .child(nuggetId)
                .child(com.renrirel.knownuggetssdk.Helper.getUser(context).getUid() + "_audio.m4a");

        // The listener below is attached to the URL task, so it runs only when both the upload and
        // the URL fetch succeed; neither failure is reported.
        audioRef.putBytes(audioBytes).onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
            @NonNull
            @Override
            public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                return audioRef.getDownloadUrl();
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                //Put audio data in node
                String downloadUrl = uri.toString();
                final HashMap<String, Object> mediaDataMap = new HashMap<>();
                mediaDataMap.put("bucket", firebaseApp.getStorageBucket());
                mediaDataMap.put("contentType", "audio/x-m4a");
                // duration is a long here, while uploadVideoOffline takes an int.
                mediaDataMap.put("length", duration);
                mediaDataMap.put("size", audioBytes.length);
                mediaDataMap.put("url", downloadUrl);

                /*update audio object to tasklist*/
                String organization = SessionHelper.getOrganization(context);
                DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(organization).child("nuggets").child("tasklist").child(nuggetId);

                HashMap<String, Object> finalUpdateMap = new HashMap<>();
                HashMap<String, Object> audioMap = new HashMap<>();
                audioMap.put("0", mediaDataMap);

                HashMap<String, Object> payloadMap = new HashMap<>();
                payloadMap.put("audio", audioMap);

                finalUpdateMap.put("payload", payloadMap);
                finalUpdateMap.put("published", true);
                // As with video, updateChildren replaces payload as a whole, so an entry that
                // already held images or video keeps only the audio.
                finalUpdateMap.put("type", "incident-audio-only");
                ConsoleLogger.logError("IssueReportHelper", "DBRef - uploadAudioOffline() - after upload success : " + dbRef.toString());
                dbRef.updateChildren(finalUpdateMap);
                /*add data to transcribeRequest*/
                HashMap<String, Object> transcribeRequest = new HashMap<>();
                // transcribeRequest/<nuggetId> is replaced by setValue and stamped with the device
                // clock.
                transcribeRequest.put("createdAt", new Date().getTime());
                transcribeRequest.put("nuggetType", "tasklist");
                transcribeRequest.put("organization", organization);
                DatabaseReference transcribeRequestRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("transcribeRequest").child(nuggetId);
                transcribeRequestRef.setValue(transcribeRequest);
                ConsoleLogger.logError("IssueReportHelper", "DBRef - uploadAudioOffline() - transcribeRequestRef : " + transcribeRequestRef.toString());
                //trigger media callback for saving issue detail update
                mediaDataMap.put("type", "audio");
                // This is the only step that reaches issues/progress; saveMediaDetail copies type
                // audio into the update.
                IssueReportHelper.queueMediaDetail(context, nuggetId, mediaDataMap);
            }
        });

    }

    /**
     * Within this class only uploadAudio reports to this listener.
     */
    public static void setAudioListener(MediaUploadListener listener) {
        audioListener = listener;
    }

    public static void clearAudioListener() {
        audioListener = null;
    }

    /**
     * Unlike readFileBytes, this returns null rather than an empty array for a null URI or when
     * the read throws, so callers must check for null.
     */
    public static byte[] readUriBytes(final Context context, final Uri uri) {
        byte[] fileData = null;
        if (uri != null) {
            try {
                fileData = ImageFileUtils.readBytesFromUri(context, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileData;
    }

    /**
     * Does the same work as loadMediaBitmaps on the calling thread and returns a task that is
     * already complete. Both branches set the same list, so a null or empty map gives a completed
     * task holding an empty list, and an IOException skips only that entry.
     */
    public static bolts.Task<ArrayList<byte[]>> loadMediaBitmapsAsync(Context context, HashMap<String, Media> mediaHashMap) {
        TaskCompletionSource<ArrayList<byte[]>> taskCompletionSource = new TaskCompletionSource<>();
        ArrayList<byte[]> byteArrayList = new ArrayList<>();
        if (mediaHashMap != null && !mediaHashMap.isEmpty()) {

            for (String key : mediaHashMap.keySet()) {
                Media media = mediaHashMap.get(key);
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), media.getUri());
                    byte[] jpegBytes = BitmapUtils.toJpegBytes(bitmap, 50);
                    byteArrayList.add(jpegBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            taskCompletionSource.setResult(byteArrayList);
        } else {
            taskCompletionSource.setResult(byteArrayList);
        }

        return taskCompletionSource.getTask();
    }

    /**
     * Uploads one JPEG to <bucket>/<organization>/<uid>/<nuggetId>_image_<index>.jpg. After the
     * download URL is known, its media map is written to nuggets/<nuggetId>/payload/images/<index>
     * in the secondary database and that nugget is marked published. The name depends only on
     * nuggetId and index, so reusing an index overwrites the stored image. The UploadTask is
     * returned so the caller can pause or cancel it; events go to imageListener.
     */
    public static UploadTask uploadImage(final Context context, final String nuggetId, final byte[] imageBytes, final int index) {
        final FirebaseOptions firebaseApp = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();
        // An empty Helper.currentUser is filled from shared preferences, which changes the shared
        // value for every later caller.
        if (Helper.currentUser == null) {
            Helper.currentUser = Helper.getUserFromSharedPrefs(context);
        }
        final StorageReference imageRef = FirebaseStorage
                .getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReferenceFromUrl("gs://" + firebaseApp.getStorageBucket())
                .child(Helper.currentUser.getOrganization())
                .child(Helper.getUser(context).getUid())
                .child(nuggetId + "_image_" + Integer.toString(index) + ".jpg");

        final UploadTask uploadTask = imageRef.putBytes(imageBytes);
        uploadTask
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        if (imageListener != null) {
                            // Percent of bytes sent: 512 of 2048 bytes gives 25.0.
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                            imageListener.onMediaUploadProgress(progress);
                        }
                        Log.d("AUDIOPROGRESS", "Trans: " + taskSnapshot.getBytesTransferred() + " Total:" + taskSnapshot.getBytesTransferred());
                    }
                })
                .addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                        // A pause deletes nuggets/<nuggetId> from the secondary database and
                        // reports a cancellation, so pausing ends the report instead of holding it
                        // for a resume.
                        IssueReportHelper.removeNugget(context, nuggetId);
                        if (imageListener != null) {
                            imageListener.onMediaUploadCancelled();
                        }
                    }
                })
                .onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
                    @NonNull
                    @Override
                    public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                        // From here the chain continues on the task returned by onSuccessTask.
                        // That task faults when either the upload or the URL fetch fails, and the
                        // failure and success listeners below are attached to it, not to
                        // uploadTask.
                        return imageRef.getDownloadUrl();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        if (imageListener != null)
                            imageListener.onMediaUploadError();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        // Returns without writing when uploadTask has been canceled.
                        if (uploadTask.isCanceled()) {
                            return;
                        }
                        String downloadUrl = uri.toString();

                        final HashMap<String, Object> mediaDataMap = new HashMap<>();
                        mediaDataMap.put("bucket", firebaseApp.getStorageBucket());
                        mediaDataMap.put("contentType", "image/jpeg");
                        mediaDataMap.put("size", imageBytes.length);
                        mediaDataMap.put("url", downloadUrl);

                        // setValue at the index key replaces only that image slot. The completion
                        // listener reports a database error to imageListener and stops before
                        // publishing.
                        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("nuggets").child(nuggetId).child("payload").child("images").child(Integer.toString(index)).setValue(mediaDataMap, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                if (databaseError != null) {
                                    if (imageListener != null)
                                        imageListener.onMediaUploadError();
                                    return;
                                }
                                // published is set without waiting for that write, and
                                // onMediaUploaded is called right after it is issued.
                                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("nuggets").child(nuggetId).child("published").setValue(true);
                                if (imageListener != null)
                                    imageListener.onMediaUploaded(mediaDataMap);
                            }
                        });
                    }
                });

        return uploadTask;
    }

    /**
     * Does nothing for a null or empty id. With an empty id the path would end at the
     * whole root-level "nuggets" node, and that node would be removed.
     */
    public static void removeNugget(Context context, String nuggetId) {
        if (nuggetId != null && !nuggetId.isEmpty()) {
            String organization = SessionHelper.getOrganization(context);
            // removeValue deletes nuggets/<nuggetId> in the secondary database with everything
            // under it, including media maps written by uploadImage, uploadVideo and uploadAudio.
            FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("nuggets").child(nuggetId).removeValue();
        }
    }

    /**
     * Uploads a video to <bucket>/<organization>/<uid>/<nuggetId>_video.mp4 with video/mp4
     * metadata, writes its media map to nuggets/<nuggetId>/payload/video/0, then sets
     * videoProcessRequest/<nuggetId>/createdAt and marks the nugget published. Progress, pause
     * (which also removes the nugget), cancellation, error and the final media map go to
     * videoListener. The returned UploadTask lets the caller pause or cancel.
     */
    public static UploadTask uploadVideo(final Context context, final String nuggetId, final byte[] videoBytes, final int duration) {
        final FirebaseOptions firebaseApp = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();
        // Like uploadImage, this fills the shared Helper.currentUser when it is empty.
        if (Helper.currentUser == null) {
            Helper.currentUser = Helper.getUserFromSharedPrefs(context);
        }
        final StorageReference videoRef = FirebaseStorage
                .getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReferenceFromUrl("gs://" + firebaseApp.getStorageBucket())
                .child(Helper.currentUser.getOrganization())
                .child(com.renrirel.knownuggetssdk.Helper.getUser(context).getUid())
                .child(nuggetId + "_video.mp4");
        StorageMetadata.Builder metaData = new StorageMetadata.Builder();
        metaData.setContentType("video/mp4");
        final UploadTask uploadTask = videoRef.putBytes(videoBytes, metaData.build());
        uploadTask
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        if (videoListener != null) {
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                            videoListener.onMediaUploadProgress(progress);
                        }
                        Log.d("AUDIOPROGRESS", "Trans: " + taskSnapshot.getBytesTransferred() + " Total:" + taskSnapshot.getTotalByteCount());
                    }
                })
                .addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                        IssueReportHelper.removeNugget(context, nuggetId);
                        if (videoListener != null) {
                            videoListener.onMediaUploadCancelled();
                        }
                    }
                })
                .onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
                    @NonNull
                    @Override
                    public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                        return videoRef.getDownloadUrl();
                    }
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    // Attached to the task from onSuccessTask: a canceled upload cancels that task
                    // too, so this fires for it instead of onFailure.
                    @Override
                    public void onCanceled() {
                        if (videoListener != null) {
                            videoListener.onMediaUploadCancelled();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        if (videoListener != null)
                            videoListener.onMediaUploadError();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {

                        String downloadUrl = uri.toString();
                        final HashMap<String, Object> mediaDataMap = new HashMap<>();
                        mediaDataMap.put("bucket", firebaseApp.getStorageBucket());
                        mediaDataMap.put("contentType", "video/mp4");
                        // length carries the caller's duration unchanged.
                        mediaDataMap.put("length", duration);
                        mediaDataMap.put("size", videoBytes.length);
                        mediaDataMap.put("url", downloadUrl);

                        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("nuggets").child(nuggetId).child("payload").child("video").child("0").setValue(mediaDataMap, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                if (databaseError != null) {
                                    if (videoListener != null)
                                        videoListener.onMediaUploadError();
                                    return;
                                }
                                // Only the createdAt child under videoProcessRequest/<nuggetId> is
                                // written, leaving its other children in place. uploadVideoOffline
                                // instead replaces the whole request with createdAt, nuggetType
                                // and organization.
                                String serverUrl = Helper.getSecondaryDBurl(context);

                                Date date = new Date();
                                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), serverUrl).getReference().child("videoProcessRequest").child(nuggetId).child("createdAt").setValue(date.getTime());
                                // Neither write is awaited; onMediaUploaded is called as soon as
                                // both are issued.
                                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), serverUrl).getReference().child("nuggets").child(nuggetId).child("published").setValue(true);
                                if (videoListener != null) {
                                    videoListener.onMediaUploaded(mediaDataMap);
                                }
                            }
                        });
                    }
                });

        return uploadTask;
    }

    /**
     * The audio counterpart of uploadVideo. The object goes to
     * <bucket>/<organization>/<uid>/<nuggetId>_audio.m4a without storage metadata and the media
     * map to nuggets/<nuggetId>/payload/audio/0. Then transcribeRequest/<nuggetId>/createdAt is
     * stamped and the nugget is marked published. Events go to audioListener.
     */
    public static UploadTask uploadAudio(final Context context, final String nuggetId, final byte[] audioBytes, final long duration) {
        final FirebaseOptions firebaseApp = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();
        if (Helper.currentUser == null) {
            Helper.currentUser = Helper.getUserFromSharedPrefs(context);
        }
        final StorageReference audioRef = FirebaseStorage
                .getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReferenceFromUrl("gs://" + firebaseApp.getStorageBucket())
                .child(Helper.currentUser.getOrganization())
                .child(Helper.getUser(context).getUid())
                .child(nuggetId + "_audio.m4a");

        final UploadTask uploadTask = audioRef.putBytes(audioBytes);
        uploadTask
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // the total size is unknown until it is greater than zero
                        if (taskSnapshot.getTotalByteCount() > 0L) {
                            // Progress is only computed past that check, so the listener never
                            // gets a value divided by a zero total.
                            if (audioListener != null) {
                                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                                audioListener.onMediaUploadProgress(progress);
                            }
                            Log.d("AUDIOPROGRESS", "Trans: " + taskSnapshot.getBytesTransferred() + " Total:" + taskSnapshot.getBytesTransferred());
                        }
                    }
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    // Attached to uploadTask itself, ahead of onSuccessTask. A cancellation is
                    // reported here as onMediaUploadError, while uploadVideo reports it as
                    // onMediaUploadCancelled.
                    @Override
                    public void onCanceled() {
                        if (audioListener != null) {
                            audioListener.onMediaUploadError();
                        }
                    }
                })
                .addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                        IssueReportHelper.removeNugget(context, nuggetId);
                        if (audioListener != null) {
                            audioListener.onMediaUploadCancelled();
                        }
                    }
                })
                .onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
                    @NonNull
                    @Override
                    public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                        return audioRef.getDownloadUrl();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // Attached to the URL task, so it fires when either the upload or the URL
                    // fetch fails.
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        if (audioListener != null)
                            audioListener.onMediaUploadError();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        String downloadUrl = uri.toString();
                        final HashMap<String, Object> mediaDataMap = new HashMap<>();
                        mediaDataMap.put("bucket", firebaseApp.getStorageBucket());
                        mediaDataMap.put("contentType", "audio/x-m4a");
                        mediaDataMap.put("length", duration);
                        mediaDataMap.put("size", audioBytes.length);
                        mediaDataMap.put("url", downloadUrl);

                        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("nuggets").child(nuggetId).child("payload").child("audio").child("0").setValue(mediaDataMap, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                if (databaseError != null) {
                                    if (audioListener != null)
                                        audioListener.onMediaUploadError();
                                    return;
                                }
                                // createdAt comes from the device clock, and only that child of
                                // the request is written.
                                Date date = new Date();
                                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("transcribeRequest").child(nuggetId).child("createdAt").setValue(date.getTime());
                                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("nuggets").child(nuggetId).child("published").setValue(true);
                                if (audioListener != null) {
                                    audioListener.onMediaUploaded(mediaDataMap);
                                }
                            }
                        });
                    }
                });

        return uploadTask;
    }

    /**
     * Uploads one image and resolves with its media map (bucket, contentType, size, url). The
     * result is set in the success listener, after the download URL is known; a failure sets an
     * error. The file name
     * carries both the index and the current time in milliseconds, as in
     * "<prefix>_image_2_<millis>.jpg". Repeated uploads with the same index therefore land in
     * separate objects.
     */
    public static bolts.Task<HashMap<String, Object>> uploadImagePart(final Context context, final String nuggetId, final byte[] imageBytes, final int index) {
        User currentUser = Helper.currentUser;
        if (currentUser == null) {
            currentUser = Helper.getUserFromSharedPrefs(context);
        }
        final TaskCompletionSource<HashMap<String, Object>> taskCompletionSource = new TaskCompletionSource<>();
        // Without a user, the task is returned without ever being completed, so continuations on
        // it, such as those in uploadImages, do not run.
        if (currentUser == null) {
            return taskCompletionSource.getTask();
        }

        final FirebaseOptions firebaseApp = KnowNuggetsSDK.getInstance().getAppInstance(context).getOptions();

        final StorageReference imageRef = FirebaseStorage
                .getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReferenceFromUrl("gs://" + firebaseApp.getStorageBucket())
                .child(currentUser.getOrganization())
                .child(nuggetId)
                .child(com.renrirel.knownuggetssdk.Helper.getUser(context).getUid() + "_image_" + Integer.toString(index) + "_" + new Date().getTime() + ".jpg");

        // No progress, pause or listener handling here; the outcome reaches callers only through
        // the returned task.
        imageRef.putBytes(imageBytes).onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
            @NonNull
            @Override
            public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                return imageRef.getDownloadUrl();
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                String downloadUrl = uri.toString();

                final HashMap<String, Object> mediaDataMap = new HashMap<>();
                mediaDataMap.put("bucket", firebaseApp.getStorageBucket());
                mediaDataMap.put("contentType", "image/jpeg");
                mediaDataMap.put("size", imageBytes.length);
                mediaDataMap.put("url", downloadUrl);
                // The map has no type entry; uploadImages adds it before the database writes.
                taskCompletionSource.setResult(mediaDataMap);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // A failed upload or URL fetch faults the task; continueWith in uploadImages then
                // sees a null result.
                taskCompletionSource.setError(exception);
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Delegates unchanged to parseIssueTypes; fetchIssueTypes calls this one.
     */
    public static ArrayList<IssueType> parseIssueTypeList(DataSnapshot snapshot) {
        return parseIssueTypes(snapshot);
    }

    /**
     * Reads issue types once from the default database, not the secondary URL: first
     * clientOrganizations/<organization>/config/issues/types, and the root config/issues/types
     * only if that node has no value. The task ends with the parsed list, or is cancelled when a
     * read is cancelled, the chosen node parses to an empty list, or neither node exists. An
     * organization node that exists but yields no types cancels the task without trying the root
     * node.
     */
    public static bolts.Task<ArrayList<IssueType>> fetchIssueTypes(Context context) {
        final TaskCompletionSource<ArrayList<IssueType>> taskCompletionSource = new TaskCompletionSource<>();
        String orgKey = SessionHelper.getOrganization(context);
        DatabaseReference orgLevelSeverityRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("clientOrganizations").child(orgKey).child("config").child("issues").child("types");
        // keepSynced(true) keeps this location cached and updated locally, so the single-value
        // read can be answered from the cache while offline.
        orgLevelSeverityRef.keepSynced(true);
        ConsoleLogger.logError("IssueReportHelper", "DBRef - getSeverity()-orgLevelSeverityRef : " + orgLevelSeverityRef.toString());
        // A single-value listener fires once and then removes itself, so each call completes the
        // task exactly once through one of the branches.
        orgLevelSeverityRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // The cancellation carries no error; callers only see isCancelled.
                taskCompletionSource.setCancelled();
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    ArrayList<IssueType> issueTypes = parseIssueTypeList(snapshot);
                    if (issueTypes != null && !issueTypes.isEmpty())
                        taskCompletionSource.setResult(issueTypes);
                    else
                        taskCompletionSource.setCancelled();
                } else {
                    // no organization-level config, fall back to the root-level one
                    DatabaseReference rootLevelSeverityRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("config").child("issues").child("types");

                    // keepSynced applies to the root location as well, so later offline reads of
                    // the fallback can come from the cache.
                    rootLevelSeverityRef.keepSynced(true);
                    ConsoleLogger.logError("IssueReportHelper", "DBRef - getSeverity()-rootLevelSeverityRef : " + rootLevelSeverityRef.toString());
                    rootLevelSeverityRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            taskCompletionSource.setCancelled();
                        }

                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.getValue() != null) {
                                ArrayList<IssueType> issueTypes = parseIssueTypeList(snapshot);
                                if (issueTypes != null && !issueTypes.isEmpty())
                                    taskCompletionSource.setResult(issueTypes);
                                else
                                    taskCompletionSource.setCancelled();
                            } else {
                                taskCompletionSource.setCancelled();
                            }
                        }
                    });
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Builds an incident-text-only nugget under
     * clientOrganizations/<organization>/nuggets/tasklist with a fresh push key. The task
     * completes with that key at once, without waiting for the write, so callers can attach media
     * to the key while offline; the database client queues the local write. Optional values
     * (location, incidentID, customForm, severity, severityColor) are left out when null or empty.
     * The uid from Helper.getUser becomes the author, and the session user supplies authorName.
     */
    public static bolts.Task<String> createTextNuggetOffline(final Context context, final String nuggetName, final String createNuggetRemarks, final String preference, final boolean privateStatus, final String incidentLocation, final String incidentType, final Location location, final String severity, final String severityColor, HashMap<String, Object> customForm, final String incidentID) {

        User user = SessionHelper.getCurrentUser(context);

        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();

        Date date = new Date();
        HashMap<String, Object> updateNuggetDetails = new HashMap<>();
        HashMap<String, Object> preferenceMap = new HashMap<>();

        if (location != null) {
            HashMap<String, Object> locationMap = new HashMap<>();
            locationMap.put("latitude", location.getLatitude());
            locationMap.put("longitude", location.getLongitude());
            locationMap.put("address", location.getAddress());
            updateNuggetDetails.put("location", locationMap);
        }

        preferenceMap.put("allowComments", false);
        updateNuggetDetails.put("author", Helper.getUser(context).getUid());
        updateNuggetDetails.put("authorName", user.getFirstName() + " " + user.getLastName());
        // createdAt is device time in milliseconds.
        updateNuggetDetails.put("createdAt", date.getTime());
        updateNuggetDetails.put("isReply", false);

        updateNuggetDetails.put("incidentLocation", incidentLocation);
        // An incidentType equal, ignoring case, to the select_issue_type string is not stored; any
        // other value is.
        if (!incidentType.equalsIgnoreCase(context.getString(StringResources.select_issue_type)))
            updateNuggetDetails.put("incidentType", incidentType);
        updateNuggetDetails.put("likes", 0);
        updateNuggetDetails.put("name", nuggetName);
        updateNuggetDetails.put("notes", createNuggetRemarks);
        updateNuggetDetails.put("type", "incident-text-only");
        updateNuggetDetails.put("private", privateStatus);
        updateNuggetDetails.put("published", true);
        updateNuggetDetails.put("organization", user.getOrganization());
        updateNuggetDetails.put("status", "open");

        updateNuggetDetails.put("preferences", preferenceMap);
        updateNuggetDetails.put("classificationType", "tasklist");

        if (incidentID != null && !incidentID.isEmpty()) {
            updateNuggetDetails.put("incidentID", incidentID);
        }

        if (customForm != null) {
            updateNuggetDetails.put("createForm", customForm);
        }

        if (severity != null && !severity.isEmpty()) {
            updateNuggetDetails.put("severity", severity);
        }

        if (severityColor != null && !severityColor.isEmpty()) {
            updateNuggetDetails.put("severityColor", severityColor);
        }

        String organization = SessionHelper.getOrganization(context);

        // push() makes the key on the device, so it is known before the write reaches the server.
        // The organization in the path comes from SessionHelper, while the organization field
        // inside comes from the session user.
        DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(organization).child("nuggets").child("tasklist").push();
        ConsoleLogger.logError("IssueReportHelper", "DBRef - createIncidentNuggetOffline() : " + dbRef.toString());
        String key = dbRef.getKey();
        // setValue writes the whole node and is not awaited; a rejected write is not reported to
        // the caller.
        dbRef.setValue(updateNuggetDetails);

        if (!taskCompletionSource.getTask().isCompleted()) {
            taskCompletionSource.setResult(key);
        }
        return taskCompletionSource.getTask();
    }

    /**
     * Resets the shared LocationHelper, registers a listener that completes the task with the
     * reported location (null when none), then requests the last location and starts updates. The
     * listener is set before the request so an immediate answer is not missed, and the timeout
     * flag is not read. A bolts setResult on an already completed task throws
     * IllegalStateException, so the listener must fire at most once per call. Updates started here
     * are not stopped by this method.
     */
    public static bolts.Task<android.location.Location> getLastLocation(final Context context) {
        final TaskCompletionSource<android.location.Location> taskCompletionSource = new TaskCompletionSource<>();
        LocationHelper.getInstance().reset();
        LocationHelper.getInstance().setLocationListener(new LocationHelper.LastLocationListener() {
            @Override
            public void onLastLocation(android.location.Location location, boolean timeout) {
                if (location == null)
                    taskCompletionSource.setResult(null);
                else
                    taskCompletionSource.setResult(location);
            }
        });
        LocationHelper.getInstance().requestLastLocation(context);
        LocationHelper.getInstance().startLocationUpdates();
        return taskCompletionSource.getTask();
    }

    /**
     * The same two-step read as fetchIssueTypes, applied to config/issues/severity: the
     * organization node first, the root node only when the organization node has no value. An
     * organization node that exists but has no list key parses to null and cancels the task
     * without trying the root node.
     */
    public static bolts.Task<IssuePrefetchData> fetchSeverityData(Context context) {
        final TaskCompletionSource<IssuePrefetchData> taskCompletionSource = new TaskCompletionSource<>();
        String orgKey = SessionHelper.getOrganization(context);
        DatabaseReference orgLevelSeverityRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("clientOrganizations").child(orgKey).child("config").child("issues").child("severity");
        orgLevelSeverityRef.keepSynced(true);
        ConsoleLogger.logError("IssueReportHelper", "DBRef - getSeverity()-orgLevelSeverityRef : " + orgLevelSeverityRef.toString());
        orgLevelSeverityRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                taskCompletionSource.setCancelled();
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    IssuePrefetchData issuePrefetchData = parseIssueSeverity(snapshot);
                    if (issuePrefetchData != null)
                        taskCompletionSource.setResult(issuePrefetchData);
                    else
                        taskCompletionSource.setCancelled();
                } else {
                    // no organization-level config, fall back to the root-level one
                    DatabaseReference rootLevelSeverityRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("config").child("issues").child("severity");
                    rootLevelSeverityRef.keepSynced(true);
                    ConsoleLogger.logError("IssueReportHelper", "DBRef - getSeverity()-rootLevelSeverityRef : " + rootLevelSeverityRef.toString());
                    rootLevelSeverityRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            taskCompletionSource.setCancelled();
                        }

                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.getValue() != null) {
                                IssuePrefetchData issuePrefetchData = parseIssueSeverity(snapshot);
                                if (issuePrefetchData != null)
                                    taskCompletionSource.setResult(issuePrefetchData);
                                else
                                    taskCompletionSource.setCancelled();
                            } else {
                                taskCompletionSource.setCancelled();
                            }
                        }
                    });
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * The same as loadFileBytesWithContext without the context: a read on the calling thread,
     * wrapped in a completed task, with an empty array for a null path or a failed read.
     */
    public static bolts.Task<byte[]> loadFileBytes(String filePath) {
        byte[] fileData = new byte[0];

        final TaskCompletionSource<byte[]> taskCompletionSource = new TaskCompletionSource<>();
        if (filePath != null) {
            try {
                File imgFile = new File(filePath);
                fileData = ImageFileUtils.readFileBytes(imgFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        taskCompletionSource.setResult(fileData);
        return taskCompletionSource.getTask();
    }

}

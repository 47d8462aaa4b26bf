package com.renrirel.knownuggetssdk;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.renrirel.knownuggetssdk.modelClasses.AndroidUserPreferences;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.FileLogger;
import com.renrirel.knownuggetssdk.utils.OrgUtils;
import com.renrirel.knownuggetssdk.utils.RemoteLogger;
import com.renrirel.knownuggetssdk.views.nugget.NuggetCreationView;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import app.database.DatabaseConnector;

/**
 * Static helpers that write user actions to the SDK's Firebase Realtime Database and Storage. The
 * public static fields are shared across the whole process, and any caller can read or replace
 * them.
 */
@Instrumented
public class Helper {
    public static boolean initialized;
    public static User currentUser;
    public static AndroidUserPreferences userPreferences;
    public static AndroidUserPreferences cachedPreferences;
    public static String cachedOrganization;
    public static boolean isLoading;
    public static FirebaseDatabase firebaseDatabase;


    /**
     * Pushes one answer under quizResponseRequest in the database that resolveDbUrl picks for
     * "analytics". push() creates a new unique key on each call, so repeated answers to the same
     * question are added as separate records and never overwrite earlier ones.
     */
    public static bolts.Task<String> respondToQuestion(Context appContext, String quizId, int question, String response) {
        DatabaseReference quizMetaReferance = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext), DatabaseConnector.instance.resolveDbUrl(appContext, "analytics")).getReference().child("quizResponseRequest").push();
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("quizId", quizId);
        postMap.put("user", getUser(appContext).getUid());
        postMap.put("question", question);
        postMap.put("response", response);
        // The returned task is settled only from these success and failure listeners, so it
        // completes after the write finishes, not when it is queued.
        quizMetaReferance.setValue(postMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                tcs.d("");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                tcs.c(exception);
            }
        });
        return tcs.getTask();
    }

    /**
     * Sends a whole set of quiz answers as one record. The nugget key is stored as quizId, and the
     * nugget's selected language is sent with it.
     */
    public static bolts.Task<String> respondToQuiz(Context appContext, final Nugget nugget, ArrayList<HashMap<String, Object>> answers, String nuggetType, String createdBy) {
        DatabaseReference quizMetaReferance = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext), DatabaseConnector.instance.resolveDbUrl(appContext, "analytics")).getReference().child("newQuizResponseRequest").push();
        String organization = getOrganization(appContext);
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("quizId", nugget.getKey());
        postMap.put("user", getUser(appContext).getUid());
        postMap.put("organization", organization);
        postMap.put("nuggetType", nuggetType);
        // ServerValue.TIMESTAMP is filled in by the database server, so createdAt does not depend
        // on the device clock.
        postMap.put("createdAt", ServerValue.TIMESTAMP);
        postMap.put("answers", answers);
        postMap.put("lang", nugget.getUserSelectedLang());
        Log.d("newQuizResponseRequest", postMap.toString());
        quizMetaReferance.setValue(postMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                tcs.d("");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                tcs.c(exception);
            }
        });
        return tcs.getTask();
    }


    /**
     * Survey answers go to the database returned by getSecondaryDBurl, not to the analytics
     * database. nuggetType is always "courses", whatever the caller passes.
     */
    public static bolts.Task<String> respondToSurvey(Context appContext, String courseId, String journeyId, final String cardId, ArrayList<HashMap<String, Object>> answers) {
        DatabaseReference quizMetaReferance = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext), getSecondaryDBurl(appContext)).getReference().child("LMSQuizResponseRequests").push();
        String organization = getOrganization(appContext);
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("cardId", cardId);
        postMap.put("courseId", courseId);
        postMap.put("journeyId", journeyId);
        postMap.put("user", getUser(appContext).getUid());
        postMap.put("organization", organization);
        postMap.put("nuggetType", "courses");
        postMap.put("createdAt", ServerValue.TIMESTAMP);
        postMap.put("answers", answers);
        Log.d("newQuizResponseRequest", postMap.toString());
        quizMetaReferance.setValue(postMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                tcs.d("");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                tcs.c(exception);
            }
        });
        return tcs.getTask();
    }

    /**
     * Returns at once. The stored preferences arrive later in the listener and are cached in
     * cachedPreferences, so callers must not expect that field to be filled when this method
     * returns.
     */
    public static void fetchUserPreferences(@NonNull final Context appContext, final String userId) {
        Log.d("Helper", "getUserPref: ID = " + userId);
        FileLogger.writeLog("Helper" + "getUserPref: ID = " + userId);
        DatabaseReference userPrefsRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("users").child(userId).child("androidPreferences");
        userPrefsRef.c(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                FileLogger.writeLog("Helper" + "getUserPref: DataSnapshot = " + dataSnapshot.toString());
                // When no preferences are stored, cachedPreferences is left unchanged. Only the
                // organization is saved in that case.
                if (dataSnapshot.getValue() != null) {
                    cachedPreferences = dataSnapshot.getValue(AndroidUserPreferences.class);
                } else {
                    // No stored preferences: fall back to the user's organization
                    User user = currentUser;
                    // The in-memory currentUser takes priority over the copy in shared
                    // preferences. If neither exists, nothing is saved.
                    if (user != null) {
                        saveOrganization(appContext, user.getOrganization());
                    } else if (getUserFromSharedPrefs(appContext) != null) {
                        saveOrganization(appContext, getUserFromSharedPrefs(appContext).getOrganization());
                    }
                }
            }

            // A cancelled read makes no change to any cached state.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Stored in the private "KN_PREFS" file. apply() updates the in-memory copy at once and writes
     * to disk in the background.
     */
    public static void saveGCPkeyInPref(Context appContext, String gcpApiKey) {
        SharedPreferences uSharedPref = appContext.getSharedPreferences("KN_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uSharedPref.edit();
        editor.putString("knGcpKey", gcpApiKey);
        editor.apply();
    }

    /**
     * Uses the same "KN_PREFS" file as the GCP key, under the key "isAutoPlayVideo".
     */
    public static void saveIsAutoplayVideoInPrefs(Context appContext, boolean b) {
        SharedPreferences uSharedPref = appContext.getSharedPreferences("KN_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uSharedPref.edit();
        editor.putBoolean("isAutoPlayVideo", b).apply();
    }

    /**
     * Fire-and-forget: only a notification request record is queued, and the caller gets no result
     * or error.
     */
    public static void sendChatNotificationToGroup(Context appContext, String group, String message) {
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("from", getUser(appContext).getUid());
        postMap.put("to", group);
        postMap.put("type", "group_message_notification");
        postMap.put("message", message);
        DatabaseReference notificationRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("notificationRequest").push();
        notificationRef.setValue(postMap);

    }

    public static void sendChatNotificationToUser(Context appContext, String recipientId, String message) {
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("from", getUser(appContext).getUid());
        postMap.put("to", recipientId);
        postMap.put("type", "direct_message_notification");
        postMap.put("message", message);
        DatabaseReference notificationRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("notificationRequest").push();
        notificationRef.setValue(postMap);
    }

    /**
     * The timestamp comes from the device clock, unlike the ServerValue.TIMESTAMP used elsewhere.
     * The push key still orders messages within the group.
     */
    public static void sendGroupMessage(Context appContext, String groupId, String message) {
        Date date = new Date();
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("from", getUser(appContext).getUid());
        postMap.put("message", message);
        postMap.put("timestamp", date.getTime());
        DatabaseReference chatRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("messages").child(groupId).push();
        chatRef.setValue(postMap);

    }

    /**
     * The same message is written twice, once under sender/recipient and once under
     * recipient/sender, so each side reads its own copy of the thread. These are two separate
     * writes with different push keys, and one can succeed while the other fails.
     */
    public static void sendMessage(Context appContext, String recipient, String message) {
        Date date = new Date();
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("from", getUser(appContext).getUid());
        postMap.put("to", recipient);
        postMap.put("message", message);
        postMap.put("timestamp", date.getTime());
        DatabaseReference chatRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("messages").child(getUser(appContext).getUid()).child(recipient).push();
        chatRef.setValue(postMap);
        DatabaseReference chatRefRev = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("messages").child(recipient).child(getUser(appContext).getUid()).push();

        chatRefRev.setValue(postMap);
    }

    /**
     * Overwrites only the preferredLanguage leaf, so the other androidPreferences children stay as
     * they are.
     */
    public static void setPreferredLanguage(Context appContext, String defaultLanguage) {
        DatabaseReference preferredLanguageRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("users").child(getUser(appContext).getUid()).child("androidPreferences").child("preferredLanguage");
        preferredLanguageRef.setValue(defaultLanguage);
    }

    /**
     * The recipient argument is stored as authorId. On success the task result is the push key of
     * the new shareRequest record.
     */
    public static bolts.Task<String> shareNugget(Context appContext, final String recipient, final String nuggetId, final List<String> users, final List<String> groups) {
        HashMap<String, Object> postMap = new HashMap<>();
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        Date date = new Date();
        postMap.put("authorId", recipient);
        postMap.put("nuggetId", nuggetId);
        postMap.put("senderId", getUser(appContext).getUid());
        postMap.put("users", users);
        postMap.put("groups", groups);
        postMap.put("createdAt", date.getTime());
        DatabaseReference shareRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("shareRequest").push();
        shareRef.setValue(postMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                if (databaseError != null) {
                    tcs.c(databaseError.toException());
                } else {
                    tcs.d(databaseReference.getKey());
                }
            }
        });
        return tcs.getTask();
    }

    // Builds the token database URL from the part of the given URL before its first dot
    public static String buildDatabaseUrl2(String authUrl) {

        try {
            return authUrl.split("\\.")[0] + "-token.asia-southeast1.firebasedatabase.app/";

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Reached when split throws. That happens with a null argument, or with a string made only
        // of dots, because split then returns an empty array.
        return "https://demo-project-token.asia-southeast1.firebasedatabase.example/";
    }

    /**
     * Always returns null. The user's uid is attached to every remote log event.
     */
    public static Void logEvent(@NonNull Context context, @NonNull String message) {
        RemoteLogger.logEvent(context, "Helper", message, getUser(context).getUid());
        return null;
    }

    /**
     * Removes the user's like entry directly, then queues an unlikeRequest record carrying
     * organization and nuggetType. Neither write reports a result.
     */
    public static void unLikeNugget(final Context appContext, final Nugget nugget) {
        DatabaseReference likesRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference();
        String organization = OrgUtils.getOrganization(appContext);
        HashMap<String, Object> postMap = new HashMap<>();
        Date date = new Date();
        postMap.put("nuggetId", nugget.getKey());
        postMap.put("userId", getUser(appContext).getUid());
        postMap.put("createdAt", date.getTime());
        postMap.put("organization", organization);
        postMap.put("nuggetType", nugget.getClassificationType());

        // The removal is issued before the request is pushed. Both calls are asynchronous, so
        // their completion order is not guaranteed.
        likesRef.child("likes").child(nugget.getKey()).child(getUser(appContext).getUid()).removeValue();
        DatabaseReference unlikeRef = likesRef.child("unlikeRequest").push();
        unlikeRef.setValue(postMap);

    }

    /**
     * Runs three steps in order: upload the bytes, fetch the download URL, then store that URL at
     * users/uid/avatar. The task yields the URL only after the database write succeeds.
     * currentUser must be set, because its organization forms the storage path.
     */
    public static bolts.Task<String> updateAvatar(final Context appContext, final byte[] avatar, String ext) {
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        // The bucket name comes from the FirebaseApp named "knownuggets", while the Storage
        // instance comes from getAppInstance.
        FirebaseOptions config = FirebaseApp.getInstance("knownuggets").getOptions();
        // The file name depends only on ext, so a new avatar with the same extension replaces the
        // old file.
        final StorageReference avatarRef = FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReferenceFromUrl("gs://" + config.getStorageBucket()).child(currentUser.getOrganization()).child(getUser(appContext).getUid()).child("avatar." + ext);
        avatarRef.putBytes(avatar).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                avatarRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        final String downUri = uri.toString();
                        DatabaseReference avatarRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("users").child(getUser(appContext).getUid()).child("avatar");
                        avatarRef.setValue(downUri, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                if (databaseError == null) {
                                    tcs.d(downUri);
                                } else {
                                    tcs.c(databaseError.toException());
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
                        tcs.c(exception);
                    }
                });
        return tcs.getTask();
    }

    /**
     * updateChildren merges only the given keys under the user's node. Other entries in feed or
     * pinnedNuggets are kept.
     */
    public static void updateIsReceived(Context appContext, HashMap<String, Object> nuggetHashMap, boolean isPinned) {
        DatabaseReference nuggetIsReceivedRef;
        DatabaseReference nuggetIsReceivedDbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext), DatabaseConnector.instance.resolveDbUrl(appContext, "feed")).getReference();

        if (isPinned) {
            nuggetIsReceivedRef = nuggetIsReceivedDbRef.child("pinnedNuggets");
        } else {
            nuggetIsReceivedRef = nuggetIsReceivedDbRef.child("feed");
        }

        nuggetIsReceivedRef.child(getUser(appContext).getUid()).updateChildren(nuggetHashMap);
    }

    /**
     * Only these three profile fields are merged. A null argument deletes that field, because
     * updateChildren treats a null value as a removal.
     */
    public static bolts.Task<DatabaseReference> updateProfile(Context appContext, String firstname, String lastname, String designation) {
        final bolts.TaskCompletionSource<DatabaseReference> tcs = new bolts.TaskCompletionSource<>();
        HashMap<String, Object> nuggetHashMap = new HashMap<>();
        nuggetHashMap.put("firstName", firstname);
        nuggetHashMap.put("lastName", lastname);
        nuggetHashMap.put("designation", designation);
        DatabaseReference updateProfileReference = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("users").child(getUser(appContext).getUid());
        updateProfileReference.updateChildren(nuggetHashMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                if (databaseError == null) {
                    tcs.d(databaseReference);
                } else {
                    tcs.c(databaseError.toException());
                }
            }
        });
        return tcs.getTask();
    }

    /**
     * The illustration argument is stored under "progress". Each question of a nugget has its own
     * node, keyed by questionID as a decimal string.
     */
    public static bolts.Task<DatabaseReference> updateRemark(Context appContext, Nugget nugget, int questionID, String illustration, String remark) {
        final bolts.TaskCompletionSource<DatabaseReference> tcs = new bolts.TaskCompletionSource<>();
        HashMap<String, Object> nuggetHashMap = new HashMap<>();
        nuggetHashMap.put("progress", illustration);
        nuggetHashMap.put("remark", remark);
        DatabaseReference updateRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("taskProgress").child(nugget.getKey()).child(getUser(appContext).getUid()).child(Integer.toString(questionID));
        updateRef.updateChildren(nuggetHashMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                if (databaseError != null) {
                    tcs.c(databaseError.toException());
                } else {
                    tcs.d(databaseReference);
                }
            }
        });
        return tcs.getTask();
    }

    /**
     * Audio always goes to slot audio/0 and to the file "<nuggetID>_audio.m4a", so a second upload
     * for the same nugget replaces the first.
     */
    public static bolts.Task<String> uploadAudioToNugget(Context appContext, final String nuggetID, byte[] audio, final int length) {
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        FirebaseOptions config = FirebaseApp.getInstance("knownuggets").getOptions();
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
                        // length is the caller's value. size is the byte count of the uploaded
                        // data.
                        payload.put("length", length);
                        payload.put("size", audio.length);
                        payload.put("url", downUri);
                        DatabaseReference payloadImagesRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("nuggets").child(nuggetID).child("payload").child("audio").child("0");
                        // keepSynced keeps this location cached locally and kept up to date.
                        payloadImagesRef.keepSynced(true);
                        payloadImagesRef.setValue(payload, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                // These writes are made only after the payload write has
                                // completed. A reader who sees published set to true can therefore
                                // expect the payload to be present.
                                Date dateCreation = new Date();
                                DatabaseReference nuggetCreationRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("transcribeRequest").child(nuggetID).child("createdAt");
                                nuggetCreationRef.setValue(dateCreation.getTime());

                                DatabaseReference setPublished = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("nuggets").child(nuggetID).child("published");
                                setPublished.setValue(true);

                                tcs.d(downUri);

                            }
                        });

                    }
                });

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        tcs.c(exception);
                    }
                });
        return tcs.getTask();
    }

    /**
     * The file extension and the stored contentType both come from the static
     * NuggetCreationView.imageContentType, so it must be set before this call. For example, index
     * 2 with a non-gif type writes "<nuggetID>_image_2.jpg" and the record at payload/images/2.
     */
    public static bolts.Task<String> uploadImageToNugget(Context appContext, final String nuggetID, final byte[] imageData, final int index) {
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        FirebaseOptions config = FirebaseApp.getInstance("knownuggets").getOptions();
        String fileExt = ".jpg";
        if (NuggetCreationView.imageContentType.contains("gif"))
            fileExt = ".gif";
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
                        payload.put("contentType", NuggetCreationView.imageContentType);
                        payload.put("size", imageData.length);
                        payload.put("url", downUri);
                        DatabaseReference payloadImagesRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("nuggets").child(nuggetID).child("payload").child("images").child(Integer.toString(index));
                        payloadImagesRef.keepSynced(true);
                        payloadImagesRef.setValue(payload, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                // published is set only after the image record write has
                                // completed.
                                DatabaseReference setPublished = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("nuggets").child(nuggetID).child("published");
                                setPublished.setValue(true);
                                tcs.d(downUri);
                            }
                        });

                    }
                });

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        tcs.c(exception);
                    }
                });
        return tcs.getTask();
    }

    /**
     * The file extension comes from the given contentType: ".gif" if it contains "gif", otherwise
     * ".jpeg".
     */
    public static bolts.Task<String> uploadImageToSubTask(Context appContext, String nuggetID, byte[] imageData,
                                                          int questionId, final String contentType) {
        final bolts.TaskCompletionSource<String> tcs = new bolts.TaskCompletionSource<>();
        FirebaseOptions config = FirebaseApp.getInstance("knownuggets").getOptions();
        String fileExt = ".jpeg";
        if (contentType.contains("gif"))
            fileExt = ".gif";

        // A random UUID follows the question id with no separator, as in
        // "n1_progress_3<uuid>.jpeg". Repeated uploads for the same question therefore never
        // overwrite each other.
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
                        payload.put("createdAt", ServerValue.TIMESTAMP);
                        // Each image gets its own push key under the question's images list. The
                        // URL is handed on without waiting for this write to finish.
                        DatabaseReference payloadImagesRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(appContext)).getReference().child("taskProgress").child(nuggetID).child(getUser(appContext).getUid()).child(Integer.toString(questionId)).child("images").push();
                        payloadImagesRef.setValue(payload);
                        tcs.d(downUri);
                    }
                });

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        tcs.c(exception);
                    }
                });
        return tcs.getTask();
    }

    /**
     * Uses getFirebaseApp() and the context-free getUser(). Files are named by the upload time in
     * milliseconds plus ".log". Nothing is returned, so callers cannot see success or failure.
     */
    public static void uploadLog(byte[] zippedLog) {
        FirebaseOptions config = FirebaseApp.getInstance("knownuggets").getOptions();
        final Date date = new Date();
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
                        // The same Date supplies both the file name and createdAt, so the record
                        // and the file name always carry the same millisecond value.
                        payload.put("createdAt", date.getTime());
                        payload.put("downloadUrl", downUri);
                        DatabaseReference payloadImagesRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getFirebaseApp()).getReference().child("logRecords").child(getUser().getUid()).push();
                        payloadImagesRef.setValue(payload);
                    }
                });

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                    }
                });
    }

}

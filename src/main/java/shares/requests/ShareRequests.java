/*
 * Builds request maps that describe shared content and writes each one as a new child under
 * newShareRequests in the SDK's Firebase Realtime Database. Each request map takes senderId from
 * the signed-in user and organization from the session user. The methods differ in their type and
 * classificationType values and in where the timestamp comes from. Open shifts skip the request
 * path and are written directly under the organization's shift day.
 */
package shares.requests;

import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.SessionHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShareRequests {

    /**
     * Unlike the other senders, createdAt here is ServerValue.TIMESTAMP, which the database
     * replaces with its own time on write, and the request points to a response through
     * responseId.
     */
    public static void sendResponseRequest(Context context, final String nuggetAuthor, String key, long submittedAt, List<String> users, List<String> groups, String responseKey, String initiatorID) {
        HashMap<String, Object> requestMap = new HashMap<>();
        User usr = SessionHelper.getCurrentUser(context);
        Date date = new Date();

        requestMap.put("nuggetId", key);
        requestMap.put("senderId", Helper.getUser(context).getUid());
        requestMap.put("users", users);
        requestMap.put("groups", groups);
        requestMap.put("createdAt", ServerValue.TIMESTAMP);
        requestMap.put("organization", usr.getOrganization());
        requestMap.put("type", "response");
        requestMap.put("classificationType", "form");
        requestMap.put("submittedAt", submittedAt);
        // initiatorId is written only when it is non-null and non-empty.
        if (initiatorID != null && !initiatorID.isEmpty()) {
            requestMap.put("initiatorId", initiatorID);
        }
        // Overwrites the submittedAt put above: 0 becomes the device's current time in
        // milliseconds, and any other value is kept.
        if (submittedAt == 0) {
            requestMap.put("submittedAt", date.getTime());
        } else {
            requestMap.put("submittedAt", submittedAt);
        }
        requestMap.put("responseId", responseKey);

        // push() creates a child with a generated key, so repeated calls add separate requests
        // instead of overwriting one.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference()
                .child("newShareRequests")
                .push()
                .setValue(requestMap);
    }


    public static void sendIssueRequest(Context context, final String nuggetAuthor, String key, List<String> users, List<String> groups) {
        HashMap<String, Object> requestMap = new HashMap<>();
        Date date = new Date();
        User usr = SessionHelper.getCurrentUser(context);

        requestMap.put("authorId", nuggetAuthor);
        requestMap.put("nuggetId", key);
        requestMap.put("senderId", Helper.getUser(context).getUid());
        requestMap.put("users", users);
        requestMap.put("groups", groups);
        // createdAt comes from the device clock, and senderName joins first and last name with a
        // space.
        requestMap.put("createdAt", date.getTime());
        requestMap.put("organization", usr.getOrganization());
        requestMap.put("senderName", usr.getFirstName(false) + " " + usr.getLastName(false));
        requestMap.put("type", "issue");
        requestMap.put("classificationType", "tasklist");

        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference()
                .child("newShareRequests")
                .push()
                .setValue(requestMap);
    }


    public static void sendTaskShareRequest(Context context, final String nuggetAuthor, String key, List<String> users, List<String> groups, String category) {
        HashMap<String, Object> requestMap = new HashMap<>();
        Date date = new Date();
        User usr = SessionHelper.getCurrentUser(context);

        requestMap.put("authorId", nuggetAuthor);
        requestMap.put("nuggetId", key);
        requestMap.put("senderId", Helper.getUser(context).getUid());
        requestMap.put("users", users);
        requestMap.put("groups", groups);
        requestMap.put("organization", usr.getOrganization());
        requestMap.put("createdAt", date.getTime());
        requestMap.put("senderName", usr.getFirstName(false) + " " + usr.getLastName(false));
        requestMap.put("classificationType", category);
        // category must be non-null; type is set to shared_task only when category equals "tasks"
        // ignoring case, and otherwise the request has no type key.
        if (category.equalsIgnoreCase("tasks")) {
            requestMap.put("type", "shared_task");
        }

        //push request
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference()
                .child("newShareRequests")
                .push()
                .setValue(requestMap);
    }

    public static void sendShiftRequest(Context context, final String nuggetAuthor, List<String> users, List<String> groups, HashMap<String, Object> shiftObj, boolean isOpen) {
        // Open shifts are written directly to the shift day by postOpenShift, and no share request
        // is sent.
        if (isOpen) {
            postOpenShift(context, shiftObj);
            return;
        }
        HashMap<String, Object> requestMap = new HashMap<>();
        Date date = new Date();
        User usr = SessionHelper.getCurrentUser(context);
        String organization = SessionHelper.getOrganization(context);
        // push().getKey() only generates a unique key on the client without writing anything, and
        // that key becomes nuggetId; shiftObj must hold shiftDay or toString throws.
        String nuggetKey = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference()
                .child("clientOrganizations")
                .child(organization)
                .child("shifts")
                .child("days")
                .child(shiftObj.get("shiftDay").toString())
                .push().getKey();


        //shift info
        requestMap.put("authorId", nuggetAuthor);
        requestMap.put("nuggetId", nuggetKey);
        requestMap.put("senderId", Helper.getUser(context).getUid());
        if (!isOpen) {
            requestMap.put("users", users);
            requestMap.put("groups", groups);
        }
        requestMap.put("createdAt", date.getTime());
        requestMap.put("organization", usr.getOrganization());
        requestMap.put("senderName", usr.getFirstName(false) + " " + usr.getLastName(false));
        requestMap.put("type", "shift");
        requestMap.put("classificationType", "shift");

        // The whole shift map is nested inside the request.
        requestMap.put("shiftObject", shiftObj);
        // Firebase does not store a null map value, so isOpen appears in the stored request only
        // when it is true.
        requestMap.put("isOpen", isOpen ? true : null);

        //push request
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference()
                .child("newShareRequests")
                .push()
                .setValue(requestMap);
    }

    /**
     * Adds raiseNotification and userId to the caller's map before writing it, so the passed
     * shiftObj is modified; the shift is stored under a generated key below the organization's
     * shift day.
     */
    public static void postOpenShift(Context context, HashMap<String, Object> shiftObj) {
        String organization = SessionHelper.getOrganization(context);
        DatabaseReference shiftReference = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference()
                .child("clientOrganizations")
                .child(organization)
                .child("shifts")
                .child("days")
                .child(shiftObj.get("shiftDay").toString());

        shiftObj.put("raiseNotification", true);
        shiftObj.put("userId", "open-shift");
        shiftReference.push().setValue(shiftObj);
    }
}

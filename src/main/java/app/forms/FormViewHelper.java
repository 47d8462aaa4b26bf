/*
 * Reads and writes form data for the signed-in user's organization in Firebase Realtime Database,
 * mostly on the secondary instance whose URL comes from Helper.getSecondaryDBurl. Answers live
 * under clientOrganizations/<org>/forms/UserResponses/<sender>/<formId>/<responseKey>. The methods
 * that write there fall back to the current user's uid when no sender is given, while
 * getFormResponse and getResponseDetails read with the sender exactly as passed. Reads return
 * bolts Tasks completed from a database callback, and the org-scoped ones fail when the
 * organization is empty. Writes report no result, and several methods queue request records by
 * push key under top-level nodes such as RPC, newShareRequests and workflowRequests.
 */
package app.forms;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.forms.FormUserResponse;
import com.renrirel.knownuggetssdk.utils.BitmapUtils;
import com.renrirel.knownuggetssdk.utils.ConsoleLogger;
import com.renrirel.knownuggetssdk.utils.GsonWrapper;
import app.database.DatabaseConnector;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

@Instrumented
public class FormViewHelper {

    /**
     * Scales each bitmap down and Base64-encodes it, keeping input order. The result is
     * all-or-nothing: if any bitmap fails to scale or any step throws, the method returns null and
     * drops the strings built so far; an empty list gives an empty list. Example: three bitmaps
     * where the second scales to null return null, not one string.
     */
    public static ArrayList<String> compressBitmaps(Context c, ArrayList<Bitmap> bitmaps){

        ArrayList<String> imagesBase64 = new ArrayList<>();

        try {
            for(Bitmap bitmap: bitmaps){

                Bitmap scaledBitmap = BitmapUtils.scaleDownBitmap(bitmap);

                if(scaledBitmap != null){
                    imagesBase64.add(BitmapUtils.encodeToBase64(scaledBitmap));
                } else {
                    return null;
                }
            }

        } catch (Exception e){
            return null;
        }

        return imagesBase64;

    }

    /**
     * Queues a return request for a response by pushing a record under RPC/forms/request. userId
     * carries the given potential sender, while senderId is always the signed-in user's uid.
     * Nothing here checks the organization or the ids, and no result is reported back.
     */
    public static void sendReturnRequest(Context c, String nuggetId, String responseId, String message, String potentialSenderId){

        String organization = Helper.getOrganization(c);

        HashMap<String, Object> map = new HashMap<>();
        // ServerValue.TIMESTAMP is a placeholder the database replaces with its own clock time
        // when the write lands, so createdAt does not depend on the device clock.
        map.put("createdAt", ServerValue.TIMESTAMP);
        map.put("userId", potentialSenderId);
        map.put("formId", nuggetId);
        map.put("organization", organization);
        map.put("type", "return");
        map.put("responseId", responseId);
        map.put("returnMessage", message);
        map.put("senderId", Helper.getUser(c).getUid());

        Log.d("rpcFormSenderId", potentialSenderId);

        // push() gives each request its own time-ordered key, so separate requests never overwrite
        // each other.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference()
                .child("RPC").child("forms").child("request").push().setValue(map);
    }

    /**
     * Same all-or-nothing rule as compressBitmaps, but the bitmaps are encoded without scaling.
     * Any unreadable URI makes the whole result null.
     */
    public static ArrayList<String> compressImages(Context context, ArrayList<Uri> imageUris){

        ArrayList<String> imagesBase64 = new ArrayList<>();

        try {
            for(Uri uri: imageUris){

                Bitmap bitmap = BitmapUtils.getBitmapFromUri(context, uri);

                if(bitmap != null){
                    imagesBase64.add(BitmapUtils.encodeToBase64(bitmap));
                } else {
                    return null;
                }
            }

        } catch (Exception e){
            return null;
        }

        return imagesBase64;

    }

    /**
     * Clears one received response from the current user's lookup data: the entry under
     * receivedResponses/<nuggetId>/<saId> and the matching status entry under
     * receivedForms/<nuggetId>/status/<saId>.
     */
    public static void removeReceivedResponse(Context c, String nuggetId, String potentialSender, String saId){

        String org = Helper.getOrganization(c);

        // Each guard returns silently, with no log or error, so a caller cannot tell a skipped
        // removal from a completed one.
        if(org.isEmpty()){
            return;
        }

        if(potentialSender == null || potentialSender.isEmpty()){
            return;
        }

        if(nuggetId == null || nuggetId.isEmpty()){
            return;
        }

        if(saId == null || saId.isEmpty()){
            return;
        }

        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference()
                .child("clientOrganizations")
                .child(org)
                .child("forms")
                .child("Lookups")
                .child(Helper.getUser(c).getUid())
                .child("receivedResponses")
                .child(nuggetId)
                .child(saId)
                .removeValue();

        // This is a second, separate write; the two removals are not atomic, so one can succeed
        // while the other fails.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference()
                .child("clientOrganizations")
                .child(org)
                .child("forms")
                .child("Lookups")
                .child(Helper.getUser(c).getUid())
                .child("receivedForms")
                .child(nuggetId)
                .child("status")
                .child(saId)
                .removeValue();

    }

    /**
     * Loads the organization's companyInfo map from config on the default database instance, not
     * the secondary one used by the form methods. The task resolves to the map when the stored
     * value is a HashMap, to null when the node is empty or holds a scalar, and fails on a
     * cancelled read or an empty organization.
     */
    public Task<HashMap<String, Object>> getCompanyInfo(Context c){

        final TaskCompletionSource<HashMap<String, Object>> tcs = new TaskCompletionSource<>();

        String org = Helper.getOrganization(c);

        if(!org.isEmpty()){

            final DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c)).getReference().child("clientOrganizations")
                    .child(org)
                    .child("config")
                    .child("companyInfo");

            // keepSynced(true) keeps this node cached and updated locally after the one-shot
            // listener is gone, so later reads can be served from the cache.
            dbRef.keepSynced(true);

            dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    dbRef.removeEventListener(this);
                    if(dataSnapshot.getValue() != null) {
                        if(dataSnapshot.getValue() instanceof HashMap) {
                            // setResult on an already completed bolts task throws, so this guard
                            // skips setting the result rather than crash if the task is already
                            // settled.
                            if(!tcs.getTask().isCompleted()){
                                HashMap<String, Object> companyInfo = (HashMap<String, Object>) dataSnapshot.getValue();
                                tcs.setResult(companyInfo);
                            }
                        } else {
                            tcs.setResult(null);
                        }
                    } else {
                        tcs.setResult(null);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    tcs.setError(error.toException());
                }
            });

        } else {
            ConsoleLogger.logError("FormViewHelper", "organization is empty");
            tcs.setError(new Exception("organization is empty"));
        }

        return tcs.getTask();
    }

    /**
     * Fetches the form definition at forms/nuggets/<formId> once and resolves to it as a map, or
     * to null when nothing is stored there; an empty organization fails the task instead.
     */
    public Task<HashMap<String, Object>> getFormDefinition(Context c, String formId){

        final TaskCompletionSource<HashMap<String, Object>> tcs = new TaskCompletionSource<>();

        String org = Helper.getOrganization(c);

        if(!org.isEmpty()){

            final Query dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference().child("clientOrganizations")
                    .child(org)
                    .child("forms")
                    .child("nuggets").child(formId);

            dbRef.keepSynced(true);

            dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange( DataSnapshot dataSnapshot) {
                    if(dataSnapshot.getValue() != null) {
                        HashMap<String, Object> nuggetForm = (HashMap<String, Object>) dataSnapshot.getValue();
                        tcs.setResult(nuggetForm);
                    } else {
                        tcs.setResult(null);
                    }
                }

                @Override
                public void onCancelled( DatabaseError databaseError) {
                    tcs.setError(databaseError.toException());
                }
            });

        } else {
            tcs.setError(new Exception("organization is empty"));
        }

        return tcs.getTask();
    }

    /**
     * Reads one response node once and resolves to it serialized as JSON by the shared Gson setup.
     * There are three result shapes: null when any id is null or empty (no read happens), an empty
     * string when the node holds nothing, and a JSON string otherwise. An empty organization or a
     * cancelled read fails the task.
     */
    public Task<String> getFormResponse(Context c, String formId, String potentialSender, String saId) {

        final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();

        String org = Helper.getOrganization(c);
        // The id check runs before the organization check, so bad ids resolve null even when the
        // organization is empty.
        if(potentialSender == null || potentialSender.isEmpty() || formId == null || formId.isEmpty() || saId == null || saId.isEmpty()){
            tcs.setResult(null);
            return tcs.getTask();
        }

        if(!org.isEmpty()){

            final DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference().child("clientOrganizations")
                    .child(org)
                    .child("forms")
                    .child("UserResponses")
                    .child(potentialSender)
                    .child(formId)
                    .child(saId);

            dbRef.keepSynced(true);

            ValueEventListener valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange( DataSnapshot dataSnapshot) {
                    // addValueEventListener would keep firing on every change. Removing the
                    // listener at the first callback turns it into a single read, so the task is
                    // completed only once.
                    dbRef.removeEventListener(this);
                    if(dataSnapshot.getValue() != null) {
                        HashMap<String, Object> response = (HashMap<String, Object>) dataSnapshot.getValue();

                        if(response != null){

                            Gson gson = GsonWrapper.createGson();
                            // For any non-null gson the instanceof test holds, so the map is
                            // serialized through GsonInstrumentation.toJson.
                            String json = (!(gson instanceof Gson) ? gson.toJson(response) : GsonInstrumentation.toJson(gson, response) );

                            tcs.setResult(json);
                        } else {
                            tcs.setResult("");
                        }

                    } else {
                        tcs.setResult("");
                    }
                }

                @Override
                public void onCancelled( DatabaseError databaseError) {
                    dbRef.removeEventListener(this);
                    tcs.setError(databaseError.toException());
                }
            };

            dbRef.addValueEventListener(valueEventListener);

        } else {
            tcs.setError(new Exception("organization is empty"));
        }

        return tcs.getTask();
    }

    /**
     * Stores the device position for a response as {lat, lng} under its location child, replacing
     * any earlier value. With an empty organization it only logs.
     */
    public void saveLocation(Context c, String nuggetId, double lat, double lng, String saId, String potentialSender){

        String org = Helper.getOrganization(c);

        String sender = potentialSender;

        if(potentialSender == null || potentialSender.isEmpty()){
            sender = Helper.getUser(c).getUid();
        }

        if(!org.isEmpty()){

            DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference().child("clientOrganizations")
                    .child(org)
                    .child("forms")
                    .child("UserResponses")
                    .child(sender)
                    .child(nuggetId)
                    .child(saId)
                    .child("location");

            HashMap<String, Object> response = new HashMap<>();
            response.put("lat", lat);
            response.put("lng", lng);

            dbRef.setValue(response);
        } else {
            ConsoleLogger.logError("FormViewHelper", "organization is empty");
        }

    }

    /**
     * Like saveLocation, but keeps one position per question under locations/<questionId>.
     * Positions for different questions sit side by side, and a later call for the same question
     * replaces the earlier one.
     */
    public void saveSectionLocation(Context c, String nuggetId, double lat, double lng, String saId, String questionId, String potentialSender){

        String org = Helper.getOrganization(c);

        String sender = potentialSender;

        if(potentialSender == null || potentialSender.isEmpty()){
            sender = Helper.getUser(c).getUid();
        }

        if(!org.isEmpty()){

            DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference().child("clientOrganizations")
                    .child(org)
                    .child("forms")
                    .child("UserResponses")
                    .child(sender)
                    .child(nuggetId)
                    .child(saId)
                    .child("locations")
                    .child(questionId);

            HashMap<String, Object> response = new HashMap<>();
            response.put("lat", lat);
            response.put("lng", lng);

            dbRef.setValue(response);
        } else {
            ConsoleLogger.logError("FormViewHelper", "organization is empty");
        }

    }

    /**
     * Deletes the whole response node for saId, including the answers, locations and signature
     * that the other methods store beneath it.
     */
    public void discardResponse(Context c, String nuggetId, long timestamp, String saId, String potentialSender){

        String org = Helper.getOrganization(c);

        String sender = potentialSender;

        if(potentialSender == null || potentialSender.isEmpty()){
            sender = Helper.getUser(c).getUid();
        }

        if(!org.isEmpty()){

            FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference().child("clientOrganizations")
                    .child(org)
                    .child("forms")
                    .child("UserResponses")
                    .child(sender)
                    .child(nuggetId)
                    .child(saId)
                    .removeValue();

        } else {
            ConsoleLogger.logError("FormViewHelper", "organization is empty");
        }

    }

    /**
     * Stamps a response with the section last shared. updateChildren merges only these five keys
     * into the response node, so answers and other fields already there are left untouched.
     */
    public void shareSection(Context c, String nuggetId, long lastSubmittedAt, String saId, String sectionId, String potentialSender){

        String org = Helper.getOrganization(c);

        String sender = potentialSender;

        if(potentialSender == null || potentialSender.isEmpty()){
            sender = Helper.getUser(c).getUid();
        }

        if(!org.isEmpty()){

            DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference().child("clientOrganizations")
                    .child(org)
                    .child("forms")
                    .child("UserResponses")
                    .child(sender)
                    .child(nuggetId)
                    .child(saId);

            // getRawOffset gives the zone's standard offset in milliseconds, without daylight
            // saving, and dividing by 1000 turns it into seconds. Example: a zone at UTC+05:30
            // gives 19800000, which is stored as 19800.
            int currentTimezoneOffsetMins = TimeZone.getDefault().getRawOffset();
            int timezoneOffsetSeconds = currentTimezoneOffsetMins / 1000;

            HashMap<String, Object> lastSubmission = new HashMap<>();
            lastSubmission.put("tzOffset", timezoneOffsetSeconds);
            lastSubmission.put("lastSubmittedAt", lastSubmittedAt);
            lastSubmission.put("sectionId", sectionId);
            lastSubmission.put("st", ServerValue.TIMESTAMP);
            lastSubmission.put("userId", sender);

            dbRef.updateChildren(lastSubmission);
        } else {
            ConsoleLogger.logError("FormViewHelper", "organization is empty");
        }

    }

    /**
     * Marks a response as submitted by merging isSubmitted, tzOffset and submittedAt into its
     * node, then records a consumed event for analytics. The two writes go to different databases
     * and are not linked, so either can land without the other.
     */
    public void submitResponse(Context c, String nuggetId, String issueId, long submittedAt, String saId, boolean isRejected, String potentialSender){

        String org = Helper.getOrganization(c);

        String sender = potentialSender;

        if(potentialSender == null || potentialSender.isEmpty()){
            sender = Helper.getUser(c).getUid();
        }

        if(!org.isEmpty()){

            final DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference().child("clientOrganizations")
                    .child(org)
                    .child("forms")
                    .child("UserResponses")
                    .child(sender)
                    .child(nuggetId)
                    .child(saId);

            // Same conversion as shareSection: milliseconds to seconds, with daylight
            // saving not counted.
            int currentTimezoneOffsetMins = TimeZone.getDefault().getRawOffset();
            int timezoneOffsetSeconds = currentTimezoneOffsetMins / 1000;

            HashMap<String, Object> updates = new HashMap<>();
            updates.put("isSubmitted", true);
            updates.put("tzOffset", timezoneOffsetSeconds);
            updates.put("submittedAt", submittedAt);
            // rejectedBy and issueId are added only when set. Because updateChildren does not
            // remove absent keys, a plain submission leaves any earlier value of those keys in
            // place.
            if(isRejected){
                updates.put("rejectedBy", sender);
            }
            if(issueId != null && !issueId.isEmpty()){
                updates.put("issueId", issueId);
            }
            dbRef.updateChildren(updates);


            // Analytics go to a separate database whose URL DatabaseConnector resolves under the
            // name analytics, and each event gets its own push key under analyticsRequest.
            DatabaseReference analyticsDbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), DatabaseConnector.instance.resolveDbUrl(c, "analytics")).getReference().child("analyticsRequest");

            HashMap<String, Object> analyticsdetails;
            Date today = new Date();

            analyticsdetails = new HashMap<>();
            // createdAt here is the device clock in epoch milliseconds, unlike the server-filled
            // timestamps used elsewhere in this class.
            analyticsdetails.put("createdAt", today.getTime());
            analyticsdetails.put("event","consumed");
            analyticsdetails.put("nuggetId", nuggetId);
            analyticsdetails.put("nuggetType","form");
            analyticsdetails.put("organization",org);

            analyticsdetails.put("userId",sender);

            analyticsDbRef.push().setValue(analyticsdetails);

        } else {
            ConsoleLogger.logError("FormViewHelper", "organization is empty");
        }

    }

    /**
     * Queues a share request under newShareRequests. When export details are given, the request
     * fields are copied into that map and overwrite any keys with the same names. The caller's map
     * itself is what gets pushed, so this call changes it.
     */
    public void shareWithUsers(Context c, String nuggetId, String nuggetType, HashMap<String, Object> createDocExportDetails, String initiatorId){

        HashMap<String, Object> request = new HashMap<>();
        String org = Helper.getOrganization(c);

        request.put("nuggetId", nuggetId);
        request.put("senderId", Helper.getUser(c).getUid());
        request.put("organization", org);
        request.put("createdAt", ServerValue.TIMESTAMP);
        request.put("classificationType", "form");
        request.put("responseId", nuggetType);
        request.put("initiatorId", initiatorId);

        if(createDocExportDetails != null){
            createDocExportDetails.putAll(request);
        }

        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference()
                .child("newShareRequests").push().setValue(createDocExportDetails == null? request : createDocExportDetails);
    }

    /**
     * Reads the form web view URL from config on the default database instance, once, as a string.
     * It resolves to null when unset and needs no organization.
     */
    public Task<String> getFormUrl(Context c){

        final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();

        final Query dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c)).getReference().child("config").child("webview_form_url_v3");

        dbRef.keepSynced(true);

        dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() != null) {
                    String url = dataSnapshot.getValue(String.class);
                    tcs.setResult(url);
                } else {
                    tcs.setResult(null);
                }
            }

            @Override
            public void onCancelled( DatabaseError databaseError) {
                tcs.setError(databaseError.toException());
            }
        });

        return tcs.getTask();
    }

    /**
     * Maps an alias id to a form id through forms/aliasFormId. It resolves to the stored string,
     * or to an empty string when the node is missing or holds a non-string value. Like
     * getFormResponse, it reads only once by removing its listener at the first callback.
     */
    public Task<String> getFormKeyForAlias(Context c, String aliasId){

        final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();

        String org = Helper.getOrganization(c);

        if(!org.isEmpty()){

            final DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference().child("clientOrganizations")
                    .child(org)
                    .child("forms")
                    .child("aliasFormId")
                    .child(aliasId);

            dbRef.keepSynced(true);

            ValueEventListener valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange( DataSnapshot dataSnapshot) {
                    dbRef.removeEventListener(this);
                    if(dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof String) {
                        String formId = (String) dataSnapshot.getValue();
                        tcs.setResult(formId);
                    } else {
                        tcs.setResult("");
                    }
                }

                @Override
                public void onCancelled( DatabaseError databaseError) {
                    dbRef.removeEventListener(this);
                    tcs.setError(databaseError.toException());
                }
            };

            dbRef.addValueEventListener(valueEventListener);

        } else {
            tcs.setError(new Exception("organization is empty"));
        }

        return tcs.getTask();
    }

    /**
     * Unlike getFormResponse, every no-data case resolves null, including invalid ids and an
     * empty map.
     */
    public Task<HashMap<String, Object>> getResponseDetails(Context c, String formId, String saId, String potentialSender) {

        final TaskCompletionSource<HashMap<String, Object>> tcs = new TaskCompletionSource<>();

        String org = Helper.getOrganization(c);
        if(potentialSender == null || potentialSender.isEmpty() || formId == null || formId.isEmpty() || saId == null || saId.isEmpty()){
            tcs.setResult(null);
            return tcs.getTask();
        }

        if(!org.isEmpty()){

            final DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference().child("clientOrganizations")
                    .child(org)
                    .child("forms")
                    .child("UserResponses")
                    .child(potentialSender)
                    .child(formId)
                    .child(saId);

            dbRef.keepSynced(true);

            ValueEventListener valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange( DataSnapshot dataSnapshot) {
                    dbRef.removeEventListener(this);
                    if(dataSnapshot.getValue() != null) {
                        HashMap<String, Object> response = (HashMap<String, Object>) dataSnapshot.getValue();

                        if(response != null && !response.isEmpty()){
                            tcs.setResult(response);
                        } else {
                            tcs.setResult(null);
                        }

                    } else {
                        tcs.setResult(null);
                    }
                }

                @Override
                public void onCancelled( DatabaseError databaseError) {
                    dbRef.removeEventListener(this);
                    tcs.setError(databaseError.toException());
                }
            };

            dbRef.addValueEventListener(valueEventListener);

        } else {
            tcs.setError(new Exception("organization is empty"));
        }

        return tcs.getTask();
    }

    /**
     * Stores the signature as a Base64 string in signatureData of the response node, replacing any
     * earlier signature.
     */
    public void saveSignature(Context c, String formId, String base64, String saId, String potentialSender){

        String org = Helper.getOrganization(c);

        String sender = potentialSender;

        if(potentialSender == null || potentialSender.isEmpty()){
            sender = Helper.getUser(c).getUid();
        }

        if(!org.isEmpty()){
            DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference().child("clientOrganizations")
                    .child(org)
                    .child("forms")
                    .child("UserResponses")
                    .child(sender)
                    .child(formId)
                    .child(saId)
                    .child("signatureData");

            dbRef.setValue(base64);
        } else {
            ConsoleLogger.logError("FormViewHelper", "organization is empty");
        }
    }

    /**
     * Saves one answer and returns the response key it used. The key is responseKey when given, or
     * a new push key when responseKey is null; an empty organization logs and returns an empty
     * string. Passing the returned key back as responseKey keeps later answers in the same
     * response node.
     */
    public String saveResponse(Context c, String formId, String responseKey, String jsonResponse, String potentialSender){

        ConsoleLogger.logDebug("FormViewHelper", "form response updated");

        String org = Helper.getOrganization(c);
        String sender = potentialSender;

        if(potentialSender == null || potentialSender.isEmpty()){
            sender = Helper.getUser(c).getUid();
        }

        if(!org.isEmpty()){

            DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference().child("clientOrganizations")
                    .child(org)
                    .child("forms")
                    .child("UserResponses")
                    .child(sender)
                    .child(formId);
            dbRef.keepSynced(true);

            String id = responseKey;

            // Without a key, a new child key is generated for the response
            if(responseKey == null){
                id = dbRef.push().getKey();
            }

            Gson gson = GsonWrapper.createGson();
            FormUserResponse response = (!(gson instanceof Gson) ? gson.fromJson(jsonResponse, FormUserResponse .class) :
                    GsonInstrumentation.fromJson(gson,jsonResponse,FormUserResponse.class) );

            // jsonResponse must parse to a FormUserResponse with a non-empty id, and that id names
            // the child under responses. Example: key k1 and an answer with id q3 write its value
            // to .../<formId>/k1/responses/q3. A missing id skips the write, but the key is still
            // returned.
            if(response != null && response.getId() != null && !response.getId().isEmpty() && id != null){
                dbRef.child(id).child("responses").child(response.getId()).setValue(response.getResponse());
            }

            return id;

        } else {
            ConsoleLogger.logError("FormViewHelper", "organization is empty");
        }

        return "";
    }

    /**
     * Like saveResponse, but writes every top-level field of jsonResponse into responses at once.
     * The JSON is parsed twice: as a FormUserResponse that serves only as a check that parsing
     * gave something, and as a map whose entries updateChildren merges in while leaving other
     * answers in place. Example: {q1: a, q2: b} sets responses/q1 and responses/q2.
     */
    public String saveMessageResponse(Context c, String formId, String responseKey, String jsonResponse, String potentialSender){

        String org = Helper.getOrganization(c);
        String sender = potentialSender;

        if(potentialSender == null || potentialSender.isEmpty()){
            sender = Helper.getUser(c).getUid();
        }

        if(!org.isEmpty()){

            DatabaseReference dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference().child("clientOrganizations")
                    .child(org)
                    .child("forms")
                    .child("UserResponses")
                    .child(sender)
                    .child(formId);

            String id = responseKey;

            if(responseKey == null){
                id = dbRef.push().getKey();
            }

            Gson gson = GsonWrapper.createGson();
            FormUserResponse response = (!(gson instanceof Gson) ? gson.fromJson(jsonResponse, FormUserResponse .class) :
                    GsonInstrumentation.fromJson(gson,jsonResponse,FormUserResponse.class) );

            Gson gSon = GsonWrapper.createGson();
            HashMap<String,Object > myMap = (!(gSon instanceof Gson) ? gSon.fromJson(jsonResponse, HashMap.class) :
                    GsonInstrumentation.fromJson(gSon,jsonResponse,HashMap.class) );

            if(response != null){
                dbRef.child(id).child("responses").updateChildren(myMap);
            }
            return id;
        } else {
            ConsoleLogger.logError("FormViewHelper", "organization is empty");
        }

        return "";
    }


    /**
     * Queues a workflow request for a submitted response in "workflowRequests", beside the share
     * requests, for the server to act on.
     */
    public void notifyWorkflow(Context c, String nuggetId, String potentialSender, String responseId){
        HashMap<String, Object> request = new HashMap<>();
        request.put("nuggetId", nuggetId);
        request.put("responseId", responseId);
        // Falls back to the signed-in user's uid when no sender is given, the same way the methods
        // that write response nodes do.
        request.put("senderId", potentialSender == null || potentialSender.isEmpty() ? Helper.getUser(c).getUid() : potentialSender);
        request.put("organization", Helper.getOrganization(c));
        request.put("createdAt", ServerValue.TIMESTAMP);
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c)).getReference()
                .child("workflowRequests").push().setValue(request);
    }
}

/*
 * Runs nugget searches through a request and response exchange on a secondary Firebase Realtime
 * Database. Each call pushes a request under RPC/search/request, keeps its Bolts
 * TaskCompletionSource in a static map under the push key, and listens at
 * RPC/search/response/<key>. One shared static listener per result shape finds the source by the
 * snapshot key, completes it and detaches. getSearchResult turns the Nugget form into Feed objects
 * after loading the authors, and getSearchMapResult passes the raw maps through. Every member is
 * static, so the latest-call fields and the pending maps are shared by all callers in the process.
 */
package com.renrirel.knownuggetssdk.views.search;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.lms.views.CourseDbRef.CourseDBRefHelper;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.SearchResponse;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;
import com.renrirel.knownuggetssdk.utils.SessionHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SearchDbHelper{


    /**
     * The latest getNuggetsRPC call's source. nuggetsTasks keeps each call's own source under the
     * push key that names its response node, and nuggetsListener completes the one of the
     * response that arrives.
     */
    public static TaskCompletionSource<ArrayList<Nugget>> nuggetsTask;
    public static HashMap<String, TaskCompletionSource<ArrayList<Nugget>>> nuggetsTasks = new HashMap<>();
    /**
     * These follow the same rule as nuggetsTask and nuggetsTasks, but are used by getNuggetsMapRPC
     * and nuggetsMapListener.
     */
    public static TaskCompletionSource<ArrayList<HashMap<String,Object>>> nuggetsMapTask;
    public static HashMap<String, TaskCompletionSource<ArrayList<HashMap<String,Object>>>> nuggetsMapTasks = new HashMap<>();


    /**
     * Overwritten by each RPC call with the secondary database reference from CourseDBRefHelper,
     * so getDbRef returns the one from whichever call ran last.
     */
    public static DatabaseReference dbRef;

    /**
     * Read by nuggetsListener.onCancelled, which fails this latest source rather than one looked
     * up by key.
     */
    public static TaskCompletionSource<ArrayList<Nugget>> getNuggetsTask(){
        return nuggetsTask;
    }

    public static TaskCompletionSource<ArrayList<HashMap<String,Object>>> getNuggetsMapTask(){
        return nuggetsMapTask;
    }

    public static DatabaseReference getDbRef(){
        return dbRef;
    }


    /**
     * Called from getSearchResult; tcs is not completed here but later by toFeeds, once authors
     * are loaded.
     */
    public static void fetchFeeds(Context context, final ArrayList<Nugget> nuggets,
                                  final String
                                          classificationType,
                                  final TaskCompletionSource<ArrayList<Feed>> tcs) {

        loadAuthorsForNuggets(context,nuggets,classificationType,tcs);

    }





    public static void attachUsers(ArrayList<Nugget> nuggets, List<User> authors, String
            classificationType, TaskCompletionSource<ArrayList<Feed>> tcs) {
        toFeeds(nuggets, authors, classificationType, tcs);
    }

    /**
     * Linear search by user key, where the first match wins among duplicate keys. A null or empty
     * author id, an empty list or no match all give a new empty User rather than null, so toFeeds
     * has an author object for every Feed.
     */
    public static User findUser(String author, List<User> authors) {

        if (author != null && !author.isEmpty() && !authors.isEmpty()) {
            for (User user : authors) {
                if (user.getKey().equals(author)) {
                    return user;
                }
            }
        }

        return new User();
    }

    /**
     * Collects the author id of each non-null nugget, skipping null or empty ids and keeping
     * duplicates; nuggets by a, a and b give [a, a, b]. With at least one id the users are fetched
     * through Helper.getUsers and attached when that task finishes. A null or empty user list
     * still goes on with an empty list, so tcs is completed either way. With no ids the feeds are
     * built at once.
     */
    public static void loadAuthorsForNuggets(Context context,
                                              final ArrayList<Nugget> nuggets,
                                              final String classificationType,
                                              final TaskCompletionSource<ArrayList<Feed>> tcs) {

        final ArrayList<String> authors = new ArrayList<>();

        for (Nugget nugget : nuggets) {
            if(nugget == null) {
                continue;
            }
            final String author = nugget.getAuthor();

            if (author != null && !author.isEmpty()) {
                authors.add(author);
            }

        }

        if (!authors.isEmpty()) {
            Helper
                    .getUsers(context, authors)
                    .continueWith(new Continuation<List<User>, Object>() {
                        @Override
                        public Object then(@NonNull Task<List<User>> task) {

                            if(task.getResult() != null && !task.getResult().isEmpty()) {
                                List<User> u = task.getResult();
                                attachUsers(nuggets, u, classificationType, tcs);
                                return null;
                            }

                            attachUsers(nuggets, new ArrayList<User>(), classificationType, tcs);

                            return null;
                        }
                    });
        } else {
            attachUsers(nuggets, new ArrayList<User>(), classificationType, tcs);
        }
    }


    /**
     * Sends a search of kind "nuggets" for searchString, limited to one classification type and
     * the session's organization, and returns a task for the raw result maps. The source is stored
     * under the push key before the request is written, so the response can find it. If Firebase
     * gives no push key, nothing is posted or logged and the returned task stays pending.
     */
    public static Task<ArrayList<HashMap<String,Object>>> getNuggetsMapRPC(final Context context, String
            searchString,
                                                                         final String classificationType){

        // Replaces the latest-call source; an earlier pending call keeps its own entry in
        // nuggetsMapTasks.
        nuggetsMapTask = new TaskCompletionSource<>();

        HashMap<String,Object> request = new HashMap<>();

        String organization = SessionHelper.getOrganization(context);

        request.put("type","nuggets");
        request.put("query",searchString);
        request.put("authUUID", Helper.getUser(context).getUid());
        request.put("organization",organization);
        request.put("isMobile",true);
        // The server receives classificationType as a one-element list, so "video" is sent as
        // ["video"].
        ArrayList<String> clss = new ArrayList<>();
        clss.add(classificationType);
        request.put("classificationType",clss);

        dbRef = CourseDBRefHelper.Companion.getSecDbRef(context);

        DatabaseReference key = dbRef.child("RPC").child("search").child("request").push();

        String keyStr = key.getKey();

        Query result = null;

        if(keyStr != null){
            nuggetsMapTasks.put(keyStr, nuggetsMapTask);
            result = dbRef.child("RPC").child("search").child("response").child(keyStr);

            //log the search
            Date logDate = new Date();
            HashMap<String,Object> logRequest = new HashMap<>();
            logRequest.put("keywords",searchString);
            logRequest.put("createdAt",logDate.getTime());
            logRequest.put("user",Helper.getUser().getUid());
            // Each search also appends a log entry with the keywords, a millisecond timestamp and
            // the user id, under its own push key, which is unrelated to the request key.
            dbRef.child("searchLogRequest").push().setValue(logRequest);


            //post a request
            key.setValue(request);

            //wait for the response
            result.addValueEventListener(nuggetsMapListener);

        }

        // Returned before any response arrives; only nuggetsMapListener or its onCancelled
        // completes it.
        return nuggetsMapTask.getTask();
    }

    /**
     * Completes the source that getNuggetsMapRPC kept in nuggetsMapTasks under the key of the
     * response node that answered.
     */
    public static ValueEventListener nuggetsMapListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A null value means the response node is still empty, as on the first callback right
            // after attaching, so the listener stays attached until the server writes the
            // response.
            if(dataSnapshot.getValue() != null) {
                Log.d("searchMapResult",String.valueOf(dataSnapshot.getValue()));
                try {
                    ArrayList<HashMap<String,Object>> hashMapArrayList = new ArrayList<HashMap<String, Object>>();

                    if(dataSnapshot.getValue() instanceof HashMap) {
                        HashMap<String, Object> res = (HashMap<String,Object>)dataSnapshot.getValue();
                        // Only a map holding a results key and a Boolean success flag is read.
                        // {success: true, results: [m1, m2]} yields [m1, m2]. success false, a
                        // results value that is not a list, or any other shape leaves the empty
                        // list, and that empty list still completes the caller.
                        if(res != null && res.containsKey("results") && res.get("success") != null && res.get("success") instanceof Boolean) {

                            boolean suc = (boolean)res.get("success");
                            if(suc) {
                                Log.d("searchMapResult","suc "+suc);
                                Object resultsObj = res.get("results");
                                if(resultsObj instanceof ArrayList) {
                                    @SuppressWarnings("unchecked")
                                    ArrayList<HashMap<String, Object>> resultsArr = (ArrayList<HashMap<String, Object>>) resultsObj;

                                    hashMapArrayList = resultsArr;
                                }
                            }
                        }
                    }



                    //return task sources
                    TaskCompletionSource<ArrayList<HashMap<String,Object>>> result = nuggetsMapTasks.remove(dataSnapshot.getKey());
                    // The snapshot key equals the request's push key, so the removal just above
                    // takes this call's own source out of the map, and a later callback for the
                    // same node finds nothing.
                    if (result != null && !result.getTask().isCompleted()) {
                        result.setResult(hashMapArrayList);

                    }

                    // Detaching after the first non-empty value ends the exchange, so further
                    // writes to this response node are ignored.
                    Query ref = dataSnapshot.getRef();

                    if(ref != null) {
                        ref.removeEventListener(this);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // This path fails the source held in nuggetsMapTask, the one from the most recent
            // getNuggetsMapRPC call, and only if it is still pending.
            TaskCompletionSource<ArrayList<HashMap<String,Object>>> result = getNuggetsMapTask();
            if (result != null && !result.getTask().isCompleted()) {
                result.setError(databaseError.toException());
            }
        }
    };


    /**
     * Same exchange as getNuggetsMapRPC, but the source is kept in nuggetsTasks and the response
     * is read into Nugget objects by nuggetsListener.
     */
    public static Task<ArrayList<Nugget>> getNuggetsRPC(final Context context, String searchString,
                                                        final String classificationType){


        nuggetsTask = new TaskCompletionSource<>();

        HashMap<String,Object> request = new HashMap<>();

        String organization = SessionHelper.getOrganization(context);

        request.put("type","nuggets");
        request.put("query",searchString);
        request.put("authUUID", Helper.getUser(context).getUid());
        request.put("organization",organization);
        request.put("isMobile",true);
        ArrayList<String> clss = new ArrayList<>();
        clss.add(classificationType);
        request.put("classificationType",clss);

        dbRef = CourseDBRefHelper.Companion.getSecDbRef(context);

        DatabaseReference key = dbRef.child("RPC").child("search").child("request").push();

        String keyStr = key.getKey();

        Query result = null;

        if(keyStr != null){
            nuggetsTasks.put(keyStr, nuggetsTask);
            result = dbRef.child("RPC").child("search").child("response").child(keyStr);

            //log the search
            Date logDate = new Date();
            HashMap<String,Object> logRequest = new HashMap<>();
            logRequest.put("keywords",searchString);
            logRequest.put("createdAt",logDate.getTime());
            logRequest.put("user",Helper.getUser().getUid());
            dbRef.child("searchLogRequest").push().setValue(logRequest);


            //post a request
            key.setValue(request);

            //wait for the response
            result.addValueEventListener(nuggetsListener);

        }

        return nuggetsTask.getTask();

    }

    /**
     * Returns feeds for a query: the Nugget search result goes through author loading into Feed
     * objects. A null or empty result completes with an empty list and skips the author lookup. A
     * failed search task has a null result in Bolts, so it also ends as an empty list.
     */
    public static Task<ArrayList<Feed>> getSearchResult(final Context context, String queryString,
                                                        final String classificationType){

        final TaskCompletionSource<ArrayList<Feed>> tcs = new TaskCompletionSource<>();

        getNuggetsRPC(context,queryString,classificationType)
                .continueWith(new Continuation<ArrayList<Nugget>, Object>() {
                    @Override
                    public Object then(@NonNull Task<ArrayList<Nugget>> task) {
                        if(task.getResult() != null && !task.getResult().isEmpty()){
                            ArrayList<Nugget> nuggets = task.getResult();

                            fetchFeeds(context,nuggets,classificationType,tcs);
                        } else {

                            tcs.setResult(new ArrayList<Feed>());

                        }
                        return null;
                    }
                });

        return tcs.getTask();
    }

    /**
     * Only forwards the maps and turns a null or empty result into a new empty list, so the
     * returned task completes with a list once the RPC task finishes.
     */
    public static Task<ArrayList<HashMap<String,Object>>> getSearchMapResult(final Context context, String queryString,
                                                                   final String classificationType){

        final TaskCompletionSource<ArrayList<HashMap<String,Object>>> tcs = new TaskCompletionSource<>();

        getNuggetsMapRPC(context,queryString,classificationType)
                .continueWith(new Continuation<ArrayList<HashMap<String,Object>>, Object>() {
                    @Override
                    public Object then(@NonNull Task<ArrayList<HashMap<String,Object>>> task) {
                        if(task.getResult() != null && !task.getResult().isEmpty()){
                            ArrayList<HashMap<String,Object>> nuggets = task.getResult();

                            tcs.setResult(nuggets);
                        } else {

                            tcs.setResult(new ArrayList<HashMap<String,Object>>());

                        }
                        return null;
                    }
                });

        return tcs.getTask();
    }


    /**
     * Shared listener for getNuggetsRPC responses. On the first non-empty value it reads success
     * as a Boolean and, when true, converts each child under results to a Nugget, dropping
     * children that map to null; any other case yields an empty list. It then completes the source
     * stored under the snapshot key and detaches itself.
     */
    public static ValueEventListener nuggetsListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if(dataSnapshot.getValue() != null) {
                try {
                    ArrayList<Nugget> nuggets = new ArrayList<>();

                    com.renrirel.knownuggetssdk.modelClasses.SearchResponse res = dataSnapshot.getValue
                            (com.renrirel.knownuggetssdk.modelClasses.SearchResponse.class);

                    Boolean suc = dataSnapshot.child("success").getValue(Boolean.class);
                    if (suc != null && suc) {
                        for (DataSnapshot child : dataSnapshot.child("results").getChildren()) {
                            Nugget nugget = child.getValue(Nugget.class);
                            if (nugget != null) {
                                nuggets.add(nugget);
                            }
                        }
                    }

                    //return task sources
                    TaskCompletionSource<ArrayList<Nugget>> result = nuggetsTasks.remove(dataSnapshot.getKey());
                    if (result != null && !result.getTask().isCompleted()) {
                        result.setResult(nuggets);
                    }

                    Query ref = dataSnapshot.getRef();

                    if(ref != null) {
                        ref.removeEventListener(this);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // As in nuggetsMapListener, cancellation fails only the source from the latest
            // getNuggetsRPC call.
            TaskCompletionSource<ArrayList<Nugget>> result = getNuggetsTask();
            if (result != null && !result.getTask().isCompleted()) {
                result.setError(databaseError.toException());
            }
        }
    };


    /**
     * Builds one Feed per nugget in the same order, pairing each with findUser's match, which is
     * an empty User when none is found. The three flags are false, both counters are 0L and the
     * nugget's own createdAt is used. Setting tcs here ends the chain started by getSearchResult.
     */
    public static void toFeeds(ArrayList<Nugget> nuggets, List<User> authors, String
            classificationType, TaskCompletionSource<ArrayList<Feed>> tcs) {

        ArrayList<Feed> feeds = new ArrayList<>();

        for (Nugget nug : nuggets) {

            User author = findUser(nug.getAuthor(), authors);

            Feed feed = new Feed(nug, author, false, false, false, 0L,
                    classificationType,
                    nug.getCreatedAt(),0L);

            feeds.add(feed);

        }

        tcs.setResult(feeds);


    }

}

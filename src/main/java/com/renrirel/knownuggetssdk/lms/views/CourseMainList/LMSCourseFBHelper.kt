/*
 * Reads and writes one user's course data in Firebase Realtime Database under
 * clientOrganizations/<org>. It resolves course aliases, loads course details, follows the active
 * and completed course feeds, tracks a not-consumed course count and recounts progress. Feed
 * entries from setListenerForLMSCourse or fetchLMSCourse pass through the map-based
 * getCourseDetails, which merges in the course details and hands the result to an LMSFBCallback.
 * One-shot reads attach a ValueEventListener and remove it in its first onDataChange. The
 * long-lived count and progress listeners live in companion fields, so only one of each is
 * attached and they must be released through their remove methods.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseMainList

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.lms.analytics.LMSAnalyticsHelper
import com.renrirel.knownuggetssdk.lms.views.CourseDbRef.CourseDBRefHelper
import com.renrirel.knownuggetssdk.lms.views.CourseLanguageSelection.LanguageSelectionView
import com.renrirel.knownuggetssdk.utils.RemoteLogger
import com.renrirel.knownuggetssdk.utils.SessionHelper
import app.map.MapAccessors
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class LMSCourseFBHelper {
    /**
     * Every member lives in the companion, so the listener fields below are shared by all callers
     * in the process rather than held per screen.
     */
    companion object {
        /**
         * myCoursesListener and myCoursesRef are set together by setListenerForMyCoursesCount and
         * cleared together by removeListenerForMyCoursesCount; while both are non-null, new
         * registration requests are ignored.
         */
        private var myCoursesListener: ValueEventListener? = null
        private var myCoursesRef: DatabaseReference? = null

        /**
         * progressListener and progressRef hold the one progress listener; each registration
         * detaches the previous listener before overwriting them.
         */
        private var progressListener: ValueEventListener? = null
        private var progressRef: DatabaseReference? = null

        /**
         * Resolves an alias by reading clientOrganizations/<org>/courseAlias/<aliasId> once from
         * the database at Helper.getSecondaryDBurl, and returns a bolts Task. The task completes
         * with the stored string, completes with "" when the node is missing or not a string, or
         * fails with the database error. It fails at once when either the organization or aliasId
         * is empty.
         */
        fun getLmsCourseKey(context: Context?, aliasId: String): bolts.Task<String> {
            val taskCompletionSource = bolts.TaskCompletionSource<String>()
            val organization = Helper.getOrganization(context)
            if (organization.isNotEmpty() && aliasId.isNotEmpty()) {
                val firebaseDatabase = FirebaseDatabase.getInstance(
                    KnowNuggetsSDK.getInstance().getAppInstance(context),
                    Helper.getSecondaryDBurl(context)
                )
                val rootRef = firebaseDatabase.reference
                rootRef.child("clientOrganizations").child(organization).child("courseAlias")
                    .child(aliasId).let { ref ->
                        ref.keepSynced(true)
                        ref.addValueEventListener(object : ValueEventListener {
                            override fun onDataChange(dataSnapshot: DataSnapshot) {
                                // Removing the listener in its first callback turns the persistent
                                // listener into a single read, so the task source is completed
                                // only once even if the node changes later.
                                ref.removeEventListener(this)
                                if (dataSnapshot.value != null && dataSnapshot.value is String) {
                                    taskCompletionSource.setResult(dataSnapshot.value as String?)
                                } else {
                                    // A missing or non-string alias is reported as success with an
                                    // empty key, not as an error, so callers must check the result
                                    // string; E575 is logged with the alias.
                                    taskCompletionSource.setResult("")
                                    RemoteLogger.logInBackground(
                                        context, "E575",
                                        "AliasId = $aliasId"
                                    )
                                }
                            }

                            override fun onCancelled(databaseError: DatabaseError) {
                                RemoteLogger.logInBackground(
                                    context, "E576",
                                    "AliasId = $aliasId"
                                )
                                ref.removeEventListener(this)
                                taskCompletionSource.setError(databaseError.toException())
                            }
                        })
                    }
            } else {
                // This branch also covers an empty aliasId, even though the message names only the
                // organization.
                taskCompletionSource.setError(Exception("organization is empty"))
            }
            return taskCompletionSource.task
        }

        /**
         * Reads clientOrganizations/<org>/nuggets/courses/<key>/details once and passes it to
         * onCourseDetailMap when it is a map; any other value triggers onCourseError and logs
         * E577. A null key returns without calling the listener at all.
         */
        fun getCourseDetails(
            context: Context,
            key: String?,
            listener: LanguageSelectionView.CourseDetailListener
        ) {
            val org = SessionHelper.getOrganization(context)
            if (key != null) {
                val rootRef = CourseDBRefHelper.getSecDbRef(context)
                val ref = rootRef
                    .child("clientOrganizations")
                    .child(org)
                    .child("nuggets")
                    .child("courses")
                    .child(key)
                    .child("details")
                ref.keepSynced(true)
                ref.addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // The listener is removed in both branches, so onDataChange reports at
                        // most one success or error.
                        if (dataSnapshot.value != null && dataSnapshot.value is HashMap<*, *>) {
                            ref.removeEventListener(this)
                            val courseMap = dataSnapshot.value as HashMap<String, Any>
                            listener?.onCourseDetailMap(courseMap)
                        } else {
                            ref.removeEventListener(this)
                            listener?.onCourseError()
                            RemoteLogger.logInBackground(
                                context, "E577",
                                "CourseKey = $key"
                            )
                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        listener?.onCourseError()
                        RemoteLogger.logInBackground(
                            context, "E578",
                            "CourseKey = $key"
                        )
                    }
                })
            }
        }

        /**
         * Sets isReceived to true on the user's feed entry for lmsId. updateChildren merges this
         * one field and leaves the entry's other fields as they are. The write is not awaited and
         * nothing is reported back.
         */
        fun markNuggetAsReceived(context: Context, lmsId: String) {
            val org = SessionHelper.getOrganization(context)
            if (org != null) {
                val rootRef = CourseDBRefHelper.getSecDbRef(context)
                val ref = rootRef
                    .child("clientOrganizations")
                    .child(org)
                    .child("userFeed")
                    .child(Helper.getUser(context).getUid())
                    .child("courses")
                    .child(lmsId)
                ref.updateChildren(mapOf("isReceived" to true))
            }
        }

        /**
         * The course is looked up in userFeed first. Only when that entry is missing or has no Long
         * createdAt does it retry once in completedFeed, and such a completed entry reports
         * onLMSDataFailed.
         */
        fun fetchLMSCourse(
            context: Context,
            courseId: String,
            isCompletedCourse: Boolean = false,
            listener: LMSCourseListView.LMSFBCallback
        ) {
            val org = SessionHelper.getOrganization(context)
            val lmsCourseRef: Query?
            lmsCourseRef = if (isCompletedCourse) {
                val rootRef = CourseDBRefHelper.getSecDbRef(context)
                rootRef
                    .child("clientOrganizations")
                    .child(org)
                    .child("completedFeed")
                    .child(Helper.getUser(context).getUid())
                    .child("courses")
                    .child(courseId)
            } else {
                val rootRef = CourseDBRefHelper.getSecDbRef(context)
                rootRef
                    .child("clientOrganizations")
                    .child(org)
                    .child("userFeed")
                    .child(Helper.getUser(context).getUid())
                    .child("courses")
                    .child(courseId)
            }
            lmsCourseRef.keepSynced(true)
            lmsCourseRef.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapShot: DataSnapshot) {
                    // Removed before anything else, so each call delivers a single result and the
                    // retry attaches its own independent listener.
                    lmsCourseRef.removeEventListener(this)
                    if (dataSnapShot.value == null) {
                        if (isCompletedCourse) {
                            listener?.onLMSDataFailed()
                        } else {
                            fetchLMSCourse(context, courseId, true, listener)
                        }
                    } else {
                        // A non-null value that is not a map falls through this branch with no
                        // callback to the listener.
                        if (dataSnapShot.value is HashMap<*, *>) {
                            val userFeedLms = dataSnapShot.value as HashMap<String, Any>
                            // The snapshot key (the courseId) is stored under "key" because the
                            // map-based getCourseDetails reads it to locate the details; without
                            // it no details are fetched and nothing is reported.
                            userFeedLms["key"] = dataSnapShot.key as String
                            // Keep the feed's creation time under feedCreatedAt
                            if (userFeedLms.containsKey("createdAt") &&
                                (userFeedLms["createdAt"] is Long)
                            ) {
                                // If the course details also hold a createdAt, putAll in
                                // getCourseDetails replaces it, and this copy keeps the feed's
                                // value.
                                userFeedLms["feedCreatedAt"] =
                                    userFeedLms["createdAt"] as Long
                                // isCompletedCourse is passed on so that onLMSDataReceived tells
                                // the receiver which feed the entry came from.
                                getCourseDetails(context, userFeedLms, isCompletedCourse, listener)
                            } else if (isCompletedCourse) {
                                listener?.onLMSDataFailed()
                            } else {
                                // Fetch in completed list
                                fetchLMSCourse(context, courseId, true, listener)
                            }
                        }
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    listener?.onLMSDataFailed()
                }
            })
        }

        /**
         * Subscribes to the user's active or completed course feed and returns a function that
         * detaches the child listener. Each added or changed child is enriched with its course
         * details before it is reported, while removed children are reported straight from the
         * feed data.
         */
        fun setListenerForLMSCourse(
            context: Context,
            isCompletedCourse: Boolean,
            limit: Int,
            listener: LMSCourseListView.LMSFBCallback
        ): () -> Unit {
            val org = SessionHelper.getOrganization(context)
            val lmsCourseRef: Query?
            lmsCourseRef = if (isCompletedCourse) {
                val rootRef = CourseDBRefHelper.getSecDbRef(context)
                rootRef
                    .child("clientOrganizations")
                    .child(org)
                    .child("completedFeed")
                    .child(Helper.getUser(context).getUid())
                    .child("courses")
                    .orderByChild("createdAt")
                    .endAt(1000000000.0)
                    .limitToLast(limit)
            } else {
                val rootRef = CourseDBRefHelper.getSecDbRef(context)
                rootRef
                    .child("clientOrganizations")
                    .child(org)
                    .child("userFeed")
                    .child(Helper.getUser(context).getUid())
                    .child("courses")
                    .orderByChild("createdAt")
                    .endAt(1000000000.0)
                    .limitToLast(limit)
            }
            lmsCourseRef.keepSynced(true)
            // This one-shot value read only detects an empty result and reports it as
            // onLMSDataFailed; non-empty data is left to the child listener. Its onCancelled is
            // empty, and failures reach the listener through the child listener's onCancelled.
            lmsCourseRef.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapShot: DataSnapshot) {
                    lmsCourseRef.removeEventListener(this)
                    if (dataSnapShot.value == null) {
                        listener?.onLMSDataFailed()
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {}
            })
            // This listener stays attached until the returned function removes it.
            val childListener = lmsCourseRef.addChildEventListener(object : ChildEventListener {
                override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    if (dataSnapshot.value != null && dataSnapshot.value is HashMap<*, *>) {
                        Log.d("lmsDataUser", "" + dataSnapshot.value)
                        val userFeedLms = dataSnapshot.value as HashMap<String, Any>
                        userFeedLms["key"] = dataSnapshot.key as String
                        // Keep the feed's creation time under feedCreatedAt
                        if (userFeedLms.containsKey("createdAt") &&
                            (userFeedLms["createdAt"] is Long)
                        ) {
                            userFeedLms["feedCreatedAt"] =
                                userFeedLms["createdAt"] as Long
                        }
                        // Unlike fetchLMSCourse, an entry without a Long createdAt is still
                        // reported here, only without feedCreatedAt.
                        getCourseDetails(context, userFeedLms, isCompletedCourse, listener)
                    }
                }

                override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    if (dataSnapshot.value != null && dataSnapshot.value is HashMap<*, *>) {
                        val userFeedLms = dataSnapshot.value as HashMap<String, Any>
                        userFeedLms["key"] = dataSnapshot.key as String
                        // Keep the feed's creation time under feedCreatedAt
                        if (userFeedLms.containsKey("createdAt") &&
                            (userFeedLms["createdAt"] is Long)
                        ) {
                            userFeedLms["feedCreatedAt"] =
                                userFeedLms["createdAt"] as Long
                        }
                        // Passing isChanged as true routes the merged map to onLMSDataChanged
                        // instead of onLMSDataReceived.
                        getCourseDetails(context, userFeedLms, isCompletedCourse, listener, true)
                    }
                }

                override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.value != null && dataSnapshot.value is HashMap<*, *>) {
                        val userFeedLms = dataSnapshot.value as HashMap<String, Any>
                        userFeedLms["key"] = dataSnapshot.key as String
                        // Keep the feed's creation time under feedCreatedAt
                        if (userFeedLms.containsKey("createdAt") &&
                            (userFeedLms["createdAt"] is Long)
                        ) {
                            userFeedLms["feedCreatedAt"] =
                                userFeedLms["createdAt"] as Long
                        }
                        // Removed entries skip the details lookup, so the map holds only the feed
                        // fields plus key and feedCreatedAt.
                        listener?.onLMSDataDeleted(userFeedLms)
                    }
                }

                // When a createdAt change reorders a child, Firebase also fires onChildChanged, so
                // the new value is still reported there.
                override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}
                override fun onCancelled(databaseError: DatabaseError) {
                    listener?.onLMSDataFailed()
                }
            })
            // Only the child listener is detached here. Until this function is called, added,
            // changed and removed events keep reaching the callback.
            return { lmsCourseRef.removeEventListener(childListener) }
        }

        // Merges the course details into lmsUserFeed and reports it to the listener
        fun getCourseDetails(
            context: Context, lmsUserFeed: HashMap<String, Any>,
            fetchCompletedCourses: Boolean, listener: LMSCourseListView.LMSFBCallback,
            isChanged: Boolean = false
        ) {
            // A missing or empty "key" ends the method without any callback to the listener.
            if (!MapAccessors.getString(lmsUserFeed, "key").isNullOrEmpty()) {
                val courseKey = MapAccessors.getString(lmsUserFeed, "key")
                val org = SessionHelper.getOrganization(context)
                val rootRef = CourseDBRefHelper.getSecDbRef(context)
                // The details path is the same one the key-based getCourseDetails reads:
                // nuggets/courses/<key>/details under the organization.
                val ref = rootRef
                    .child("clientOrganizations")
                    .child(org)
                    .child("nuggets")
                    .child("courses")
                    .child(courseKey)
                    .child("details")
                ref.keepSynced(true)
                // The listener waits for the details and is removed once they are reported, so
                // each feed event reports them once.
                ref.addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // While the details are missing or not a map, the listener stays attached
                        // and reports nothing until a map arrives.
                        if (dataSnapshot.value != null && dataSnapshot.value is HashMap<*, *>) {
                            ref.removeEventListener(this)
                            val courseMap = dataSnapshot.value as HashMap<String, Any>
                            // The map is changed in place, and detail values win on shared keys.
                            // For example, feed {key: "c1", createdAt: 5, feedCreatedAt: 5} merged
                            // with details {createdAt: 2} ends with createdAt 2 and feedCreatedAt
                            // 5.
                            lmsUserFeed.putAll(courseMap)
                            if (isChanged) {
                                listener?.onLMSDataChanged(lmsUserFeed)
                            } else {
                                listener?.onLMSDataReceived(lmsUserFeed, fetchCompletedCourses)
                            }
                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        listener?.onLMSDataFailed()
                    }
                })
            }
        }

        /**
         * Keeps a persistent listener on userCounts/<uid>/courses/notConsumed and reports each
         * value to the callback. If a listener is already registered, the call returns early, so
         * the new callback is ignored and the first one keeps receiving counts. Call
         * removeListenerForMyCoursesCount first to register a different callback.
         */
        fun setListenerForMyCoursesCount(
            context: Context,
            lmsCourseCountCallBack: KnowNuggetsSDK.LMSCourseCountCallBack
        ) {
            val org = SessionHelper.getOrganization(context)
            if (myCoursesRef != null && myCoursesListener != null) {
                return
            }
            val rootRef = CourseDBRefHelper.getSecDbRef(context)
            myCoursesRef = rootRef
                .child("clientOrganizations")
                .child(org)
                .child("userCounts")
                .child(Helper.getUser(context).getUid())
                .child("courses").child("notConsumed")

            if (myCoursesRef != null)
                myCoursesRef!!.keepSynced(true)

            myCoursesListener = object : ValueEventListener {
                override fun onDataChange(dataSnapShot: DataSnapshot) {
                    // A missing node reads as null and a fractional number arrives as a Double;
                    // both are reported as 0.
                    if (dataSnapShot.value is Long) {
                        lmsCourseCountCallBack.onCourseCountChanged(dataSnapShot.value as Long)
                    } else {
                        lmsCourseCountCallBack.onCourseCountChanged(0)
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                }
            }
            if (myCoursesListener != null && myCoursesRef != null)
                myCoursesRef!!.addValueEventListener(myCoursesListener!!)
        }

        /**
         * Clearing both fields lets the next setListenerForMyCoursesCount register again; when
         * nothing is registered, this does nothing.
         */
        fun removeListenerForMyCoursesCount() {
            if (myCoursesListener != null && myCoursesRef != null) {
                myCoursesRef?.removeEventListener(myCoursesListener!!)
                myCoursesRef = null
                myCoursesListener = null
            }
        }

        /**
         * Listens to progressLMS/<uid>/<id> and recounts finished items through
         * checkAndUpdateJourneyConsumeCount. The id is "<journeyId>/<shareId>" when journeyId is
         * non-empty and "<courseId>/<shareId>" otherwise; for example, a null journeyId with
         * courseId "c1" and shareId "s1" gives "c1/s1". An empty courseId does nothing, even when
         * a journeyId is given.
         */
        fun setListenerForLmsProgressAndUpdateFinishedCount(
            context: Context,
            journeyId: String?,
            courseId: String?,
            totalConsumeCount: Long,
            shareId: String?,
            totalCountMap: HashMap<String, Long>?,
            lmsAliasId: String?
        ) {
            Log.d(
                "lmsProgressCount",
                "totalCount: $totalConsumeCount journeyId: $journeyId courseId: $courseId shareId: $shareId"
            )
            val org = SessionHelper.getOrganization(context)
            if (!courseId.isNullOrEmpty()) {
                var id = if (!journeyId.isNullOrEmpty()) {
                    "$journeyId/$shareId"
                } else {
                    "$courseId/$shareId"
                }
                // Detaching first keeps at most one progress listener attached; the fields are
                // overwritten below, so an old listener left attached could no longer be reached.
                removeProgressListener()
                val rootRef = CourseDBRefHelper.getSecDbRef(context)
                progressRef = rootRef.child("clientOrganizations").child(org)
                    .child("progressLMS").child(Helper.getUser(context).getUid())
                    .child(id)
                progressRef?.keepSynced(true)
                // The timer is captured only by this listener and is shared across its snapshots
                // for debouncing.
                var mTimer: Timer? = null
                progressListener = object : ValueEventListener {
                    override fun onDataChange(dataSnapShot: DataSnapshot) {
                        // A null or non-map snapshot schedules nothing and leaves any pending
                        // count task in place.
                        if (dataSnapShot.value != null && dataSnapShot.value is HashMap<*, *>) {
                            // Recount only after updates have been quiet for 500 ms
                            if (mTimer != null)
                                mTimer!!.cancel()
                            // For example, three snapshots arriving 100 ms apart cancel the first
                            // two tasks, so only the third is counted, 500 ms after it arrived.
                            mTimer = Timer()
                            mTimer!!.schedule(object : TimerTask() {
                                // run executes on the Timer's thread, so the count is handed to
                                // the UI thread; context must be an Activity, or the cast throws
                                // ClassCastException.
                                override fun run() {
                                    (context as Activity).runOnUiThread {
                                        Log.d("progressLMS", "" + dataSnapShot.value)
                                        // The snapshot captured here is the one that scheduled
                                        // this task, which is the latest, because earlier tasks
                                        // were cancelled.
                                        val progressData = dataSnapShot.value as HashMap<String, Any>
                                        checkAndUpdateJourneyConsumeCount(
                                            context,
                                            progressData,
                                            journeyId,
                                            courseId,
                                            shareId,
                                            totalCountMap,
                                            totalConsumeCount,
                                            lmsAliasId
                                        )
                                    }
                                }
                            }, 500)
                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {

                    }
                }
                if (progressListener != null && progressRef != null) {
                    progressRef?.addValueEventListener(progressListener!!)
                }
            }
        }

        /**
         * This only detaches from progressRef; both fields keep their values until the next
         * registration overwrites them.
         */
        fun removeProgressListener() {
            progressListener?.let { progressRef?.removeEventListener(it) }
        }

        /**
         * Counts finished units from a progress snapshot and writes the count to finishedCount on
         * the user's feed entry. With a journeyId, each map-valued child of progressMap is one
         * course, and it counts as finished when its number of entries holding consumedAt equals
         * its total in totalCountMap. Without a journeyId, the count is simply the number of
         * direct entries holding consumedAt. When the count equals totalConsumeCount and is
         * positive, the consumed analytics event is raised, and this happens on every recount that
         * matches.
         */
        fun checkAndUpdateJourneyConsumeCount(
            context: Context, progressMap: HashMap<String, Any>, journeyId: String?, courseId: String,
            path: String?, totalCountMap: HashMap<String, Long>?, totalConsumeCount: Long, lmsAliasId: String?
        ) {
            val org = SessionHelper.getOrganization(context)
            var consumeCount: Int? = 0
            if (!journeyId.isNullOrEmpty()) {
                for (coursesMap in progressMap) {
                    val key = coursesMap.key
                    val value = coursesMap.value
                    if (value is HashMap<*, *>) {
                        val courseData = value as? HashMap<*, *>
                        Log.d("pMCourse", "$courseData")
                        // A course missing from totalCountMap gets -1, which no size can equal,
                        // and the check below also rejects a total of 0.
                        val totalCount = totalCountMap?.get(key) ?: -1L
                        Log.d("pMTotalCourseMap", "$totalCountMap")
                        Log.d("pMTotalCount", "$totalCount")
                        val filteredMap = courseData?.filter {
                            it.value is HashMap<*, *> && (it.value as HashMap<*, *>).containsKey("consumedAt")
                        }
                        val progressCount = filteredMap?.size
                        Log.d("pMCCount", "$progressCount")
                        // For example, totalCountMap {a: 3, b: 2}, with course a having 3 consumed
                        // entries and course b having 1, gives a consumeCount of 1.
                        if (consumeCount != null && progressCount == totalCount.toInt() && totalCount.toInt() > 0) {
                            consumeCount = consumeCount!! + 1
                        }
                    }
                }
            } else {
                // In course mode, children that are not maps, or maps without consumedAt, are not
                // counted.
                val filteredMap = progressMap.filter { it.value is HashMap<*, *> && (it.value as HashMap<*, *>).containsKey("consumedAt") }
                consumeCount = filteredMap.size
                Log.d("pMFinishedCount", "$consumeCount")
            }
            // In journey mode, the count goes to the journey's feed entry rather than to the
            // course's entry.
            if (!journeyId.isNullOrEmpty()) {
                val rootRef = CourseDBRefHelper.getSecDbRef(context)
                val myCoursesRef = rootRef
                    .child("clientOrganizations")
                    .child(org)
                    .child("userFeed")
                    .child(Helper.getUser(context).getUid())
                    .child("courses").child(journeyId)
                // updateChildren replaces only finishedCount and leaves the entry's other fields
                // untouched.
                myCoursesRef.updateChildren(mapOf("finishedCount" to consumeCount))
            } else if (courseId.isNotEmpty()) {
                val rootRef = CourseDBRefHelper.getSecDbRef(context)
                val myCoursesRef = rootRef
                    .child("clientOrganizations")
                    .child(org)
                    .child("userFeed")
                    .child(Helper.getUser(context).getUid())
                    .child("courses").child(courseId)
                myCoursesRef.updateChildren(mapOf("finishedCount" to consumeCount))
            }
            // For example, totalConsumeCount 4 with consumeCount 4 raises the event, while 3 of 4,
            // or a total of 0, does not.
            if (consumeCount != null && totalConsumeCount.toInt() == consumeCount && consumeCount > 0) {
                LMSAnalyticsHelper.raiseCourseConsumedAnalytics(
                    context,
                    journeyId,
                    courseId,
                    path,
                    lmsAliasId
                )
            }
        }
    }
}

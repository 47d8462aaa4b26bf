/*
 * Resolves a course alias to a course key, loads that course's details, and then finds the user's
 * own entry for the course. The lookup tries userFeed first, then completedFeed, and creates a new
 * userFeed entry if neither holds a valid one. The course detail fields are merged over the feed
 * entry. The feed's createdAt is kept as feedCreatedAt. callCourseDetails must store details in
 * courseDetails and detailsByCourse before the lookups run, because the merge reads them by course
 * id.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseMainList

import android.content.Context
import bolts.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.lms.analytics.LMSAnalyticsHelper
import com.renrirel.knownuggetssdk.lms.views.CourseDbRef.CourseDBRefHelper
import com.renrirel.knownuggetssdk.lms.views.CourseLanguageSelection.LanguageSelectionView
import com.renrirel.knownuggetssdk.utils.SessionHelper
import app.map.MapAccessors
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap

object LMSSingleCourseFBHelper {

    /**
     * Shared by all calls. It is set from the latest course details before the per-user lookup.
     */
    var courseDetails: HashMap<String, Any>? = null

    /**
     * Course details per course id. Their fields are merged into the result for that course.
     */
    private val detailsByCourse = ConcurrentHashMap<String, HashMap<String, Any>>()

    /**
     * Success gives the merged map and whether it came from completedFeed. Failure covers a
     * faulted or cancelled key lookup, a detail error, a read error and a failed write.
     */
    interface LMSCourseForUserFBCallback {
        fun onLMSCourseForUserSuccess(courseDetails: HashMap<String, Any>, isCompletedCourse: Boolean)
        fun onLMSCourseForUserFailed()
    }

    @JvmStatic
    fun fetchLMSCourseDetails(context: Context, courseAliasId: String, lMSCourseForUserFBCallback: LMSCourseForUserFBCallback) {
        // If getLmsCourseKey returns null, the safe call skips continueWith and neither callback
        // fires.
        LMSCourseFBHelper.getLmsCourseKey(context, courseAliasId)?.continueWith { task ->
            onCourseKeyFetched(lMSCourseForUserFBCallback, context, task)
        }
    }

    private fun onCourseKeyFetched(callback: LMSCourseForUserFBCallback, context: Context, task: Task<*>) {
        // The cast to CharSequence? lets a null result reach isNullOrEmpty, which treats it as a
        // failure.
        if (task.isFaulted || task.isCancelled || (task.result as CharSequence?).isNullOrEmpty()) {
            callback.onLMSCourseForUserFailed()
            return
        }
        val lmsCourseKey = task.result as String
        callCourseDetails(context, lmsCourseKey, callback)
    }


    @JvmStatic
    fun callCourseDetails(context: Context, courseId: String, lMSCourseForUserFBCallback: LMSCourseForUserFBCallback) {
        LMSCourseFBHelper.getCourseDetails(context, courseId, object : LanguageSelectionView.CourseDetailListener {
            override fun onCourseDetailMap(course: HashMap<String, Any>) {
                // "key" is added to the details so that every merged result carries the course id.
                course["key"] = courseId
                courseDetails = course
                detailsByCourse[courseId] = course
                fetchLMSCourseForUser(context, courseId, lMSCourseForUserFBCallback)
            }

            override fun onCourseError() {
                lMSCourseForUserFBCallback.onLMSCourseForUserFailed()
            }

        })
    }

    private fun fetchLMSCourseForUser(context: Context, courseId: String, callback: LMSCourseForUserFBCallback) {
        val organization = SessionHelper.getOrganization(context)
        var query: Query
        query = CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations").child(organization)
            .child("userFeed").child(Helper.getUser(context).uid).child("courses").child(courseId)
        query.keepSynced(true)
        query.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                callback.onLMSCourseForUserFailed()
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                query.removeEventListener(this)
                if (snapshot.value == null) {
                    fetchLMSCompletedCourseForUser(context, courseId, callback)
                } else if (snapshot.value is HashMap<*, *>) {
                    val course = snapshot.value as HashMap<String, Any>
                    // For example, if the feed holds createdAt 1000 and classificationType
                    // "courses", and the details hold title and key, the stored details gain
                    // feedCreatedAt 1000. putAll then copies title, key and feedCreatedAt into the
                    // feed map. Detail values replace feed values on shared keys.
                    detailsByCourse[courseId]?.let {
                        // A createdAt that is missing, zero or negative leaves feedCreatedAt
                        // unset.
                        if (MapAccessors.getLongOrDefault(course, "createdAt", -1L) > 0) {
                            it["feedCreatedAt"] = MapAccessors.getLongOrDefault(course, "createdAt", -1L)
                        }
                        course.putAll(it)
                    }
                    //valid course found
                    if (hasCourseFields(course)) callback.onLMSCourseForUserSuccess(course, false)
                    //look for the course in the completed feed
                    else fetchLMSCompletedCourseForUser(context, courseId, callback)
                } else callback.onLMSCourseForUserFailed()
            }
        })
    }

    private fun fetchLMSCompletedCourseForUser(
            context: Context,
            courseId: String,
            callback: LMSCourseForUserFBCallback
    ) {
        val organization = SessionHelper.getOrganization(context)
        var query: Query
        query = CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations").child(organization)
            .child("completedFeed").child(Helper.getUser(context).uid).child("courses").child(courseId)
        query.keepSynced(true)
        query.addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onCancelled(error: DatabaseError) {
                callback.onLMSCourseForUserFailed()
            }
            override fun onDataChange(snapshot: DataSnapshot) {
                query.removeEventListener(this)
                if (snapshot.value == null) {
                    createLMSCourseForUser(context, courseId, callback)
                } else {
                    val completedCourse = snapshot.value as HashMap<String, Any>
                    detailsByCourse[courseId]?.let {
                        if (MapAccessors.getLongOrDefault(completedCourse, "createdAt", -1L) > 0) {
                            it["feedCreatedAt"] = MapAccessors.getLongOrDefault(completedCourse, "createdAt", -1L)
                        }
                        completedCourse.putAll(it)
                    }
                    // true marks the result as coming from completedFeed.
                    if (hasCourseFields(completedCourse)) callback.onLMSCourseForUserSuccess(completedCourse, true)
                    //create a valid course for user
                    else createLMSCourseForUser(context, courseId, callback)
                }
            }
        })
    }

    /**
     * setValue replaces the whole node with author, classificationType, shareId and createdAt. The
     * same time and shareId are then copied into the stored details.
     */
    private fun createLMSCourseForUser(context: Context, courseId: String, callback: LMSCourseForUserFBCallback) {
        val organization = SessionHelper.getOrganization(context)
        CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations").child(organization)
            .child("userFeed").child(Helper.getUser(context).uid).child("courses").child(
                courseId
            )
            .let {
                val timeNow: Long = Calendar.getInstance().timeInMillis
                val shareId = Helper.generateRandomString()
                it.setValue(
                    mapOf(
                        "author" to Helper.getUser(context).uid,
                        "classificationType" to "courses",
                        "shareId" to shareId,
                        "createdAt" to timeNow
                    )
                ).addOnSuccessListener {
                    // If no course details are held for courseId, the entry is still written but no callback fires.
                    detailsByCourse[courseId]?.let {  course ->
                        course["feedCreatedAt"] = timeNow
                        course["shareId"] = shareId
                        // The result is the stored details map rather than the written entry, and
                        // the completed flag is false. Analytics is raised after the callback
                        // returns.
                        callback.onLMSCourseForUserSuccess(course, false)
                        LMSAnalyticsHelper.raiseNewCourseCreateAnalytics(context, courseId, shareId)
                    }
                }.addOnFailureListener {
                    callback.onLMSCourseForUserFailed()
                }
            }
    }

    fun hasCourseFields(course: HashMap<String, Any>?): Boolean {
        // A null map gives null from the safe call, which is not true, so the result is false.
        // Otherwise both keys must be present.
        return course?.containsKey("classificationType") == true && course.containsKey("createdAt")
    }


}

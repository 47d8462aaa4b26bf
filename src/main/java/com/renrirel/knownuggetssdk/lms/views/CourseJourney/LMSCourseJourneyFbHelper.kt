/*
 * Reads course details and per-user journey progress from the secondary Firebase database and
 * passes them to LMSCourseJourneyListView callbacks. getCourseDetails does a one-time read, while
 * getJourneyProgress attaches a lasting listener and records it per Context in progressListeners.
 * removeJourneyProgressListener later detaches that listener, so each getJourneyProgress call
 * should be paired with a removal for the same context.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseJourney

import android.content.Context
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import app.map.MapAccessors
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.lms.views.CourseDbRef.CourseDBRefHelper
import com.renrirel.knownuggetssdk.utils.SessionHelper

class LMSCourseJourneyFbHelper {
    companion object {
        /**
         * Keyed by the Context passed to getJourneyProgress, so removal needs that same Context
         * object.
         */
        private val progressListeners = HashMap<Context, Pair<Query, ValueEventListener>>()

        // Merges the course details stored under the course's "key" into courseMetaData.
        fun getCourseDetails(context: Context, courseMetaData: HashMap<String, Any>, listener: LMSCourseJourneyListView.LMSJourneyDataCallback){
            // With a null or empty "key" nothing is read and the callback is never called.
            if (!MapAccessors.getString(courseMetaData, "key").isNullOrEmpty()){
                val detailId: String? = MapAccessors.getString(courseMetaData, "key")
                val organization = SessionHelper.getOrganization(context)
                // For example, organization "org1" and key "c1" give
                // clientOrganizations/org1/nuggets/courses/c1/details.
                val courseDataReference: Query = CourseDBRefHelper.getSecDbRef(context)
                    .child("clientOrganizations")
                    .child(organization).child("nuggets")
                    .child("courses").child(detailId).child("details")
                courseDataReference.keepSynced(true)
                courseDataReference.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onCancelled(error: DatabaseError) {
                        listener?.onJourneyDataFailed()
                    }

                    override fun onDataChange(snapshot: DataSnapshot) {
                        // Only a map snapshot reaches onJourneyDataReceived; a missing or non-map
                        // value calls nothing. putAll writes into the caller's own map, so detail
                        // fields replace entries that have the same key.
                        if (snapshot.value != null && snapshot.value is HashMap<*, *>){
                            val optionsMap = snapshot.value as HashMap<String, Any>
                            courseMetaData.putAll(optionsMap)
                            listener?.onJourneyDataReceived(courseMetaData)
                        }
                    }
                })
            }

        }

        fun getJourneyProgress(context: Context, journeyId: String?, listener: LMSCourseJourneyListView.LMSProgressCallback){
            val organization = SessionHelper.getOrganization(context)
            // Passes only for a non-null, non-empty journeyId, because a non-empty string never
            // has length <= 0; otherwise no listener is registered and no callback runs.
            if (!(journeyId.isNullOrEmpty() || journeyId.isNullOrEmpty().not() && journeyId?.length!! <= 0)){
                val databaseReference: Query = CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations").child(organization)
                    .child("progressLMS").child(Helper.getUser(context).uid).child(journeyId)
                databaseReference.keepSynced(true)
                // Stays attached so progress made in a course opened from the journey reaches it,
                // until removeJourneyProgressListener is called for this context.
                val progressListener = object : ValueEventListener {
                    override fun onCancelled(error: DatabaseError) {
                        listener?.onJourneyProgressFailed()
                    }

                    override fun onDataChange(snapshot: DataSnapshot) {
                        // The safe cast hands null to the callback when the node is missing or is
                        // not a map, instead of throwing.
                        listener?.onJourneyProgress(snapshot.value as? HashMap<String, Any>)
                    }
                }
                databaseReference.addValueEventListener(progressListener)
                progressListeners[context] = Pair(databaseReference, progressListener)
            }

        }

        fun removeJourneyProgressListener(context: Context) {
            // A context with no stored pair makes remove return null, so the call does nothing.
            progressListeners.remove(context)?.let { it.first.removeEventListener(it.second) }
        }
    }
}

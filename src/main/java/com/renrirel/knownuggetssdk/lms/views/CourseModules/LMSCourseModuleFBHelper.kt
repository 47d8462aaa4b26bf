/*
 * Loads a course's modules for one language from the Firebase database, then watches the user's
 * progress on that course and hands both to an LMSModuleFbCallback. setListenerForModules reads
 * the payload once, and when it gets a map it calls getLmsProgress. getLmsProgress attaches a
 * progress listener that stays attached, so every progress change delivers the same modules map
 * with the latest progress. The companion's progressListeners map holds one such listener per
 * Context, so a new load replaces the earlier one and removeProgressListener detaches it.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseModules

import android.content.Context
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.lms.views.CourseDbRef.CourseDBRefHelper
import com.renrirel.knownuggetssdk.utils.SessionHelper

class LMSCourseModuleFBHelper {

    companion object {
        /**
         * Keeps each reference with its listener so the listener can later be detached from the
         * exact reference it was added to; there is at most one entry per Context.
         */
        private val progressListeners = HashMap<Context, Pair<DatabaseReference, ValueEventListener>>()

        fun setListenerForModules(
            context: Context,
            languageCode: String?,
            nuggetId: String?,
            client: String?,
            userId: String?,
            callback: LMSCourseModulesListView.LMSModuleFbCallback?
        ) {
            // Returns with no callback at all when either value is null, so the caller gets
            // neither data, empty nor failure.
            if (languageCode == null || nuggetId == null) return
            val org = SessionHelper.getOrganization(context)

            val dbRefNugget = CourseDBRefHelper.getSecDbRef(context)
                .child("clientOrganizations").child(org).child("nuggets").child("courses").child(nuggetId)
                .child("payload").child(languageCode)

            //set up listener to get data change callback for particular modules
            dbRefNugget.keepSynced(true)
            dbRefNugget.addValueEventListener(object : ValueEventListener {
                override fun onCancelled(modulesFiredException: DatabaseError) {
                    callback?.onLMSModuleDataFailed()
                }

                override fun onDataChange(modulesDataSnapShot: DataSnapshot) {
                    // Detaching on the first snapshot makes this a one-time read, so later edits
                    // to the modules are not delivered; only progress changes come through.
                    dbRefNugget.removeEventListener(this)
                    val modulesMap: Any? =
                        modulesDataSnapShot.value
                    // Any value that is not a map, including null for a missing node, goes to
                    // onLMSModuleEmpty.
                    if (modulesMap is HashMap<*,*>) {
                        getLmsProgress(
                            context,
                            nuggetId,
                            client,
                            userId,
                            modulesMap as HashMap<String, Any>,
                            callback
                        )
                    } else {
                        //data is empty
                        callback?.onLMSModuleEmpty()
                    }
                }
            })
        }

        fun getLmsProgress(
            context: Context,
            nuggetId: String?,
            client: String?,
            userId: String?,
            modulesMap: HashMap<String, Any>,
            callback: LMSCourseModulesListView.LMSModuleFbCallback?
        ) {
            //for progress
            val org = SessionHelper.getOrganization(context)
            // Example: with no client the path is n1/u1 (nuggetId/userId); with client c1 it is
            // c1/u1/n1, so the nugget comes last.
            val path = if (client.isNullOrEmpty()) nuggetId + "/" + userId
            else client + "/" + userId + "/" + nuggetId
            // A null or empty nuggetId skips the progress lookup, and no callback fires.
            if (!nuggetId.isNullOrEmpty()) {
                val dbRefProgress = CourseDBRefHelper.getSecDbRef(context)
                    .child("clientOrganizations").child(org)
                    .child("progressLMS").child(Helper.getUser(context).uid).child(path)
                dbRefProgress.keepSynced(true)
                // This listener stays attached until a later load for the same screen replaces it
                // or removeProgressListener is called, so each progress change delivers the same
                // modulesMap again with fresh progress.
                val progressListener = object :
                    ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        val `object`: Any? =
                            dataSnapshot.value
                        if (`object` is HashMap<*, *>) {
                            callback?.onLMSModuleDataReceived(
                                modulesMap,
                                `object` as HashMap<String, Any>?
                            )
                        } else {
                            callback?.onLMSModuleDataReceived(modulesMap, null)
                        }
                    }

                    // A failure still delivers the modules with null progress, so the list can
                    // show without progress instead of failing.
                    override fun onCancelled(modulesFiredException: DatabaseError) {
                        callback?.onLMSModuleDataReceived(modulesMap, null)
                    }
                }
                // Detaching this Context's earlier listener first stops a reload from leaving two
                // listeners firing into the same callback.
                removeProgressListener(context)
                dbRefProgress.addValueEventListener(progressListener)
                progressListeners[context] = Pair(dbRefProgress, progressListener)
            }
        }

        fun removeProgressListener(context: Context) {
            // Does nothing when no listener is stored for the Context.
            progressListeners.remove(context)?.let { it.first.removeEventListener(it.second) }
        }
    }


}

/*
 * Reads and writes one user's quiz progress in the Firebase Realtime Database, under
 * clientOrganizations/org/progressQuizLMS/uid/course/journey/cardProgress/card, and reads the quiz
 * result page URL from app config. The two reads return bolts Tasks that are completed from
 * listener callbacks. The writes return nothing and are not awaited. Each progress method does no
 * database work when the course, journey or card id is null or empty. setAttempted replaces the
 * whole card node, so it has to run before setQuizAnswersInQuizResponse if the per-question
 * answers are to survive.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.quizcard

import android.content.Context
import android.util.Log
import bolts.Task
import bolts.TaskCompletionSource
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.lms.views.CourseDbRef.CourseDBRefHelper
import com.renrirel.knownuggetssdk.utils.SessionHelper

class QuizFbHelper {
    companion object {

        /**
         * Resolves with the card's progress map. It fails when the node holds no value or when the
         * read is cancelled.
         */
        fun getQuizResponse(
            context: Context?,
            courseId: String?,
            journeyId: String?,
            cardId: String?
        ): Task<HashMap<String, Any>> {
            val org = SessionHelper.getOrganization(context)
            val taskSource = TaskCompletionSource<HashMap<String, Any>>()
            if (journeyId != null && courseId != null && cardId != null
                && journeyId.isNotEmpty() && courseId.isNotEmpty() && cardId.isNotEmpty()
            ) {
                val ref = CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations")
                    .child(org).child("progressQuizLMS")
                    .child(Helper.getUser(context).uid).child(courseId).child(journeyId)
                    .child("cardProgress")
                    .child(cardId)

                // Keeps this path mirrored in the local cache, so the listener can fire from
                // cached data even while offline.
                ref.keepSynced(true)
                ref.addValueEventListener(object : ValueEventListener {
                    override fun onCancelled(databaseError: DatabaseError) {
                        // A bolts TaskCompletionSource throws if it is completed twice, so every
                        // set call here is guarded by isCompleted.
                        if (!taskSource.task.isCompleted)
                            taskSource.setError(databaseError.toException())
                    }

                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // Detaching on the first callback turns this persistent listener into a
                        // one-shot read of the synced path.
                        ref.removeEventListener(this)
                        if (dataSnapshot?.getValue() != null) {
                            val cardResponse =
                                dataSnapshot.value as HashMap<String, Any>
                            if (!taskSource.task.isCompleted)
                                taskSource.setResult(cardResponse)

                        } else {
                            if (!taskSource.task.isCompleted)
                                taskSource.setError(Exception())
                        }

                    }
                })
            }
            return taskSource.task
        }

        /**
         * Reads the URL from the default app's database rather than the secondary course database.
         * A missing node resolves as a null result, not as an error.
         */
        fun getQuizResultForm(context: Context?): Task<String> {
            val taskSource = TaskCompletionSource<String>()
            val quizSetup = FirebaseDatabase.getInstance(
                KnowNuggetsSDK.getInstance().getAppInstance(context)
            ).reference.child("config").child("webview_quiz_url_v2")
            quizSetup.keepSynced(true)
            quizSetup.addListenerForSingleValueEvent(object : ValueEventListener {

                override fun onCancelled(databaseError: DatabaseError) {
                    taskSource.setError(databaseError.toException())
                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.value != null) {
                        val url = dataSnapshot.getValue(String::class.java)
                        taskSource.setResult(url)
                    } else {
                        taskSource.setResult(null)
                    }
                }
            })
            return taskSource.task
        }

        fun setAttempted(
            context: Context?,
            courseId: String?,
            journeyId: String?,
            cardId: String?,
            attempted: Long,
            sString: String?
        ) {
            Log.d("QuizFbHelper", "setAttemptedCalled")
            val org = SessionHelper.getOrganization(context)
            if (journeyId != null && courseId != null && cardId != null
                && journeyId.isNotEmpty() && courseId.isNotEmpty() && cardId.isNotEmpty()
            ) {
                val ref = CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations")
                    .child(org).child("progressQuizLMS")
                    .child(Helper.getUser(context).uid).child(courseId).child(journeyId)
                    .child("cardProgress")
                    .child(cardId)
                // The map has the attempt count under "attempted" and the caller's string under
                // "s". setValue overwrites every existing child of the card node, including "res".
                val attemptedMap =
                    mapOf("attempted" to attempted, "s" to sString)
                Log.d("QuizFbHelper", "attemptedMap $attemptedMap")
                ref.setValue(attemptedMap)
            }
        }


        fun setQuizAnswersInQuizResponse(
            context: Context?,
            courseId: String?,
            journeyId: String?,
            cardId: String?,
            responseIndex: Int,
            response: Any?
        ) {
            val org = SessionHelper.getOrganization(context)
            // The server replaces "c" with its own epoch-millisecond time when the write is
            // applied, so the timestamp does not depend on the device clock.
            val resMap = HashMap<String, Any?>()
            resMap["c"] = ServerValue.TIMESTAMP
            resMap["r"] = response
            if (journeyId != null && courseId != null && cardId != null
                && journeyId.isNotEmpty() && courseId.isNotEmpty() && cardId.isNotEmpty()
            ) {
                // Each answer goes to its own numbered child. For example, responseIndex 2 writes
                // to cardProgress/card/res/2.
                val ref = CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations")
                    .child(org).child("progressQuizLMS")
                    .child(Helper.getUser(context).uid).child(courseId).child(journeyId)
                    .child("cardProgress")
                    .child(cardId).child("res").child(responseIndex.toString())
                // updateChildren merges only "c" and "r" into that index and leaves sibling
                // indexes alone. A null response deletes the "r" child instead of storing a value.
                ref.updateChildren(resMap)
            }
        }
    }
}

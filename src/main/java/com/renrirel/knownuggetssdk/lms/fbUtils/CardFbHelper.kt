/*
 * Writes and clears each user's LMS progress in a Firebase Realtime Database, under
 * clientOrganizations/<organization>. Every method builds its path from the session organization
 * and the current user's uid, then writes or removes a node. consumeCard and consumeModule stamp a
 * consumedAt field with server time. resetProgress deletes a course's progress and quiz progress,
 * and can also zero the course's finishedCount. The writes attach no completion listeners, so
 * failures are not reported back to callers.
 */
package com.renrirel.knownuggetssdk.lms.fbUtils

import android.content.Context
import android.util.Log

import com.google.firebase.database.ServerValue
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.lms.views.CourseDbRef.CourseDBRefHelper
import com.renrirel.knownuggetssdk.utils.SessionHelper

class CardFbHelper {

    companion object {

        /**
         * Marks the consumed card by writing its 'consumedAt' field
         */
        fun consumeCard(
            context: Context?,
            courseId: String?,
            moduleId: String?,
            cardId: String?
        ) {
            val organization = SessionHelper.getOrganization(context)
            // All three IDs must be non-null and non-empty; otherwise the call silently writes
            // nothing.
            if (moduleId != null
                && courseId != null
                && cardId != null
                && moduleId.isNotEmpty()
                && courseId.isNotEmpty()
                && cardId.isNotEmpty()
            ) {
                // ServerValue.TIMESTAMP is filled in by the database server, so the device clock
                // does not affect consumedAt; the path is
                // progressLMS/uid/course/module/cardProgress/card.
                CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations").child(organization)
                    .child("progressLMS").child(Helper.getUser(context).getUid()).child(courseId).child(moduleId)
                    .child("cardProgress").child(cardId).child("consumedAt").setValue(ServerValue.TIMESTAMP)
                Log.d("progressLMS", "consumedAt updated $courseId")
            }

        }

        /**
         * Marks the consumed module by writing its 'consumedAt' field
         */
        fun consumeModule(
            context: Context?,
            courseId: String?,
            moduleId: String?,
            isConsumed: Boolean = false
        ) {
            val organization = SessionHelper.getOrganization(context)
            // Only the course and module IDs are checked; the stamp lands on the module node
            // itself, a sibling of the cardProgress map that consumeCard writes.
            if (moduleId != null
                && courseId != null
                && moduleId.isNotEmpty()
                && courseId.isNotEmpty()
            ) {
                CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations").child(organization)
                    .child("progressLMS").child(Helper.getUser(context).getUid()).child(courseId).child(moduleId)
                    .child("consumedAt").setValue(ServerValue.TIMESTAMP)
            }
        }

        /**
         * detailId keys the course entry in userFeed, while courseId keys the progress nodes; both
         * must be non-empty or nothing happens.
         */
        fun resetProgress(
            context: Context?,
            detailId: String,
            courseId: String?,
            resetFinishedCount: Boolean = true
        ) {

            Log.d("resetProgress", "detailId $detailId courseId $courseId")
            val organization = SessionHelper.getOrganization(context)

            if (detailId.isNotEmpty() && !courseId.isNullOrEmpty()) {
                // updateChildren changes only finishedCount and keeps the other fields of the
                // userFeed course entry.
                if (resetFinishedCount) {
                    CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations").child(organization)
                        .child("userFeed").child(Helper.getUser(context).getUid()).child("courses").child(detailId)
                        .updateChildren(mapOf("finishedCount" to 0))
                }
                // removeValue deletes the whole course subtree, so every module and card
                // consumedAt under it is lost.
                CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations").child(organization)
                    .child("progressLMS").child(Helper.getUser(context).getUid()).child(courseId).removeValue()
                CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations").child(organization)
                    .child("progressQuizLMS").child(Helper.getUser(context).getUid()).child(courseId).removeValue()
            }
        }
    }
}

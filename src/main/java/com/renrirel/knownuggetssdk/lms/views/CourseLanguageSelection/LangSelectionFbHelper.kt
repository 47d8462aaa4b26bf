/*
 * Writes the user's chosen language as the "lang" field of a Firebase Realtime Database entry. A
 * course choice goes under the organisation's userFeed or completedFeed branch in the secondary
 * database, at the signed-in user's entry for that course. A survey choice goes under the per-user
 * "feed" node in the database of the SDK's app instance. Both methods return without writing when
 * the organisation or the id is null or empty.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseLanguageSelection

import android.content.Context
import com.google.firebase.database.FirebaseDatabase
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.lms.views.CourseDbRef.CourseDBRefHelper
import com.renrirel.knownuggetssdk.utils.SessionHelper

class LangSelectionFbHelper {
    companion object {
        //save language id against the organisation
        fun saveLanguageId(context: Context, langId: String, lmsId: String, isCompleted: Boolean = false) {
            val organisation = SessionHelper.getOrganization(context)
            if (organisation.isNullOrEmpty() || lmsId.isEmpty()) return
            // Passing isCompleted as true writes into the completedFeed copy of the course instead
            // of the active userFeed copy.
            val feedTable = if (isCompleted) "completedFeed" else "userFeed"
            CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations").child(organisation)
                .child(feedTable)
                .child(Helper.getUser(context).uid).child("courses").child(lmsId)
                .updateChildren(mapOf("lang" to langId))
        }

        fun saveSurveyLanguageId(context: Context, langId: String?, nuggetId: String) {
            val organisation = SessionHelper.getOrganization(context)
            if (organisation.isNullOrEmpty() || nuggetId.isEmpty()) return
            FirebaseDatabase.getInstance(
                KnowNuggetsSDK.getInstance().getAppInstance(context)
            ).reference
                .child("feed").child(Helper.getUser(context).uid).child(nuggetId)
                .updateChildren(mapOf("lang" to langId))
        }
    }
}

/*
 * Builds the root DatabaseReference of a Firebase Realtime Database opened with the SDK's
 * FirebaseApp and the URL from Helper.getSecondaryDBurl, so callers such as the course journey
 * helper build their paths on that database.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseDbRef

import android.content.Context
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.KnowNuggetsSDK

class CourseDBRefHelper {
    companion object{
        // Root reference of the secondary database of the SDK's app instance.
        fun getSecDbRef(context: Context?): DatabaseReference{
            val sdb: DatabaseReference = FirebaseDatabase.getInstance(
                KnowNuggetsSDK.getInstance().getAppInstance(context),
                Helper.getSecondaryDBurl(context)
            ).reference

            return sdb
        }
    }
}

/*
 * Records learner activity from the LMS screens as analytics events in a Firebase Realtime
 * Database, and updates the user's feed records when a course is finished. Every raise method
 * follows the same path: read the organization and user, build a map (or fill a model object), log
 * it, then push it under a fresh key in either the LMSAnalyticRequests node or the
 * LMSQuizResponseRequests node. Each event carries both a server timestamp placeholder "st" and
 * the device clock "dt". Course completion also writes to the completed feed, removes stored
 * progress and hands off to checkAndRemoveCourse, whose database read finishes after the caller
 * has returned. No state is kept between calls, and all functions sit on the companion object.
 */
package com.renrirel.knownuggetssdk.lms.analytics

import android.content.Context
import android.util.Log
import app.database.DatabaseConnector
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.lms.fbUtils.CardFbHelper
import com.renrirel.knownuggetssdk.lms.views.CourseDbRef.CourseDBRefHelper
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.LMSCourseInternalAnalytics
import com.renrirel.knownuggetssdk.onboarding.FirebaseOnboardingStore
import com.renrirel.knownuggetssdk.onboarding.OnBoardingTransitionActivity
import com.renrirel.knownuggetssdk.utils.SecurePrefs
import com.renrirel.knownuggetssdk.utils.SessionHelper
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * Holds no state of its own; callers use the companion functions directly, as in
 * LMSAnalyticsHelper.raiseCardAnalytics(...).
 */
class LMSAnalyticsHelper {
    companion object {
        /**
         * Builds the database from the SDK's own Firebase app instance and the URL resolved for
         * the "analytics" key, so writes go to that database and not the default one. Each call
         * resolves it again and returns the LMSAnalyticRequests node, which receives every event
         * type except quiz and survey answers.
         */
        fun getAnalyticsRef(context: Context): DatabaseReference {
            return FirebaseDatabase.getInstance(
                KnowNuggetsSDK.getInstance().getAppInstance(
                    context
                ), DatabaseConnector.resolveDbUrl(
                    context,
                    "analytics"
                )
            ).getReference().child("LMSAnalyticRequests")
        }


        /**
         * Decides what happens to a finished course's entry in the user's feed by reading its
         * stored shareId once. The courseId given here is the key chosen by
         * raiseCourseConsumedAnalytics, which is the journey id when one is set. The result
         * arrives on a listener callback, so the caller carries on before any removal happens.
         */
        fun checkAndRemoveCourse(courseId: String, shareId: String?, context: Context) {

            CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations")
                .child(SessionHelper.getOrganization(context))
                .child("userFeed").child(Helper.getUser(context).uid)
                .child("courses").child(courseId).child("shareId")
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    // When the read fails or is denied, the whole course entry is removed from
                    // userFeed without any shareId comparison, and the onboarding status step
                    // below is skipped.
                    override fun onCancelled(databaseError: DatabaseError) {
                        CourseDBRefHelper.getSecDbRef(context).child("clientOrganizations")
                            .child(SessionHelper.getOrganization(context))
                            .child("userFeed").child(Helper.getUser(context).uid)
                            .child("courses").child(courseId).removeValue()
                    }

                    // The comparison uses Kotlin's nullable String.equals, so a stored null
                    // together with a null shareId also counts as a match and removes the entry; a
                    // stored "s1" with shareId "s2" does not match.
                    override fun onDataChange(dataSnapShot: DataSnapshot) {
                        // Same share as the stored one: drop the course from the user feed
                        if (dataSnapShot.value?.toString().equals(shareId)) {
                            CourseDBRefHelper.getSecDbRef(context)
                                .child("clientOrganizations")
                                .child(SessionHelper.getOrganization(context))
                                .child("userFeed").child(Helper.getUser(context).uid)
                                .child("courses").child(courseId).removeValue()
                        } else {
                            // Here the stored shareId differs from the given one. Progress is
                            // reset through CardFbHelper with courseId passed as both id
                            // arguments, and the feed entry is kept. When nothing is stored and
                            // shareId is non-null, neither branch acts.
                            if (dataSnapShot.value != null) {
                                CardFbHelper.resetProgress(context, courseId, courseId, true)
                            }
                        }
                        // Runs after either branch, whatever the comparison gave, but only after a
                        // successful read. It marks this id as "completed" in the onboarding store
                        // when the onboarding flow reports completion.
                        if (OnBoardingTransitionActivity.isCompleted()) {
                            FirebaseOnboardingStore().updateStatus(courseId, context, "completed")
                        }
                    }
                })


        }

        /**
         * Uses the same database as getAnalyticsRef, but returns the LMSQuizResponseRequests node,
         * which only quiz answers and survey responses are written to.
         */
        fun getQuizResponseRef(context: Context): DatabaseReference {
            return FirebaseDatabase.getInstance(
                KnowNuggetsSDK.getInstance().getAppInstance(
                    context
                ), DatabaseConnector.resolveDbUrl(
                    context,
                    "analytics"
                )
            ).getReference().child("LMSQuizResponseRequests")
        }

        /**
         * Writes orgId, st and dt into the caller's own object before pushing it, so the object
         * passed in still holds these values after the call.
         */
        fun raiseCallbackAnalytics(
            context: Context,
            lmsCourseInternalAnalytics: LMSCourseInternalAnalytics
        ) {
            val org = SessionHelper.getOrganization(context)
            lmsCourseInternalAnalytics.orgId = org
            // ServerValue.TIMESTAMP is a placeholder that the database replaces with server time
            // on write, while dt is the device clock in milliseconds, so each event carries both
            // clocks.
            lmsCourseInternalAnalytics.st = ServerValue.TIMESTAMP

            lmsCourseInternalAnalytics.dt = Calendar.getInstance().timeInMillis
            Log.d("lmsAnalytics", "raiseCallbackAnalytics() " +lmsCourseInternalAnalytics)

            // push() creates a new unique, time-ordered child key, so repeated calls never
            // overwrite earlier events. setValue is called without a completion listener, so a
            // failed write is not reported here.
            val ref = getAnalyticsRef(context).push()
            ref.setValue(lmsCourseInternalAnalytics)

        }

        /**
         * Records a card being started or ended: started chooses the "started" or "ended" type.
         * progSec defaults to -1, which stands for "no progress seconds" and becomes null in the
         * map.
         */
        fun raiseCardAnalytics(
            context: Context,
            journeyId: String?,
            courseId: String?,
            moduleId: String?,
            shareId: String?,
            Sessionid: String?,
            cardId: String?,
            prevCardId: String?,
            started: Boolean = true,
            progSec: Long = -1
        ) {
            // The journey id takes precedence for the language lookup. journeyId "j1" with
            // courseId "c1" gives "j1"; journeyId "" with courseId "c1" gives "c1"; both empty
            // gives "".
            val id = if (journeyId.isNullOrEmpty().not()) journeyId
            else if (courseId.isNullOrEmpty().not()) courseId else ""
            // The language is read from secure prefs under "<shareId>||<id>", with "" as the
            // default. plus on a null String? yields "null", so shareId null with id "c1" looks up
            // "null||c1", and shareId "s1" with both ids empty looks up "s1||".
            val lang = SecurePrefs.getStringPref(
                context,
                "KN_PREF",
                shareId.plus("||").plus(id),
                ""
            )

            val orgId = SessionHelper.getOrganization(context)

            // Blank ids become null, so they are not written as blank strings. A null shareId is
            // replaced by "no_share_id", but an empty shareId is kept as is. prevCardId is
            // filtered only when empty, so a whitespace-only value still passes.
            val analyticsMap = mapOf(
                "journeyId" to journeyId?.takeIf { it.isNotBlank() },
                "courseId" to courseId?.takeIf { it.isNotBlank() },
                "moduleId" to moduleId?.takeIf { it.isNotBlank() },
                "orgId" to orgId,
                "shareId" to (shareId ?: "no_share_id"),
                "st" to ServerValue.TIMESTAMP,
                "type" to if (started) "started" else  "ended",
                "uuid" to Helper.getUser(context).uid,
                "dt" to Calendar.getInstance().timeInMillis,
                "sessionId" to Sessionid,
                "cardId" to cardId,
                "prevCardId" to prevCardId?.takeIf { it.isNotEmpty() },
                "lang" to lang,
                "progSec" to progSec.takeIf { it != -1L },
            )
            Log.d("lmsAnalytics", "raiseCardAnalytics() " +analyticsMap)

            getAnalyticsRef(context).push().setValue(analyticsMap)
        }


        /**
         * Records a single card as consumed. The id choice and language lookup match
         * raiseCardAnalytics, but ids are filtered with isNotEmpty, so whitespace-only ids are
         * written.
         */
        fun raiseConsumeAnalytics(
            context: Context,
            journeyId: String?,
            courseId: String?,
            moduleId: String?,
            cardId: String?,
            shareId: String?,
            Sessionid: String?
        ) {
            val id = if (journeyId.isNullOrEmpty().not()) journeyId
            else if (courseId.isNullOrEmpty().not()) courseId else ""
            val org = SessionHelper.getOrganization(context)
            val lang = SecurePrefs.getStringPref(
                context,
                "KN_PREF",
                shareId.plus("||").plus(id),
                ""
            )

            val analyticsMap = mapOf(
                "journeyId" to journeyId?.takeIf { it.isNotEmpty() },
                "courseId" to courseId?.takeIf { it.isNotEmpty() },
                "moduleId" to moduleId?.takeIf { it.isNotEmpty() },
                "cardId" to cardId,
                "orgId" to org,
                "shareId" to (shareId ?: "no_share_id"),
                "st" to ServerValue.TIMESTAMP,
                "type" to "consumed",
                "lang" to lang,
                "uuid" to Helper.getUser(context).uid,
                "dt" to Calendar.getInstance().timeInMillis,
                "sessionId" to Sessionid,
            )

            Log.d("lmsAnalytics", "raiseConsumeAnalytics() " +analyticsMap)
            getAnalyticsRef(context).push().setValue(analyticsMap)
        }

        /**
         * Marks a whole course or journey as consumed. The analytics event is written first; then,
         * only when courseId is non-empty, come the completed-feed record, the feed check and the
         * progress removal, in that order.
         */
        fun raiseCourseConsumedAnalytics(
            context: Context,
            journeyId: String?,
            courseId: String,
            shareId: String?,
            Sessionid: String?
        ) {
            val id = if (journeyId.isNullOrEmpty().not()) journeyId
            else if (courseId.isNotEmpty()) courseId else ""

            val org = SessionHelper.getOrganization(context)
            // The same placeholder object is used for "st" in the event and for "createdAt" in the
            // completed-feed record, so both fields get server time.
            val nt = ServerValue.TIMESTAMP

            // The event names at most one id: courseId is included only when journeyId is empty.
            // journeyId "j1" with courseId "c1" sends only "j1", and when both are empty neither
            // is sent.
            val analyticsPayload= mapOf(
                "journeyId" to journeyId?.takeIf { it.isNotEmpty() },
                "courseId" to courseId.takeIf { journeyId.isNullOrEmpty() && it.isNotEmpty() },
                "orgId" to org,
                "shareId" to (shareId ?: "no_share_id"),
                "st" to nt,
                "dt" to Calendar.getInstance().timeInMillis,
                "type" to "consumed",
                "uuid" to Helper.getUser(context).uid,
                "sessionId" to Sessionid
            )
            Log.d("lmsAnalytics", "raiseCourseConsumedAnalytics() " +analyticsPayload)

            getAnalyticsRef(context).push().setValue(analyticsPayload)

            // This lookup happens after the event push, and its result is used only in the
            // completed-feed record.
            val lang = SecurePrefs.getStringPref(
                context,
                "KN_PREF",
                shareId.plus("||").plus(id),
                ""
            )

            // Unlike the event maps, shareId is written as given here, so a null shareId is not
            // replaced by "no_share_id".
            val courseCompletedToClient = mapOf(
                "classificationType" to "courses",
                "createdAt" to nt,
                "lang" to lang,
                "shareId" to shareId,
                "consumedAt" to Calendar.getInstance().timeInMillis
            )

            // With an empty courseId nothing below runs, even when journeyId is set, so such a
            // call produces only the analytics event.
            if (courseId.isNotEmpty()) {
                // Journey completions are filed under the journey id. journeyId "j1", courseId
                // "c1" and shareId "s1" write
                // clientOrganizations/<org>/completedFeed/<uid>/courses/j1, check userFeed course
                // j1, and remove progressLMS/<uid>/j1/s1.
                val key = if (journeyId.isNullOrEmpty()) courseId else journeyId
                CourseDBRefHelper
                    .getSecDbRef(context).child("clientOrganizations")
                    .child(org).child("completedFeed")
                    .child(Helper.getUser(context).uid)
                    .child("courses").child(key).setValue(courseCompletedToClient)
                // This is called after the completed-feed write has been issued, and its read and
                // removal finish later.
                checkAndRemoveCourse(key, shareId, context)
                // The !! below depends on this check. Without a shareId there is no progress child
                // to address, so progress is left untouched.
                if (shareId.isNullOrEmpty().not()){
                    CourseDBRefHelper
                        .getSecDbRef(context).child("clientOrganizations")
                        .child(org).child("progressLMS")
                        .child(Helper.getUser(context).uid).child(key).child(shareId!!).removeValue()
                }
            }

        }

        /**
         * Records a module as consumed, with the same fields as raiseConsumeAnalytics except
         * cardId. Ids are filtered with isNotEmpty, and the "<shareId>||<id>" language lookup is
         * used.
         */
        fun raiseModuleConsumeAnalytics(
            context: Context,
            journeyId: String?,
            courseId: String?,
            moduleId: String?,
            shareId: String?,
            Sessionid: String?
        ) {
            val id = if (journeyId.isNullOrEmpty().not()) journeyId
            else if (courseId.isNullOrEmpty().not()) courseId else ""
            val org = SessionHelper.getOrganization(context)
            val lang = SecurePrefs.getStringPref(
                context,
                "KN_PREF",
                shareId.plus("||").plus(id),
                ""
            )

            val analyticsPayload = mapOf(
                "journeyId" to journeyId?.takeIf { it.isNotEmpty() },
                "courseId" to courseId?.takeIf { it.isNotEmpty() },
                "moduleId" to moduleId?.takeIf { it.isNotEmpty() },
                "orgId" to org,
                "shareId" to (shareId ?: "no_share_id"),
                "st" to ServerValue.TIMESTAMP,
                "type" to "consumed",
                "lang" to lang,
                "uuid" to Helper.getUser(context).uid,
                "dt" to Calendar.getInstance().timeInMillis,
                "sessionId" to Sessionid
            )
            Log.d("lmsAnalytics", "raiseModuleConsumeAnalytics() " +analyticsPayload)

            getAnalyticsRef(context).push().setValue(analyticsPayload)
        }

        /**
         * Records a quiz answer with type "answer" in the quiz response node. The caller's
         * quizData map and attempt count are stored as given, and no language lookup is done.
         */
        fun raiseQuizAnalytics(
            context: Context, journeyId: String?,
            courseId: String?,
            moduleId: String?, cardId: String?,
            shareId: String?,
            Sessionid: String?, quizData: HashMap<String, Any?>, attempt: Long
        ) {
            val org = SessionHelper.getOrganization(context)

            val quizAnalytics = mapOf(
                "journeyId" to journeyId?.takeIf { it.isNotEmpty() },
                "courseId" to courseId?.takeIf { it.isNotEmpty() },
                "moduleId" to moduleId?.takeIf { it.isNotEmpty() },
                "cardId" to cardId,
                "orgId" to org,
                "shareId" to (shareId ?: "no_share_id"),
                "st" to ServerValue.TIMESTAMP,
                "data" to quizData,
                "type" to "answer",
                "uuid" to Helper.getUser(context).uid,
                "dt" to Calendar.getInstance().timeInMillis,
                "sessionId" to Sessionid,
                "attempt" to attempt
            )

            Log.d("lmsAnalytics", "raiseQuizAnalytics() " +quizAnalytics)

            val ref = getQuizResponseRef(context).push()
            ref.setValue(quizAnalytics)
        }


        /**
         * Records a course created on the device, with type "created" and isFromMobile set to
         * true. The event has no journey, module, session or language fields.
         */
        fun raiseNewCourseCreateAnalytics(
            context: Context,
            courseId: String?,
            shareId: String?
        ) {

            val org = SessionHelper.getOrganization(context)
            val nt = ServerValue.TIMESTAMP

            val analyticsPayload= mapOf(
                "courseId" to courseId?.takeIf { it.isNotBlank() },
                "orgId" to org,
                "shareId" to (shareId ?: "no_share_id"),
                "st" to nt,
                "type" to "created",
                "isFromMobile" to true,
                "uuid" to Helper.getUser(context).uid,
                "dt" to Calendar.getInstance().timeInMillis,

                )

            Log.d("lmsAnalytics", "raiseNewCourseCreateAnalytics() " +analyticsPayload)

            getAnalyticsRef(context).push().setValue(analyticsPayload)

        }

        /**
         * Records that a course or journey was received, with type "received". Blank ids become
         * null, and no session, module or language is included.
         */
        fun raiseReceivedAnalytics(
            context: Context,
            journeyId: String?,
            courseId: String?,
            shareId: String?
        ) {
            val org = SessionHelper.getOrganization(context)
            val nt = ServerValue.TIMESTAMP

            val analyticsPayload = mapOf(
                "journeyId" to journeyId?.takeIf { it.isNotBlank() },
                "courseId" to courseId?.takeIf { it.isNotBlank() },
                "orgId" to org,
                "shareId" to (shareId ?: "no_share_id"),
                "st" to nt,
                "type" to "received",
                "uuid" to Helper.getUser(context).uid,
                "dt" to Calendar.getInstance().timeInMillis,
            )

            Log.d("lmsAnalytics", "raiseReceivedAnalytics() " +analyticsPayload)

            getAnalyticsRef(context).push().setValue(analyticsPayload)
        }

        /**
         * Records the opening of a course, journey or module with type "open", using the same id
         * choice and language lookup as the other card and consume events.
         */
        fun raiseOpenAnalytics(
            context: Context,
            journeyId: String?,
            courseId: String?,
            moduleId: String?,
            shareId: String?,
            Sessionid: String?
        ) {
            val id = if (journeyId.isNullOrEmpty().not()) journeyId
            else if (courseId.isNullOrEmpty().not()) courseId else ""

            val org = SessionHelper.getOrganization(context)
            val lang = SecurePrefs.getStringPref(
                context,
                "KN_PREF",
                shareId.plus("||").plus(id),
                ""
            )

            val analyticsPayload = mapOf(
                "journeyId" to journeyId?.takeIf { it.isNotEmpty() },
                "courseId" to courseId?.takeIf { it.isNotEmpty() },
                "moduleId" to moduleId?.takeIf { it.isNotEmpty() },
                "orgId" to org,
                "shareId" to (shareId ?: "no_share_id"),
                "st" to ServerValue.TIMESTAMP,
                "type" to "open",
                "lang" to lang,
                "uuid" to Helper.getUser(context).uid,
                "dt" to Calendar.getInstance().timeInMillis,
                "sessionId" to Sessionid
            )

            Log.d("lmsAnalytics", "raiseConsumeAnalytics() " +analyticsPayload)
            getAnalyticsRef(context).push().setValue(analyticsPayload)
        }


        /**
         * Records survey responses with type "survey" in the quiz response node, storing the list
         * of answer maps under "data". Unlike quiz answers, the event has no attempt count.
         */
        fun raiseSurveyAnalytics(
            context: Context, journeyId: String?,
            courseId: String?,
            moduleId: String?, cardId: String?,
            shareId: String?,
            Sessionid: String?, quizData: ArrayList<HashMap<String, Any>>
        ) {

            val org = SessionHelper.getOrganization(context)

            val surveyAnalytics = mapOf(
                "journeyId" to journeyId?.takeIf { it.isNotEmpty() },
                "courseId" to courseId?.takeIf { it.isNotEmpty() },
                "moduleId" to moduleId?.takeIf { it.isNotEmpty() },
                "cardId" to cardId,
                "orgId" to org,
                "shareId" to (shareId ?: "no_share_id"),
                "st" to ServerValue.TIMESTAMP,
                "data" to quizData,
                "type" to "survey",
                "uuid" to Helper.getUser(context).uid,
                "dt" to Calendar.getInstance().timeInMillis,
                "sessionId" to Sessionid
            )

            Log.d("lmsAnalytics", "raiseQuizAnalytics() " +surveyAnalytics)

            val ref = getQuizResponseRef(context).push()
            ref.setValue(surveyAnalytics)
        }

    }

}

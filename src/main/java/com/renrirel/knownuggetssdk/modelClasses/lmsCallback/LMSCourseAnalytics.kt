/*
 * Holds course, user, session, card and quiz progress values in one mutable object that the
 * companion hands out as a shared instance. Callers fetch it through getInstance or the instance
 * property and set fields directly; clearInstance drops it so the next fetch starts from defaults.
 */
package com.renrirel.knownuggetssdk.modelClasses.lmsCallback

class LMSCourseAnalytics {
    var userId: String? = null
    var courseId: String? = null
    var aliasId: String? = null
    var journeyId: String? = null
    /**
     * Counts use -1 as their unset default, while the percentages start at 0f.
     */
    var totalCards: Int = -1
    var totalLesson: Int = -1
    var courseTitle: String? = null
    var courseDescription: String? = null
    var totalLessonConsumed: Int = -1
    var totalLessonCompletionPercentage: Float = 0f
    var languageSelected: String? = null
    var courseStatus: String? = null
    var sharedAt: Long? = -1
    var totalCardsConsumed: Int = -1
    var totalCardsCompletionPercentage: Float = 0f
    var knUserId: String? = null
    var internalShareID: String? = null
    var isSequence: Boolean = true
    var courseBannerUrl: String? = null

    var cardsList: ArrayList<CardInfo> = ArrayList()
    var sessionId:String? = null
    var sessionStartTime: Long? =-1
    var sessionEndTime: Long? =-1
    var launchedFrom:String? =""
    var cardsCompletedInCurrentSession: Int = 0
    var furthestCardViewed: CardInfo? = null
    /**
     * Holds QuizCardInfo entries, whose equals compares only cardId, so contains or remove on this
     * list match by card id alone.
     */
    var quizCards=ArrayList<QuizCardInfo>()

    /**
     * Both lists render through each element's toString, so CardInfo and QuizCardInfo control how
     * the entries appear; knUserId and internalShareID are not printed.
     */
    override fun toString(): String {
        return "userId: $userId " +
                "\nCourseId: $courseId " +
                "\naliasId: $aliasId " +
                "\nJID: $journeyId " +
                "\nCourseTitle: $courseTitle " +
                "\ncourseDescription $courseDescription "+
                "\n TotalCards: $totalCards " +
                "\nTotalLessons: $totalLesson " +
                "\nTotalLessonsConsumed: $totalLessonConsumed " +
                "\nTotalLessonsConsumedPercentage: $totalLessonCompletionPercentage " +
                "\nSharedAt: $sharedAt "+
                "\nLangSelected: $languageSelected " +
                "\nCourseStatus: $courseStatus " +
                "\nTotalCardsConsumed $totalCardsConsumed " +
                "\n TotalCardsCompletionPercentage $totalCardsCompletionPercentage " +
                "\n courseBannerUrl $courseBannerUrl " +
                "\n isSequence $isSequence " +
                "\ncardsList $cardsList " +
                "\nsessionId $sessionId " +
                "\nsessionStartTime $sessionStartTime " +
                "\nsessionEndTime $sessionEndTime " +
                "\nlaunchedFrom $launchedFrom " +
                 "\ncardsCompletedInCurSess $cardsCompletedInCurrentSession " +
                "\nfurthestCardViewed $furthestCardViewed " +
                "\nquizCards $quizCards" 
    }

    companion object {
        private var lmsCourseAnalyticsInstance: LMSCourseAnalytics? = null

        /** The same shared object, under the property name the course views read. */
        @get:JvmName("sharedInstance")
        val instance: LMSCourseAnalytics
            get() = getInstance()

        /**
         * Creates the object on the first call and returns that same object on later calls, until
         * clearInstance resets it.
         */
        fun getInstance(): LMSCourseAnalytics {
            if (lmsCourseAnalyticsInstance == null) {
                lmsCourseAnalyticsInstance = LMSCourseAnalytics()
            }
            return lmsCourseAnalyticsInstance!!
        }

        /**
         * Objects that callers already hold stay usable but detached, so later writes to them no
         * longer reach whoever calls getInstance next.
         */
        fun clearInstance() {
            lmsCourseAnalyticsInstance = null
        }
    }
}

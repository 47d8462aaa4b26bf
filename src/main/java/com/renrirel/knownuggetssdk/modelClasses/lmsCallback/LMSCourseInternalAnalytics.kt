/*
 * Builds a reduced copy of LMSCourseAnalytics: transfer fills a new object from a subset of the
 * source fields and rewrites each quiz entry as a QuizCardInternalInfo. orgId, st, dt and type
 * have no source counterpart, so they keep their defaults unless set separately.
 */
package com.renrirel.knownuggetssdk.modelClasses.lmsCallback

class LMSCourseInternalAnalytics {
    var knUserId: String? = null
    var courseId: String? = null
    /**
     * Starts as an empty string rather than null, but transfer overwrites it with internalShareID,
     * which may be null.
     */
    var shareId: String? = ""
    var journeyId: String? = null
    var totalCards: Int = -1
    var languageSelected: String? = null
    var courseStatus: String? = null
    var totalCardsConsumed: Int = -1
    var orgId: String = ""
    var sessionId:String? = null
    /**
     * Declared Any? with a -1L default, unlike dt, so a value of any type can be stored here;
     * transfer leaves it untouched.
     */
    var st:Any?=-1L
    var dt: Long?=-1
    var sessionStartTime: Long? =-1
    var sessionEndTime: Long? =-1
    var cardsCompletedInCurrentSession: Int = 0
    var quizCards=ArrayList<QuizCardInternalInfo>()
    var type="callback"
    /**
     * Reduced quiz entry that keeps cardId, status and the three counts but drops cardName,
     * noOfQuestion and the passing threshold found in QuizCardInfo.
     */
    class QuizCardInternalInfo{
        var cardId:String?=null
        var noOfAttemptsMade:Int=-1
        var quizStatus:String?=null
        var noOfQuestionAnswered:Int=-1
        var noOfCorrectAnswer:Int=-1
    }

    override fun toString(): String {
        return "CourseId: $courseId" +
                " \nJID: $journeyId" +
                " \nknUserId: $knUserId" +
                " \nTotalCards: $totalCards" +
                " \nLangSelected: $languageSelected" +
                " \nCourseStatus: $courseStatus " +
                "\nTotalCardsConsumed $totalCardsConsumed " +
                "\n orgId $orgId " +
                "\nshareId $shareId " +
                "\nsessionId $sessionId "+
                "\nst $st "+
                "\ndt $dt "+
                "\nsessionStartTime $sessionStartTime " +
                "\nsessionEndTime $sessionEndTime " +
                "\ncardsCompletedInCurSess $cardsCompletedInCurrentSession " +
                "\nquizCards $quizCards" 
    }

    /**
     * The receiver's own fields are neither read nor changed, so any instance can perform the
     * conversion and each call returns a new object.
     */
    fun transfer(lmsCourseAnalytics: LMSCourseAnalytics): LMSCourseInternalAnalytics {
        val transformedData = LMSCourseInternalAnalytics()

        transformedData.knUserId = lmsCourseAnalytics.knUserId
        transformedData.courseId = lmsCourseAnalytics.courseId
        transformedData.shareId = lmsCourseAnalytics.internalShareID
        transformedData.journeyId = lmsCourseAnalytics.journeyId
        transformedData.totalCards = lmsCourseAnalytics.totalCards
        transformedData.languageSelected = lmsCourseAnalytics.languageSelected
        transformedData.courseStatus = lmsCourseAnalytics.courseStatus
        transformedData.totalCardsConsumed = lmsCourseAnalytics.totalCardsConsumed
        transformedData.sessionId=lmsCourseAnalytics.sessionId
        transformedData.sessionStartTime=lmsCourseAnalytics.sessionStartTime
        transformedData.sessionEndTime=lmsCourseAnalytics.sessionEndTime
        transformedData.cardsCompletedInCurrentSession=lmsCourseAnalytics.cardsCompletedInCurrentSession
        // Builds a new list of new entries, so later changes to the source quizCards or to its
        // QuizCardInfo objects do not show up in the result.
        transformedData.quizCards=transfer(lmsCourseAnalytics.quizCards)
        return transformedData
    }
    
    private fun transfer(quizCardsData:ArrayList<QuizCardInfo>):ArrayList<QuizCardInternalInfo>{
        val quizCardsTransferedData=ArrayList<QuizCardInternalInfo>()
        // Keeps source order and any duplicates; an empty source list yields an empty result list.
        for(quiz in quizCardsData){
            val transferedQuiz=QuizCardInternalInfo()
            transferedQuiz.noOfCorrectAnswer=quiz.noOfCorrectAnswer
            transferedQuiz.noOfAttemptsMade=quiz.noOfAttemptsMade
            transferedQuiz.noOfQuestionAnswered=quiz.noOfQuestionAnswered
            transferedQuiz.cardId=quiz.cardId
            transferedQuiz.quizStatus=quiz.quizStatus
            quizCardsTransferedData.add(transferedQuiz)
        }
        return quizCardsTransferedData
    }
}

/*
 * Mutable record of one quiz card's settings and attempt results, with -1 as the unset default for
 * every number.
 */
package com.renrirel.knownuggetssdk.modelClasses.lmsCallback

class QuizCardInfo {
    var cardId:String?=null
    var cardName:String?=null
    var noOfQuestion:Int=-1
    var passingThresholdPercentage:Int=-1
    var noOfAttemptsMade:Int=-1
    var noOfQuestionAnswered:Int=-1
    var noOfCorrectAnswer:Int=-1
    var quizStatus:String?=null

    override fun toString(): String {
        return "cardId: $cardId cardName: $cardName noOfQuestion: $noOfQuestion " +
                "passingPercentage: $passingThresholdPercentage noOfAttemptsMade: $noOfAttemptsMade " +
                "noOfQuestionAnswered: $noOfQuestionAnswered noOfCorrectAnswer: $noOfCorrectAnswer quizStatus: $quizStatus"
    }

    /**
     * Equality depends on cardId alone, so two entries with the same id but different counts are
     * equal, and two entries with null ids also compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if ((other == null) || (other.javaClass != QuizCardInfo::class.java )) return false

        if(cardId!=(other as QuizCardInfo).cardId) return false

        return true
    }

    /**
     * A null cardId hashes to 0, which keeps the hash consistent with equals for null ids.
     */
    override fun hashCode(): Int {
        return cardId?.hashCode() ?: 0
    }
}

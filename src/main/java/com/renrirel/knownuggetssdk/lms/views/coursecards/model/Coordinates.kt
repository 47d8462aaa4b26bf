/*
 * A mutable point tagged with its answer result and an optional answer id.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.model

data class Coordinates(
    var x: Float,
    var y: Float,
    var answerType: AnswerType,
    var answerID: Int?
)

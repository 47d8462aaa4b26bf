/*
 * Holds one drag-and-match item, text or image, with its answer state. Data-class equality
 * compares coordinates by array reference.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.model

data class QuizDragNMatchModel(
    val id: String,
    val text: String?,
    val imageUrl: String?,
    val isSource: Boolean,
    var sourceValue: QuizDragNMatchModel?,
    var answerType: AnswerType,
    var isAnswered: Boolean,
    var coordinates: FloatArray?)

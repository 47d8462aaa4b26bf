/*
 * Holds one quiz option's text, selection and answer state, which QuizMultiSelectTextViewHolder
 * renders.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.model

data class QuizMultiTypeModel(val id: Int,
                              val questionText: String,
                              var isSelected: Boolean,
                              var isAnswer: AnswerType)

/*
 * The result of an option: not answered yet, correct, or wrong.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.model

enum class AnswerType {
  NO_ANSWER,
  CORRECT,
  WRONG
}

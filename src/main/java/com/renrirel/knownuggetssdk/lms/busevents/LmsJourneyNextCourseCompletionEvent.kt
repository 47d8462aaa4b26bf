/*
 * Event carrying a course ID, which defaults to an empty string when none is given.
 */
package com.renrirel.knownuggetssdk.lms.busevents

data class LmsJourneyNextCourseCompletionEvent(var courseID: String = "")

/*
 * Event carrying an index, which defaults to -1 when none is given.
 */
package com.renrirel.knownuggetssdk.lms.busevents

data class LmsCourseCompletionEvent(var index: Int = -1)

package events

/** Posted when a course screen is finished, so the course list hands on the course analytics. */
open class LMSCourseViewFinishEvent

package events

/**
 * Posted when the module list of a course is closed by the user; it is the course-screen finish
 * event that the course list listens for.
 */
class IncidentVideoHolder : LMSCourseViewFinishEvent()

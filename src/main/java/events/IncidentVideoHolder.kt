package events

/** Posted when the module list of a course is closed by the user. */
class IncidentVideoHolder

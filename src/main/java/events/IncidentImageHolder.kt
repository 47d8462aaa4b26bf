package events

/** Posted when a course language has been picked. */
class IncidentImageHolder

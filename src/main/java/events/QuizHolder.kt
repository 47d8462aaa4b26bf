package events

/** Posted when a course screen opens a quiz: whether it is shown again and whether it is a journey's. */
class QuizHolder(val isRetake: Boolean, val isJourney: Boolean = false)

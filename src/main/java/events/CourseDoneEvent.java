package events;

/** Posted when a course has been finished; the course screen closes itself on it. */
public class CourseDoneEvent {
}

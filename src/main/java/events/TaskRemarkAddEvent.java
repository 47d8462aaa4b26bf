package events;

/** Posted when a remark was added to a step of a task list, so the task screens reload. */
public class TaskRemarkAddEvent {
}

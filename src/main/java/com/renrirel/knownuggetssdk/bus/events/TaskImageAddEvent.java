package com.renrirel.knownuggetssdk.bus.events;

/** Posted when an image was added to a step of a task list, so the task screens count it. */
public class TaskImageAddEvent {
}

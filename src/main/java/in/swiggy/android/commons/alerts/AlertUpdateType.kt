/*
 * Names each lifecycle step an alert update can report.
 */
package `in`.swiggy.android.commons.alerts

enum class AlertUpdateType {
    QUEUING,
    STARTING,
    STARTED,
    PAUSING,
    PAUSED,
    STOPPING,
    STOPPING_PRIORITY_CHANGED,
    STOPPED,
    RETRYING,
    EXCEPTION;
}

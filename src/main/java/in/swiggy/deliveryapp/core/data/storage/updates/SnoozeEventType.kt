/*
 * Lists the two snooze event kinds an EventEnvelope can carry.
 */
package `in`.swiggy.deliveryapp.core.data.storage.updates

enum class SnoozeEventType{
  SNOOZE_STARTED,
  SNOOZE_ENDED
}

/*
 * Callback contract for receiving sequenced database update events.
 */
package `in`.swiggy.deliveryapp.core.react.dbUpdates

import `in`.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent

interface DbUpdateListener {
  fun onDbUpdate(event: SequencedEvent<Any>)
}

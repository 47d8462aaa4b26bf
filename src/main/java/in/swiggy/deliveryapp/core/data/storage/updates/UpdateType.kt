/*
 * Enumerates the four kinds of change a SequencedEvent can signal.
 */
package `in`.swiggy.deliveryapp.core.data.storage.updates

enum class UpdateType {
    OVERRIDE,
    UPDATE,
    REMOVED,
    WIPED
}

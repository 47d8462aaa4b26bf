/*
 * Supplies the NotificationCommunicator that handlers fetch each time they raise an alert.
 */
package `in`.swiggy.deliveryapp.core.notification.communicator

interface CommunicatorProvider{
    fun get(): NotificationCommunicator
}

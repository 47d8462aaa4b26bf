/*
 * Marker interface with no members, used as the handler type returned by ChatHandlerFactory.
 */
package `in`.swiggy.deliveryapp.core.notification.handlers

interface TypedNotificationHandler<T>

/*
 * Declares an empty final class with no fields or methods, so nothing here runs.
 */
package in.swiggy.deliveryapp.core.utils.notification;

public final class NotificationUtils {
}

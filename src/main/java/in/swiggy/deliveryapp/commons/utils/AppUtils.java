/*
 * Declares a final class that has no fields or methods.
 */
package in.swiggy.deliveryapp.commons.utils;

public final class AppUtils {
}

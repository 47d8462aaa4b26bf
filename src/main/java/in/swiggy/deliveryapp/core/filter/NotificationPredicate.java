/*
 * Single-method test that reports whether a given object matches.
 */
package in.swiggy.deliveryapp.core.filter;

public interface NotificationPredicate<T> {
    boolean matches(T obj);
}

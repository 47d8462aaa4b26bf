/*
 * Base class for notification filters that each hold one fixed comparison value. It answers the
 * predicate by passing each notification and that value to the subclass's matchesValue.
 */
package in.swiggy.deliveryapp.core.filter;

import in.swiggy.deliveryapp.core.data.entities.core.NotificationData;

public abstract class NotificationFilter<E> implements NotificationPredicate<NotificationData> {

    public final E value;

    public NotificationFilter(final E value) {
        this.value = value;
    }

    public E getValue() {
        return value;
    }

    @Override
    public boolean matches(final NotificationData data) {
        // Reads through getValue, so a subclass overriding it changes the compared value.
        return matchesValue(data, getValue());
    }

    public abstract boolean matchesValue(
            NotificationData data,
            E filterValue);
}

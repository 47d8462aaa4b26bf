/*
 * Matches notifications whose expiry moment, generation time plus expiry length, falls strictly
 * before the filter value.
 */
package in.swiggy.deliveryapp.core.filter;

import in.swiggy.deliveryapp.core.data.entities.core.NotificationData;

public class LongBelowFilter extends NotificationFilter<Long> {

    public LongBelowFilter(final Long value) {
        super(value);
    }

    @Override
    public boolean matchesValue(final NotificationData data, final Long filterValue) {
        // Example: generated 1000 plus expiry 500 gives 1500, which matches 1600 but not 1500.
        return (data.getGeneratedAt() + data.getTimeExpiry()) < filterValue;
    }
}

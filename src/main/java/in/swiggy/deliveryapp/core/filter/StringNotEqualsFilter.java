/*
 * Matches notifications whose deep link URL differs from the filter string.
 */
package in.swiggy.deliveryapp.core.filter;

import in.swiggy.deliveryapp.core.data.entities.core.NotificationData;

public class StringNotEqualsFilter extends NotificationFilter<String> {
    public StringNotEqualsFilter(final String value) {
        super(value);
    }

    @Override
    public boolean matchesValue(final NotificationData data, final String filterValue) {
        // Any exception counts as a match, so the result is the exact opposite of
        // StringEqualsFilter in every case.
        try {
            return !filterValue.equals(data.getDeepLinkUrl());
        } catch (Exception e) {
            return true;
        }
    }
}

/*
 * Contract for handling a deep link string together with its data map.
 */
package in.swiggy.deliveryapp.core.navigation;

import java.util.HashMap;

public interface NavigationRouter {
    void navigate(final String deeplinkUrl, final HashMap<String, Object> data);
}

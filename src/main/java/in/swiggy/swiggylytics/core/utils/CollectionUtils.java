/*
 * Emptiness checks in which a null collection or deque counts as empty.
 */
package in.swiggy.swiggylytics.core.utils;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingDeque;

public class CollectionUtils {

    public static boolean isNotEmpty(Collection collection) {
        return collection != null && collection.size() > 0;
    }

    public static boolean isDequeNotEmpty(LinkedBlockingDeque deque) {
        return deque != null && deque.size() > 0;
    }

    /**
     * Returns true at the first argument that has an element; a null array, null entries or
     * all-empty arguments give false.
     */
    public static boolean anyNotEmpty(Collection... collections) {
        if(collections != null) {
            for(Collection collection: collections) {
                if(isNotEmpty(collection)) {
                    return true;
                }
            }
        }
        return false;
    }
}

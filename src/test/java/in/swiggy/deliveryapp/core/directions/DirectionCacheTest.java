/*
 * Exercises the LRU directions cache and the snapping operator that trims a route to the part
 * still ahead of the rider. The cache test relies on a read counting as a use, and the snap test
 * on a distance limit deciding whether any route comes back at all.
 */
package in.swiggy.deliveryapp.core.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;

import in.swiggy.deliveryapp.core.directions.cache.CacheDirection;
import in.swiggy.deliveryapp.core.directions.cache.CachedDirections;
import in.swiggy.deliveryapp.core.directions.cache.LruDirectionCache;
import in.swiggy.deliveryapp.core.directions.operator.DirectionOperatorResult;
import in.swiggy.deliveryapp.core.directions.operator.SnappingDirectionOperator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The directions cache and the snapping of a cached route to the rider's position. */
public class DirectionCacheTest {
    // An encoded polyline of two points about 55 m apart.
    private static final String POLYLINE = "_p~iF~ps|U_ulLnnqC";

    /**
     * Every entry gets the same one-route value; only the keys matter to the eviction test.
     */
    private static CachedDirections directions() {
        return new CachedDirections(Collections.singletonList(new CacheDirection(Collections.emptyList(), POLYLINE)));
    }

    @Test
    public void leastRecentlyUsedEntryIsEvicted() {
        // Capacity two: after a and b are put, reading a makes b the least recently used, so
        // putting c evicts b rather than a.
        LruDirectionCache cache = new LruDirectionCache(2);
        cache.put("a", directions());
        cache.put("b", directions());
        assertNotNull(cache.get("a"));
        cache.put("c", directions());

        assertNull(cache.get("b"));
        assertNotNull(cache.get("a"));
        assertEquals(2, cache.size());
    }

    @Test
    public void snapsOnlyWithinTheLimitAndTrimsPassedPoints() {
        List<LatLng> route = Arrays.asList(new LatLng(12.9700, 77.5900), new LatLng(12.9705, 77.5900),
                new LatLng(12.9710, 77.5900));
        SnappingDirectionOperator operator = new SnappingDirectionOperator();

        // The position lies about a metre past the second point, within the limit, so only the
        // third point, still ahead, is returned.
        DirectionOperatorResult near = operator.snap(Collections.singletonList(route), new LatLng(12.97051, 77.5900), 50L);
        assertEquals(Collections.singletonList(route.get(2)), near.getResult());

        // Moving 0.01 degrees of latitude puts the rider roughly 1.1 km off the route, far outside
        // the limit, so no snapped route is produced.
        DirectionOperatorResult far = operator.snap(Collections.singletonList(route), new LatLng(12.9800, 77.5900), 50L);
        assertNull(far.getResult());
    }
}

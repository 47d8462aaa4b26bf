/*
 * Final class with no members, holding no state or behavior.
 */
package in.swiggy.deliveryapp.core.initialize;

public final class AppInitializer2 {
}

/*
 * Declares an empty final class with no fields or methods.
 */
package com.renrirel.knownuggetssdk.views.carouselView;

public final class CarouselHelper {
}

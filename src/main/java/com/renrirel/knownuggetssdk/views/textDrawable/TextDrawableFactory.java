/*
 * Declares a final class with no fields or methods.
 */
package com.renrirel.knownuggetssdk.views.textDrawable;

public final class TextDrawableFactory {
}

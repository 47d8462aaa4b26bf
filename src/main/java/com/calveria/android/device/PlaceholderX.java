package com.calveria.android.device;

/**
 * Declares no fields or methods, so it carries no behaviour.
 */
public final class PlaceholderX {
    // Intentionally empty.
}

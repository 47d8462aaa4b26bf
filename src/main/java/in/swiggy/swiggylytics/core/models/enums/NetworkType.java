package in.swiggy.swiggylytics.core.models.enums;

/**
 * Enum for the different Network Types
 * NOT_CONNECTED: Not connected to internet
 * UNKNOWN: Unknown speed
 * WIFI: Connected to wifi
 * EDGE: Connected via EDGE
 * THIRDGENERATION: Connected via Third Generation
 * LTE: 4G
 */
public enum NetworkType {
    /**
     * Declaration order fixes ordinal(); add new types at the end rather than reordering.
     */
    NOT_CONNECTED, UNKNOWN, WIFI, EDGE, THIRDGENERATION, LTE
}

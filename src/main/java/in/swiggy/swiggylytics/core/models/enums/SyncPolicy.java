package in.swiggy.swiggylytics.core.models.enums;

/**
 * Defines the different sync policies
 */
public enum SyncPolicy {
    /**
     * Declaration order fixes ordinal(); append new policies instead of reordering.
     */
    ALL,

    REALTIME_ONLY,

    DATABASE_ONLY,

    HOLD,

    DISCARD
}

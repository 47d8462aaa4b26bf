package in.swiggy.swiggylytics.core.models.enums;

/**
 * Delivery mode tells whether an event is sent in realtime, or posted in batches
 */
public enum DeliveryMode {
    /**
     * Dropped and NonConfig extend the two modes named in the type comment.
     */
    RealTime, Batched, Dropped, NonConfig
}

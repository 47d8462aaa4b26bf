/*
 * Declares a controller's lifecycle, its pause, real-time and debug switches, and the per-event
 * send, eligibility and expiry checks.
 */
package in.swiggy.swiggylytics.core.interfaces;

import in.swiggy.swiggylytics.core.models.Event;

public interface EventController {
    void start();
    void stop();

    void setDebugMode(boolean enabled);

    boolean canSend(Event event);

    boolean isEligible(Event event);

    boolean isExpired(Event event);

    void clearAll();

    void setPaused(boolean isPaused);

    void setRealTime(boolean isRealTime);
}

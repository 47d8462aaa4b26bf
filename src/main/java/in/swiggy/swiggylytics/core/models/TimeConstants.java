/*
 * Holds one shared time constant: a day in milliseconds, 86,400,000.
 */
package in.swiggy.swiggylytics.core.models;

public class TimeConstants {
    public static final Long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
}

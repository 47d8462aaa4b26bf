/*
 * Immutable touch sample holding a position and a timestamp, giving the straight-line distance and
 * the speed between two samples.
 */
package com.renrirel.knownuggetssdk.views.signature.model;

public class Point {

    public final float x;
    public final float y;
    public final long timestamp;

    public Point(float x, float y, long timestamp) {
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
    }

    public final float distanceTo(Point point) {
        return (float) Math.sqrt(Math.pow(x - point.x, 2.0) + Math.pow(y - point.y, 2.0));
    }

    public float velocityFrom(Point point) {
        long diff = this.timestamp - point.timestamp;
        // A zero time gap is treated as 1 to avoid dividing by zero; e.g. 10 pixels over 5 time
        // units gives 2.0.
        if (diff == 0) {
            diff = 1;
        }
        return distanceTo(point) / diff;
    }
}

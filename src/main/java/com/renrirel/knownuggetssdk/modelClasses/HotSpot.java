package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A point on an image, in the image's pixels, that a hotspot marks. */
public class HotSpot implements Serializable {

    private float x;
    private float y;

    public HotSpot() {
    }

    public HotSpot(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}

package com.tutk.core.util;

/**
 * A changeable pair of floats; set updates x and y in place.
 */
public class floatPoint {

    public floatPoint() {
        this(0.0f, 0.0f);
    }

    public floatPoint(float x, float y) {
        set(x, y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float x;
    public float y;
}

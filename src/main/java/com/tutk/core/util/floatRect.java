/*
 * Mutable rectangle of float edges whose fields are public, so callers may read or write them
 * directly as well as through set.
 */
package com.tutk.core.util;

public class floatRect {

    public floatRect() {
        this(0.0f, 0.0f, 0.0f, 0.0f);
    }
     
    public floatRect(float left, float top, float right, float bottom) {
        set(left, top, right, bottom);
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Width and height are plain differences, so they go negative when right < left or bottom <
     * top.
     */
    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }

    @Override
    public String toString() {
        return String.format("left = %f , top = %f , right = %f, bottom = %f", left, top, right, bottom);
    }

    public void clean() {
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    /**
     * True only when all four edges equal zero exactly, as after clean() or the no-argument
     * constructor.
     */
    public boolean isClean() {
        return (left == 0 && top == 0 && right == 0 && bottom == 0);
    }

    public float left;
    public float top;
    public float right;
    public float bottom;
}

/*
 * Hue ring color picker view: a stroked ring painted with a sweep gradient and a draggable pointer
 * whose angle picks a color from the same gradient stops. onMeasure fits the ring to the shorter
 * side and sets the center; onDraw translates the canvas there, so ring, gradient and pointer all
 * use center-relative coordinates. Dragging moves the pointer along the ring, recolors it through
 * hueToColor, and combines the pointer's HSV hue with resultColor's saturation and value to update
 * the new-center color. On release the pointer color goes to the OnColorChangedListener; saved
 * state keeps the angle and the old-center color.
 */
package com.tutk.core.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tutk.core.R;

public class ColorCircleSeekBar extends View {

    /**
     * Receives the pointer color, not the HSV-combined center color, when a touch ends with
     * ACTION_UP.
     */
    public interface OnColorChangedListener {
        void onColorSendCmd(int newColor);
    }

    /**
     * Evenly spaced stops shared by the ring's SweepGradient and hueToColor, so the pointer shows
     * the ring's color at its angle; the first and last stops are equal, so the ring closes
     * without a seam.
     */
    private static final int[] gradientColors = new int[] {
        0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
        0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
    };

    private int circleColor;
    private RectF wheelRect = new RectF();
    private RectF wheelHaloRect = new RectF();
    private RectF centerRect = new RectF();
    private int wheelThickness;
    private int wheelRadius;
    /**
     * Values as read from attributes, kept so onMeasure can scale centerRadius and
     * centerHaloRadius by how far the fitted wheelRadius differs from them.
     */
    private int defaultWheelRadius;
    private int pointerRadius;
    private int pointerHaloRadius;
    private int centerRadius;
    private int defaultCenterRadius;
    private int centerHaloRadius;
    private int defaultCenterHaloRadius;

    private Paint wheelPaint;
    private Paint ringBorderPaint;
    private Paint ringStrokePaint;

    private Paint newCenterPaint;
    private Paint oldCenterPaint;
    private int oldCenterColor;
    private Paint centerHaloPaint;

    private Paint pointerPaint;
    private Paint pointerHaloPaint;
    /**
     * Pointer angle in radians in atan2's screen convention: 0 is three o'clock and positive
     * values run clockwise because y grows downward.
     */
    private float angle;
    private int currentColor;

    private OnColorChangedListener colorChangedListener;

    /**
     * HSV hue in degrees, set by setHue or taken from the pointer color during a drag.
     */
    private float hue;

    private int resultColor;

    private boolean isTracking = false;
    /**
     * Offset from the pointer center to the finger at ACTION_DOWN, subtracted on each MOVE so the
     * pointer does not jump under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    private float centerX;
    private float centerY;

    public ColorCircleSeekBar(Context context) {
        super(context);
        loadAttributes(null, 0);
    }
    public ColorCircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }
    public ColorCircleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs, defStyle);
    }

    public void setCircleColor(int color)
    {
        circleColor = color;
        invalidate();
    }

    public float getHue() {
        return hue;
    }

    /**
     * Negating the hue makes larger hues move the pointer anticlockwise; 90 gives -π/2, the top of
     * the ring. hues 0 and 360 both map to the first stop color.
     */
    public void setHue(float hue) {
        this.hue = hue;
        this.angle = (float) Math.toRadians(-hue);
        currentColor = hueToColor(angle);
        pointerPaint.setColor(currentColor);
        invalidate();
    }

    public int getResultColor() {
        return resultColor;
    }

    public void setResultColor(int resultColor) {
        this.resultColor = resultColor;
        setNewCenterColor(resultColor);
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.colorChangedListener  = listener;
    }
    
    public OnColorChangedListener getOnColorChangedListener() {
        return this.colorChangedListener;
    }

    private void loadAttributes(AttributeSet attrs, int defStyle) {
        // Each dimension falls back to a resource default when the attribute is absent; the
        // TypedArray is recycled once all values are read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ColorCircleSeekBar, defStyle, 0);
        Resources r = getContext().getResources();

        wheelThickness = a.getDimensionPixelSize(
                R.styleable.ColorCircleSeekBar_color_wheel_thickness,
                r.getDimensionPixelSize(R.dimen.color_wheel_thickness));

        wheelRadius = a.getDimensionPixelSize(
                R.styleable.ColorCircleSeekBar_color_wheel_radius,
                r.getDimensionPixelSize(R.dimen.color_wheel_radius));
        defaultWheelRadius = wheelRadius;

        centerRadius = a.getDimensionPixelSize(
                R.styleable.ColorCircleSeekBar_color_center_radius,
                r.getDimensionPixelSize(R.dimen.color_center_radius));
        defaultCenterRadius = centerRadius;

        centerHaloRadius = a.getDimensionPixelSize(
                R.styleable.ColorCircleSeekBar_color_center_halo_radius,
                r.getDimensionPixelSize(R.dimen.color_center_halo_radius));
        defaultCenterHaloRadius = centerHaloRadius;

        pointerRadius = a.getDimensionPixelSize(
                R.styleable.ColorCircleSeekBar_color_pointer_radius,
                r.getDimensionPixelSize(R.dimen.color_pointer_radius));

        pointerHaloRadius = a.getDimensionPixelSize(
                R.styleable.ColorCircleSeekBar_color_pointer_halo_radius,
                r.getDimensionPixelSize(R.dimen.color_pointer_halo_radius));

        a.recycle();

        // -π/2 starts the pointer at twelve o'clock.
        angle = (float) -(Math.PI / 2);

        // Centered at 0,0 because the ring is drawn after the canvas is translated to the view
        // center; null positions space the stops evenly.
        Shader s = new SweepGradient(0, 0, gradientColors, null);

        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setShader(s);
        wheelPaint.setStyle(Paint.Style.STROKE);
        wheelPaint.setStrokeWidth(wheelThickness);

        ringStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringStrokePaint.setColor(Color.WHITE);
        ringStrokePaint.setStyle(Paint.Style.STROKE);
        ringStrokePaint.setStrokeWidth(wheelThickness/4);

        // Both fields refer to the same Paint object, so changing one changes the other.
        ringBorderPaint = ringStrokePaint;

        pointerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerHaloPaint.setColor(Color.WHITE);

        currentColor = hueToColor(angle);
        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(currentColor);

        newCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        newCenterPaint.setColor(currentColor);
        newCenterPaint.setStyle(Paint.Style.FILL);

        oldCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        oldCenterPaint.setColor(currentColor);
        oldCenterPaint.setStyle(Paint.Style.FILL);

        centerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerHaloPaint.setColor(Color.BLACK);
        // Alpha 0 makes the center halo invisible when drawn.
        centerHaloPaint.setAlpha(0);

        oldCenterColor = currentColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(centerX, centerY);

        canvas.drawOval(wheelRect, wheelPaint);

        // Draw the inner circle inside the wheel
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Built fresh on each draw from circleColor, so setCircleColor shows on the next redraw.
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Style.STROKE);
        circlePaint.setStrokeWidth(3);

        // Radius sits 10 px inside the ring's inner edge, which is wheelRadius minus half the
        // stroke.
        canvas.drawCircle(0, 0, wheelRadius - (wheelThickness / 2) - 10, circlePaint);

        float[] pointerPosition = hueToPoint(angle);
        // The halo goes first so the smaller pointer disc is painted on top of it.
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], pointerHaloRadius, pointerHaloPaint);
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], pointerRadius, pointerPaint);

        // Draw the center "halo"
        canvas.drawCircle(0, 0, centerHaloRadius, centerHaloPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the ring at its default radius plus a pointer halo on each side.
        int intrinsicSize = 2 * (defaultWheelRadius + pointerHaloRadius);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            // AT_MOST width takes the full offered size, while AT_MOST height below is capped at
            // the intrinsic size.
            case MeasureSpec.AT_MOST:
                width = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                width = intrinsicSize;
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(intrinsicSize, heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                height = intrinsicSize;
        }

        int min = Math.min(width, height);
        setMeasuredDimension(width, height);

        centerX = width * .5f;
        centerY = height * .5f;

        // Makes the ring's outer edge touch the shorter side: 400×300 with thickness 20 gives
        // 300/2 - 10 = 140, outer edge at 150.
        wheelRadius = min / 2 - (wheelThickness / 2);

        wheelRect.set(-wheelRadius, -wheelRadius, wheelRadius, wheelRadius);
        wheelHaloRect.set(-wheelRadius - 5 * wheelThickness / 8, -wheelRadius - 5 * wheelThickness / 8, wheelRadius + 5 * wheelThickness / 8, wheelRadius + 5 * wheelThickness / 8);

        // Center radii scale with the ring: default wheel radius 100 fitted to 140 turns a default
        // center radius of 50 into 70.
        centerRadius = (int) (defaultCenterRadius * ((float) wheelRadius / defaultWheelRadius));
        centerHaloRadius = (int) (defaultCenterHaloRadius * ((float) wheelRadius / defaultWheelRadius));
        centerRect.set(-centerRadius, -centerRadius, centerRadius, centerRadius);
    }

    private int interpolate(int a, int b, float proportion) {
        // Rounds the scaled difference, e.g. a = 0, b = 255, proportion 0.5 gives 0 + round(127.5)
        // = 128.
        return (a + Math.round(proportion * (b - a)));
    }

    /**
     * Turns the angle into a fraction of a turn, wraps atan2's negative half into (0.5, 1), then
     * blends the two neighboring stops channel by channel. Example: -π/2 gives p = 0.75, scaled
     * 4.5, so stops 4 and 5 mix half and half.
     */
    private int hueToColor(float hue) {
        float p = (float) (hue / (2 * Math.PI));
        if (p < 0)
            p += 1f;

        int color;
        if (p <= 0)
            color = gradientColors[0];
        else if (p >= 1)
            color = gradientColors[gradientColors.length - 1];
        else {
            float scaledPosition = p * (gradientColors.length - 1);
            int premixIndex = (int) scaledPosition;
            int postmixIndex = premixIndex + 1;

            float mixCoef = scaledPosition - premixIndex;
            int premixColor = gradientColors[premixIndex];
            int postmixColor = gradientColors[postmixIndex];

            int a = interpolate(Color.alpha(premixColor), Color.alpha(postmixColor), mixCoef);
            int r = interpolate(Color.red(premixColor), Color.red(postmixColor), mixCoef);
            int g = interpolate(Color.green(premixColor), Color.green(postmixColor), mixCoef);
            int b = interpolate(Color.blue(premixColor), Color.blue(postmixColor), mixCoef);

            color = Color.argb(a, r, g, b);
        }

        return color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Keeps a scrolling parent from taking the gesture; released again when the press misses
        // the control.
        getParent().requestDisallowInterceptTouchEvent(true);

        float x = event.getX() - centerX;
        float y = event.getY() - centerY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float[] pointerPosition = hueToPoint(angle);
                // The pointer hit test is a square of side 2·pointerHaloRadius around the pointer
                // center.
                if (x >= (pointerPosition[0] - pointerHaloRadius) && x <= (pointerPosition[0] + pointerHaloRadius)
                        && y >= (pointerPosition[1] - pointerHaloRadius) && y <= (pointerPosition[1] + pointerHaloRadius)) {
                    touchOffsetX = x - pointerPosition[0];
                    touchOffsetY = y - pointerPosition[1];

                    isTracking = true;
                    invalidate();
                } else if(Math.sqrt(x*x+y*y)<=wheelRadius+pointerHaloRadius&&Math.sqrt(x*x+y*y)>=wheelRadius-pointerHaloRadius)
                {
                    // A press on the ring band, within pointerHaloRadius of its center line, also
                    // starts tracking with no offset, so the pointer moves to the finger on the
                    // first MOVE.
                    touchOffsetX = 0;
                    touchOffsetY = 0;
                    isTracking = true;
                    invalidate();
                }
                else {
                    // Returning false on ACTION_DOWN means this view receives no further events of
                    // that gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTracking) {
                    // Only the direction from the center is kept, so the pointer stays on the ring
                    // wherever the finger goes.
                    angle = (float) Math.atan2(y - touchOffsetY, x - touchOffsetX);
        
                    currentColor = hueToColor(angle);
                    pointerPaint.setColor(currentColor);

                    float[] hsvColor = new float[3];
                    // hue is read back from the interpolated pointer color, so it is that color's
                    // HSV hue in degrees, not the raw angle.
                    Color.colorToHSV(currentColor, hsvColor);

                    hue = hsvColor[0];

                    // resultColor keeps its saturation and value and takes the new hue;
                    // resultColor itself is unchanged, and setNewCenterColor triggers the redraw.
                    Color.colorToHSV(getResultColor(), hsvColor);
                    hsvColor[0] = getHue();
                    setNewCenterColor(Color.HSVToColor(hsvColor));

                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends tracking and notifies the listener with the pointer color, even when the
                // press never moved.
                isTracking = false;
                centerHaloPaint.setAlpha(0);
                if (colorChangedListener != null)
                {
                    colorChangedListener.onColorSendCmd(currentColor);
                }
                invalidate();
                break;
        }
        return true;
    }

    private float[] hueToPoint(float angle) {
        // Point on the ring's center line for an angle in atan2's screen convention, e.g. -π/2
        // gives (0, -wheelRadius), the top.
        float x = (float) (wheelRadius * Math.cos(angle));
        float y = (float) (wheelRadius * Math.sin(angle));

        return new float[] { x, y };
    }

    public void setNewCenterColor(int color) {
        newCenterPaint.setColor(color);
        // An old-center color of 0 counts as unset, so the first color passed here also becomes
        // the old color.
        if (oldCenterColor == 0) {
            oldCenterColor = color;
            oldCenterPaint.setColor(color);
        }
        invalidate();
    }

    public void setOldCenterColor(int oldCenterColor) {
        this.oldCenterColor = oldCenterColor;
        this.oldCenterPaint.setColor(oldCenterColor);
        invalidate();
    }
    
    public int getOldCenterColor() {
        return this.oldCenterColor;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        Bundle state = new Bundle();
        state.putParcelable("parent", superState);
        // Only the angle and the old-center color are saved; hue, resultColor and circleColor are
        // not.
        state.putFloat("angle", angle);
        state.putInt("color", oldCenterColor);

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle savedState = (Bundle) state;

        Parcelable superState = savedState.getParcelable("parent");
        super.onRestoreInstanceState(superState);

        angle = savedState.getFloat("angle");

        setOldCenterColor(savedState.getInt("color"));
        // The pointer color is rederived from the restored angle rather than stored.
        currentColor = hueToColor(angle);
        pointerPaint.setColor(currentColor);
    }
}

/*
 * Circular range picker view: a thick track band with a highlighted arc between a start handle and
 * an end handle, where the end handle can be dragged around the ring and setAngle positions it
 * from code. Angles are kept in radians measured clockwise from twelve o'clock. onMeasure fixes
 * the center and radius from the view width, onDraw rotates the canvas by each angle to place the
 * handles, and onTouchEvent turns finger positions into angles through angleAt. totalMinutes is
 * recomputed whenever endAngle changes, and onDraw passes totalMinutes / 10 to the registered
 * OnChangedListener.
 */
package com.tutk.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.tutk.core.util.Log;

public class CircleSeekBar extends View {


    /**
     * Receives, on every draw, the end handle's angle in degrees truncated to one decimal place
     * (totalMinutes / 10).
     */
    public interface OnChangedListener {
        void onAngleChanged(float angle);
    }

    // UI
    private float ringStrokeWidth;
    /**
     * Radius of each handle disc and of its touch target; the arc and track are stroked at twice
     * this plus 8 px, so they are slightly wider than a handle.
     */
    private float buttonRadius;
    private float dividerWidth;
    private float largeTextSize;
    private float smallTextSize;
    private float lineTextSize;
    /**
     * Pulls the track in from the outer radius; drawing and hit tests all use the track radius R'
     * = radius - ringStrokeWidth / 2 - insetMargin.
     */
    private float insetMargin;
    private int ringColor;
    private int endButtonColor;
    private int lineBackgroundColor;
    private int dividerColor;
    private int lineColor;
    private int labelColor;
    private int hintColor;
    private Paint ringPaint;
    private Paint endButtonPaint;
    private Paint startButtonPaint;
    private Paint linePaint;
    private Paint lineBackgroundPaint;
    private Paint dividerPaint;
    private Paint labelPaint;
    private Paint hintPaint;

    private float centerX;
    private float centerY;
    private float radius;

    /**
     * The color setters only update the paints built in init; none calls invalidate, so a change
     * shows on the next redraw.
     */
    public void setLineBackgroundColor(int lineBackgroundColor) {
        this.lineBackgroundColor = lineBackgroundColor;
        lineBackgroundPaint.setColor(this.lineBackgroundColor);
    }

    public void setStartButtonColor(int startButtonColor) {
        this.startButtonPaint.setColor(startButtonColor);
    }

    public void setEndButtonColor(int endButtonColor) {
        this.endButtonPaint.setColor(endButtonColor);
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        linePaint.setColor(lineColor);
    }

    /**
     * Drag flags are set on ACTION_DOWN and cleared on UP or CANCEL; isStartButtonSelected only
     * decides which handle onDraw paints on top.
     */
    private boolean draggingEndButton;
    private boolean draggingStartButton;
    private boolean isStartButtonSelected;
    /**
     * Angle of the previous touch point; each MOVE adds the difference to endAngle, so the handle
     * moves by the finger's angular travel instead of jumping to it.
     */
    private float touchAngle;
    /**
     * Both in radians, clockwise from twelve o'clock; the drag code keeps endAngle within 0..2π.
     */
    private float startAngle;
    private float endAngle;
    /**
     * endAngle × 1800/π, truncated to int, which is ten times its degree value: π gives 1800 and a
     * full turn 3600.
     */
    private int totalMinutes;

    private OnChangedListener changeListener;

    public CircleSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CircleSeekBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSeekBar(final Context context) {
        this(context, null);
    }

    private void init() {
        Log.d("CircleTimerView", "initialize");

        // Sizes are given in dp and converted to pixels for the display density, e.g. 15 dp
        // becomes 30 px at density 2.
        insetMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getContext().getResources().getDisplayMetrics());
        lineTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        dividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getContext().getResources().getDisplayMetrics());
        buttonRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
        ringStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
        largeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, getContext().getResources().getDisplayMetrics());
        smallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getContext().getResources().getDisplayMetrics());

        ringColor = 0xffe9e2d9;
        endButtonColor = 0xffffffff;
        lineColor = 0xfffece02;
        dividerColor = 0xff68c5d7;
        lineBackgroundColor = 0xff181318;
        labelColor = 0xffffffff;
        hintColor = 0x99f0f9ff;


        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        endButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lineBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);

        endButtonPaint.setColor(endButtonColor);
        endButtonPaint.setAntiAlias(true);
        endButtonPaint.setStyle(Style.FILL);

        linePaint.setColor(lineColor);
        // Stroke width is the handle diameter plus 8 px, which is also the diameter of the tiny
        // stroked dots drawn at the arc ends in onDraw.
        linePaint.setStrokeWidth(buttonRadius * 2 + 8);
        linePaint.setStyle(Style.STROKE);

        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerWidth);

        lineBackgroundPaint.setColor(lineBackgroundColor);
        lineBackgroundPaint.setTextSize(lineTextSize);
        lineBackgroundPaint.setTextAlign(Paint.Align.CENTER);
        lineBackgroundPaint.setStyle(Style.STROKE);
        lineBackgroundPaint.setStrokeWidth(buttonRadius * 2 + 8);

        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(largeTextSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        hintPaint.setColor(hintColor);
        hintPaint.setTextSize(smallTextSize);
        hintPaint.setTextAlign(Paint.Align.CENTER);

        startButtonPaint.setColor(0xFFFA7777);
        startButtonPaint.setTextAlign(Paint.Align.CENTER);
        startButtonPaint.setTextSize(largeTextSize);

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        canvas.save();

        // lineBackgroundPaint is a stroke, so this draws the full track band on the same radius as
        // the arc, not a filled disc.
        canvas.drawCircle(centerX,centerY, radius - ringStrokeWidth / 2 - insetMargin,lineBackgroundPaint);
        // Draw line between buttons
        canvas.save();
        // drawArc measures 0° from three o'clock; rotating by -90° moves that to twelve o'clock so
        // the arc lines up with the handles, which are placed by rotating clockwise from the top.
        canvas.rotate(-90, centerX, centerY);
        RectF r = new RectF(centerX - (radius - ringStrokeWidth / 2 - insetMargin), centerY - (radius - ringStrokeWidth / 2 - insetMargin), centerX + (radius - ringStrokeWidth / 2 - insetMargin), centerY + (radius - ringStrokeWidth / 2 - insetMargin));

        // When start lies past end the arc wraps through twelve o'clock: start 300° and end 60°
        // sweep 60 + (360 - 300) = 120°.
        if (startAngle > endAngle) {
            float startSweepAngle = (float) Math.toDegrees(startAngle);
            float endSweepAngle = (float) Math.toDegrees((float) (Math.PI * 2)) - (float) Math.toDegrees(startAngle);
            canvas.drawArc(r, startSweepAngle, (float) Math.toDegrees(endAngle) + endSweepAngle, false, linePaint);
        } else {
            float startSweepAngle = (float) Math.toDegrees(startAngle);
            // Plain case: start 30° and end 120° sweep 90°; equal angles give a zero sweep.
            float endSweepAngle = (float) Math.toDegrees(endAngle) - (float) Math.toDegrees(startAngle);
            canvas.drawArc(r, startSweepAngle, endSweepAngle, false, linePaint);
        }

        canvas.restore();

        // Draw end circle button
        canvas.save();
        // The y value equals centerY - R', the top of the track; rotating the canvas by the angle
        // carries that point clockwise to the handle's spot.
        canvas.rotate((float) Math.toDegrees(endAngle), centerX, centerY);
        // Stroking a circle of radius 0.01 with linePaint's wide stroke renders a disc of that
        // stroke width, giving the arc a rounded cap under each handle.
        canvas.drawCircle(centerX, getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + insetMargin, 0.01F, linePaint);
        canvas.restore();

        //draw start circle button
        canvas.save();
        canvas.rotate((float) Math.toDegrees(startAngle), centerX, centerY);
        canvas.drawCircle(centerX, getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + insetMargin, 0.01F, linePaint);
        canvas.restore();

        // Whichever handle is drawn second sits on top. With isStartButtonSelected the start handle
        // is painted last; otherwise the end handle is.
        if (isStartButtonSelected) {
            canvas.save();
            canvas.rotate((float) Math.toDegrees(endAngle), centerX, centerY);
            canvas.drawCircle(centerX, getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + insetMargin, buttonRadius,
                    endButtonPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate((float) Math.toDegrees(startAngle), centerX, centerY);
            canvas.drawCircle(centerX, getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + insetMargin, buttonRadius,
                    startButtonPaint);
            canvas.restore();
            canvas.save();

        } else {
            canvas.save();
            canvas.rotate((float) Math.toDegrees(startAngle), centerX, centerY);
            canvas.drawCircle(centerX, getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + insetMargin, buttonRadius,
                    startButtonPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate((float) Math.toDegrees(endAngle), centerX, centerY);
            canvas.drawCircle(centerX, getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + insetMargin, buttonRadius,
                    endButtonPaint);
            canvas.restore();
            canvas.save();
        }


        // Runs on every draw, whatever caused it; endAngle π/2 gives about 900 here, reported as
        // about 90.0.
        if (changeListener != null) {
            changeListener.onAngleChanged(totalMinutes / 10f);
        }


        canvas.restore();

        canvas.save();

        canvas.restore();

        super.onDraw(canvas);
    }

    /**
     * Takes degrees (0.017453292 ≈ π/180) and sets only the end handle, then recomputes
     * totalMinutes; setAngle(90) gives endAngle about π/2 and totalMinutes about 900. The value is
     * stored without wrapping into 0..2π.
     */
    public void setAngle(float angle)
    {
        // degrees to radians
        endAngle = 0.017453292F * angle;
        totalMinutes = (int) (9.549296585513720200773637540875 * (endAngle) * 60);
        invalidate();
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // ANDing getAction with getActionMasked leaves just the masked action, dropping
        // pointer-index bits.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The end handle is tested first, so where the two handles overlap a press picks
                // the end handle; a press outside both sets no flag, and later MOVE events then do
                // nothing.
                if (isInEndButton(event.getX(), event.getY()) && isEnabled()) {
                    draggingEndButton = true;
                    isStartButtonSelected = false;
                    touchAngle = angleAt(event.getX(), event.getY());
                    Log.d("CircleTimerView", "In circle button");
                } else if (isInStartButton(event.getX(), event.getY()) && isEnabled()) {
                    draggingStartButton = true;
                    isStartButtonSelected = true;
                    touchAngle = angleAt(event.getX(), event.getY());
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_DOWN sets at most one of the flags, so clearing whichever is set is
                // enough.
                if (draggingEndButton) {
                    draggingEndButton = false;
                } else if (draggingStartButton) {
                    draggingStartButton = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the end handle moves, and not while the view is disabled.
                if (draggingEndButton && isEnabled()) {
                    float currentAngle = angleAt(event.getX(), event.getY());

                    // Crossing the top clockwise, e.g. from 350° to 10°, would give a delta of
                    // -340°. Shifting touchAngle to -10° makes it +20°; anticlockwise the other way.
                    if (touchAngle > Math.toRadians(270) && currentAngle < Math.toRadians(90)) {
                        touchAngle -= 2 * Math.PI;
                    } else if (touchAngle < Math.toRadians(90) && currentAngle > Math.toRadians(270)) {
                        touchAngle += 2 * Math.PI;
                    }

                    // Adding the delta rather than assigning the finger's angle keeps the offset
                    // between finger and handle center that existed at ACTION_DOWN.
                    endAngle += currentAngle - touchAngle;
                    touchAngle = currentAngle;

                    // After the wrap fix the delta stays under a full turn, so one correction each
                    // way brings endAngle back into 0..2π; exactly 2π is kept rather than wrapped
                    // to 0.
                    if (endAngle > Math.PI * 2) {
                        endAngle -= (float) (Math.PI * 2);
                    }

                    if (endAngle < 0) {
                        endAngle += (float) (Math.PI * 2);
                    }

                    // Recomputed here because onDraw reports totalMinutes, not endAngle.
                    totalMinutes = (int) (9.549296585513720200773637540875 * (endAngle) * 60);

                    invalidate();
                }

                break;
        }
        // Returns true for every event, including presses outside the handles, so the view keeps
        // receiving the whole gesture.
        return true;
    }

    /**
     * Handle centers follow onDraw's convention: x = centerX + R'·sin(angle), y = centerY -
     * R'·cos(angle), so 0 is straight up and π/2 is to the right. A hit is a point strictly closer
     * than buttonRadius to that center.
     */
    private boolean isInStartButton(float x, float y) {
        float startX = (float) (centerX + (radius - ringStrokeWidth / 2 - insetMargin) * Math.sin(startAngle));
        float startY = (float) (centerY - (radius - ringStrokeWidth / 2 - insetMargin) * Math.cos(startAngle));
        return Math.sqrt((y - startY) * (y - startY) + (x - startX) * (x - startX)) < buttonRadius;
    }

    private boolean isInEndButton(float x, float y) {
        float endX = (float) (centerX + (radius - ringStrokeWidth / 2 - insetMargin) * Math.sin(endAngle));
        float endY = (float) (centerY - (radius - ringStrokeWidth / 2 - insetMargin) * Math.cos(endAngle));
        return Math.sqrt((y - endY) * (y - endY) + (x - endX) * (x - endX)) < buttonRadius;
    }

    /**
     * atan(dx / (centerY - y)) is the clockwise angle from twelve o'clock only in the upper-right
     * quarter; the branches shift the other quarters so the result lies in 0..2π. Example: 10 px
     * right and 10 px below center gives atan(-1) = -π/4, plus π = 3π/4 (135°).
     */
    private float angleAt(float x, float y) {
        float angle = (float) Math.atan(((x - centerX) / (centerY - y)));

        // When y equals centerY the division gives ±infinity and atan gives ±π/2, which the
        // branches leave as 90° on the right and turn into 270° on the left.
        if (x >= centerX && y > centerY) {
            angle += Math.PI;
        } else if (x < centerX && y > centerY) {
            angle += Math.PI;
        } else if (x < centerX && y <= centerY) {
            angle += 2 * Math.PI;
        }

        return angle;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("CircleTimerView", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sizes come straight from the specs whatever their mode, and centerX/centerY use integer
        // halves.
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        centerX=width/2;
        centerY=height/2;

        // With the sizes fixed in init (30 + 1 dp against 15 dp) this first branch is taken:
        // radius = width/2 - ringStrokeWidth/2, so R' = width/2 - ringStrokeWidth - insetMargin.
        // At width 600 px and density 2 that is radius 299 and R' 238. Height plays no part in the
        // radius.
        if(insetMargin+ringStrokeWidth>=buttonRadius)
            this.radius = width/2 - ringStrokeWidth/2;
        else
            this.radius = width/2 - (buttonRadius - insetMargin - ringStrokeWidth / 2);

        setMeasuredDimension(width, height);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("instance_status", super.onSaveInstanceState());
        // Only endAngle is stored beside the superclass state; startAngle is not saved.
        bundle.putFloat("status_radian", endAngle);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        if (parcelable instanceof Bundle) {
            final Bundle bundle = (Bundle) parcelable;
            super.onRestoreInstanceState(bundle.getParcelable("instance_status"));
            endAngle = bundle.getFloat("status_radian");
            // Rederived so the listener's next value matches the restored angle.
            totalMinutes = (int) (9.549296585513720200773637540875 * (endAngle) * 60);

        } else {
            // Any other Parcelable is handed straight to View.
            super.onRestoreInstanceState(parcelable);
        }
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w,h,oldw,oldh);
    }

    public void setOnTimeChangedListener(final OnChangedListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if (listener != null) {
            this.changeListener = listener;
        }
    }
}

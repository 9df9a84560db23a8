/*
 * A themed dialog with a message area, up to two buttons and a rounded background drawn by a
 * custom Shape. The constructor reads colors and a corner radius from the theme, inflates the
 * layout, hides both buttons and both dividers, then calls refresh. setButton1 and setButton2
 * reveal a button and call refresh again, which restyles the background, the corners of the
 * visible buttons and the dividers. Touches on a button swap in a pressed background and text
 * color until release, cancel or drag-out, and a click runs that button's listener and then
 * dismisses the dialog.
 */
package com.tutk.core.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.support.annotation.ColorInt;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tutk.core.R;

public class Dialog extends android.app.Dialog implements DialogInterface.OnCancelListener, View.OnClickListener, View.OnTouchListener {
    public enum IDs{
        BUTTON1,
        BUTTON2
    }

    public interface OnButtonClickListener{
        void OnButtonClick(IDs id);
    }
    /**
     * Fills a rounded rectangle sized to targetView's drawing rect, not to the bounds the
     * ShapeDrawable passes in, so each corner can take its own radius.
     */
    public class DialogShape extends Shape{
        private View targetView;
        public DialogShape(View targetView){
            this.targetView = targetView;
        }
        /**
         * Fill color; white until SetBackgroundColor is called.
         */
        private int color = Color.WHITE;

        /**
         * 设置背景颜色
         * @param color 背景颜色
         */
        public void SetBackgroundColor(int color){
            this.color = color;
        }

        /**
         * Corner radii in pixels; 0 gives a square corner.
         */
        private int radiusTopLeft = 0;
        private int radiusTopRight = 0;
        private int radiusBottomLeft = 0;
        private int radiusBottomRight = 0;

        /**
         * Details:
         * 设置圆角
         * @param radiusTopLeft 左上角圆角半径
         * @param radiusTopRight 右上角圆角半径
         * @param radiusBottomLeft 左下角圆角半径
         * @param radiusBottomRight 右下角圆角半径
         * */
        public void SetRadius(int radiusTopLeft, int radiusTopRight, int radiusBottomLeft, int radiusBottomRight){
            this.radiusTopLeft = radiusTopLeft;
            this.radiusTopRight = radiusTopRight;
            this.radiusBottomLeft = radiusBottomLeft;
            this.radiusBottomRight = radiusBottomRight;
        }
        /**
         * Traces the outline clockwise: each corner is a 90-degree arc inside a box of side 2r
         * pinned to that corner, joined by straight edges. For a 200x100 rect with top-left radius
         * 10, the first box is (0,0)-(20,20) and the arc sweeps from 180 to 270 degrees; the path
         * then runs to the top-right corner box.
         */
        @Override
        public void draw(Canvas canvas, Paint paint) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);

            Rect rect = new Rect();
            targetView.getDrawingRect(rect);

            Path path = new Path();
            RectF rectF = new RectF(rect);
            //set circle radius
            rectF.right = rect.left + radiusTopLeft*2;
            rectF.bottom = rect.top + radiusTopLeft*2;
            // On the empty path this first arcTo starts the outline at the arc's start point; each
            // later arcTo links to the previous point with a line.
            path.arcTo(rectF, 180, 90);
            path.lineTo(rect.right, rect.top);
            rectF = new RectF(rect);
            rectF.left = rect.right - radiusTopRight*2;
            rectF.bottom = rect.top + radiusTopRight*2;
            path.arcTo(rectF,270,90);
            path.lineTo(rect.right, rect.bottom);
            rectF = new RectF(rect);
            rectF.left = rect.right - radiusBottomRight*2;
            rectF.top = rect.bottom - radiusBottomRight*2;
            path.arcTo(rectF,0,90);
            path.lineTo(rect.left, rect.bottom);
            rectF = new RectF(rect);
            rectF.right = rect.left + radiusBottomLeft*2;
            rectF.top = rect.bottom - radiusBottomLeft*2;
            path.arcTo(rectF,90,90);

            canvas.drawPath(path, paint);
        }
    }
    /**
     * Only the default color is used as the fill; the pressed-state color is read in
     * applyPressedButtonStyle.
     */
    private ColorStateList backgroundColor;
    private ColorStateList buttonTextColor;
    private int dividerColor = Color.WHITE;
    /**
     * 设置分隔条颜色
     * @param color 颜色
     * */
    public void setDividerColor(int color){
        dividerColor = color;
        divider1.setBackgroundColor(color);
        divider2.setBackgroundColor(color);

        if(button1.getVisibility() == View.GONE && button2.getVisibility() == View.GONE){
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }
        else if(button1.getVisibility() == View.VISIBLE && button2.getVisibility() == View.GONE){
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.VISIBLE);
        }
        else if(button1.getVisibility() == View.GONE && button2.getVisibility() == View.VISIBLE){
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.VISIBLE);
        }
        else if(button1.getVisibility() == View.VISIBLE && button2.getVisibility() == View.VISIBLE){
            divider1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
        }
    }
    private int messageTextColor = Color.WHITE;
    private FrameLayout rootLayout;
    private FrameLayout messageContainer;
    private View divider1;
    private View divider2;
    private Button button1;
    private Button button2;
    private OnButtonClickListener button1Listener;
    private OnButtonClickListener button2Listener;
    private TextView messageView;
    private int radius = 0;
    private DialogShape backgroundShape;
    /**
     * Reads the theme's Dialog attributes; the tutkBgColor and tutkBtnTextColor lists are used
     * through getDefaultColor here and in refresh. The radius is read as an integer in pixels.
     */
    public Dialog(Context context, int theme) {
        super(context, theme);

        // The TypedArray must be recycled once the values are copied out.
        TypedArray a = context.obtainStyledAttributes(theme, R.styleable.Dialog);
        backgroundColor = a.getColorStateList(R.styleable.Dialog_tutkBgColor);
        buttonTextColor = a.getColorStateList(R.styleable.Dialog_tutkBtnTextColor);
        dividerColor = a.getColor(R.styleable.Dialog_tutkDividerColor, Color.WHITE);
        messageTextColor = a.getColor(R.styleable.Dialog_tutkMsgTextColor, Color.WHITE);
        radius = a.getInteger(R.styleable.Dialog_tutkRadius, 0);
        a.recycle();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (FrameLayout)inflater.inflate(R.layout.dialog, null);
        // Content must be set before the dialog-level findViewById on the next line can find
        // fl_msg.
        setContentView(rootLayout);
        messageContainer = (FrameLayout)findViewById(R.id.fl_msg);
        divider1 = rootLayout.findViewById(R.id.divider1);
        divider1.setBackgroundColor(dividerColor);
        divider2 = rootLayout.findViewById(R.id.divider2);
        divider2.setBackgroundColor(dividerColor);
        button1 = (Button)rootLayout.findViewById(R.id.btn_1);
        button1.setOnTouchListener(this);
        button1.setOnClickListener(this);
        // The buttons' ids are replaced with the enum ordinals (0 and 1); onClick tells the
        // buttons apart by these values, not by the layout ids.
        button1.setId(IDs.BUTTON1.ordinal());
        button1.setTextColor(buttonTextColor.getDefaultColor());
        button1.setBackgroundColor(Color.TRANSPARENT);
        button2 = (Button)rootLayout.findViewById(R.id.btn_2);
        button2.setOnTouchListener(this);
        button2.setOnClickListener(this);
        button2.setId(IDs.BUTTON2.ordinal());
        button2.setBackgroundColor(Color.TRANSPARENT);
        button2.setTextColor(buttonTextColor.getDefaultColor());
        messageView = (TextView)rootLayout.findViewById(R.id.tv_msg);
        messageView.setTextColor(messageTextColor);
        // Both buttons and dividers start hidden, so refresh styles no button until setButton1 or
        // setButton2 shows one.
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        divider1.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);
        setOnCancelListener(this);
        refresh();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Details:
     *
     * To change this alpha channel value, please call this the function.
     *
     * @param alpha
     *          0-255
     *
     * */
    public void setAlpha(int alpha){
        backgroundColor = backgroundColor.withAlpha(alpha);
        refresh();
    }
    public Dialog(Context context) {
        this(context, R.style.tutk_dialog);
    }

    /**
     * 设置文字颜色
     * @param color 颜色
     * */
    public void setTextColor(int color){
        messageView.setTextColor(color);
    }

    /**
     * Details:
     *
     * 设置内容
     * */
    public void setMessage(String msg){
        messageView.setText(msg);
    }

    /**
     * 设置背景颜色
     * @param color 颜色
     * */
    public void setBackgroundColor(@ColorInt int color) {
        backgroundColor = ColorStateList.valueOf(color);
        refresh();
    }

    /**
     * 设置圆角半径
     * @param radius 圆角半径
     * */
    public void setRadius(int radius){
        this.radius = radius;
        refresh();
    }

    /**
     * Details:
     * Load customized view
     * */
    public void setCustomView(View view) {
        // Passing -1 for both sizes makes the view join the container without explicit dimensions.
        setCustomView(view, -1, -1);
    }

    /**
     * Details:
     * Load customized view
     * */
    public void setCustomView(View view, int width, int height) {
        // Drops whatever the container held before, so only one custom view is shown at a time.
        messageContainer.removeAllViews();
        // Either size being -1 falls back to the view's own layout parameters.
        if(width == -1 || height == -1){
            messageContainer.addView(view);
        }
        else{
            messageContainer.addView(view, width, height);
        }
    }

    /**
     * Creates the background shape and installs it only on the first call; later calls update the
     * same shape object's color and radius in place. Then it rounds the bottom corners of the
     * visible buttons to match the dialog: a lone button gets both bottom corners, while two
     * buttons split them, button1 bottom-left and button2 bottom-right. With both buttons gone no
     * button is restyled. Finally it reapplies the divider color and visibility.
     */
    private void refresh(){
        if(backgroundShape == null){
            backgroundShape = new DialogShape(rootLayout);
            backgroundShape.SetBackgroundColor(backgroundColor.getDefaultColor());
            backgroundShape.SetRadius(radius, radius, radius, radius);
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.setShape(backgroundShape);
            rootLayout.setBackground(shapeDrawable);
        }
        else{
            backgroundShape.SetBackgroundColor(backgroundColor.getDefaultColor());
            backgroundShape.SetRadius(radius, radius, radius, radius);
        }

        if(button1.getVisibility() == View.GONE && button2.getVisibility() == View.VISIBLE){
            applyButtonStyle(button2, 0, 0, radius, radius);
        }
        else if(button2.getVisibility() == View.GONE && button1.getVisibility() == View.VISIBLE){
            applyButtonStyle(button1, 0, 0, radius, radius);
        }
        else if(button1.getVisibility() == View.VISIBLE && button2.getVisibility() == View.VISIBLE){
            applyButtonStyle(button1, 0, 0, radius, 0);
            applyButtonStyle(button2, 0, 0, 0, radius);
        }

        setDividerColor(dividerColor);
    }
    /**
     * 设置按钮文字颜色
     * @param color 颜色
     * */
    public void setButtonTextColor(@ColorInt int color){
        this.buttonTextColor = ColorStateList.valueOf(color);
        button1.setTextColor(buttonTextColor.getDefaultColor());
        button2.setTextColor(buttonTextColor.getDefaultColor());
    }

    /**
     * Returns false so the event still reaches the button's own handling and onClick fires. Corner
     * choices mirror refresh, so the pressed and released backgrounds keep the same shape as the
     * resting one.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (view == button1) {
                    if(button2.getVisibility() == View.GONE){
                        applyPressedButtonStyle(button1, 0, 0, radius, radius);
                    }
                    else if(button2.getVisibility() == View.VISIBLE){
                        applyPressedButtonStyle(button1, 0, 0, radius, 0);
                    }
                }
                else if (view == button2) {
                    if(button1.getVisibility() == View.GONE){
                        applyPressedButtonStyle(button2, 0, 0, radius, radius);
                    }
                    else if(button1.getVisibility() == View.VISIBLE){
                        applyPressedButtonStyle(button2, 0, 0, 0, radius);
                    }
                }
                break;
            // getX and getY are view-local; once the finger leaves the drawing rect the normal
            // style is restored, though the press is not cancelled here.
            case MotionEvent.ACTION_MOVE:
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                if(motionEvent.getX() < rect.left || motionEvent.getX() > rect.right || motionEvent.getY() < rect.top || motionEvent.getY() > rect.bottom){
                    if (view == button1) {
                        if(button2.getVisibility() == View.GONE){
                            applyButtonStyle(button1, 0, 0, radius, radius);
                        }
                        else if(button2.getVisibility() == View.VISIBLE){
                            applyButtonStyle(button1, 0, 0, radius, 0);
                        }
                    }
                    else if (view == button2) {
                        if(button1.getVisibility() == View.GONE){
                            applyButtonStyle(button2, 0, 0, radius, radius);
                        }
                        else if(button1.getVisibility() == View.VISIBLE){
                            applyButtonStyle(button2, 0, 0, 0, radius);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (view == button1) {
                    if(button2.getVisibility() == View.GONE){
                        applyButtonStyle(button1, 0, 0, radius, radius);
                    }
                    else if(button2.getVisibility() == View.VISIBLE){
                        applyButtonStyle(button1, 0, 0, radius, 0);
                    }
                }
                else if (view == button2) {
                    if(button1.getVisibility() == View.GONE){
                        applyButtonStyle(button2, 0, 0, radius, radius);
                    }
                    else if(button1.getVisibility() == View.VISIBLE){
                        applyButtonStyle(button2, 0, 0, 0, radius);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
    /**
     * The radius arguments go to SetRadius in its order: top-left, top-right, bottom-left,
     * bottom-right.
     */
    private void applyButtonStyle(View view, int topLeft, int topRight, int bottomLeft, int bottomRight){
        // A fresh transparent shape is built on each call, so the resting button shows the dialog
        // fill through its rounded corners.
        DialogShape dialogShape = new DialogShape(view);
        dialogShape.SetBackgroundColor(Color.TRANSPARENT);
        dialogShape.SetRadius(topLeft, topRight, bottomLeft, bottomRight);
        ShapeDrawable shapeDraw = new ShapeDrawable();
        shapeDraw.setShape(dialogShape);
        view.setBackground(shapeDraw);

        ((Button)view).setTextColor(buttonTextColor.getDefaultColor());
    }
    /**
     * Takes the pressed-state colors from the background and button text lists, falling back to
     * each list's default when no pressed color is defined.
     */
    private void applyPressedButtonStyle(View view, int topLeft, int topRight, int bottomLeft, int bottomRight){
        DialogShape dialogShape = new DialogShape(view);
        dialogShape.SetBackgroundColor(backgroundColor.getColorForState(new int[]{android.R.attr.state_pressed}, backgroundColor.getDefaultColor()));
        dialogShape.SetRadius(topLeft, topRight, bottomLeft, bottomRight);
        ShapeDrawable shapeDraw = new ShapeDrawable();
        shapeDraw.setShape(dialogShape);
        view.setBackground(shapeDraw);

        ((Button)view).setTextColor(buttonTextColor.getColorForState(new int[]{android.R.attr.state_pressed}, buttonTextColor.getDefaultColor()));
    }

    /**
     * Runs the matching listener if one was given, then dismisses the dialog on any button click,
     * even with a null listener.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if(id == IDs.BUTTON1.ordinal()){
            if(button1Listener != null){
                button1Listener.OnButtonClick(IDs.BUTTON1);
            }
        }
        else if(id == IDs.BUTTON2.ordinal()){
            if(button2Listener != null){
                button2Listener.OnButtonClick(IDs.BUTTON2);
            }
        }
        dismiss();
    }
    /**
     * 设置第一个按钮
     * @param text 按钮文字
     * @param listener 回调
     * */
    public void setButton1(String text, OnButtonClickListener listener){
        // Null text keeps the button's current label.
        if(text != null){
            button1.setText(text);
        }
        button1Listener = listener;
        // Once shown, the button is not hidden again by this class; refresh re-rounds the corners
        // and updates the dividers for the new layout.
        button1.setVisibility(View.VISIBLE);
        refresh();
    }
    /**
     * 设置第二个按钮
     * @param text 按钮文字
     * @param listener 回调
     * */
    public void setButton2(String text, OnButtonClickListener listener){
        if(text != null){
            button2.setText(text);
        }
        // Null text keeps the button's current label; a null listener still leaves a button that
        // only dismisses.
        button2Listener = listener;
        button2.setVisibility(View.VISIBLE);
        refresh();
    }
}

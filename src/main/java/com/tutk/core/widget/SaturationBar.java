/*
 * Draws a rounded bar filled with a linear gradient from white to uiColor, with a drawable pointer
 * that the user drags along it. onMeasure sizes the view and sets the pointer's travel limits,
 * minPosition and maxPosition. It also places the drawable at maxPosition. onSizeChanged builds
 * the gradient and sets pixelsPerUnit from barLength, which both passes rewrite, so scaling
 * depends on layout having run. Touch input clamps the pointer to the limits and moves the
 * drawable while dragging. On release it turns pointerPosition into a 0–100 value for the
 * listener, and setSaturation maps a 0..1 fraction back to a position.
 */
package com.tutk.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tutk.core.R;

/**
 * Saturation bar that uses a drawable as its pointer and draws a gradient from white to the UI color.
 * It customizes pointer and bar UI.
 */
public class SaturationBar extends View {

    /**
     * Pixel offset used only by the piecewise mappings in setSaturation and by the release-value
     * formula in onTouchEvent.
     */
    private int gap=40;
    private Paint gradientPaint;//渐变画笔
    private Paint haloPaint;//光晕画笔

    private RectF gradientRect = new RectF();//渐变图形

    /**
     * Coordinate along the bar where onDraw centres the halo; it is also handed to the listener on
     * release.
     */
    private int pointerPosition;//指针绘制的开始位置

    /**
     * height is the thickness across the bar: the pointer diameter plus gripSpace. barLength is
     * overwritten during measure and size changes.
     */
    private int height, barLength, haloRadius, gripSpace;

    private float inverseLength;//存放单位长度的值

    /**
     * Equal to barLength, so a fraction 0..1 maps to 0..barLength pixels.
     */
    private float pixelsPerUnit;//存放每单位所占的pixels点

    private Shader shader;//绘制渐变的工具

    private OnSaturationChangedListener listener;

    private boolean dragging;
    /**
     * Filled by setColor and by the edit-mode preview in onSizeChanged.
     */
    private float[] hsv = new float[3]; // holds HSV values of the currently selected color

    private boolean horizontal;//是否是横向滑动
    /**
     * Both are set in onMeasure; touch handling and setSaturation clamp the pointer to this range.
     */
    private float minPosition;//指针滑动最小值
    private float maxPosition;//指针滑动最大值
    private Drawable pointerDrawable;//指针Drawable
    private int pointerRadius;//指针大小

    private int defaultLength;//默认长度

    private int uiColor;
    
	public SaturationBar(Context context) {
		super(context);
		initAttributes(null, 0);
	}

	public SaturationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs, 0);
	}

	public SaturationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs, defStyle);
	}


	public void setOnSaturationChangedListener(OnSaturationChangedListener onSaturationChangedListener) {
		this.listener = onSaturationChangedListener;
	}

	public OnSaturationChangedListener getOnSaturationChangedListener() {
		return listener;
	}

	/**
	 * Initialize all view parameters from XML and initialize colors, positions, etc.
	 *
	 * @param attrs The attribute set.
	 */
    private void initAttributes(AttributeSet attrs, int defStyle) {
		// The TypedArray must be recycled after the reads below, which happens before the paints
		// are built.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ColorBars, defStyle, 0);
		Resources resources = getContext().getResources();

		barLength = typedArray.getDimensionPixelSize(R.styleable.ColorBars_bar_length,
				resources.getDimensionPixelSize(R.dimen.bar_length));
		defaultLength = barLength;//默认长度
		haloRadius = typedArray.getDimensionPixelSize(R.styleable.ColorBars_bar_pointer_halo_radius,
				resources.getDimensionPixelSize(R.dimen.bar_pointer_halo_radius));
		horizontal = typedArray.getBoolean(R.styleable.ColorBars_bar_orientation_horizontal, true);
		// Falls back to the saturation_pointer mipmap when the attribute is absent.
		pointerDrawable = getResources().getDrawable(
				typedArray.getResourceId(R.styleable.ColorBars_bar_pointer_drawable,
                        R.mipmap.saturation_pointer));

		// Bounds elsewhere use 2 * pointerRadius for both width and height, so the drawable is
		// laid out as a square of its intrinsic height.
		pointerRadius = pointerDrawable.getIntrinsicHeight()/2;
		gripSpace = getResources().getDimensionPixelSize(R.dimen.grip_space);
		// For example, a 60 px high drawable and a gripSpace of 20 give pointerRadius 30 and
		// height 80.
		height = pointerRadius * 2 + gripSpace;
		typedArray.recycle();

		gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// shader is still null at this point; the real gradient is installed by onSizeChanged,
		// setColor or setUiColor.
		gradientPaint.setShader(shader);

		pointerPosition = barLength + haloRadius - pointerRadius;

		haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		haloPaint.setColor(0xffffffff);
		// Alpha 0 makes the halo circle drawn in onDraw fully transparent.
		haloPaint.setAlpha(0x00);

		// Calculate constants, recalculated in onSizeChanged
		inverseLength = 1.f / barLength;
		pixelsPerUnit = barLength / 1f;
    	
	}

    
    /**
     * 测量view的长与宽
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Uses defaultLength rather than barLength, because barLength is rewritten below on every
    	// measure pass.
    	int barHeight = defaultLength;
    	//默认长度加上两个间距圆的直径
    	int length = barHeight + 2 * haloRadius;
    	//如果是横向就使用widthMeasureSpec,纵向使用heightMeasureSpec
    	widthMeasureSpec = !horizontal ? heightMeasureSpec : widthMeasureSpec;
    	//获取MeasureSpec的模式
    	int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    	//获取MeasureSpec的尺寸(并没有去除做右两个间距圆的直径)
    	int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    	int width;
    	// Example with defaultLength 300 and haloRadius 20, so length is 340: AT_MOST 500 gives
    	// 340, AT_MOST 200 gives 200, and EXACTLY 500 gives 500.
    	switch (widthMode) {
    		//EXACTLY一般是设置了明确的值或者是MATCH_PARENT
    		case MeasureSpec.EXACTLY:
    			width = widthSize;
    			break;
    		//表示子布局限制在一个最大值内，一般为WARP_CONTENT
    		case MeasureSpec.AT_MOST:
    			width = Math.min(length,widthSize);
    			break;
    		//表示子布局想要多大就多大,很少使用
    		case MeasureSpec.UNSPECIFIED:
    			width = length;
    			break;
    		default:
    			width = length;
    	}
    	barLength = width - 2 * haloRadius;
    	//纵向中就是用barLength作为纵向的长度
    	if (!horizontal) {
    		 // Vertical: the width is the halo diameter and the height is the measured length.
    		 setMeasuredDimension(2 * haloRadius, barLength + 2 * haloRadius);
    	} else {
    		//barLength在onSizeChanged中使用
    		barLength = width;
    		// Horizontal: barLength becomes the whole width, with no halo margin removed, and the
    		// thickness is fixed at height.
    		setMeasuredDimension(width, height);
    	}

        int grip_space_prefix = gripSpace/2;//计算间距的前缀
        int grip_space_suffix = gripSpace/2;//后缀
    	//指针滑动的起止值
    	minPosition = grip_space_prefix + pointerRadius;
    	// Mirrors minPosition from the far end. With barLength 340, gripSpace 20 and pointerRadius
    	// 30, the range is 40..300.
    	maxPosition = barLength - minPosition;

    	//设置Drawable的主要作用是可以在onDraw()中绘制出来
    	//设置Drawable为一个正方体,ps:指定Drawable大小下如果没有使用这个方法，导致Drawable的大小为0
    	//Drawable初始位置靠近终止位置，所以使用了maxPosition
    	int pointerLeft = (int)(maxPosition - pointerRadius);
    	// A top of gripSpace / 2 centres the pointer across the height, since height is 2 *
    	// pointerRadius + gripSpace.
    	if (horizontal) {
    		pointerDrawable.setBounds(pointerLeft, grip_space_suffix,
    				pointerLeft + 2 * pointerRadius,grip_space_suffix + 2 * pointerRadius);
    	} else {
    		// a vertical bar keeps it on the halo's centre line, at the same place down the bar
    		pointerDrawable.setBounds(haloRadius - pointerRadius, pointerLeft,
    				haloRadius + pointerRadius, pointerLeft + 2 * pointerRadius);
    	}
    }
    /**
     * 方法在尺寸发生变化的时候调用。
     */
    @TargetApi(3)
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int x1,y1;
		// (x1, y1) is the far end of the gradient; in the horizontal case it runs diagonally from
		// the origin to (barLength, height).
		if (horizontal) {
			//渐变区域的x1,y1
			x1 = barLength;
			y1 = height;

			//渐缓区域的矩形
			gradientRect.set(0, 0, barLength, height);

		} else {
			x1 = height;
			y1 = barLength + haloRadius;

			// The vertical case recomputes barLength from the real height h, but y1 above was
			// taken from the previous barLength.
			barLength = h - 2 * haloRadius;
			gradientRect.set(haloRadius - height / 2, haloRadius, haloRadius + height / 2, barLength + haloRadius);
		}

        // The layout editor preview uses fixed colours instead of uiColor.
        if (isInEditMode()) {
            shader = new LinearGradient(0, 0, x1, y1,
                    new int[]{0xffffffff, 0xff81ff00}, null, Shader.TileMode.CLAMP);
            Color.colorToHSV(0xff81ff00, hsv); // initialize selected color in edit mode
        } else {
            shader = new LinearGradient(haloRadius, 0, x1, y1,
                    new int[]{0xffffffff, uiColor },
                    null, Shader.TileMode.CLAMP);
        }
		gradientPaint.setShader(shader);
		inverseLength = 1.f / barLength;
		pixelsPerUnit = barLength / 1f;
		
		// Calculate pointer position based on color
		float[] tempOutHsv = new float[3];
        // The saturation of uiColor, hsv[1] in 0..1, places the halo initially.
        Color.colorToHSV(uiColor, tempOutHsv);
		
		if (isInEditMode()) {
			pointerPosition = barLength + haloRadius - pointerRadius - 5;
		} else {
	    	// Example: with barLength 340, haloRadius 20, pointerRadius 30 and saturation 0.5,
	    	// this gives round(170 + 20 - 30 - 5) = 155. Only the halo moves here, not the
	    	// drawable bounds.
	    	pointerPosition = Math.round(pixelsPerUnit * tempOutHsv[1] + haloRadius - pointerRadius - 5);
		}
	}

	/**
	 * draw a strip of varying saturation and the slider-pointer
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		//绘制矩形区域
		canvas.drawRoundRect(gradientRect, height/2, height/2, gradientPaint);

		int x;
		int y;

		// The halo centre sits at pointerPosition along the bar and at the middle across it.
		if (horizontal) {
			x = pointerPosition;
			y = height/2;
		} else {
			x = haloRadius;
			y = pointerPosition;
		}
        canvas.drawCircle(x, y, haloRadius, haloPaint);

        // The drawable paints at its own bounds, which are set by onMeasure, drags or
        // setSaturation, not by pointerPosition.
        pointerDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Stops a parent such as a scroll container from taking over the gesture mid-drag.
		getParent().requestDisallowInterceptTouchEvent(true);

		// x is the clamped coordinate used for the drawable; current is the raw coordinate.
		int x = 0;
        float current = 0;
		if (horizontal) {
			x = (int)event.getX();
			current = event.getX();
			//x的范围必须在minPosition到maxPosition之间
			if(x < minPosition){
				x = (int)minPosition;
			}else if(x > maxPosition){
				x = (int)maxPosition;
			}
		} else {
			// A vertical bar takes the place along the bar from Y, clamped the same way.
			x = (int)Math.min(Math.max(event.getY(), minPosition), maxPosition);
			current = event.getY();
		}

		// ACTION_DOWN only marks dragging; nothing moves until ACTION_MOVE.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// pointerPosition takes the unclamped coordinate, while the drawable uses the clamped
			// x.
			pointerPosition = Math.round(current);

			int pointerLeft = x - pointerRadius;
			if (horizontal) {
				pointerDrawable.setBounds(pointerLeft, pointerDrawable.getBounds().top,
						pointerLeft + 2 * pointerRadius, pointerDrawable.getBounds().bottom);
			} else {
				// on a vertical bar the pointer moves down the halo's centre line
				pointerDrawable.setBounds(haloRadius - pointerRadius, x - pointerRadius,
						haloRadius + pointerRadius, x + pointerRadius);
			}

			invalidate(); // request redrawing
			break;
		case MotionEvent.ACTION_UP:
			int val;
			// Example with barLength 340, haloRadius 20 and gap 40 (divisor 300): a release at
			// 250, past the middle at 190, gives (250 - 20) / 300 * 100, which is 76; a release at
			// 100 gives (100 - 20 - 40) / 300 * 100, which is 13.
			if(current> (haloRadius+barLength/2) && (current > haloRadius)){
				val = (int) (Math.round((double) (pointerPosition - haloRadius)) / (pixelsPerUnit-gap) *100);
			}else{
				val = (int) (Math.round((double) (pointerPosition - haloRadius -gap)) / (pixelsPerUnit-gap) *100);
			}
			// Clamps the result into 0..100.
			if(val >= 100){
				val = 100;
			}
			else if(val<=0){
				val=0;
			}
			//坐实保存的值以及回调
			if (listener != null) {
				// The listener is notified only on release, never during a move.
				listener.onSaturationPointer(val,pointerPosition);
			}
    		dragging = false;
			break;
		default:
			break;
		}

		// Returning true keeps MOVE and UP events coming to this view.
		return true;
	}
	
	/**
	 * 设置当前图形的颜色
	 * @param color
	 */
	public void setColor(int color) {
		// Unlike onSizeChanged, x1 here includes haloRadius.
		int x1,y1;
		if (horizontal) {
			//渐变区域的x1,y1
			x1 = haloRadius + barLength;
			y1 = height;
		} else {
			x1 = height;
			y1 = barLength + haloRadius;
		}

		// The argument only fills hsv; the gradient below still ends at uiColor.
		Color.colorToHSV(color, hsv);
		//SaturationBar内显示的是一个从白色到指定颜色的渐变
		shader = new LinearGradient(haloRadius, 0, x1, y1, new int[] {
				0xffffffff, uiColor },
				null, Shader.TileMode.CLAMP);

		gradientPaint.setShader(shader);
		invalidate();// force redraw
		
	}
	/**
	 * Example with barLength 340, haloRadius 20 and gap 40: sat 0.2 gives 68 + 20 + 20 = 108; sat
	 * 0.5 gives round(0.5 * 350 + 20) + 40 = 235; sat 0.8 gives round(240 + 20 + 8) = 268. Each
	 * result is then clamped to minPosition..maxPosition.
	 */
	public void setSaturation(float sat) {
		//需要加上left为padding值,Math.round是四舍五入的值
		if (sat<=0.25){
			pointerPosition = Math.round((sat) * pixelsPerUnit+ haloRadius) + gap/2;
		}
		else if (sat<=0.5){
			pointerPosition = Math
					.round((sat) * (pixelsPerUnit + gap/4)+ haloRadius) + gap;
		}
		else if (sat<=0.75){
			pointerPosition = Math
					.round((sat ) * (pixelsPerUnit-gap) + haloRadius) + gap/4;
		}
		else {
			pointerPosition = Math
					.round((sat) * (pixelsPerUnit-gap)+ haloRadius+gap*(1-sat));
		}
		if (pointerPosition < minPosition) {//最小值赋值
			pointerPosition = (int)minPosition;
		} else if (pointerPosition > maxPosition) {//最大值赋值
			pointerPosition = (int)maxPosition;
		}
		// Only left and right change; top and bottom keep their onMeasure values, so this lays out
		// a horizontal bar.
		int pointerLeft = pointerPosition - pointerRadius;

		pointerDrawable.setBounds(pointerLeft, pointerDrawable.getBounds().top,
				pointerLeft + 2 * pointerRadius, pointerDrawable.getBounds().bottom);

		invalidate();// 强制重新绘制
	}

	/**
	 * Get the UI color of the bar.
	 */
	public int getColor() {
		return uiColor;
	}

	/**
	 * uiColor also drives the gradient and the initial halo position the next time onSizeChanged
	 * runs.
	 */
	public void setUiColor(int uiColor) {
		this.uiColor = uiColor;
		int x1,y1;
		if (this.horizontal) {
			//渐变区域的x1,y1
			x1 = haloRadius + barLength;
			y1 = height;
		} else {
			x1 = height;
			y1 = barLength + haloRadius;
		}

		//SaturationBar内显示的是一个从白色到指定颜色的渐变
		shader = new LinearGradient(haloRadius, 0, x1, y1, new int[] {
				0xffffffff, this.uiColor },
				null, Shader.TileMode.CLAMP);

		gradientPaint.setShader(shader);
		invalidate();// force redraw
	}

	/**
	 * Interface for listening to changes in the bar position.
	 */
	public interface OnSaturationChangedListener {

		/**
		 * The pointer has been released at a new saturation value.
		 *
		 */
		void onSaturationPointer(int val,int pointerPosition);
	}
}

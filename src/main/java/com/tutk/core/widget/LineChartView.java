/*
 * A line chart view whose onDraw first computes a plot rectangle inside the padding, then draws X
 * labels under it, Y labels beside alternating gray and white bands, and finally the data points
 * joined by a path. Points are in label units: x counts columns of width plot-width /
 * X-label-count, and y counts rows of the same height the Y bands use. Setters change colors,
 * labels, label spacing and data, and most of them invalidate to redraw.
 */
package com.tutk.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tutk.core.util.floatPoint;

import java.util.ArrayList;

public class LineChartView extends View {
	private ArrayList<floatPoint> points = new ArrayList<floatPoint>();
	private String[] tableXLabels;
	private String[] tableYLabels;
	private Rect plotRect = new Rect();
	private Paint tableLinePaint = new Paint();
	private Paint linePaint = new Paint();
	private Paint fillPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint pointPaint = new Paint();
	private Paint grayBandPaint = new Paint();
	private Paint whiteBandPaint = new Paint();
	
	private int tableGapX = 1;
	private int tableGapY = 1;
	/**
	 * Negative padding is flipped in computePlotRect, so the default -35 adds 35px of room for Y
	 * labels.
	 */
	private int tableYPadding = -35;

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tableLinePaint = new Paint();
		tableLinePaint.setStyle(Paint.Style.STROKE);
		tableLinePaint.setColor(Color.BLACK);
		tableLinePaint.setStrokeWidth(2.0f);
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.BLACK);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.BLACK);
		linePaint.setStrokeWidth(2.0f);
		pointPaint = new Paint();
		pointPaint.setStyle(Paint.Style.STROKE);
		pointPaint.setColor(Color.BLACK);
		pointPaint.setStrokeWidth(2.0f);
		textPaint = new Paint();
		textPaint.setTextSize(35f);
		textPaint.setColor(Color.BLACK);
		
		grayBandPaint.setColor(Color.LTGRAY);
		whiteBandPaint.setColor(Color.WHITE);
	}
	
	/**
	 * Does not invalidate; the new value applies on the next draw.
	 */
	public void setTableYPadding(int padding){
		tableYPadding = padding;
	}
	
	public void setTableGapX(int gap){
		tableGapX = gap;
		invalidate();
	}
	
	public void setTableGapY(int gap){
		tableGapY = gap;
		invalidate();
	}

	public LineChartView(Context context) {
		this(context, null);
	}
	/**
	 * Details:
	 * Set color of the Coordinate
	 * @param color
	 *          color
	 * */
	public void setTableLineColor(int color) {
		tableLinePaint.setColor(color);
		invalidate();
	}
	/**
	 * Details:
	 * Set color of the chart
	 * @param color
	 *          color
	 * */
	public void setLineChartColor(int color) {
		pointPaint.setColor(color);
		linePaint.setColor(color);
		invalidate();
	}
	/**
	 * Details:
	 * Set color of the Text
	 * @param color
	 *          color
	 * */
	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}
	/**
	 * Details:
	 * Set the values you want to show its position in the chart.
	 * @param values
	 *          value
	 * */
	public void setValues(ArrayList<floatPoint> values) {
		// The view keeps a shallow copy of the list, so later adds or removes on the caller's list
		// do not change the chart.
		points.clear();
		points = (ArrayList<floatPoint>) values.clone();
		invalidate();
	}
	/**
	 * Details:
	 * Set the label of X
	 * @param labels
	 *          labels
	 * */
	public void setTableX(String[] labels) {
		tableXLabels = labels;
		invalidate();
	}
	/**
	 * Details:
	 * Set the label of Y
	 * @param labels
	 *          labels
	 * */
	public void setTableY(String[] labels) {
		tableYLabels = labels;
		invalidate();
	}

	private void drawTableY(Canvas canvas) {
		if(tableYLabels != null){
			// Row height is the plot height divided into (n-1) steps, minus 20px. With a 500px
			// plot and 6 labels: 500/5 - 20 = 80px per row.
			int height = (plotRect.bottom - plotRect.top) / (tableYLabels.length - 1) - 20;
			for (int i = 0; i < tableYLabels.length; i++) {
				// Only every tableGapY-th label and band is drawn.
				if(i % tableGapY != 0){
					continue;
				}
				
				// Bands alternate over the drawn rows: with a gap of 2, rows 0, 2, 4 are gray, white, gray.
				if((i / tableGapY) % 2 == 0){
					canvas.drawRect(plotRect.left, plotRect.bottom - (i + 1) * height, plotRect.right, plotRect.bottom - height * i, grayBandPaint);
				}
				else{
					canvas.drawRect(plotRect.left, plotRect.bottom - (i + 1) * height, plotRect.right, plotRect.bottom - height * i, whiteBandPaint);
				}
				Rect bounds = new Rect();
				textPaint.getTextBounds(tableYLabels[i], 0, tableYLabels[i].length(), bounds);
				int width = bounds.right - bounds.left;
				// Right-aligns the label 20px left of the plot, with its baseline on the row's
				// lower edge.
				canvas.drawText(tableYLabels[i], plotRect.left - width - 20, plotRect.bottom - height * i, textPaint);
			}
		}
	}

	private void drawTableX(Canvas canvas) {
		if (tableXLabels != null) {
			// Column width is the plot width divided by the label count, so the last label sits
			// one gap short of the right edge.
			int gap = (plotRect.right - plotRect.left) / tableXLabels.length;
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Using the full font height puts the label baseline one line below the plot's bottom
			// edge.
			float fontHeight = (fm.bottom - fm.top);
			for (int i = 0; i < tableXLabels.length; i++) {
				if(i % tableGapX == 0){
					// Only every tableGapX-th label is drawn; positions still use every column.
					canvas.drawText(tableXLabels[i], plotRect.left + gap * i, plotRect.bottom + fontHeight, textPaint);
				}
			}
		}
	}

	private void computePlotRect(Canvas canvas) {
		Rect bounds = new Rect();
		getDrawingRect(bounds);
		// Fixed margins of 15/20/80/20px sit inside the padding. The 80px leaves room below the
		// plot for the X labels.
		plotRect.left = bounds.left + getPaddingLeft() + 15 + tableYPadding * -1;
		plotRect.top = bounds.top + getPaddingTop() + 20;
		plotRect.bottom = bounds.bottom - getPaddingBottom() - 80;
		plotRect.right = bounds.right - getPaddingRight() - 20;
	}
	
	private void drawLineChart(Canvas canvas){
		if(points.size() > 0){
			// Uses the same column width and row height as the labels, so a point lines up with
			// its labels. With xGap 100 and height 80, point (2,3) lands at left+200, bottom-240.
			int xGap = (plotRect.right - plotRect.left) / tableXLabels.length;
			int height = (plotRect.bottom - plotRect.top) / (tableYLabels.length - 1) - 20;
			Path path = new Path();
			
			for(int i = 0; i < points.size(); i++){
				floatPoint point = points.get(i);
				float x = plotRect.left + xGap * point.x;
				float y = plotRect.bottom - height * point.y;
				if(i == 0){
					path.moveTo(x, y);
				}
				else{
					path.lineTo(x, y);
				}
				// Each point gets a 10px stroked circle; the line is drawn afterwards, over the
				// circles.
				canvas.drawCircle(x, y, 10f, pointPaint);
			}
			
			canvas.drawPath(path, linePaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The plot rect is recomputed on each draw, so size and padding changes take effect
		// without extra calls.
		computePlotRect(canvas);
		
		drawTableX(canvas);
		drawTableY(canvas);
		
		drawLineChart(canvas);
	}
}

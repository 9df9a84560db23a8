/*
 * Draws a weekly schedule grid: seven day columns across, hours down at 120 px per hour, and each
 * schedule (day, start minute, end minute) as a filled block, scrolled vertically by
 * scrollOffsetY. Each onDraw first computes gridRect, then rebuilds columnRects (grid-relative
 * rectangles indexed like schedules), then paints labels over the blocks. A GestureDetector drives
 * editing: a long press toggles edit mode, taps select blocks, and scrolls drag the selected block
 * or scroll the grid. While a dragged block is drawn, pendingRect records the day slot it snaps
 * to, and taps write that back as day and minutes.
 */
package com.tutk.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tutk.core.util.Log;
import com.tutk.core.util.ScleduleColumnInfo;
import com.tutk.core.util.floatPoint;
import com.tutk.core.util.floatRect;

import java.util.ArrayList;

/**
 * Registers itself as its own touch listener and forwards every event to the GestureDetector.
 */
public class ScheduleColumnChartView extends View implements GestureDetector.OnGestureListener,
		View.OnTouchListener {
	private String[] weekLabels = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri",
			"Sat" };

	/**
	 * 25 labels at 120 px steps mark 0:00 through 24:00; the empty first entry sits on the grid's
	 * top line.
	 */
	private String[] hourLabels = { "", "01", "02", "03", "04", "05", "06",
			"07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
			"18", "19", "20", "21", "22", "23", "24", };
	/**
	 * After each drawSchedules pass, index i here matches columnRects index i.
	 */
	private ArrayList<ScleduleColumnInfo> schedules = new ArrayList<ScleduleColumnInfo>();
	private floatRect gridRect = new floatRect();
	private Paint columnPaint = new Paint();
	private Paint selectedPaint = new Paint();
	private Paint borderPaint = new Paint();
	private Paint editPaint = new Paint(); // 可编辑状态颜色
	private Paint tableLinePaint = new Paint(); // 表格线颜色
	private Paint fillPaint = new Paint();
	private Paint textPaint = new Paint();
	// 背景长方形
	private Paint backgroundPaint = new Paint();

	private Paint dividerPaint = new Paint();
	/**
	 * Added to every y coordinate; the drawing code clamps it to a range from a negative bound up
	 * to 0.
	 */
	private float scrollOffsetY;

	/**
	 * A label is drawn when i % gap == 0, so the gap must be at least 1; 0 would throw
	 * ArithmeticException.
	 */
	private int gapX = 1; // 每隔几个选项绘制identify,默认为1.
	private int gapY = 1; // 每隔几个选项绘制identify,默认为1.
	/**
	 * Negated into gridRect.left, so the default -25 shifts the grid 25 px right to make room for
	 * hour labels.
	 */
	private int yTextPadding = -25; // 默认-25;

	private boolean editing = false;
	private boolean editable = false;
	/**
	 * -1 means no block is selected.
	 */
	private int selectedIndex = -1;


	/**
	 * Drag accumulated in pixels since the current block was selected; reset whenever the
	 * selection changes.
	 */
	private floatPoint dragOffset = new floatPoint();
	private ArrayList<floatRect> columnRects = new ArrayList<floatRect>();
	/**
	 * Grid-relative slot of the last non-conflicting highlight; cleaned on conflict, so a later
	 * save is skipped.
	 */
	private floatRect pendingRect = new floatRect();
	private GestureDetector gestureDetector;

	/**
	 * 获得时间表资料，时间从0 ~ 1440分钟
	 */
	public ArrayList<ScleduleColumnInfo> getScheduleList() {
		return schedules;
	}

	/**
	 * column chart control view
	 * 
	 * @param context
	 * @param attrs
	 */
	public ScheduleColumnChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Table's Line paint "两条主要线"
		tableLinePaint.setStyle(Paint.Style.STROKE);
		tableLinePaint.setColor(Color.BLACK);
		tableLinePaint.setStrokeWidth(2.0f);
		// Table's Text paint "时间数列"
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.BLACK);

		columnPaint.setColor(Color.BLACK);
		selectedPaint.setColor(Color.BLUE);
		editPaint.setColor(Color.GREEN);

		borderPaint.setColor(Color.LTGRAY);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2.0f);

		textPaint.setTextSize(35.0f);
		textPaint.setColor(Color.BLACK);

		backgroundPaint.setColor(Color.WHITE);

		dividerPaint.setColor(Color.TRANSPARENT);
		dividerPaint.setStrokeWidth(2.0f);

		setOnTouchListener(this);
		gestureDetector = new GestureDetector(getContext(), this);
	}

	/**
	 * column chart control view
	 * 
	 * @param context
	 */
	public ScheduleColumnChartView(Context context) {
		// Delegates with null attributes.
		this(context, null);
	}

	/**
	 * 设置表格线色彩,對應到java Paint.setColor值
	 * 
	 * @param color
	 */
	public void setTableLineColor(int color) {
		tableLinePaint.setColor(color);
		invalidate(); // force redraw
	}

	/**
	 * 文字色彩,對應到java Paint.setColor值
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate(); // force redraw
	}

	/**
	 * 設定時間塊顏色,對應到java Paint.setColor值
	 * 
	 * @param color
	 */
	public void setColumnChartColor(int color) {
		columnPaint.setColor(color);
		invalidate(); // force redraw
	}

	public void setHorizontalDividerColor(int color) {
		dividerPaint.setColor(color);
		invalidate(); // force redraw
	}

	/**
	 * Does not invalidate; the new value applies on the next draw.
	 */
	public void setTableYTextPadding(int value) {
		yTextPadding = value;
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	/**
	 * 
	 * 每隔几个标签绘制标识,默认为1 即没有间隔
	 * 
	 * @param gap
	 */
	public void setTableGapX(int gap) {
		gapX = gap;
		invalidate(); // force redraw
	}

	public void setTableGapY(int gap) {
		gapY = gap;
		invalidate(); // force redraw
	}

	/**
	 * 增加新的标签资料
	 * 
	 * @param dayOfWeek
	 *            ,星期几的起始数值 0~6, 0 = Sunday, 6 = Saturday
	 * @param startTimeOfMinute
	 *            ,时间范围起始时间，从0：00开始，总和1440分钟
	 * @param endTimeOfMinute
	 *            ,时间范围终止时间，总和1440分钟
	 */
	public void addSchedule(int dayOfWeek, int startTimeOfMinute,
			int endTimeOfMinute) {
		// Neither the range nor overlaps with existing schedules are checked here.
		ScleduleColumnInfo newSchedule = new ScleduleColumnInfo(dayOfWeek,
				startTimeOfMinute, endTimeOfMinute);
		schedules.add(newSchedule);
	}

	/**
	 * 绘制每小时Y轴下的标签
	 * 
	 * @param canvas 绘制画布
	 */
	private void drawHourLabels(Canvas canvas) {
		// 绘制时间数列，并绘制每单位时间的表格
		if (hourLabels != null) {
			for (int i = 0; i < hourLabels.length; i++) {
				// i = 时间，for loop 24 对应每小时
				// 默认每隔1行打印identify,

				if (i % gapY == 0) {
					// time value string <-> cord.y format
					Rect bounds = new Rect();
					textPaint.getTextBounds(hourLabels[i], 0,
							hourLabels[i].length(), bounds);
					int textWidth = bounds.right - bounds.left;
					int textHeight = bounds.bottom - bounds.top;

					// 可滑动的最大距离
					float distance = gridRect.top + hourLabels.length * 120
							+ textHeight / 2 - gridRect.top - gridRect.bottom;

					// cord.y直接计算打印目前的累加，不是平均
					float cord_y = gridRect.top + 120 * i + textHeight / 2;

					// line.y = 字的顶部位置，and 字的顶部位置down textHeight/2即是 坐标线距离
					float line_y = cord_y - textHeight / 2;
					// Clamps scrolling to -distance..0. Since the gridRect.top terms cancel,
					// distance is 25 * 120 + textHeight / 2 - gridRect.bottom; a bottom of 1000
					// and text height 26 give 2013.
					if (scrollOffsetY > 0) {
						scrollOffsetY = 0;
					} else if (scrollOffsetY < -distance) {
						scrollOffsetY = -distance;
					}
					// 文字的叠加偏移 滑动offset的时候及处理
					float recordOffsetX = -25;
					// The label's right edge sits 25 px left of the grid.
					canvas.drawText(hourLabels[i], gridRect.left - textWidth
							+ recordOffsetX, cord_y + scrollOffsetY, textPaint);
					// dividerPaint is transparent by default, so these lines stay invisible until
					// setHorizontalDividerColor.
					canvas.drawLine(gridRect.left, line_y + scrollOffsetY,
							gridRect.right, line_y + scrollOffsetY, dividerPaint);//绘製表格线

				}
			}
		}
	}

	/**
	 * 绘制星期几的标签
	 * 
	 * @param canvas 绘制画布
	 */
	private void drawWeekLabels(Canvas canvas) {
		// 绘制背景色长方形
		Rect clipBounds = new Rect();
		// This strip covers everything above the grid top. Because it is painted after the blocks
		// and hour labels, it hides whatever has scrolled up under the header.
		getDrawingRect(clipBounds);
		canvas.drawRect(clipBounds.left, clipBounds.top, clipBounds.right,
				gridRect.top - 1, backgroundPaint);

		if (weekLabels != null) {
			float xOffset = (gridRect.right - gridRect.left) / weekLabels.length;
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			float fontHeight = fm.bottom - fm.top;
			for (int i = 0; i < weekLabels.length; i++) {
				// 默认每隔1行打印identify,
				if (i % gapX == 0) {
					Rect bounds = new Rect();
					textPaint.getTextBounds(weekLabels[i], 0,
							weekLabels[i].length(), bounds);
					int textWidth = bounds.right - bounds.left;

					// Each day label starts half its width into its column.
					canvas.drawText(weekLabels[i], (gridRect.left + i
							* xOffset + textWidth / 2), gridRect.top - 20,
							textPaint);
				}
			}
		}
	}

	/**
	 * 计算表格区域并绘制顶部主要线，使用全域tableLinePaint
	 * 
	 * @param canvas 绘制画布
	 */
	private void drawGridBounds(Canvas canvas) {
		Rect clipBounds = new Rect();
		getDrawingRect(clipBounds);

		Path path = new Path();

		// With no padding and yTextPadding -25, the grid's left edge is 15 + 25 = 40.
		gridRect.left = clipBounds.left + getPaddingLeft() + 15
				+ (yTextPadding * -1);
		gridRect.top = clipBounds.top + getPaddingTop() + 20 + 70;
		gridRect.bottom = clipBounds.bottom - getPaddingBottom() - 10;
		gridRect.right = clipBounds.right - getPaddingRight() - 20;

		// Horizontal Line 水平线
		path.moveTo(gridRect.right, gridRect.top);
		path.lineTo(gridRect.left, gridRect.top);
		canvas.drawPath(path, tableLinePaint);
	}

	/**
	 * 是否跟其他行事历有时间重叠
	 * 
	 * @param dayOfWeek
	 *            是星期的段
	 * @param hightlightRect
	 *            为高亮区域
	 * @return 有重叠时返回true
	 */
	private boolean hasConflict(int dayOfWeek, floatRect hightlightRect) {
		// Skips the selected block so a dragged block is never compared with itself.
		for (int i = 0; i < schedules.size(); i++) {
			if (selectedIndex == i) {
				continue;
			}
			if (schedules.get(i).getDayOfWeek() == dayOfWeek) {// 同星期时才检查起始与终止时间
				// Rebuilds screen coordinates the same way drawSchedules does, without dragOffset.
				floatRect scheduleRect = new floatRect(columnRects.get(i).left
						+ gridRect.left + 5, columnRects.get(i).top
						+ gridRect.top + scrollOffsetY, columnRects.get(i).right
						+ gridRect.left + 5, columnRects.get(i).bottom
						+ gridRect.top + scrollOffsetY);

				// The two blocks overlap when either edge of the highlight falls inside the
				// schedule block, or the block sits inside the highlight (sharing a start or an
				// end with it). Touching edges do not count.
				if ((((scheduleRect.bottom - hightlightRect.top) < (scheduleRect.bottom - scheduleRect.top))
						&& (scheduleRect.bottom - hightlightRect.top) > 0)
						|| (((scheduleRect.top - hightlightRect.bottom) > -(scheduleRect.bottom - scheduleRect.top))
								&& (scheduleRect.top - hightlightRect.bottom) < 0)
						|| (scheduleRect.top >= hightlightRect.top && scheduleRect.bottom <= hightlightRect.bottom)) {
					// Example: a block spanning 120..360 px and a highlight spanning 300..480 give
					// 360 - 300 = 60, which lies between 0 and the 240 px block height, so they
					// conflict.
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 绘制每一个星期几的高亮区域在Y轴方向依选定区域,超过1天时只要显示有按到的星期几
	 * 
	 * @param canvas 绘制画布
	 * @param hightlightRect
	 *            为高亮区域
	 */
	private void drawDayHighlight(Canvas canvas, floatRect hightlightRect) {
		// Picks the first column whose overlap with the highlight exceeds roughly half a column.
		// Example: with dayWidth 100 and grid left 40, a highlight from 165 to 245 matches index
		// 1, since its endX of 240 minus 165 is 75, which is above 45 and below 100.
		float dayWidth = (gridRect.right - gridRect.left) / weekLabels.length;
		for (int index = 0; index < weekLabels.length; index++) {
			float startX = gridRect.left + index * dayWidth;
			float endX = gridRect.left + (index + 1) * dayWidth;
			if ((((endX - hightlightRect.left) < dayWidth) && (endX
					- hightlightRect.left) > (dayWidth / 2 - 5))
					|| (((startX - hightlightRect.right) > -dayWidth) && (startX
							- hightlightRect.right) < (-dayWidth / 2 + 5))) {
				// The shared paint is reset each time, because a previous frame may have left it
				// red.
				borderPaint.setColor(Color.LTGRAY);
				// check if the rectangle overlaps other rectangles
				if (hasConflict(index, hightlightRect)) {
					borderPaint.setColor(Color.RED);
					// 同一星期段和时间不能在最后存盘
					pendingRect.clean();
				}
				canvas.drawRect(startX + 5, hightlightRect.top + 5, endX - 5,
						hightlightRect.bottom - 5, borderPaint);
				// The red colour doubles as the conflict flag.
				if (borderPaint.getColor() != Color.RED) {
					// top still includes scrollOffsetY and dragOffset, since the highlight is in
					// screen coordinates; saveScheduleFromRect removes the scroll.
					pendingRect.set(startX - gridRect.left, hightlightRect.top
							- gridRect.top, endX - gridRect.left,
							hightlightRect.bottom - gridRect.top);
					// 未与其他时间块重叠时视为有效，记录待保存的区域
				}
				// At most one column is outlined per frame.
				break;
			}
		}
	}

	/**
	 * 绘制使用者正在编辑的工作时间线
	 * 
	 * @param canvas 绘制画布
	 * @param selectedIndex
	 *            为选中时间块的索引
	 */
	private void drawSelectedColumn(Canvas canvas, int selectedIndex) {
		floatRect scheduleRect = columnRects.get(selectedIndex);
		float left = gridRect.left + scheduleRect.left + 5 + dragOffset.x;
		float top = gridRect.top + scheduleRect.top + scrollOffsetY
				+ dragOffset.y;
		float right = gridRect.left + scheduleRect.right - 5 + dragOffset.x;
		float bottom = gridRect.top + scheduleRect.bottom + scrollOffsetY
				+ dragOffset.y;
		// 工作时间线的区域
		floatRect selectedRect = new floatRect(left, top, right, bottom);
		canvas.drawRect(selectedRect.left, selectedRect.top, selectedRect.right,
				selectedRect.bottom, selectedPaint);

		drawDayHighlight(canvas, selectedRect);
	}

	/**
	 * 绘制已经的工作时间线
	 * 
	 * @param canvas
	 *            绘制画布
	 */
	private void drawSchedules(Canvas canvas) {
		if (schedules.size() > 0) {
			float dayWidth = (gridRect.right - gridRect.left) / weekLabels.length;
			synchronized (columnRects) {
				columnRects.clear();

				for (int index = 0; index < schedules.size(); index++) {
					ScleduleColumnInfo info = schedules.get(index);
					// At 120 px per hour, each minute is 2 px. Example: day 2 from 480 to 540
					// minutes with dayWidth 100 gives (200, 960, 300, 1080).
					floatRect columnRect = new floatRect(dayWidth
							* info.getDayOfWeek(), (info.getStartTimeOfMinute() * 120) / 60f,
							(dayWidth) * (info.getDayOfWeek() + 1),
							(info.getEndTimeOfMinute() * 120) / 60f);
					columnRects.add(columnRect);//得到均表格坐标内的坐标
					// The same bound as the hour-label clamp, without the text term.
					float totalGap = gridRect.top + hourLabels.length * 120
							- gridRect.top - gridRect.bottom;
					if (scrollOffsetY > 0) {
						scrollOffsetY = 0;
					} else if (scrollOffsetY < -totalGap) {
						scrollOffsetY = -totalGap;
					}

					Paint paintType = columnPaint;
					if (editing) {
						// The selected block is skipped here and drawn last with its drag offset,
						// so it stays on top.
						if (selectedIndex == index) {
							// 编辑状态下，选中的区块单独绘制，避免上下跳动
							continue;
						}
						// 編輯時的顏色(選中非編輯時)
						
						paintType = editPaint;
					}
					float left = gridRect.left + columnRect.left + 5;
					float top = gridRect.top + columnRect.top + scrollOffsetY;
					float right = gridRect.left + columnRect.right - 5;
					float bottom = gridRect.top + columnRect.bottom
							+ scrollOffsetY;

					canvas.drawRect(left, top, right, bottom, paintType);
				}
				// This must run after the loop, because drawSelectedColumn reads columnRects
				// entries rebuilt above.
				if (editing && selectedIndex != -1) {
					drawSelectedColumn(canvas, selectedIndex);
				}
			}
		}
	}

	/**
	 * 将区域坐标保存为时间表资料
	 * 
	 * @param rectIndex
	 *            是索引列表
	 * @param rect
	 *            floatRect的对象列表
	 */
	private void saveScheduleFromRect(int rectIndex, floatRect rect) {
		// Without a valid pendingRect, from a conflict or no drag, the schedule is left unchanged.
		if (!rect.isClean()) {
			float xOffset = gridRect.getWidth() / weekLabels.length;

			// Example: a left of 100 with a column width of 100 gives day 1.
			int dayOfWeek = (int) rect.left / (int) xOffset;
			// Pixels become minutes at 2 px per minute. Example: a block top of 960, a drag of 60
			// and a scroll of -200 give a pendingRect top of 820, and (820 + 200) / 2 = 510
			// minutes.
			int startTimeMin = (int) ((rect.top - scrollOffsetY) * 60f / 120f);
			int endTimeMin = (int) ((rect.bottom - scrollOffsetY) * 60f / 120f);

			// Clamps the times to 0..1440 minutes; only the lower bound of start and the upper
			// bound of end are checked.
			if (startTimeMin < 0) {
				// 起始时间ScheduleColumnView原资料幅度
				startTimeMin = 0;
			}
			if (endTimeMin > 24 * 60) {
				// 结束时间ScheduleColumnView原资料幅度
				endTimeMin = 24 * 60;
			}
			ScleduleColumnInfo info = schedules.get(rectIndex);
			info.setDayOfWeek(dayOfWeek);
			info.setStartTime(startTimeMin);
			info.setEndTime(endTimeMin);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The order below is layering: later calls paint over earlier ones, and drawGridBounds
		// must come first because it sets gridRect.
		super.onDraw(canvas);

		// 顺序不可任意排序(指画面重叠时谁必须压在前)
		// Layer 1
		drawGridBounds(canvas);// 绘制主要线
		// Layer 2
		drawSchedules(canvas);// 绘制已经的工作时间线
		// Layer 3
		drawHourLabels(canvas);// 绘制每小时Y轴下的标签
		drawWeekLabels(canvas);// 绘制星期几的标签
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true lets the detector go on to report scroll, tap and long-press events.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * Leaving edit mode this way drops the selection without saving pendingRect.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		if (editable) {
			switchToEdit(!editing);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean bMoveItemRect = false;

		// The finger must be inside the block at its dragged position for the drag to move the
		// block rather than scroll the grid.
		if (editing && selectedIndex != -1) {
			floatRect scheduleRect = columnRects.get(selectedIndex);

			float left = gridRect.left + scheduleRect.left + 5 + dragOffset.x;
			float top = gridRect.top + scheduleRect.top + scrollOffsetY
					+ dragOffset.y;
			float right = gridRect.left + scheduleRect.right - 5 + dragOffset.x;
			float bottom = gridRect.top + scheduleRect.bottom + scrollOffsetY
					+ dragOffset.y;
			floatRect selectedRect = new floatRect(left, top, right, bottom);

			if (e2.getX() > selectedRect.left && e2.getX() < selectedRect.right
					&& e2.getY() > selectedRect.top
					&& e2.getY() < selectedRect.bottom) {
				bMoveItemRect = true;
			}
		}

		if (editing && bMoveItemRect) {
			// 编辑状态下，拖动区块才能改变上下左右
			dragOffset.y -= distanceY;
			dragOffset.x -= distanceX;
		} else {
			// Left unclamped here; the next draw pass clamps it.
			scrollOffsetY -= distanceY;
		}
		invalidate();

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Tapping the selected block, or empty space, saves it and deselects it. Tapping another
		// block saves the current one and selects the new one, whichever of the two comes first in
		// the list.
		if (editing) {
			synchronized (columnRects) {
				for (int index = 0; index < columnRects.size(); index++) {
					floatRect scheduleRect = columnRects.get(index);
					float left = gridRect.left + scheduleRect.left + 5;
					float top = gridRect.top + scheduleRect.top + scrollOffsetY;
					float right = gridRect.left + scheduleRect.right - 5;
					float bottom = gridRect.top + scheduleRect.bottom
							+ scrollOffsetY;
					floatRect selectedRect = new floatRect(left, top, right,
							bottom);

					if (this.selectedIndex == index) {
						// 选中第二次为关闭编辑事件
						saveScheduleFromRect(this.selectedIndex, pendingRect);
						selectedIndex = -1;
						dragOffset.set(0, 0); // 在新选定区块重新置0
						invalidate();
					} else if (e.getX() > selectedRect.left
							&& e.getX() < selectedRect.right
							&& e.getY() > selectedRect.top
							&& e.getY() < selectedRect.bottom) {
						// 选择区块
						if (this.selectedIndex == -1) {
							// 选中第一次
							this.selectedIndex = index;

						} else {
							// 其他非自身区块，关闭编辑后，再编辑
							saveScheduleFromRect(this.selectedIndex,
									pendingRect);
							this.selectedIndex = index;
							dragOffset.set(0, 0); // 在新选定区块重新置0
							// Logs pendingRect under the tag "TTT".
							Log.d("TTT",pendingRect.toString());
						}
						invalidate();
					}
				}
			}
		}
		return false;
	}

	public void switchToEdit(boolean isEdit) {
		editing = isEdit;
		// Leaving edit mode clears the selection and drag without saving.
		if (editing == false) {
			selectedIndex = -1;
			dragOffset.set(0, 0);
		}
		invalidate();
	}

	public void setEditable(boolean bEditable) {
		// Only gates future long presses; the current edit state is left as it is.
		editable = bEditable;
	}

}

/*
 * Builds one scrolling screen with every control: an action bar with two slide menus, a time ring,
 * a colour wheel, a saturation bar, a line chart, a weekly schedule chart and two grouped
 * expandable layouts. Each listener appends what it reports to one shared list. Tests drive the
 * controls with synthesized touches from drag and tap, then check the newest report, a view's
 * visibility or layout, or pixels of the view drawn into a bitmap. The 480 in the pixel arithmetic
 * is the configured screen width.
 */
package com.tutk.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvolin.znmy.Screen;
import com.tutk.core.app.ActionBar;
import com.tutk.core.layout.ExpandableLayout;
import com.tutk.core.layout.ExpandableLayoutGroup;
import com.tutk.core.util.ScleduleColumnInfo;
import com.tutk.core.util.floatPoint;
import com.tutk.core.widget.CircleSeekBar;
import com.tutk.core.widget.ColorCircleSeekBar;
import com.tutk.core.widget.LineChartView;
import com.tutk.core.widget.SaturationBar;
import com.tutk.core.widget.ScheduleColumnChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The README's example activity with every control; what each reports goes to reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {
	/**
	 * Filled in order by every listener; last() reads the newest entry, and the action-bar test
	 * compares the whole list.
	 */
	private final List<Object> reports = new ArrayList<Object>();
	private Activity activity;
	private LinearLayout screen;
	private ActionBar bar;
	private View leftMenu, rightMenu;
	private CircleSeekBar timer;
	private ColorCircleSeekBar wheel;
	private SaturationBar saturation;
	private LineChartView chart;
	private ScheduleColumnChartView week;
	private ExpandableLayout first, second;

	@Before
	public void example() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		screen = new LinearLayout(activity);
		screen.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(screen);
		activity.setContentView(scroll);
		bar = new ActionBar(activity);
		bar.setTitle("Living room");
		bar.setSummary("Lights");
		bar.setLeftText("Back");
		bar.setRightText("Save");
		// The bar reports which part was tapped as an ActionBar.FLAG value, e.g. LEFT_TEXT.
		bar.setOnClickListener(reports::add);
		// The returned menu views are kept so tests can check their visibility and gravity after
		// opening and closing.
		leftMenu = bar.createLeftSlideMenu(com.elvolin.znmy.R.layout.titlebar, activity.getDrawable(com.elvolin.znmy.R.drawable.ic_launcher));
		rightMenu = bar.createRightSlideMenu(com.elvolin.znmy.R.layout.device_item, activity.getDrawable(com.elvolin.znmy.R.drawable.ic_launcher));

		LinearLayout wheels = new LinearLayout(activity);
		timer = new CircleSeekBar(activity);
		timer.setOnTimeChangedListener(reports::add);
		wheel = new ColorCircleSeekBar(activity);
		wheel.setOnColorChangedListener(reports::add);
		// Both rings are 200 x 200, so their centre is (100, 100), which the drags in
		// seekBarsReportDrags use.
		wheels.addView(timer, 200, 200);
		wheels.addView(wheel, 200, 200);
		screen.addView(wheels);
		saturation = new SaturationBar(activity);
		saturation.setUiColor(Color.BLUE);
		// Only the value is recorded; the position argument is dropped.
		saturation.setOnSaturationChangedListener((value, position) -> reports.add(value));
		screen.addView(saturation, MATCH_PARENT, WRAP_CONTENT);

		chart = new LineChartView(activity);
		chart.setTableX(new String[] { "Mon", "Tue", "Wed", "Thu" });
		chart.setTableY(new String[] { "0", "5", "10" });
		chart.setLineChartColor(Color.RED);
		// Three points at x = 0, 1 and 3 over four column labels, with y measured against the
		// three row labels.
		chart.setValues(new ArrayList<floatPoint>(Arrays.asList(point(0, 0), point(1, 2), point(3, 1))));
		screen.addView(chart, MATCH_PARENT, 240);
		week = new ScheduleColumnChartView(activity);
		// Day 1, minutes 0 to 45; assertSchedule reads the fields back in this order.
		week.addSchedule(1, 0, 45);
		week.setEditable(true);
		screen.addView(week, MATCH_PARENT, 200);

		first = expandable("Hall");
		second = expandable("Kitchen");
		ExpandableLayoutGroup group = new ExpandableLayoutGroup();
		group.addToGroup(first);
		group.addToGroup(second);
		// Runs pending layout, so every view has a size before tests read getWidth or draw it.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void actionBarShowsItsTextsReportsTapsAndOpensEachMenuOnItsSide() throws Exception {
		// The ScrollView is what the menus shift sideways, so its translation shows which side
		// opened.
		View decor = activity.getWindow().getDecorView(), scroll = (View) screen.getParent();
		assertTrue(Screen.texts(decor).containsAll(Arrays.asList("Back", "Living room", "Lights", "Save")));
		activity.findViewById(R.id.tv_left).performClick();
		activity.findViewById(R.id.tv_right).performClick();
		assertEquals(Arrays.asList(ActionBar.FLAG.LEFT_TEXT, ActionBar.FLAG.RIGHT_TEXT), reports);

		activity.findViewById(R.id.iv_left_menu).performClick();
		// Menus open with an animation; idling a second lets it finish before visibility is
		// checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, leftMenu.getVisibility());
		assertEquals(Gravity.LEFT, ((FrameLayout.LayoutParams) leftMenu.getLayoutParams()).gravity);
		assertTrue(scroll.getTranslationX() > 0);
		bar.closeLeftSlidMenuSmooth();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, leftMenu.getVisibility());
		assertEquals(0, scroll.getTranslationX(), 0);

		activity.findViewById(R.id.iv_right_menu).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, rightMenu.getVisibility());
		assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) rightMenu.getLayoutParams()).gravity);
		assertTrue(scroll.getTranslationX() < 0);
		// The non-smooth close takes effect at once, so no idling is needed before the checks.
		bar.closeRightSlidMenu();
		assertEquals(View.GONE, rightMenu.getVisibility());
		assertEquals(0, scroll.getTranslationX(), 0);
		Screen.shoot(decor, "target/controls.png");
	}

	@Test
	public void seekBarsReportDrags() {
		// The timer's end handle starts at the top of its ring; drawing reports its angle.
		float track = 100 - 1 - 30;
		// Starts at the top of the ring and ends at its right at the same radius: a quarter turn
		// clockwise, reported as 90.
		drag(timer, 100, 100 - track, 100 + track, 100);
		draw(timer);
		assertEquals(90f, (Float) last(), 0.5f);
		// anticlockwise across the top: from 10 degrees to 350
		timer.setAngle(10);
		// (100 + x, y) is the point 10 degrees clockwise from the top and (100 - x, y) is its
		// mirror. Crossing the top anticlockwise must give 350 rather than -10.
		float x = track * (float) Math.sin(Math.toRadians(10)), y = 100 - track * (float) Math.cos(Math.toRadians(10));
		drag(timer, 100 + x, y, 100 - x, y);
		draw(timer);
		assertEquals(350f, (Float) last(), 0.5f);

		// The colour wheel's pointer starts at the top; on the left the wheel is cyan.
		float radius = 100 - 4;
		drag(wheel, 100, 100 - radius, 100 - radius, 100);
		assertEquals(Color.CYAN, last());

		// Dragging past either end clamps: beyond the width reports 100, below zero reports 0.
		drag(saturation, 100, 0, saturation.getWidth() + 50, 0);
		assertEquals(100, last());
		drag(saturation, 100, 0, -50, 0);
		assertEquals(0, last());
		// A vertical bar with no listener: its pointer, a dark gray disc, follows the finger down the bar.
		SaturationBar upright = new SaturationBar(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.bar_orientation_horizontal, "false").build());
		screen.addView(upright, WRAP_CONTENT, 300);
		ShadowLooper.idleMainLooper();
		drag(upright, 15, 100, 15, 150);
		// The pixel is read where the finger stopped, at (15, 150), so the pointer must have moved
		// there.
		assertEquals(Color.rgb(66, 66, 66), draw(upright).getPixel(15, 150));
	}

	@Test
	public void lineChartDrawsItsPoints() {
		Bitmap bitmap = draw(chart);
		// plot area: left 50, top 20, right 480 - 20, bottom 240 - 80; columns a quarter of it, rows (160 - 20) / 2 - 20
		int xGap = (480 - 20 - 50) / 4, height = (160 - 20) / 2 - 20;
		// xGap = 410 / 4 = 102 and height = 50, so point (1, 2) sits at (152, 60); 9 px to its
		// right lands on its circle.
		assertEquals(Color.RED, bitmap.getPixel(50 + xGap + 9, 160 - 2 * height)); // the circle round (1, 2)
		// At x = 50 + 204 = 254 and y = 160 - 75 = 85: midway between (1, 2) at (152, 60) and (3,
		// 1) at (356, 110).
		assertEquals(Color.RED, bitmap.getPixel(50 + 2 * xGap, 160 - height * 3 / 2)); // the line from (1, 2) to (3, 1)
	}

	@Test
	public void scheduleMovesByDragOnlyWhenEditing() {
		// left = 40, dayWidth = 420 / 7 = 60 and top = 90, so x = 130 is the middle of day 1's
		// column, and y is 45 px below the top.
		int left = 15 + 25, dayWidth = (480 - 20 - left) / 7, top = 20 + 70;
		float x = left + dayWidth * 1.5f, y = top + 45;
		draw(week);
		// A plain drag and tap leave the block where it was.
		drag(week, x, y, x + dayWidth, y);
		tap(week, x, y);
		assertSchedule(1, 0, 45);

		// Holding the press while a second of time passes makes a long press; only after it does
		// the drag move the block.
		long down = SystemClock.uptimeMillis();
		week.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		week.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		tap(week, x, y);
		drag(week, x, y, x + dayWidth, y + 60);
		draw(week);
		tap(week, x, y);
		// Moving one day width right and 60 px down takes the block from day 1, 0-45, to day 2,
		// 30-75.
		assertSchedule(2, 30, 75);
	}

	@Test
	public void groupKeepsOneLayoutOpen() {
		first.findViewById(R.id.view_expandable_headerlayout).performClick();
		View firstContent = first.findViewById(R.id.view_expandable_contentLayout);
		assertEquals(View.VISIBLE, firstContent.getVisibility());
		second.findViewById(R.id.view_expandable_headerlayout).performClick();
		// The layouts animate over their 100 ms duration, so idling lets the second open and the
		// group close the first.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, second.findViewById(R.id.view_expandable_contentLayout).getVisibility());
		assertEquals(View.GONE, firstContent.getVisibility());
	}

	private void assertSchedule(int day, int start, int end) {
		// Only the first schedule entry is checked; the test adds just one.
		ScleduleColumnInfo info = week.getScheduleList().get(0);
		assertEquals(Arrays.asList(day, start, end), Arrays.asList(info.getDayOfWeek(), info.getStartTimeOfMinute(), info.getEndTimeOfMinute()));
	}

	private Object last() {
		return reports.get(reports.size() - 1);
	}

	private ExpandableLayout expandable(String title) {
		// The header uses the titlebar layout and the content uses uid_item; el_duration sets a
		// 100 ms animation.
		ExpandableLayout layout = new ExpandableLayout(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.el_headerLayout, "@layout/titlebar")
				.addAttribute(R.attr.el_contentLayout, "@layout/uid_item")
				.addAttribute(R.attr.el_duration, "100").build());
		((TextView) layout.findViewById(com.elvolin.znmy.R.id.bar_text)).setText(title);
		((TextView) layout.findViewById(com.elvolin.znmy.R.id.uid)).setText(title + " camera");
		screen.addView(layout);
		return layout;
	}

	private static floatPoint point(float x, float y) {
		floatPoint point = new floatPoint();
		point.set(x, y);
		return point;
	}

	private static Bitmap draw(View view) {
		// Bitmap.createBitmap throws for a zero width or height, so the view must have been laid
		// out before it is drawn here.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A press at (x1, y1), moved in ten steps to (x2, y2), then let go. */
	private static void drag(View view, float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Ten evenly spaced moves 10 ms apart, e.g. i = 5 is the midpoint; the release follows 10
		// ms after the last move.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	private static void tap(View view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}

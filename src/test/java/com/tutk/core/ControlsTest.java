package com.tutk.core;

import android.app.Activity;
import android.view.View;

import com.tutk.core.app.ActionBar;
import com.tutk.core.layout.ExpandableLayout;
import com.tutk.core.layout.ExpandableLayoutGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	@Test
	public void actionBarReportsClicksAndOpensEachMenuOnItsSide() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(new View(activity));
		ActionBar bar = new ActionBar(activity);
		final List<ActionBar.FLAG> clicks = new ArrayList<ActionBar.FLAG>();
		bar.setOnClickListener(new ActionBar.OnActionBarClickListener() {
			@Override
			public void onClick(ActionBar.FLAG flag) {
				clicks.add(flag);
			}
		});
		bar.setTitle("Devices");
		bar.setRightText("Edit");
		activity.findViewById(R.id.tv_right).performClick();
		assertEquals(ActionBar.FLAG.RIGHT_TEXT, clicks.get(0));

		View right = bar.createRightSlideMenu(com.elvolin.znmy.R.layout.device_item, activity.getDrawable(com.elvolin.znmy.R.drawable.ic_launcher));
		activity.findViewById(R.id.iv_right_menu).performClick();
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals(android.view.Gravity.RIGHT, ((android.widget.FrameLayout.LayoutParams) right.getLayoutParams()).gravity);
		bar.closeRightSlidMenu();
		assertEquals(View.GONE, right.getVisibility());
	}

	@Test
	public void groupKeepsOneLayoutOpen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExpandableLayout first = expandable(activity);
		ExpandableLayout second = expandable(activity);
		ExpandableLayoutGroup group = new ExpandableLayoutGroup();
		group.addToGroup(first);
		group.addToGroup(second);
		first.findViewById(R.id.view_expandable_headerlayout).performClick();
		View firstContent = first.findViewById(R.id.view_expandable_contentLayout);
		assertEquals(View.VISIBLE, firstContent.getVisibility());
		second.findViewById(R.id.view_expandable_headerlayout).performClick();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, second.findViewById(R.id.view_expandable_contentLayout).getVisibility());
		assertEquals(View.GONE, firstContent.getVisibility());
	}

	static ExpandableLayout expandable(Activity activity) {
		ExpandableLayout layout = new ExpandableLayout(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.el_headerLayout, "@layout/device_item")
				.addAttribute(R.attr.el_contentLayout, "@layout/titlebar")
				.addAttribute(R.attr.el_duration, "100").build());
		activity.setContentView(layout);
		assertTrue(layout.findViewById(R.id.view_expandable_contentLayout) != null);
		return layout;
	}
}

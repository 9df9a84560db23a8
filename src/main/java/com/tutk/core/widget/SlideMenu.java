package com.tutk.core.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu behind the activity's content: opening a side slides the content aside to show
 * that side's menu, leaving a strip of the content as wide as the menu icon's place in view.
 */
public class SlideMenu extends FrameLayout {

	private final ViewGroup host;
	private View leftBehind, rightBehind;
	private View openSide;
	private int behindPadding = 0;

	public SlideMenu(Activity activity) {
		super(activity);
		host = (ViewGroup) activity.findViewById(android.R.id.content);
		// Index 0 puts the menus under the content that setContentView placed there.
		host.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View setLeftBehindContentView(int layout) {
		leftBehind = addBehind(leftBehind, layout, Gravity.LEFT);
		return leftBehind;
	}

	public View setRightBehindContentView(int layout) {
		rightBehind = addBehind(rightBehind, layout, Gravity.RIGHT);
		return rightBehind;
	}

	/**
	 * Setting a side again removes its earlier view. The new view stays hidden until that side
	 * opens.
	 */
	private View addBehind(View old, int layout, int gravity) {
		if (old != null) {
			removeView(old);
		}
		View view = inflate(getContext(), layout, null);
		view.setVisibility(View.GONE);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		return view;
	}

	public void setBehindPadding(int padding) {
		behindPadding = padding;
	}

	public void toggleLeftDrawer() {
		// openSide is null when nothing is open, so with no left menu set this calls close(null),
		// which does nothing.
		if (openSide == leftBehind) {
			closeLeftSideSmooth();
		} else {
			open(leftBehind, 1);
		}
	}

	public void toggleRightDrawer() {
		if (openSide == rightBehind) {
			closeRightSideSmooth();
		} else {
			open(rightBehind, -1);
		}
	}

	public void closeLeftSideSmooth() {
		close(leftBehind, true);
	}

	public void closeRightSideSmooth() {
		close(rightBehind, true);
	}

	public void closeLeftSide() {
		close(leftBehind, false);
	}

	public void closeRightSide() {
		close(rightBehind, false);
	}

	private void open(View side, int direction) {
		if (side == null) {
			return;
		}
		// Only one side shows at a time. The other side is hidden without the content sliding back
		// first.
		if (openSide != null) {
			openSide.setVisibility(View.GONE);
		}
		// behindPadding is the menu icon's left plus right edge on screen: mirrored for the right side.
		int width = host.getWidth() - (direction > 0 ? behindPadding : 2 * host.getWidth() - behindPadding);
		((LayoutParams) side.getLayoutParams()).width = width;
		side.setVisibility(View.VISIBLE);
		// Changing the LayoutParams in place takes effect only after a new layout pass.
		side.requestLayout();
		openSide = side;
		slideContent(direction * width, true);
	}

	private void close(View side, boolean smooth) {
		// Closing a side that is not the open one does nothing, so closeLeftSide never hides an
		// open right menu.
		if (side == null || openSide != side) {
			return;
		}
		// Cleared first, so a toggle right after this sees the side as closed.
		openSide = null;
		side.setVisibility(View.GONE);
		slideContent(0, smooth);
	}

	private void slideContent(int x, boolean smooth) {
		// Every child of the content root moves except this menu layer, so all content views slide
		// together.
		for (int i = 0; i < host.getChildCount(); i++) {
			View content = host.getChildAt(i);
			if (content == this) {
				continue;
			}
			if (smooth) {
				content.animate().translationX(x).setDuration(250);
			} else {
				// Any running slide is cancelled so it cannot overwrite the jump; smooth slides
				// take 250 ms.
				content.animate().cancel();
				content.setTranslationX(x);
			}
		}
	}
}

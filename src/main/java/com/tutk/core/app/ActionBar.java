/*
 * Wraps the activity's system action bar in a custom layout and hides the system title and icon.
 * It offers setters for left and right text, images, replaceable side layouts, a title, a summary
 * and a SlideMenu that is created on first use. The constructor inflates the layout and caches
 * every child view, so every other method relies on it having run on an activity that has an
 * action bar. Most setters follow one pattern: null hides the view and keeps its old content, and
 * any other value shows the view and sets the content. Clicks arrive at onClick, which either
 * toggles a slide-menu drawer or passes a FLAG to the registered OnActionBarClickListener.
 */
package com.tutk.core.app;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.core.R;
import com.tutk.core.widget.SlideMenu;

/**
 * 
 * 自定义ActionBar：以R.layout.action_bar作为自定义视图，隐藏系统标题和图标，
 * 提供左右文字、图片、布局及侧滑菜单的设置，点击事件通过OnActionBarClickListener回调。
 * 
 */

public class ActionBar implements View.OnClickListener {

	/**
	 * The activity's system action bar; after construction only its background is changed, through
	 * setBackgroundDrawable.
	 */
	private android.app.ActionBar actionBar;
	/**
	 * One instance serves both side menus; it stays null until a create method succeeds, and until
	 * then the close methods and menu-icon clicks do nothing.
	 */
	private SlideMenu slideMenu;
	/**
	 * Each container is visible exactly when its matching layout is hidden, so a custom side
	 * layout takes the place of the default container.
	 */
	private FrameLayout leftContainer, rightContainer, leftLayout, rightLayout;
	private ImageView leftImage, rightImage, middleImage, leftMenuImage,
			rightMenuImage;
	private TextView leftText, rightText, summaryText, titleText;
	private Activity activity;

	public void setRightText(String text) {
		rightText.setVisibility(text == null ? View.GONE : View.VISIBLE);
		if (text != null) {
			rightText.setText(text);
		}
	}

	public void setLeftText(String text) {
		leftText.setVisibility(text == null ? View.GONE : View.VISIBLE);
		if (text != null) {
			leftText.setText(text);
		}
	}

	public void setTitle(String title) {
		titleText.setVisibility(title == null ? View.GONE : View.VISIBLE);
		if (title != null) {
			// The activity title is set first and then read back, so titleText shows exactly what
			// the activity stores.
			activity.setTitle(title);
			this.titleText.setText(activity.getTitle());
		}
	}

	public CharSequence getTitle() {
		return this.titleText.getText();
	}

	public void setSummary(String summary) {
		summaryText.setVisibility(summary == null ? View.GONE : View.VISIBLE);
		if (summary != null) {
			summaryText.setText(summary);
		}
	}

	public CharSequence getSummary() {
		return this.summaryText.getText();
	}

	public void setLeftImage(Drawable leftDrawable) {
		leftImage.setVisibility(leftDrawable == null ? View.GONE
				: View.VISIBLE);
		if (leftDrawable != null) {
			leftImage.setImageDrawable(leftDrawable);
		}
	}

	public void setRightImage(Drawable rightDrawable) {
		rightImage.setVisibility(rightDrawable == null ? View.GONE
				: View.VISIBLE);
		if (rightDrawable != null) {
			rightImage.setImageDrawable(rightDrawable);
		}
	}

	public void setMiddleImage(Drawable middleDrawable) {
		middleImage.setVisibility(middleDrawable == null ? View.GONE
				: View.VISIBLE);
		if (middleDrawable != null) {
			middleImage.setImageDrawable(middleDrawable);
		}
	}

	public View createLeftSlideMenu(int layout, Drawable drawable) {
		leftMenuImage.setVisibility(drawable == null ? View.GONE
				: View.VISIBLE);
		// The icon's visibility depends only on the drawable, but a menu is built only when both a
		// drawable and a non-zero layout id are given; in every other case null is returned and no
		// SlideMenu is created.
		if (drawable != null && layout != 0) {
			leftMenuImage.setImageDrawable(drawable);
		} else {
			return null;
		}
		// Created on first use, so left and right menus created in either order share the same
		// instance.
		if (slideMenu == null) {
			slideMenu = new SlideMenu(activity);
		}
		return slideMenu.setLeftBehindContentView(layout);
	}

	public View createRightSlideMenu(int layout, Drawable drawable) {
		rightMenuImage.setVisibility(drawable == null ? View.GONE
				: View.VISIBLE);
		if (drawable != null && layout != 0) {
			rightMenuImage.setImageDrawable(drawable);
		} else {
			return null;
		}
		if (slideMenu == null) {
			slideMenu = new SlideMenu(activity);
		}
		return slideMenu.setRightBehindContentView(layout);
	}

	public void closeLeftSlidMenuSmooth() {
		if (slideMenu != null) {
			slideMenu.closeLeftSideSmooth();
		}
	}

	public void closeRightSlidMenuSmooth() {
		if (slideMenu != null) {
			slideMenu.closeRightSideSmooth();
		}
	}

	public void closeLeftSlidMenu() {
		if (slideMenu != null) {
			slideMenu.closeLeftSide();
		}
	}

	public void closeRightSlidMenu() {
		if (slideMenu != null) {
			slideMenu.closeRightSide();
		}
	}

	public void setBackgroundDrawable(Drawable background) {
		actionBar.setBackgroundDrawable(background);
	}

	public View setLeftLayout(int layout) {
		View view = null;
		if (layout != 0) {
			// A layout id of 0 leaves view null, which the overload below treats as removing the
			// custom left layout.
			view = activity.getLayoutInflater().inflate(layout, null);
		}
		setLeftLayout(view);
		return view;
	}

	public void setLeftLayout(View view) {
		this.leftLayout.setVisibility(view == null ? View.GONE : View.VISIBLE);
		// The visibility is read back from leftLayout, so the default container is hidden only
		// while a custom view is shown.
		this.leftContainer.setVisibility(leftLayout.getVisibility() != View.GONE ?View.GONE:View.VISIBLE);
		if (view != null) {
			// Only one custom child is kept; a null view hides the layout but leaves its previous
			// child inside it.
			leftLayout.removeAllViews();
			leftLayout.addView(view);
		}
	}

	public View setRightLayout(int layout) {
		View view = null;
		if (layout != 0) {
			view = activity.getLayoutInflater().inflate(layout, null);
		}
		setRightLayout(view);
		return view;
	}

	/**
	 * Follows the same rules as setLeftLayout, applied to the right layout and right container.
	 */
	public void setRightLayout(View view) {
		this.rightLayout.setVisibility(view == null ? View.GONE : View.VISIBLE);
		this.rightContainer.setVisibility(rightLayout.getVisibility() != View.GONE ?View.GONE:View.VISIBLE);
		if (view != null) {
			rightLayout.removeAllViews();
			rightLayout.addView(view);
		}
	}

	public ActionBar(Activity activity) {
		this.activity = activity;
		// getActionBar returns null when the activity's theme has no action bar, and the next line
		// would then throw.
		actionBar = activity.getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		// The custom view must be set before getCustomView, so that the findViewById lookups below
		// search R.layout.action_bar.
		actionBar.setCustomView(R.layout.action_bar);
		View custom_view = actionBar.getCustomView();

		this.leftContainer = (FrameLayout) custom_view.findViewById(R.id.ll_left1);
		this.rightContainer = (FrameLayout) custom_view.findViewById(R.id.ll_right1);
		this.leftLayout = (FrameLayout) custom_view.findViewById(R.id.ll_left2);
		this.rightLayout = (FrameLayout) custom_view.findViewById(R.id.ll_right2);
		this.leftImage = (ImageView) custom_view.findViewById(R.id.iv_left);
		this.rightImage = (ImageView) custom_view.findViewById(R.id.iv_right);
		this.middleImage = (ImageView) custom_view.findViewById(R.id.iv_middle);
		this.leftMenuImage = (ImageView) custom_view.findViewById(R.id.iv_left_menu);
		this.rightMenuImage = (ImageView) custom_view.findViewById(R.id.iv_right_menu);
		this.leftText = (TextView) custom_view.findViewById(R.id.tv_left);
		this.rightText = (TextView) custom_view.findViewById(R.id.tv_right);
		this.titleText = (TextView) custom_view.findViewById(R.id.tv_title);
		this.summaryText = (TextView) custom_view.findViewById(R.id.tv_summary);

		leftMenuImage.setOnClickListener(this);
		rightMenuImage.setOnClickListener(this);
		middleImage.setOnClickListener(this);
		leftMenuImage.setOnClickListener(this);
		rightMenuImage.setOnClickListener(this);
		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		leftImage.setOnClickListener(this);

		// Every optional element starts hidden; only the title and, because both custom layouts
		// are hidden, the two default containers remain visible.
		this.leftImage.setVisibility(View.GONE);
		this.rightImage.setVisibility(View.GONE);
		this.middleImage.setVisibility(View.GONE);
		this.leftText.setVisibility(View.GONE);
		this.rightText.setVisibility(View.GONE);
		this.titleText.setVisibility(View.VISIBLE);
		this.summaryText.setVisibility(View.GONE);
		this.leftMenuImage.setVisibility(View.GONE);
		this.rightMenuImage.setVisibility(View.GONE);
		leftLayout.setVisibility(View.GONE);
		rightLayout.setVisibility(View.GONE);
		this.leftContainer.setVisibility(leftLayout.getVisibility() == View.GONE?View.VISIBLE:View.GONE);
		this.rightContainer.setVisibility(rightLayout.getVisibility() != View.GONE?View.GONE:View.VISIBLE);
		// Shows the activity's current title until setTitle replaces it.
		this.titleText.setText(activity.getTitle());
	}

	@Override
	public void onClick(View v) {
		if (v == leftMenuImage) {
			if (slideMenu != null) {
				Rect visibleRect = new Rect();
				leftMenuImage.getGlobalVisibleRect(visibleRect);
				// The padding is the sum of the left and right edges of the icon's on-screen
				// rectangle, which is twice its horizontal centre; an icon spanning x 10 to 60
				// gives 70. It is set before each toggle because both drawers share one SlideMenu.
				slideMenu.setBehindPadding(visibleRect.right + visibleRect.left);
				slideMenu.toggleLeftDrawer();
			}
		} else if (v == rightMenuImage) {
			if (slideMenu != null) {
				Rect visibleRect = new Rect();
				rightMenuImage.getGlobalVisibleRect(visibleRect);
				slideMenu.setBehindPadding(visibleRect.right + visibleRect.left);
				slideMenu.toggleRightDrawer();
			}
		} else if (v == rightImage) {
			// Image and text clicks are reported only while a listener is registered; otherwise
			// they are dropped, not stored.
			if (clickListener != null) {
				clickListener.onClick(FLAG.RIGHT_IMAGE);
			}
		} else if (v == leftImage) {
			if (clickListener != null) {
				clickListener.onClick(FLAG.LEFT_IMAGE);
			}
		} else if (v == rightText) {
			if (clickListener != null) {
				clickListener.onClick(FLAG.RIGHT_TEXT);
			}
		} else if (v == leftText) {
			if (clickListener != null) {
				clickListener.onClick(FLAG.LEFT_TEXT);
			}
		}
	}

	/**
	 * Null until setOnClickListener is called; setting it back to null stops the callbacks.
	 */
	private OnActionBarClickListener clickListener;

	public void setOnClickListener(OnActionBarClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setTextAppearance(int style) {
		// One style is applied to all four text views, so this method cannot style the title, the
		// summary or the side texts separately.
		this.titleText.setTextAppearance(activity, style);
		this.summaryText.setTextAppearance(activity, style);
		this.leftText.setTextAppearance(activity, style);
		this.rightText.setTextAppearance(activity, style);
	}

	/**
	 * Tells the listener which element was clicked.
	 */
	public enum FLAG {
		LEFT_IMAGE, LEFT_TEXT, MIDDLE_IMAGE, RIGHT_IMAGE, RIGHT_TEXT, LEFT_MENU, RIGHT_MENU, TITLE_TEXT, SUMMARY_TEXT
	}

	public interface OnActionBarClickListener {
		public void onClick(FLAG flag);
	}
}

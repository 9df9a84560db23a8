package com.tutk.core.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tutk.core.R;

/**
 * A header with a content below it that a tap on the header shows or hides.
 */
public class ExpandableLayout extends LinearLayout {

	public interface OnStatusChangedListener {
		void onOpened(ExpandableLayout e);

		void onClosed(ExpandableLayout e);
	}

	private FrameLayout contentLayout;
	private int duration;
	private OnStatusChangedListener listener;

	/**
	 * el_headerLayout and el_contentLayout name the layouts put into the header and content
	 * frames. el_duration is the animation length in milliseconds, 200 by default.
	 */
	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.view_expandable, this);
		FrameLayout headerLayout = (FrameLayout) findViewById(R.id.view_expandable_headerlayout);
		contentLayout = (FrameLayout) findViewById(R.id.view_expandable_contentLayout);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
		int header = a.getResourceId(R.styleable.ExpandableLayout_el_headerLayout, 0);
		int content = a.getResourceId(R.styleable.ExpandableLayout_el_contentLayout, 0);
		duration = a.getInt(R.styleable.ExpandableLayout_el_duration, 200);
		// All values are read before recycle, because the TypedArray must not be used after it.
		a.recycle();
		// Zero means the attribute was not given, and that frame stays empty.
		if (header != 0) {
			inflate(context, header, headerLayout);
		}
		if (content != 0) {
			inflate(context, content, contentLayout);
		}
		headerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visibility is the open state. hide leaves the content VISIBLE until its
				// animation ends, so a tap during the hide animation calls hide again.
				if (contentLayout.getVisibility() == View.VISIBLE) {
					hide();
				} else {
					show();
				}
			}
		});
	}

	public void show() {
		// The content is shown before its animation starts. The listener is told at once, not when
		// the animation ends.
		contentLayout.setVisibility(View.VISIBLE);
		contentLayout.startAnimation(load(R.anim.expandable_show));
		if (listener != null) {
			listener.onOpened(this);
		}
	}

	public void hide() {
		Animation animation = load(R.anim.expandable_hide);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The content is removed only when the animation ends, so it stays drawn while it
				// slides away.
				contentLayout.setVisibility(View.GONE);
			}
		});
		contentLayout.startAnimation(animation);
		if (listener != null) {
			listener.onClosed(this);
		}
	}

	private Animation load(int anim) {
		Animation animation = AnimationUtils.loadAnimation(getContext(), anim);
		// Replaces the duration in the animation resource with el_duration.
		animation.setDuration(duration);
		return animation;
	}

	public void setOnStatusChangedListener(OnStatusChangedListener listener) {
		this.listener = listener;
	}
}

/*
 * Links a group of ExpandableLayouts: when one opens, the layout opened before it is asked to
 * hide, and every open and close event is passed on to an optional user listener.
 */
package com.tutk.core.layout;

public class ExpandableLayoutGroup implements ExpandableLayout.OnStatusChangedListener {

	private ExpandableLayout openedLayout;
	private ExpandableLayout.OnStatusChangedListener userListener;

	public ExpandableLayoutGroup() {
	}

	public void addToGroup(ExpandableLayout layout) {
		// This replaces any listener already on the layout, so callers should register through
		// setOnStatusChangedListener on the group instead.
		layout.setOnStatusChangedListener(this);
	}

	@Override
	public void onOpened(ExpandableLayout e) {
		if (userListener != null) {
			userListener.onOpened(e);
		}
		if (openedLayout != null) {
			openedLayout.hide();
		}
		openedLayout = e;
	}

	@Override
	public void onClosed(ExpandableLayout e) {
		if (userListener != null) {
			userListener.onClosed(e);
		}
		if (openedLayout == e) {
			openedLayout = null;
		}
	}

	public void setOnStatusChangedListener(ExpandableLayout.OnStatusChangedListener listener) {
		this.userListener = listener;
	}

}

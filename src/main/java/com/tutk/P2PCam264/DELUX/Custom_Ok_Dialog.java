package com.tutk.P2PCam264.DELUX;

import android.content.Context;

import com.tutk.core.widget.Dialog;

/**
 * A message with one button. A click dismisses it and hands the dialog's request to the listener
 * registered last through registDialogListener.
 */
public class Custom_Ok_Dialog extends Dialog {

	public interface DialogListener {
		void click(int request);
	}

	/** The request of a dialog made without one; never 0, which callers use as a real request. */
	public static final int NO_REQUEST = -1;

	private static DialogListener mDialogListener;

	public static void registDialogListener(DialogListener listener) {
		mDialogListener = listener;
	}

	public Custom_Ok_Dialog(Context context, String msg, String okText) {
		this(context, msg, okText, NO_REQUEST);
	}

	public Custom_Ok_Dialog(Context context, String msg, String okText, final int request) {
		super(context);
		setMessage(msg);
		setButton1(okText, new OnButtonClickListener() {
			@Override
			public void OnButtonClick(IDs id) {
				if (mDialogListener != null) {
					mDialogListener.click(request);
				}
			}
		});
	}
}

package com.tutk.P2PCam264.DELUX;

import android.content.Context;

import com.elvolin.znmy.R;
import com.tutk.core.widget.Dialog;

/**
 * A question with OK and Cancel; the answer goes to the listener set last through
 * SetDialogListener.
 */
public class Custom_OkCancle_Dialog extends Dialog {

	public interface OkCancelDialogListener {
		void ok();

		void cancel();
	}

	private static OkCancelDialogListener mDialogListener;

	public static void SetDialogListener(OkCancelDialogListener listener) {
		mDialogListener = listener;
	}

	public Custom_OkCancle_Dialog(Context context, String msg) {
		super(context);
		setMessage(msg);
		setButton1(context.getString(R.string.ok), new OnButtonClickListener() {
			@Override
			public void OnButtonClick(IDs id) {
				if (mDialogListener != null) {
					mDialogListener.ok();
				}
			}
		});
		setButton2(context.getString(R.string.cancel), new OnButtonClickListener() {
			@Override
			public void OnButtonClick(IDs id) {
				if (mDialogListener != null) {
					mDialogListener.cancel();
				}
			}
		});
	}
}

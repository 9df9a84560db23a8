package com.tutk.P2PCam264.DELUX;

import android.content.Context;

/**
 * The one-button message dialog under the name some screens use for it.
 */
public class Custom_OkCancel_Dialog extends Custom_Ok_Dialog {

	public Custom_OkCancel_Dialog(Context context, String msg, String okText) {
		super(context, msg, okText);
	}
}

/*
 * Checks the app's custom dialogs on a MultiViewActivity: the text they show, that they close, and
 * which listener callback each button fires. Each test records callbacks as strings in calls
 * through listeners registered in setUp, then compares the whole list, so both order and count
 * matter. button() searches a dialog's view tree for a visible Button by its label;
 * CloudSignInTest reuses it. A last test checks that setting buttons on
 * com.tutk.core.widget.Dialog keeps the divider colour set earlier.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvolin.znmy.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomDialogsTest {
	Activity activity;
	/**
	 * JUnit creates a new instance for each test, so this list starts empty in every test and
	 * holds only that test's callbacks.
	 */
	final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
		// The listeners are registered through static methods on the dialog classes, not on a
		// dialog instance, so each dialog created afterwards reports to them.
		Custom_Ok_Dialog.registDialogListener(new Custom_Ok_Dialog.DialogListener() {
			@Override
			public void click(int request) {
				calls.add("click " + request);
			}
		});
		Custom_OkCancle_Dialog.SetDialogListener(new Custom_OkCancle_Dialog.OkCancelDialogListener() {
			@Override
			public void ok() {
				calls.add("ok");
			}

			@Override
			public void cancel() {
				calls.add("cancel");
			}
		});
	}

	/**
	 * Walks the tree breadth first, using the growing list itself as the queue; it returns the
	 * first Button whose text matches exactly and that is VISIBLE, skipping hidden buttons that
	 * carry the same label.
	 */
	public static Button button(android.app.Dialog dlg, String text) {
		List<View> all = new ArrayList<View>();
		all.add(dlg.getWindow().getDecorView());
		for (int i = 0; i < all.size(); i++) {
			View v = all.get(i);
			if (v instanceof Button && ((Button) v).getText().toString().equals(text) && v.getVisibility() == View.VISIBLE) return (Button) v;
			if (v instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
		}
		// If no visible button has the label, an AssertionError fails the test right away instead
		// of returning null.
		throw new AssertionError("no button " + text);
	}

	@Test
	public void okDialogHandsOnItsRequest() throws Exception {
		Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(activity, "Saved", "Go on", 0);
		dlg.show();
		assertEquals(Arrays.asList("Saved", "Go on"), Screen.texts(dlg.getWindow().getDecorView()));
		Screen.shoot(dlg.getWindow().getDecorView(), "target/dialog_ok.png");
		button(dlg, "Go on").performClick();
		assertFalse(dlg.isShowing());

		// This is a different class, Custom_OkCancel_Dialog; its OK button reports through the
		// Custom_Ok_Dialog listener with Custom_Ok_Dialog.NO_REQUEST, not with a request code of
		// its own.
		Custom_OkCancel_Dialog other = new Custom_OkCancel_Dialog(activity, "No network", "OK");
		other.show();
		button(other, "OK").performClick();
		// The first entry carries the request 0 passed to the first dialog's constructor.
		assertEquals(Arrays.asList("click 0", "click " + Custom_Ok_Dialog.NO_REQUEST), calls);
	}

	@Test
	public void okCancelDialogAnswersBoth() throws Exception {
		Custom_OkCancle_Dialog dlg = new Custom_OkCancle_Dialog(activity, "Delete this snapshot?");
		dlg.show();
		assertEquals(Arrays.asList("Delete this snapshot?", "OK", "Cancel"), Screen.texts(dlg.getWindow().getDecorView()));
		Screen.shoot(dlg.getWindow().getDecorView(), "target/dialog_okcancel.png");
		button(dlg, "OK").performClick();
		new Custom_OkCancle_Dialog(activity, "Retry?").show();
		// The second dialog is never held in a variable, so it is taken from ShadowDialog as the
		// latest shown.
		button(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "Cancel").performClick();
		assertEquals(Arrays.asList("ok", "cancel"), calls);
	}

	@Test
	public void dividersKeepTheirColorWhenButtonsAreSet() {
		com.tutk.core.widget.Dialog dlg = new com.tutk.core.widget.Dialog(activity);
		// The colour is set before the buttons, so the test fails if setButton1 or setButton2
		// resets either divider.
		dlg.setDividerColor(Color.RED);
		dlg.setButton1("Yes", null);
		dlg.setButton2("No", null);
		for (int id : new int[] { com.tutk.core.R.id.divider1, com.tutk.core.R.id.divider2 }) {
			assertEquals(Color.RED, ((ColorDrawable) dlg.findViewById(id).getBackground()).getColor());
		}
	}
}

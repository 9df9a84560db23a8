package com.elvolin.znmy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import general.IOTC_GCM_IntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: waits on the main looper, runs the push service, reads the texts a view shows, and takes screenshots. */
public class Screen {
	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The ten seconds are real time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle runs only tasks already due; it does not move the clock. runUntil is used for
			// delayed tasks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// The pause gives background threads time to work between checks.
			Thread.sleep(20);
		}
	}

	/** Runs what was started of the push service (IOTC_GCM_IntentService), as the phone would. */
	public static void runPushService() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// Each started service is consumed once; services started while handling one are run in
		// turn until none are left.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// onHandleIntent runs directly on the test thread, one intent after another.
			Robolectric.buildService(IOTC_GCM_IntentService.class, intent).create().get().onHandleIntent(intent);
		}
	}

	/** The texts of every shown TextView under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// An invisible view hides its whole subtree, children included.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Lays root out at phone size and writes it as a PNG (needs native graphics). */
	public static void shoot(View root, String file) throws Exception {
		// Exactly 480 by 800 pixels, matching the bitmap below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

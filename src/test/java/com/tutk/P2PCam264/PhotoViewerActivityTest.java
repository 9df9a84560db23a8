/*
 * Drives the snapshot viewer as the main multi-view screen opens it from a device's context menu.
 * setUp stores one device, creates its snapshot folder under the app's external files directory
 * with an empty mp4 in it, and waits for the main screen to load its devices. openViewer writes
 * three JPEGs of different widths and follows the started intent into PhotoViewerActivity. shown()
 * joins the date text, the time text and the bitmap width, so each test can tell which picture is
 * on screen while it swipes, taps, shares and deletes.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolin.znmy.R;
import com.elvolin.znmy.Screen;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.DELUX.MultiViewActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import talvevik.FileShare;

import static com.tutk.P2PCam264.DELUX.CustomDialogsTest.button;
import static com.tutk.P2PCam264.DELUX.MultiViewActivityTest.deviceAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerActivityTest {
	static final String UID = "ABCDEFGHJKLMNPRSTUV1";
	File folder;
	File morning, later, movie, evening;
	MultiViewActivity main;
	Activity viewer;

	@Before
	public void setUp() throws Exception {
		folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Snapshot"), UID);
		folder.mkdirs();
		movie = new File(folder, "20240105_120000.mp4");
		// An empty mp4 next to the pictures; the viewer must skip it, and it is the only file left
		// after all deletes.
		new FileOutputStream(movie).close();
		MultiViewActivityTest.store(UID, "pw1234", "Front door", 0);
		main = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
		// The context action below picks device index 0, so the list must hold a device first.
		Screen.waitFor(() -> !MultiViewActivity.DeviceList.isEmpty());
	}

	/** A jpg of the given width, so the test can tell which picture is on screen. */
	File picture(String name, int width, int color) throws Exception {
		// The width identifies the picture and the colour fills it; every picture is 60 px high.
		Bitmap bm = Bitmap.createBitmap(width, 60, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		File f = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** Three pictures around the mp4, then the viewer as the main screen's Snapshots entry opens it. */
	void openViewer() throws Exception {
		// The names carry the time the viewer shows: 004500 reads as "12:45am", 093000 as "9:30am"
		// and 210500 as "9:05pm".
		morning = picture("20240105_004500.jpg", 100, Color.RED);
		later = picture("20240105_093000.jpg", 110, Color.GREEN);
		evening = picture("20240105_210500.jpg", 120, Color.BLUE);
		assertTrue(main.onContextItemSelected(deviceAction(R.id.device_snapshot, 0)));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoViewerActivity.class.getName(), intent.getComponent().getClassName());
		viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
	}

	String shown() {
		ImageView iv = viewer.findViewById(R.id.imgPhoto);
		return ((TextView) viewer.findViewById(R.id.tvDate)).getText() + " " + ((TextView) viewer.findViewById(R.id.tvTime)).getText()
				+ " " + ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth();
	}

	/** A finger on the photo from fromX to toX: a swipe, or a tap when they are equal. */
	void touch(float fromX, float toX) {
		View iv = viewer.findViewById(R.id.imgPhoto);
		long t = SystemClock.uptimeMillis();
		// Every touch is at y = 400. The single midway move happens only when the x values differ,
		// so equal values give a plain down and up, which reads as a tap.
		iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		if (fromX != toX) iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
		iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 400, 0));
	}

	@Test
	public void swipesThroughPicturesSkippingTheMp4AndTapTogglesBars() throws Exception {
		openViewer();
		assertEquals("2024/01/05 12:45am 100", shown());
		Screen.shoot(viewer.getWindow().getDecorView(), "target/photo_viewer.png");
		// A right-to-left swipe moves to the next picture. From the last one it wraps to the
		// first, and left-to-right swipes go back, wrapping from the first to the last.
		touch(400, 100);
		assertEquals("2024/01/05 9:30am 110", shown());
		touch(400, 100);
		assertEquals("2024/01/05 9:05pm 120", shown());
		touch(400, 100);
		assertEquals("2024/01/05 12:45am 100", shown());
		touch(100, 400);
		assertEquals("2024/01/05 9:05pm 120", shown());
		touch(100, 400);
		assertEquals("2024/01/05 9:30am 110", shown());

		View title = viewer.findViewById(R.id.layoutTitleBar), tools = viewer.findViewById(R.id.layoutToolBar);
		// One tap hides both bars and a second tap shows them again.
		touch(240, 240);
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(View.GONE, tools.getVisibility());
		touch(240, 240);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.VISIBLE, tools.getVisibility());
	}

	@Test
	public void shareSendsChooserWithTheFile() throws Exception {
		openViewer();
		viewer.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		// The stream extra holds exactly one Uri, that of the picture on screen.
		assertEquals(Collections.singletonList(Uri.fromFile(morning)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		// from a context that is no screen, as a service would
		Application app = RuntimeEnvironment.getApplication();
		// Android requires a new-task flag to start an activity from a context that is not an
		// activity; this checks that FileShare still starts a chooser from the application.
		FileShare.sendFiles(app, "", "", "", Collections.singletonList(morning.getPath()), "image/*", "Share");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void deleteAsksThenShowsNextAndClosesAfterLast() throws Exception {
		openViewer();
		viewer.findViewById(R.id.btnRemove).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("Delete this snapshot?", "OK", "Cancel"), Screen.texts(dlg.getWindow().getDecorView()));
		// Cancel must leave the file in place.
		button(dlg, "Cancel").performClick();
		assertTrue(morning.exists());

		viewer.findViewById(R.id.btnRemove).performClick();
		button(ShadowDialog.getLatestDialog(), "OK").performClick();
		assertFalse(morning.exists());
		// After a delete, the viewer shows the next picture in order.
		assertEquals("2024/01/05 9:30am 110", shown());
		viewer.findViewById(R.id.btnRemove).performClick();
		button(ShadowDialog.getLatestDialog(), "OK").performClick();
		assertEquals("2024/01/05 9:05pm 120", shown());
		assertFalse(viewer.isFinishing());
		viewer.findViewById(R.id.btnRemove).performClick();
		button(ShadowDialog.getLatestDialog(), "OK").performClick();
		// Deleting the last remaining picture finishes the viewer instead of showing an empty
		// screen.
		assertTrue(viewer.isFinishing());
		assertEquals(Collections.singletonList(movie.getName()), Arrays.asList(folder.list()));
	}

	@Test
	public void deviceWithoutPicturesSaysSo() throws Exception {
		// Without openViewer the folder holds only the mp4, so no viewer is started and a dialog
		// explains why.
		assertTrue(main.onContextItemSelected(deviceAction(R.id.device_snapshot, 0)));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(Arrays.asList("No snapshots for this device", "OK"), Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
	}
}

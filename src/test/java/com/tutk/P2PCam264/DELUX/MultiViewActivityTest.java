/*
 * Tests MultiViewActivity's device list against the CameraDevice class, whose devices are set up
 * by devicesUp(). store() saves devices through DevInfoManager and waits for the add to finish,
 * and deviceAction() builds the context-menu item a long press on a row would give. With these,
 * the tests restart the activity and check that stored devices are listed, that removal empties
 * the list, that each device's connection state is shown, and that a chosen timestamp mode reaches
 * the device and is offered again. PushTest reuses store, deviceAction and the uids.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvolin.znmy.R;
import com.elvolin.znmy.Screen;
import com.tutk.IOTC.CameraDevice;
import com.tutk.Kalay.settings.TimestempActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import addition.TUTK.DevInfo;
import addition.TUTK.DevInfoManager;
import addition.TUTK.ErrorsCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiViewActivityTest {
	/**
	 * The three uids are 20 characters long and differ only in their last character.
	 */
	static final String UID = "ABCDEFGHJKLMNPRSTUV1";
	static final String UID2 = "ABCDEFGHJKLMNPRSTUV2";
	static final String UID3 = "ABCDEFGHJKLMNPRSTUV3";

	/** Stand-in devices UID (password pw1234) and UID2 (password other99); UID3 is not up. */
	static void devicesUp() {
		// Keys take the form "<uid>.password". UID3 gets no entry, so it reads as Offline. UID2
		// expects other99 while the tests store it with pw1234, so it reads as Wrong password.
		Properties devices = new Properties();
		devices.setProperty(UID + ".password", "pw1234");
		devices.setProperty(UID2 + ".password", "other99");
		CameraDevice.load(devices);
	}

	/** Stores a device through DevInfoManager (local), as the add form does. */
	public static void store(String uid, String pwd, String name, int interval) throws InterruptedException {
		// addDevice reports through a callback, so a latch turns it into a blocking call.
		final CountDownLatch added = new CountDownLatch(1);
		new DevInfoManager(RuntimeEnvironment.getApplication()).addDevice(new DevInfo(uid, pwd, name, interval), 1, new ErrorsCallback() {
			@Override
			public void getErrors(int err, int ID) {
				// If err is not 0, the assertion throws before countDown runs, so the latch stays
				// at 1 and the await below fails after five seconds.
				assertEquals(0, err);
				added.countDown();
			}
		});
		assertTrue(added.await(5, TimeUnit.SECONDS));
	}

	/** The item of a device's context menu, as a long press on row position picks it. */
	public static MenuItem deviceAction(int id, final int position) {
		// Only getMenuInfo is overridden: the activity reads the row from AdapterContextMenuInfo,
		// which gets a null view and uses position as both the position and the id.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	@Test
	public void listsStoredDeviceAfterRestart() throws Exception {
		ActivityController<MultiViewActivity> first = Robolectric.buildActivity(MultiViewActivity.class).setup();
		// The device is stored while the first activity is still up, and is only checked after a
		// fresh build, which tests loading from storage rather than the in-memory list.
		store(UID, "pw1234", "Front door", 0);
		first.pause().stop().destroy();

		final MultiViewActivity activity = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
		// The list loads off the build call, so the test polls until the uid appears on screen.
		Screen.waitFor(() -> Screen.texts(activity.getWindow().getDecorView()).contains(UID));
		assertTrue(Screen.texts(activity.getWindow().getDecorView()).contains("Front door"));
		assertEquals(UID, MultiViewActivity.DeviceList.get(0).UID);

		// Removing row 0 is asynchronous; the empty state "No devices yet" is checked only after
		// the static DeviceList has emptied.
		activity.onContextItemSelected(deviceAction(R.id.device_remove, 0));
		Screen.waitFor(() -> MultiViewActivity.DeviceList.isEmpty());
		assertTrue(Screen.texts(activity.getWindow().getDecorView()).contains("No devices yet"));
	}

	@Test
	public void showsConnectionStateOfEachDevice() throws Exception {
		devicesUp();
		store(UID, "pw1234", "Front door", 0);
		store(UID2, "pw1234", "Garage", 0);
		store(UID3, "pw1234", "Attic", 0);

		final MultiViewActivity activity = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
		// Waiting for "Attic" as well as the absence of "Connecting" keeps the check from passing
		// while the list is still empty.
		Screen.waitFor(() -> !Screen.texts(activity.getWindow().getDecorView()).contains("Connecting")
				&& Screen.texts(activity.getWindow().getDecorView()).contains("Attic"));
		// Each row reads name, uid, state; the order of the rows follows the order of the store
		// calls.
		assertEquals(Arrays.asList("Front door", UID, "Online", "Garage", UID2, "Wrong password", "Attic", UID3, "Offline"),
				Screen.texts(activity.findViewById(R.id.lvDevice)));
		assertEquals(UID, MultiViewActivity.CameraList.get(0).getUID());
	}

	@Test
	public void timestampModeIsSentToDeviceAndOfferedNextTime() throws Exception {
		devicesUp();
		store(UID, "pw1234", "Front door", 0);
		final MultiViewActivity activity = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
		Screen.waitFor(() -> Screen.texts(activity.getWindow().getDecorView()).contains("Online"));

		// Choosing device_timestamp starts TimestempActivity for a result, passing the uid, the
		// uuid and the current mode, which is 0 for a new device.
		activity.onContextItemSelected(deviceAction(R.id.device_timestamp, 0));
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(UID, started.getStringExtra("dev_uid"));
		assertEquals(MultiViewActivity.DeviceList.get(0).UUID, started.getStringExtra("dev_uuid"));
		// The -1 default means a missing extra fails the check instead of reading as 0.
		assertEquals(0, started.getIntExtra("TimestempMode", -1));

		TimestempActivity screen = Robolectric.buildActivity(TimestempActivity.class, started).setup().get();
		assertEquals(Arrays.asList("Off", "Year/Month/Day", "Month/Day/Year", "Day/Month/Year", "Timestamp"),
				Screen.texts(screen.getWindow().getDecorView()));
		ListView list = (ListView) screen.findViewById(R.id.lvTimeZone);
		// Clicking position 2 picks "Month/Day/Year", the third of the five listed options, and
		// sends mode 2 to the device straight away.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(2, CameraDevice.get(UID).timestampMode);

		ShadowActivity shadow = shadowOf(screen);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The screen's result intent is passed back to the main activity through its shadow, as
		// the system would deliver it.
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadow.getResultIntent());
		// After the app restarts (its lists gone) the mode stays with its device.
		MultiViewActivity.DeviceList.clear();
		final MultiViewActivity again = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
		Screen.waitFor(() -> !MultiViewActivity.DeviceList.isEmpty());
		again.onContextItemSelected(deviceAction(R.id.device_timestamp, 0));
		// After the restart the intent again carries 2, so the mode was kept with the stored
		// device and not only in the cleared list.
		assertEquals(2, shadowOf(again).getNextStartedActivityForResult().intent.getIntExtra("TimestempMode", -1));
	}
}

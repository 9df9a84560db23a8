/*
 * Tests push handling end to end: registering the phone and its device mappings on the push server
 * run by CloudServer, and turning incoming push messages into notifications. phone() reads back
 * what PushApi holds for this phone, as text with one line per registration or mapping, so tests
 * compare exact strings. push() broadcasts a message the way the push service delivers one, then
 * has Screen run the push service to process it. The tests cover startup sync and the retried
 * remove list, unmapping failures, mapping a whole list, mapping changes after removing a device,
 * notification content and actions, picture download, and the notification switch.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.elvolin.znmy.R;
import com.elvolin.znmy.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import com.tutk.P2PCam264.DeviceInfo;

import general.DatabaseManager;
import general.ThreadTPNS;
import standin.CloudServer;
import standin.PushApi;

import static com.tutk.P2PCam264.DELUX.MultiViewActivityTest.UID;
import static com.tutk.P2PCam264.DELUX.MultiViewActivityTest.UID2;
import static com.tutk.P2PCam264.DELUX.MultiViewActivityTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Tests inspect this manager through its Robolectric shadow to read the notifications that
	 * were posted or cancelled.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void server() throws Exception {
		// Runs before every test in this class, not once per class as in the other tests.
		CloudServer.start();
	}

	/** What the push server holds for this phone. */
	private String phone() throws Exception {
		// uid_Produce gives this phone's own id, the key under which the push server stores the
		// phone line and its map lines.
		return PushApi.phone(DatabaseManager.uid_Produce(app));
	}

	/** A push message for a device, delivered as the push service does. */
	private void push(String uid, String type, String file) {
		Intent msg = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("uid", uid).putExtra("alert", "Someone at the door")
				.putExtra("event_type", type).putExtra("event_time", "1500000000");
		// The file and mime extras are added only for a picture; with a null file the message
		// carries text only.
		if (file != null) msg.putExtra("file", file).putExtra("mime", "image");
		app.sendBroadcast(msg);
		// The broadcast only queues the message; runPushService is what processes it, so
		// notifications can be checked afterwards.
		Screen.runPushService();
	}

	private List<String> actions(Notification n) {
		List<String> titles = new ArrayList<String>();
		// A notification without actions has a null actions array, which is turned into an empty
		// list so that tests can compare it with an empty list.
		for (Notification.Action action : n.actions == null ? new Notification.Action[0] : n.actions) titles.add(action.title.toString());
		return titles;
	}

	@Test
	public void startRegistersPhoneSyncsDevicesAndRetriesRemoveList() throws Exception {
		// INTERVAL_1_MIN appears in the mapping as interval=60, as the expected text below shows.
		store(UID, "pw1234", "Front door", ThreadTPNS.INTERVAL_1_MIN);
		// UID2 is stored too, so the mapsync maps it and only the retried unmapping takes it off
		store(UID2, "pw1234", "Garage", ThreadTPNS.INTERVAL_NO_LIMIT);
		// UID2 is also put on the remove list, so the startup sync has to unmap it after mapping
		// it.
		new DatabaseManager(app).add_remove_list(UID2);

		Robolectric.buildActivity(MultiViewActivity.class).setup();
		Screen.runPushService();
		// The test waits until the remove list has been drained, UID is mapped and UID2 is no
		// longer mapped on the server.
		Screen.waitFor(() -> new DatabaseManager(app).get_remove_list().isEmpty() && phone().contains(UID) && !phone().contains(UID2));
		String udid = DatabaseManager.uid_Produce(app);
		// The phone line lists the registration fields in key order, with the stored GCM token;
		// only UID is left mapped, with an empty alias.
		assertEquals("phone " + udid + " {appid=com.elvolin.znmy, appver=2.3.2.13, dev=0, lang=en, model=robolectric, os=android, osver=15, token="
				+ DatabaseManager.s_GCM_token + "}\nmap " + udid + " " + UID + " interval=60 alias=\n", phone());
	}

	@Test
	public void unmappingThatCannotReachTheServerGoesOnRemoveList() throws Exception {
		ThreadTPNS unmap = new ThreadTPNS(app, UID, ThreadTPNS.MAPPING_UNREG, "");
		// TPNSURL is a private field, so reflection points this one thread at port 1 on the local
		// host, where the request cannot connect.
		Field url = ThreadTPNS.class.getDeclaredField("TPNSURL");
		url.setAccessible(true);
		url.set(unmap, "http://127.0.0.1:1/tpns?");
		// run() is called directly, so the unmapping runs on the test thread and is complete when
		// the assertion runs.
		unmap.run();
		// The failed unmapping records the uid on the remove list, which startup retries later
		// (see the first test).
		assertEquals(Arrays.asList(UID), new DatabaseManager(app).get_remove_list());
	}

	@Test
	public void listOfDevicesIsMappedWithRegisterAll() throws Exception {
		store(UID2, "pw1234", "Garage", ThreadTPNS.INTERVAL_5_MIN);
		// Both DeviceInfo objects pass interval 0, yet UID2 is mapped with interval=300: the
		// interval comes from the stored record set by INTERVAL_5_MIN, and UID, which was never
		// stored, gets 0.
		new ThreadTPNS(app, Arrays.asList(new DeviceInfo("1", UID, "Front door", 0), new DeviceInfo("2", UID2, "Garage", 0)), ThreadTPNS.MAPPING_REG_ALL).run();
		String udid = DatabaseManager.uid_Produce(app);
		// No phone registration happened in this test, so the phone line reads null and only the
		// two map lines follow.
		assertEquals("phone " + udid + " null\nmap " + udid + " " + UID + " interval=0 alias=\nmap " + udid + " " + UID2 + " interval=300 alias=\n", phone());
	}

	@Test
	public void removedDeviceIsUnmappedAndNewlyLoadedOneMapped() throws Exception {
		store(UID, "pw1234", "Front door", 0);
		MultiViewActivity activity = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
		Screen.runPushService();
		Screen.waitFor(() -> phone().contains(UID));

		// stored by another screen: the reload after the removal shows it
		store(UID2, "pw1234", "Garage", ThreadTPNS.INTERVAL_5_MIN);
		// Removing row 0 unmaps UID, and the reload that follows finds UID2 and maps it.
		activity.onContextItemSelected(MultiViewActivityTest.deviceAction(R.id.device_remove, 0));
		Screen.waitFor(() -> phone().contains(UID2) && !phone().contains(UID));
		// Unlike the startup and register-all mappings, this mapping carries the device's name as
		// its alias.
		assertTrue(phone().endsWith(" " + UID2 + " interval=300 alias=Garage\n"));
	}

	@Test
	public void doorbellPushPostsPictureAndCountsPerDevice() throws Exception {
		PushApi.FILES.mkdirs();
		// A 40 by 30 image is written into PushApi.FILES under the name the pushed file link ends
		// with, so the download succeeds.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(PushApi.FILES, "bell.png"));
		push(UID, "2000", "http://push.iotcplatform.com:7379/files/bell.png");
		// the picture's thread posts the notification, then counts the push
		Screen.waitFor(() -> app.getSharedPreferences("gcmPush", 0).getInt(UID, 0) == 1);

		// Both pushes use notification id 1, so the second push below replaces the first rather
		// than adding a new one.
		Notification n = shadowOf(notifications).getNotification(1);
		assertEquals("GCM: Someone at the door", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// A width of 40 shows that the picture shown is the image written above.
		assertEquals(40, ((Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
		// Event type "2000" gets Ignore and Answer actions, in that order.
		assertEquals(Arrays.asList("Ignore", "Answer"), actions(n));

		push(UID, "1", null);
		n = shadowOf(notifications).getNotification(1);
		// Event type "1" with no file gives no actions and no picture, and the count for the
		// device goes up from 1 to 2.
		assertEquals(Arrays.asList(), actions(n));
		assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
		assertEquals(2, app.getSharedPreferences("gcmPush", 0).getInt(UID, 0));
	}

	@Test
	public void pushWhosePictureIsMissingPostsItsText() throws Exception {
		// The linked file does not exist, so the picture download fails, and the text must still
		// be posted.
		push(UID, "1", "http://push.iotcplatform.com:7379/files/missing.png");
		// The notification is posted from the picture's thread, so the test waits for it rather
		// than checking at once.
		Screen.waitFor(() -> shadowOf(notifications).size() == 1);
		Notification n = shadowOf(notifications).getNotification(1);
		assertEquals("GCM: Someone at the door", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
	}

	@Test
	public void answerOpensMainScreenForDeviceAndIgnoreCancels() throws Exception {
		push(UID, "2000", null);
		// Index 1 is Answer, following the Ignore, Answer order; sending it cancels the
		// notification and opens MultiViewActivity with the device's uid and the event type.
		shadowOf(notifications).getNotification(1).actions[1].actionIntent.send();
		Screen.waitFor(() -> shadowOf(notifications).size() == 0);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MultiViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(UID, opened.getStringExtra("dev_uid"));
		assertEquals("2000", opened.getStringExtra("event_type"));

		push(UID, "2000", null);
		// Index 0 is Ignore, which only cancels; no activity is started.
		shadowOf(notifications).getNotification(1).actions[0].actionIntent.send();
		Screen.waitFor(() -> shadowOf(notifications).size() == 0);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void switchOnInNotificationSettingsPostsNothing() throws Exception {
		MultiViewActivity main = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.push_settings));
		PushSettingActivity settings = Robolectric.buildActivity(PushSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// This click toggles the sw_baiduPush switch in the notification settings.
		settings.findViewById(R.id.sw_baiduPush).performClick();
		// A changed setting ends the process on Back; the exit is stopped here.
		SecurityManager old = System.getSecurityManager();
		// This SecurityManager turns System.exit into a SecurityException carrying the exit
		// status. It allows every other permission check, so the rest of the test keeps working.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// If onKeyDown returns normally, the process would not have exited, so the test fails
			// here.
			throw new AssertionError("no exit");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// The previous SecurityManager is restored even when the assertion fails, so later
			// tests are not affected.
			System.setSecurityManager(old);
		}
		assertTrue(settings.isFinishing());
		push(UID, "2000", null);
		// With the switch toggled, the push posts nothing, and the count for the device stays at
		// 0.
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(0, app.getSharedPreferences("gcmPush", 0).getInt(UID, 0));
	}
}

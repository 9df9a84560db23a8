/*
 * Drives the add-camera flow under Robolectric: the LAN search screen, the add form, the check
 * screen and smart link. Each screen is built by hand from the intent the previous one started,
 * and its result code is passed back with receiveResult, so every step of the chain is checked on
 * its own. setUp loads the device table into CameraDevice and puts the shadow WifiManager on
 * HomeNet, so the screens read a Wi-Fi name and an address. Waiting works by idling the main
 * looper and polling a condition rather than sleeping. The last test calls EasyWiFiSetting
 * directly and collects the codes its CheckDevListener reports.
 */
package addition.TUTK;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvolin.znmy.R;
import com.elvolin.znmy.Screen;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraDevice;
import com.tutk.P2PCam264.DELUX.CustomDialogsTest;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.MyCamera;
import com.tutk.P2PCam264.SmartlinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import general.CheckDevListener;
import general.EasyWiFiSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a camera: LAN search or smart link, the add form, and the Wi-Fi setup and check, with stand-in devices. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
	/**
	 * Both are 20 characters, the length the form demands (the "ABC123" case below is refused for
	 * it), and they differ only in the last one.
	 */
	static final String UID = "ABCDEFGHJKLMNPRSTUV1";
	static final String UID2 = "ABCDEFGHJKLMNPRSTUV2";

	/**
	 * Shared with the tests: setUp connects it, one test reads the SSID back after the check, and
	 * another makes its addNetwork fail.
	 */
	WifiManager wifi;

	/** Device UID on the LAN (password pw1234), UID2 waiting for smart link; the phone on Wi-Fi HomeNet at 127.0.0.1. */
	@Before
	public void setUp() throws Exception {
		// Keys take the form <uid>.password, <uid>.lan or <uid>.smartlink for CameraDevice.load,
		// so UID answers the LAN search while UID2 is found only through smart link.
		Properties devices = new Properties();
		devices.setProperty(UID + ".password", "pw1234");
		devices.setProperty(UID + ".lan", "true");
		devices.setProperty(UID2 + ".password", "pw5678");
		devices.setProperty(UID2 + ".smartlink", "true");
		CameraDevice.load(devices);
		wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration home = new WifiConfiguration();
		// WifiConfiguration holds the SSID in quotes, and getConnectionInfo().getSSID() returns it
		// the same way, which is why the assertion after the check compares against "\"HomeNet\"".
		home.SSID = "\"HomeNet\"";
		// addNetwork returns the new network id that enableNetwork takes, and reconnect then makes
		// the shadow report HomeNet as the current connection.
		wifi.enableNetwork(wifi.addNetwork(home), true);
		wifi.reconnect();
		shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("127.0.0.1"));
	}

	/** Runs the main looper, its clock stepMs on each round, until the condition holds. */
	static void runUntil(final long stepMs, final Callable<Boolean> condition) throws Exception {
		// Screen.waitFor only idles the looper; idleFor also moves its clock forward by stepMs, so
		// delayed messages fire. With stepMs 1000, each round skips a second of looper time.
		Screen.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
			return condition.call();
		});
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Fills the form (name Porch, the camera's access point CAM-AP) and taps Add: the started check screen's intent, null when the form shows why not. */
	static Intent fill(AddDeviceActivity form, String pwd, String ssid, String wifiPwd) throws Exception {
		((EditText) form.findViewById(R.id.edtName)).setText("Porch");
		((EditText) form.findViewById(R.id.edtPwd)).setText(pwd);
		((EditText) form.findViewById(R.id.edtSSID)).setText(ssid);
		((EditText) form.findViewById(R.id.edtWifiPwd)).setText(wifiPwd);
		((EditText) form.findViewById(R.id.edtAP)).setText("CAM-AP");
		((EditText) form.findViewById(R.id.edtAPPwd)).setText("campass1");
		// The click handler may post its work, so whether it ends in a started screen or a dialog
		// is only known after the wait below.
		form.findViewById(R.id.btnAdd).performClick();
		// A one-element array lets the lambda keep what it found, because it can capture only
		// effectively final locals.
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// Ends on whichever comes first. getNextStartedActivityForResult takes the entry off the
		// shadow's list, so it is seen only once.
		Screen.waitFor(() -> (started[0] = shadowOf(form).getNextStartedActivityForResult()) != null
				|| ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// A null result means the dialog path: the form refused and started no check screen.
		return started[0] == null ? null : started[0].intent;
	}

	static AddDeviceActivity form(String uid) {
		// The SCAN_RESULT extra carries the UID the form opens with, and setup() takes the
		// activity through create, start and resume.
		return Robolectric.buildActivity(AddDeviceActivity.class, new Intent().putExtra("SCAN_RESULT", uid)).setup().get();
	}

	static List<String> dialogTexts() {
		List<String> out = new ArrayList<String>();
		// Collects the texts of every dialog shown so far in the test, not only the latest, so a
		// second dialog would change the list.
		for (Dialog dlg : ShadowDialog.getShownDialogs()) out.addAll(Screen.texts(dlg.getWindow().getDecorView()));
		return out;
	}

	List<DevInfo> stored() throws InterruptedException {
		// Capacity one is enough, since the callback reports the list once. poll gives null if no
		// answer comes within five seconds.
		final BlockingQueue<List<DevInfo>> result = new ArrayBlockingQueue<List<DevInfo>>(1);
		// A fresh manager reads whatever the screens stored through their own managers.
		new DevInfoManager(RuntimeEnvironment.getApplication()).queryDevList(new DevInfoManagerCallback() {
			@Override
			public void getDevList(int err, ArrayList<DevInfo> list) {
				result.add(list);
			}
		});
		return result.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void lanSearchFormAndCheckAddTheDeviceOnline() throws Exception {
		MultiViewActivity main = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.lan_search));
		// The menu item starts the search screen for a result, and that intent is needed again
		// below to return the result to main.
		Intent toLan = shadowOf(main).getNextStartedActivityForResult().intent;
		LanSearchActivity lan = Robolectric.buildActivity(LanSearchActivity.class, toLan).setup().get();
		final ListView list = (ListView) lan.findViewById(R.id.lvLanSearch);
		// Waits until the list holds exactly UID and its address, meaning one row with two texts.
		Screen.waitFor(() -> Screen.texts(list).equals(Arrays.asList(UID, "127.0.0.1")));
		// Two quick taps on refresh run one search, so the device is listed once.
		lan.findViewById(R.id.bar_right_imgBtn).performClick();
		lan.findViewById(R.id.bar_right_imgBtn).performClick();
		// The sleep uses real time, so a second search started by the second tap would have time
		// to add rows before the count is read.
		Thread.sleep(600);
		Screen.waitFor(() -> Screen.texts(list).size() >= 2);
		assertEquals(1, list.getAdapter().getCount());
		// Tapping row 0 starts the form for a result, with the row's UID in the intent.
		list.performItemClick(list.getChildAt(0), 0, 0);

		Intent toForm = shadowOf(lan).getNextStartedActivityForResult().intent;
		AddDeviceActivity form = Robolectric.buildActivity(AddDeviceActivity.class, toForm).setup().get();
		assertEquals(UID, text(form, R.id.edtUID));
		Intent toCheck = fill(form, "pw1234", "HomeNet", "homepass1");
		// The check screen runs with its delayed steps driven in 10 ms steps of looper time until
		// it finishes.
		final AddDeviceCheckActivity check = Robolectric.buildActivity(AddDeviceCheckActivity.class, toCheck).setup().get();
		runUntil(10, () -> check.isFinishing());
		// 79 is the code the form treats as success: after receiveResult with 79 below, it
		// finishes with RESULT_OK.
		assertEquals(79, shadowOf(check).getResultCode());
		// The setup delivered the home Wi-Fi password to the device record.
		assertEquals("homepass1", CameraDevice.get(UID).wifiPassword);
		// After the check, the phone is connected to HomeNet again.
		assertEquals("\"HomeNet\"", wifi.getConnectionInfo().getSSID());

		// Results go back up the chain one screen at a time (check to form, form to lan, lan to
		// main), and each screen must receive RESULT_OK before it finishes in turn.
		shadowOf(form).receiveResult(toCheck, 79, null);
		Screen.waitFor(() -> form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		shadowOf(lan).receiveResult(toForm, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(lan).getResultCode());
		shadowOf(main).receiveResult(toLan, Activity.RESULT_OK, null);
		// A main list row shows the nickname, the UID and the status.
		Screen.waitFor(() -> Screen.texts(main.findViewById(R.id.lvDevice)).equals(Arrays.asList("Porch", UID, "Online")));
	}

	@Test
	public void wrongDevicePasswordShowsItsMessageAndStoresNothing() throws Exception {
		AddDeviceActivity form = form(UID);
		Intent toCheck = fill(form, "wrong1", "HomeNet", "homepass1");
		final AddDeviceCheckActivity check = Robolectric.buildActivity(AddDeviceCheckActivity.class, toCheck).setup().get();
		// The check screen reports the wrong password as a dialog with one OK button.
		Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(Arrays.asList("The device password is not correct.", "OK"), dialogTexts());
		CustomDialogsTest.button(ShadowDialog.getLatestDialog(), "OK").performClick();
		// OK on that dialog leaves code 80, unlike the 79 of a successful check.
		assertEquals(80, shadowOf(check).getResultCode());

		shadowOf(form).receiveResult(toCheck, 80, null);
		// With 80 the form stays open, so the user can correct the password.
		assertFalse(form.isFinishing());
		assertEquals(0, stored().size());

		// A cabled camera: the same message, and OK cancels the add.
		((CheckBox) form.findViewById(R.id.chkWired)).setChecked(true);
		// With chkWired set, SSID and Wi-Fi password can be left empty and the form still starts
		// the check screen.
		final AddDeviceCheckActivity wired = Robolectric.buildActivity(AddDeviceCheckActivity.class, fill(form, "wrong1", "", "")).setup().get();
		// The count is 2 because the first dialog of this test is still in getShownDialogs.
		runUntil(10, () -> ShadowDialog.getShownDialogs().size() == 2);
		assertEquals(Arrays.asList("The device password is not correct.", "OK"), Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		CustomDialogsTest.button(ShadowDialog.getLatestDialog(), "OK").performClick();
		// The cabled path ends with RESULT_CANCELED rather than 80.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(wired).getResultCode());
	}

	@Test
	public void deviceThatNeverAnswersAgainGetsThreeRetriesThenTheExitMessage() throws Exception {
		// A Wi-Fi password no WPA network takes: the device leaves for that network and cannot join it.
		Intent toCheck = fill(form(UID), "pw1234", "HomeNet", "short");
		// The check screen sends "short" as the Wi-Fi password, and the device stops answering
		// after it takes the settings.
		final AddDeviceCheckActivity check = Robolectric.buildActivity(AddDeviceCheckActivity.class, toCheck).setup().get();
		// Each retry waits a minute for the device on the screen's timer; this timer waits 100 ms.
		fastTimer(check, "mTryTimer");
		String retry = "The camera does not answer yet. Try again?";
		List<MyCamera> cameras = new ArrayList<MyCamera>();
		// Round i waits until i dialogs have been shown, because every retry adds one. Steps of
		// 1000 ms move the looper clock forward while fastTimer cuts the wait.
		for (int i = 1; i <= 3; i++) {
			final int shown = i;
			runUntil(1000, () -> ShadowDialog.getShownDialogs().size() == shown);
			assertEquals(Arrays.asList(retry, "OK", "Cancel"), Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
			CustomDialogsTest.button(ShadowDialog.getLatestDialog(), "OK").performClick();
			// mTempCamera is static and is read after each OK, so the list keeps the camera of
			// each attempt in order.
			cameras.add(AddDeviceCheckActivity.mTempCamera);
		}
		// Each retry let go of the camera of the attempt before it.
		Field listeners = Camera.class.getDeclaredField("mIOTCListeners");
		// mIOTCListeners is private to Camera and read by reflection. Only the first two cameras
		// are checked, since the third belongs to the last attempt.
		listeners.setAccessible(true);
		for (MyCamera old : cameras.subList(0, 2)) assertFalse(((List<?>) listeners.get(old)).contains(check));
		// The fourth dialog is the exit message that follows the third retry, with a single OK.
		Screen.waitFor(() -> ShadowDialog.getShownDialogs().size() == 4);
		assertEquals(Arrays.asList("The camera still does not answer. Check its Wi-Fi settings and add it again.", "OK"),
				Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		CustomDialogsTest.button(ShadowDialog.getLatestDialog(), "OK").performClick();
		assertTrue(check.isFinishing());
	}

	@Test
	public void cabledDeviceIsCheckedAndAddedWithoutWifiSettings() throws Exception {
		// This test never changes the Wi-Fi state before the check, so it checks the cabled path
		// only.
		AddDeviceActivity form = form(UID);
		((CheckBox) form.findViewById(R.id.chkWired)).setChecked(true);
		final AddDeviceCheckActivity check = Robolectric.buildActivity(AddDeviceCheckActivity.class, fill(form, "pw1234", "HomeNet", "homepass1")).setup().get();
		runUntil(10, () -> check.isFinishing());
		// The same success code as the Wi-Fi path.
		assertEquals(79, shadowOf(check).getResultCode());
		// No Wi-Fi SSID reaches the device when it is cabled.
		assertNull(CameraDevice.get(UID).wifiSsid);
	}

	@Test
	public void smartlinkAfterABackBringsTheWaitingDeviceIntoTheFormOnlyWithAWifiPasswordOf8OrMore() throws Exception {
		// The first smart link finds no waiting device; Back closes it while it sends.
		CameraDevice.get(UID2).smartlink = false;
		// The controller is kept so the first screen can be paused, stopped and destroyed after
		// Back, which ends any sending it left running.
		ActivityController<SmartlinkActivity> first = Robolectric.buildActivity(SmartlinkActivity.class).setup();
		((EditText) first.get().findViewById(R.id.edtPassword)).setText("firstpass1");
		first.get().findViewById(R.id.bar_right_imgBtn).performClick();
		// The "connecting.." toast shows that sending has started before Back is pressed.
		Screen.waitFor(() -> "connecting..".equals(ShadowToast.getTextOfLatestToast()));
		first.get().findViewById(R.id.bar_left_imgBtn).performClick();
		first.pause().stop().destroy();
		// Restored before the second screen, so UID2 is waiting when that screen sends.
		CameraDevice.get(UID2).smartlink = true;

		final SmartlinkActivity link = Robolectric.buildActivity(SmartlinkActivity.class).setup().get();
		// The screen shows the current SSID from WifiManager without its quotes.
		assertEquals("HomeNet", text(link, R.id.tv_WiFiSSID));
		EditText pwd = (EditText) link.findViewById(R.id.edtPassword);
		// Seven characters, one fewer than the minimum, so the send is refused with a toast.
		pwd.setText("short12");
		link.findViewById(R.id.bar_right_imgBtn).performClick();
		assertEquals("The Wi-Fi password needs at least 8 characters.", ShadowToast.getTextOfLatestToast());

		pwd.setText("homepass1");
		link.findViewById(R.id.bar_right_imgBtn).performClick();
		Screen.waitFor(() -> link.isFinishing());
		// Smart link starts the form with a plain startActivity, not for a result, and then
		// finishes.
		Intent toForm = shadowOf(link).getNextStartedActivity();
		AddDeviceActivity form = Robolectric.buildActivity(AddDeviceActivity.class, toForm).setup().get();
		assertEquals(UID2, text(form, R.id.edtUID));
		// The password typed on the smart link screen reached the device.
		assertEquals("homepass1", CameraDevice.get(UID2).wifiPassword);
	}

	/** Puts a timer in the screen's field that runs each task 600 times sooner. */
	private static void fastTimer(Activity screen, String field) throws Exception {
		// getDeclaredField looks only at the screen's own class, so the field must be declared
		// there by this name.
		Field timer = screen.getClass().getDeclaredField(field);
		timer.setAccessible(true);
		((Timer) timer.get(screen)).cancel();
		timer.set(screen, new Timer() {
			@Override
			public void schedule(TimerTask task, long delay) {
				// For example, a 60000 ms delay becomes 60000 / 600 = 100 ms.
				super.schedule(task, delay / 600);
			}
		});
	}

	@Test
	public void smartlinkWhosePortIsTakenFailsThenTimesOut() throws Exception {
		// Holding port 1025 first makes the smart link's own socket on that port fail.
		// try-with-resources frees the port when the test ends.
		try (ServerSocket taken = new ServerSocket(1025)) {
			final SmartlinkActivity link = Robolectric.buildActivity(SmartlinkActivity.class).setup().get();
			// The screen's timer gives up after a minute; this one after 100 ms.
			fastTimer(link, "mTimer");
			((EditText) link.findViewById(R.id.edtPassword)).setText("homepass1");
			link.findViewById(R.id.bar_right_imgBtn).performClick();
			// The toast text must match exactly, trailing space included.
			Screen.waitFor(() -> "smart link timeout ".equals(ShadowToast.getTextOfLatestToast()));
			// The earlier failure toast stays in the shadow's history even after later toasts.
			assertTrue(ShadowToast.showedToast("connect fail .."));
		}
	}

	@Test
	public void refusedDeviceShowsWhyAndStaysOnTheForm() throws Exception {
		AddDeviceActivity first = form(UID);
		// Feeding 79 back makes the form store UID, which the duplicate case then hits.
		shadowOf(first).receiveResult(fill(first, "pw1234", "HomeNet", "homepass1"), 79, null);
		Screen.waitFor(() -> first.isFinishing());

		// Refused before the check screen starts, so the stored camera is told nothing.
		String[][] cases = { { UID, "pw1234", "This device is already added." }, { "ABC123", "pw1234", "The UID must have 20 letters and digits." },
				{ UID2, "", "Please enter the device password." } };
		// Each case is a UID, a device password and the message expected. All three are refused on
		// the form, so fill returns null.
		for (String[] c : cases) {
			AddDeviceActivity form = form(c[0]);
			assertNull(fill(form, c[1], "HomeNet", "homepass1"));
			assertEquals(Arrays.asList(c[2], "OK"), Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
			assertFalse(form.isFinishing());
			// Dismissing clears the dialog before the next form is built.
			ShadowDialog.getLatestDialog().dismiss();
		}
		// Only the first add was stored.
		assertEquals(1, stored().size());
	}

	@Test
	public void setupReportsWhereItFails() throws Exception {
		// One code per startSetWiFi call; the spare capacity leaves room for any extra report,
		// which the last poll looks for.
		final BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(4);
		CheckDevListener listener = new CheckDevListener() {
			@Override
			public void getCheckingErr(int result) {
				codes.add(result);
			}

			@Override
			public void getConnected(MyCamera camera) {
				codes.add(0);
			}
		};
		Context app = RuntimeEnvironment.getApplication();
		// no such device; the device refuses a Wi-Fi without a name; the phone cannot join the access point
		new EasyWiFiSetting(app, listener, "Porch", "ZZZZZZZZZZZZZZZZZZZZ", "pw1234", "", "", "HomeNet", "homepass1").startSetWiFi();
		// The first call fails on the device lookup, with -7.
		assertEquals(-7, (int) codes.poll(5, TimeUnit.SECONDS));
		new EasyWiFiSetting(app, listener, "Porch", UID, "pw1234", "", "", "", "").startSetWiFi();
		// The empty SSID gives -4.
		assertEquals(-4, (int) codes.poll(5, TimeUnit.SECONDS));
		// The next addNetwork on the shadow fails, so the phone cannot join CAM-AP and the code is
		// -6.
		shadowOf(wifi).setAddNetworkFailure();
		new EasyWiFiSetting(app, listener, "Porch", UID, "pw1234", "CAM-AP", "campass1", "HomeNet", "homepass1").startSetWiFi();
		assertEquals(-6, (int) codes.poll(5, TimeUnit.SECONDS));
		// No further report, such as a late getConnected queuing 0, arrives within 300 ms.
		assertNull(codes.poll(300, TimeUnit.MILLISECONDS));
	}
}

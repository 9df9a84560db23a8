package com.tutk.P2PCam264.DELUX;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.elvolin.znmy.R;
import com.elvolin.znmy.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import addition.TUTK.DevInfo;
import addition.TUTK.DevInfoManager;
import addition.TUTK.ErrorsCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultiViewActivityTest {
	static final String UID = "ABCDEFGHJKLMNPRSTUV1";

	/** The item of a device's context menu, as a long press on row position picks it. */
	public static MenuItem deviceAction(int id, final int position) {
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
		final CountDownLatch added = new CountDownLatch(1);
		new DevInfoManager(RuntimeEnvironment.getApplication()).addDevice(new DevInfo(UID, "pw1234", "Front door", 0), 1, new ErrorsCallback() {
			@Override
			public void getErrors(int err, int ID) {
				assertEquals(0, err);
				added.countDown();
			}
		});
		assertTrue(added.await(5, TimeUnit.SECONDS));
		first.pause().stop().destroy();

		final MultiViewActivity activity = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
		Screen.waitFor(() -> Screen.texts(activity.getWindow().getDecorView()).contains(UID));
		assertTrue(Screen.texts(activity.getWindow().getDecorView()).contains("Front door"));
		assertEquals(UID, MultiViewActivity.DeviceList.get(0).UID);

		activity.onContextItemSelected(deviceAction(R.id.device_remove, 0));
		Screen.waitFor(() -> MultiViewActivity.DeviceList.isEmpty());
		assertTrue(Screen.texts(activity.getWindow().getDecorView()).contains("No devices yet"));
	}
}

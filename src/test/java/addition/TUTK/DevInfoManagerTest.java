package addition.TUTK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DevInfoManagerTest {
	static final String UID = "ABCDEFGHJKLMNPRSTUV1";
	static final String UID2 = "ABCDEFGHJKLMNPRSTUV2";

	DevInfoManager manager;
	final BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(10);
	final ErrorsCallback callback = new ErrorsCallback() {
		@Override
		public void getErrors(int err, int ID) {
			assertEquals(7, ID);
			codes.add(err);
		}
	};

	@Before
	public void setUp() {
		manager = new DevInfoManager(RuntimeEnvironment.getApplication());
	}

	int code() throws InterruptedException {
		return codes.poll(5, TimeUnit.SECONDS);
	}

	List<DevInfo> list() throws InterruptedException {
		final BlockingQueue<List<DevInfo>> result = new ArrayBlockingQueue<List<DevInfo>>(1);
		manager.queryDevList(new DevInfoManagerCallback() {
			@Override
			public void getDevList(int err, ArrayList<DevInfo> list) {
				assertEquals(0, err);
				result.add(list);
			}
		});
		return result.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void addRefusesBadInput() throws Exception {
		manager.addDevice(new DevInfo("SHORTUID", "pw", "x", 0), 7, callback);
		assertEquals(-10002, code());
		manager.addDevice(new DevInfo(UID, "", "x", 0), 7, callback);
		assertEquals(-10003, code());
		manager.addDevice(new DevInfo(UID, "pw", "x", -1), 7, callback);
		assertEquals(-10014, code());
		manager.addDevice(new DevInfo(UID, "pw", "x", 0), 7, callback);
		assertEquals(0, code());
		manager.addDevice(new DevInfo(UID, "pw2", "y", 0), 7, callback);
		assertEquals(Errors.ERR_DB_UID_DUPLICATE, code());
		assertEquals(1, list().size());
	}

	@Test
	public void updatesAndRemovesByUid() throws Exception {
		manager.addDevice(new DevInfo(UID, "pw", "old", 0), 7, callback);
		assertEquals(0, code());
		manager.addDevice(new DevInfo(UID2, "pw", "other", 0), 7, callback);
		assertEquals(0, code());
		DevInfo dev = new DevInfo(UID, "pw", "old", 0);
		manager.updateDevNickname(dev, "new", null, 7, callback);
		assertEquals(0, code());
		manager.updateDevPassword(dev, "secret", 7, callback);
		assertEquals(0, code());
		manager.updateDevPushInterval(dev, 300, 7, callback);
		assertEquals(0, code());
		List<DevInfo> devs = list();
		assertEquals("new", devs.get(0).getDevNickname());
		assertEquals("secret", devs.get(0).getDevPwd());
		assertEquals(300, devs.get(0).getDevPushInterval());
		assertEquals(0, devs.get(1).getDevPushInterval());
		manager.removeDevice(dev, 7, callback);
		assertEquals(0, code());
		devs = list();
		assertEquals(1, devs.size());
		assertEquals(UID2, devs.get(0).getDevUID());
	}
}

/*
 * Checks DevInfoManager in its two modes: the local store, built from a Context alone, and remote
 * mode, built with an account email, password and server address against CloudServer. Every change
 * reports through ErrorsCallback with the request ID passed in (7 here, asserted in the callback)
 * and a code, and the tests turn these callbacks into blocking queue polls. list() reads the
 * stored devices the same way and insists that the query itself reports 0.
 */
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

import general.VSaaS_JSON_API;
import standin.CloudServer;

import static com.tutk.P2PCam264.DeviceOnCloud.CloudSignInTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DevInfoManagerTest {
	static final String UID = "ABCDEFGHJKLMNPRSTUV1";
	static final String UID2 = "ABCDEFGHJKLMNPRSTUV2";

	DevInfoManager manager;
	/**
	 * Capacity 10 covers the ten adds of the concurrent test. add throws if the queue is already
	 * full.
	 */
	final BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(10);
	final ErrorsCallback callback = new ErrorsCallback() {
		@Override
		public void getErrors(int err, int ID) {
			// A wrong ID throws inside the callback instead of queuing a code, so code() then
			// finds nothing.
			assertEquals(7, ID);
			codes.add(err);
		}
	};

	@Before
	public void setUp() {
		manager = new DevInfoManager(RuntimeEnvironment.getApplication());
	}

	int code() throws InterruptedException {
		// poll gives null after five seconds, and unboxing that null into int throws.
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
		// "SHORTUID" has fewer than 20 characters, so the manager reports -10002.
		manager.addDevice(new DevInfo("SHORTUID", "pw", "x", 0), 7, callback);
		assertEquals(-10002, code());
		// An empty password gives -10003.
		manager.addDevice(new DevInfo(UID, "", "x", 0), 7, callback);
		assertEquals(-10003, code());
		// A negative fourth constructor argument gives -10014.
		manager.addDevice(new DevInfo(UID, "pw", "x", -1), 7, callback);
		assertEquals(-10014, code());
		manager.addDevice(new DevInfo(UID, "pw", "x", 0), 7, callback);
		assertEquals(0, code());
		// A second add of the same UID is refused even with a different password and name.
		manager.addDevice(new DevInfo(UID, "pw2", "y", 0), 7, callback);
		assertEquals(Errors.ERR_DB_UID_DUPLICATE, code());
		// Only the first valid add was stored.
		assertEquals(1, list().size());
	}

	@Test
	public void updatesAndRemovesByUid() throws Exception {
		manager.addDevice(new DevInfo(UID, "pw", "old", 0), 7, callback);
		assertEquals(0, code());
		manager.addDevice(new DevInfo(UID2, "pw", "other", 0), 7, callback);
		assertEquals(0, code());
		// A new DevInfo object with the same UID, so the updates below match by UID rather than by
		// object.
		DevInfo dev = new DevInfo(UID, "pw", "old", 0);
		// The third argument is the color tag; the remote test sets it, and here it is null.
		manager.updateDevNickname(dev, "new", null, 7, callback);
		assertEquals(0, code());
		manager.updateDevPassword(dev, "secret", 7, callback);
		assertEquals(0, code());
		manager.updateDevPushInterval(dev, 300, 7, callback);
		assertEquals(0, code());
		List<DevInfo> devs = list();
		// List order follows insertion, so index 0 is UID.
		assertEquals("new", devs.get(0).getDevNickname());
		assertEquals("secret", devs.get(0).getDevPwd());
		assertEquals(300, devs.get(0).getDevPushInterval());
		// UID2 keeps push interval 0, so the update changed only the matching row.
		assertEquals(0, devs.get(1).getDevPushInterval());
		manager.removeDevice(dev, 7, callback);
		assertEquals(0, code());
		devs = list();
		assertEquals(1, devs.size());
		assertEquals(UID2, devs.get(0).getDevUID());
	}

	@Test
	public void localAddsAndQueriesAtOnceAllSucceed() throws Exception {
		final BlockingQueue<Integer> listed = new ArrayBlockingQueue<Integer>(10);
		for (int i = 0; i < 10; i++) {
			// 18 characters of UID plus two digits give ten distinct 20-character UIDs ending in
			// 10 to 19.
			manager.addDevice(new DevInfo(UID.substring(0, 18) + (10 + i), "pw", "cam" + i, 0), 7, callback);
			// A query follows each add without waiting, so queries and adds overlap.
			manager.queryDevList(new DevInfoManagerCallback() {
				@Override
				public void getDevList(int err, ArrayList<DevInfo> list) {
					listed.add(err);
				}
			});
		}
		// The codes are compared only as sets of zeros; the order in which adds and queries finish
		// is not checked.
		for (int i = 0; i < 10; i++) {
			assertEquals(0, code());
			assertEquals(0, (int) listed.poll(5, TimeUnit.SECONDS));
		}
		assertEquals(10, list().size());
	}

	@Test
	public void remoteModeKeepsDevicesOnTheCloud() throws Exception {
		CloudServer.start();
		signUp("remote@example.com", "abc12345", true);
		// The server address is the API's URL followed by its port.
		String server = VSaaS_JSON_API.url + VSaaS_JSON_API.PORT;
		manager = new DevInfoManager(RuntimeEnvironment.getApplication(), "remote@example.com", "abc12345", server);
		DevInfo dev = new DevInfo(UID, "pw1234", "Porch", 0);
		manager.addDevice(dev, 7, callback);
		assertEquals(0, code());
		// The same device a second time is refused by the server, not locally.
		manager.addDevice(dev, 7, callback);
		assertEquals(Errors.ERR_SERVER_UID_DUPLICATE, code());
		manager.updateDevNickname(dev, "Hall", "#FF8800", 7, callback);
		assertEquals(0, code());
		// "orangeish" leaves the tag at "#FF8800", while the nickname still changes to Attic.
		manager.updateDevNickname(dev, "Attic", "orangeish", 7, callback);
		assertEquals(0, code());
		assertEquals("#FF8800", dev.getDevColorTag());
		List<DevInfo> devs = list();
		assertEquals(1, devs.size());
		assertEquals("Attic", devs.get(0).getDevNickname());
		assertEquals("pw1234", devs.get(0).getDevPwd());
		assertEquals("#FF8800", devs.get(0).getDevColorTag());

		// UID2 was never added on the server, so the update is refused as an invalid UID.
		manager.updateDevNickname(new DevInfo(UID2, "pw", "x", 0), "Nowhere", null, 7, callback);
		assertEquals(Errors.ERR_SERVER_UID_INVALID, code());
		manager.removeDevice(dev, 7, callback);
		assertEquals(0, code());
		assertEquals(0, list().size());

		final BlockingQueue<Integer> refused = new ArrayBlockingQueue<Integer>(1);
		// With a wrong password, no token is issued, and the query reports that code with a null
		// list.
		new DevInfoManager(RuntimeEnvironment.getApplication(), "remote@example.com", "wrong123", server).queryDevList(new DevInfoManagerCallback() {
			@Override
			public void getDevList(int err, ArrayList<DevInfo> list) {
				assertNull(list);
				refused.add(err);
			}
		});
		assertEquals(Errors.ERR_SERVER_CANT_GET_TOKEN, (int) refused.poll(5, TimeUnit.SECONDS));
	}
}

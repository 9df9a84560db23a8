/*
 * Exercises Camera and the download managers against a device loaded from Properties, whose
 * recordings live in a temporary folder. Before each test, connect loads the device, opens a
 * session and waits until getMSID is non-negative; disconnect closes the session after each test.
 * Each test writes recordings, queues source names with target paths in LargeDownloadManager (or
 * names alone in SingleDownloadManager), then waits on finished, which getFinish fills.
 */
package com.tutk.IOTC;

import com.elvolin.znmy.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The camera layer over a stand-in device: file downloads through the managers, and the LAN search. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	static final String UID = "ABCDEFGHJKLMNPRSTUV1";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Camera camera;
	File records;
	final BlockingQueue<String> finished = new LinkedBlockingQueue<String>();

	/**
	 * Chunks are ignored. Only completions count, and getFinish passes the source name, not the
	 * target path, as the assertions show.
	 */
	final LargeDownloadListener listener = new LargeDownloadListener() {
		@Override
		public void getDownload(byte[] data, int size, boolean isStart, boolean isEnd) {
		}

		@Override
		public void getFinish(String path) {
			finished.add(path);
		}
	};

	/** A recording of the device, size bytes of random content. */
	byte[] record(String name, int size) throws Exception {
		byte[] content = new byte[size];
		// The seed is the size, so content is repeatable, and the bytes are returned for
		// comparison with the written file.
		new Random(size).nextBytes(content);
		Files.write(new File(records, name).toPath(), content);
		return content;
	}

	@Before
	public void connect() throws Exception {
		records = tmp.newFolder("records");
		Properties devices = new Properties();
		devices.setProperty(UID + ".password", "pw1234");
		// The device serves recordings from this folder, where record writes them.
		devices.setProperty(UID + ".records", records.getPath());
		CameraDevice.load(devices);
		camera = new Camera("admin", "pw1234");
		camera.connect(UID);
		// getMSID becomes non-negative once the session is open; Screen.waitFor fails after ten
		// seconds otherwise.
		Screen.waitFor(() -> camera.getMSID() >= 0);
	}

	@After
	public void disconnect() {
		camera.disconnect();
	}

	@Test
	public void queuedDownloadWritesTheFileAndSkipsAMissingOne() throws Exception {
		byte[] content = record("clip1.mp4", 2500);
		byte[] content2 = record("clip2.mp4", 1500);
		File missing = new File(tmp.getRoot(), "none.mp4");
		File out = new File(tmp.getRoot(), "clip1.mp4");
		File out2 = new File(tmp.getRoot(), "clip2.mp4");
		LargeDownloadManager manager = new LargeDownloadManager(camera, 0);
		// The queue order is missing, clip1, missing, clip2, so a missing file is tried both
		// before and after a successful one.
		manager.mRequestQuene.Enqueue("none.mp4", missing.getPath());
		manager.mRequestQuene.Enqueue("clip1.mp4", out.getPath());
		// a missing file after the channel is open, then one more
		manager.mRequestQuene.Enqueue("none.mp4", missing.getPath());
		manager.mRequestQuene.Enqueue("clip2.mp4", out2.getPath());
		manager.startMultiDownload(listener);

		assertEquals("clip1.mp4", finished.poll(10, TimeUnit.SECONDS));
		assertArrayEquals(content, Files.readAllBytes(out.toPath()));
		assertEquals("clip2.mp4", finished.poll(10, TimeUnit.SECONDS));
		assertArrayEquals(content2, Files.readAllBytes(out2.toPath()));
		// Missing names never create their target file.
		assertFalse(missing.exists());
		manager.stopDownload();
		// stopDownload leaves files that already finished.
		assertTrue(out.exists());
	}

	@Test
	public void fileThatCannotBeWrittenIsNotReportedFinished() throws Exception {
		record("clip1.mp4", 2500);
		record("clip2.mp4", 1500);
		File out2 = new File(tmp.getRoot(), "clip2.mp4");
		LargeDownloadManager manager = new LargeDownloadManager(camera, 0);
		// The parent folder "gone" does not exist, so this target cannot be written; the manager
		// moves on to clip2.
		manager.mRequestQuene.Enqueue("clip1.mp4", new File(tmp.getRoot(), "gone/clip1.mp4").getPath());
		manager.mRequestQuene.Enqueue("clip2.mp4", out2.getPath());
		manager.startMultiDownload(listener);

		assertEquals("clip2.mp4", finished.poll(10, TimeUnit.SECONDS));
		manager.stopDownload();
	}

	@Test
	public void answerBeforeTheWaitStillStartsTheDownload() throws Exception {
		// The device acknowledges a request only after its answer is in.
		CameraDevice.get(UID).ackMs = 300;
		byte[] content = record("clip1.mp4", 2500);
		File out = new File(tmp.getRoot(), "clip1.mp4");
		// The first half checks the large manager with the late acknowledgement, and the second
		// half checks the single manager.
		LargeDownloadManager large = new LargeDownloadManager(camera, 0);
		large.mRequestQuene.Enqueue("clip1.mp4", out.getPath());
		large.startMultiDownload(listener);
		assertEquals("clip1.mp4", finished.poll(10, TimeUnit.SECONDS));
		assertArrayEquals(content, Files.readAllBytes(out.toPath()));
		large.stopDownload();

		// A one-element array lets the lambda count frames.
		final int[] frames = new int[1];
		SingleDownloadManager single = new SingleDownloadManager(camera, 0);
		single.setSingelDownloadListener((data, size) -> frames[0]++);
		single.download_list.add("clip1.mp4");
		// A missing name is queued first, as in the other single test, with clip1 listed in
		// download_list.
		single.mRequestQuene.Enqueue("none.mp4");
		single.mRequestQuene.Enqueue("clip1.mp4");
		single.startDownload();
		// Three frames show that the single download started despite the late acknowledgement.
		Screen.waitFor(() -> frames[0] >= 3);
		single.stopDownload();
	}

	@Test
	public void stoppedDownloadLeavesNoPartFileAndStartsAgain() throws Exception {
		// 30000 bytes give a download long enough to stop while it is still running.
		record("long.mp4", 30000);
		byte[] content = record("clip1.mp4", 2500);
		final File out = new File(tmp.getRoot(), "long.mp4");
		File again = new File(tmp.getRoot(), "clip1.mp4");
		LargeDownloadManager manager = new LargeDownloadManager(camera, 0);
		manager.mRequestQuene.Enqueue("long.mp4", out.getPath());
		manager.startMultiDownload(listener);
		// Stops only after part of the file has been written.
		Screen.waitFor(() -> out.length() > 0);

		manager.stopDownload();
		assertFalse(out.exists());
		// A stopped download never reports getFinish.
		assertNull(finished.poll(500, TimeUnit.MILLISECONDS));

		manager.mRequestQuene.Enqueue("clip1.mp4", again.getPath());
		// The same manager accepts a new queue after stopDownload.
		manager.startMultiDownload(listener);
		assertEquals("clip1.mp4", finished.poll(10, TimeUnit.SECONDS));
		assertArrayEquals(content, Files.readAllBytes(again.toPath()));
		manager.stopDownload();
	}

	@Test
	public void singleDownloadSkipsAMissingFileAndHandsTheFramesToItsListener() throws Exception {
		byte[] content = record("clip2.mp4", 2500);
		final ByteArrayOutputStream frames = new ByteArrayOutputStream();
		SingleDownloadManager manager = new SingleDownloadManager(camera, 0);
		manager.setSingelDownloadListener(new SingelDownloadListener() {
			@Override
			public void getDownload(byte[] data, int size) {
				// The listener runs off the test thread, and waitFor reads size on it, so both go
				// through the same lock.
				synchronized (frames) {
					frames.write(data, 0, size);
				}
			}
		});
		manager.download_list.add("clip2.mp4");
		manager.mRequestQuene.Enqueue("none.mp4");
		manager.mRequestQuene.Enqueue("clip2.mp4");
		manager.startDownload();
		// The first 72 bytes carry the file name padded with whitespace, followed by the file
		// content.
		Screen.waitFor(() -> frames.size() >= 72 + content.length);
		manager.stopDownload();

		byte[] got = frames.toByteArray();
		assertEquals("clip2.mp4", new String(got, 0, 72).trim());
		assertArrayEquals(content, Arrays.copyOfRange(got, 72, got.length));
	}
}

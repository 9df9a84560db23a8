/*
 * Runs the event-list screen against a local CloudServer. The BeforeClass step starts the server
 * and registers one account with two devices. Each test writes the media it needs into
 * EventApi.FOLDER under the device UID, naming each file by timestamp and event type. Tests reach
 * the screen either through the account screen's device list or from a built intent. They wait on
 * background loads with Screen.waitFor, then check row texts, thumbnails, playback state, the
 * downloaded copy, the error dialog and the raw JSON calls of VSaaS_JSON_API.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvolin.znmy.R;
import com.elvolin.znmy.Screen;
import com.tutk.P2PCam264.DELUX.AccountInfoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import general.KalayVideoView;
import general.VSaaS_JSON_API;
import standin.CloudServer;
import standin.EventApi;

import static com.tutk.P2PCam264.DELUX.AccountInfoActivityTest.account;
import static com.tutk.P2PCam264.DELUX.AccountInfoActivityTest.logIn;
import static com.tutk.P2PCam264.DeviceOnCloud.CloudSignInTest.code;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device's cloud events against the cloud stand-in, with media the test puts in its folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventListActivityTest {
	/**
	 * Only UID gets media from event(); EMPTY is registered as a second device, but nothing here
	 * writes files for it.
	 */
	static final String UID = "EVENTS00000000000001";
	static final String EMPTY = "EVENTS00000000000002";
	/**
	 * Seconds, fixed once per run, so every event time and every expected string comes from the
	 * same value.
	 */
	static final long NOW = System.currentTimeMillis() / 1000;
	/**
	 * Both formats take milliseconds, which is why callers multiply a seconds value by 1000 before
	 * formatting.
	 */
	static final SimpleDateFormat NAME = new SimpleDateFormat("yyyyMMddHHmmss");
	static final SimpleDateFormat SHOWN = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@BeforeClass
	public static void server() throws Exception {
		CloudServer.start();
		// Registers the account password, then one uid, view password and name for each device:
		// UID as "front123"/"Porch", EMPTY as "back1234"/"Yard".
		account("events@example.com", "abc12345", UID, "front123", "Porch", EMPTY, "back1234", "Yard");
	}

	@Before
	public void videoService() {
		// These are static fields, so each test points them back at the local video port; the
		// insert URL keeps two %s slots, for the device and the video name.
		VSaaS_JSON_API.Aliurl = "http://127.0.0.1:" + EventApi.VIDEO;
		VSaaS_JSON_API.ALI_INSERT_URL = VSaaS_JSON_API.Aliurl + "/v1/u/device/%s/videos/%s";
	}

	/** An event of the device at a time (seconds): a video of random bytes and a thumbnail of a colour; returns the video. */
	static File event(long time, String type, int colour) throws Exception {
		File dir = new File(EventApi.FOLDER, UID);
		dir.mkdirs();
		// The base name has the form yyyyMMddHHmmss_type, e.g. "..._motion". The same base is used
		// for the .mp4 and the .png, so a video and its thumbnail pair up by name.
		String base = NAME.format(time * 1000) + "_" + type;
		byte[] video = new byte[3000];
		// Seeding with the event time makes the bytes repeatable and different per event, so a
		// download can be compared byte for byte.
		new Random(time).nextBytes(video);
		Files.write(new File(dir, base + ".mp4").toPath(), video);
		// A 32 x 18 image of one colour, so the test can check both its width and a pixel.
		Bitmap thumb = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
		thumb.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(new File(dir, base + ".png"))) {
			thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new File(dir, base + ".mp4");
	}

	static File[] twoEventsAndAnOldOne() throws Exception {
		File dir = new File(EventApi.FOLDER, UID);
		// list() is null when the folder does not exist yet; deleting old files keeps earlier
		// tests from adding rows.
		if (dir.list() != null) for (String name : dir.list()) new File(dir, name).delete();
		// A ten-day-old event. Only the two newer rows are expected on screen, so this one must be
		// left out.
		event(NOW - 10 * 86400, "motion", Color.GRAY);
		// Newest first, the same order the list shows: the motion event from an hour ago, then the
		// sound event from two days ago.
		return new File[] { event(NOW - 3600, "motion", Color.RED), event(NOW - 2 * 86400, "sound", Color.BLUE) };
	}

	/**
	 * Skips the account screen: the password goes in as email_password, so a wrong value exercises
	 * the sign-in failure path.
	 */
	static EventListActivity open(String uid, String pwd) {
		Intent intent = new Intent().putExtra("dev_uid", uid).putExtra("dev_nickname", "Porch").putExtra("user_email", "events@example.com")
				.putExtra("email_password", pwd);
		return Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
	}

	@Test
	public void listsEventsWithThumbnailsPlaysAndDownloadsOne() throws Exception {
		File[] videos = twoEventsAndAnOldOne();
		AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		logIn(account, "events@example.com", "abc12345", UID);
		ListView devices = (ListView) account.findViewById(R.id.uidListView);
		// Tapping the first device row must start the event list with the device UID and its view
		// password as extras.
		devices.performItemClick(devices.getChildAt(0), 0, 0);
		Intent intent = shadowOf(account).getNextStartedActivity();
		assertEquals(UID, intent.getStringExtra("dev_uid"));
		assertEquals("front123", intent.getStringExtra("view_pwd"));

		final EventListActivity screen = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.lvEvent);
		// Thumbnails load after the rows, so the wait also requires the second row's image to be
		// set before the texts are read.
		Screen.waitFor(() -> list.getChildCount() == 2 && ((ImageView) list.getChildAt(1).findViewById(R.id.imgThumb)).getDrawable() != null);
		assertEquals(Arrays.asList(SHOWN.format((NOW - 3600) * 1000), "motion", SHOWN.format((NOW - 2 * 86400) * 1000), "sound"), Screen.texts(list));
		Bitmap thumb = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.imgThumb)).getDrawable()).getBitmap();
		assertEquals(32, thumb.getWidth());
		assertEquals(Color.RED, thumb.getPixel(5, 5));
		// Opening the screen's own database shows that it recorded the signed-in email for this
		// UID.
		EventListDataBase remembered = new EventListDataBase(screen, "eventlist.db", null, 1);
		remembered.queryUIDFromDataBase(UID);
		assertEquals("events@example.com", remembered.curruntEmail);

		list.performItemClick(list.getChildAt(0), 0, 0);
		VideoView video = (VideoView) screen.findViewById(R.id.videoView);
		final ShadowVideoView player = shadowOf(video);
		Screen.waitFor(() -> player.getVideoPath() != null);
		assertEquals("http://beta-service.vsaas.example:9900/s/media/" + UID + "/" + videos[0].getName(), player.getVideoPath());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// ShadowMediaPlayer needs media info registered for the path before prepare(); 65000 ms is
		// the duration. Calling the prepared listener by hand lets the player view read that
		// duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.getVideoPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
		MediaPlayer media = new MediaPlayer();
		media.setDataSource(player.getVideoPath());
		media.prepare();
		player.getOnPreparedListener().onPrepared(media);
		video.seekTo(3000);
		// Idling 200 ms lets the periodic progress update run: 65000 ms shows as "01:05" and 3000
		// ms as "00:03".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("01:05", ((TextView) screen.findViewById(R.id.txt_total)).getText().toString());
		assertEquals("00:03", ((TextView) screen.findViewById(R.id.txt_current)).getText().toString());
		Screen.shoot(screen.getWindow().getDecorView(), "target/event_list.png");
		screen.findViewById(R.id.ibtn_playpause).performClick();
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		screen.findViewById(R.id.ibtn_playpause).performClick();
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		screen.findViewById(R.id.btnDownload).performClick();
		Screen.waitFor(() -> screen.getString(R.string.txt_download_ok).equals(ShadowToast.getTextOfLatestToast()));
		// The copy is saved under external storage in VsaaS_HLS/UID/, named by time only, without
		// the event type.
		File saved = new File(Environment.getExternalStorageDirectory(), "VsaaS_HLS/" + UID + "/" + NAME.format((NOW - 3600) * 1000) + ".mp4");
		assertArrayEquals(Files.readAllBytes(videos[0].toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void videoOverAnHourShowsHoursAndPlaysToItsEnd() throws Exception {
		KalayVideoView view = new KalayVideoView(Robolectric.buildActivity(Activity.class).setup().get(), null);
		view.setVideoPath("http://127.0.0.1/long.mp4");
		VideoView video = (VideoView) view.findViewById(R.id.videoView);
		ShadowVideoView player = shadowOf(video);
		// 3725000 ms is 1 h 2 min 5 s, so the total reads "1:02:05"; 126000 ms is still under an
		// hour and keeps the mm:ss form "02:06".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.getVideoPath()), new ShadowMediaPlayer.MediaInfo(3725000, 0));
		MediaPlayer media = new MediaPlayer();
		media.setDataSource(player.getVideoPath());
		media.prepare();
		player.getOnPreparedListener().onPrepared(media);
		view.findViewById(R.id.ibtn_playpause).performClick();
		video.seekTo(126000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("1:02:05", ((TextView) view.findViewById(R.id.txt_total)).getText().toString());
		assertEquals("02:06", ((TextView) view.findViewById(R.id.txt_current)).getText().toString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// Seeking to the full duration ends playback, so the state becomes STOP.
		video.seekTo(3725000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
	}

	@Test
	public void deviceWithoutEventsShowsEmptyList() throws Exception {
		final EventListActivity screen = open(EMPTY, "abc12345");
		Screen.waitFor(() -> screen.findViewById(R.id.txtNoEvent).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) screen.findViewById(R.id.lvEvent)).getCount());
	}

	@Test
	public void wrongAccountShowsError() throws Exception {
		final EventListActivity screen = open(UID, "abc99999");
		Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(screen.getString(R.string.txt_api_tips_err), Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
	}

	@Test
	public void videoServiceBindsListsFromStartAndUnbinds() throws Exception {
		File[] videos = twoEventsAndAnOldOne();
		String token = VSaaS_JSON_API.JWT_Auth("events@example.com", "abc12345");
		// Before the device is bound, listing returns code "-6"; after binding it returns "1", and
		// after unbinding it returns "-6" again.
		assertEquals("-6", code(VSaaS_JSON_API.getAliEventlist(token, UID, (NOW - 3 * 86400) * 1000)));
		assertEquals("1", code(VSaaS_JSON_API.bindAliDevice(token, UID)));
		String listed = VSaaS_JSON_API.getAliEventlist(token, UID, (NOW - 3 * 86400) * 1000);
		assertEquals("1", code(listed));
		assertTrue(listed.contains(videos[0].getName()) && listed.contains(videos[1].getName()));
		// A start time one day back excludes the two-day-old sound video.
		assertFalse(VSaaS_JSON_API.getAliEventlist(token, UID, (NOW - 86400) * 1000).contains(videos[1].getName()));
		assertEquals("1", code(VSaaS_JSON_API.InsertAliURL(token, UID, videos[0].getName())));
		assertEquals("1", code(VSaaS_JSON_API.unbindAliDevice(token, UID)));
		assertEquals("-6", code(VSaaS_JSON_API.getAliEventlist(token, UID, (NOW - 3 * 86400) * 1000)));
	}
}

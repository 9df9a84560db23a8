package com.elvolin.znmy;

import android.app.Activity;

import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.DELUX.MultiViewActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import general.DatabaseManager;
import general.VSaaS_JSON_API;
import standin.CloudServer;
import standin.EventApi;
import standin.PushApi;

/**
 * What ./start runs: the cloud stand-in and the launcher activity, its texts printed and its screen written to target/screen.png,
 * then what the push server holds for the phone once it registered.
 * It first stores the stand-in devices of stubs/devices.properties, the garage one with an old password.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
	@Test
	public void start() throws Exception {
		CloudServer.start();
		// ALI_INSERT_URL is built from Aliurl as it stands, so Aliurl must be set first.
		VSaaS_JSON_API.Aliurl = "http://127.0.0.1:" + EventApi.VIDEO;
		VSaaS_JSON_API.ALI_INSERT_URL = VSaaS_JSON_API.Aliurl + "/v1/u/device/%s/videos/%s";
		MultiViewActivityTest.store("CAMFRONT000000000001", "front123", "Front door", 0);
		MultiViewActivityTest.store("CAMGARDEN00000000002", "garden12", "Garden", 0);
		MultiViewActivityTest.store("CAMGARAGE00000000003", "oldpass1", "Garage", 0);

		final Activity activity = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
		// The wait ends when the garage camera shows its wrong password and no camera is still
		// connecting.
		Screen.waitFor(() -> Screen.texts(activity.getWindow().getDecorView()).contains("Wrong password")
				&& !Screen.texts(activity.getWindow().getDecorView()).contains("Connecting"));
		System.out.println("== screen ==");
		for (String text : Screen.texts(activity.getWindow().getDecorView())) System.out.println(text);
		Screen.shoot(activity.getWindow().getDecorView(), "target/screen.png");
		System.out.println("== written: target/screen.png ==");

		Screen.runPushService();
		// This is the ID under which the phone registered with the push server.
		final String udid = DatabaseManager.uid_Produce(activity);
		// The wait is for the server to hold a "map " entry for this phone.
		Screen.waitFor(() -> PushApi.phone(udid).contains("map "));
		System.out.println("== push server (target/push-server.txt) ==");
		System.out.print(PushApi.phone(udid));
	}
}

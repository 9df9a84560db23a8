package com.elvolin.znmy;

import android.app.Activity;

import com.tutk.P2PCam264.DELUX.MultiViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.CloudServer;

/** What ./start runs: the cloud stand-in and the launcher activity, its texts printed and its screen written to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
	@Test
	public void start() throws Exception {
		CloudServer.start();
		Activity activity = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
		Thread.sleep(500);
		Screen.waitFor(() -> true);
		System.out.println("== screen ==");
		for (String text : Screen.texts(activity.getWindow().getDecorView())) System.out.println(text);
		Screen.shoot(activity.getWindow().getDecorView(), "target/screen.png");
		System.out.println("== written: target/screen.png ==");
	}
}

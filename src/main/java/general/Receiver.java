/*
 * Handles broadcasts on a worker thread. For the ANSWER action whose extras hold a device uid or
 * an event type, it opens MultiViewActivity with those extras and rebroadcasts both values as
 * "pushDataReceiver". It then cancels notification 1 and asks the system to close its dialogs.
 */
package general;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tutk.P2PCam264.DELUX.MultiViewActivity;

public class Receiver extends BroadcastReceiver {
	public static final String ANSWER_ACTION = "ANSWER";
	public static final String IGNORE_ACTION = "IGNORE";

	@Override
	public void onReceive(final Context context, final Intent intent) {

		Log.d("eddie", "Receiver");

		// A null intent returns before the thread starts, so the worker never reads a null intent.
		if (intent == null)
			return;

		// The work runs on a new thread so onReceive returns at once; the context and intent are
		// captured as finals.
		new Thread(new Runnable() {
			@Override
			public void run() {

				final String action = intent.getAction();

				if (action.equals(ANSWER_ACTION)) {
					Bundle bundle = intent.getExtras();

					String event_type = bundle.getString("event_type", "");
					String dev_uid = bundle.getString("dev_uid", "");

					Log.i("BotCam", "Receiver - event_type:" + event_type + " dev_uid:" + dev_uid);

					// The handler stops only when both extras are empty; either one is enough to
					// go on. This return also skips the notification cancel below.
					if (event_type.equals("") && dev_uid.equals(""))
						return;

               		Intent it = new Intent(context, MultiViewActivity.class);
					it.putExtras(bundle);
					// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
					// receiver context, not from an Activity.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);

					Intent callIntent = new Intent("pushDataReceiver");
					callIntent.putExtra("dev_uid", dev_uid);
					callIntent.putExtra("event_type", event_type);
					context.sendBroadcast(callIntent);
				}

				String ns = Context.NOTIFICATION_SERVICE;
				if (ns != null) {
					NotificationManager nm = (NotificationManager) context.getApplicationContext().getSystemService(ns);
					// Notification id 1 is cancelled whatever the action was.
					nm.cancel(1);

					Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
					context.sendBroadcast(closeDialogs);
				}
			}
		}).start();
	}
}

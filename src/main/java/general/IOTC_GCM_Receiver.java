package general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the push service's registration and message broadcasts
 * (com.google.android.c2dm.intent.REGISTRATION and RECEIVE) to IOTC_GCM_IntentService.
 */
public class IOTC_GCM_Receiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// onReceive runs on the main thread under a short time limit, so the handling is left to
		// the service.
		IOTC_GCM_IntentService.runIntentInService(context, intent);
	}
}

package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A stand-in for Google Play services' InstanceID, the app's registration with the push service:
 * getToken gives a registration token made from the app's package, the sender and the scope. The
 * push service delivers a message as a com.google.android.c2dm.intent.RECEIVE broadcast to the
 * app, the message's fields as extras; tests send that broadcast themselves.
 */
public class InstanceID {
	private final String mPackage;

	private InstanceID(String packageName) {
		mPackage = packageName;
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getPackageName());
	}

	/**
	 * Made locally here and never throws; Play services fetches the token over the network.
	 */
	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		byte[] id = (mPackage + "/" + authorizedEntity + "/" + scope).getBytes(StandardCharsets.UTF_8);
		return Base64.encodeToString(id, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}

package com.tutk.P2PCam264;

import com.tutk.IOTC.Camera;

import java.util.UUID;

/**
 * A camera as the screens keep it: its UID, and a UUID that ties it to its DeviceInfo entry.
 */
public class MyCamera extends Camera {
	private final String mUID;
	/**
	 * A new random UUID for each instance, so two cameras with the same UID still get different
	 * keys.
	 */
	private final String mUUID = UUID.randomUUID().toString();

	public MyCamera(String name, String uid, String account, String password) {
		super(account, password);
		mUID = uid;
	}

	public String getUID() {
		return mUID;
	}

	public String getUUID() {
		return mUUID;
	}
}

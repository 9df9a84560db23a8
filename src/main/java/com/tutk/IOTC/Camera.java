package com.tutk.IOTC;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A camera reached through the IOTC and AV layers: one session to the device by UID and its AV
 * channel 0, opened with the account and password. Io-control requests go out on that channel and
 * the answers, like the session state, go to the registered listeners on the camera's own thread.
 */
public class Camera {
	public static final int CONNECTION_STATE_CONNECTING = 1;
	public static final int CONNECTION_STATE_CONNECTED = 2;
	public static final int CONNECTION_STATE_DISCONNECTED = 3;
	public static final int CONNECTION_STATE_WRONG_PASSWORD = 4;

	private final List<IRegisterIOTCListener> mIOTCListeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();
	private final String mAccount;
	private final String mPassword;
	private ThreadConnect mThreadConnect;
	private int mSID = -1;
	private int mAVIndex = -1;

	public Camera(String account, String password) {
		mAccount = account;
		mPassword = password;
	}

	public static st_LanSearchInfo[] SearchLAN() {
		return IOTCAPIs.IOTC_Lan_Search();
	}

	public void registerIOTCListener(IRegisterIOTCListener listener) {
		if (!mIOTCListeners.contains(listener)) {
			mIOTCListeners.add(listener);
		}
	}

	public void unregisterIOTCListener(IRegisterIOTCListener listener) {
		mIOTCListeners.remove(listener);
	}

	/** Connects on a new thread; listeners hear CONNECTING, then CONNECTED, WRONG_PASSWORD or DISCONNECTED. */
	public synchronized void connect(String uid) {
		mThreadConnect = new ThreadConnect(uid);
		mThreadConnect.start();
	}

	public synchronized void disconnect() {
		if (mThreadConnect != null) {
			mThreadConnect.running = false;
			mThreadConnect = null;
		}
		if (mAVIndex >= 0) {
			AVAPIs.avClientStop(mAVIndex);
		}
		if (mSID >= 0) {
			IOTCAPIs.IOTC_Session_Close(mSID);
		}
		mAVIndex = -1;
		mSID = -1;
	}

	/** Sends an io-control request on AV channel 0; dropped while not connected. */
	public synchronized void sendIOCtrl(int avChannel, int type, byte[] data) {
		if (mAVIndex >= 0) {
			AVAPIs.avSendIOCtrl(mAVIndex, type, data, data.length);
		}
	}

	/** The IOTC session id, -1 while not connected. */
	public synchronized int getMSID() {
		return mSID;
	}

	private void sessionInfo(int resultCode) {
		for (IRegisterIOTCListener listener : mIOTCListeners) {
			listener.receiveSessionInfo(this, resultCode);
		}
	}

	private class ThreadConnect extends Thread {
		private final String uid;
		volatile boolean running = true;

		ThreadConnect(String uid) {
			this.uid = uid;
		}

		@Override
		public void run() {
			sessionInfo(CONNECTION_STATE_CONNECTING);
			int sid = IOTCAPIs.IOTC_Connect_ByUID(uid);
			if (sid < 0) {
				sessionInfo(CONNECTION_STATE_DISCONNECTED);
				return;
			}
			int avIndex = AVAPIs.avClientStart2(sid, mAccount, mPassword, 30, new int[1], 0, new int[1]);
			synchronized (Camera.this) {
				if (avIndex < 0 || !running) {
					IOTCAPIs.IOTC_Session_Close(sid);
				} else {
					mSID = sid;
					mAVIndex = avIndex;
				}
			}
			if (!running) {
				return;
			}
			if (avIndex < 0) {
				sessionInfo(avIndex == AVAPIs.AV_ER_WRONG_PASSWORD ? CONNECTION_STATE_WRONG_PASSWORD : CONNECTION_STATE_DISCONNECTED);
				return;
			}
			sessionInfo(CONNECTION_STATE_CONNECTED);

			int[] type = new int[1];
			byte[] buf = new byte[1024];
			while (running) {
				int size = AVAPIs.avRecvIOCtrl(avIndex, type, buf, buf.length, 500);
				if (size >= 0) {
					for (IRegisterIOTCListener listener : mIOTCListeners) {
						listener.receiveIOCtrlData(Camera.this, 0, type[0], Arrays.copyOf(buf, size));
					}
				} else if (size != AVAPIs.AV_ER_TIMEOUT) {
					// the session is gone (device off or closed)
					if (running) {
						sessionInfo(CONNECTION_STATE_DISCONNECTED);
					}
					break;
				}
			}
		}
	}
}

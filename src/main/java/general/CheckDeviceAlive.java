package general;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.MyCamera;

/**
 * Checks that a device answers: connects a camera to it with its password, again each second
 * while the device is offline, until it answers or the timeout passes. Reports getConnected with
 * the connected camera, or getCheckingErr -5 (timed out) or -3 (the device refused the password).
 */
public class CheckDeviceAlive implements IRegisterIOTCListener {
	/**
	 * Milliseconds between a disconnect and the next connect attempt.
	 */
	private static final int RETRY_INTERVAL = 1000;

	/**
	 * Main looper, so retries and the timeout run on the UI thread, whatever thread reports
	 * session info.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final CheckDevListener mListener;
	private final MyCamera mCamera;
	private final String mUID;
	private boolean mQuit;

	private final Runnable mRetry = new Runnable() {
		@Override
		public void run() {
			// Reconnects the same camera; its listener stays registered.
			mCamera.connect(mUID);
		}
	};

	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			if (stop(false)) {
				mListener.getCheckingErr(-5);
			}
		}
	};

	public CheckDeviceAlive(CheckDevListener listener, String name, String uid, String pwd, int timeout) {
		mListener = listener;
		mUID = uid;
		mCamera = new MyCamera(name, uid, "admin", pwd);
		mCamera.registerIOTCListener(this);
		mCamera.connect(uid);
		// The timeout is in milliseconds. It runs once, counted from construction, not for each
		// attempt.
		mHandler.postDelayed(mTimeout, timeout);
	}

	/** Stops checking; the camera stays connected when isIntent (it goes on to another screen). */
	public void quit(boolean isIntent) {
		stop(isIntent);
	}

	/** False when it was stopped already. */
	private synchronized boolean stop(boolean keepCamera) {
		// Every report goes through this check, so whichever comes first wins: connect, wrong
		// password, timeout or quit. The others then report nothing.
		if (mQuit) {
			return false;
		}
		mQuit = true;
		// Removing the pending callbacks keeps a queued retry from reconnecting after stop.
		mHandler.removeCallbacks(mRetry);
		mHandler.removeCallbacks(mTimeout);
		mCamera.unregisterIOTCListener(this);
		if (!keepCamera) {
			mCamera.disconnect();
		}
		return true;
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		switch (resultCode) {
		case Camera.CONNECTION_STATE_CONNECTED:
			// The camera stays connected because it is handed to the listener.
			if (stop(true)) {
				mListener.getConnected(mCamera);
			}
			break;
		case Camera.CONNECTION_STATE_DISCONNECTED:
			// Checked under the lock so no retry is queued after stop has removed the callbacks.
			synchronized (this) {
				if (!mQuit) {
					mHandler.postDelayed(mRetry, RETRY_INTERVAL);
				}
			}
			break;
		case Camera.CONNECTION_STATE_WRONG_PASSWORD:
			if (stop(false)) {
				mListener.getCheckingErr(-3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo,
			byte[] pFrmInfoBuf, boolean isIframe, int codecId) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
			int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
	}
}

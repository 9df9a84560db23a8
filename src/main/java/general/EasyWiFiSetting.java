package general;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.MyCamera;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.core.convert.int32_t;

/**
 * Sets up a new camera's Wi-Fi: the phone joins the camera's access point (when one is named,
 * else it reaches the camera where it is), connects to the camera with its password and hands it
 * the Wi-Fi SSID and password; then the phone rejoins its earlier network and CheckDeviceAlive
 * checks, within the checking timeout, that the camera answers again. Reports getConnected, or
 * getCheckingErr: -3 wrong password, -4 Wi-Fi not set, -6 access point not joined, -7 no channel
 * to the camera, -9 Wi-Fi cannot be turned on, and the check's -5.
 */
public class EasyWiFiSetting implements IRegisterIOTCListener {
	/**
	 * The io-control types of the Wi-Fi request and its answer; the answer is recognised only by
	 * its type.
	 */
	private static final int IOTYPE_SET_WIFI_REQ = 2052;
	private static final int IOTYPE_SET_WIFI_RESP = 2053;

	private final CheckDevListener mListener;
	private final WifiManager mWifiManager;
	private final String mName, mUID, mPwd, mAP, mAPPwd, mSSID, mWifiPwd;
	private int mCheckingTimeout;
	/**
	 * -1 means there is no earlier network to rejoin: either no access point was joined, or the
	 * phone was on no network.
	 */
	private int mEarlierNetwork = -1;
	private MyCamera mCamera;
	private CheckDeviceAlive mCheckDev;
	private boolean mQuit;

	public EasyWiFiSetting(Context context, CheckDevListener listener, String name, String uid, String pwd,
			String ap, String apPwd, String ssid, String wifiPwd) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mListener = listener;
		mName = name;
		mUID = uid;
		mPwd = pwd;
		mAP = ap;
		mAPPwd = apPwd;
		mSSID = ssid;
		mWifiPwd = wifiPwd;
	}

	public void setCheckingTimeout(int timeout) {
		mCheckingTimeout = timeout;
	}

	public synchronized void startSetWiFi() {
		// A null or empty access point leaves Wi-Fi alone, and the camera is reached on the
		// current network.
		if (mAP != null && mAP.length() > 0) {
			// Wi-Fi is turned on only when it is off; a refused request ends with -9 and no camera
			// is made.
			if (!mWifiManager.isWifiEnabled() && !mWifiManager.setWifiEnabled(true)) {
				mListener.getCheckingErr(-9);
				return;
			}
			// Saved before joining, so reconnectWifi can go back to this network.
			mEarlierNetwork = mWifiManager.getConnectionInfo().getNetworkId();
			WifiConfiguration config = new WifiConfiguration();
			// WifiConfiguration needs the SSID and a plain-text key in double quotes.
			config.SSID = "\"" + mAP + "\"";
			// An empty password means an open network with no key management.
			if (mAPPwd.length() > 0) {
				config.preSharedKey = "\"" + mAPPwd + "\"";
			} else {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}
			int id = mWifiManager.addNetwork(config);
			// If adding, enabling or reconnecting fails, the result is -6 and no camera is made.
			if (id < 0 || !mWifiManager.enableNetwork(id, true) || !mWifiManager.reconnect()) {
				mListener.getCheckingErr(-6);
				return;
			}
		}
		mCamera = new MyCamera(mName, mUID, "admin", mPwd);
		mCamera.registerIOTCListener(this);
		mCamera.connect(mUID);
	}

	/** The phone rejoins the network it was on before it joined the camera's access point. */
	public void reconnectWifi() {
		if (mEarlierNetwork >= 0) {
			mWifiManager.enableNetwork(mEarlierNetwork, true);
			mWifiManager.reconnect();
		}
	}

	/** Stops setting up and checking; unless isIntent (it goes on to another screen) the phone rejoins its earlier network. */
	public synchronized void quit(boolean isIntent) {
		// Set first, so callbacks that are already queued report nothing.
		mQuit = true;
		stopCamera();
		if (mCheckDev != null) {
			mCheckDev.quit(isIntent);
		}
		if (!isIntent) {
			reconnectWifi();
		}
	}

	private void stopCamera() {
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
			mCamera.disconnect();
		}
	}

	@Override
	public synchronized void receiveSessionInfo(Camera camera, int resultCode) {
		if (mQuit) {
			return;
		}
		switch (resultCode) {
		case Camera.CONNECTION_STATE_CONNECTED:
			// Sent as soon as the session is up; the answer arrives in receiveIOCtrlData.
			camera.sendIOCtrl(0, IOTYPE_SET_WIFI_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(mSSID, mWifiPwd));
			break;
		case Camera.CONNECTION_STATE_DISCONNECTED:
			// Any disconnect before the answer ends setup with -7; there is no retry here.
			stopCamera();
			mListener.getCheckingErr(-7);
			break;
		case Camera.CONNECTION_STATE_WRONG_PASSWORD:
			stopCamera();
			mListener.getCheckingErr(-3);
			break;
		default:
			break;
		}
	}

	/** The answer to the Wi-Fi settings: 0 when the camera took them. */
	@Override
	public synchronized void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		if (mQuit || avIOCtrlMsgType != IOTYPE_SET_WIFI_RESP) {
			return;
		}
		// The camera is released whatever the answer, before the result is checked.
		stopCamera();
		if (int32_t.toInteger(data, 0) != 0) {
			// On -4 the phone stays on the camera's access point; quit(false) brings it back to
			// the earlier network.
			mListener.getCheckingErr(-4);
			return;
		}
		// The phone rejoins its own network first, so CheckDeviceAlive looks for the camera from
		// there.
		reconnectWifi();
		// mCheckingTimeout is 0 unless setCheckingTimeout was called first, and the check then
		// times out almost at once with -5.
		mCheckDev = new CheckDeviceAlive(mListener, mName, mUID, mPwd, mCheckingTimeout);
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
}

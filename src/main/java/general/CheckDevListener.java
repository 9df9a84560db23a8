package general;

import com.tutk.P2PCam264.MyCamera;

/**
 * What EasyWiFiSetting and CheckDeviceAlive report: the camera answering, or an error code (the
 * codes AddDeviceCheckActivity.getCheckingErr maps to messages).
 */
public interface CheckDevListener {
	void getCheckingErr(int result);

	/**
	 * The camera arrives still connected, so disconnecting it is then the receiver's job.
	 */
	void getConnected(MyCamera camera);
}

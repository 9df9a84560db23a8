package general;

import android.content.Context;

/**
 * EasyWiFiSetting for a phone that stays on the network it is on once the camera has its Wi-Fi
 * settings: reconnectWifi does nothing.
 */
public class EasyWiFiSettingNoReconnect extends EasyWiFiSetting {
	public EasyWiFiSettingNoReconnect(Context context, CheckDevListener listener, String name, String uid,
			String pwd, String ap, String apPwd, String ssid, String wifiPwd) {
		super(context, listener, name, uid, pwd, ap, apPwd, ssid, wifiPwd);
	}

	/**
	 * The empty body keeps the phone on whatever network it is on; everything else comes unchanged
	 * from EasyWiFiSetting.
	 */
	@Override
	public void reconnectWifi() {
	}
}

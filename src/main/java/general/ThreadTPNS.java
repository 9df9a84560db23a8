/*
 * Sends one request to the push server per thread, and the constructor chooses which one. The
 * (user_id, channel_id) constructor prepares client registration, and the others prepare a mapping
 * change selected by reg. run reads the "baidu settings" flag, builds a GET query on TPNSURL with
 * the matching app id and os value, and passes it to one of four HTTP helpers. Registration
 * results go out as a "regReceiver" broadcast, single-device mapping results as "mappReceiver",
 * and sync results through the optional OnTPNSCallback. A failed unregister stores the UID in the
 * database remove list.
 */
package general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.DeviceInfo;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadTPNS extends Thread {

	private Context mcontext = null;
	private String mRegistrationId = null;
	/**
	 * Holds TYPE_MAPPING or TYPE_REGISTER, which selects the top-level branch in run.
	 */
	private int type = 0;
	/**
	 * Holds one of the MAPPING_* codes and is read only when type is TYPE_MAPPING; AddRemoveList
	 * also checks it.
	 */
	private int mReg = 0;
	private String mUID = "";
	private String mNickName = "";
	private Activity mActivity = null;
	public static final int MAPPING_UNREG = 1;
	public static final int MAPPING_REG = 2;
	public static final int MAPPING_UNREG_ALL = 3;
	public static final int MAPPING_REG_ALL = 4;
	private final int TYPE_REGISTER = 2;
	private final int TYPE_MAPPING = 1;
	private String TPNSURL = "http://push.iotcplatform.com:7379/tpns?";

	/**
	 * These INTERVAL_* codes are stored per UID in preferences, and getInterval turns them into
	 * seconds. INTERVAL_OFF has no case there, so it maps to 0 like an unknown code.
	 */
	public static final int INTERVAL_NO_LIMIT = 0;
	public static final int INTERVAL_1_MIN = 1;
	public static final int INTERVAL_3_MIN = 2;
	public static final int INTERVAL_5_MIN = 3;
	public static final int INTERVAL_10_MIN = 4;
	public static final int INTERVAL_30_MIN = 5;
	public static final int INTERVAL_OFF = 6;
	private List<DeviceInfo> mDevlist = new ArrayList<DeviceInfo>();
	/**
	 * Cleared just before use, so MAPPING_UNREG_ALL always sends an empty map.
	 */
	private List<DeviceInfo> mSyncList = new ArrayList<DeviceInfo>();
	/**
	 * Static and rewritten by every run from preferences, so all instances share the most recent
	 * value.
	 */
	public static boolean mSupportBaidu = true;
	private String mBaiduToken_channel_id;
	private String mBaiduToken_user_id;
	private IOTC_GCM_IntentService  mIotc_GCM_IntentService;
	/**
	 * Keeps the activity so mapKpnsDevice broadcasts through it. The tokens are copied from static
	 * fields now, so they hold whatever was set before construction.
	 */
	public  ThreadTPNS(Activity act, String uid, int reg) {
		mActivity = act;
		mcontext = act;
		mBaiduToken_user_id  = IOTC_GCM_IntentService.user_id;
		mBaiduToken_channel_id =  IOTC_GCM_IntentService.channel_id;
		mRegistrationId = DatabaseManager.s_GCM_token;
		type = TYPE_MAPPING;
		mReg = reg;
		mUID = uid;
	}

	/**
	 * Same mapping setup through a plain context, plus a nickname that MAPPING_REG sends as the
	 * URL-encoded alias.
	 */
	public  ThreadTPNS(Context con, String uid, int reg, String NickName) {
		mcontext = con;
		mBaiduToken_user_id  = IOTC_GCM_IntentService.user_id;
		mBaiduToken_channel_id =  IOTC_GCM_IntentService.channel_id;
		mRegistrationId = DatabaseManager.s_GCM_token;
		type = TYPE_MAPPING;
		mReg = reg;
		mUID = uid;
		mNickName = NickName;
	}

	/**
	 * In the baidu branch these two ids are joined as user_id@channel_id in the token parameter.
	 */
	public ThreadTPNS(Context con, String user_id, String channel_id) {
		mcontext = con;
		mBaiduToken_user_id  = user_id;
		mBaiduToken_channel_id = channel_id;
		mRegistrationId = DatabaseManager.s_GCM_token;
		type = TYPE_REGISTER;
	}

	/*
	 * 傳遞List
	 */
	public ThreadTPNS(Context con,List<DeviceInfo> devs, int reg)
	{
		// The caller's list is kept by reference, so MAPPING_REG_ALL serializes whatever it holds
		// when run executes.
		mDevlist.clear();
		mDevlist = devs;
		mcontext = con;
		mBaiduToken_user_id  = IOTC_GCM_IntentService.user_id;
		mBaiduToken_channel_id =  IOTC_GCM_IntentService.channel_id;
		mRegistrationId = DatabaseManager.s_GCM_token;
		type = TYPE_MAPPING;
		mReg = reg;
		mUID = "";
	}

	@Override
	public void run() {
		// Read on the worker thread at each run; the default false selects the android branch.
		SharedPreferences settings = mcontext.getSharedPreferences("Push Setting", Context.MODE_PRIVATE);
		mSupportBaidu = settings.getBoolean("baidu settings",false);
		try {
			if (type == TYPE_REGISTER) {
				if(mSupportBaidu) {
					// Registration order is: register the client, sync the full mapping built from
					// MultiViewActivity.DeviceList, then call check_mapping_list, with a 1.5 s
					// pause before each step.
					Thread.sleep(1500);
					Log.d("eddie", "regClient" + "  IOTC_GCM_IntentService.user_id: " + mBaiduToken_user_id + "IOTC_GCM_IntentService.channel_id:" + mBaiduToken_channel_id);
					regKpnsClient(TPNSURL + "cmd=reg_client&appid=" + DatabaseManager.s_Package_name_baidu + "&dev=0&udid=" + DatabaseManager.uid_Produce(mcontext) + "&os=baidu&token=" + mBaiduToken_user_id + "@" + mBaiduToken_channel_id + "&lang=" + DatabaseManager.get_language() + "&osver=" + DatabaseManager.get_osver() + "&appver=" + DatabaseManager.get_appver(mcontext) + "&model=" + DatabaseManager.get_model());
					Thread.sleep(1500);
					Log.d("eddie", "Sync" + " IOTC_GCM_IntentService.user_id: " + mBaiduToken_user_id + "IOTC_GCM_IntentService.channel_id:" + mBaiduToken_channel_id);
					syncKpnsHttp(TPNSURL + "cmd=mapsync&appid=" + DatabaseManager.s_Package_name_baidu + "&udid=" + DatabaseManager.uid_Produce(mcontext) + "&os=baidu&map=" + getUIDList(MultiViewActivity.DeviceList));
					Thread.sleep(1500);
					MultiViewActivity.check_mapping_list(mcontext);
				}else {
					Thread.sleep(1500);
					// This branch takes the token straight from DatabaseManager.s_GCM_token at
					// this moment, not from mRegistrationId.
					regKpnsClient(TPNSURL + "cmd=reg_client&token=" + DatabaseManager.s_GCM_token + "&appid=" + DatabaseManager.s_Package_name + "&dev=0&udid=" + DatabaseManager.uid_Produce(mcontext) + "&os=android&lang=" + DatabaseManager.get_language() + "&osver=" + DatabaseManager.get_osver() + "&appver=" + DatabaseManager.get_appver(mcontext) + "&model=" + DatabaseManager.get_model());
					Thread.sleep(1500);
					syncKpnsHttp(TPNSURL + "cmd=mapsync&appid=" + DatabaseManager.s_Package_name + "&udid=" + DatabaseManager.uid_Produce(mcontext) + "&os=android&map=" + getUIDList(MultiViewActivity.DeviceList));
					Thread.sleep(1500);
					MultiViewActivity.check_mapping_list(mcontext);
				}
			} else if (type == TYPE_MAPPING) {
				// An IO failure inside unMappKpnsDevice queues mUID through AddRemoveList.
				if (mReg == MAPPING_UNREG) {
					if(mSupportBaidu)
					unMappKpnsDevice(TPNSURL + "cmd=unreg_mapping&appid=" + DatabaseManager.s_Package_name_baidu+ "&uid=" + mUID+ "&udid=" + DatabaseManager.uid_Produce(mcontext)+ "&os=baidu", mUID);
					else
					unMappKpnsDevice(TPNSURL + "cmd=unreg_mapping&appid=" + DatabaseManager.s_Package_name+ "&uid=" + mUID+ "&udid=" + DatabaseManager.uid_Produce(mcontext)+ "&os=android", mUID);
				} else if (mReg == MAPPING_UNREG_ALL) {
					if(mSupportBaidu) {
						mSyncList.clear();
						syncKpnsHttp(TPNSURL + "cmd=mapsync&appid=" + DatabaseManager.s_Package_name_baidu + "&udid=" + DatabaseManager.uid_Produce(mcontext) + "&os=baidu&map=" + getUIDList(mSyncList));
					}else {
						mSyncList.clear();
						syncKpnsHttp(TPNSURL + "cmd=mapsync&appid=" + DatabaseManager.s_Package_name + "&udid=" + DatabaseManager.uid_Produce(mcontext) + "&os=android&map=" + getUIDList(mSyncList));
					}
				} else if (mReg == MAPPING_REG) {
					// Interval in seconds; for example, stored code 3 (INTERVAL_5_MIN) gives 300.
					// String.valueOf turns a null nickname into the text "null" before it is UTF-8
					// URL-encoded.
					int interval = getInterval(mUID);
					if(mSupportBaidu)
					mapKpnsDevice(TPNSURL + "cmd=reg_mapping&appid=" + DatabaseManager.s_Package_name_baidu + "&uid=" + mUID+ "&udid=" + DatabaseManager.uid_Produce(mcontext)+ "&os=baidu"+"&interval=" + interval + "&alias=" + URLEncoder.encode(String.valueOf(mNickName), "UTF-8"), mUID);
					else
					mapKpnsDevice(TPNSURL + "cmd=reg_mapping&appid=" + DatabaseManager.s_Package_name + "&uid=" + mUID+ "&udid=" + DatabaseManager.uid_Produce(mcontext)+ "&os=android"+"&interval=" + interval + "&alias=" + URLEncoder.encode(String.valueOf(mNickName), "UTF-8"), mUID);
				} else if (mReg == MAPPING_REG_ALL) {
					if(mSupportBaidu)
					syncKpnsHttp(TPNSURL + "cmd=mapsync&appid=" + DatabaseManager.s_Package_name_baidu + "&udid=" + DatabaseManager.uid_Produce(mcontext) + "&os=baidu&map=" + getUIDList(mDevlist));
					else
					syncKpnsHttp(TPNSURL + "cmd=mapsync&appid=" + DatabaseManager.s_Package_name + "&udid=" + DatabaseManager.uid_Produce(mcontext) + "&os=android&map=" + getUIDList(mDevlist));
				}
			}
		} catch (Exception e) {
			// Any exception that reaches here, such as an interrupted sleep or an encoding error,
			// is logged. For MAPPING_UNREG only, the UID is also queued for later removal.
			Log.i("tpns", "error" + e.toString());
			AddRemoveList();
		}
	}

	/**
	 * Records mUID in the database remove list, but only when mReg is MAPPING_UNREG. It uses
	 * mcontext when that is set and mActivity otherwise, and database errors are logged and
	 * dropped.
	 */
	public void AddRemoveList() {
		if (mReg == MAPPING_UNREG) {
			try {
				if (mcontext != null) {
					DatabaseManager mDatabaseManager = new DatabaseManager(mcontext);
					mDatabaseManager.add_remove_list(mUID);
				} else {
					DatabaseManager mDatabaseManager = new DatabaseManager(mActivity);
					mDatabaseManager.add_remove_list(mUID);
				}
			} catch (Exception e) {
				Log.i("tpns", "error" + e.toString());
			}
		}
	}

	/**
	 * Runs the GET and returns the response body. It broadcasts the body as "regReceiver", and on
	 * IOException broadcasts a null result so listeners still hear of the failure. Other runtime
	 * exceptions go up to run's catch.
	 */
	public String regKpnsClient(String from) {
		String result = null;
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(from);
			// 取得HttpResponse
			Log.d("eddie " , "regfrom: " + from);
			HttpResponse httpResponse = client.execute(get);
			result = EntityUtils.toString(httpResponse.getEntity());
			Intent callIntent = new Intent("regReceiver");
			callIntent.putExtra("result", result);
			mcontext.sendBroadcast(callIntent);
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
			Intent callIntent = new Intent("regReceiver");
			callIntent.putExtra("result", result);
			mcontext.sendBroadcast(callIntent);
			System.out.println("error");
		}
		Log.d("eddie", "regresponse: " + result);
		return result;
	}

	/**
	 * Works like regKpnsClient but adds resultUID so receivers know which device the result is
	 * for. It sends through the activity when there is one, otherwise through the context.
	 */
	public String mapKpnsDevice(String from,String UID) {
		String result = null;
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(from);
			// 取得HttpResponse
			Log.d("eddie " , "regfrom: " + from);
			HttpResponse httpResponse = client.execute(get);
			result = EntityUtils.toString(httpResponse.getEntity());
			Intent callIntent = new Intent("mappReceiver");
			callIntent.putExtra("result", result);
			callIntent.putExtra("resultUID", UID);
			if (mActivity != null) {
				mActivity.sendBroadcast(callIntent);
			} else {
				mcontext.sendBroadcast(callIntent);
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
			Intent callIntent = new Intent("mappReceiver");
			callIntent.putExtra("result", result);
			callIntent.putExtra("resultUID", UID);
			if (mActivity != null) {
				mActivity.sendBroadcast(callIntent);
			} else {
				mcontext.sendBroadcast(callIntent);
			}
			System.out.println("error");
		}
		Log.d("eddie", "mappresponse: " + result);
		return result;
	}

	/**
	 * Sends no broadcast; on an IO failure it returns null after queueing the UID for removal.
	 */
	public String unMappKpnsDevice(String from,String UID) {
		String result = null;
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(from);
			// 取得HttpResponse
			Log.d("eddie " , "unregfrom: " + from);
			HttpResponse httpResponse = client.execute(get);
			result = EntityUtils.toString(httpResponse.getEntity());
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
			System.out.println("error");
			AddRemoveList();
		}
		Log.d("eddie", "mappresponse: " + result);
		return result;
	}

	/**
	 * Complete fires once the body is read, whatever the HTTP status; Fail receives the
	 * IOException text. The callback only fires if it was set before the thread runs.
	 */
	public String syncKpnsHttp(String from) {
		String result = null;
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(from);
			// 取得HttpResponse
			Log.d("eddie " , "syncKpnsHttp: " + from);
			HttpResponse httpResponse = client.execute(get);
			result = EntityUtils.toString(httpResponse.getEntity());
			if (mOnTPNSCallback != null) {
				mOnTPNSCallback.Complete();
			}

		} catch (IOException e) {
			e.printStackTrace();
			result = null;
			System.out.println("error");
			if (mOnTPNSCallback != null) {
				mOnTPNSCallback.Fail(e.toString());
			}
		}
		Log.d("eddie", "syncKpnsHttp: " + result);
		return result;
	}

	/**
	 * UID紀錄固定推播時間
	 * @param uid
	 * @return
	 */
	private int getInterval(String uid) {
		int interval = 0;
		SharedPreferences settings = mcontext.getSharedPreferences("com.tutk.kalay.cameramodule.Interval", Context.MODE_PRIVATE);

		// A UID with no stored code reads as -1 and falls to the default, giving 0.
		switch (settings.getInt(uid, -1)) {
			case INTERVAL_NO_LIMIT: {
				interval = 0;
				break;
			}
			case INTERVAL_1_MIN: {
				interval = 60;
				break;
			}
			case INTERVAL_3_MIN: {
				interval = 180;
				break;
			}
			case INTERVAL_5_MIN: {
				interval = 300;
				break;
			}
			case INTERVAL_10_MIN: {
				interval = 600;
				break;
			}
			case INTERVAL_30_MIN: {
				interval = 1800;
				break;
			}
			default: {
				interval = 0;
				break;
			}
		}
		return interval;
	}

	/**
	 * Builds a JSON array of {"uid","interval"} objects, one per device, and returns it
	 * Base64-encoded. For example, a device with code 1 yields [{"uid":…,"interval":60}] before
	 * encoding, and an empty list encodes "[]".
	 */
	private String getUIDList(List<DeviceInfo> devs) {
		JSONArray jArray = new JSONArray();
		for (DeviceInfo dev : devs) {
			JSONObject muidObject = new JSONObject();
			try {
				muidObject.put("uid", dev.UID);
				muidObject.put("interval", getInterval(dev.UID));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jArray.put(muidObject);
		}
		Base64 base64 = new Base64();
		// getBytes here uses the platform default charset.
		return new String(base64.encode(jArray.toString().getBytes()));
	}

	/**
	 * Optional; when it is null, sync results are only logged.
	 */
	private OnTPNSCallback mOnTPNSCallback = null;

	public void setOnTPNSCallback(OnTPNSCallback callback) {
		mOnTPNSCallback = callback;
	}

	public interface OnTPNSCallback {
		void Complete();

		void Fail(String error);
	}

}

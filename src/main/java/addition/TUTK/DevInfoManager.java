/*
 * Keeps a list of devices in one of two stores, a local SQLite table or an HTTP server reached
 * with a token. Each device has a UID, a password, a nickname, a push interval and, for the
 * server, a color tag. The constructor chosen fixes the mode. Each public method checks its inputs
 * on the caller's thread, then hands the work to a private worker that runs on a new thread. Local
 * workers hold DB_LOCK around the table, and remote workers first fetch a token with getToken and
 * send it as a JWT header. Push intervals live apart from both stores, in SharedPreferences keyed
 * by UID, and every result goes back through one of the two sendError overloads, each on a thread
 * of its own.
 */
package addition.TUTK;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.Log;
import android.util.Patterns;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevInfoManager {
	private final String TAG = "DevInfoManager";
	private final String TAG_API = "VSaaS_API";
	/**
	 * Name of the SharedPreferences file that maps each device UID to its push interval; it is
	 * used in both modes.
	 */
	private static final String SETTINGS_INTERVAL = "com.tutk.kalay.cameramodule.Interval";
	private static final String TABLE_DEVICE = "device";
	private final String DEFAULT_ACC = "admin";
	private final String DEFAULT_CH = "0";
	
	/**
	 * Paths appended to mServURL. The list and delete requests share one path, and the delete adds
	 * "<uid>/" after it.
	 */
	private final String METHOD_GET_TOKEN = "/token-auth/";
	private final String METHOD_DEVICE_LIST = "/my/d/";
	private final String METHOD_DEVICE_ADD = "/d/add/";
	private final String METHOD_DEVICE_DELETE = "/my/d/";
	private final String METHOD_DEVICE_UPDATE = "/d/update/";
	
	/**
	 * Form field and JSON keys. KEY_PWD serves both as the device password and, in getToken, as
	 * the account password.
	 */
	private final String KEY_CODE = "code";
	private final String KEY_RESULT = "result";
	private final String KEY_EMAIL = "email";
	private final String KEY_PWD = "password";
	private final String KEY_NAME = "nickname";
	private final String KEY_UID = "uid";
	private final String KEY_ACCOUNT = "account";
	private final String KEY_CH = "channel";
	private final String KEY_COLOR = "color_tag";
	private final String KEY_TOKEN = "token";
	
	/**
	 * Together these make the header value "JWT " followed by the token, so the trailing space in
	 * HEADER_JWT is required.
	 */
	private final String HEADER_AUTH = "Authorization";
	private final String HEADER_JWT = "JWT ";
	
	/**
	 * Values of the "code" field in server replies. Only the codes a worker tests are listed, and
	 * any other code becomes Errors.ERR_SERVER.
	 */
	private final int RESP_SUCCESS = +1;
	private final int RESP_NOT_FOUND = -1;
    private final int RESP_INVALID = -2;

    private final int RESP_DUPLICATE = -3;
    private final int RESP_NO_PERMISSION = -6;
    private final int RESP_NO_CONNECTION = -7;
    private final int RESP_DATA_ERR = -9;
    private final int RESP_STRUCTURE_ERR = -10;
    /**
     * Sentinel that getToken returns for an unknown host, so callers can tell it apart from null,
     * which means no token was obtained.
     */
    private final String RESP_HAS_NO_NETWORK = "VSaaS_API_ERR_NO_NETWORK";
    
    /**
     * Set once by the constructor and never changed; it picks the local or remote worker in each
     * public method.
     */
    private enum TYPE {
    	LOCAL, REMOTE;
    }
    
    private Context mContext;
	private DatabaseHelper mDbHelper;
	/**
	 * Empty in local mode. In remote mode they hold the caller's values, which may be null and are
	 * then rejected by checkFieldRemote.
	 */
	private String mServURL, mAccount, mUsrPwd;
	private TYPE mType;
	
	private SharedPreferences mSettings;
	/**
	 * Held by every local operation, of all instances: each closes the database when it is done,
	 * and addToLocal's duplicate scan must see an insert that runs at the same time.
	 */
	private static final Object DB_LOCK = new Object();

	
	/**
	 * Local mode: the database helper and the interval preferences are created only when a context
	 * is given. With a null context, every public method answers ERR_FIELD_CONTEXT before either
	 * one is touched.
	 */
	public DevInfoManager(Context context) {
		mServURL = "";
		mAccount = "";
		mUsrPwd = "";
		
		mContext = context;
		mType = TYPE.LOCAL;
		if (mContext != null) {
			mDbHelper = new DatabaseHelper(context);
			mSettings = mContext.getSharedPreferences(SETTINGS_INTERVAL, Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * Remote mode: no database helper is made, and updateDevPassword rejects this mode before
	 * anything else. The credentials and URL are stored as given and checked by checkFieldRemote
	 * on every call rather than here. mSettings is still needed for push intervals.
	 */
	public DevInfoManager(Context context, String usr, String pwd, String url) {
		mServURL = "";
		mAccount = "";
		mUsrPwd = "";
		
		mContext = context;
		mType = TYPE.REMOTE;
		if (mContext != null) {
			mSettings = mContext.getSharedPreferences(SETTINGS_INTERVAL, Context.MODE_PRIVATE);
		}
		mAccount = usr;
		mUsrPwd = pwd;
		mServURL = url;
	}
	
	
	/**
	 * 取得從本機或雲端資料庫的通知設備列表。
	 * @param callback 取得結果集的回呼設置
	 */
	public void queryDevList(DevInfoManagerCallback callback) {
		// The context check comes first because a null context also means mSettings, and in local
		// mode mDbHelper, were never created.
		if (mContext == null) {
			sendError(callback, Errors.ERR_FIELD_CONTEXT, null);
		} else {
			switch (mType) {
			case LOCAL:
				getLocalLst(callback);
				break;
			case REMOTE:
				// Field errors are found here, on the caller's thread, so no token request is sent
				// with a bad account, password or URL. The error still arrives through a callback
				// thread.
				final int err = checkFieldRemote();
				if (err != Errors.SUCCESS) {
					sendError(callback, err, null);
					return;
				}
				getRemoteLst(callback);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 將欲通知的設備寫入通知設備列表中。
	 * @param device 欲加入的設備
	 * @param callback 加入後，執行狀態的回呼設置
	 */
	public void addDevice(DevInfo device, int requestID, ErrorsCallback callback) {
		if (mContext == null) {
			sendError(callback, requestID, Errors.ERR_FIELD_CONTEXT);
		} else if (device == null) {
			sendError(callback, requestID, Errors.ERR_FIELD_DEVINF);
		} else {
			String uid = device.getDevUID();
			String pwd = device.getDevPwd();
			// A missing nickname is stored and sent as an empty string, never as null.
			String nickname = (device.getDevNickname() != null) ? device.getDevNickname() : "";
			int interval = device.getDevPushInterval();

			// The UID must be exactly 20 characters, matching the VARCHAR(20) column, and an
			// interval of 0 passes while only negatives fail. Checks stop at the first failure: a
			// 19-character UID with an empty password reports only ERR_FIELD_DEV_UID.
			if (uid == null || uid.length() != 20) {
				sendError(callback, requestID, Errors.ERR_FIELD_DEV_UID);
			} else if (pwd == null || pwd.length() == 0) {
				sendError(callback, requestID, Errors.ERR_FIELD_DEV_PWD);
			} else if (interval < 0) {
				sendError(callback, requestID, Errors.ERR_FIELD_INTERVAL);
			} else {
				switch (mType) {
				case LOCAL:
					addToLocal(uid, pwd, nickname, interval, requestID, callback);
					break;
				case REMOTE:
					final int err = checkFieldRemote();
					if (err != Errors.SUCCESS) {
						sendError(callback, requestID, err);
						return;
					}
					addToRemote(uid, pwd, nickname, interval, requestID, callback);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * 更改通知設備的別名。
	 * @param device 要更改別名的設備
	 * @param nickname 要變更的新別名, 請使用 null 來刪除現有的別名
	 * @param colorTag 色彩標籤。 
	 * @param callback 更改後，執行狀態的回呼設置
	 */
	public void updateDevNickname(DevInfo device, String nickname, String colorTag, int requestID, ErrorsCallback callback) {
		if (mContext == null) {
			sendError(callback, requestID, Errors.ERR_FIELD_CONTEXT);
		} else if (device == null) {
			sendError(callback, requestID, Errors.ERR_FIELD_DEVINF);
		} else if (device.getDevUID() == null || device.getDevUID().length() != 20) {
			sendError(callback, requestID, Errors.ERR_FIELD_DEV_UID);
		} else {
			// A null nickname becomes "", so clearing a name stores an empty string. colorTag is
			// not checked here; only the remote path uses it and validates it there.
			String newName = (nickname != null) ? nickname : "";
			switch (mType) {
			case LOCAL:
				updateNameLocal(device, newName, requestID, callback);
				break;
			case REMOTE:
				final int err = checkFieldRemote();
				if (err != Errors.SUCCESS) {
					sendError(callback, requestID, err);
					return;
				}
				updateNameRemote(device, newName, colorTag, requestID, callback);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 更改通知設備的密碼。此功能不會有UID不存在之錯誤回傳。
	 * @param device 要更改密碼的設備
	 * @param pwd 要變更的新密碼
	 * @param callback 更改後，執行狀態的回呼設置
	 */
	public void updateDevPassword(DevInfo device, String pwd, int requestID, ErrorsCallback callback) {
		// The mode is tested before the context, so a remote instance gets ERR_SERVER even with a
		// null context or device. There is no remote password path.
		if (!mType.equals(TYPE.LOCAL)) {
			sendError(callback, requestID, Errors.ERR_SERVER);
		} else if (mContext == null) {
			sendError(callback, requestID, Errors.ERR_FIELD_CONTEXT);
		} else if (device == null) {
			sendError(callback, requestID, Errors.ERR_FIELD_DEVINF);
		} else if (device.getDevUID() == null || device.getDevUID().length() != 20) {
			sendError(callback, requestID, Errors.ERR_FIELD_DEV_UID);
		} else if (pwd == null || pwd.length() == 0) {
			sendError(callback, requestID, Errors.ERR_FIELD_DEV_NEW_PWD);
		} else {
			updatePwdLocal(device, pwd, requestID, callback);
		}
	}
	
	/**
	 * 更改通知設備的推播間隔時間。此功能不會有UID不存在之錯誤回傳。
	 * @param device 要更改推播間隔的設備
	 * @param interval 新的推播間隔時間
	 * @param callback 更改後，執行狀態的回呼設置
	 */
	public void updateDevPushInterval(final DevInfo device, final int interval, final int requestID, final ErrorsCallback callback) {
		if (mContext == null) {
			sendError(callback, requestID, Errors.ERR_FIELD_CONTEXT);
		} else if (device == null) {
			sendError(callback, requestID, Errors.ERR_FIELD_DEVINF);
		} else if (device.getDevUID() == null || device.getDevUID().length() != 20) {
			sendError(callback, requestID, Errors.ERR_FIELD_DEV_UID);
		} else if (interval < 0) {
			sendError(callback, requestID, Errors.ERR_FIELD_INTERVAL);
		} else {
			// Only SharedPreferences is touched, so this works in both modes and takes no DB_LOCK.
			// The server is not sent the interval.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// commit writes synchronously on this thread, so the value is stored before
					// the DevInfo is changed and the callback fires.
					mSettings.edit().putInt(device.getDevUID(), interval).commit();
					device.setDevPushInterval(interval);
					sendError(callback, requestID, Errors.SUCCESS);
				}
			}).start();
		}
	}
	
	/**
	 * 將設備從通知列表中刪除。此功能不會有UID不存在之錯誤回傳。
	 * @param device 要刪除的設備
	 * @param callback 刪除後，執行狀態的回呼設置
	 */
	public void removeDevice(DevInfo device, int requestID, ErrorsCallback callback) {
		if (mContext == null) {
			sendError(callback, requestID, Errors.ERR_FIELD_CONTEXT);
		} else if (device == null) {
			sendError(callback, requestID, Errors.ERR_FIELD_DEVINF);
		} else if (device.getDevUID() == null || device.getDevUID().length() != 20) {
			sendError(callback, requestID, Errors.ERR_FIELD_DEV_UID);
		} else {
			switch (mType) {
			case LOCAL:
				removeFromLocal(device, requestID, callback);
				break;
			case REMOTE:
				final int err = checkFieldRemote();
				if (err != Errors.SUCCESS) {
					sendError(callback, requestID, err);
					return;
				}
				removeFromRemote(device, requestID, callback);
				break;
			default:
				break;
			}
		}
	}
	
	private int checkFieldRemote() {
		if (mAccount == null || !android.util.Patterns.EMAIL_ADDRESS.matcher(mAccount).matches()) {
			return Errors.ERR_FIELD_USR;
		} else if (mUsrPwd == null || mUsrPwd.length() == 0) {
			return Errors.ERR_FIELD_USR_PWD;
		} else if (mServURL == null || !android.util.Patterns.WEB_URL.matcher(mServURL).matches()) {
			return Errors.ERR_FIELD_SERV_URL;
		} else {
			return Errors.SUCCESS;
		}
	}

	/**
	 * Reads every row in ascending _id order, which is insertion order for the AUTOINCREMENT key,
	 * and pairs each row with its stored interval. Any exception ends the read and reports
	 * ERR_DB_ERR with a null list. An empty table reports SUCCESS with an empty list.
	 */
	private void getLocalLst(final DevInfoManagerCallback callback) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (DB_LOCK) {
					try {
						SQLiteDatabase db = mDbHelper.getReadableDatabase();
						// The column order here fixes the cursor indexes below: 0 is the nickname,
						// 1 the UID and 2 the password.
						Cursor cursor = db.query(TABLE_DEVICE, 
								new String[] {DatabaseHelper.DEV_NICKNAME, DatabaseHelper.DEV_UID, DatabaseHelper.DEV_PWD}, 
								null, null, null, null, "_id");
					
						ArrayList<DevInfo> devLst = new ArrayList<DevInfo>();
						DevInfo dev;
						String dev_nickname;
						String dev_uid;
						String dev_pwd;
						int dev_interval;
					
						while (cursor.moveToNext()) {
							dev_nickname = cursor.getString(0);
							dev_uid = cursor.getString(1);
							dev_pwd = cursor.getString(2);
							// A UID with no entry in the preferences gets an interval of 0.
							dev_interval = mSettings.getInt(dev_uid, 0);
						
							dev = new DevInfo(dev_uid, dev_pwd, dev_nickname, dev_interval);
							devLst.add(dev);
						}
						cursor.close();
						db.close();
						sendError(callback, Errors.SUCCESS, devLst);
					} catch (Exception e) {
						// e.getMessage() may be null, which Log.i refuses, so it is logged as text.
						Log.i(TAG, String.valueOf(e.getMessage()));
						sendError(callback, Errors.ERR_DB_ERR, null);
					}
				}
			}
			
		}).start();
	}
	
	/**
	 * Fetches a token, then GETs the device list with it, and every failure yields a null list. No
	 * token gives ERR_SERVER_CANT_GET_TOKEN and an unknown host gives ERR_SERVER_NO_CONNECTION.
	 * Other I/O errors, a non-success code or a malformed reply give ERR_SERVER.
	 */
	private void getRemoteLst(final DevInfoManagerCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				// A new token is requested on every call; none is kept between requests.
				String auth = getToken();
				if (auth == null) {
					sendError(callback, Errors.ERR_SERVER_CANT_GET_TOKEN, null);
				} else if (auth.equals(RESP_HAS_NO_NETWORK)) {
					sendError(callback, Errors.ERR_SERVER_NO_CONNECTION, null);
				} else {
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						String newURL = mServURL + METHOD_DEVICE_LIST;
						HttpGet httpGet = new HttpGet(newURL);
						httpGet.addHeader(HEADER_AUTH, HEADER_JWT + auth);
						HttpResponse resp = httpClient.execute(httpGet);
						HttpEntity httpEntity = resp.getEntity();
						result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
					} catch (UnknownHostException e) {
						e.printStackTrace();
						sendError(callback, Errors.ERR_SERVER_NO_CONNECTION, null);
						return;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// result stays null when an I/O exception other than UnknownHostException was
					// caught, so all of those cases end here.
					if (result == null) {
						sendError(callback, Errors.ERR_SERVER, null);
					} else {
						try {
							JSONObject jResult = new JSONObject(result);
							JSONArray jArr;
							DevInfo dev;
							String dev_nickname;
							String dev_uid;
							String dev_pwd;
							String dev_color;
							int dev_interval;
							
							// A reply is expected in the form {"code":1,"result":[...]}. The
							// result is read with getString and parsed again, which works whether
							// the server sends the array itself or the array as a JSON string.
							if (jResult.getInt(KEY_CODE) == RESP_SUCCESS) {
								jArr = new JSONArray(jResult.getString(KEY_RESULT));
								ArrayList<DevInfo> devLst = new ArrayList<DevInfo>();
								// Every entry must carry nickname, uid, password and color_tag.
								// One missing key throws JSONException, and the whole list is then
								// reported as ERR_SERVER. Intervals come from local preferences,
								// not from the server.
								for (int i = 0; i < jArr.length(); i++) {
									dev_nickname = jArr.getJSONObject(i).getString(KEY_NAME);
									dev_uid = jArr.getJSONObject(i).getString(KEY_UID);
									dev_pwd = jArr.getJSONObject(i).getString(KEY_PWD);
									dev_color = jArr.getJSONObject(i).getString(KEY_COLOR);
									dev_interval = mSettings.getInt(dev_uid, 0);
									
									dev = new DevInfo(dev_uid, dev_pwd, dev_nickname, dev_interval, dev_color);
									devLst.add(dev);
								}
								sendError(callback, Errors.SUCCESS, devLst);
							} else {
								sendError(callback, Errors.ERR_SERVER, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendError(callback, Errors.ERR_SERVER, null);
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Scans for the UID, then inserts, all under DB_LOCK so that no other local operation can
	 * insert the same UID between the scan and the insert. The table has no unique constraint, so
	 * this scan is what keeps UIDs from repeating.
	 */
	private void addToLocal(final String uid, final String pwd, final String nickname, final int interval, final int requestID, final ErrorsCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (DB_LOCK) {
					try {
						String dev_uid;
						SQLiteDatabase db = mDbHelper.getReadableDatabase();
						Cursor cursor = db.query(TABLE_DEVICE, new String[] {DatabaseHelper.DEV_UID}, null, null, null, null, "_id");
						boolean duplicate = false;
						while (cursor.moveToNext()) {
							dev_uid = cursor.getString(0);
							// The comparison is exact, so UIDs that differ only in letter case are
							// both accepted.
							if (dev_uid.equals(uid)) {
								duplicate = true;
								break;
							}
						}
						cursor.close();
						// The database is closed on this early return too, before the duplicate
						// error is reported.
						if (duplicate) {
							db.close();
							sendError(callback, requestID, Errors.ERR_DB_UID_DUPLICATE);
							return;
						}
					
						ContentValues values = new ContentValues();
						values.put(DatabaseHelper.DEV_NICKNAME, nickname);
						values.put(DatabaseHelper.DEV_UID, uid);
						values.put(DatabaseHelper.DEV_PWD, pwd);
						// insertOrThrow turns an insert failure into an exception, which the catch
						// below reports as ERR_DB_ERR, instead of returning -1.
						db.insertOrThrow(TABLE_DEVICE, null, values);
						db.close();
					
						// The interval is saved only after the row is in, so a failed insert
						// leaves the preferences unchanged.
						mSettings.edit().putInt(uid, interval).commit();
						sendError(callback, requestID, Errors.SUCCESS);
					} catch (Exception e) {
						Log.i(TAG, String.valueOf(e.getMessage()));
						sendError(callback, requestID, Errors.ERR_DB_ERR);
					}
				}
			}
			
		}).start();
	}
	
	/**
	 * POSTs the device as a form with a fixed account and channel "0", then maps the reply code. 1
	 * is SUCCESS, -2 ERR_SERVER_UID_INVALID, -3 ERR_SERVER_UID_DUPLICATE, -7
	 * ERR_SERVER_UID_NO_CONNECTION and -9 ERR_SERVER_DATA_ERR; anything else is ERR_SERVER.
	 */
	private void addToRemote(final String uid, final String pwd, final String nickname, final int interval, final int requestID, final ErrorsCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				String auth = getToken();
				if (auth == null) {
					sendError(callback, requestID, Errors.ERR_SERVER_CANT_GET_TOKEN);
				} else if (auth.equals(RESP_HAS_NO_NETWORK)) {
					sendError(callback, requestID, Errors.ERR_SERVER_NO_CONNECTION);
				} else {
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(mServURL + METHOD_DEVICE_ADD);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair(KEY_UID, uid));
						params.add(new BasicNameValuePair(KEY_ACCOUNT, DEFAULT_ACC));
						params.add(new BasicNameValuePair(KEY_PWD, pwd));
						params.add(new BasicNameValuePair(KEY_NAME, nickname));
						params.add(new BasicNameValuePair(KEY_CH, DEFAULT_CH));
						httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
						httpPost.addHeader(HEADER_AUTH, HEADER_JWT + auth);
						HttpResponse resp = httpClient.execute(httpPost);
						HttpEntity httpEntity = resp.getEntity();
						result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
					} catch (UnknownHostException e) {
						e.printStackTrace();
						sendError(callback, requestID, Errors.ERR_SERVER_NO_CONNECTION);
						return;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					if (result != null)
						android.util.Log.i(TAG_API, result);
					if (result == null) {
						sendError(callback, requestID, Errors.ERR_SERVER);
					} else {
						try {
							JSONObject jResult = new JSONObject(result);
							// As in local mode, the interval is stored in preferences only when
							// the server accepts the device.
							if (jResult.getInt(KEY_CODE) == RESP_SUCCESS) {
								mSettings.edit().putInt(uid, interval).commit();
								sendError(callback, requestID, Errors.SUCCESS);
							} else if (jResult.getInt(KEY_CODE) == RESP_INVALID) {
								sendError(callback, requestID, Errors.ERR_SERVER_UID_INVALID);
							} else if (jResult.getInt(KEY_CODE) == RESP_DUPLICATE) {
								sendError(callback, requestID, Errors.ERR_SERVER_UID_DUPLICATE);
							} else if (jResult.getInt(KEY_CODE) == RESP_NO_CONNECTION) {
								sendError(callback, requestID, Errors.ERR_SERVER_UID_NO_CONNECTION);
							} else if (jResult.getInt(KEY_CODE) == RESP_DATA_ERR) {
								sendError(callback, requestID, Errors.ERR_SERVER_DATA_ERR);
							} else {
								sendError(callback, requestID, Errors.ERR_SERVER);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendError(callback, requestID, Errors.ERR_SERVER);
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Sets the nickname of every row with this UID. A UID with no row updates nothing and still
	 * reports SUCCESS. The DevInfo is changed only after the update returns without an exception.
	 */
	private void updateNameLocal(final DevInfo device, final String nickname, final int requestID, final ErrorsCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (DB_LOCK) {
					try {
						SQLiteDatabase db = mDbHelper.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put(DatabaseHelper.DEV_NICKNAME, nickname);
						db.update(TABLE_DEVICE, values, DatabaseHelper.DEV_UID + " = ?", new String[] {device.getDevUID()});
						db.close();
					
						device.setDevNickname(nickname);
						sendError(callback, requestID, Errors.SUCCESS);
					} catch (Exception e) {
						Log.i(TAG, String.valueOf(e.getMessage()));
						sendError(callback, requestID, Errors.ERR_DB_ERR);
					}
				}
			}
			
		}).start();
	}
	
	/**
	 * PUTs the new nickname, plus the color tag when it parses, to a URL ending in "<uid>/". Reply
	 * code 1 updates the DevInfo, -1 gives ERR_SERVER_UID_INVALID, -6 gives
	 * ERR_SERVER_NO_PERMISSION, and anything else gives ERR_SERVER.
	 */
	private void updateNameRemote(final DevInfo device, final String nickname, final String colorTag, final int requestID, final ErrorsCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				boolean changeColor = false;
				String auth = getToken();
				if (auth == null) {
					sendError(callback, requestID, Errors.ERR_SERVER_CANT_GET_TOKEN);
				} else if (auth.equals(RESP_HAS_NO_NETWORK)) {
					sendError(callback, requestID, Errors.ERR_SERVER_NO_CONNECTION);
				} else {
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpPut httpPut = new HttpPut(mServURL + METHOD_DEVICE_UPDATE + device.getDevUID() + "/");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair(KEY_NAME, nickname));
						
						try {
							// Color.parseColor throws IllegalArgumentException for a string it
							// cannot read: "#FF0000" passes but "xyz" does not. On failure the tag
							// is left out of the request, the nickname is still sent, and
							// changeColor stays false, so the DevInfo keeps its old tag.
							if (colorTag != null) {
								Color.parseColor(colorTag);
								params.add(new BasicNameValuePair(KEY_COLOR, colorTag));
								changeColor = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
							changeColor = false;
						}
						
						httpPut.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
						httpPut.addHeader(HEADER_AUTH, HEADER_JWT + auth);
						HttpResponse resp = httpClient.execute(httpPut);
						HttpEntity httpEntity = resp.getEntity();
						result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
					} catch (UnknownHostException e) {
						e.printStackTrace();
						sendError(callback, requestID, Errors.ERR_SERVER_NO_CONNECTION);
						return;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					if (result != null)
						android.util.Log.i(TAG_API, result);
					if (result == null) {
						sendError(callback, requestID, Errors.ERR_SERVER);
					} else {
						try {
							JSONObject jResult = new JSONObject(result);
							if (jResult.getInt(KEY_CODE) == RESP_SUCCESS) {
								device.setDevNickname(nickname);
								if (changeColor) 
									device.setDevColorTag(colorTag);
								
								sendError(callback, requestID, Errors.SUCCESS);
							} else if (jResult.getInt(KEY_CODE) == RESP_NOT_FOUND) {
								sendError(callback, requestID, Errors.ERR_SERVER_UID_INVALID);
							} else if (jResult.getInt(KEY_CODE) == RESP_NO_PERMISSION) {
								sendError(callback, requestID, Errors.ERR_SERVER_NO_PERMISSION);
							} else {
								sendError(callback, requestID, Errors.ERR_SERVER);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendError(callback, requestID, Errors.ERR_SERVER);
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Same pattern as updateNameLocal but for the password column. The local store is the only
	 * place a password can be changed.
	 */
	private void updatePwdLocal(final DevInfo device, final String pwd, final int requestID, final ErrorsCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (DB_LOCK) {
					try {
						SQLiteDatabase db = mDbHelper.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put(DatabaseHelper.DEV_PWD, pwd);
						db.update(TABLE_DEVICE, values, DatabaseHelper.DEV_UID + " = ?", new String[] {device.getDevUID()});
						db.close();
					
						device.setDevPwd(pwd);
						sendError(callback, requestID, Errors.SUCCESS);
					} catch (Exception e) {
						Log.i(TAG, String.valueOf(e.getMessage()));
						sendError(callback, requestID, Errors.ERR_DB_ERR);
					}
				}
			}
			
		}).start();
	}
	
	/**
	 * Deletes every row with this UID and reports SUCCESS whether or not such a row existed.
	 */
	private void removeFromLocal(final DevInfo device, final int requestID, final ErrorsCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (DB_LOCK) {
					try {
						SQLiteDatabase db = mDbHelper.getWritableDatabase();
						db.delete(TABLE_DEVICE, DatabaseHelper.DEV_UID + " = ?", new String[] {device.getDevUID()});
						db.close();
						sendError(callback, requestID, Errors.SUCCESS);
					} catch (Exception e) {
						Log.i(TAG, String.valueOf(e.getMessage()));
						sendError(callback, requestID, Errors.ERR_DB_ERR);
					}
				}
			}
			
		}).start();
	}
	
	/**
	 * DELETEs the device at the list path plus "<uid>/". An unknown host met at this step falls
	 * into the IOException catch and ends as ERR_SERVER. The token request to the same server
	 * before it reports an unknown host as ERR_SERVER_NO_CONNECTION.
	 */
	private void removeFromRemote(final DevInfo device, final int requestID, final ErrorsCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				String auth = getToken();
				if (auth == null) {
					sendError(callback, requestID, Errors.ERR_SERVER_CANT_GET_TOKEN);
				} else if (auth.equals(RESP_HAS_NO_NETWORK)) {
					sendError(callback, requestID, Errors.ERR_SERVER_NO_CONNECTION);
				} else {
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						String newURL = mServURL + METHOD_DEVICE_DELETE + device.getDevUID() + "/";
						HttpDelete httpDel = new HttpDelete(newURL);
						httpDel.addHeader(HEADER_AUTH, HEADER_JWT + auth);
						HttpResponse resp = httpClient.execute(httpDel);
						HttpEntity httpEntity = resp.getEntity();
						result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					if (result != null)
						android.util.Log.i(TAG_API, result);
					if (result == null) {
						sendError(callback, requestID, Errors.ERR_SERVER);
					} else {
						try {
							JSONObject jResult = new JSONObject(result);
							if (jResult.getInt(KEY_CODE) == RESP_SUCCESS) {
								sendError(callback, requestID, Errors.SUCCESS);
							} else if (jResult.getInt(KEY_CODE) == RESP_NO_CONNECTION) {
								sendError(callback, requestID, Errors.ERR_SERVER_DB_NO_CONNECTION);
							} else if (jResult.getInt(KEY_CODE) == RESP_NO_PERMISSION) {
								sendError(callback, requestID, Errors.ERR_SERVER_NO_PERMISSION);
							} else if (jResult.getInt(KEY_CODE) == RESP_STRUCTURE_ERR) {
								sendError(callback, requestID, Errors.ERR_SERVER_INFSTR_ERR);
							} else {
								sendError(callback, requestID, Errors.ERR_SERVER);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendError(callback, requestID, Errors.ERR_SERVER);
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Delivers a list result on a new thread, off the worker thread. A null callback drops the
	 * result without notice.
	 */
	private void sendError(final DevInfoManagerCallback callback, final int error, final ArrayList<DevInfo> devLst) {
		if (callback != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					callback.getDevList(error, devLst);
				}
			}).start();
		}
	}
	
	/**
	 * Takes requestID before error but passes them to getErrors as (error, requestID). Each result
	 * gets its own thread, so replies to several requests can arrive in any order, and requestID
	 * is how the caller matches them.
	 */
	private void sendError(final ErrorsCallback callback, final int requestID, final int error) {
		if (callback != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					callback.getErrors(error, requestID);
				}
			}).start();
		}
	}
	
	/**
	 * Posts the account e-mail and password as a form and returns the "token" field of a 200
	 * reply. It returns RESP_HAS_NO_NETWORK for an unknown host. It returns null for any other
	 * failure: a non-200 status, a reply without a token, or any other exception.
	 */
	private String getToken() {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(mServURL + METHOD_GET_TOKEN);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(KEY_EMAIL, mAccount));
			params.add(new BasicNameValuePair(KEY_PWD, mUsrPwd));
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Only a 200 status is read. Any other status falls through to return null without
			// reading the body.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String authReq = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				try {
					JSONObject jNode = new JSONObject(authReq);
					return jNode.getString(KEY_TOKEN);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return RESP_HAS_NO_NETWORK;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	
	
	/**
	 * Inner helper over the file CameraModule.db, which holds one table. Its column names are
	 * shared with the workers above through the static constants.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DB_FILE = "CameraModule.db";
		private static final String DEV_NICKNAME = "dev_nickname";
		private static final String DEV_UID = "dev_uid";
		private static final String DEV_PWD = "dev_pwd";
		private final String SQLCMD_CREATE_TABLE_DEVICE;
		private static final int DB_VERSION = 1;
		
		public DatabaseHelper(Context context) {
			super(context, DB_FILE, null, DB_VERSION);
			// The _id key gives the ordering getLocalLst reads by. The column widths are
			// declarations only, since SQLite does not enforce VARCHAR lengths.
			SQLCMD_CREATE_TABLE_DEVICE = 
					"CREATE TABLE " + TABLE_DEVICE + "(" +
					"_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					DEV_NICKNAME + " NVARCHAR(30) NULL, " +
					DEV_UID + " VARCHAR(20) NULL, " +
					DEV_PWD + " VARCHAR(30) NULL" +
					");";
		}

		/**
		 * Runs only when the database file does not yet exist and creates the device table.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQLCMD_CREATE_TABLE_DEVICE);
		}

		/**
		 * Called when DB_VERSION is raised above the stored version; as written, it leaves the
		 * existing table untouched.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
	}
}

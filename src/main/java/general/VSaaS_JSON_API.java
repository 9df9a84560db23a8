/*
 * Wraps the VSaaS cloud HTTP endpoints as blocking calls that build a request, send it on a new
 * DefaultHttpClient and return the raw response body as a String for the caller to parse. Account,
 * device, recording and contract calls go to url, then PORT, then a path constant. When they need
 * a login, they send the token from JWT_Auth in the Authorization header with the JWT prefix,
 * while the Ali calls target Aliurl or ALI_INSERT_URL and use the Bearer prefix instead. Only
 * JWT_Auth checks the HTTP status and parses JSON; the others return whatever body arrives. On
 * failure a call returns null, except that some return RESP_HAS_NO_NETWORK when the host name
 * can't be resolved. The public static endpoint fields are the only shared state and are read
 * afresh on each call, so reassigning them redirects every later request.
 */
package general;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields; UserAPI_ResetPassword, UserAPI_ActiveACC and the private field helpers
 * need an instance, and every other call is static.
 */
public class VSaaS_JSON_API {

	private static final String TAG = "VSaaS_API";

	private static final String METHOD_SIGNUP = "/u/signup/";
	/**
	 * Email activation and account activation share this path and are told apart by method and
	 * suffix: UserAPI_ACTIVE_EMAIL sends a PATCH to path, email, slash, while UserAPI_ActiveACC
	 * sends a GET to path, email, slash, code, slash.
	 */
	private static final String METHOD_ACTIVE_EMAIL = "/u/active/";
	private static final String METHOD_ACTIVE_ACC = "/u/active/";

	private static final String METHOD_LOGIN = "/u/login/";
	private static final String METHOD_LOGOUT = "/u/logout/";

	private static final String METHOD_FORGOT_PASSWORD = "/u/forgot_password/";
	private static final String METHOD_RESET_PASSWORD = "/u/reset_password/";
	private static final String METHOD_CHANGE_PASSWORD = "/u/change_password/";

	private static final String METHOD_DEVICE_ADD = "/d/add/";
	private static final String METHOD_DEVICE_UPDATE = "/d/update/";
	/**
	 * Delete and list share this path: DevicecAPI_Del sends a DELETE with the device uid and a
	 * slash appended, and DevicecAPI_List sends a GET to the bare path.
	 */
	private static final String METHOD_DEVICE_DELETE = "/my/d/";
	private static final String METHOD_DEVICE_List = "/my/d/";

	private static final String METHOD_DEVICE_CHANGE_PWD = "/d/i/cam/change_pwd/";

	/**
	 * Posting email and password here returns a JSON object whose token field JWT_Auth extracts.
	 */
	private static final String METHOD_GET_TOKEN = "/token-auth/";
	private static final String METHOD_RECORDING_GET_EVENT = "/s/event/";
	private static final String METHOD_Recording_Videostreaming = "/videostreaming/";
	private static final String METHOD_Payment_contract = "/contract/";
	private static final String METHOD_CONTRACT_GET_CONTRACT = "/my/c/";

	/**
	 * Patterns filled by String.format and appended to Aliurl; for example UID ABC gives
	 * /v1/u/device/ABC/bind/, and the event list also takes a long start time in seconds for its
	 * %d slot.
	 */
	private static final String ALI_BIND_DEVICE = "/v1/u/device/%s/bind/";
	private static final String ALI_UNBIND_DEVICE = "/v1/u/device/%s/unbind/";
	private static final String ALI_GET_EVENTLIST = "/v1/u/device/%s/videos/?start=%d";

	/**
	 * Prefixes for the Authorization header value; the trailing space separates scheme from token,
	 * so token t is sent as "JWT t" or "Bearer t".
	 */
	private static final String HEADER_JWT = "JWT ";
	private static final String HEADER_BEARER = "Bearer ";
	private static final String HEADER_AUTH = "Authorization";

	/**
	 * Reply codes as strings. RESP_USER_INCORRECT and RESP_DEV_UID_INVALID share -2, so the
	 * meaning of -2 depends on which call produced it.
	 */
	public static final String RESP_SUCCESS = "1";
	public static final String RESP_USER_NOT_FOUND = "-1";
	public static final String RESP_USER_INCORRECT = "-2";
	public static final String RESP_DEV_UID_INVALID = "-2";
	public static final String RESP_DEV_UID_DUP = "-3";
	public static final String RESP_USER_EXISTED = "-4";
	public static final String RESP_USER_NOT_ACTIVE = "-5";
	public static final String RESP_DEV_CONNEC_FAILED = "-7";
	/**
	 * Not a server code but a local marker, returned in place of a body by some calls when the
	 * host can't be resolved, so a result must be checked for it before being parsed as JSON.
	 */
	public static final String RESP_HAS_NO_NETWORK = "VSaaS_API_ERR_NO_NETWORK";

	private static final String TAG_STATUS = "status";
	private static final String TAG_CODE = "code";
	private static final String TAG_MESSAGE = "message";

	/**
	 * Mutable endpoint settings read on each call. Aliurl gets no PORT suffix, and ALI_INSERT_URL
	 * is a complete URL pattern with two %s slots, the UID and then the file name, that does not
	 * use Aliurl at all.
	 */
	public static String Aliurl = "http://203.0.113.10";
	public static String url = "http://beta-service.vsaas.example";
	public static String ALI_INSERT_URL = "http://203.0.113.10/v1/u/device/%s/videos/%s";
	public static String DOMAIN_NAME = "http://beta.vsaas.example";
	/**
	 * PORT is appended directly after url with nothing in between, so it must keep its leading
	 * colon; DOMAIN_NAME is sent as the domain_name form field by signup, forgot-password and
	 * email activation.
	 */
	public static String PORT = ":9900";

	/**
	 * Used whole by RecordingAPI_GetServer, without url or PORT.
	 */
	public static String URL_GET_CLOUD_SERVER = "http://beta-spi.vsaas.example:9217/api/get/uid";


	/**
	 * Each helper pairs a value with the form-field name the endpoints read; UserAPI_ResetPassword
	 * builds its body with setPassword.
	 */
	private BasicNameValuePair setEmail(String email) {
		return new BasicNameValuePair("email", email);
	}

	private BasicNameValuePair setPassword(String password) {
		return new BasicNameValuePair("password", password);
	}

	private BasicNameValuePair setOldPassword(String old_pwd) {
		return new BasicNameValuePair("old_pwd", old_pwd);
	}

	private BasicNameValuePair setNewPassword(String new_pwd) {
		return new BasicNameValuePair("new_pwd", new_pwd);
	}

	private BasicNameValuePair setRecording_type(String rec_type) {
		return new BasicNameValuePair("rec_type", rec_type);
	}

	private BasicNameValuePair setRecording_start_time(String start_time) {
		return new BasicNameValuePair("start_time", start_time);
	}

	private BasicNameValuePair setRecording_end_time(String end_time) {
		return new BasicNameValuePair("end_time", end_time);
	}

	// User's API
	public static String UserAPI_login(String email, String password) {
		// Stays null unless a body is read, so any failure other than an unresolved host returns
		// null.
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url + PORT + METHOD_LOGIN);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("password", password));
			// Form-encodes the fields in UTF-8, so non-ASCII characters travel as percent-escaped
			// UTF-8 bytes.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(httpPost);
			// The status is not checked, so a rejected login still returns the server's body; with
			// no charset in the reply, EntityUtils decodes it as ISO-8859-1.
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			// UnknownHostException is caught ahead of IOException, its superclass, so an
			// unresolvable host gives the marker instead of null.
			response = VSaaS_JSON_API.RESP_HAS_NO_NETWORK;
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// String.valueOf writes "null" for a failed call instead of throwing on a null message.
		Log.i(TAG, String.valueOf(response));
		return response;
	}

	public static String UserAPI_Signup(String email, String password) {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url + PORT + METHOD_SIGNUP);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("password", password));
			// Unlike login, signup also sends DOMAIN_NAME, and the reply body is returned as is.
			params.add(new BasicNameValuePair("domain_name", DOMAIN_NAME));
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(httpPost);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			response = VSaaS_JSON_API.RESP_HAS_NO_NETWORK;
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		Log.i(TAG, String.valueOf(response));
		return response;
	}

	public static String UserAPI_ForgotPassword(String email) {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url + PORT + METHOD_FORGOT_PASSWORD);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", email));
			// Same form shape as signup minus the password; the reply says whether the email was
			// accepted.
			params.add(new BasicNameValuePair("domain_name", (DOMAIN_NAME)));
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			response = VSaaS_JSON_API.RESP_HAS_NO_NETWORK;
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		Log.i(TAG, String.valueOf(response));
		
		return response;
	}

	public static String UserAPI_ChangePassword(String token, String old_pwd, String new_pwd) {
		// This call has no UnknownHostException branch, so an unresolved host falls into the
		// IOException branch and returns null, not the marker.
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// HttpPatch is the nested subclass below, so this sends a PATCH that carries a form
			// body.
			HttpPatch httpPatch = new HttpPatch(url + PORT + METHOD_CHANGE_PASSWORD);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("old_pwd", old_pwd));
			params.add(new BasicNameValuePair("new_pwd", new_pwd));
			httpPatch.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// The caller passes the bare token; the JWT prefix is added here, so an already
			// prefixed token would be sent as "JWT JWT ...".
			httpPatch.addHeader(HEADER_AUTH, HEADER_JWT + token);
			HttpResponse httpResponse = httpClient.execute(httpPatch);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		Log.i(TAG, String.valueOf(response));
		return response;
	}

	public static String UserAPI_ACTIVE_EMAIL(String email) {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// The email is inserted into the path unencoded, so a slash or question mark in it
			// would change the path or start a query string.
			HttpPatch httpPatch = new HttpPatch(url + PORT + METHOD_ACTIVE_EMAIL + email + "/");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("domain_name", (DOMAIN_NAME)));
			httpPatch.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(httpPatch);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			response = VSaaS_JSON_API.RESP_HAS_NO_NETWORK;
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		Log.i(TAG, String.valueOf(response));
		
		return response;
	}

	public static String UserAPI_Logout(String email) {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("email", email));

			String paramString = null;
			String newURL = url + PORT + METHOD_LOGOUT;
			if (params != null) {
				// URLEncodedUtils.format form-encodes the pairs, e.g. email "a b" becomes
				// email=a+b, which is appended after a question mark on the GET URL.
				paramString = URLEncodedUtils.format(params, "utf-8");
				newURL += "?" + paramString;
			}

			HttpGet httpGet = new HttpGet(newURL);

			HttpResponse httpResponse = httpClient.execute(httpGet);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// An unresolved host here ends in the IOException branch, so it returns null rather than
		// the no-network marker.
		Log.i(TAG, String.valueOf(response));
		return response;
	}

	// Payment's API
	public static String PaymentAPI_Contract(String email) {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("email", email));

			String paramString = null;
			String newURL = url + PORT + METHOD_Payment_contract;
			
			if (params != null) {
				// Same query building as logout: a GET with the email as an encoded query
				// parameter and no token.
				paramString = URLEncodedUtils.format(params, "utf-8");
				newURL += "?" + paramString;
			}

			HttpGet httpGet = new HttpGet(newURL);			
			HttpResponse httpResponse = httpClient.execute(httpGet);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		Log.i(TAG, String.valueOf(response));
		return response;
	}
	
	// Device API
	public static String DevicecAPI_Add(String token, String uid, String account, String password, String nickname, String channel) {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url + PORT + METHOD_DEVICE_ADD);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// All five device fields are sent as one UTF-8 form body, in this order, with the JWT
			// header added after the entity.
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("account", account));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("nickname", nickname));
			params.add(new BasicNameValuePair("channel", channel));
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpPost.addHeader(HEADER_AUTH, HEADER_JWT + token);
			HttpResponse httpResponse = httpClient.execute(httpPost);

			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		Log.i(TAG, String.valueOf(response));
		return response;
	}

	public static String DevicecAPI_List(String token) {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			String newURL = url + PORT + METHOD_DEVICE_List;
			HttpGet httpGet = new HttpGet(newURL);
			httpGet.addHeader(HEADER_AUTH, HEADER_JWT + token);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// UTF-8 is only the fallback charset, used when the reply declares none.
			response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			// Returns at once, so this case skips the log line below.
			return VSaaS_JSON_API.RESP_HAS_NO_NETWORK;
		} catch (UnsupportedEncodingException ex) {				
			response = null;
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			response = null;
			ex.printStackTrace();
		} catch (IOException ex) {
			response = null;
			ex.printStackTrace();
		}
		Log.i(TAG, String.valueOf(response));
		return response;
	}

	public static String DevicecAPI_Del(String token, String deviceUid) {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// The uid is appended unencoded with a trailing slash, and the DELETE goes to the same
			// base path that the list call reads.
			String newURL = url + PORT + METHOD_DEVICE_DELETE + deviceUid + "/";
			HttpDelete httpDel = new HttpDelete(newURL);
			httpDel.addHeader(HEADER_AUTH, HEADER_JWT + token);
			HttpResponse httpResponse = httpClient.execute(httpDel);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		Log.i(TAG, String.valueOf(response));
		return response;
	}

	public static String DeviceAPI_Update(String token, String uid, String nickname) {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// The uid is a path segment and only the nickname goes in the PUT body.
			HttpPut httpPut = new HttpPut(url + PORT + METHOD_DEVICE_UPDATE + uid + "/");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("nickname", nickname));
			httpPut.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpPut.addHeader(HEADER_AUTH, HEADER_JWT + token);
			HttpResponse httpResponse = httpClient.execute(httpPut);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		Log.i(TAG, String.valueOf(response));
		return response;
	}

	public static String DeviceAPI_ChangePwd(String token, String uid, String password) {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url + PORT + METHOD_DEVICE_CHANGE_PWD);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", uid));
			// The new device password is sent as new_pwd together with the uid; no old password is
			// included.
			params.add(new BasicNameValuePair("new_pwd", password));
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpPost.addHeader(HEADER_AUTH, HEADER_JWT + token);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		Log.i(TAG, String.valueOf(response));
		return response;
	}
	
	public static String RecordingAPI_GetServer() {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Needs no token or parameters; the whole URL comes from URL_GET_CLOUD_SERVER.
			String newURL = URL_GET_CLOUD_SERVER;
			HttpGet httpGet = new HttpGet(newURL);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		Log.i(TAG, String.valueOf(response));
		return response;
	}

	public static String RecordingAPI_GetEvent(String token, String uid, String start, String end) {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// uid, start and end are concatenated raw and must already be URL-safe; uid U, start
			// 10 and end 20 give ?uid=U&start_time=10&end_time=20 after the path.
			String newURL = url + PORT + METHOD_RECORDING_GET_EVENT + "?uid=" + uid + "&start_time=" + start + "&end_time=" + end;
			Log.i("devlog", "newURL" + newURL);
			HttpGet httpGet = new HttpGet(newURL);
			httpGet.addHeader(HEADER_AUTH, HEADER_JWT + token);
			HttpResponse httpResponse = httpClient.execute(httpGet);

			response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		Log.i(TAG, String.valueOf(response));
		return response;
	}

	public static String ContractAPI_GetContract(String token, String uid) {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// The uid is added as a raw query value, so it must already be URL-safe.
			String newURL = url + PORT + METHOD_CONTRACT_GET_CONTRACT + "?uid=" + uid;
			HttpGet httpGet = new HttpGet(newURL);
			httpGet.addHeader(HEADER_AUTH, HEADER_JWT + token);
			HttpResponse httpResponse = httpClient.execute(httpGet);

			response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		Log.i(TAG, String.valueOf(response));
		return response;
	}
	
	/**
	 * Instance method that logs nothing. The email and reset code are path segments, and when
	 * password is null the PATCH goes out with no body at all.
	 */
	public String UserAPI_ResetPassword(String email, String password, String changePWDCode) {
		String response = null;

		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPatch httpPatch = new HttpPatch(url + PORT + METHOD_RESET_PASSWORD + email + "/" + changePWDCode
					+ "/");
			if (password != null) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(setPassword(password));
				httpPatch.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}

			HttpResponse httpResponse = httpClient.execute(httpPatch);
			response = EntityUtils.toString(httpResponse.getEntity());

		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return response;
	}

	public String UserAPI_ActiveACC(String email, String activeCode) {
		String response = null;

		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Activation by code uses a GET to email and code as path segments, both unencoded,
			// with no body and no token.
			HttpGet httpGet = new HttpGet(url + PORT + METHOD_ACTIVE_ACC + email + "/" + activeCode
					+ "/");
			HttpResponse httpResponse = httpClient.execute(httpGet);
			response = EntityUtils.toString(httpResponse.getEntity());

		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return response;
	}

	/**
	 * Exchanges credentials for a token. It returns the token string on HTTP 200 with a token
	 * field, RESP_HAS_NO_NETWORK when the host can't be resolved, and null for any other status, a
	 * missing token or any other exception.
	 */
	public static String JWT_Auth(String email, String password) {
		String response = null;
		DefaultHttpClient httpClient;
		HttpPost httpPost;
		HttpResponse httpResponse;

		try {
			response = null;
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(VSaaS_JSON_API.url + PORT + METHOD_GET_TOKEN);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("password", password));
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpResponse = httpClient.execute(httpPost);

			// Only 200 counts; on any other status the body is never read and response stays null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String authResponse = EntityUtils.toString(httpResponse.getEntity());

				try {
					JSONObject jsonObject = new JSONObject(authResponse);
					// getString throws JSONException when the body is not a JSON object or lacks a
					// token field, and that case becomes null below.
					response = jsonObject.getString("token");
				} catch (JSONException e1) {
					response = null;
					e1.printStackTrace();
				}
			}
		}catch (UnknownHostException ex) {
			ex.printStackTrace();
			return VSaaS_JSON_API.RESP_HAS_NO_NETWORK;
		} catch (Exception e) {
			// This branch catches every remaining exception, runtime ones included, so this method
			// returns null instead of throwing.
			response = null;
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * Reuses HttpPost so that a PATCH can carry an entity; the request line is built from
	 * getMethod, so overriding it makes the same request go out as PATCH.
	 */
	public static class HttpPatch extends HttpPost {
		public final static String METHOD_PATCH = "PATCH";

		public HttpPatch(String url) {
			super(url);
		}

		@Override
		public String getMethod() {
			return METHOD_PATCH;
		}
	}
	
	public static String bindAliDevice(String token, String UID){
		String response = null;
		HttpResponse httpResponse;
		HttpClient httpClient;
		JSONObject jsonobjt;
		StringEntity stringentity;
		
		try {
			response = null;
			httpClient = new DefaultHttpClient();
			// The UID is formatted into the bind path unencoded; the same string is logged under
			// devlog just below.
			HttpPut httpPut = new HttpPut(Aliurl + String.format(ALI_BIND_DEVICE, UID));
			Log.d("devlog", "bindAliURL: " + Aliurl + String.format(ALI_BIND_DEVICE, UID));
			jsonobjt = new JSONObject();
			jsonobjt.put("device_account", "admin");
			jsonobjt.put("device_password", "password");
			String json = jsonobjt.toString();
			// StringEntity(String) encodes the text as ISO-8859-1, and the explicit Content-type
			// header labels the body as JSON.
			stringentity = new StringEntity(json);
			httpPut.setEntity(stringentity);
			httpPut.addHeader("Content-type", "application/json");  
			httpPut.addHeader(HEADER_AUTH, HEADER_BEARER + token);
			httpResponse = httpClient.execute(httpPut);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			// Returns before the log line; the other failures fall through and return null.
			return RESP_HAS_NO_NETWORK;
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		
		Log.i(TAG, String.valueOf(response));

		return response;
	}
	
	public static String unbindAliDevice(String token, String UID){
		String response = null;
		HttpResponse httpResponse;
		HttpClient httpClient;
		
		try {
			response = null;
			httpClient = new DefaultHttpClient();
			
			// Unbinding is a GET with only the Bearer header and no body.
			HttpGet httpGet = new HttpGet(Aliurl + String.format(ALI_UNBIND_DEVICE, UID));
			Log.d("devlog", "unbindAliURL: " + Aliurl + String.format(ALI_UNBIND_DEVICE, UID));
			httpGet.addHeader(HEADER_AUTH, HEADER_BEARER + token);
			httpResponse = httpClient.execute(httpGet);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			return RESP_HAS_NO_NETWORK;
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		Log.i(TAG, String.valueOf(response));

		return response;
	}
	public static String getAliEventlist(String token, String UID, long startime){
		String response = null;
		HttpResponse httpResponse;
		HttpClient httpClient;
		// the server expects seconds, the caller passes milliseconds
		long aliStartTime = startime/1000;
		
		try {
			response = null;
			httpClient = new DefaultHttpClient();
			
			// Integer division truncates, e.g. startime 1234567 gives aliStartTime 1234, so the
			// URL ends in /videos/?start=1234.
			HttpGet httpGet = new HttpGet(Aliurl + String.format(ALI_GET_EVENTLIST, UID, aliStartTime));
			Log.d("devlog", "AliURL: " + Aliurl + String.format(ALI_GET_EVENTLIST, UID, aliStartTime));
			httpGet.addHeader(HEADER_AUTH, HEADER_BEARER + token);
			httpResponse = httpClient.execute(httpGet);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			// Like the other Ali calls, an unresolved host returns the marker immediately,
			// skipping the log.
			return VSaaS_JSON_API.RESP_HAS_NO_NETWORK;
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} 
		
		Log.i(TAG, String.valueOf(response));

		return response;
	}
	
	public static String InsertAliURL(String token, String UID, String filename){
		String response = null;
		HttpResponse httpResponse;
		HttpClient httpClient;
		JSONObject jsonobjt;
		StringEntity stringentity;
		
		try {
			response = null;
			httpClient = new DefaultHttpClient();
			// The whole URL comes from ALI_INSERT_URL, so changing Aliurl does not affect it; UID
			// fills the first %s and filename the second, both unencoded.
			HttpPut httpPut = new HttpPut(String.format(ALI_INSERT_URL, UID, filename));
			jsonobjt = new JSONObject();
			// The body is the single command field, sent with the same JSON content type and
			// Bearer token as bindAliDevice.
			jsonobjt.put("command", "insert_endlist_tag");
			
			String json = jsonobjt.toString();
			stringentity = new StringEntity(json);
			httpPut.setEntity(stringentity);
			httpPut.addHeader("Content-type", "application/json");  
			httpPut.addHeader(HEADER_AUTH, HEADER_BEARER + token);
			httpResponse = httpClient.execute(httpPut);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			return VSaaS_JSON_API.RESP_HAS_NO_NETWORK;
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		
		Log.i(TAG, String.valueOf(response));

		return response;
	}
}

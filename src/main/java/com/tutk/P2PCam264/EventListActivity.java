package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolin.znmy.R;
import com.tutk.P2PCam264.DELUX.Custom_Ok_Dialog;

import general.IVideoDownloadCallback;
import general.IVideoStatusCallback;
import general.KalayVideoDownload;
import general.KalayVideoView;
import general.VSaaS_JSON_API;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud events of one device (extras as AccountInfoActivity puts them) of the last days, newest
 * first, with time, type and thumbnail. A picked event plays above the list and can be downloaded.
 */
public class EventListActivity extends Activity {
	private static final int DAYS = 7;

	private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final ArrayList<JSONObject> mEvents = new ArrayList<JSONObject>();
	private String mUID, mEmail, mPwd;
	private JSONObject mPicked;

	private ListView lvEvent;
	private KalayVideoView mVideoView;
	private View btnDownload;
	private EventAdapter mAdapter;
	private CacheManager mCacheManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		mUID = extras.getString("dev_uid");
		mEmail = extras.getString("user_email");
		mPwd = extras.getString("email_password");

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		((TextView) findViewById(R.id.bar_text)).setText(extras.getString("dev_nickname"));
		setContentView(R.layout.event_list);

		new EventListDataBase(this, "eventlist.db", null, 1).add(mUID, mEmail, mPwd, "true");

		mVideoView = (KalayVideoView) findViewById(R.id.kalayVideoView);
		mVideoView.videoStatusRegisterListener(new IVideoStatusCallback() {
			@Override
			public void getVideoStatus(int kalay_video_play_status) {
			}

			@Override
			public void getFail() {
				showDlg(getString(R.string.txt_play_fail));
			}
		});
		btnDownload = findViewById(R.id.btnDownload);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new KalayVideoDownload().videoDownload(mPicked.optString("url"), mUID, mPicked.optLong("start_time") * 1000, new IVideoDownloadCallback() {
					@Override
					public void getVideoDownloadStatus(final int kalay_video_download) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (kalay_video_download == 0) {
									Toast.makeText(EventListActivity.this, getString(R.string.txt_download_ok), Toast.LENGTH_SHORT).show();
								} else {
									showDlg(getString(R.string.txt_download_fail));
								}
							}
						});
					}
				});
			}
		});

		mCacheManager = new CacheManager(this);
		mCacheManager.setChacheDownloadListener(new CacheManager.ChacheDownloadListener() {
			@Override
			public void gotAThumbnail() {
				mAdapter.notifyDataSetChanged();
			}
		});
		mAdapter = new EventAdapter();
		lvEvent = (ListView) findViewById(R.id.lvEvent);
		lvEvent.setAdapter(mAdapter);
		lvEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPicked = mEvents.get(position);
				new PlayTask().execute(mPicked.optString("url"));
			}
		});

		new GetEventTask().execute();
	}

	@Override
	protected void onDestroy() {
		mCacheManager.removeChacheDownloadListener();
		mVideoView.stop();
		super.onDestroy();
	}

	private String thumbName(JSONObject event) {
		return mUID + "_" + event.optLong("start_time");
	}

	private class GetEventTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String token = VSaaS_JSON_API.JWT_Auth(mEmail, mPwd);
			if (token == null || token.equals(VSaaS_JSON_API.RESP_HAS_NO_NETWORK)) {
				return null;
			}
			long now = System.currentTimeMillis() / 1000;
			return VSaaS_JSON_API.RecordingAPI_GetEvent(token, mUID, String.valueOf(now - DAYS * 86400L), String.valueOf(now));
		}

		@Override
		protected void onPostExecute(String jsonData) {
			if (jsonData == null) {
				showDlg(getString(R.string.txt_api_tips_err));
				return;
			}
			try {
				JSONObject resp = new JSONObject(jsonData);
				if (!resp.getString("code").equals(VSaaS_JSON_API.RESP_SUCCESS)) {
					showDlg(getString(R.string.txt_api_tips_err));
					return;
				}
				JSONArray result = resp.getJSONArray("result");
				for (int i = result.length() - 1; i >= 0; i--) {
					JSONObject event = result.getJSONObject(i);
					mEvents.add(event);
					if (!mCacheManager.queryCache(thumbName(event))) {
						mCacheManager.downloadThumb(event.getString("thumbnail"), thumbName(event));
					}
				}
				lvEvent.setEmptyView(findViewById(R.id.txtNoEvent));
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				showDlg(getString(R.string.txt_api_tips_err));
			}
		}
	}

	/** Asks the event's playback address for its video and plays that. */
	private class PlayTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				String answer = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(params[0])).getEntity());
				JSONObject json = new JSONObject(answer);
				return json.getInt("code") == 1 ? URLDecoder.decode(json.getString("mp4_URL"), "UTF-8") : null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String mp4) {
			if (mp4 == null) {
				showDlg(getString(R.string.txt_play_fail));
				return;
			}
			mVideoView.setVisibility(View.VISIBLE);
			btnDownload.setVisibility(View.VISIBLE);
			// Through the player's own button, which keeps its play/pause state
			View play = mVideoView.findViewById(R.id.ibtn_playpause);
			if (mVideoView.isPlaying()) {
				play.performClick();
			}
			mVideoView.setVideoPath(mp4);
			play.performClick();
		}
	}

	private class EventAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mEvents.size();
		}

		@Override
		public Object getItem(int position) {
			return mEvents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.event_item, parent, false);
			}
			JSONObject event = mEvents.get(position);
			((TextView) convertView.findViewById(R.id.txtTime)).setText(mTimeFormat.format(new Date(event.optLong("start_time") * 1000)));
			((TextView) convertView.findViewById(R.id.txtType)).setText(event.optString("event_type"));
			((ImageView) convertView.findViewById(R.id.imgThumb)).setImageDrawable(mCacheManager.getCache(thumbName(event)));
			return convertView;
		}
	}

	private void showDlg(String msg) {
		Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(this, msg, getString(R.string.ok));
		dlg.setCanceledOnTouchOutside(false);
		dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
		dlg.show();
	}
}

/*
 * Shows the devices a LAN search finds in a list and lets the user pick one to add. In onCreate,
 * and on each refresh tap, a background thread calls Camera.SearchLAN and refills the shared
 * result list. It then switches to the UI thread to refresh the adapter and swap the progress bar
 * for the list. mIsRefreshing keeps a refresh from starting while one is running. Picking a row
 * opens AddDeviceActivity with that row's UID, and an OK result from it or an "add_dev" broadcast
 * closes this screen.
 */
package addition.TUTK;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;
import com.elvolin.znmy.R;

import java.util.ArrayList;
import java.util.List;

public class LanSearchActivity extends Activity{
	
	private ListView lvLanSearch;
	private ProgressBar progressBar;
	
	private List<SearchResult> mResultLst = new ArrayList<SearchResult>();
	private SearchResultListAdapter mAdapter;
	/**
	 * Starts true because onCreate launches a search at once, so refresh taps are ignored until
	 * the UI thread clears it.
	 */
	private boolean mIsRefreshing = true;
	
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	private AddDevBR mAddDevBR = new AddDevBR();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title text and refresh button come from the titlebar layout set as the action bar's
		// custom view, not from lan_search.
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.titlebar);
		TextView tv = (TextView)findViewById(R.id.bar_text);
		tv.setText(getText(R.string.txt_lan_search));
		ImageButton btnRefresh = (ImageButton)findViewById(R.id.bar_right_imgBtn);
		btnRefresh.setBackgroundResource(R.drawable.btn_refresh_switch);
		btnRefresh.setVisibility(View.VISIBLE);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one search at a time: the flag is set here, before the search thread starts,
				// and cleared on the UI thread once results are shown.
				if(!mIsRefreshing){
					mIsRefreshing = true;
					lvLanSearch.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					new ThreadLanSearch().start();
				}
			}
		});
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lan_search);
		
		lvLanSearch = (ListView)findViewById(R.id.lvLanSearch);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		
		mAdapter = new SearchResultListAdapter();
		lvLanSearch.setAdapter(mAdapter);
		lvLanSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent = intent.setClass(LanSearchActivity.this, AddDeviceActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes mResultLst, the same list the adapter shows, so row N hands
				// over result N's UID under the key "SCAN_RESULT".
				bundle.putString("SCAN_RESULT", mResultLst.get(position).UID);
				intent.putExtras(bundle);
				LanSearchActivity.this.startActivityForResult(intent, 5);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// The first search starts once the list and adapter exist; mIsRefreshing is already true,
		// so a tap now does nothing.
		new ThreadLanSearch().start();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("add_dev");
		registerReceiver(mAddDevBR, filter);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked. RESULT_OK from any child is passed on to this screen's
		// caller, and the screen closes; any other result leaves the list open.
		switch (resultCode)
		{
			case RESULT_OK:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}
	
	/**
	 * One search pass: it empties the list, blocks in Camera.SearchLAN, fills the list, then hands
	 * the view updates back to the main thread.
	 */
	private class ThreadLanSearch extends Thread
	{
		@Override
		public void run()
		{
			mIsRefreshing = true;
			// Old results are dropped before each search, so a refresh shows only the latest hits.
			mResultLst.clear();
			
			st_LanSearchInfo[] arrResp = Camera.SearchLAN();
			
			// A null or empty answer leaves the list empty, but the UI step below still runs, so
			// the progress bar hides and refresh is re-enabled.
			if(arrResp != null && arrResp.length > 0)
			{
				for(st_LanSearchInfo resp : arrResp)
				{
					// UID and IP arrive as byte arrays. trim strips leading and trailing
					// characters up to space, which includes NUL padding from a fixed-size buffer.
					mResultLst.add(new SearchResult(
							new String(resp.UID).trim(),
							new String(resp.IP).trim(),
							resp.port));
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// mAdapter is set in onCreate before the first thread starts; only inside this
					// block is mIsRefreshing cleared.
					if(mAdapter != null)
					{
						mAdapter.notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
						lvLanSearch.setVisibility(View.VISIBLE);
						mIsRefreshing = false;
					}
				}
			});		
		}
	}
	
	/**
	 * Reads mResultLst directly, so the list shows changes only after notifyDataSetChanged.
	 */
	private class SearchResultListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mResultLst.size();
		}
		@Override
		public Object getItem(int position) {
			return mResultLst.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchResult result = mResultLst.get(position);
			ViewHolder holder = null;
			// A new row is inflated and its two TextViews are cached in a ViewHolder tag; a
			// recycled row reuses that tag instead of calling findViewById again.
			if(convertView == null)
			{
				convertView = View.inflate(getApplicationContext(), R.layout.search_device_result, null);
				holder = new ViewHolder();
				holder.uid = (TextView)convertView.findViewById(R.id.uid);
				holder.ip = (TextView)convertView.findViewById(R.id.ip);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder)convertView.getTag();

			if(holder != null)
			{
				holder.uid.setText(result.UID);
				holder.ip.setText(result.IP);
			}
			
			return convertView;
		}
		
		public final class ViewHolder{
			public TextView uid;
			public TextView ip;
		}
		
	}
	
	/**
	 * Port is stored but never shown; only UID and IP are displayed, and only UID is passed on.
	 */
	private class SearchResult{
		public String UID;
		public String IP;
		public int Port;
		
		public SearchResult(String uid, String ip, int port) {
			UID = uid;
			IP = ip;
			Port = port;
		}
	}
	
	public class AddDevBR extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the "add_dev" action closes the screen; its extras are not read.
			if(intent != null)
				finish();	
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) 
		{
			// Back closes with a right-slide animation, the reverse of the left-slide used when
			// opening AddDeviceActivity.
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				return false;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(mAddDevBR);
	}
}

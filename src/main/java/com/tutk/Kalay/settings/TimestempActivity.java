/*
 * Lets the user pick how a camera's live view stamps the date, shown as a checked list of the
 * modes in the timestemp string array. onCreate finds the camera and the device record whose UUID
 * and UID both match the intent extras, then fills the list through the inner adapter. Tapping a
 * row sends the chosen mode to the camera over its I/O control channel, returns it to the caller
 * as the TimestempMode result extra and closes the screen. The current mode, read from that same
 * extra on entry, is the state the adapter reads to place the check mark.
 */
package com.tutk.Kalay.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.elvolin.znmy.R;

public class TimestempActivity extends Activity {

	/**
	 * Mode codes sent to the device; each equals the row position that selects it, so the string
	 * array must list the modes in this order.
	 */
	private static final int DEVICE_TIMESTEMP_OFF = 0;
	private static final int DEVICE_TIMESTEMP_YEAR_MONTH_DAY = 1;
	private static final int DEVICE_TIMESTEMP_MINTH_DAY_YEAR = 2;
	private static final int DEVICE_TIMESTEMP_DAY_MONTH_YEAR = 3;

	private ListView list;
	private String[] mTimestempModeLst;
	private MyCamera mCamera;
	private DeviceInfo mDevice;
	/**
	 * Current mode; the adapter checks the row whose position equals it, and a tap overwrites it
	 * just before the activity finishes.
	 */
	private int mTimestempMode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);

		TextView tv = (TextView) findViewById(R.id.bar_text);
		tv.setText((getText(R.string.txtRecordSetting)));
		setContentView(R.layout.time_zone_settings);

		String devUUID = getIntent().getStringExtra("dev_uuid");
		String devUID = getIntent().getStringExtra("dev_uid");
		// Falls back to off (0) when the caller passes no mode, so the first row is checked.
		mTimestempMode = getIntent().getIntExtra("TimestempMode",
				DEVICE_TIMESTEMP_OFF);
		mTimestempModeLst = getResources().getStringArray(R.array.timestemp);

		// Both lookups compare UUID and UID case-insensitively and keep the first match; if
		// nothing matches, mCamera or mDevice stays null.
		for (MyCamera camera : MultiViewActivity.CameraList) {
			if (devUUID.equalsIgnoreCase(camera.getUUID())
					&& devUID.equalsIgnoreCase(camera.getUID())) {
				mCamera = camera;
				break;
			}
		}
		for (DeviceInfo deviceInfo : MultiViewActivity.DeviceList) {
			if (devUUID.equalsIgnoreCase(deviceInfo.UUID)
					&& devUID.equalsIgnoreCase(deviceInfo.UID)) {
				mDevice = deviceInfo;
				break;
			}
		}
		list = (ListView) findViewById(R.id.lvTimeZone);

		NicnameAdapter adapter = new NicnameAdapter(this);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				Log.i("eddie", "position" + position);
				// Each case stores the mode, sends it with the device's channel index packed by
				// parseContent, and finishes with RESULT_OK and a slide-out animation; positions
				// outside 0 to 3 do nothing.
				switch (position) {
				case 0:
					mTimestempMode = DEVICE_TIMESTEMP_OFF;
					mCamera.sendIOCtrl(
							0, 2050,
							AVIOCTRLDEFs.SMsgAVIoctrlSetLivevieTimeStampReq
									.parseContent(mDevice.ChannelIndex,
											(byte) mTimestempMode));
					Intent intentOFF = new Intent();
					intentOFF.putExtra("TimestempMode", mTimestempMode);
					TimestempActivity.this.setResult(RESULT_OK, intentOFF);
					TimestempActivity.this.finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					break;
				case 1:
					mTimestempMode = DEVICE_TIMESTEMP_YEAR_MONTH_DAY;
					mCamera.sendIOCtrl(
							0, 2050,
							AVIOCTRLDEFs.SMsgAVIoctrlSetLivevieTimeStampReq
									.parseContent(mDevice.ChannelIndex,
											(byte) mTimestempMode));
					Intent intentYEAR_MONTH_DAY = new Intent();
					intentYEAR_MONTH_DAY
							.putExtra("TimestempMode", mTimestempMode);
					TimestempActivity.this
							.setResult(RESULT_OK, intentYEAR_MONTH_DAY);
					TimestempActivity.this.finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					break;
				case 2:
					mTimestempMode = DEVICE_TIMESTEMP_MINTH_DAY_YEAR;
					mCamera.sendIOCtrl(
							0, 2050,
							AVIOCTRLDEFs.SMsgAVIoctrlSetLivevieTimeStampReq
									.parseContent(mDevice.ChannelIndex,
											(byte) mTimestempMode));
					Intent intentMINTH_DAY_YEAR = new Intent();
					intentMINTH_DAY_YEAR
							.putExtra("TimestempMode", mTimestempMode);
					TimestempActivity.this
							.setResult(RESULT_OK, intentMINTH_DAY_YEAR);
					TimestempActivity.this.finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					break;
				case 3:
					mTimestempMode = DEVICE_TIMESTEMP_DAY_MONTH_YEAR;
					mCamera.sendIOCtrl(
							0, 2050,
							AVIOCTRLDEFs.SMsgAVIoctrlSetLivevieTimeStampReq
									.parseContent(mDevice.ChannelIndex,
											(byte) mTimestempMode));
					Intent intentDAY_MONTH_YEAR = new Intent();
					intentDAY_MONTH_YEAR
							.putExtra("TimestempMode", mTimestempMode);
					TimestempActivity.this
							.setResult(RESULT_OK, intentDAY_MONTH_YEAR);
					TimestempActivity.this.finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					break;
				}
			}
		});

	}

	/**
	 * Backs the list with the mode names; rows reuse recycled views through a ViewHolder kept in
	 * each view's tag.
	 */
	public class NicnameAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public NicnameAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mTimestempModeLst.length;
		}

		@Override
		public Object getItem(int position) {
			return mTimestempModeLst[position];
		}

		@Override
		public long getItemId(int position) {
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			RelativeLayout.LayoutParams lp;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_settings_wifi,
						null);
				holder = new ViewHolder();
				holder.Nickname = (TextView) convertView
						.findViewById(R.id.txtName);

				holder.imgCheck = (ImageView) convertView
						.findViewById(R.id.imgRight);
				holder.split = (ImageView) convertView.findViewById(R.id.split);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (holder != null) {
				holder.Nickname.setText(mTimestempModeLst[position]);
				// Only the row matching the current mode shows the check image, e.g. mode 2 checks
				// the third row; other rows use GONE so the image takes no space.
				if (position == mTimestempMode)
					holder.imgCheck.setVisibility(View.VISIBLE);
				else
					holder.imgCheck.setVisibility(View.GONE);

				// The last row's separator runs full width, and every other row's starts after the
				// split_margin indent. Both branches set margins because a recycled view may still
				// carry the other setting.
				if (position == getCount() - 1) {
					lp = (RelativeLayout.LayoutParams) holder.split
							.getLayoutParams();
					lp.setMargins(0, 0, 0, 0);
					holder.split.setLayoutParams(lp);
				} else {
					lp = (RelativeLayout.LayoutParams) holder.split
							.getLayoutParams();
					lp.setMargins(
							(int) getResources().getDimension(
									R.dimen.split_margin), 0, 0, 0);
					holder.split.setLayoutParams(lp);
				}

			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView split;
			public ImageView imgCheck;
			public TextView Nickname;
		}

	}

}

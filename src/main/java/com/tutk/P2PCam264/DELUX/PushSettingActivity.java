/*
 * Shows a switch whose value is stored under "baidu settings" in the "Push Setting" shared
 * preferences, plus a row that opens AccountInfoActivity. The value read in onCreate is kept in
 * orgBaiduSettings and is what Back compares the switch against. If the switch is unchanged, Back
 * just closes the screen with RESULT_CANCELED. If it changed, the new value is committed, every
 * camera in MultiViewActivity.CameraList is disconnected, notifications 0 and 1 are cancelled, and
 * the process exits.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tutk.P2PCam264.MyCamera;
import com.elvolin.znmy.R;

public class PushSettingActivity extends Activity {
	private Switch baiduPush;
	private RelativeLayout layoutAcc;
	
	private SharedPreferences settings;
	/**
	 * Snapshot of the stored value taken at creation; the Back handler uses it to tell whether the
	 * user changed anything.
	 */
	private boolean orgBaiduSettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		// bar_text belongs to the custom action bar view set just above, so it can be found before
		// setContentView.
		TextView tv = (TextView) findViewById(R.id.bar_text);
		tv.setText(getText(R.string.txt_Noti_settings));
		
		setContentView(R.layout.push_setting);
		
		baiduPush = (Switch) findViewById(R.id.sw_baiduPush);
		layoutAcc = (RelativeLayout) findViewById(R.id.layoutAcc);
		
		// get settings 
		settings = getSharedPreferences("Push Setting", Context.MODE_PRIVATE);
		// Reads false when the key has never been written.
		orgBaiduSettings = settings.getBoolean("baidu settings", false);
		baiduPush.setChecked(orgBaiduSettings);
		
		layoutAcc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(PushSettingActivity.this, AccountInfoActivity.class);
				PushSettingActivity.this.startActivity(mainIntent);
				PushSettingActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// Unchanged switch: nothing is written and the caller gets RESULT_CANCELED.
				if (orgBaiduSettings == baiduPush.isChecked()) {
					setResult(RESULT_CANCELED);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else {
					Intent intent = new Intent();
					if (orgBaiduSettings != baiduPush.isChecked()) {
						// commit() writes synchronously, so the new value is stored before
						// System.exit below ends the process.
						settings.edit().putBoolean("baidu settings", baiduPush.isChecked()).commit();
						intent.putExtra("baidu settings", baiduPush.isChecked());
					}
					
					// Disconnects each camera before the process ends.
					for (MyCamera camera : MultiViewActivity.CameraList) {
						camera.disconnect();
					}
					
					quit();
					
					// Ends the whole process after quit() has finished the activity, so nothing
					// after this call runs.
					System.exit(0);
				}
			}
			break;
		}

		// Other keys, and Back with an unchanged switch, still get the default handling.
		return super.onKeyDown(keyCode, event);
	}
	 /**
	  * Clears the ongoing notifications, reports RESULT_OK and closes with the same right-slide
	  * animation as the unchanged case.
	  */
	 private void quit() {
	    	stopOnGoingNotification();

	    	setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}

	    private void stopOnGoingNotification() {
	    	// Cancels only notification ids 0 and 1; notifications posted under other ids stay.
	    	NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	    	manager.cancel(0);
			manager.cancel(1);
	    }

}

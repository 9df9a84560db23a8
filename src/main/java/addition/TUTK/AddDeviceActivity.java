package addition.TUTK;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvolin.znmy.R;
import com.tutk.P2PCam264.DELUX.Custom_Ok_Dialog;

import java.util.ArrayList;

/**
 * The add-device form: name, UID (a LAN search or smart link hands it in as SCAN_RESULT), device
 * password, the Wi-Fi the device is to join and the device's own access point. AddDeviceCheckActivity
 * sets the device up; when it returns 79 the device is stored and this screen returns RESULT_OK.
 */
public class AddDeviceActivity extends Activity implements ErrorsCallback {
	private static final int REQUEST_CHECK = 1;

	private EditText edtName, edtUID, edtPwd, edtSSID, edtWifiPwd, edtAP, edtAPPwd;
	private CheckBox chkWired;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		TextView tv = (TextView) findViewById(R.id.bar_text);
		tv.setText(getText(R.string.txtAddCamera));
		setContentView(R.layout.add_device);

		edtName = (EditText) findViewById(R.id.edtName);
		edtUID = (EditText) findViewById(R.id.edtUID);
		edtPwd = (EditText) findViewById(R.id.edtPwd);
		edtSSID = (EditText) findViewById(R.id.edtSSID);
		edtWifiPwd = (EditText) findViewById(R.id.edtWifiPwd);
		edtAP = (EditText) findViewById(R.id.edtAP);
		edtAPPwd = (EditText) findViewById(R.id.edtAPPwd);
		chkWired = (CheckBox) findViewById(R.id.chkWired);
		edtUID.setText(getIntent().getStringExtra("SCAN_RESULT"));

		findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String uid = edtUID.getText().toString();
				if (uid.length() != 20) {
					getErrors(Errors.ERR_FIELD_DEV_UID, DEFAULT_ID);
				} else if (edtPwd.length() == 0) {
					getErrors(Errors.ERR_FIELD_DEV_PWD, DEFAULT_ID);
				} else {
					new DevInfoManager(AddDeviceActivity.this).queryDevList(new DevInfoManagerCallback() {
						@Override
						public void getDevList(int err, ArrayList<DevInfo> list) {
							for (int i = 0; list != null && i < list.size(); i++) {
								if (list.get(i).getDevUID().equals(uid)) {
									err = Errors.ERR_DB_UID_DUPLICATE;
								}
							}
							if (err != Errors.SUCCESS) {
								getErrors(err, DEFAULT_ID);
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										startCheck();
									}
								});
							}
						}
					});
				}
			}
		});
	}

	/** The form passed its checks: the check screen sets the device up. */
	private void startCheck() {
		Intent intent = new Intent(this, AddDeviceCheckActivity.class);
		intent.putExtra("name", edtName.getText().toString());
		intent.putExtra("uid", edtUID.getText().toString());
		intent.putExtra("pwd", edtPwd.getText().toString());
		intent.putExtra("ssid", edtSSID.getText().toString());
		intent.putExtra("wifi_pwd", edtWifiPwd.getText().toString());
		intent.putExtra("ap", edtAP.getText().toString());
		intent.putExtra("ap_pwd", edtAPPwd.getText().toString());
		intent.putExtra("is_wired", chkWired.isChecked());
		startActivityForResult(intent, REQUEST_CHECK);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHECK && resultCode == 79) {
			DevInfo dev = new DevInfo(edtUID.getText().toString(), edtPwd.getText().toString(), edtName.getText().toString(), 0);
			new DevInfoManager(this).addDevice(dev, DEFAULT_ID, this);
		}
	}

	/** The form's checks, or DevInfoManager's answer on its own thread. */
	@Override
	public void getErrors(final int err, int ID) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int msg;
				switch (err) {
				case Errors.SUCCESS:
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					return;
				case Errors.ERR_FIELD_DEV_UID:
					msg = R.string.tips_uid_invalid;
					break;
				case Errors.ERR_FIELD_DEV_PWD:
					msg = R.string.tips_dev_pwd_empty;
					break;
				case Errors.ERR_DB_UID_DUPLICATE:
					msg = R.string.tips_dev_exists;
					break;
				default:
					msg = R.string.tips_dev_not_stored;
					break;
				}
				new Custom_Ok_Dialog(AddDeviceActivity.this, getString(msg), getString(R.string.ok)).show();
			}
		});
	}
}

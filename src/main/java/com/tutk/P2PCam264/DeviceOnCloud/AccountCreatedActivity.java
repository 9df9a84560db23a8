/*
 * Screen shown after account creation, holding the email and password passed as "email" and "pw"
 * extras. The resend button first logs in with them to learn the account state. Code "1" means the
 * account is already active: a dialog then restarts the app at LoginPageActivity and exits the
 * process. Code "-5" chains into ResendTask, which asks the API to send the activation mail again,
 * and other results show an error dialog. mWaitServer and layoutMask mark a request in flight;
 * each result path clears them, and Back cancels a running resend.
 */
package com.tutk.P2PCam264.DeviceOnCloud;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tutk.P2PCam264.DELUX.Custom_Ok_Dialog;
import com.elvolin.znmy.R;

import general.VSaaS_JSON_API;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCreatedActivity extends Activity {

	private Button resend_btn = null;
	private String email = null;

	private RelativeLayout layoutMask;
	/**
	 * Starts empty and is replaced by the "pw" extra when extras exist.
	 */
	private String mPwd = "";
	/**
	 * True from the moment the login starts until a result path clears it; the Back handler reads
	 * it.
	 */
	private boolean mWaitServer = false;
	private LoginTask taskLogin;
	private ResendTask mTaskResend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_created);

		Bundle data = getIntent().getExtras();
		if (data != null) {
			email = data.getString("email");
			mPwd = data.getString("pw");
		}
		
		layoutMask = (RelativeLayout) findViewById(R.id.layoutMask);

		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				AccountCreatedActivity.this.finish();

			}
		});

		resend_btn = (Button) findViewById(R.id.resend_btn);
		resend_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// No request is sent without an active connection; a dialog explains instead.
				if (isNetworkAvailable() == false) {
					Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AccountCreatedActivity.this, AccountCreatedActivity.this.getString(R.string.txt_no_network), AccountCreatedActivity.this
							.getResources().getString(R.string.ok));
					dlg.setCanceledOnTouchOutside(false);
					dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
					dlg.show();
				} else {
					// The mask stays visible through both the login and any chained resend; every
					// result path hides it again.
					mWaitServer = true;
					layoutMask.setVisibility(View.VISIBLE);
					taskLogin = new LoginTask();
					// Logs in first, so the activation mail is requested only when the server
					// reports the account as not yet active.
					taskLogin.execute(email, mPwd);
				}

			}
		});
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Requires a default network that is both connected and available; getActiveNetworkInfo
		// gives null when there is none.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed only when a resend task exists: it is cancelled, the mask hidden,
			// and ret stays false without calling super, so the screen stays open. During the
			// login phase mTaskResend can still be null, so Back then gets the default handling.
			if (mWaitServer == true) {
				if (mTaskResend != null) {
					mTaskResend.cancel(true);
					mWaitServer = false;
					layoutMask.setVisibility(View.GONE);
					break;
				}
			}
			// otherwise handled like any other key
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	private void showErrorDlg(final String msg) {
		// Posts to the UI thread so it can be called from any thread; it clears the waiting state
		// before showing msg.
		runOnUiThread(new Runnable() {
			public void run() {
				mWaitServer = false;
				layoutMask.setVisibility(View.GONE);

				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AccountCreatedActivity.this, msg, AccountCreatedActivity.this.getString(R.string.ok));
				dlg.setCanceledOnTouchOutside(false);
				dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
			}
		});
	}

	private void showActiveDlg() {
		runOnUiThread(new Runnable() {
			public void run() {
				mWaitServer = false;
				layoutMask.setVisibility(View.GONE);
				
				String msg = getString(R.string.txt_already_activated); 

				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AccountCreatedActivity.this, msg, AccountCreatedActivity.this.getString(R.string.ok));
				dlg.setCanceledOnTouchOutside(false);

				// Pressing OK starts LoginPageActivity in a new, cleared task, finishes this
				// screen and ends the process.
				Custom_Ok_Dialog.registDialogListener(new Custom_Ok_Dialog.DialogListener() {
					public void click(int request) {
						Intent mainIntent = new Intent(AccountCreatedActivity.this, LoginPageActivity.class);
						// CLEAR_TASK has effect only together with FLAG_ACTIVITY_NEW_TASK.
						mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						AccountCreatedActivity.this.startActivity(mainIntent);
						AccountCreatedActivity.this.setResult(RESULT_OK);
						AccountCreatedActivity.this.finish();
						System.exit(0);
					}
				});
				dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
			}
		});
	}

	private class LoginTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			// params[0] is the email and params[1] the password, as passed by the resend button.
			String result = VSaaS_JSON_API.UserAPI_login(String.valueOf(params[0]), String.valueOf(params[1]));

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Back may have left the screen while the login ran; nothing is shown then.
			if (isFinishing())
				return;
			if (result == null) {
				showErrorDlg(getString(R.string.txt_api_tips_err));
			} else if (result.equals("VSaaS_API_ERR_NO_NETWORK")) {
				showErrorDlg(getString(R.string.txt_no_network));
			} else {
				try {
					JSONObject jObject = new JSONObject(result);
					// Code "1": the login succeeded, meaning the account is already activated, so
					// no mail is sent.
					if (jObject.getString("code").equals("1")) {
						showActiveDlg();
					} else if (jObject.getString("code").equals("-5")) {
						mTaskResend = new ResendTask();
						mTaskResend.execute(email);

					} else if (jObject.getString("code").equals("-2")) {
						showErrorDlg(getString(R.string.txt_api_tips_not_correct));
					} else {
						showErrorDlg(getString(R.string.txt_api_tips_err));
					}
				} catch (JSONException e) {

					e.printStackTrace();
					showErrorDlg(getString(R.string.txt_api_tips_err));
				}
			}
		}
	}

	class ResendTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String email = params[0];

			String result = VSaaS_JSON_API.UserAPI_ACTIVE_EMAIL(email);
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Clears the waiting state up front, so every outcome below leaves the screen
			// interactive.
			mWaitServer = false;
			layoutMask.setVisibility(View.GONE);
			if (result == null) {
				showErrorDlg(getString(R.string.txt_api_tips_err));
			} else {
				try {
					JSONObject jObject = new JSONObject(result);
					// Code "1": the mail was sent again, and a plain confirmation dialog is shown.
					if (jObject.getString("code").equals("1")) {
						Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AccountCreatedActivity.this, getResources().getString(R.string.send_another), getResources().getString(R.string.ok));
						dlg.setCanceledOnTouchOutside(false);
						dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
						dlg.show();
					} else {
						showErrorDlg(getString(R.string.txt_api_tips_err));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorDlg(getString(R.string.txt_api_tips_err));
				}
			}
		}
	}
}

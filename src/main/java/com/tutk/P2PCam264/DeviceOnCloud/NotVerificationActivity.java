/*
 * Lets the user tap resend, which first logs in with the email and password passed in the Intent
 * extras and only then decides what to do with the account's status code. A login code of "1"
 * shows an already-activated dialog that leads back to LoginPageActivity. A code of "-5" chains
 * ReSendTask to request another activation mail. Any other outcome ends in an error dialog. The
 * mWaitServer flag and the layoutMask overlay mark a request in flight: the resend click sets
 * them, and dialogs or the Back key clear them.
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
import android.widget.RelativeLayout;

import com.tutk.P2PCam264.DELUX.Custom_Ok_Dialog;
import com.elvolin.znmy.R;

import general.VSaaS_JSON_API;

import org.json.JSONException;
import org.json.JSONObject;

public class NotVerificationActivity extends Activity {

	private Button resend_btn = null;
	private RelativeLayout layoutMask;
	private LoginTask taskLogin;
	private String email = null;
	private String mPwd = "";
	/**
	 * True from the resend click until a dialog or Back clears it; onKeyDown reads it together
	 * with mTaskResend.
	 */
	private boolean mWaitServer = false;
	/**
	 * Assigned only when the login answers "-5", so before that Back has no task to cancel.
	 */
	private ReSendTask mTaskResend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_verifictaion);
		// Without extras, email stays null and mPwd stays empty, and both are still sent to
		// LoginTask.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			email = data.getString("email");
			mPwd = data.getString("pw");
		}
		layoutMask = (RelativeLayout)findViewById(R.id.layoutMask);
		
		resend_btn = (Button) findViewById(R.id.resend_btn);
		resend_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network only a dialog appears; the mask and mWaitServer stay untouched,
				// so a later tap can retry.
				if (!isNetworkAvailable()) {
					Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(NotVerificationActivity.this, getString(R.string.txt_no_network), NotVerificationActivity.this.getResources().getString(R.string.ok));
					dlg.setCanceledOnTouchOutside(false);
					dlg.getWindow().setWindowAnimations(
							R.style.setting_dailog_animstyle);
					dlg.show();
				} else {
					mWaitServer = true;
					layoutMask.setVisibility(View.VISIBLE);
					taskLogin = new LoginTask();
					taskLogin.execute(email, mPwd);
				}
			}
		});
	}
	
	/**
	 * Returns true only when an active network exists and reports both connected and available; a
	 * null active network gives false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			if (netInfo.isAvailable()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:{
			// Back during a pending resend cancels it and hides the mask, and super.onKeyDown is
			// skipped, so this press does not go through the default Back handling.
			if (mWaitServer && mTaskResend != null) {
				mTaskResend.cancel(true);				
				mWaitServer = false;
				layoutMask.setVisibility(View.GONE);
				return false;
			}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs the login off the UI thread only to read the account's status code; its result is null,
	 * the no-network marker string, or JSON with a "code" field.
	 */
	private class LoginTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String email = params[0];
			String pwd = params[1];

			// String.valueOf on a null String yields the text "null", so a missing email is sent
			// as that word, not as null.
			String result = VSaaS_JSON_API.UserAPI_login(String.valueOf(email),String.valueOf(pwd));
			return result;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Back may have left the screen while the login ran; nothing is shown then.
			if (isFinishing())
				return;
			JSONObject obj;
			if (result == null) {
				showErrorDlg(NotVerificationActivity.this.getString(R.string.txt_api_tips_err));
			} else if (result.equals("VSaaS_API_ERR_NO_NETWORK")) {
				showErrorDlg(NotVerificationActivity.this
						.getString(R.string.txt_no_network));
			} else {
				try {
					obj = new JSONObject(result);
					// For "-5" the mask stays up and the flag stays set, because ReSendTask
					// continues the same wait; every other branch ends in a dialog that clears
					// them.
					if (obj.getString("code").equals("1")) {
						showActiveDlg();
					} else if (obj.getString("code").equals("-5")) {
						mTaskResend = new ReSendTask();
						mTaskResend.execute(email);
					} else if (obj.getString("code").equals("-2")) {
						showErrorDlg(NotVerificationActivity.this
								.getString(R.string.txt_api_tips_not_correct));
					} else {
						showErrorDlg(NotVerificationActivity.this
								.getString(R.string.txt_api_tips_err));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorDlg(NotVerificationActivity.this
							.getString(R.string.txt_api_tips_err));
				}
			}
		}
	}

	/**
	 * Package-private, unlike LoginTask; it sends the activation-mail request for the given email
	 * and reports through dialogs.
	 */
	class ReSendTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String email = params[0];
			String result = VSaaS_JSON_API.UserAPI_ACTIVE_EMAIL(email);
			return result;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared before branching because every outcome below ends in a dialog.
			mWaitServer = false;
			layoutMask.setVisibility(View.GONE);
			if (result == null) {
				showErrorDlg(NotVerificationActivity.this
						.getString(R.string.txt_api_tips_err));
			} else if (result.equals("VSaaS_API_ERR_NO_NETWORK")) {
				showErrorDlg(NotVerificationActivity.this
						.getString(R.string.txt_no_network));
			} else {
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					// The success dialog is built here directly rather than through showErrorDlg,
					// so only the clearing above hides the mask.
					if (obj.getString("code").equals("1")) {
						Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(
								NotVerificationActivity.this,
								NotVerificationActivity.this.getResources()
										.getString(R.string.send_another), NotVerificationActivity.this
										.getResources().getString(R.string.ok));

						dlg.setCanceledOnTouchOutside(false);
						dlg.getWindow().setWindowAnimations(
								R.style.setting_dailog_animstyle);
						dlg.show();
					} else {
						showErrorDlg(NotVerificationActivity.this
								.getString(R.string.txt_api_tips_err));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorDlg(NotVerificationActivity.this
							.getString(R.string.txt_api_tips_err));
				}
			}
		}
	}

	/**
	 * Posts to the UI thread and clears the waiting state itself, so any caller ends the wait just
	 * by reporting an error.
	 */
	private void showErrorDlg(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWaitServer = false;
				layoutMask.setVisibility(View.GONE);
				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(NotVerificationActivity.this, msg,
						NotVerificationActivity.this.getString(R.string.ok));
				dlg.setCanceledOnTouchOutside(false);
				dlg.getWindow().setWindowAnimations(
						R.style.setting_dailog_animstyle);
				dlg.show();
			}
		});
	}
	
	/**
	 * Registers a listener through a static Custom_Ok_Dialog call before showing; its click opens
	 * LoginPageActivity in a new cleared task, returns RESULT_OK, finishes this screen and ends
	 * the process.
	 */
	private void showActiveDlg() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWaitServer = false;
				layoutMask.setVisibility(View.GONE);
				String msg = NotVerificationActivity.this.getString(R.string.txt_already_activated);
				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(NotVerificationActivity.this, msg, NotVerificationActivity.this
						.getString(R.string.ok));
				dlg.setCanceledOnTouchOutside(false);
				Custom_Ok_Dialog.registDialogListener(new Custom_Ok_Dialog.DialogListener() {
					
					@Override
					public void click(int Request) {
						Intent mainIntent = new Intent(NotVerificationActivity.this,
								LoginPageActivity.class);
						// FLAG_ACTIVITY_CLEAR_TASK only clears the task together with
						// FLAG_ACTIVITY_NEW_TASK.
						mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						NotVerificationActivity.this.startActivity(mainIntent);
						NotVerificationActivity.this.setResult(RESULT_OK);
						NotVerificationActivity.this.finish();
						System.exit(0);
					}
				});
				dlg.getWindow().setWindowAnimations(
						R.style.setting_dailog_animstyle);
				dlg.show();
			}
		});
		
	}

}

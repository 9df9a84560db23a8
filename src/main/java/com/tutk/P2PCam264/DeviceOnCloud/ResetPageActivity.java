/*
 * Collects an email, checks connectivity, emptiness and format on the device, then runs ResetTask
 * to call the forgot-password API off the UI thread. mWaitServer and layoutMask mark a pending
 * request: the submit click sets them, and onPostExecute or Back clears them, with Back also
 * cancelling the task. Every result becomes an OK dialog. Only the success dialog carries the
 * RESET_SUCCESS request id, which click checks.
 */
package com.tutk.P2PCam264.DeviceOnCloud;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tutk.P2PCam264.DELUX.Custom_Ok_Dialog;
import com.elvolin.znmy.R;

import general.VSaaS_JSON_API;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password-reset screen. It validates the typed email locally, calls the forgot-password API, and
 * returns to LoginPageActivity through the dialog listener.
 */
public class ResetPageActivity extends Activity implements Custom_Ok_Dialog.DialogListener {

	/**
	 * Request id given only to the success dialog; click navigates only when a dialog reports this
	 * value.
	 */
	private final int RESET_SUCCESS = 0;

	private EditText edit_email = null;
	private Button reset_btn = null;
	private ResetTask mTaskReset;
	
	private boolean mWaitServer = false;
	private RelativeLayout layoutMask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_page);
		
		layoutMask = (RelativeLayout)findViewById(R.id.layoutMask);
		
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResetPageActivity.this.finish();
			}
		});

		edit_email = (EditText) findViewById(R.id.edit_email);
		reset_btn = (Button) findViewById(R.id.reset_btn);
		reset_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read before the keyboard is hidden, so the submitted value is exactly what was
				// typed, including any spaces.
				String email = edit_email.getText().toString();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				if (!isNetworkAvailable()) {
					showErrorDlg(getString(R.string.txt_no_network));
				} else {
					if (email.length() == 0) {
						showErrorDlg(getString(R.string.tips_all_fileds));
					} else if (!Patterns.EMAIL_ADDRESS.matcher(
							email).matches()) {
						showErrorDlg(getString(R.string.tips_email_format));
					} else {
						// The mask stays visible until ResetTask.onPostExecute or Back hides it.
						mWaitServer = true;
						layoutMask.setVisibility(View.VISIBLE);
						mTaskReset = new ResetTask();
						mTaskReset.execute(email);
					}
				}
			}
		});
	}

	/**
	 * Shows the dialog only; it does not touch mWaitServer or the mask, so callers that set them
	 * must clear them first, as onPostExecute does.
	 */
	private void showErrorDlg(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(ResetPageActivity.this, msg,
						ResetPageActivity.this.getResources().getString(
								R.string.ok));
				dlg.setCanceledOnTouchOutside(false);
				dlg.getWindow().setWindowAnimations(
						R.style.setting_dailog_animstyle);
				dlg.show();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		Custom_Ok_Dialog.registDialogListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returns true only when an active network exists and is both connected and available.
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
			// Back while waiting cancels ResetTask and hides the mask; skipping super.onKeyDown
			// keeps this press from the default Back handling.
			if (mWaitServer && mTaskReset != null) {
				mTaskReset.cancel(true);				
				mWaitServer = false;
				layoutMask.setVisibility(View.GONE);
				return false;
			}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@SuppressLint("DefaultLocale")
	private String getWording() {
        String mail = edit_email.getText().toString();
		String res = "";
        Locale loc = Locale.getDefault();
        if( loc.getLanguage().equals( "zh" ) )
        {
            if( loc.getCountry().equals( "TW" ) )
            {
                res = getString(R.string.send_mail) + " " + mail;
            }
            else
            {
            	res = getString(R.string.send_mail) + " " + mail;
            }
        }
        else
        {
        	res = "An email has been sent to " + mail + " for resetting password.";
        }
        return res;
	}
	
	/**
	 * The button label is the login string, and RESET_SUCCESS is passed so that the click on it
	 * returns to the login screen.
	 */
	private void showSuccessDlg() {
		runOnUiThread(new Runnable() {
			public void run() {		
				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(ResetPageActivity.this,
						ResetPageActivity.this.getText(R.string.send_mail_success).toString(),
						ResetPageActivity.this.getResources().getString(
								R.string.login), RESET_SUCCESS);
				dlg.setCanceledOnTouchOutside(false);
				dlg.getWindow().setWindowAnimations(
						R.style.setting_dailog_animstyle);
				dlg.show();
			}
		});

	}

	/**
	 * Result is null, the no-network marker string, or JSON whose "code" field selects the dialog.
	 */
	class ResetTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String email = params[0];
			String result = VSaaS_JSON_API.UserAPI_ForgotPassword(email);
			return result;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject obj;
			// Cleared before branching, since showErrorDlg and showSuccessDlg do not clear them.
			mWaitServer = false;
			layoutMask.setVisibility(View.GONE);
			if (result == null) {
				showErrorDlg(getString(R.string.txt_api_tips_err));
			} else if (result.equals("VSaaS_API_ERR_NO_NETWORK")) {
				showErrorDlg(getString(R.string.txt_no_network));
			} else {

				try {
					obj = new JSONObject(result);
					// Code "1" shows the success dialog, "-1" the not-exist message, and any other
					// code or unparsable JSON the generic error.
					if (obj.getString("code").equals("1")) {
						showSuccessDlg();
					} else if (obj.getString("code").equals("-1")) {
						showErrorDlg(getString(R.string.txt_api_tips_not_exist));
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

	@Override
	public void click(int Request) {
		// Only the success dialog, which carries RESET_SUCCESS, navigates to LoginPageActivity. Error
		// dialogs are created without a request id.
		if (Request == RESET_SUCCESS) {
			Intent mainIntent = new Intent(ResetPageActivity.this,
					LoginPageActivity.class);
			// Started without flags, and this screen finishes, so Back from the login screen does
			// not return here.
			startActivity(mainIntent);
			ResetPageActivity.this.finish();
		}
	}

}

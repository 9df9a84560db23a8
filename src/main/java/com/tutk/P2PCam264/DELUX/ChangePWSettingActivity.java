package com.tutk.P2PCam264.DELUX;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolin.znmy.R;

import general.VSaaS_JSON_API;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the cloud password of the account last logged in (preferences "Login Email"): the old
 * password, then the new one twice, under the sign-up rule. On success the stored login takes the
 * new password and the screen returns RESULT_OK.
 */
public class ChangePWSettingActivity extends Activity {
	private EditText edtOldPwd, edtNewPwd, edtConfirmPwd;
	private SharedPreferences loginEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		((TextView) findViewById(R.id.bar_text)).setText(R.string.change_password);
		setContentView(R.layout.change_password);

		loginEmail = getSharedPreferences("Login Email", Context.MODE_PRIVATE);
		edtOldPwd = (EditText) findViewById(R.id.edtOldPwd);
		edtNewPwd = (EditText) findViewById(R.id.edtNewPwd);
		edtConfirmPwd = (EditText) findViewById(R.id.edtConfirmPwd);

		findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = edtOldPwd.getText().toString();
				String newPwd = edtNewPwd.getText().toString();
				if (oldPwd.length() == 0 || newPwd.length() == 0 || edtConfirmPwd.getText().length() == 0) {
					showErrorDlg(getString(R.string.tips_all_fileds));
				} else if (!newPwd.matches("[a-zA-Z0-9]{8,20}") || !newPwd.matches(".*[a-zA-Z].*") || !newPwd.matches(".*[0-9].*")) {
					showErrorDlg(getString(R.string.txt_create_pwd_by_rules));
				} else if (!newPwd.equals(edtConfirmPwd.getText().toString())) {
					showErrorDlg(getString(R.string.tips_pwd_not_match));
				} else {
					new ChangeTask().execute(oldPwd, newPwd);
				}
			}
		});
	}

	private class ChangeTask extends AsyncTask<String, Integer, String> {
		private String newPwd;
		private boolean authorized = false;

		@Override
		protected String doInBackground(String... params) {
			newPwd = params[1];
			String token = VSaaS_JSON_API.JWT_Auth(loginEmail.getString("loginEmail", ""), params[0]);
			if (token == null || token.equals(VSaaS_JSON_API.RESP_HAS_NO_NETWORK)) {
				return token;
			}
			authorized = true;
			return VSaaS_JSON_API.UserAPI_ChangePassword(token, params[0], newPwd);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				// No token: the old password is wrong
				showErrorDlg(getString(authorized ? R.string.txt_api_tips_err : R.string.txt_api_tips_not_correct));
				return;
			}
			if (result.equals(VSaaS_JSON_API.RESP_HAS_NO_NETWORK)) {
				showErrorDlg(getString(R.string.txt_no_network));
				return;
			}
			try {
				String code = new JSONObject(result).getString("code");
				if (code.equals(VSaaS_JSON_API.RESP_SUCCESS)) {
					loginEmail.edit().putString("loginPwd", newPwd).commit();
					Toast.makeText(ChangePWSettingActivity.this, getString(R.string.txt_pwd_changed), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else if (code.equals(VSaaS_JSON_API.RESP_USER_INCORRECT)) {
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

	private void showErrorDlg(String msg) {
		Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(this, msg, getString(R.string.ok));
		dlg.setCanceledOnTouchOutside(false);
		dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
		dlg.show();
	}
}

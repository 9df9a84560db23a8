/*
 * Reads an email and password, checks for a network and non-empty fields, then logs in through
 * VSaaS_JSON_API.UserAPI_login on a background LoginTask while layoutMask covers the screen and
 * mIsSending is true. The back key during a request cancels it. The response's "code" picks the
 * next step: "1" saves the email, password and domain to the "Login Email" preferences and opens
 * MultiViewActivity as a fresh task, "-5" opens NotVerificationActivity with the credentials, and
 * "-2" or any other result shows an error dialog. The forgot and create buttons replace this
 * screen with the reset or sign-up screen.
 */
package com.tutk.P2PCam264.DeviceOnCloud;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tutk.P2PCam264.DELUX.Custom_OkCancel_Dialog;
import com.tutk.P2PCam264.DELUX.Custom_Ok_Dialog;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.elvolin.znmy.R;

import general.VSaaS_JSON_API;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPageActivity extends Activity {

	private EditText edit_email       = null;
	private EditText edit_password    = null;
	private Button   login_btn        = null;
	private Button   forgot_btn       = null;
	private Button   create_btn       = null;
	private RelativeLayout layoutMask;

	/**
	 * Set on each login click and read by LoginTask.onPostExecute when saving or forwarding
	 * credentials, so they always hold the values of the request that just finished.
	 */
	private String email = null, pwd = null;
	private LoginTask taskLogin;
	/**
	 * Opened at the end of onCreate and written only after a successful login.
	 */
	private SharedPreferences loginEmail;
	/**
	 * True from just before LoginTask starts until its result arrives or back cancels it.
	 */
	private boolean mIsSending       = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		// Hide title bar
	    ActionBar bar = getActionBar();
	    bar.hide();

		super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page);
       
        ImageButton back     = (ImageButton)findViewById(R.id.back);
        layoutMask           = (RelativeLayout)findViewById(R.id.layoutMask);
        edit_email           = (EditText)findViewById(R.id.edit_email);
        edit_password        = (EditText)findViewById(R.id.edit_password);
        login_btn            = (Button)findViewById(R.id.login_btn);
        forgot_btn           = (Button)findViewById(R.id.forgot_btn);
        create_btn           = (Button)findViewById(R.id.create_btn);
	    
	    back.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View arg0) {
		    	finish();
		    }
	    });
	    
	    login_btn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View arg0) {
		    	email = edit_email.getText().toString();
		    	pwd   = edit_password.getText().toString();
		    	
		    	// Dismiss keyboard
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(LoginPageActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// Without a network only a dialog is shown and no task is started.
				if(isNetworkAvailable() == false)
				{
					Custom_OkCancel_Dialog dialog = new Custom_OkCancel_Dialog(LoginPageActivity.this,
							LoginPageActivity.this.getResources().getString(R.string.txt_no_network), 
							LoginPageActivity.this.getResources().getString(R.string.ok));
					dialog.setCanceledOnTouchOutside(false);
					Window dlgWindow = dialog.getWindow();
					dlgWindow.setWindowAnimations(R.style.setting_dailog_animstyle);
					dialog.show();
				}
				else if(email.length() != 0 && pwd.length() != 0)
		    	{
					mIsSending = true;
					layoutMask.setVisibility(View.VISIBLE);
					taskLogin = new LoginTask();
					// Rereads the fields; the values equal email and pwd because no input can
					// arrive during this click handler.
					taskLogin.execute(edit_email.getText().toString(), edit_password.getText().toString());
		    	}
				else
				{
					Custom_Ok_Dialog dialog = new Custom_Ok_Dialog(LoginPageActivity.this,
							LoginPageActivity.this.getResources().getString(R.string.tips_all_fileds), 
							LoginPageActivity.this.getResources().getString(R.string.ok));
					dialog.setCanceledOnTouchOutside(false);
					Window dlgWindow = dialog.getWindow();
					dlgWindow.setWindowAnimations(R.style.setting_dailog_animstyle);
					dialog.show();
				}
		    }
	    });
	    
	    forgot_btn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View arg0) {
		    	Intent mainIntent = new Intent(LoginPageActivity.this, ResetPageActivity.class);
				startActivity(mainIntent);
				// Finishing means back from the reset screen does not return here.
				finish();
		    }
	    });
	    
	    create_btn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View arg0) {
		    	Intent mainIntent = new Intent(LoginPageActivity.this, CreateAccountActivity.class);
				startActivity(mainIntent);
				finish();
		    }
	    });

	    loginEmail = getSharedPreferences("Login Email", Context.MODE_PRIVATE);
    }

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	private boolean isNetworkAvailable() 
	{
		ConnectivityManager connectivityManager 
	         = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ret = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed only while a request is pending: the task is cancelled, the
				// flag and mask cleared, and super is not called, so the screen stays open.
				// Otherwise the case falls through to default for normal back handling.
				if(mIsSending == true && taskLogin != null)
				{
					taskLogin.cancel(true);
					mIsSending = false;
					layoutMask.setVisibility(View.GONE);
					break;
				}
			default:
				ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	private class LoginTask extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			// String.valueOf returns a non-null String argument unchanged.
			String result = VSaaS_JSON_API.UserAPI_login(String.valueOf(params[0]), String.valueOf(params[1]));
			return result;
		}

		protected void onProgressUpdate(Integer... progress) {
			
		}

		protected void onPostExecute(String result) 
		{
			// The sending state is cleared before any branch, so every outcome, including the
			// early returns, removes the mask.
			mIsSending = false;
			layoutMask.setVisibility(View.GONE);
			if(result == null)
			{
				Custom_OkCancel_Dialog dlg = new Custom_OkCancel_Dialog(LoginPageActivity.this, 
						LoginPageActivity.this.getString(R.string.txt_api_tips_err), 
						LoginPageActivity.this.getString(R.string.ok));
    			dlg.setCanceledOnTouchOutside(false);
    			Window dlgWindow = dlg.getWindow();
    			dlgWindow.setWindowAnimations(R.style.setting_dailog_animstyle);
    			dlg.show();
				// Returning here skips JSON parsing, which a null result could not pass.
				return;
			}
			else if( result.equals("VSaaS_API_ERR_NO_NETWORK") )
			{
				Custom_OkCancel_Dialog dialog = new Custom_OkCancel_Dialog(LoginPageActivity.this,
						LoginPageActivity.this.getResources().getString(R.string.txt_no_network), 
						LoginPageActivity.this.getResources().getString(R.string.ok));
				dialog.setCanceledOnTouchOutside(false);
				Window dlgWindow = dialog.getWindow();
				dlgWindow.setWindowAnimations(R.style.setting_dailog_animstyle);
				dialog.show();
				return;
			}

			try 
			{
				JSONObject jobjResponse = new JSONObject(result);
				if(jobjResponse.getString("code").equals("1")) // Login success
				{	
					// commit writes synchronously, so the three values are stored before
					// MultiViewActivity starts.
					loginEmail.edit()
					.putString("loginEmail", email)
					.putString("loginPwd", pwd)
					.putString("domain", VSaaS_JSON_API.DOMAIN_NAME)
					.commit();
					
					Intent mainIntent = new Intent(LoginPageActivity.this, MultiViewActivity.class);
					// NEW_TASK with CLEAR_TASK removes the existing activities from the task, so
					// back from the main view does not return to the login screens.
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(mainIntent);
					finish();
				}
				else if(jobjResponse.getString("code").equals("-5")) // not verification
				{  
  					// Credentials are passed under the "email" and "pw" keys.
  					Intent mainIntent = new Intent(LoginPageActivity.this, NotVerificationActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("email", email);
					bundle.putString("pw", pwd);
					mainIntent.putExtras(bundle);
					startActivity(mainIntent);
					finish();
				}
				else if(jobjResponse.getString("code").equals("-2")) // The username or password is not correct
				{
					Custom_OkCancel_Dialog dlg = new Custom_OkCancel_Dialog(LoginPageActivity.this, 
							LoginPageActivity.this.getString(R.string.txt_api_tips_not_correct), 
							LoginPageActivity.this.getResources().getString(R.string.ok));
					dlg.setCanceledOnTouchOutside(false);
					Window dialogWindow = dlg.getWindow();
					dialogWindow.setWindowAnimations(R.style.setting_dailog_animstyle);
					dlg.show();
				}
				else
				{ // Others err
					Custom_OkCancel_Dialog dlg = new Custom_OkCancel_Dialog(LoginPageActivity.this, 
							LoginPageActivity.this.getString(R.string.txt_api_tips_err), 
							LoginPageActivity.this.getResources().getString(R.string.ok));
					dlg.setCanceledOnTouchOutside(false);
					Window dialogWindow = dlg.getWindow();
					dialogWindow.setWindowAnimations(R.style.setting_dailog_animstyle);
					dlg.show();
				}
		    }
			catch (JSONException e) 
			{
		        // Reached when the result is not valid JSON or lacks a "code" field; the same
		        // generic error dialog is shown.
		        e.printStackTrace();
				Custom_OkCancel_Dialog dlg = new Custom_OkCancel_Dialog(LoginPageActivity.this, 
						LoginPageActivity.this.getString(R.string.txt_api_tips_err), 
						LoginPageActivity.this.getResources().getString(R.string.ok));
				dlg.setCanceledOnTouchOutside(false);
				Window dlgWindow = dlg.getWindow();
				dlgWindow.setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
		    }
		}
	}
}

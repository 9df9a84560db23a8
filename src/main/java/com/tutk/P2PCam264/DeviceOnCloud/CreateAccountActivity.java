/*
 * Collects an email, password and confirmation, checks them locally in a fixed order (network,
 * empty fields, email format, password rules, match), then signs up through
 * VSaaS_JSON_API.UserAPI_Signup on a background CreateTask. While the request runs, mWaitServer is
 * true and layoutMask covers the screen, and the back key cancels the task. The response's "code"
 * field picks the outcome: "1" opens AccountCreatedActivity with the email and password, and any
 * other result shows a dialog through showErrorDlg. Tapping the terms text opens the terms page in
 * WebViewActivity.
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
import android.text.Html;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.P2PCam264.DELUX.Custom_Ok_Dialog;
import com.tutk.P2PCam264.WebViewActivity;
import com.elvolin.znmy.R;

import general.VSaaS_JSON_API;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountActivity extends Activity{
	/**
	 * Built once from the API domain constant and passed to the web view under the "url" key.
	 */
	private final String URL_TERMS = VSaaS_JSON_API.DOMAIN_NAME + "/terms";
	private CreateTask mTaskCreate;
	private RelativeLayout layoutMask;
	private EditText create_email        = null;
	private EditText create_password     = null;
	private EditText create_confirmpw    = null;
	private TextView termofuse           = null;
	private Button   create_btn          = null;
	private ImageButton back             = null;
	/**
	 * True from just before CreateTask starts until its result arrives or the back key cancels it;
	 * onKeyDown reads it to decide whether back cancels the request.
	 */
	private boolean mWaitServer          = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		// Hide title bar
	    ActionBar bar = getActionBar();
	    bar.hide();

		super.onCreate(savedInstanceState);
	    setContentView(R.layout.create_account);  
	    
	    layoutMask = (RelativeLayout)findViewById(R.id.layoutMask);
	    create_email = (EditText)findViewById(R.id.create_email);
	    create_password = (EditText)findViewById(R.id.create_password);
	    create_confirmpw = (EditText)findViewById(R.id.create_confirmpw);
		termofuse = (TextView)findViewById(R.id.termofuse);
	    back = (ImageButton)findViewById(R.id.back);
	    create_btn = (Button)findViewById(R.id.create_btn);
	    
	    back.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View arg0) {
		    	finish();
		    }
	    });
		
		String tf1 = getString(R.string.termofuse_1);
		String tf2 = getString(R.string.termofuse_2);
		// Renders the first string, a non-breaking space entity and the second string inside a
		// colored font tag, so both read as one line with the link part highlighted.
		termofuse.setText(Html.fromHtml((tf1 + "&nbsp<font color=\"#f19500\">" + tf2 + "</font>")));
		
		termofuse.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View arg0) {
		    	Intent intent = new Intent(CreateAccountActivity.this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", URL_TERMS);
				bundle.putString("title", getString(R.string.termofuse_2));
				intent.putExtras(bundle);
				startActivity(intent);
		    }
	    });
		
		create_btn.setOnClickListener(clickCreate);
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
				// flag and mask cleared, and the key is not passed to super, so this press does
				// not close the screen. Otherwise the case falls through to default for normal
				// back handling.
				if(mWaitServer == true && mTaskCreate != null)
				{
					mTaskCreate.cancel(true);
					mWaitServer = false;
					layoutMask.setVisibility(View.GONE);
					break;
				}
			default:
				ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	private View.OnClickListener clickCreate = new View.OnClickListener() {
		public void onClick(View v) 
		{
			String email    = create_email.getText().toString();
			String pwd      = create_password.getText().toString();
			String confirm  = create_confirmpw.getText().toString();
			
			// Dismiss keyboard
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before any validation dialog appears.
			imm.hideSoftInputFromWindow(CreateAccountActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			if(isNetworkAvailable() == false)
			{
				showErrorDlg(getString(R.string.txt_no_network));
				return;
			}
			
			if(email.length() == 0 || pwd.length() == 0 || confirm.length() == 0)
			{
				showErrorDlg(getString(R.string.tips_all_fileds));
				return;
			}
			
			if(android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() == false)
			{
				showErrorDlg(getString(R.string.tips_email_format));
				return;
			}
			
			int alphabet = 0;
			int num      = 0;
			// Counts letters and digits; any other character zeroes both counts and stops, which
			// forces the rule check below to fail. Example: "abc12345" gives 3 letters and 5
			// digits and passes; "abc_1234" resets to 0 and is rejected; "abcdefgh" has 0 digits
			// and is rejected.
			for(int n = 0; n < pwd.length(); n++)
			{
	            String temp = String.valueOf(pwd.charAt(n));
	            if(temp.matches("[a-zA-Z]"))
	            	alphabet++;
	            else if(temp.matches("[0-9]"))
	            	num++;
	            else
	            {
	            	alphabet = num = 0;
	            	break;
	            }
			}
			// Length must be 8 to 20 inclusive, with at least one letter and one digit.
			if(pwd.length() < 8 || pwd.length() > 20 || alphabet == 0 || num == 0 )
			{
				showErrorDlg(getString(R.string.txt_create_pwd_by_rules));
				return;
			}
			
			if(pwd.equals(confirm) == false)
			{
				showErrorDlg(getString(R.string.tips_pwd_not_match));
				return;
			}
			
			// Set before execute so the back key can cancel the task as soon as it exists.
			mWaitServer = true;
			layoutMask.setVisibility(View.VISIBLE);
			mTaskCreate = new CreateTask();
			// Argument order must match doInBackground, which reads params[0] as email and
			// params[1] as password.
			mTaskCreate.execute(email, pwd);
		}
	};
	
	/**
	 * Runs the sign-up call off the UI thread; onPostExecute runs on the UI thread. email and pwd
	 * are kept in fields so onPostExecute can forward them.
	 */
	class CreateTask extends AsyncTask<String, Integer, String> {
		private String email, pwd;
		protected String doInBackground(String... params) {
			email = params[0];	pwd = params[1];
			// The result is null, the marker string "VSaaS_API_ERR_NO_NETWORK", or JSON text, as
			// the branches in onPostExecute expect.
			String result = VSaaS_JSON_API.UserAPI_Signup(email, pwd);
			return result;
		}

		protected void onProgressUpdate(Integer... progress) {
			
		}

		protected void onPostExecute(String result) 
		{
			mWaitServer = false;
			layoutMask.setVisibility(View.GONE);
			if(result == null)
			{
				showErrorDlg(getString(R.string.txt_api_tips_err));
				mWaitServer = false;
				layoutMask.setVisibility(View.GONE);
			}
			else if( result.equals("VSaaS_API_ERR_NO_NETWORK") )
			{
				showErrorDlg(getString(R.string.txt_no_network));
			}
			else 
			{
				try 
				{
					JSONObject jobjResponse = new JSONObject(result);
					// getString throws JSONException when "code" is absent, which the catch below
					// turns into the generic error dialog.
					if(jobjResponse.getString("code").equals("1"))
					{
						Intent mainIntent = new Intent(CreateAccountActivity.this, AccountCreatedActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("email", email);
						bundle.putString("pw", pwd);
						mainIntent.putExtras(bundle);
						startActivity(mainIntent);
						// Finishing here keeps back on the next screen from returning to this
						// form.
						finish();
					}
					else if(jobjResponse.getString("code").equals("-4"))
					{
						showErrorDlg(getString(R.string.txt_api_tips_acc_existed));
					}
					else
					{
						showErrorDlg(getString(R.string.txt_api_tips_err));
					}
				}
				catch (JSONException e) 
				{
			        e.printStackTrace();
			        showErrorDlg(getString(R.string.txt_api_tips_err));
			    }
			}
		}
	}
	
	/**
	 * Posts its work through runOnUiThread so it can be called from any thread; each call also
	 * clears the waiting flag and hides the mask. The dialog cannot be dismissed by touching
	 * outside it.
	 */
	private void showErrorDlg(final String msg)
	{
        runOnUiThread(new Runnable() {
            public void run() {
            	mWaitServer = false;
    			layoutMask.setVisibility(View.GONE);

    			Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(CreateAccountActivity.this, msg, getString(R.string.ok));
    			dlg.setCanceledOnTouchOutside(false);
    			Window dlgWindow = dlg.getWindow();
    			dlgWindow.setWindowAnimations(R.style.setting_dailog_animstyle);
    			dlg.show();
            }
        });

	}
}

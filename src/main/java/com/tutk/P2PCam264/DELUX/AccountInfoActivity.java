/*
 * Lets a user sign in to a cloud account and lists the devices bound to it, keeping the email,
 * password and a save-password flag in one local database row. onCreate restores that row into the
 * fields, and the list starts with five blank rows. A login click runs LoginTask off the UI
 * thread. On success the button switches to its change-password role, and GetAccountUIDListTask
 * fetches a token and then the device list, whose entries replace the rows. Tapping a filled row
 * disconnects the matching live camera and opens that device's event list. The account row is
 * rewritten on login clicks, on checkbox changes and in onStop.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tutk.P2PCam264.AccountDataBase;
import com.tutk.P2PCam264.DeviceOnCloud.NotVerificationActivity;
import com.tutk.P2PCam264.EventListActivity;
import com.tutk.P2PCam264.MyCamera;
import com.elvolin.znmy.R;

import general.VSaaS_JSON_API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends Activity {
    
    /**
     * Holds the most recently started login request.
     */
    private LoginTask taskLogin;
    /**
     * Preferences file "Login Email". A successful login writes loginEmail, loginPwd and domain
     * here, and onActivityResult reads loginPwd back.
     */
    private SharedPreferences loginEmail;
    
    public EditText emailEditText ;
    public EditText passwordEditText ;

    /**
     * Copied from the two fields on each login click. The login result handling and the
     * device-list request use these copies, not the live field text.
     */
    private String email = null;
    private String pwd = null;
    /**
     * Set on GetAccountUIDListTask's background thread from JWT_Auth. It may be null or the
     * no-network marker string.
     */
    private String token = null;
    
    private Button loginButton ;
 
    private ListView uidList;
    private UIDListAdapter uidListAdapter;
    /**
     * Backs the list rows one to one. Each map has uid, nickname and password, and server rows
     * also have account and channel. The click handler indexes it by row position, so its order
     * must match the adapter's.
     */
    private ArrayList<Map<String, String>> deviceList;
    
    private boolean mIsSending = false;
    /**
     * True from a successful login until the device-list response arrives.
     */
    private boolean mWaitServer = false;
    
    private ProgressBar progressBar;
    
    private CheckBox savePassword;
    
    /**
     * Holds a single account row, addressed as id "1" in every update.
     */
    private AccountDataBase accountDataBase;
    
    private GetAccountUIDListTask getAccountUIDListTask;

    /**
     * Request code matched in onActivityResult to pick up a changed password.
     */
    private final int REQUEST_CHANGE_PWD = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        
        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new loginButtonOnClickListener());
        
        uidList = (ListView)findViewById(R.id.uidListView);
        deviceList =  new ArrayList<Map<String,String>>();
        
        loginEmail = getSharedPreferences("Login Email", Context.MODE_PRIVATE);
        
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        
        displayDefaultUIDList();
               
        savePassword = (CheckBox)findViewById(R.id.savePWD);
        savePassword.setOnCheckedChangeListener(new savePasswordCheckOnChangedListener());

        // Opens or creates accountInfo.db at schema version 1.
        accountDataBase = new AccountDataBase(this, "accountInfo.db", null, 1);
        
        // With no stored row, one is inserted from the fields as they stand, so later updates of
        // id "1" have a row to change. Otherwise row 1 is loaded into the fields.
        int count = accountDataBase.count();
        Log.i("BotCam", "accountcount:" + count);
        if(count == 0){
        	 accountDataBase.add(emailEditText.getText().toString(), passwordEditText.getText().toString(), String.valueOf(savePassword.isChecked()));	
        }
        else{
        	accountDataBase.queryEmailFromDataBase(1);
        	if(accountDataBase.curruntEmail != null){
        		 emailEditText.setText(accountDataBase.curruntEmail);
                 passwordEditText.setText(accountDataBase.currentPassword);
                 
                 // The flag is stored as String.valueOf of a boolean, so only the exact text
                 // "false" leaves the box clear. The listener is already attached, so a state
                 // change here calls updatAccount and rewrites row 1 with the values just
                 // restored.
                 if( accountDataBase.currentSaveCheck.equals("false") ) {
                 	savePassword.setChecked(false);
                 } else {
                 	savePassword.setChecked(true);
                 }
        	}
        }

    }
      
    // Fills the list with five empty placeholder rows
    private void displayDefaultUIDList() {
        int cnt = 0;
        
        while (cnt < 5) {
           Map<String, String> device = new HashMap<String, String>();
           device.put("uid", "");
           device.put("nickname", "");
           device.put("password", "");
           
            deviceList.add(device);
            cnt++;
         }
   
        // Placeholder uids are empty, so the click handler ignores these rows and no info text is
        // built for them.
        initUIDListComponent();
    }

	/**
	 * Rewrites row 1 with the email field and the checkbox state. The password is kept only when
	 * keepPassword is true; otherwise an empty string replaces it. Example: with the box unchecked
	 * and "abc" typed, the row holds the email, "" and "false".
	 */
	private void updatAccount(boolean keepPassword) {

		if (keepPassword) {

			accountDataBase.update("1", emailEditText.getText()
					.toString(), passwordEditText.getText().toString(), String
					.valueOf(savePassword.isChecked()));

		} else if (!keepPassword) {

			accountDataBase.update("1", emailEditText.getText().toString(), "",
					String.valueOf(savePassword.isChecked()));

		}
	}
    
	@Override
	protected void onStop() {
		super.onStop();

		// Runs on every stop, so the row follows the fields even when no login happened.
		updatAccount(savePassword.isChecked());

	}
    
    // A changed password replaces the one in the field, which deleting a device and onStop use
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANGE_PWD && resultCode == RESULT_OK) {
            // Falls back to the current pwd if the key is absent.
            pwd = loginEmail.getString("loginPwd", pwd);
            passwordEditText.setText(pwd);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // True only when an active network exists and is both connected and available. With no
        // active network, info is null and the result is false.
        return info != null && info.isConnected() && info.isAvailable();
    }
    
    /**
     * Uses email and pwd as set by the last login click.
     */
    public void startGetAccountUIDList(){
    	getAccountUIDListTask = new GetAccountUIDListTask();
    	getAccountUIDListTask.use_email = this.email;
    	getAccountUIDListTask.use_password = this.pwd;
    	getAccountUIDListTask.execute();
    }
    
    private void initUIDListComponent(){
        // The adapter is reused when present. GetAccountUIDListTask nulls it before a rebuild, so
        // new rows are not appended after the old ones.
        if(uidListAdapter == null){
        	uidListAdapter = new UIDListAdapter(this);
        }       
        uidList.setAdapter(uidListAdapter);
		// Adds one uid item and one info item per device in deviceList order, so row positions
		// line up with deviceList indexes.
		for (int i = 0; i < deviceList.size(); i++){


			uidListAdapter.addUIDItem(deviceList.get(i).get("uid"));
			String info = "";
			
			// Name and password text appears only once a successful login has switched the button
			// label, and only for real devices. Example: nickname "Door" and password "1234" give
			// the name label, "Door", four spaces, the device password label and "1234".
			if (loginButton.getText().toString().equals(getString(R.string.change_password)) && !deviceList.get(i).get("uid").equals("")) {
				info = String.format("%s%s    %s%s", getString(R.string.txtName), deviceList.get(i).get("nickname"),
						getString(R.string.txtDevPwd), deviceList.get(i).get("password"));
			}
            uidListAdapter.addDeviceInfoItem(info);
        }
        
        uidList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
            	String uid = deviceList.get(position).get("uid");
                if (uid.equals("")) {
                	return;
                }
                
                // Only the first camera with this uid is disconnected before its event list opens.
                for (final MyCamera camera : MultiViewActivity.CameraList) {
                	if (deviceList.get(position).get("uid").equals(camera.getUID())) {
                		camera.disconnect();
						break;
                	}
                }

                intoCloudPlayBackListByUID(deviceList.get(position).get("uid"));
            }
        });
    }
    
    private class loginButtonOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View arg0) {
            hideKeyboard();
            
            email = emailEditText.getText().toString();
            pwd = passwordEditText.getText().toString();
            
            // Checks run in this order: network, then empty fields, then the button label chooses
            // between login and password change.
            if( !isNetworkAvailable() ){
                Custom_OkCancel_Dialog dlg_Cancel = new Custom_OkCancel_Dialog(AccountInfoActivity.this, getResources().getString(R.string.txt_no_network), getResources().getString(R.string.ok));
                dlg_Cancel.setCanceledOnTouchOutside(false);
                Window window = dlg_Cancel.getWindow();            
                window.setWindowAnimations(R.style.setting_dailog_animstyle);             
                dlg_Cancel.show();               
                return;
            }
            
            if (email.length() == 0 || pwd.length() == 0) {
            	
                Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AccountInfoActivity.this, getResources().getString(R.string.tips_all_fileds), getResources().getString(R.string.ok));
                dlg.setCanceledOnTouchOutside(false);
                Window window = dlg.getWindow();            
                window.setWindowAnimations(R.style.setting_dailog_animstyle);             
                dlg.show();
                return;
            }
            
            // Saving before the request keeps the typed credentials even if the login fails.
            if( loginButton.getText().toString().equals( getString(R.string.login) ) ) {
            	updatAccount(savePassword.isChecked());
            	
                taskLogin = new LoginTask();
                // Passes the field text as it is at click time. The progress bar stays visible
                // until onPostExecute.
                taskLogin.execute(emailEditText.getText().toString(), passwordEditText.getText().toString());
                progressBar.setVisibility(View.VISIBLE);
                
            } else if( loginButton.getText().toString().equals( getString(R.string.change_password) ) ) {
            	
                // After login, the same button opens the password change screen, whose result
                // comes back through onActivityResult.
                Intent mainIntent = new Intent(AccountInfoActivity.this, ChangePWSettingActivity.class);
            	startActivityForResult(mainIntent, REQUEST_CHANGE_PWD);

            	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
        
    }
    
    
    private class savePasswordCheckOnChangedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 
			updatAccount(isChecked);
			
		}
   	
    }
       
    /**
     * Sends the credentials on a background thread and handles the response on the UI thread.
     */
    private class LoginTask extends AsyncTask<String, Integer, String>{//登录
        
        @Override
        protected String doInBackground(String... arg0) {
            
            // Returns the raw response text, null, or the no-network marker string that
            // onPostExecute checks for.
            String jsonData = VSaaS_JSON_API.UserAPI_login(String.valueOf(arg0[0]), String.valueOf(arg0[1]));
            return jsonData;
        }

        @Override
        protected void onProgressUpdate( Integer... values ){
            
        }
        
        @Override
        protected void onPostExecute( String jsonData ){
            mIsSending = false;
            // The progress bar is hidden first; only the success path shows it again, for the
            // device-list request.
            progressBar.setVisibility(View.GONE);
            
            // A null response and one that fails to parse both end in the generic error dialog.
            if( jsonData == null ) {
                Custom_OkCancel_Dialog dlg_Cancel = new Custom_OkCancel_Dialog(AccountInfoActivity.this, getString(R.string.txt_api_tips_err), getString(R.string.ok));
                dlg_Cancel.setCanceledOnTouchOutside(false);
                Window window = dlg_Cancel.getWindow();            
                window.setWindowAnimations(R.style.setting_dailog_animstyle);             
                dlg_Cancel.show();
                return;
            }
            
            if( jsonData.equals("VSaaS_API_ERR_NO_NETWORK") ) {
                Custom_OkCancel_Dialog dlg_Cancel = new Custom_OkCancel_Dialog(AccountInfoActivity.this, getResources().getString(R.string.txt_no_network), getResources().getString(R.string.ok));
                dlg_Cancel.setCanceledOnTouchOutside(false);
                Window window = dlg_Cancel.getWindow();
                window.setWindowAnimations(R.style.setting_dailog_animstyle);             
                dlg_Cancel.show();
                return;
            }
            
            try {
                JSONObject resp = new JSONObject(jsonData);
                String result_code = resp.getString("code");
                
                if (result_code.equals("1")) // RESP_SUCCESS
                {
                    Toast.makeText(AccountInfoActivity.this, getString(R.string.txtLoginSuccess), Toast.LENGTH_SHORT).show();
                    // Stores the copies taken at click time, not the current field text. commit
                    // writes synchronously.
                    loginEmail.edit().putString("loginEmail",email).putString("loginPwd", pwd).putString("domain", VSaaS_JSON_API.DOMAIN_NAME).commit();
                    // Only the first success switches the label and loads devices; the label check
                    // prevents a repeat.
                    if( loginButton.getText().toString().equals( getString(R.string.login) ) ) {
                        loginButton.setText( getString(R.string.change_password) );
                        mWaitServer = true;
                        startGetAccountUIDList();
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } 
                else if (result_code.equals("-5")) // RESP_USER_NOT_ACTIVE
                {
                    Log.i("BotCam", "login - RESP_USER_NOT_ACTIVE");
                    
                    // The verification screen gets the email under "email" and the password under
                    // "pw". finish keeps Back from returning here.
                    Intent mainIntent = new Intent(AccountInfoActivity.this, NotVerificationActivity.class);

                    Bundle bundle = new Bundle();   
                    bundle.putString("email", email);
                    bundle.putString("pw", pwd);

                    mainIntent.putExtras(bundle);
                    
                    startActivity(mainIntent);
                    
                    finish();
                }
                else if (result_code.equals("-2")) // RESP_USER_INCORRECT
                {
                    Log.i("BotCam", "login - RESP_USER_INCORRECT");
                    
                    Custom_OkCancel_Dialog dlg_Cancel = new Custom_OkCancel_Dialog(AccountInfoActivity.this, getString(R.string.txt_api_tips_not_correct), getResources().getString(R.string.ok));
                    dlg_Cancel.setCanceledOnTouchOutside(false);
                    Window window = dlg_Cancel.getWindow();            
                    window.setWindowAnimations(R.style.setting_dailog_animstyle);             
                    dlg_Cancel.show();
                } 
                else 
                {
                    Custom_OkCancel_Dialog dlg_Cancel = new Custom_OkCancel_Dialog(AccountInfoActivity.this, getString(R.string.txt_api_tips_err), getResources().getString(R.string.ok));
                    dlg_Cancel.setCanceledOnTouchOutside(false);
                    Window window = dlg_Cancel.getWindow();            
                    window.setWindowAnimations(R.style.setting_dailog_animstyle);             
                    dlg_Cancel.show();
                }
                
              } 
            catch (JSONException e) {
                e.printStackTrace();
                Custom_OkCancel_Dialog dlg_Cancel = new Custom_OkCancel_Dialog(AccountInfoActivity.this, getString(R.string.txt_api_tips_err), getResources().getString(R.string.ok));
                dlg_Cancel.setCanceledOnTouchOutside(false);
                Window window = dlg_Cancel.getWindow();            
                window.setWindowAnimations(R.style.setting_dailog_animstyle);             
                dlg_Cancel.show();
            }        
        }
    }
    
    /**
     * Gets a token for the account, uses it to fetch the device list, and rebuilds the list from
     * the result.
     */
    private class GetAccountUIDListTask extends AsyncTask<String, Integer, String>{
        
        /**
         * Set by startGetAccountUIDList before execute.
         */
        String use_email;
        String use_password;
        
        @Override
        protected String doInBackground(String... params) {

            String jsonData = null;
            // Writes the outer token field from the background thread.
            token = VSaaS_JSON_API.JWT_Auth( use_email, use_password );
            
            if( token != null ) {
                // A no-network token is only logged. jsonData stays null, so onPostExecute shows
                // the generic error rather than the no-network one.
                if( token.equals("VSaaS_API_ERR_NO_NETWORK") ){
                	Log.i("BotCam", "VSaaS_API_ERR_NO_NETWORK");
                }
                else {
                	jsonData = VSaaS_JSON_API.DevicecAPI_List( token );
                }
            }
            
            return jsonData;
        }

        @Override
        protected void onPostExecute( String jsonData ){
            mWaitServer = false;
            progressBar.setVisibility(View.GONE);
            
            if( jsonData == null ) {
                
                Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AccountInfoActivity.this, 
                        getString(R.string.txt_api_tips_err),
                        getResources().getString(R.string.ok));
                dlg.setCanceledOnTouchOutside(false);
                Window window = dlg.getWindow();            
                window.setWindowAnimations(R.style.setting_dailog_animstyle);                
                dlg.show();
                
                return;
            }
            
            // Reached only when DevicecAPI_List itself returns the marker.
            if( jsonData.equals("VSaaS_API_ERR_NO_NETWORK") ) {
            	
                Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AccountInfoActivity.this, 
                        getString(R.string.txt_no_network), 
                        getResources().getString(R.string.ok));
                dlg.setCanceledOnTouchOutside(false);
                Window window = dlg.getWindow();            
                window.setWindowAnimations(R.style.setting_dailog_animstyle); 
                dlg.show();
                return;
            }
            
            try {
                JSONObject resp = new JSONObject(jsonData);
                String result_code = resp.getString("code");
                if( result_code.equals("1") ) { // RESP_SUCCESS
                    
                    // result holds the array as text, so it is read as a string and parsed a
                    // second time.
                    JSONArray json_array = new JSONArray( resp.getString("result") );
                    
                    if (deviceList != null) {
 	                    deviceList.clear();
 	                    if (uidListAdapter != null) {
 	                    	// Nulling the adapter makes initUIDListComponent build a fresh one for
 	                    	// the new rows.
 	                    	uidListAdapter = null;
 	                    }                   
                    }
                    
                    for (int i=0; i<json_array.length(); i++) {
                    	
                        // Each element must have all five keys. A missing key throws JSONException
                        // and jumps to the error dialog, leaving deviceList with only the rows
                        // parsed so far and the list not redrawn.
                        String vc_account = json_array.getJSONObject(i).getString("account");
                        String vc_uid = json_array.getJSONObject(i).getString("uid");
                        String vc_password = json_array.getJSONObject(i).getString("password");
                        String nickname = json_array.getJSONObject(i).getString("nickname");
                        String channel = json_array.getJSONObject(i).getString("channel");
                       
                        Map<String, String> device = new HashMap<String, String>();
                        device.put("account", vc_account);
                        device.put("uid", vc_uid);
                        device.put("password", vc_password);
                        device.put("nickname", nickname);
                        device.put("channel", channel);
                        
                        deviceList.add(device);
                    }

                    // An account with no devices falls back to the five blank rows.
                    if (deviceList.size()==0) {
                    	displayDefaultUIDList();
                    } else {
                   	    initUIDListComponent();
                    }
                    
                } else {
                    
                    Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AccountInfoActivity.this, 
                            getString(R.string.txt_api_tips_err), 
                            getResources().getString(R.string.ok));
                    dlg.setCanceledOnTouchOutside(false);
                    Window window = dlg.getWindow();            
                    window.setWindowAnimations(R.style.setting_dailog_animstyle);             
                    dlg.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AccountInfoActivity.this, 
                        getString(R.string.txt_api_tips_err), 
                        getResources().getString(R.string.ok));
                dlg.setCanceledOnTouchOutside(false);
                Window window = dlg.getWindow();            
                window.setWindowAnimations(R.style.setting_dailog_animstyle);             
                dlg.show();
            }            
        }        
    }
    
    private void hideKeyboard(){
        View view  = getCurrentFocus();
        // Does nothing when no view has focus.
        if(view != null) {
            InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * Finds the first deviceList entry with this uid and opens EventListActivity for it. The
     * extras carry channel 0, an empty dev_uuid, the device's account and password, and the
     * account email and password from the fields.
     */
    private void intoCloudPlayBackListByUID( String dev_uid ) {
        
        Bundle bundle;       
        int cnt = 0;
        while (cnt < deviceList.size()){
            if (dev_uid.equals(deviceList.get(cnt).get("uid"))){
                bundle = new Bundle();
                bundle.putString("dev_uid", deviceList.get(cnt).get("uid"));
                bundle.putString("dev_uuid", "");
                bundle.putString("dev_nickname", deviceList.get(cnt).get("nickname"));
                bundle.putString("view_acc", deviceList.get(cnt).get("account"));
                bundle.putString("view_pwd", deviceList.get(cnt).get("password"));           
                bundle.putInt("camera_channel", Integer.parseInt("0"));
                bundle.putString("activity", "AccountInfo");
                bundle.putString("action", "CloudAction");
                bundle.putString("user_email", emailEditText.getText().toString());
                bundle.putString("email_password", passwordEditText.getText().toString());
                
                
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(AccountInfoActivity.this, EventListActivity.class);
                startActivity(intent);
                
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // Stops at the first match; an unknown uid opens nothing.
                break;
                
            }
            cnt++;
        } 
        
    }
    
}

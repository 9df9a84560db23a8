/*
 * Runs a Wi-Fi provisioning screen that reads the phone's current SSID and IP address and takes
 * the network password from the user. On confirm, a background thread repeatedly sends the SSID,
 * password and IP with Cooee.send. In parallel, a second thread listens on TCP port 1025 for the
 * device to connect back and send a 20-byte identifier. The shared volatile cooeestart flag keeps
 * the send loop running until the listener succeeds or fails, a 60-second timer fires, or the
 * screen is destroyed. Worker threads report to the main thread through handler messages, and a
 * received identifier goes to AddDeviceActivity as SCAN_RESULT.
 */
package com.tutk.P2PCam264;

import addition.TUTK.AddDeviceActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.broadcom.cooee.Cooee;
import com.elvolin.znmy.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class SmartlinkActivity extends Activity implements View.OnClickListener{
	private final String TAG="SmartlinkActivity";
	public EditText edtPassword;
	private Timer mTimer = new Timer();
	
	/**
	 * Message codes the worker threads post to handler: listener opened, socket failure, timeout
	 * with no device, and identifier received.
	 */
	private static final int SOKETOK = 2;
	private static final int SOKETFAIL = 3;
	private static final int NO_DEV = 4;
	private static final int SHOW_TEXT = 5;
	/**
	 * Assigned on the listener thread and closed from the main and timer threads, hence volatile.
	 */
	private volatile ServerSocket serverSocket;
	
	public static final int REQUEST_CODE_CAMERA_ADD = 0;
	private final int REQUEST_CODE_GETUID_BY_SHORT_CUT = 10;
	public static final int ADD_DEVICE_FROM_WIRELESS = 2;
	public String		WIFI_ssid = null;
	
	public String getip;
	public int ipAdd;
	public TextView tv_ssid;
	public String cooeeip;
	/**
	 * Read by the send loop on another thread; clearing it from any thread ends the loop after its
	 * current send.
	 */
	public volatile boolean cooeestart = false;
	private ProgressDialog progressDialog;
	private String mSmartUID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.smartlink_activity);
		
//  =======titlebar========
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		TextView tv = (TextView)findViewById(R.id.bar_text);
		tv.setText(getText(R.string.txtAddCamera));
		
		ImageButton btnOK = (ImageButton)findViewById(R.id.bar_right_imgBtn);
		ImageButton btnQuit = (ImageButton)findViewById(R.id.bar_left_imgBtn);
		btnQuit.setOnClickListener(this);
		btnQuit.setVisibility(View.VISIBLE);
		btnOK.setBackgroundResource(R.drawable.btn_check);
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setOnClickListener(this);
		
		tv_ssid = (TextView) findViewById(R.id.tv_WiFiSSID);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		
		// getNewLocalHostIp also fills WIFI_ssid and ipAdd, which the send loop uses later; it
		// must run before the SSID check below.
		getip = getNewLocalHostIp();
		
		// A phone without a Wi-Fi address reports 0, which intToIp renders as 0.0.0.0.
		if(getip.equals("0.0.0.0")){
			Toast.makeText(this, getText(R.string.txt_get_ip_failed), Toast.LENGTH_SHORT).show();
		}
		if(WIFI_ssid != null){
			tv_ssid.setText(WIFI_ssid);
		}
		
		final CheckBox displayPwdButton = (CheckBox) findViewById(R.id.displayPwdButton);
		// The password starts out visible with the box checked; unchecking it switches the field
		// to masked text.
		edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		displayPwdButton.setChecked(true);
		displayPwdButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    if (!isChecked) {
			    	edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			    } else {
			    	edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			    }
			}
		});
    
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Cooee loop and the server on port 1025 stop with the screen.
		cooeestart = false;
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.bar_right_imgBtn:
				// Passwords shorter than 8 characters are rejected before anything is sent.
				if(edtPassword.length()<8){
					Toast.makeText(this, getText(R.string.tips_wifi_pwd2), Toast.LENGTH_SHORT).show();		
				}
				else{
					Smartlink();
					// The handler dismisses this dialog on failure, timeout or success.
					progressDialog = ProgressDialog.show(this, "", "Loading wait...",true); 
					Log.i("eddie", "bar_right_btn");
				}
				break;
			case R.id.bar_left_imgBtn:
				// Cancelling the timer drops any pending timeout task before the screen closes.
				mTimer.cancel();
				SmartlinkActivity.this.finish();
				break;
		}
	}
	private String getNewLocalHostIp() {
		// Turns Wi-Fi on if it is off, then reads the current connection info.
		WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);
        // 检查Wifi状态  
        if(!wm.isWifiEnabled())  
            wm.setWifiEnabled(true);  
        WifiInfo wi=wm.getConnectionInfo();  
       // Drops the first and last characters, the quotes WifiInfo puts around a UTF-8 SSID; an
       // SSID string shorter than 2 characters would throw here.
       WIFI_ssid = wi.getSSID().substring(1, wi.getSSID().length()-1);	
       // 获取32位整型IP地址
       ipAdd=wi.getIpAddress(); 
       //返回整型地址转换成“*.*.*.*”地址
       String ip = intToIp(ipAdd); 
       // cooeeip holds the raw integer address as hex text for the log line.
       cooeeip = String.format("ip: 0x%x",ipAdd);
       Log.d("coo", String.format("ip: 0x%x",ipAdd)+"coo"+cooeeip+"ipAdd"+ipAdd+"ip"+ip);
       return ip;
	}
	/**
	 * Prints the lowest byte first, matching the byte order of the address WifiInfo returns; for
	 * example, 0x04030201 becomes 1.2.3.4.
	 */
	private String intToIp(int i) {       
		   return (i & 0xFF ) + "." +       
		   ((i >> 8 ) & 0xFF) + "." +       
		   ((i >> 16 ) & 0xFF) + "." +       
		   ( i >> 24 & 0xFF) ;
		}
	/**
	 * Starts the send thread and the listener thread together; both depend on cooeestart.
	 */
	private void Smartlink(){
		cooeestart = true;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass reads the password field again and sends the SSID, password and
				// numeric IP.
				while (cooeestart) {
					Log.d("coo", "true");
					Cooee.SetPacketInterval(10);
					String pwd = edtPassword.getText().toString();
					Cooee.send(WIFI_ssid, pwd, ipAdd); 
					Log.d("coo", "SSID:"+WIFI_ssid+"IP:"+ipAdd);
				}
			}
		});
			t.start();
			new GetuidThread().start();
	}
	
	/**
	 * Opens the listener and schedules a one-shot task 60000 ms later that closes the server
	 * socket, posts NO_DEV and stops the send loop. A received identifier cancels the timer first.
	 */
	public class GetuidThread extends Thread{
		public void run(){
				socket();
				TimerTask task = new TimerTask(){		
					public void run(){
						if(this == null){
							this.cancel();
							mTimer.cancel();
						}
						try {
							if (serverSocket != null)
								serverSocket.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						Message m1 = handler.obtainMessage(NO_DEV);
						handler.sendMessage(m1);	
						cooeestart = false;
					}
				};
				mTimer.schedule(task, 60000);
		}
	}

	private Runnable socket_server = new Runnable() {  
		@Override
		public void run(){
			 try {
				// If the screen was destroyed while the socket was opening, the socket is closed
				// at once, so the accept below fails into the IOException branch.
				serverSocket = new ServerSocket(1025);
				if (isDestroyed())
					serverSocket.close();
				Message m1 = handler.obtainMessage(SOKETOK);
				handler.sendMessage(m1);
				// Blocks until one device connects; closing serverSocket from another thread ends
				// the wait with an IOException.
				Socket client_tem = serverSocket.accept();
				InputStream s_in = client_tem.getInputStream();
				byte[] rebyte = new byte[20];
				// A device that sends fewer than 20 bytes ends in the IOException branch.
				new DataInputStream(s_in).readFully(rebyte);
				client_tem.close();
				// The 20 bytes become the identifier in the platform default charset. Closing the
				// server and clearing cooeestart then stop the listener and the send loop.
				mSmartUID = new String(rebyte);
				if (mSmartUID != null) {
					serverSocket.close();
					cooeestart = false;
					Message m2 = handler.obtainMessage(SHOW_TEXT, mSmartUID);
					handler.sendMessage(m2);
				}
				Log.i("coo", "mSmartUID"+ mSmartUID);
			} catch (IOException e) {
				// Any socket error, including a close by the timeout or by onDestroy, stops the
				// send loop and reports SOKETFAIL.
				cooeestart = false;
				Message m3 = handler.obtainMessage(SOKETFAIL);
				handler.sendMessage(m3);
				Log.i("coo", "fail");
				e.printStackTrace();
			}
		}
	};
	private void socket() {
		Thread fst = new Thread(socket_server);
		fst.start();
		}
	/**
	 * Runs on the main thread; messages that arrive after the screen is destroyed are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg)	{
			super.handleMessage(msg);
			if (isDestroyed())
				return;

			switch(msg.what){
			case SOKETOK:
				Toast.makeText(SmartlinkActivity.this, "connecting..", Toast.LENGTH_SHORT).show();
				break;
			case SOKETFAIL:
				Toast.makeText(SmartlinkActivity.this, "connect fail ..", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			case SHOW_TEXT:
				mTimer.cancel();
				progressDialog.dismiss();
				// The identifier arrives as msg.obj and goes to AddDeviceActivity under the
				// SCAN_RESULT key, after which this screen closes.
				String deviceID = msg.obj.toString();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("SCAN_RESULT", deviceID);
				intent.putExtras(bundle);
				intent = intent.setClass(SmartlinkActivity.this,AddDeviceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
				break;
			case NO_DEV: 
				// On timeout, closing the server socket releases the listener thread blocked in
				// accept.
				try {
					if (serverSocket != null)
						serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Toast.makeText(SmartlinkActivity.this, "smart link timeout ", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_GETUID_BY_SHORT_CUT || requestCode == REQUEST_CODE_CAMERA_ADD)	{
			if(resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// pass the returned extras back to the caller
				Intent intent = getIntent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}

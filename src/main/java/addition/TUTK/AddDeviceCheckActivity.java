/*
 * Runs one step of adding a camera. onCreate reads the device and network credentials from the
 * intent, then either checks a cabled device through CheckDeviceAlive or pushes Wi-Fi settings
 * through EasyWiFiSetting; the outcome returns through getConnected or getCheckingErr. Success
 * goes through doAddDevice, which finishes with result 79 after 1.5 s, while errors open dialogs
 * whose buttons set the result and finish. A retry path builds a fresh mTempCamera, waits up to 60
 * s for receiveSessionInfo to report it connected, then polls the phone's network before
 * succeeding. mTryTimer runs these waits off the UI thread, and mTryAgainTask holds whichever one
 * is pending.
 */
package addition.TUTK;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.DELUX.Custom_OkCancle_Dialog;
import com.tutk.P2PCam264.DELUX.Custom_Ok_Dialog;
import com.tutk.P2PCam264.MyCamera;
import com.elvolin.znmy.R;

import general.CheckDevListener;
import general.CheckDeviceAlive;
import general.EasyWiFiSetting;
import general.EasyWiFiSettingNoReconnect;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen in the add-device flow: sends Wi-Fi settings to the camera (a cabled one keeps its
 * network), then waits for it to report back and finishes with a result code for the caller.
 */
public class AddDeviceCheckActivity extends Activity implements Custom_Ok_Dialog.DialogListener,
                                                CheckDevListener,IRegisterIOTCListener
{
	public static final String RESP_HAS_NO_NETWORK = "VSaaS_API_ERR_NO_NETWORK";
	private  static int ALI_RESP_SUCCESS = 0;
	/**
	 * Static, so it is shared across instances. It is set by tryToConnectCam, compared in
	 * receiveSessionInfo so that only the current attempt's camera advances the flow, and nulled
	 * in doAddDevice.
	 */
	public static MyCamera mTempCamera = null;
	/**
	 * Passed to both quit() calls in onPause; it is set back to false on every resume.
	 */
	private boolean mIsItent = false;
	private final int MAX_ADD_DEV_TIMEOUT = 60 * 1000;
	private final int MAX_ADD_DEV_TIME = 5000;
	private boolean mIsWired = false;
	/**
	 * Created with the activity on the main thread, so the delayed finish in doAddDevice runs
	 * there.
	 */
	private Handler handler = new Handler();
	private String mDeviceName,mDeviceUID,mDevicePWD;
	private String mDevAP,mDevAPPwd,mWifiSSID,mWifiPassword;
	private CheckDeviceAlive mCheckDev;
	private EasyWiFiSettingNoReconnect mEasyWiFi;
	/**
	 * Holds either the 60 s retry timeout or the network-polling task. Every place that assigns it
	 * first cancels the previous task, so at most one is pending.
	 */
	private TimerTask mTryAgainTask,mReTryTimerTask = null;
	private Timer mReTryTimer= new Timer();
	/**
	 * Its single background thread runs both tasks, so their callbacks arrive off the UI thread;
	 * that is why the dialog methods wrap their work in runOnUiThread.
	 */
	private Timer mTryTimer = new Timer();
	/**
	 * Milliseconds a retry attempt waits for the camera to connect before the retry or exit dialog
	 * is offered.
	 */
	private final int TRY_AGAIN_TIMER = 60000;
	private Custom_OkCancle_Dialog mRetryDlg = null;
	private final int MAX_TRY_QTY = 3;
	/**
	 * Retries left. Each OK in the retry dialog decrements it, so from 3 it goes 2, 1, 0; at 0 the
	 * next timeout shows the exit dialog instead.
	 */
	private int mTryQty = MAX_TRY_QTY;
	/**
	 * Stays null for a cabled device because onCreate returns before creating it; stopEasyWiFi and
	 * connectToAddDev check for that.
	 */
	private EasyWiFiSetting  mEasyWifi_db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//keep backlight on
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
									WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);	
    	// bar_text belongs to the custom title bar set just above, which is why it is looked up
    	// before setContentView.
    	TextView tv =  (TextView)findViewById(R.id.bar_text);
    	tv.setText(getText(R.string.txtAddCamera));
		
		setContentView(R.layout.add_device_check_wifi_setting);
		mDeviceName = getIntent().getStringExtra("name");
		mDeviceUID = getIntent().getStringExtra("uid");
		mDevicePWD = getIntent().getStringExtra("pwd");
		
		mWifiSSID = getIntent().getStringExtra("ssid");
		mWifiPassword = getIntent().getStringExtra("wifi_pwd");
		
		mDevAP = getIntent().getStringExtra("ap");
		mDevAPPwd = getIntent().getStringExtra("ap_pwd");
		
		mIsWired = getIntent().getBooleanExtra("is_wired", false);
		
		// A cabled device keeps its network: it is only checked to answer, within 20 seconds.
		if(mIsWired)
		{
			mCheckDev = new CheckDeviceAlive(this,mDeviceName,mDeviceUID,mDevicePWD,20000);
			return;
		}
		// The activity implements CheckDevListener, so getConnected and getCheckingErr below are
		// where this setup reports back.
		mEasyWifi_db = new EasyWiFiSetting(this,this,mDeviceName,mDeviceUID,
								mDevicePWD,mDevAP,mDevAPPwd,mWifiSSID,mWifiPassword);
		// The same 20000 ms limit as the cabled check.
		mEasyWifi_db.setCheckingTimeout(20000);
		mEasyWifi_db.startSetWiFi();
	}
	
	/**
	 * Can run on the main thread via getConnected or on mTryTimer's thread via startCheckWifi.
	 * Either way it ends by posting the finish to handler.
	 */
	private void doAddDevice(MyCamera camera)
	{
		if(mRetryDlg != null)
		{
			mRetryDlg.dismiss();
		}
		
		int chars = 0;
		int digit = 0;
		for(int i = 0; i < mDevicePWD.length(); i++)
		{
			String temp = String.valueOf(mDevicePWD.charAt(i));
			if( temp.matches("[a-zA-Z]"))
			{
				chars ++;
			}
			else if( temp.matches("[0-9]"))
			{
				digit ++;
			}
			if( (chars > 0) && (digit > 0))
			{
				break;
			}
		}
		
		// Clearing the shared reference right after the disconnect means stopCamera in onDestroy
		// skips this camera.
		camera.disconnect();
		mTempCamera = null;
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// 79 is the result code the caller gets on success; click() sets 80 or
				// RESULT_CANCELED instead.
				setResult(79);
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		}, 1500);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		mIsItent = false;
		// Re-registered on each resume because showExitAddDevDlg installs a different listener
		// through the same static call.
		Custom_Ok_Dialog.registDialogListener(this);
	}
	
	private void stopEasyWiFi()
	{
		if(mEasyWifi_db != null)
		{
			mEasyWifi_db.quit(mIsItent);
		}
	}
	
	/**
	 * The timers are cancelled only here. Once cancelled, they cannot schedule anything again.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(mTryTimer != null)
		{
			mTryTimer.cancel();
		}
		if(mReTryTimer != null)
		{
			mReTryTimer.cancel();
		}
		stopCamera();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		stopEasyWiFi();
		if(mCheckDev != null)
		{
			mCheckDev.quit(mIsItent);
		}
		// Cancelling here drops a pending retry timeout or network poll, and nothing reschedules
		// it on resume; only the timers themselves survive until onDestroy.
		if(mTryAgainTask != null)
			mTryAgainTask.cancel();
	}
	
	private void stopCamera()
	{
		if(mTempCamera != null)
		{
			// Unregistering before the disconnect stops this activity from receiving that camera's
			// callbacks.
			mTempCamera.unregisterIOTCListener(this);
			mTempCamera.disconnect();
		}
	}
	
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp)
	{
	
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera,
											 int avChannel,
											 byte[] buf,
											 int length,
											 int pFrmNo,
											 byte[] pFrmInfoBuf,
											 boolean isIframe,
											 int codecId)
	{
		
	}

	@Override
	public void receiveFrameInfo(Camera camera,
								int avChannel,
								long bitRate,
								int frameRate,
								int onlineNm,
								int frameCount,
								int incompleteFrameCount)
	{
	
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) 
	{
		if(isDestroyed())
		{
			return;
		}
		
		// Other states are ignored, as are events from any camera other than the current
		// attempt's.
		if(resultCode == Camera.CONNECTION_STATE_CONNECTED)
		{
			if(mTempCamera == camera)
			{
				connectToAddDev((MyCamera)camera);
			}
		}
	}

	@Override
	public void receiveChannelInfo(Camera camera, int nChannel, int result) {
	
	}

	@Override
	public void receiveIOCtrlData(Camera camera,
								 int avChannel,
								 int avIOCtrlMsgType,
								 byte[] data) {
	
	}
	
	@Override
	public void click(int request) {
		// Maps the OK dialog's request to the result the caller receives: 0 gives 80, any other
		// value gives RESULT_CANCELED.
		if(request == 0)
		{
			setResult(80);
		}
		else
		{
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) 
	 {
		 switch (keyCode) 
		 {
		 	case KeyEvent.KEYCODE_BACK:
		 		setResult(Activity.RESULT_CANCELED);
		 		finish();
		 		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		 		// Returning false without calling super means the system does no back handling of
		 		// its own; the finish above replaces it.
		 		return false;
		 		
		 	default:
				break;
		 }
		 
		 return super.onKeyDown(keyCode, event);
	 }
	 
	 private void showDlg(final String msg,final int wifi_set)
	 {
		 if(isDestroyed())
		 {
			 return;
		 }
		 
		 runOnUiThread(new Runnable()
		 {
			@Override
			public void run() 
			{
				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AddDeviceCheckActivity.this
														,msg,AddDeviceCheckActivity.this.getText(R.string.ok).toString(),wifi_set);
				// Touching outside cannot dismiss it, so the user must press OK, which reaches
				// click().
				dlg.setCanceledOnTouchOutside(false);
				dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
			}
		 });
	 }
	 
	 private void checkReDoAddDev()
	 {
		 // Reached from mTryTimer's thread when the 60 s retry timeout expires.
		 if(mTryQty > 0)
		 {
			 showReDoAddDevDlg();
		 }
		 else
		 {
			 showExitAddDevDlg();
		 }
	 }
	 
	 private void showReDoAddDevDlg()
	 {
		 if(isDestroyed())
		 {
			 return;
		 }
		 
		 runOnUiThread(new Runnable()
		 {
			@Override
			public void run() 
			{
				String msg = getString(R.string.txt_connect_timeout_tryagain);
				mRetryDlg = new Custom_OkCancle_Dialog(AddDeviceCheckActivity.this,msg);
				mRetryDlg.setCanceledOnTouchOutside(false);
				Custom_OkCancle_Dialog.SetDialogListener(new Custom_OkCancle_Dialog.OkCancelDialogListener() {
					@Override
					public void ok() {
						mTryQty --;
						mRetryDlg.dismiss();
						tryToConnectCam();
					}
					
					@Override
					public void cancel() {
						mRetryDlg.dismiss();
						// Cancelling leaves the result at the default RESULT_CANCELED and also
						// announces it with an "add_dev" broadcast.
						Intent intent = new Intent("add_dev");
						sendBroadcast(intent);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
				});
				
				mRetryDlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
				mRetryDlg.show();
			}
		 });
	 }
	 
	 private void showExitAddDevDlg()
	 {
		 if(isDestroyed())
		 {
			 return;
		 }
		 
		 runOnUiThread(new Runnable()
		 {
			 @Override
			 public void run() 
			 {
				 String msg = getString(R.string.txt_connect_timeout_exit);
				 Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AddDeviceCheckActivity.this
						 							,msg,AddDeviceCheckActivity.this.getText(R.string.ok).toString());
				 
				 // Replaces this activity as the dialog listener, so OK just finishes without
				 // setting a result.
				 Custom_Ok_Dialog.registDialogListener(new Custom_Ok_Dialog.DialogListener() {
					 @Override
					 public void click(int request) {
						 finish();
						 overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					 }
				 });
				 
				 dlg.setCanceledOnTouchOutside(false);
				 dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
				 dlg.show();
			 }
		});
	}
	
	@Override
	public void getCheckingErr(final int result) 
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch(result)
				{
					// Codes -1, -2 and -4 pass 1 to the dialog, -3 passes 1 only for a cabled
					// device, and -6 to -9 pass 0; click() turns that value into the result.
					// Unlisted codes do nothing.
					case -1:
						showDlg(getString(R.string.tips_check_unknown),1);
						break;
						
					case -2:
						showDlg(getString(R.string.tips_check_failed),1);
						break;
							
					case -4:
						showDlg(getString(R.string.tips_failed_set_wifi),1);
						break;
							
					case -3:
						showDlg(getString(R.string.tips_pws_not_correct),mIsWired?1:0);
						break;
							
					case -6:
						showDlg(getString(R.string.tips_cant_connect_AP),0);
						break;
							
					case -7:
						showDlg(getString(R.string.tips_failed_create_channel),0);
						break;
							
					case -8:
						showDlg(getString(R.string.tips_failed_get_wifilist),0);
						break;
						
					case -9:
						showDlg(getString(R.string.tips_network_unreachable),0);
						break;

					case -5:
						// Opens the retry dialog directly, without consulting mTryQty as
						// checkReDoAddDev does.
						showReDoAddDevDlg();
						break;
					default:
						break;	
				}
			}
		});
	}
	
	@Override
	public void getConnected(MyCamera camera)
	{
		doAddDevice(camera);
	}
	
	private void connectToAddDev(MyCamera cam)
	{
		if(mTryAgainTask != null)
		{
			// Stops the 60 s timeout, so the retry dialog does not appear once the camera has
			// connected.
			mTryAgainTask.cancel();
		}
		
		//reconnect to previous network (a cabled device left none)
		if(mEasyWifi_db != null)
		{
			mEasyWifi_db.reconnectWifi();
		}
		//start timer to check internet connection
		startCheckWifi(cam);
	}
	
	private void startCheckWifi(final MyCamera cam)
	{
		mTryAgainTask = new TimerTask()
		{
			@Override
			public void run()
			{
				if(checkInternetConnection(AddDeviceCheckActivity.this))
				{
					mTryAgainTask.cancel();
					doAddDevice(cam);
				}
			}
		};
		
		// First check after 4000 ms, then one each 1000 ms, with no cap; it runs until a network
		// is up or onPause cancels it.
		mTryTimer.schedule(mTryAgainTask, 4000, 1000);
	}
	
	/**
	 * Returns true only when an active network exists and reports connected; this does not prove
	 * any server is reachable.
	 */
	public boolean checkInternetConnection(Context c)
	{
        ConnectivityManager con_manager =(ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo ni = con_manager.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) 
        {
            return ni.isConnected();
        }
        else 
        {
            return false;
        }
    }
	
	private void tryToConnectCam()
	{
		 // Also guards the schedule below, because mTryTimer is cancelled in onDestroy and
		 // scheduling on a cancelled Timer throws IllegalStateException.
		 if(isDestroyed())
		 {
			 return;
		 }
		 
		 if(mTryAgainTask != null)
		 {
			 mTryAgainTask.cancel();
		 }
		 
		 // The previous attempt's camera is let go first; then a new one connects with the fixed
		 // account "admin" and the device password.
		 stopCamera();
		 mTempCamera = new MyCamera(mDeviceName,mDeviceUID,"admin",mDevicePWD);
		 // Registering inside the thread, before connect, lets the session events from this
		 // connect reach receiveSessionInfo; the thread keeps the dialog's OK handler from
		 // blocking.
		 Thread mConnectThread = new Thread(new Runnable ()
		 {
			 @Override
			 public void run()
			 {
				 mTempCamera.registerIOTCListener(AddDeviceCheckActivity.this);
				 mTempCamera.connect(mDeviceUID);
			 }
		 });
		 
		 mConnectThread.start();
		 
		 mTryAgainTask = new TimerTask()
		 {
			@Override
			public void run() 
			{
				checkReDoAddDev();
			}
		 };
		 
		 // If receiveSessionInfo does not cancel this within 60 s, checkReDoAddDev decides between
		 // retry and exit.
		 mTryTimer.schedule(mTryAgainTask, TRY_AGAIN_TIMER);
	}
}

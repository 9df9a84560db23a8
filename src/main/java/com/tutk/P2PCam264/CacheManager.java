/*
 * Downloads thumbnails over HTTP into a cache folder under the app's files directory and reads
 * them back as drawables by file name. Each downloadThumb call starts its own AsyncTask, kept in a
 * list so cleanCache can cancel them all before deleting the cached files. Finished downloads are
 * counted to notify the listener in batches, and a timer sends one more notification after a quiet
 * spell so a partial batch still gets reported.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CacheManager {
	private final String		CACHE_FOLDER = "myCache";
	private final int			DOWNLOAD_SIZE = 4096;
	/**
	 * Number of finished downloads that triggers a listener call.
	 */
	private final int			BUNDLE_SIZE = 7;
	/**
	 * Delay in milliseconds after the latest finished download before the catch-up notification
	 * fires.
	 */
	private final int			FINAL_CHECK_MS = 4000;
	
	public interface ChacheDownloadListener { public void gotAThumbnail();};

	private Context mContext;
	
	private List<TaskDownload> mTaskLst = Collections.synchronizedList(new ArrayList<TaskDownload>()); 
	
	private ChacheDownloadListener mListener = null; 
    
	private TimerTask   timerTask;
	private Timer 		timer = new Timer();
	/**
	 * Finished downloads since the last notification; both the batch path and the timer path reset
	 * it.
	 */
	private int 		mDownloaded  = 0;
	
	public CacheManager(Context context) {
		mContext = context;
		// The folder path is the files directory string with the cache name appended; every other
		// method builds its paths the same way.
		File folder = new File(mContext.getFilesDir().toString()+CACHE_FOLDER); 
		if (!folder.exists()) {
			try {	
				folder.mkdir();
			} catch (SecurityException se) {
				se.printStackTrace();
			}
		}
	}
	
	public void setChacheDownloadListener(ChacheDownloadListener listener) {
		mListener = listener;
	}
	
	public void removeChacheDownloadListener() {
		mListener = null;
	}
	
	public boolean queryCache(String fileName)
	{
		File file =	new File(mContext.getFilesDir().toString()+CACHE_FOLDER+"/"+fileName);
		
		if (file.exists())
			return true;
		else 
			return false;
	}
	
	public Drawable getCache(String fileName) {
		File file =	new File(mContext.getFilesDir().toString()+CACHE_FOLDER+"/"+fileName);
		
		if (file.exists())
			return BitmapDrawable.createFromPath(file.getPath()); 
		else 
			return null;
	}
	
	public void downloadThumb(String url, String fileName) {
		TaskDownload mTask = new TaskDownload();
		mTaskLst.add(mTask);
		mTask.execute(new String[] { url, fileName });
	}
	
	/**
	 * Runs on a new thread; cancel(true) marks each task cancelled so its read loop stops at the
	 * next chunk, then every file in the folder is deleted.
	 */
	public void cleanCache() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (TaskDownload task:mTaskLst) {
					if (task != null)
						task.cancel(true);
				}
				
				File folder = new File(mContext.getFilesDir().toString()+CACHE_FOLDER); 
				String[] children = folder.list();
				for (int i=0; i<children.length; i++)
					new File(folder,children[i]).delete();
			}
		}).start();
	}
	
	private class TaskDownload  extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... sParams) {
			URL url = null;  
    		FileOutputStream f = null;
			InputStream in = null;
			HttpURLConnection urlConnection = null; 
            try {
    			url = new URL(sParams[0]);
    			f = new FileOutputStream(mContext.getFilesDir().toString()+CACHE_FOLDER+"/"+sParams[1]);
    			urlConnection = (HttpURLConnection) url.openConnection();    		
    			urlConnection.connect();                 
    			// A non-200 response returns early; the finally block still closes the output
    			// file.
    			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) 
    				return null;

    			in = urlConnection.getInputStream();
    			
    			byte[] buffer = new byte[DOWNLOAD_SIZE];
    			int len;
    			// Reads in 4096-byte chunks and checks for cancellation before each write.
    			while((len = in.read(buffer)) != -1){
    				if (isCancelled()) {//stop when cancelled
    					in.close();

    					return null;
    				}
    				f.write(buffer, 0, len);
    			}
    		} catch (MalformedURLException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
            finally {
            	try {
            		if (in != null)
            			in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            	
            	if (f == null)
            		return null;
            	
            	try {
					f.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            } 

    		return null;
		}

		/**
		 * Runs on the UI thread for every task that was not cancelled, whether or not its download
		 * succeeded. Example: with 10 downloads the listener is called at the seventh, then once
		 * more 4 s after the tenth if nothing else finishes sooner.
		 */
		@Override
		protected void onPostExecute(String result) {
			mDownloaded++;
			// notify once a full bundle of thumbnails has arrived
			if (mListener != null && mDownloaded >= BUNDLE_SIZE) {
				mDownloaded = 0;
				mListener.gotAThumbnail();
			}
			if (timerTask != null) 
				timerTask.cancel();
			
			// Each finished download replaces the pending timer, so only the last one in a burst
			// fires; the context must be an Activity because the call is posted back through
			// runOnUiThread.
			timerTask = new TimerTask() {    		

					public void run() {
						if (mListener != null) {
							mDownloaded = 0;
							((Activity)mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mListener.gotAThumbnail();
								}
							});
						}
					}
			};

			timer.schedule(timerTask, FINAL_CHECK_MS); //final notification for a partial bundle
		}	
	}
}

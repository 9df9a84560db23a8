/*
 * Shows one still image from a list of file paths passed in the launching Intent and lets the user
 * move through, share or delete them. onCreate reads the path list and start index, decodes the
 * first image and routes touches on the image view into a GestureDetector. Horizontal flings step
 * mPosition around the list with wrap-around, pass over any path containing "mp4", and redraw the
 * image and the date and time labels through setTitle. A single tap toggles the title and tool
 * bars. Deletion goes through a confirm dialog whose ok callback removes the file and its list
 * entry, then shows a neighbour or closes the screen.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvevik.FileShare;

import com.tutk.P2PCam264.DELUX.Custom_OkCancle_Dialog;
import com.elvolin.znmy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewerActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener, Custom_OkCancle_Dialog.OkCancelDialogListener{
	
	private ImageButton btnShare;
	private ImageButton btnRemove;
	private ImageView iv;
	private ImageView imgBG;
	private RelativeLayout layoutTitle;
	private RelativeLayout layoutToolBar;
	
	private TextView tvDate;
	private TextView tvTime;
	
	private Bitmap bm;
	/**
	 * Paths of all entries the viewer can show, in the caller's order; mPosition indexes it and
	 * mSize caches its size, so both must be updated whenever an entry is removed.
	 */
	private List<String> IMAGE_FILES;
	/**
	 * True while the title and tool bars are visible; onSingleTapUp flips it on each tap.
	 */
	private boolean mShowBar = true;
	
	private GestureDetector mGestureDetector;
	/**
	 * A fling must move at least 20 pixels horizontally to count; with a minimum velocity of 0,
	 * any non-zero horizontal speed passes.
	 */
	private static final int FLING_MIN_DISTANCE = 20;
	private static final int FLING_MIN_VELOCITY = 0;
	
	private int mPosition;
	private int mSize;
	private String mFileName;
	
	public static final int DELETE = 0;
	public static final int SHARE = 1;

	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The caller supplies the starting file path, the full path list and that file's index in
		// the list under these three keys.
		mFileName = extras.getString("filename");
		IMAGE_FILES = extras.getStringArrayList("files");
		mPosition = extras.getInt("pos");
		mSize = IMAGE_FILES.size();
		
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		actionBar.setCustomView(R.layout.titlebar);
		System.gc();
		this.setContentView(R.layout.photoviewactivity);
		
		layoutTitle = (RelativeLayout)findViewById(R.id.layoutTitleBar);
		layoutToolBar = (RelativeLayout)findViewById(R.id.layoutToolBar);
		tvDate = (TextView)findViewById(R.id.tvDate);
		tvTime = (TextView)findViewById(R.id.tvTime);
		iv = (ImageView)findViewById(R.id.imgPhoto);
		imgBG = (ImageView)findViewById(R.id.imgBG);
		btnShare = (ImageButton) findViewById(R.id.btnShare);
		btnRemove = (ImageButton) findViewById(R.id.btnRemove);
		
		bm = BitmapFactory.decodeFile(mFileName);
		iv.setImageBitmap(bm);
		
		// The detector gets its events from onTouch below and calls back this activity's
		// OnGestureListener methods.
		mGestureDetector = new GestureDetector(this);
		iv.setOnTouchListener(this);
		
		setTitle(mFileName);
		
		btnShare.setOnClickListener(new View.OnClickListener(){
			boolean block = false;       // flag to block double click
			@Override
			public void onClick(View v){
				if(block == false)
				{
					block = true;        // block double click
					
	                ArrayList<String> files = new ArrayList<String>();
	                files.add(mFileName);
	                
	                // picture
	                FileShare.sendFiles(PhotoViewerActivity.this,"", "", "", files,
	                        "image/*", getText(R.string.txt_share_title).toString());
	                
	                // Clears the guard after 1000 ms, so further taps within a second of a share
	                // are ignored.
	                new Handler().postDelayed(new Runnable(){
	                	@Override
	                	public void run(){
	                		block = false;
	                	}
		    		}, 1000);
				}
			}
		});
		
		// This only asks for confirmation; the dialog answers through ok() or cancel(), using the
		// listener registered in onResume.
		btnRemove.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Custom_OkCancle_Dialog ad = new Custom_OkCancle_Dialog(PhotoViewerActivity.this, 
						getText(R.string.dlgAreYouSureToDeleteThisSnapshot).toString());
				ad.setCanceledOnTouchOutside(false);
				ad.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
				ad.show();
			}
		});
		
	}
	/**
	 * Builds the labels from the file name alone, expecting digits laid out as YYYYMMDD, one
	 * separator character, then HHMM; a shorter name or a non-digit hour throws. The hour is
	 * turned into 12-hour form: 14 becomes 2 with the pm string, 0 becomes 12 with am, and 12
	 * stays 12 with pm.
	 */
	private void setTitle(String path){
		// Only the last path segment is parsed.
		String[] array = path.split("/");
		String fileName = array[array.length -1];
		String title_datest = fileName.substring(0, 4) + "/" + fileName.substring(4, 6) + "/" + fileName.substring(6, 8);
		int mHour = Integer.parseInt(fileName.substring(9, 11));
		String title_timest = "";
		String ampm = "";
		if (mHour >= 12)	{
			ampm = getString(R.string.txt_pm);
			if (mHour > 12) {
				mHour -= 12;
			}
		} else {
			ampm = getString(R.string.txt_am);
			if (mHour == 0) {
				mHour = 12;
			}
		}
		title_timest = mHour + ":" + fileName.substring(11, 13) + ampm;	
		
		tvDate.setText(title_datest);
		tvTime.setText(title_timest);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Registering on each resume makes this activity the receiver of the confirm dialog's ok
		// and cancel callbacks.
		Custom_OkCancle_Dialog.SetDialogListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event){
		// Returning true consumes the touch, so the view keeps delivering the rest of the gesture
		// and the detector sees the full event stream it needs to recognise flings and taps.
		mGestureDetector.onTouchEvent(event);
		
		return true;
	}
	
	@Override
	public boolean onDown(MotionEvent arg0){
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e){
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e){
		if (mShowBar)
		{
			mShowBar = false;
			
			layoutTitle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.topbar_slide_hide));
			layoutToolBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottombar_slide_hide));
			
			layoutTitle.setVisibility(View.GONE);
			layoutToolBar.setVisibility(View.GONE);
			
			// The background fades out and only turns black when the fade ends, leaving a dark
			// backdrop while the bars are hidden.
			Animation anim = AnimationUtils.loadAnimation(PhotoViewerActivity.this, R.anim.fade_out);
			anim.setAnimationListener(new Animation.AnimationListener(){
				
				@Override
				public void onAnimationStart(Animation animation){
				}
				@Override
				public void onAnimationEnd(Animation animation){
					imgBG.setBackgroundColor(Color.BLACK);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			imgBG.startAnimation(anim);
		} 
		else
		{
			// Showing reverses the steps: the bars become visible before their slide-in animations
			// start, and the background takes the white colour resource as it fades in.
			mShowBar = true;
			
			layoutTitle.setVisibility(View.VISIBLE);
			layoutToolBar.setVisibility(View.VISIBLE);
			
			layoutTitle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.topbar_slide_show));
			layoutToolBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottombar_slide_show));
			
			imgBG.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
			imgBG.setBackgroundColor(getResources().getColor(R.color.item_white));
		}
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3){
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent arg0){
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
		// A right-to-left swipe (start x minus end x over 20) advances one entry and wraps from
		// the last index to 0. A left-to-right swipe steps back and wraps from 0 to mSize - 1. For
		// example, with 3 entries, swiping left at index 2 gives index 0. A fling too short in
		// both directions leaves mPosition unchanged and reloads the same file.
		if(e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY){
			if(mPosition == (mSize -1)){
				mPosition = 0;
			}else{
				mPosition ++;
			}
		}else if(e2.getX()-e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY){
			if(mPosition == 0){
				mPosition = mSize - 1;
			}else{
				mPosition --;
			}
		}
		mFileName = IMAGE_FILES.get(mPosition);
		
		// Repeats the same step as the fling for as long as the chosen path contains mp4, so
		// videos in the shared list are passed over in the swipe direction.
		while(mFileName.contains("mp4")){
			// To prevent mp4 file display on the picture viewer
			if(e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY){
				if(mPosition == (mSize -1)){
					mPosition = 0;
				}else{
					mPosition ++;
				}
			}else if(e2.getX()-e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY){
				if(mPosition == 0){
					mPosition = mSize - 1;
				}else{
					mPosition --;
				}
			}
			mFileName = IMAGE_FILES.get(mPosition);
		}
		// The new bitmap replaces bm and the view content, and the labels are rebuilt from the new
		// path.
		bm = BitmapFactory.decodeFile(mFileName);
		iv.setImageBitmap(bm);
		setTitle(mFileName);
		
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode){
			// Back closes the viewer with the slide-right transition pair.
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				return false;
			
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void ok() {
		File f = new File(mFileName);
		f.delete();
		
		int delPosition = mPosition;
		IMAGE_FILES.remove(delPosition);
		mSize = IMAGE_FILES.size();
		
		if(mSize > 0)
		{
			if(mPosition > (mSize - 1))
			{
				mPosition = 0;
			}
			
			mFileName = IMAGE_FILES.get(mPosition);
			Log.i("BotCam", "1.PhotoViewActivity - deleteOK -> mFileName:" + mFileName);
			
			// Scans forward from mPosition past mp4 paths. Reaching the end of the list without an
			// image sets isStop and closes the viewer instead of wrapping.
			boolean isStop = false;
			while(mFileName.contains("mp4"))
			{
				// To prevent mp4 file display on the picture viewer
				if(mPosition > (mSize - 1))
				{
					mPosition = 0;
					isStop = true;
					break;
				}
				
				mPosition++;
				if(mPosition < mSize)
				{
					mFileName = IMAGE_FILES.get(mPosition);
				}
			}
			
			if(isStop == false)
			{
				mFileName = IMAGE_FILES.get(mPosition);
				bm = BitmapFactory.decodeFile(mFileName);
				iv.setImageBitmap(bm);
				setTitle(mFileName);
			}
			else
			{
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		}
		else
		{
			// The last entry was deleted, so nothing is left to show.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	@Override
	public void cancel() {

	}

}

/*
 * A custom video player view that inflates a layout holding a VideoView, a seek bar, a play/pause
 * button and two time labels. setVideoPath wires the listeners and loads the source, and
 * onPrepared sets the seek bar range from the duration. Each play click posts a runnable that,
 * every 100 ms, copies the current position into the seek bar and label and stops playback once
 * the shown time reaches the total. Pause, the back key and the end of the video remove that
 * runnable, and mIsEnd makes the next play click reload the source from the start.
 */
package general;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvolin.znmy.R;

public class KalayVideoView extends LinearLayout {
    private VideoView mVideoView;
    private SeekBar mSeekBar;
    private ImageButton mBtn_play_pause;
    private Context mContext;
    /**
     * The last polled position in milliseconds. setVideoPath seeks to it, so calling that method
     * again resumes where polling last stopped.
     */
    private int mVideoDefault = 0;
    private Handler mHandler = new Handler();
    /**
     * mIsPlaying picks which branch the play button takes; mIsEnd marks that the source must be
     * reloaded before playing again.
     */
    private boolean mIsPlaying = false, mIsEnd = false;
    private TextView mTvTotalTime, mTvCurrentTime;
    private String mTotalTime = "", mCurrentTime = "";
    private IVideoStatusCallback mIVideoStatusCallback = null;
    private String mPlayURL = "";

    public KalayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.videoview_layout, this);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mBtn_play_pause = (ImageButton) findViewById(R.id.ibtn_playpause);
        mTvCurrentTime = (TextView) findViewById(R.id.txt_current);
        mTvTotalTime = (TextView) findViewById(R.id.txt_total);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                // When the back key is released, polling stops and the video counts as ended; the
                // event is still passed on, not consumed.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    mIsPlaying = false;
                    mIsEnd = true;
                    mHandler.removeCallbacks(runnable);
                }
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Must be called before the play button or seek bar do anything, since their listeners are set
     * only here.
     */
    public void setVideoPath(String url) {
        mPlayURL = url;
        mSeekBar.setOnSeekBarChangeListener(mediaSeekBarLinstener);
        mBtn_play_pause.setOnClickListener(clickListener);

        // 建立mediaController
        MediaController mc = new MediaController(mContext);
        mc.setVisibility(INVISIBLE);
        mc.setMediaPlayer(mVideoView);
        // 指定要播放的影片來源

        mVideoView.setVideoPath(url);
        // 取得播放焦點
        mVideoView.requestFocus();
        // 跳到先前記錄的播放位置
        mVideoView.seekTo(mVideoDefault);
        // 監聽影片是否準備好，回傳影片的時間
        mVideoView.setOnPreparedListener(mediaPlayLinstener);

        mVideoView.setOnErrorListener(mVideoErrorListener);
    }

    public void start() {
        mVideoView.start();
    }

    public boolean playing() {
        return mVideoView.isPlaying();
    }

    public void stop() {
        mVideoView.stopPlayback();
    }

    public void pause() {
        mVideoView.pause();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void videoStatusRegisterListener(IVideoStatusCallback iVideoStatusCallback) {
        // Must be registered before a replay or a playback error, since both call it without a
        // null check.
        mIVideoStatusCallback = iVideoStatusCallback;
    }

    private MediaPlayer.OnPreparedListener mediaPlayLinstener = new MediaPlayer.OnPreparedListener() {
        // 影片播放的時間（int 的整數,以毫秒（ms）為單位）設定給 seekbar 最大值
        @Override
        public void onPrepared(MediaPlayer m) {
            // The duration is in milliseconds, so the seek bar range, its progress and seekTo
            // share one unit. For example, a 90000 ms video gives a max of 90000 and the label
            // "01:30".
            int total = m.getDuration();
            Log.d("devlog", "total: " + total);
            mTotalTime = formatTime(m.getDuration());
            mTvTotalTime.setText(mTotalTime);
            mSeekBar.setMax(m.getDuration());
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //取得目前影片位置
            mVideoDefault = mVideoView.getCurrentPosition();
            Log.d("aaa", "mVideoDefault: " + mVideoDefault);
            mSeekBar.setProgress(mVideoDefault);
            mCurrentTime = formatTime(mVideoDefault);
            mTvCurrentTime.setText(mCurrentTime);
            Log.d("devlog", "play: " + mVideoView.isPlaying() + "mTvCurrentTime: " + mCurrentTime + "mTvTotalTime: " + mTotalTime);
            // The total time stays empty until onPrepared runs, so the end check is skipped before
            // then.
            if (!mTotalTime.equals("")) {
                // The colons are stripped to compare times as numbers, e.g. "01:05" becomes 105
                // and "01:10" becomes 110; an h:mm:ss time is 10000 or more, above every mm:ss one.
                if (mCurrentTime.equals(mTotalTime) || Integer.parseInt(mCurrentTime.replace(":", "")) >= Integer.parseInt(mTotalTime.replace(":", ""))) {
                    mBtn_play_pause.setBackgroundResource(R.drawable.btn_videoplay_n);
                    // Returning before the repost ends the polling loop; mIsEnd makes the next
                    // play click reload the source.
                    mVideoView.stopPlayback();
                    mIsPlaying = false;
                    mIsEnd = true;
                    mHandler.removeCallbacks(runnable);
                    return;
                }
            }
            // Reposting itself keeps the loop at about ten updates a second while playing.
            mHandler.postDelayed(runnable, 100);
        }
    };

    private SeekBar.OnSeekBarChangeListener mediaSeekBarLinstener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek. The runnable's own setProgress calls arrive with fromUser
            // false and are ignored, so polling never seeks the video.
            if (fromUser) {
                mVideoView.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.ibtn_playpause) {
                if (mIsPlaying) {
                    //暫停播放
                    mVideoView.pause();
                    //更換UI上的播放圖示
                    mBtn_play_pause.setBackgroundResource(R.drawable.btn_videoplay_n);
                    // 將播放與暫停的flag對換
                    mIsPlaying = false;
                    mHandler.removeCallbacks(runnable);
                } else {
                    if (mIsEnd) {
                        // Once the video has ended, the source is loaded again and played from
                        // position 0, and the listener is told with status 0 first.
                        mVideoView.seekTo(0);
                        mVideoView.setVideoPath(mPlayURL);
                        mIVideoStatusCallback.getVideoStatus(0);
                    }
                    //開始播放
                    mVideoView.start();
                    //更換UI上的暫停圖示
                    mBtn_play_pause.setBackgroundResource(R.drawable.btn_videostop_n);
                    mIsEnd = false;
                    // 將播放與暫停的flag對換
                    mIsPlaying = true;
                    // Posts the polling runnable at once instead of waiting 100 ms.
                    updateSeekBar();
                }
            }
        }
    };

    private MediaPlayer.OnErrorListener mVideoErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mIVideoStatusCallback.getFail();
            // Returning false leaves the error unhandled, so VideoView goes on with its default
            // error handling after the callback.
            return false;
        }
    };

    // Formats milliseconds as mm:ss, or as h:mm:ss from one hour on
    private String formatTime(int millis) {
        // Example: 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, shown as
        // "1:02:05".
        int totalSeconds = millis / 1000, minutes = 0, seconds = 0;
        minutes = totalSeconds / 60;
        seconds = totalSeconds % 60;
        // Hours are taken out of the minutes. Under an hour, for example, 599000 ms is 599 s and
        // shows as "09:59".
        minutes = minutes%60;
        if (totalSeconds >= 3600) return String.format("%d:%02d:%02d", totalSeconds / 3600, minutes, seconds);
        return String.format("%02d:%02d", minutes, seconds);
    }

    //啟動SeekBar
    private void updateSeekBar() {
        mHandler.post(runnable);
    }
}

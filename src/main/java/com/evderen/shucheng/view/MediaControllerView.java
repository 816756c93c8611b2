/*
 * Drives a small playback control bar for a VideoView: play and pause buttons, a position seek bar
 * with elapsed and total time labels, a music-stream volume bar, and buttons that open or close a
 * full-screen player activity. Callers construct it, supply the VideoView and a
 * MediaPlayerControl, then call getView to inflate the bar and bind its widgets, and then initView
 * to wire the listeners, so initView depends on getView having run. Progress is refreshed by a
 * Handler that reposts SHOW_PROGRESS every second while the VideoView reports playing. Play,
 * pause, seek-bar drags and showProgress or hideProgress start or stop that loop.
 */
package com.evderen.shucheng.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.activity.VideoViewActivity;
import com.evderen.shucheng.util.DevicesUtil;

import java.util.Formatter;
import java.util.Locale;

/**
 * 控制View
 */
public class MediaControllerView implements View.OnClickListener {
  private static final String TAG = "MediaControllerView";
  //
  // Interfaces used by the MediaController to interact with the media player
  //
  public interface MediaPlayerControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    boolean isFullScreen();

    String getVideoUrl();// 获得视频播放url
  }

  private Button playBtn;
  private Button pauseBtn;
  private Button fullScreenBtn;
  private Button standardBtn;
  private SeekBar audioSeekBar;
  /**
   * Volume read back from the system after each change, in steps from 0 to maxVolume.
   */
  private int currentVolume;
  private int maxVolume;
  private SeekBar videoSeekBar;
  private VideoView mVideoView;
  private LinearLayout audioLinearLayout;
  private boolean mDragging;
  private int currentPosition;
  /**
   * The Formatter writes into mFormatBuilder, and stringForTime clears the builder before each
   * use, so the pair renders one time string at a time.
   */
  private Formatter mFormatter;
  private StringBuilder mFormatBuilder;
  private TextView progressTextView;
  private TextView maxProgressTextView;
  private AudioManager mAudioManager;
  private MediaPlayerControl mControl;
  /**
   * Message code for the once-per-second progress refresh; removing messages with this code stops
   * the loop.
   */
  private static final int SHOW_PROGRESS = 1;

  private Activity mActivity;

  private boolean mShowing;

  public MediaControllerView(Activity activity) {
    mActivity = activity;
    mFormatBuilder = new StringBuilder();
    mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * Bound to the looper of the thread that constructs this controller; the widget updates in
   * handleMessage rely on that being the UI thread.
   */
  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SHOW_PROGRESS:
          setProgress();// 设置新的位置
          // The loop reschedules only while playing, so it ends by itself after a pause or
          // completion. It reads mVideoView, so setVideoView must have been called before the
          // first SHOW_PROGRESS is handled.
          if (mVideoView.isPlaying()) {// 如果还在继续更新，继续发送消息
            msg = obtainMessage(SHOW_PROGRESS);
            sendMessageDelayed(msg, 1000);
          }
          break;
      }
    }
  };

  /**
   * 设置VideoView
   * 
   * @param videoView
   */
  public void setVideoView(VideoView videoView) {
    mVideoView = videoView;
  }

  public View getView() {
    // Each call inflates a fresh bar and rebinds every widget field to it, so the controller only
    // drives the most recently returned view.
    View view = View.inflate(mActivity, R.layout.media_controller_small, null);
    findViewById(view);
    return view;
  }

  private void findViewById(View view) {
    playBtn = (Button) view.findViewById(R.id.media_controller_btn_play);
    pauseBtn = (Button) view.findViewById(R.id.media_controller_btn_pause);
    fullScreenBtn = (Button) view.findViewById(R.id.media_controller_btn_full_screen);
    standardBtn = (Button) view.findViewById(R.id.media_controller_btn_standard);
    audioSeekBar = (SeekBar) view.findViewById(R.id.media_controller_audio_seekbar);
    videoSeekBar = (SeekBar) view.findViewById(R.id.media_controller_video_seekbar);
    progressTextView = (TextView) view.findViewById(R.id.media_controller_progress);
    maxProgressTextView = (TextView) view.findViewById(R.id.media_controller_max_progress);
    audioLinearLayout = (LinearLayout) view.findViewById(R.id.media_controller_audio_LL);
  }

  public void setAudioLinearLayoutVisibility(int visibility) {
    audioLinearLayout.setVisibility(visibility);
  }

  public void initView() {
    // Phones lose the volume row, but the volume bar is still configured below even though it
    // stays hidden.
    if(!DevicesUtil.isTablet(mActivity)){
      setAudioLinearLayoutVisibility(View.GONE);
    }
    // The volume bar uses the music stream's own step range, e.g. 0 to 15 when the stream max is
    // 15, so each progress value is one volume step.
    maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 最大音量
    audioSeekBar.setMax(maxVolume);
    currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前音量
    audioSeekBar.setProgress(currentVolume);
    playBtn.setOnClickListener(this);
    pauseBtn.setOnClickListener(this);
    fullScreenBtn.setOnClickListener(this);
    standardBtn.setOnClickListener(this);
    videoSeekBar.setOnSeekBarChangeListener(videoSeekBarChangeListener);
    audioSeekBar.setOnSeekBarChangeListener(audioSeekBarChangeListener);
    // Shows the starting position and duration at once; if no control has been set yet it returns
    // early and leaves the labels as inflated.
    setProgress();

  }

  public void setMediaPlayerControl(MediaPlayerControl control) {
    mControl = control;
  }

  /**
   * 设置全屏模式
   */
  public void setFullScreenMode() {
    fullScreenBtn.setVisibility(View.GONE);
    standardBtn.setVisibility(View.VISIBLE);
  }

  // 点击事件
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.media_controller_btn_play:
        playBtn.setVisibility(View.GONE);
        pauseBtn.setVisibility(View.VISIBLE);
        mControl.start();
        // Starts the refresh loop immediately rather than a second later.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        break;
      case R.id.media_controller_btn_pause:
        playBtn.setVisibility(View.VISIBLE);
        pauseBtn.setVisibility(View.GONE);
        mControl.pause();

        // Cancels any pending refresh so the labels stay at the paused position.
        mHandler.removeMessages(SHOW_PROGRESS);
        break;
      case R.id.media_controller_btn_full_screen:
        // Hands the current position in milliseconds and the video URL to the full-screen activity
        // under the keys "position" and "URL".
        Intent intent = new Intent(mActivity, VideoViewActivity.class);
        intent.putExtra("position", mControl.getCurrentPosition());
        intent.putExtra("URL", mControl.getVideoUrl());
        mActivity.startActivity(intent);
        break;

      case R.id.media_controller_btn_standard:
        // In full-screen mode the standard button only closes the hosting activity.
        mActivity.finish();
        break;

    }
  }

  /**
   * Resets the buttons to the play state. No loop stop is needed, because the handler stops
   * rescheduling once isPlaying is false.
   */
  public void onCompletion() {
    playBtn.setVisibility(View.VISIBLE);
    pauseBtn.setVisibility(View.GONE);
  }

  /**
   * Only switches the buttons to the playing state; it starts neither playback nor the refresh
   * loop.
   */
  public void setPlay() {
    playBtn.setVisibility(View.GONE);
    pauseBtn.setVisibility(View.VISIBLE);
  }

  public void showProgress() {
    // Sends one immediate refresh, which keeps repeating only if the video is playing at that
    // moment.
    mHandler.sendEmptyMessage(SHOW_PROGRESS);
  }

  public void hideProgress() {
    mHandler.removeMessages(SHOW_PROGRESS);

  }

  private String stringForTime(int timeMs) {
    int totalSeconds = timeMs / 1000;

    int seconds = totalSeconds % 60;
    int minutes = (totalSeconds / 60) % 60;
    int hours = totalSeconds / 3600;

    // Resets the shared builder; otherwise the Formatter would append to the previous string.
    mFormatBuilder.setLength(0);
    // Hours appear only from one hour up. For example, 65000 ms gives "01:05", while 3725000 ms
    // gives 3725 s, which is 1 h, 2 min and 5 s, so "1:02:05".
    if (hours > 0) {
      return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
    } else {
      return mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }
  }

  // 设置进度
  private int setProgress() {
    if (mControl == null) {
      return 0;
    }
    int position = mControl.getCurrentPosition();
    int duration = mControl.getDuration();
    // With a duration of zero or less the thumb is left alone, but the max and the labels are
    // still written.
    if (duration > 0) {
      videoSeekBar.setProgress(position);// 更新进度条
    }
    // The bar's max is the duration in milliseconds, so progress values are positions in the same
    // unit.
    videoSeekBar.setMax(duration);
    if (maxProgressTextView != null) {
      maxProgressTextView.setText(stringForTime(duration));
    }
    if (progressTextView != null)
      progressTextView.setText(stringForTime(position));
    return position;
  }

  private SeekBar.OnSeekBarChangeListener videoSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
      // setProgress from the refresh loop also fires this listener, so without the fromuser filter
      // every tick would seek to the current position.
      if (mControl == null) {
        return;
      } else if (!fromuser) {
        // We're not interested in programmatically generated changes to
        // the progress bar's position.
        return;
      }
      // 进度条的最大值就是时长，进度即为播放位置(毫秒)
      mControl.seekTo(progress);
      if (progressTextView != null)
        progressTextView.setText(stringForTime(progress));

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      // After a drag, redraws from the player's real position and restarts the loop, which
      // continues only if playback is running.
      mDragging = false;
      setProgress();

      mHandler.sendEmptyMessage(SHOW_PROGRESS);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {// 开始拖动，取消消息
      mDragging = true;

      // Stopping the loop keeps the periodic refresh from moving the thumb away from the user's
      // finger.
      mHandler.removeMessages(SHOW_PROGRESS);

    }
  };
  private SeekBar.OnSeekBarChangeListener audioSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Flag 0 sets the volume without showing the system volume panel or playing a sound.
      mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, // 设置音量
          0);
      // Reading the volume back and writing it to the bar keeps the bar on the value the system
      // actually applied.
      currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前音量
      audioSeekBar.setProgress(currentVolume);// 设置当前音量
    }
  };
}

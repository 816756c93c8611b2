/*
 * Embeds a video player in a page: getView inflates the layout and looks up its views, and setData
 * then wires the player listeners, attaches a MediaControllerView and starts playback at a given
 * offset. The controller drives playback back through this object's MediaPlayerControl methods,
 * which forward to the VideoView. Tapping the frame flips isShowing and slides the controller bar
 * and the title in or out. getView must run before setData, because every view field is filled
 * only there. onStop ends playback when the page goes away.
 */
package com.evderen.shucheng.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.evderen.shucheng.R;

public class VideoViewInPage implements View.OnClickListener,
		MediaControllerView.MediaPlayerControl {
	private static final String TAG = "VideoViewInPage";
	private Activity mActivity;
	private VideoView mVideoView;
	private TextView titleTextView;
	private MediaControllerView mediaControllerView;
	private LinearLayout mediaController;
	private ProgressBar progressBar;
	private FrameLayout mFrameLayout;
	private String mVideoURL;
	/**
	 * Starts true because the layout shows the controller bar and title; onClick flips it before
	 * deciding whether to show or hide.
	 */
	private boolean isShowing = true;
	public VideoViewInPage(Activity activity) {
		super();
		this.mActivity = activity;
	}

	/**
	 * Each call inflates a fresh layout and repoints all view fields at it, so setData must come
	 * after the getView whose view is actually displayed.
	 */
	public View getView() {
		View view = View.inflate(mActivity, R.layout.view_videoview, null);
		findViewById(view);
		return view;
	}

	private void findViewById(View view) {
		mVideoView = (VideoView) view.findViewById(R.id.VideoView);
		titleTextView = (TextView) view
				.findViewById(R.id.view_videoview_title);
		mediaController = (LinearLayout) view
				.findViewById(R.id.view_videoview_mediacontroller);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		mFrameLayout = (FrameLayout) view.findViewById(R.id.videoview_FL);
	}

	/**
	 * 添加视频播放器的控制器
	 */
	private void addMediaController() {
		mediaControllerView = new MediaControllerView(mActivity);
		mediaControllerView.setVideoView(mVideoView);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mediaController.addView(mediaControllerView.getView(), layoutParams);
		mediaControllerView.initView();
		// With this object as its MediaPlayerControl, the controller's play, pause and seek
		// actions come back through start, pause and seekTo below.
		mediaControllerView.setMediaPlayerControl(this);
		mediaControllerView.showProgress();
	}

	/**
	 * A null URL only shows a toast and leaves mVideoURL unchanged; otherwise playback starts from
	 * offset 0.
	 */
	public void setData(String videoURL) {
		if (videoURL != null) {
			mVideoURL = videoURL;
			initView(videoURL, 0);
		}else{
			Toast.makeText(mActivity, "没有该视屏的资源！", Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * position is the offset handed to VideoView.seekTo, in milliseconds.
	 */
	public void setData(String videoURL, int position) {
		if (videoURL != null) {
			mVideoURL = videoURL;
			initView(videoURL, position);
		}else{
			Toast.makeText(mActivity, "没有该视屏的资源！", Toast.LENGTH_LONG).show();
		}

	}
	private void initView(String videoURL, int position) {
		// A tap anywhere on the frame reaches onClick, which toggles the controller.
		mFrameLayout.setOnClickListener(this);
		addMediaController();
		Uri videoUri = Uri.parse(videoURL);
		// The listeners are set before setVideoURI so that this source's prepare, error and
		// completion events reach them.
		mVideoView.setOnPreparedListener(preparedListener);
		mVideoView.setOnErrorListener(errorListener);
		mVideoView.setOnCompletionListener(completionListener);
		mVideoView.setVideoURI(videoUri);
		// start and seekTo run before the player is prepared; VideoView keeps both requests and
		// applies them once preparation finishes.
		mVideoView.start();
		mVideoView.seekTo(position);
	}

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mediaControllerView.onCompletion();
		}
	};
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.e(TAG, "preparedListener  播放！！！！！！！！！！！！！！！！！ ");
			progressBar.setVisibility(View.GONE);
			// If the earlier start request already took effect, nothing more is done; otherwise
			// playback is started here and the controller's play state and progress are refreshed
			// to match.
			if (!mp.isPlaying()) {
				mVideoView.start();
				mediaControllerView.setPlay();
				mediaControllerView.showProgress();
			}
		}
	};

	/**
	 * 全屏播放
	 */
	public void setFullScreenMode() {
		if (mediaControllerView != null) {
			mediaControllerView.setFullScreenMode();
		}
	}

	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer player, int what, int extra) {
			new AlertDialog.Builder(mActivity)
					.setTitle("无法播放视频")
					.setMessage("很抱歉，无法播放此视频")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).setCancelable(false).show();
			// Returning true marks the error as handled, so MediaPlayer does not go on to call the
			// completion listener.
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videoview_FL:
			// Because the flag flips first, a tap while the controls are shown hides them, and a
			// tap while they are hidden shows them.
			isShowing = !isShowing;
			if (isShowing) {
				Log.e(TAG, "显示控制条");
				showMediaController("onClick");
			} else {
				Log.e(TAG, "隐藏控制条");
				hideMediaController("onClick");
			}
			break;
		default:
			break;
		}
	}

	private void showMediaController(final String tag) {
		Log.e(TAG, "showMediaController === " + tag);

		Animation upAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.in_bottomtotop);
		// setFillAfter keeps each view at its animation's end position, which is what keeps the
		// bar and title in place after showing or off screen after hiding.
		upAnim.setFillAfter(true);
		mediaController.setAnimation(upAnim);

		Animation downAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.in_toptobottom);
		downAnim.setFillAfter(true);
		titleTextView.setAnimation(downAnim);

		upAnim.start();
		downAnim.start();
		isShowing = true;

		mediaControllerView.showProgress();
	}

	private void hideMediaController(final String tag) {
		Animation downAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.out_toptobottom);
		downAnim.setFillAfter(true);
		mediaController.setAnimation(downAnim);
		Animation upAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.out_bottomtotop);
		upAnim.setFillAfter(true);
		titleTextView.setAnimation(upAnim);
		upAnim.start();
		downAnim.start();
		upAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Progress updates stop only when the slide-out ends, so the bar keeps updating
				// while it moves away.
				VideoViewInPage.this.isShowing = false;
				mediaControllerView.hideProgress();
			}
		});
	}

	@Override
	public void start() {
		mVideoView.requestFocus();
		mVideoView.start();

	}

	@Override
	public void pause() {
		mVideoView.pause();
	}

	@Override
	public int getDuration() {
		return mVideoView.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mVideoView.getCurrentPosition();
	}

	@Override
	public void seekTo(int pos) {
		mVideoView.seekTo(pos);
	}

	@Override
	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// No buffering figure is tracked, so the controller always sees 0.
		return 0;
	}

	@Override
	public boolean canPause() {
		// This method and the capability checks below it return false whatever the player's state
		// is.
		return false;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}
	/**
	 * Either step is skipped if its object was never created: the VideoView before getView, the
	 * controller before setData.
	 */
	public void onStop(){
		if(mVideoView!=null){
			mVideoView.stopPlayback();
		}
		if(mediaControllerView!=null){
			mediaControllerView.hideProgress();
		}
	}
	@Override
	public String getVideoUrl() {
		// Returns the last non-null URL passed to setData, or null before any.
		return mVideoURL;
	}
}

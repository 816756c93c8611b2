/*
 * Binds a bar of controls to a MediaPlayerControl: the button toggles between play and pause,
 * dragging the seek bar seeks in proportion to the duration, and update copies the position,
 * duration and play state into the views. The bar starts hidden, and show refreshes it before
 * making it visible. Nothing refreshes it on a timer, so the shown time changes only on these
 * calls.
 */
package com.evderen.library.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evderen.library.widget.R;

import java.util.Locale;

/**
 * Playback bar for EvderenVideoView (layout media_controller): play/pause button, elapsed time,
 * seek bar and total time. The view that holds it shows and hides it.
 */
public class EvderenMediaController extends FrameLayout {

	/**
	 * The seek bar runs from 0 to MAX, so seeking moves in steps of a thousandth of the duration.
	 */
	private static final int MAX = 1000;
	private MediaPlayerControl mPlayer;
	private final ImageButton mPauseButton;
	private final SeekBar mProgress;
	private final TextView mCurrentTime;
	private final TextView mEndTime;

	public EvderenMediaController(Context context) {
		this(context, null);
	}

	public EvderenMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.media_controller, this);
		mPauseButton = (ImageButton) findViewById(R.id.pause);
		mProgress = (SeekBar) findViewById(R.id.mediacontroller_progress);
		mCurrentTime = (TextView) findViewById(R.id.time_current);
		mEndTime = (TextView) findViewById(R.id.time);
		mProgress.setMax(MAX);
		mPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer == null)
					return;
				if (mPlayer.isPlaying())
					mPlayer.pause();
				else
					mPlayer.start();
				update();
			}
		});
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && mPlayer != null) {
					// fromUser skips the changes made by update's own setProgress. The long math
					// keeps the product from overflowing: a duration of 600000 ms at progress 250
					// seeks to 150000 ms.
					mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / MAX));
					update();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		setVisibility(GONE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		update();
	}

	public void show() {
		update();
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	private void update() {
		if (mPlayer == null)
			return;
		// Negative values from the player count as 0, and a zero duration shows progress 0 without
		// dividing.
		int duration = Math.max(mPlayer.getDuration(), 0);
		int position = Math.max(mPlayer.getCurrentPosition(), 0);
		mProgress.setProgress(duration > 0 ? (int) ((long) position * MAX / duration) : 0);
		mCurrentTime.setText(time(position));
		mEndTime.setText(time(duration));
		mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.video_stop : R.drawable.video_play);
	}

	/**
	 * Minutes are not wrapped into hours: 3725000 ms shows as "62:05".
	 */
	private static String time(int ms) {
		int s = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}
}

/*
 * Puts a VideoView in a RelativeLayout, filling it and centered, and answers each
 * MediaPlayerControl call by asking that VideoView, except the audio session id, which is a fixed
 * 0. A controller given to setMediaController gets this view as its player and is docked at the
 * bottom of this layout. Clicks on this layout show or hide the controller, and start hides it.
 */
package com.evderen.library.widget.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Wraps a VideoView and forwards its playback calls, so an EvderenMediaController can drive this
 * view in place of the inner player.
 */
public class EvderenVideoView extends RelativeLayout implements MediaController.MediaPlayerControl {

    private Context context;

    private VideoView mVideoView;
    private EvderenMediaController mMediaController;

    public EvderenVideoView(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }

    public EvderenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initVideoView();
    }

    public EvderenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initVideoView();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initVideoView() {
        mVideoView = new VideoView(context);
        // The copy constructor that takes a RelativeLayout.LayoutParams comes with API 19, which
        // matches the KITKAT annotation; the copy then gets the CENTER_IN_PARENT rule.
        LayoutParams params = new LayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 子控件在父控件中居中显示
        params.addRule(CENTER_IN_PARENT);
        addView(mVideoView, params);
        setOnClickListener(mVideoListener);
    }

    public void setVideoPath(String path) {
        // The path string is parsed into a Uri, so both setters end in the same VideoView call.
        mVideoView.setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mVideoView.setVideoURI(uri);
    }

    /**
     * The new controller must not be null, because setMediaPlayer is called on it right away; any
     * previous controller is hidden first.
     */
    public void setMediaController(EvderenMediaController controller) {
        if (mMediaController != null)
            mMediaController.hide();

        mMediaController = controller;
        mMediaController.setMediaPlayer(this);
        attachMediaController();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void attachMediaController() {

        // 放置播放器的父容器宽度是全屏宽，高度为：包裹内容
        LayoutParams params = new LayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // 设置播放器控件在父容器 底部对齐
        params.addRule(ALIGN_PARENT_BOTTOM);
        if (mMediaController != null) {
            // A view can have only one parent, and addView throws IllegalStateException for a
            // child that already has one, so the controller is detached from its current parent
            // before it is docked here.
            ViewGroup v = (ViewGroup) mMediaController.getParent();
            if (v != null)
                v.removeView(mMediaController);
            // 把播放器放在父容器中
            this.addView(mMediaController, params);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mVideoView.setOnPreparedListener(l);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mVideoView.setOnErrorListener(l);
    }

    /**
     * 启动播放
     */
    @Override
    public void start() {
        mVideoView.start();
        // Starting playback hides any attached controller, and a click on this layout brings it
        // back.
        if (mMediaController != null)
            mMediaController.hide();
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
        return mVideoView.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return mVideoView.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return mVideoView.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return mVideoView.canSeekForward();
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Each click on this layout flips the controller between shown and hidden, and the click does
     * nothing until a controller is set.
     */
    private OnClickListener mVideoListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mMediaController != null) {
                if (mMediaController.isShowing()) {
                    mMediaController.hide();
                } else {
                    mMediaController.show();
                }
            }
        }
    };
}

/*
 * Full-screen video page: it reads the video URL and a start position from the launching Intent
 * and shows a single VideoViewInPage that fills its LinearLayout, in full-screen mode.
 */
package com.evderen.shucheng.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.evderen.shucheng.R;
import com.evderen.shucheng.view.VideoViewInPage;

public class VideoViewActivity extends BaseActivity {
	private LinearLayout parentLL;
	private VideoViewInPage videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoview);
		parentLL = (LinearLayout) findViewById(R.id.parentLL);
		int position = getIntent().getIntExtra("position", 0);
		String url = getIntent().getStringExtra("URL");
		
		addVideoView(url, position);
	}
	
	public void addVideoView(String url, int position){

		// The player is created once and reused; removing all children first leaves only one
		// player view, which then receives the new url and position.
		if (videoView == null) {
			videoView = new VideoViewInPage(this);
		}
		parentLL.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		parentLL.addView(videoView.getView(), params);
		videoView.setData(url,position);
		videoView.setFullScreenMode();
		
	}

}

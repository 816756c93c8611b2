/*
 * Dialog-style screen for writing a comment on a book: it reads the book id and theme color from
 * its starting intent and hands a new AddCommentFragment to ActivityPop with two container ids
 * from its layout.
 */
package com.evderen.shucheng.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.AddCommentFragment;
import com.evderen.shucheng.fragment.base.ActivityPop;

public class AddCommentActivity extends BaseDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        String ebooks_id = getIntent().getStringExtra("ebooks_id");
        // A missing extra yields -1, which is passed to the fragment unchanged.
        int theme_color = getIntent().getIntExtra("theme_color", -1);
        AddCommentFragment fragment = AddCommentFragment.newInstance(theme_color,ebooks_id);
        ActivityPop.addNewFragment(getSupportFragmentManager(), R.id.activity_add_comment_fragment, R.id.activity_add_comment_fragment_full, fragment);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		// If dispatch throws, the event is still reported as handled.
		boolean dispatchTouchEvent = true;
		try {
			dispatchTouchEvent = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			// 忽略分发触摸事件时的异常
		}
        return dispatchTouchEvent;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}

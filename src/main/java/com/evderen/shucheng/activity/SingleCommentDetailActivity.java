/*
 * Shows the details of one comment: the Json_Comment passed as CURRENTCOMMENT and the
 * TITLEBACKGROUNDCOLOR value go to SingleCommentDetailFragment, which is placed in the layout's
 * only container.
 */
package com.evderen.shucheng.activity;

import android.os.Bundle;

import com.evderen.shucheng.R;
import com.evderen.shucheng.entity.Json_Comment;
import com.evderen.shucheng.fragment.SingleCommentDetailFragment;
import com.evderen.shucheng.fragment.base.ActivityPop;

/**
 * 查看某个评论的详情界面
 */
public class SingleCommentDetailActivity extends BaseDialogActivity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_comment_detail);
		// A missing extra gives null, which is passed on to the fragment unchanged.
		Json_Comment c = (Json_Comment) getIntent().getSerializableExtra("CURRENTCOMMENT");
		// TITLEBACKGROUNDCOLOR is a colour resource id; without it 0 keeps the layout's own colour.
		int color = getIntent().getIntExtra("TITLEBACKGROUNDCOLOR", 0);
		SingleCommentDetailFragment fragment = SingleCommentDetailFragment.newInstance(c, color);
		ActivityPop.addNewFragment(getSupportFragmentManager(), R.id.activity_single_comment_detail_fragment, R.id.activity_single_comment_detail_fragment, fragment);
		// A touch outside the window finishes the activity, so it behaves like a dismissable
		// dialog.
		setFinishOnTouchOutside(true);
	}
}

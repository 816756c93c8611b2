/*
 * Lets the user write and submit a reply to an existing book comment. onCreate reads the comment
 * id, book id and replied-to username from the arguments, and the username pre-fills the input as
 * a reply prefix. Submitting non-empty text builds a Json_Comment that ReplyTask sends off the
 * main thread. A positive numeric response notifies both the reply and comment observers and
 * returns to the previous page.
 */
package com.evderen.shucheng.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.dialog.LoadingDialog;
import com.evderen.shucheng.entity.Json_Comment;
import com.evderen.shucheng.entity.ReplyObsever;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.http.CommentHttp;
import com.evderen.shucheng.util.DevicesUtil;

public class ReplyCommentFragment extends BasePageFragment implements
		View.OnClickListener {
	public static final String CURRENT_COMMENT_ID = "CURRENT_COMMENT_ID";//回复评论:被回复评论Id
	public static final String REPLY_EBOOKSID = "REPLY_EBOOKSID";//回复电子书Id
	public static final String REPLY_USERNAME = "REPLY_USERNAME";//被回复用户名
	
	/**
	 * Colour resource id, passed to getResources().getColor; 0 keeps the layout's own background.
	 * newInstance keeps it in this field, not in the arguments.
	 */
	private int titleBackgrondColor;// 标题颜色
	private Button backBtn;// 返回
	private TextView titleTextView;// title名称
	private RelativeLayout commentTitleLayout;// title栏

	private EditText inputEditText;// 回复输入框
	private Button commentBtn;// 回复按钮

	private String commentId;
	private String ebooksId;
	private String username;

	/**
	 * Shared static observer; a successful reply calls notifyChange on it so its listeners can
	 * refresh.
	 */
	public static final ReplyObsever ROBSEVER = new ReplyObsever();
	
	public static ReplyCommentFragment newInstance(int titleBackgrondColor) {
		ReplyCommentFragment f = new ReplyCommentFragment();
		f.setColor(titleBackgrondColor);
		return f;
	}

	private void setColor(int titleBackgrondColor) {
		this.titleBackgrondColor = titleBackgrondColor;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		backBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		// username is set in onCreate, which runs before this, so the prefix is ready here; it
		// stays in the text and is sent as part of the content unless the user deletes it.
		if (username != null)
			inputEditText.setText("回复 " + username + ":");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If there are no arguments, all three ids stay null, and addReply then returns without
		// sending anything.
		Bundle b = getArguments();
		if (b != null) {
			commentId = b.getString(CURRENT_COMMENT_ID);
			username = b.getString(REPLY_USERNAME); 
			ebooksId = b.getString(REPLY_EBOOKSID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = null;
		if (DevicesUtil.isTablet(getActivity())) {
			parentView = inflater
					.inflate(R.layout.fragment_reply_comment, null);
		} else
			parentView = inflater.inflate(
					R.layout.phone_fragment_reply_comment, null);
		findViewById(parentView);
		if (titleBackgrondColor != 0)
			commentTitleLayout.setBackgroundColor(getResources().getColor(
					titleBackgrondColor));
		return parentView;
	}

	private void findViewById(View parentView) {
		backBtn = (Button) parentView.findViewById(R.id.fragment_reply_btn_back);
		commentBtn = (Button) parentView
				.findViewById(R.id.fragment_reply_btn_comment);
		titleTextView = (TextView) parentView
				.findViewById(R.id.fragment_reply_title);
		inputEditText = (EditText) parentView
				.findViewById(R.id.fragment_reply_input);
		commentTitleLayout = (RelativeLayout) parentView
				.findViewById(R.id.fragment_comment_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_reply_btn_back:
			hideSoftInputFromWindow();
			onBack();
			break;
		case R.id.fragment_reply_btn_comment://提交回复
			// After trimming, whitespace-only input counts as empty, but the pre-filled prefix
			// alone is enough to pass the length check.
			String content = inputEditText.getText().toString().trim();
			if (content.length() > 0) {
				// Replies go out with point 0 and no title, under the current user's name from
				// SCConfig.USER.
				addReply(SCConfig.USER.username, ebooksId, commentId, 0, null, content);
			} else
				Toast.makeText(getActivity(), "请输入回复的内容", Toast.LENGTH_LONG)
						.show();
			break;
		default:
			break;
		}
	}

	private void addReply(String username, String ebooksid, String commentId,
			int point, String title, String content) {
		// Without a book id nothing is sent and no message is shown.
		if (ebooksid == null)
			return;
		Json_Comment jc = new Json_Comment();
		jc.setPoint(point + "");
		jc.setUsername(username);
		jc.setTitle(title);
		jc.setContent(content);
		jc.setCommentid(commentId);
		jc.setEbooksid(ebooksid);

		ReplyTask rt = new ReplyTask();
		rt.execute(jc);
	}

	private class ReplyTask extends AsyncTask<Json_Comment, Integer, String> {
		LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			if (dialog == null) {
				dialog = new LoadingDialog(getActivity());
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Json_Comment... params) {
			try {
				return CommentHttp.addReplyForComment(getActivity(), params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				// The response must be a decimal integer string; only values above 0 count as
				// success, so "0" or "-1" reach the failure toast.
				int res = Integer.parseInt(result);
				if (res > 0) {
					Toast.makeText(getActivity(), "回复成功", Toast.LENGTH_LONG).show();

					ROBSEVER.notifyChange();
					SCConfig.COBSEVER.notifyChange();
					
					onBack();
				} else
					Toast.makeText(getActivity(), "回复失败，请稍后再试",
							Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "回复失败，请稍后再试",
						Toast.LENGTH_LONG).show();
			}
 
		}
	}

	/**
	 * Makes the input non-focusable, then asks the input method manager to hide the keyboard for
	 * the field's window; the field stays non-focusable afterwards.
	 */
	private void hideSoftInputFromWindow() {
		inputEditText.setFocusable(false);
		inputEditText.setFocusableInTouchMode(false);
		InputMethodManager inputManager = (InputMethodManager) inputEditText
				.getContext().getSystemService(
						getActivity().INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(inputEditText
				.getApplicationWindowToken(), 0);
	}
}

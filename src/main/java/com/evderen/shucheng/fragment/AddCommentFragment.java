/*
 * Screen for writing a book review with a title, body text and rating. newInstance puts the book
 * id in the arguments and the theme colour on the instance, and onSaveInstanceState and onCreate
 * carry the colour across recreation. The view is inflated once and its listeners are wired in
 * onActivityCreated. On submit, title and body are checked, the keyboard is hidden, and a
 * Json_Comment is posted by CommentTask off the main thread. A positive numeric reply notifies
 * observers, shows a toast and goes back. Typing in the body updates a remaining-characters
 * counter.
 */
package com.evderen.shucheng.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.dialog.LoadingDialog;
import com.evderen.shucheng.entity.Json_Comment;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.http.CommentHttp;
import com.evderen.shucheng.observable.DataUpdateChanger;
import com.evderen.shucheng.util.AppUtil;
import com.evderen.shucheng.util.DevicesUtil;

public class AddCommentFragment extends BasePageFragment implements View.OnClickListener, TextWatcher {
    
    private Button backBtn;
    private Button commentBtn;
    private TextView titleTextView;
    private EditText contentTitleEditText;
    private EditText inputEditText;
    private RatingBar ratingBar;
    private View parentView;
    /**
     * Book id from the arguments; when it is null, addComment sends nothing.
     */
    private String ebooks_id;
	private RelativeLayout titleBarRow;
	/**
	 * A value of -1 keeps the title bar colour from the layout.
	 */
	private int themeColor;
	private TextView tvCounter;
	/**
	 * Drives both the counter and the body's upper limit; a body of exactly 500 characters is
	 * rejected because the check is >=.
	 */
	private static final int MAX_TEXT_COUNT = 500;
	/**
	 * Time of the last submit attempt, updated even when nothing was sent; it is 0 before the
	 * first attempt.
	 */
	private long mPreCommentTime;
	private RelativeLayout input_et_rl;
	
	public static AddCommentFragment newInstance(int themeColor, String ebooksid) {
		AddCommentFragment fragment = new AddCommentFragment();
		Bundle args = new Bundle();
        args.putString("ebooks_id", ebooksid);
        fragment.setArguments(args);
        // The colour is kept on the instance rather than in the arguments, so only
        // onSaveInstanceState preserves it across recreation.
        fragment.setThemeColor(themeColor);
        return fragment;
    }
	
	public void setThemeColor(int themeColor) {
		this.themeColor = themeColor;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("themeColor", themeColor);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initView();
	}
	
	private void initView() { 
		if (themeColor != -1) {
			titleBarRow.setBackgroundColor(themeColor);
		}
		backBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		// Returning false lets the EditText still handle the touch, for example to place the
		// cursor, after the keyboard is requested.
		inputEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showSoftInput();
				return false;
			}
		});
		inputEditText.addTextChangedListener(this);
	}
	
	private void showSoftInput(){
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        final InputMethodManager inputManager = (InputMethodManager)inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputEditText, 0);
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; a fragment created any other way has no
        // Bundle here.
        ebooks_id = this.getArguments().getString("ebooks_id");
        if (savedInstanceState != null) {
        	// The default keeps the current value if the key is absent.
        	themeColor = savedInstanceState.getInt("themeColor", themeColor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	if (parentView == null) {
    		if (DevicesUtil.isTablet(getActivity())) {
    			parentView = inflater.inflate(R.layout.fragment_add_comment, null);
    		}else{
        		parentView = inflater.inflate(R.layout.phone_fragment_add_comment, null);
    		}
			findViewById(parentView);
		}
        return parentView;
    }
    
    private void findViewById(View parentView) {
    	titleBarRow = (RelativeLayout) parentView.findViewById(R.id.title_bar_row);
    	backBtn = (Button) parentView.findViewById(R.id.fragment_add_comment_btn_back);
        commentBtn = (Button) parentView.findViewById(R.id.fragment_add_comment_btn_comment);
        titleTextView = (TextView) parentView.findViewById(R.id.fragment_add_comment_title);
        contentTitleEditText = (EditText) parentView.findViewById(R.id.fragment_add_comment_content_title);
        inputEditText = (EditText) parentView.findViewById(R.id.fragment_add_comment_content);
        ratingBar = (RatingBar) parentView.findViewById(R.id.fragment_add_comment_ratingBar);
        tvCounter = (TextView) parentView.findViewById(R.id.tvCounter);
        input_et_rl = (RelativeLayout) parentView.findViewById(R.id.input_edittext_rl);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_add_comment_btn_back:
			hideSoftInputFromWindow();
			onBack();
			break;
		case R.id.fragment_add_comment_btn_comment:
			// The rating is sent as the bar's progress value rather than getRating().
			int point = ratingBar.getProgress();
			String title = contentTitleEditText.getText().toString().trim();
			String content = inputEditText.getText().toString().trim();
			
			// The && short-circuits, so when the title fails only the title toast appears and the
			// body is not checked.
			if (verifyTitle(title) && verifyContent(content)) {
				hideSoftInputFromWindow();
				addComment(AppUtil.getUsername(getActivity()), ebooks_id, point, title, content);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rejects a blank title and any title over 20 characters: 20 characters pass, 21 fail.
	 */
	private boolean verifyTitle(String title) {
		boolean flag = true;
		if (title == null || (title != null && title.trim().equals(""))) {
			//评论标题为空
			Toast.makeText(getActivity(), "标题不能为空，请给您的评论添加标题", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		if (title != null && title.length() > 20) {
			Toast.makeText(getActivity(), "您的标题超过了20个字符，请修改！", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * A body passes only with 20 to 499 characters after trimming: 19 fails as too short, and 500
	 * fails the upper limit.
	 */
	private boolean verifyContent(String content) {
		boolean flag = true;
		if (content == null || (content != null && content.trim().equals(""))) {
			//评论内容为空
			Toast.makeText(getActivity(), "评论不能为空，请给本书添加评论", Toast.LENGTH_SHORT).show();
			flag = false;
		}else{
			if (content.length() < 20) {
				//评论不能少于20个字
				Toast.makeText(getActivity(), "评论不能少于20个字", Toast.LENGTH_SHORT).show();
				flag = false;
			}
			if (content.length() >= MAX_TEXT_COUNT) {
				Toast.makeText(getActivity(), "抱歉，评论不能超过500个字，请修改", Toast.LENGTH_SHORT).show();
				flag = false;
			}
		}
		return flag;
	}
	
	/**
	 * The rating is sent as a string, so progress 4 becomes "4".
	 */
	private void addComment(String username, String ebooksId, int point, String title, String content) {
		if (mPreCommentTime > 0) {
			long timeDiff = System.currentTimeMillis() - mPreCommentTime;
		}
		
		if (ebooksId != null) {
			Json_Comment comment = new Json_Comment();
			comment.setEbooksid(ebooksId);
			comment.setPoint(point+"");
			comment.setUsername(username);
			comment.setTitle(title);
			comment.setContent(content);
			
			// A new task is created for each submit because an AsyncTask instance can execute only
			// once.
			CommentTask task = new CommentTask();
			task.execute(comment);
		}
		mPreCommentTime = System.currentTimeMillis();
	}
	
	private class CommentTask extends AsyncTask<Json_Comment, Integer, String>{

		LoadingDialog dialog;
		
		@Override
		protected void onPreExecute() {
			if (dialog == null) {
				dialog = new LoadingDialog(AddCommentFragment.this.getActivity());
				dialog.show();
			}
		}
		@Override
		protected String doInBackground(Json_Comment... params) {
			String s;
			try {
				// Any exception from the request becomes a null result, which onPostExecute
				// reports as a failure.
				s = CommentHttp.addComment(AddCommentFragment.this.getActivity(), params[0], "AddCommentFragment");
			} catch (Exception e) {
				e.printStackTrace();
				s = null;
			}
			return s;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The reply is parsed as an int, and a value above 0 means success. A null or blank
			// reply, including one from a caught exception, is reported as a failure.
			if (result != null && !result.trim().equals("")) {
				int resultCode = Integer.parseInt(result);
				if (resultCode > 0) {
					// Notifies both observers so other screens can reload comment data.
					SCConfig.COBSEVER.notifyChange();
					SCConfig.updateChanger.notifyChange(DataUpdateChanger.UpdateType.person_of_center_comment);
					// The fragment may be detached by the time the task finishes; in that case no
					// toast is shown and it does not go back.
					if (AddCommentFragment.this.getActivity() != null) {
						Toast.makeText(AddCommentFragment.this.getActivity(), "评论成功", Toast.LENGTH_LONG).show();
						onBack();
					}
				}else if (AddCommentFragment.this.getActivity() != null) {
					Toast.makeText(AddCommentFragment.this.getActivity(), "评论失败，请稍后再试", Toast.LENGTH_LONG).show();
				}
			}else if (AddCommentFragment.this.getActivity() != null) {
				Toast.makeText(AddCommentFragment.this.getActivity(), "评论失败，请稍后再试", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void hideSoftInputFromWindow() {
		// The keyboard is hidden through the window token of the title field, which closes it
		// whichever field has focus.
		InputMethodManager inputManager = (InputMethodManager)contentTitleEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(contentTitleEditText.getApplicationWindowToken(), 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Counts the whole body, not just the change. With 480 characters it shows 20 remaining in
		// grey; at 500 or more the count is 0 or negative and turns red.
		int remain = MAX_TEXT_COUNT - inputEditText.getText().toString().length();
		tvCounter.setText("还可以输入"+String.valueOf(remain)+"个字");
		tvCounter.setTextColor(remain > 0 ? 0xffcfcfcf : 0xffff0000);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
}

/*
 * Shows one comment as a header above its replies in a pull-to-refresh list, and lets the user
 * reply or praise it. newInstance hands over the comment and a title color resource through
 * private setters, not through arguments. onCreate registers with two observers, onCreateView
 * builds the header from the comment, and every onResume or updateReply starts GetReplyTask. That
 * task replaces the list adapter and the reply count. Replying opens ReplyCommentFragment.
 * Praising sends a request through PraiseCommentTask and is allowed once per fragment while
 * hasPraise is set.
 */
package com.evderen.shucheng.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.entity.HttpResult;
import com.evderen.shucheng.entity.Json_Comment;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.http.CommentHttp;
import com.evderen.shucheng.util.DevicesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.Executors;

public class SingleCommentDetailFragment extends BasePageFragment implements View.OnClickListener{
	public static final String CURRENTCOMMENT = "CURRENTCOMMENT";
	public static final String TITLEBACKGROUNDCOLOR = "TITLEBACKGROUNDCOLOR";
	//to operate the background color of title
	private int titleBackgrondColor;
	private Button backBtn;
	private ListView pre_list;
	private PullToRefreshListView commentListView;
	private Json_Comment currentComment;
	private LinearLayout praiseLinearLayout,replyLinearLayout;
	private RatingBar bookRatingBar;
	private TextView dateTextView,contentTextView,clientType,praiseCount,replyCount;
	private TextView commentTitle,usernameTV;
	private RelativeLayout commentTitleLayout;
	/**
	 * Cached header view built by getCommentItemView, which also fills the header's child view
	 * fields.
	 */
	private View commentItem;
	
	private static final String TAG = "SingleCommentDetailFragment";
	 /**
	  * Local praise flag, kept apart from the server's value. It becomes true on click or from the
	  * comment's hasgood field, and goes back to false only when a praise request fails.
	  */
	 private boolean hasPraise;
	 
	 
	public static SingleCommentDetailFragment newInstance(Json_Comment c,int color){
		SingleCommentDetailFragment fragment = new SingleCommentDetailFragment();
		fragment.setComment(c);
		fragment.setColor(color);
		return fragment;
	}
	
	private void setComment(Json_Comment c){
		this.currentComment = c;
	}
	
	private void setColor(int color){
		this.titleBackgrondColor = color;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	private void initView() {
		backBtn.setOnClickListener(this);
	}
	
	public void pullOver(){
		if(commentListView!=null){
			commentListView.onRefreshComplete();
			commentListView.invalidate();
		}
	}
	
	//detect user haspraise the comment
	private boolean hasPraise(){
		// Any nonzero hasgood value means praised; a value that is not an integer makes parseInt
		// throw NumberFormatException.
		return Integer.parseInt(currentComment.getHasgood())==0 ? false : true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//register for observer the reply change
		SCConfig.COBSEVER.addObserver(this);
		// Registering with both observers lets reply or comment changes made elsewhere reach this
		// fragment, which reloads its replies in updateReply.
		ReplyCommentFragment.ROBSEVER.addObserver(this);
	}

	@Override
	public void onResume() {
		if(currentComment!=null){
			// Replies are fetched again on every resume, so a reply posted in ReplyCommentFragment
			// shows up on return.
			getReply(currentComment.getId());
			// Once true, the flag stays true; otherwise it takes the server flag of the comment
			// object held here.
			hasPraise = hasPraise || hasPraise();
		}
		super.onResume();
	}
	
	@SuppressLint("InflateParams") 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView;
		if(DevicesUtil.isTablet(getActivity())){
			parentView = inflater.inflate(R.layout.fragment_single_comment_detail, null);
		}else{
			parentView = inflater.inflate(R.layout.phone_fragment_single_comment_detail, null);
		}
		findViewById(parentView);
		// A color of 0 skips getColor, which would otherwise be asked to resolve a zero resource
		// id.
		if(titleBackgrondColor!=0){
			commentTitleLayout.setBackgroundColor(getResources().getColor(titleBackgrondColor));
		}
		return parentView;
	}

	private void findViewById(View parentView) {
		backBtn = (Button) parentView.findViewById(R.id.single_comment_detail_btn_back);
		commentTitleLayout = (RelativeLayout) parentView.findViewById(R.id.single_comment_title_layout);
		commentListView = (PullToRefreshListView) parentView.findViewById(R.id.single_comment_detail_listview);
		pre_list = commentListView.getRefreshableView();
		// The header is attached here, before GetReplyTask later sets the adapter on this same
		// inner ListView.
		pre_list.addHeaderView(getCommentItemView());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.single_comment_detail_btn_back:
			// On tablets the back button goes through the activity; on phones it calls onBack from
			// BasePageFragment.
			if(DevicesUtil.isTablet(getActivity())){
				getActivity().onBackPressed();
			}else{
				onBack();
			}
			break;
		// The header reply row and each reply's button share this path. Only reply buttons carry a
		// Json_Comment tag, so only they add REPLY_USERNAME to the arguments.
		case R.id.single_comment_reply_row:
		case R.id.item_comment_reply_btn_reply:
			ReplyCommentFragment newFragment = ReplyCommentFragment.newInstance(titleBackgrondColor);
			if(currentComment != null){
				Bundle args = new Bundle();
				args.putString("CURRENT_COMMENT_ID", currentComment.getId());
				args.putString("REPLY_EBOOKSID", currentComment.getEbooksid());
				if(v.getTag()!=null){
					args.putString("REPLY_USERNAME", ((Json_Comment)v.getTag()).getUsername());
				}
				newFragment.setArguments(args);
			}
			
			// With no current comment, the reply fragment still opens but has no arguments set.
			openFragment(newFragment);
			break;
		case R.id.single_comment_praise_row:
			if(!hasPraise){
				//avoid click too quickly
				v.setClickable(false);
				praiseComment(currentComment.getId());
				hasPraise=true;
			
			}else{
				Toast.makeText(getActivity(), "您已赞过！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		default:			
			break;
		}
	}
	

	/*
	 * set the Header view for ListView in different device
	 * 
	 */
	private View getCommentItemView(){
		// The header is built only once; later calls return the same view, so the fields bound
		// below are not rebound.
		if(commentItem==null){
			if(DevicesUtil.isTablet(getActivity())){
				commentItem = View.inflate(getActivity(), R.layout.single_comment, null);
			}else{
				commentItem = View.inflate(getActivity(), R.layout.phone_single_comment, null);
			}
			praiseLinearLayout = (LinearLayout) commentItem.findViewById(R.id.single_comment_praise_row);
			replyLinearLayout = (LinearLayout) commentItem.findViewById(R.id.single_comment_reply_row);
			bookRatingBar = (RatingBar) commentItem.findViewById(R.id.single_comment_ratingBar);
			usernameTV  = (TextView) commentItem.findViewById(R.id.single_comment_user);
			dateTextView = (TextView) commentItem.findViewById(R.id.single_comment_date);
			contentTextView = (TextView) commentItem.findViewById(R.id.single_comment_content);
			clientType = (TextView) commentItem.findViewById(R.id.single_comment_client_type);
			praiseCount = (TextView) commentItem.findViewById(R.id.single_comment_praise_count);
			replyCount = (TextView) commentItem.findViewById(R.id.single_comment_reply_count);
			commentTitle = (TextView) commentItem.findViewById(R.id.single_comment_title);
			
			replyLinearLayout.setOnClickListener(this);
			praiseLinearLayout.setOnClickListener(this);
			
			//set the comment item details
			if(currentComment!=null){
				// The comment's point string is parsed as an integer and used directly as the
				// rating bar progress.
				bookRatingBar.setProgress(Integer.parseInt(currentComment.getPoint()));
				usernameTV.setText(currentComment.getUsername());
				dateTextView.setText(currentComment.getCommenttime());
				contentTextView.setText(currentComment.getContent());
				clientType.setText("来自"+currentComment.getDevicetype()+"版");
				praiseCount.setText(currentComment.getGoodcount());
				replyCount.setText(currentComment.getReplycount());
				commentTitle.setText(currentComment.getTitle());
				if(hasPraise()){
					// A comment the server marks as praised gets the highlighted background from
					// the start, the same color PraiseCommentTask sets on success.
					praiseLinearLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.title_bar_bg));
				}
			}
		}
		return commentItem;
	}
	
	/*
	 * load reply of current comment
	 */
	private void getReply(String commentid){
		if(commentid!=null){
			// Each load creates a new cached thread pool for its single task.
			new GetReplyTask().executeOnExecutor(Executors.newCachedThreadPool(), commentid);
		}
	}
	
	
	private class PraiseCommentTask extends AsyncTask<String, Integer, HttpResult>{

		@Override
		protected HttpResult doInBackground(String... params) {
			HttpResult result;
			try {
				// params[0] is the comment id and params[1] the user name, in the order
				// praiseComment passes them. Any exception becomes a null result, which
				// onPostExecute treats as failure.
				result = CommentHttp.praiseComment(getActivity(), params[0], params[1]);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpResult result) {
			super.onPostExecute(result);
			praiseLinearLayout.setClickable(true);
			if(result!=null){
				praiseLinearLayout.setBackgroundColor(praiseLinearLayout.getResources().getColor(R.color.title_bar_bg));
				// The shown count is the loaded goodcount plus one, e.g. "5" shows "6". The
				// Json_Comment field itself is left unchanged.
				praiseCount.setText((Integer.parseInt(currentComment.getGoodcount()) + 1)+"");
				
				// notify the comment observers that the praise count changed
				SCConfig.COBSEVER.notifyChange();
			}else{
				// Clearing the flag after a failure lets the user try to praise again.
				hasPraise = false;
				Toast.makeText(praiseLinearLayout.getContext(), "网络不给力，请稍后再赞！", Toast.LENGTH_LONG).show();
			}

		}
		
	}
	
	private class GetReplyTask extends AsyncTask<String, Integer, List<Json_Comment>>{

		@Override
		protected List<Json_Comment> doInBackground(String... params) {
			List<Json_Comment> replyByCommentId;
			try {
				// Errors are swallowed and turned into null, and onPostExecute reports them with a
				// toast.
				replyByCommentId = CommentHttp.getReplyByCommentId(getActivity(), params[0], 0, 1, 20, SCConfig.USER.username);
			} catch (Exception e) {
				replyByCommentId = null;
				e.printStackTrace();
			}
			return replyByCommentId;
		}

		@Override
		protected void onPostExecute(List<Json_Comment> result) {
			// The fragment may be detached by the time the load ends; then the result is dropped
			// without touching views.
			if(getActivity()==null){
				return;
			}
			if(result==null){
				Toast.makeText(getActivity(), "回复加载失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
			if(result!=null){
				// Each successful load replaces the adapter with a new one over the fresh list,
				// instead of updating the old one.
				pre_list.setAdapter(new CommentReplyAdapter(result));
				// The reply count shown becomes the size of the loaded list, e.g. 3 replies gives
				// "3", replacing the comment's replycount.
				replyCount.setText(new StringBuilder(String.valueOf(result.size())).toString());
				// The refresh indicator is stopped only on success; after a failure it is left as
				// it was.
				pullOver();
			}
		}
	}
	
	private class CommentReplyAdapter extends BaseAdapter{

		private List<Json_Comment> replys;
		
		public CommentReplyAdapter(List<Json_Comment> replys){
			this.replys = replys;
		}
		@Override
		public int getCount() {
			return replys.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v ;
			if(convertView==null){
				if(DevicesUtil.isTablet(getActivity())){
					v = View.inflate(getActivity(), R.layout.item_comment_reply, null);
				}else{
					v = View.inflate(getActivity(), R.layout.phone_item_comment_reply, null);
				}
			}else{
				v = convertView;
			}
			Json_Comment c = replys.get(position);
			TextView username = (TextView) v.findViewById(R.id.item_comment_reply_username);
			TextView time = (TextView) v.findViewById(R.id.item_comment_reply_time);
			ImageView replyBtn = (ImageView) v.findViewById(R.id.item_comment_reply_btn_reply);
			TextView content = (TextView) v.findViewById(R.id.item_comment_reply_content);
			
			username.setText(c.getUsername());
			time.setText(c.getCommenttime());
			content.setText(c.getContent());
			
			replyBtn.setOnClickListener(SingleCommentDetailFragment.this);
			// The tag carries this reply's Json_Comment, so onClick can read its username for the
			// reply fragment.
			replyBtn.setTag(c);
			
			return v;
		}
		
	}
	
	private void praiseComment(String commentId) {
		new PraiseCommentTask().executeOnExecutor(Executors.newCachedThreadPool(), commentId, SCConfig.USER.username);
	}
	
	
	@Override
	protected void updateReply() {
		super.updateReply();
		if(currentComment!=null){
			getReply(currentComment.getId());
		}
	}
}

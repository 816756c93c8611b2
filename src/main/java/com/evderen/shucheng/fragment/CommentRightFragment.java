/*
 * Lists the comments on one book in a pull-to-refresh list, sorted as latest or best, and opens
 * detail, login or add-comment screens from it. Every load goes through getCommentByEbookId, which
 * runs a GetCommentTask that fetches one page of 20 in the background; onPostExecute then replaces
 * the list on page 1 or appends on later pages. pageNum and currentState are shared by the sort
 * buttons, the pull-up handler and onResume, and each of these sets them before it starts a load.
 * onResume always starts over at page 1 of the latest sort.
 */
package com.evderen.shucheng.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.activity.AddCommentActivity;
import com.evderen.shucheng.activity.SingleCommentDetailActivity;
import com.evderen.shucheng.entity.Json_Comment;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.http.CommentHttp;
import com.evderen.shucheng.util.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CommentRightFragment extends BasePageFragment implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private static final String TAG = "CommentRightFragment";

	private Json_SimpleBook currentBook;// 保存当前书

	private PullToRefreshListView noteListView;
	private ListView pre_list;
	private TextView bookName;
	private Button bestBtn, latestBtn, commentBtn;
	private CommentListViewAdapter mAdapter;

	/**
	 * Page to fetch next, starting at 1; page 1 means the list is replaced rather than extended.
	 */
	private int pageNum = 1;

	private static final int LATEST = 0;
	private static final int BEST = 1;
	/**
	 * Kept so that pull-up loads further pages in the sort the user last chose.
	 */
	private int currentState = BEST;

	public static CommentRightFragment newInstance(Json_SimpleBook b) {
		CommentRightFragment fragment = new CommentRightFragment();
		fragment.setBookSuperMode(b);
		return fragment;
	}

	public void setBookSuperMode(Json_SimpleBook b) {
		currentBook = b;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A pane the system makes again after a restart gets its book back from the saved state.
		if (savedInstanceState != null) {
			currentBook = (Json_SimpleBook) savedInstanceState.getSerializable("currentBook");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("currentBook", currentBook);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_comment_right,
				null);
		findViewById(parentView);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void findViewById(View parentView) {
		noteListView = (PullToRefreshListView) parentView
				.findViewById(R.id.book_comment_right_listview);
		bookName = (TextView) parentView.findViewById(R.id.book_comment_right_name);
		bestBtn = (Button) parentView.findViewById(R.id.book_comment_right_btn_best);
		latestBtn = (Button) parentView.findViewById(R.id.book_comment_right_btn_latest);
		commentBtn = (Button) parentView
				.findViewById(R.id.book_comment_right_btn_comment);
	}

	private void initView() {
		if(currentBook != null){
			bookName.setText(currentBook.name);
		}
		bestBtn.setOnClickListener(this);
		latestBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		mAdapter = new CommentListViewAdapter(new ArrayList<Json_Comment>());
		// BOTH enables pulling from either end, though only pulling up fetches anything.
		noteListView.setMode(PullToRefreshBase.Mode.BOTH);
		noteListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉时直接结束刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullOver();
			}

			// 上拉刷新 读取更多
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Advances before the request; a failed request steps it back in onPostExecute.
				// Example: on page 2, a pull-up asks for page 3, and if that fails pageNum returns
				// to 2.
				pageNum++;
				getCommentByEbookId(currentBook.id, currentState, pageNum);
			}
		});

		pre_list = noteListView.getRefreshableView();
		pre_list.setSelection(0);
		pre_list.setVerticalFadingEdgeEnabled(false);
		pre_list.setScrollingCacheEnabled(false);
		// A cache color hint of 0 is transparent, so the list background shows while scrolling.
		pre_list.setCacheColorHint(0);
		pre_list.setOnItemClickListener(this);
		pre_list.setAdapter(mAdapter);
	}

	/**
	 * 刷新结束
	 */
	public void pullOver() {
		if (noteListView != null) {
			noteListView.onRefreshComplete();
			noteListView.invalidate();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_comment_right_btn_comment:
			Intent intentq = new Intent(getActivity(),
					AddCommentActivity.class);
			// The comment screen gets only the book id under ebooks_id; when it closes, onResume
			// fetches page 1 of the latest sort afresh.
			intentq.putExtra("ebooks_id", currentBook.id);
			getActivity().startActivity(intentq);
			break;

		case R.id.book_comment_right_btn_latest:
			// Each sort button restyles both buttons, resets to page 1 and replaces the list with
			// the first page of its sort.
			changeBtnBgAndTextColor(v.getId());
			pageNum = 1;
			currentState = LATEST;
			getCommentByEbookId(currentBook.id, LATEST, pageNum);
			break;
		case R.id.book_comment_right_btn_best:
			changeBtnBgAndTextColor(v.getId());
			pageNum = 1;
			currentState = BEST;
			getCommentByEbookId(currentBook.id, BEST, pageNum);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		pageNum = 1;
		currentState = LATEST;
		// Runs on each return to the fragment, including the first show, and does not restyle the
		// sort buttons, so their look stays as the last click or the layout left it.
		getCommentByEbookId(currentBook.id, LATEST, pageNum);
	}

	private void changeBtnBgAndTextColor(int viewId) {
		switch (viewId) {
		case R.id.book_comment_right_btn_latest:
			// The chosen button gets a solid gray background with white text and the other gets
			// the stroke outline with gray text.
			latestBtn.setBackgroundColor(getActivity().getResources().getColor(
					R.color.gray_btn_bg));
			latestBtn.setTextColor(Color.WHITE);
			bestBtn.setBackgroundResource(R.drawable.gray_rect_stroke);
			bestBtn.setTextColor(getActivity().getResources().getColor(
					R.color.gray_text_color));
			break;
		case R.id.book_comment_right_btn_best:
			bestBtn.setBackgroundColor(getActivity().getResources().getColor(
					R.color.gray_btn_bg));
			bestBtn.setTextColor(Color.WHITE);
			latestBtn.setBackgroundResource(R.drawable.gray_rect_stroke);
			latestBtn.setTextColor(getActivity().getResources().getColor(
					R.color.gray_text_color));
			break;

		default:
			break;
		}
	}

	/**
	 * 根据电子书id查询该本电子书下的所有评论
	 * 
	 * @param ebooksId
	 * @param sort
	 *            0 最新 1 最佳
	 * @param page
	 */
	private void getCommentByEbookId(String ebooksId, int sort, int page) {
		// Reads the pageNum field, not page, though each caller passes pageNum; only a page-1 load
		// shows the waiting dialog, so pull-ups rely on the list's own indicator.
		if (pageNum == 1)
			DialogUtil.waiting(getChildFragmentManager());
		GetCommentTask task = new GetCommentTask();
		// The sort and page travel as strings and are parsed back to ints in doInBackground.
		task.execute(ebooksId, sort + "", page + "");
	}

	private class CommentListViewAdapter extends BaseAdapter { // listView适配器
		private List<Json_Comment> comments;

		public CommentListViewAdapter(List<Json_Comment> comments) {
			this.comments = comments;
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		public void addComments(List<Json_Comment> datas) {

			comments.addAll(datas);
			notifyDataSetChanged();
		}

		public void clear() {
			comments.clear();
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// Reuses a recycled row when the list offers one and inflates item_listview_comment
			// otherwise; the child views are looked up again for every row.
			if (convertView == null) {
				v = View.inflate(getActivity(),
						R.layout.item_listview_comment, null);
			} else {
				v = convertView;
			}
			Json_Comment c = comments.get(position);
			RatingBar ratingBar = (RatingBar) v
					.findViewById(R.id.item_comment_ratingBar);
			TextView username = (TextView) v
					.findViewById(R.id.item_comment_user);
			TextView date = (TextView) v.findViewById(R.id.item_comment_date);
			TextView content = (TextView) v
					.findViewById(R.id.item_comment_comment);
			TextView commenTitle = (TextView) v
					.findViewById(R.id.item_comment_title);
			TextView supportCount = (TextView) v
					.findViewById(R.id.item_comment_detail_support_count_tv);
			TextView replyCount = (TextView) v
					.findViewById(R.id.item_comment_detail_reply_count_tv);

			supportCount.setText(c.getGoodcount());
			replyCount.setText(c.getReplycount());
			commenTitle.setText(c.getTitle().trim());
			// The point string must be a whole number, as Integer.parseInt throws
			// NumberFormatException otherwise; it becomes the rating bar's progress.
			ratingBar.setProgress(Integer.parseInt(c.getPoint()));
			username.setText(c.getUsername());
			date.setText(c.getCommenttime());
			content.setText(c.getContent());
			// The tag lets onItemClick get the comment straight from the clicked row.
			v.setTag(c);
			return v;
		}
	}

	/**
	 * 查询电子书下的所有评论jsontask
	 */
	private class GetCommentTask extends
			AsyncTask<String, Integer, List<Json_Comment>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<Json_Comment> doInBackground(String... params) {
			List<Json_Comment> comments;
			try {
				// Asks for pages of 20 and passes the current user's name; any exception is
				// printed and turned into a null result.
				comments = CommentHttp.getCommentByEbooksid(getActivity(),
						params[0], Integer.parseInt(params[1]),
						Integer.parseInt(params[2]), 20, SCConfig.USER.username);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return comments;
		}

		@Override
		protected void onPostExecute(List<Json_Comment> result) {
			// A pane left or made again meanwhile has no list or dialog of its own any more.
			if (getActivity() == null) {
				return;
			}
			// A null result keeps the list, takes back the advanced page and ends the refresh.
			if (result == null) {
				if (pageNum > 1)
					pageNum--;
				pullOver();
				// The dialog is dismissed on both paths, also after pull-ups where none was shown.
				DialogUtil.dismiss(getChildFragmentManager());
			} else {
				pullOver();
				// Example: switching to BEST sets pageNum to 1, so the old latest comments are
				// cleared before up to 20 best ones are added.
				if (pageNum == 1) {
					mAdapter.clear();
				}
				mAdapter.addComments(result);
				DialogUtil.dismiss(getChildFragmentManager());
			}
		}
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {

		// The comment comes from the tag set in getView rather than from position.
		Json_Comment c = (Json_Comment) view.getTag();
		// Only a real user sees details: tablets open SingleCommentDetailActivity, other devices
		// push SingleCommentDetailFragment in place; both get the comment and the title bar color
		// resource id.
		if (SCConfig.USER.isRealUser) {
			if (SCConfig.isTablet()) {
				Intent intent = new Intent(getActivity(), SingleCommentDetailActivity.class);
				intent.putExtra("CURRENTCOMMENT", c);
				intent.putExtra("TITLEBACKGROUNDCOLOR", R.color.myhome_title_bar_bg);
				startActivity(intent);
			} else {
				SingleCommentDetailFragment singleCommentDetailFragment = SingleCommentDetailFragment
						.newInstance(c, R.color.myhome_title_bar_bg);
				openFragment(singleCommentDetailFragment);
			}
	     }else{
		       // click_login is given a resolved color value, not a resource id as in the detail
		       // paths.
		       click_login(getResources().getColor(R.color.title_bar_bg));
	     }
	}
}

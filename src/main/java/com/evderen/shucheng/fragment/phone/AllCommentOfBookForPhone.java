/*
 * Shows one book's header (cover, name, author, comment total) above a paged list of its comments,
 * sortable by latest or best and extended by pulling up. The header is inflated in findViewById
 * and added to the list, so its views exist before initViewData fills them and before the first
 * load in onActivityCreated. getCommentByEbookId keeps pageNum and currentState as shared state.
 * The pull-up listener, the sort buttons and updateComment change that state before calling it,
 * and the response callback uses it to drop answers that no longer match.
 */
package com.evderen.shucheng.fragment.phone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.activity.AddCommentActivity;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.data.Lounger.LoungerListener;
import com.evderen.shucheng.entity.Json_Comment;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_Comment;
import com.evderen.shucheng.fragment.SingleCommentDetailFragment;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.http.CommentHttp;
import com.evderen.shucheng.http.CommentHttp.CommentResult;
import com.evderen.shucheng.util.DialogUtil;
import com.evderen.shucheng.util.ImageLoadUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机端——查看本书全部评论界面
 * 
 * 显示某本书的全部评论的界面
 * 
 */
@SuppressLint("NewApi") 
public class AllCommentOfBookForPhone extends BasePageFragment implements OnClickListener, OnItemClickListener{

    protected static final String  TAG = "AllCommentOfBookForPhone";
    /**
     * Page currently requested, starting at 1; a pull-up raises it, and a sort change or
     * updateComment resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Sort codes passed to the server, and also the values held in currentState.
     */
    private final static int LATEST = 0;
    private final static int BEST = 1;

    private ImageView logo;
    private TextView bookName;
    private TextView authorName;
    private TextView count;
    private Button commentBtn;
    private Button bestBtn;
    private Button latestBtn;

    private ListView listView;
    private PullToRefreshListView commentList;
    private CommentListViewAdapter mAdapter;
    private Json_SimpleBook currentBook;
    /**
     * Sort of the most recent request; the pull-up listener reuses it so that extra pages keep the
     * same order.
     */
    private int currentState;
    /**
     * Color resource id for the title bar; 0 means none was given, and resolveTitleColor then
     * returns -1.
     */
    private int titleColor;
    //listview 刷新
    protected Handler mHandler = new Handler();

    public static AllCommentOfBookForPhone newInstance(Json_SimpleBook currentBook) {
        AllCommentOfBookForPhone frag = new AllCommentOfBookForPhone();
        frag.setBook(currentBook);
        return frag;
    }
    public static AllCommentOfBookForPhone newInstance(Json_SimpleBook currentBook, int color) {
        AllCommentOfBookForPhone frag = new AllCommentOfBookForPhone();
        frag.setBook(currentBook);
        frag.setColor(color);
        return frag;
    }
    private void setBook(Json_SimpleBook currentBook) {
        this.currentBook = currentBook;
    }
    private void setColor(int color) {
        this.titleColor = color;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lookAt(SCConfig.COBSEVER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	@SuppressLint("InflateParams")
        View parentView = inflater.inflate(R.layout.phone_fragment_all_comment_book, null);
        findViewById(parentView);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewData();
        initView();
        // The first load uses sort 0 (LATEST) with pageNum at 1, so it shows the waiting dialog.
        getCommentByEbookId(this.currentBook.id, 0);
        setBookLogo(logo, currentBook);
    }

    private void initViewData() {
        if(this.currentBook != null){
            bookName.setText(this.currentBook.name);
            authorName.setText(this.currentBook.authorname);
            getScoreOfBook(currentBook);
        }
    }

    
    private void findViewById(View parentView) {
    	RelativeLayout title_rl = (RelativeLayout) parentView.findViewById(R.id.comment_title_rl);
    	// Recolors the title bar only when newInstance received a color; the single-argument
    	// newInstance leaves it at 0.
    	if(titleColor != 0){
    		title_rl.setBackgroundColor(getResources().getColor(titleColor));
    	}
    	commentList = (PullToRefreshListView) parentView.findViewById(R.id.comment_listview);
        // BOTH enables pull-down and pull-up. Pull-down only ends the refresh animation without
        // reloading, while pull-up requests the next page in the current sort.
        commentList.setMode(Mode.BOTH);
        commentList.setOnRefreshListener(new OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullOver();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum++;
                getCommentByEbookId(currentBook.id, currentState);
            }});
        listView = commentList.getRefreshableView();
        // The header is added before setAdapter and takes list position 0, which is why
        // onItemClick reads the row tag instead of the position.
        listView.addHeaderView(addHeadView(currentBook));
        listView.setOnItemClickListener(this);
        mAdapter = new CommentListViewAdapter(new ArrayList<Json_Comment>());
        listView.setAdapter(mAdapter);

    }

    private void initView() {
        commentBtn.setOnClickListener(this);
        bestBtn.setOnClickListener(this);
        latestBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.btn_back:
            onBack();
            break;
        case R.id.view_book_comment_btn_latest:
            changeBtnBgAndTextColor(v.getId());
            // Resetting to page 1 makes the response clear the old rows and brings back the
            // waiting dialog.
            pageNum = 1;
            getCommentByEbookId(currentBook.id, LATEST);
            break;
        case R.id.view_book_comment_btn_best:
            pageNum = 1;
            changeBtnBgAndTextColor(v.getId());
            getCommentByEbookId(currentBook.id, BEST);
            break; 
        case R.id.btn_comment:
        	clickComment();
        	break;
        }
    }

    private void clickComment() {
        // Login is required before adding a comment; otherwise AddCommentActivity receives the
        // book id and the resolved color through extras.
        if(SCConfig.needLogin()){ 
            click_login(resolveTitleColor());
        }else{
            Intent addComment_intent = new Intent(getActivity(), AddCommentActivity.class);
            Bundle b = new Bundle();
            b.putString("ebooks_id", currentBook.id);
            b.putInt("theme_color", resolveTitleColor());
            addComment_intent.putExtras(b);
            getActivity().startActivity(addComment_intent);
        }
    }

    private int resolveTitleColor() {
        // Converts the resource id to an actual color value, or returns -1 when no color was set.
        return titleColor != 0 ? getResources().getColor(titleColor) : -1;
    }

    private View addHeadView(Json_SimpleBook b) {
        View headView = View.inflate(getActivity(), R.layout.phone_view_all_comment_book_head, null);
        logo = (ImageView) headView.findViewById(R.id.book_logo);
        bookName = (TextView) headView.findViewById(R.id.book_name);
        authorName = (TextView) headView.findViewById(R.id.book_author);
        count = (TextView) headView.findViewById(R.id.book_comment_count);
        commentBtn = (Button) headView.findViewById(R.id.btn_comment);
        bestBtn = (Button) headView.findViewById(R.id.view_book_comment_btn_best);
        latestBtn = (Button) headView.findViewById(R.id.view_book_comment_btn_latest);
        return headView;
    }


    public void setBookLogo(ImageView imgV, Json_SimpleBook b) {
       new ImageLoadUtil(getActivity()).display(imgV, b.logourl, R.drawable.recommend_book_default_logo_big);
    }
    /**
     * 改变最新，最热两个按钮的背景和文字颜色，空心与实心
     * @param viewId
     */
    private void changeBtnBgAndTextColor(int viewId){
        switch (viewId) {
        case R.id.view_book_comment_btn_latest:
            latestBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_btn_bg));
            latestBtn.setTextColor(0xffffffff);
            bestBtn.setBackgroundResource(R.drawable.gray_rect_stroke);
            bestBtn.setTextColor(getActivity().getResources().getColor(R.color.gray_text_color));
            break;
        case R.id.view_book_comment_btn_best:
            bestBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_btn_bg));
            bestBtn.setTextColor(0xffffffff);
            latestBtn.setBackgroundResource(R.drawable.gray_rect_stroke);
            latestBtn.setTextColor(getActivity().getResources().getColor(R.color.gray_text_color));
            break;
        }
    }

    /**
     * 结束列表的刷新状态
     **/
    public void pullOver(){
        // Posting with delay 0 runs the completion on a later pass of the main loop rather than
        // inside the current callback. The null check covers a list whose view was never built.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(commentList!=null){
                    commentList.onRefreshComplete();
                    commentList.invalidate();
                }
            }
        }, 0);
    }


	/**
	 * 获取评论列表数据
	 * @param ebooksId
	 * @param sort  0:最新  1:最佳
	 */
	private void getCommentByEbookId(String ebooksId, final int sort) {
		// The waiting dialog appears only for first-page loads; pull-up pages rely on the pull
		// indicator.
		if(pageNum == 1){
			DialogUtil.waiting(getChildFragmentManager());
		}
		currentState = sort;
		// Captured so the callback knows which page it asked for, even if pageNum changes in the
		// meantime.
		final int page = pageNum;
		Lounger.getCommentByEbookid(getActivity(), ebooksId,
				sort, pageNum, 5,new LoungerListener<Result_Comment>() {

					@Override
					public void onResponse(Result_Comment response) {
						pullOver();
						// Stale responses are dropped. If the user pulls up to page 2 and then
						// taps Best, pageNum is back to 1 and currentState is BEST, so the late
						// page-2 LATEST answer fails both tests. An empty result also leaves the
						// list unchanged.
						if (page <= pageNum && sort == currentState
								&& response != null && response.datas.size() > 0) {
							// Page 1 replaces the rows, and later pages append to them.
							if (page == 1) {
								mAdapter.clear();
							}
							mAdapter.addComments(response.datas);
						}
						DialogUtil.dismiss(getChildFragmentManager());
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						pullOver();
						// Undoes the pull-up that failed. If page 3 was the latest request and it
						// fails, pageNum drops to 2, so the next pull-up asks for page 3 again. A
						// failed page 1 or an outdated request changes nothing.
						if (page > 1 && page == pageNum) {
							pageNum--;
						}
						Toaster.show(error);
						DialogUtil.dismiss(getChildFragmentManager());
					}

				});
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The comment comes from the tag that getView sets on each row. The book's header row
        // has none and opens nothing.
        Json_Comment c = (Json_Comment) view.getTag();
        if (c == null) {
            return;
        }
        // Only real users open the detail page; others are sent to login with the title color.
        if(SCConfig.USER.isRealUser){
            SingleCommentDetailFragment singleCommentDetailFragment = SingleCommentDetailFragment.newInstance(c, titleColor);
            openFragment(singleCommentDetailFragment);
        }else{
            click_login(resolveTitleColor());
        }
    }

    private class CommentListViewAdapter extends BaseAdapter{

        private List<Json_Comment> comments;
        /**
         * The adapter keeps the given list and changes it in place through addComments and clear,
         * each of which triggers a redraw.
         */
        public CommentListViewAdapter(List<Json_Comment> comments) {
            super();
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

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void addComments(List<Json_Comment> datas){
            comments.addAll(datas);
            notifyDataSetChanged();
        }
        public void clear(){
            comments.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            // Reuses a recycled row when the list offers one, and otherwise inflates a new row.
            if(convertView== null){
                v = View.inflate(getActivity(), R.layout.phone_item_listview_comment, null);
            }else{
                v = convertView;

            }
            Json_Comment c = comments.get(position);
            
			RatingBar ratingBar = (RatingBar) v.findViewById(R.id.item_comment_ratingBar);
			TextView username = (TextView) v.findViewById(R.id.item_comment_user);
			TextView date = (TextView) v.findViewById(R.id.item_comment_date);
			TextView content = (TextView) v.findViewById(R.id.item_comment_comment);
			TextView contentTitle = (TextView) v.findViewById(R.id.item_comment_title);
			TextView supportCount = (TextView) v.findViewById(R.id.item_comment_detail_support_count_tv);
			TextView replyCount = (TextView) v.findViewById(R.id.item_comment_detail_reply_count_tv);
            
            // The counts are set as strings returned by the getters. The point is parsed as an
            // integer and used directly as the rating bar's progress.
            supportCount.setText(c.getGoodcount());
            replyCount.setText(c.getReplycount());
            ratingBar.setProgress(Integer.parseInt(c.getPoint()));
            username.setText(c.getUsername());
            contentTitle.setText(c.getTitle());
            date.setText(c.getCommenttime());
            content.setText(c.getContent());
            // onItemClick reads this tag to find the tapped comment.
            v.setTag(c);
            return v;
        }
    }

    private void getScoreOfBook(Json_SimpleBook b) {
        // The total comes from a separate CommentHttp call on a background thread. An exception
        // there yields null, and onPostExecute then leaves the count text unchanged.
        new AsyncTask<Json_SimpleBook, Integer, CommentResult>() {
            @Override
            protected CommentResult doInBackground(Json_SimpleBook... params) {
                CommentResult commentAndScores = null;
                try {
                    commentAndScores = CommentHttp.getCommentAndScores(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return commentAndScores;
            }

            @Override
            protected void onPostExecute(CommentResult result) {
                if (result != null && result.totalcount != null) {
                    // Shows the total as "共计N条"; for example, 12 comments gives 共计12条.
                    count.setText("共计" + result.totalcount + "条");
                }
            }
        }.execute(b);
    }
    @Override
    protected void updateComment() {
        super.updateComment();
        // Reloads page 1 in the current sort and refreshes the comment total.
        pageNum = 1;
        getCommentByEbookId(currentBook.id, currentState);
        getScoreOfBook(currentBook);
    }

}

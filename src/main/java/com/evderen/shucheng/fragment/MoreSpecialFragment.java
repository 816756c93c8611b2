/*
 * Shows one of two paged grids, picked by the int tag passed to newInstance: tag 0 loads through
 * Lounger.getSpecialOfItem and tag 1 through Lounger.getSpecialOfCompany. onCreate reads the tag,
 * onCreateView finds the pull-to-refresh grid, and onActivityCreated sets up the grid and adapter
 * and requests page 1. Each pull-up calls loadData, which raises pageNum and starts the request
 * for that page. The listener hands the list to refreshData, which appends it to the adapter and
 * turns pulling off once a page holds fewer than 30 items. Tapping a cell opens
 * SpecialDetailFragment for that item with the same tag.
 */
package com.evderen.shucheng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Json_Brand;
import com.evderen.shucheng.entity.ResultBase;
import com.evderen.shucheng.entity.Result_Special;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.DialogUtil;
import com.evderen.shucheng.util.ImageLoadUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城活动的更多列表界面
 */
public class MoreSpecialFragment extends BasePageFragment implements AdapterView.OnItemClickListener {
    /**
     * Also the Bundle key under which newInstance stores the tag and onCreate reads it back.
     */
    private static final String TAG = "MoreSpecialFragment";

    //装载数据的tag
    public final static int SPECIAL_FOCUS = 0;//专题聚焦
    public final static int COOPERATION_AGENCY = 1;//品牌专区

    /**
     * Set in onCreate, before initTitle, loadData and the adapter branch on it; any value other
     * than 0 or 1 leaves the title unset and loads nothing.
     */
    private int currentTag;// 0代表专题聚焦 1代表品牌专区

    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;
    private BookAdapter mAdapter;
    /**
     * Last page requested. loadData raises it before each request, so the first request asks for
     * page 1, and each onError lowers it again so the next pull asks for the same page.
     */
    private int pageNum;
    
    
    /**  
     * @param tag 装载数据的tag
     * @return  page  
     */
    public static MoreSpecialFragment newInstance(int tag) {
        MoreSpecialFragment frag = new MoreSpecialFragment();
        Bundle b = new Bundle();
        b.putInt(TAG, tag);
        frag.setArguments(b);
        return frag;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView needs mPullRefreshGridView, which onCreateView has already found, and it must
        // create mAdapter before loadData can feed it.
        initView();
        pageNum = 0;
        loadData();
    }

    private void initView() {
        initTitle();
        //PullToRefreshGridView相关配置
        mGridView = mPullRefreshGridView.getRefreshableView();
        // On a tablet the column count follows from the 160dp width; on other devices it is then
        // fixed at two, and STRETCH_COLUMN_WIDTH widens the columns to fill the row.
        mGridView.setColumnWidth(SCConfig.dip2px(160));
        mGridView.setNumColumns(GridView.AUTO_FIT);// 自动适应
        if(!DevicesUtil.isTablet(getActivity())) {
            mGridView.setNumColumns(2);
        }
        int space = SCConfig.dip2px(30);
        // 设置边界显示空间
        mGridView.setHorizontalSpacing(space);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setVerticalSpacing(space);
        mAdapter = new BookAdapter(getActivity(), new ArrayList<ResultBase>());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        //PullRefresh上拉加载更多数据
        mPullRefreshGridView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<GridView>() {
            // Pull-down does not reload; it only ends the refresh animation.
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                refreshView.onRefreshComplete();
            }
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadData();
            }
        });
    }
    
    private void initTitle() {
    	switch(currentTag) {
	    	case SPECIAL_FOCUS :
	    		setTitle("专题聚焦");
	    		break;
	    	case COOPERATION_AGENCY :
	    		setTitle("品牌专区");
	    		break;
    	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentTag = getArguments().getInt(TAG);
    }


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_more_special, null);

        findViewById( parentView );
        return parentView;
    }
    
    private void findViewById(View parentView) {
        mPullRefreshGridView = (PullToRefreshGridView) parentView.findViewById(R.id.pull_refresh_grid);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void title_right_click() {
        clickShoppingcart();
    }

    /**
     * Shows the waiting dialog, which refreshData or onError dismisses when the reply arrives.
     * Example: after two successful pages pageNum is 2, so this call asks for "3".
     */
    private synchronized void loadData() {
        DialogUtil.waiting(getChildFragmentManager());
        pageNum++;
    	switch(currentTag) {
    		case 0 : 
    			loadSpecialData (pageNum + ""); 
    			break;
    		case 1 : 
    			loadBrandData( pageNum + ""); 
    			break;
    	}
        // Runs as soon as the request is started, not when the reply comes, so the pull indicator
        // is released while the dialog still shows.
        mPullRefreshGridView.onRefreshComplete();
    }
    
    /**
     * Called from both request listeners with the reply's datas. A null list, or one with fewer
     * than 30 items (the page size both requests ask for), means the last page was reached, so
     * pull-up is switched off for good. A full page of 30 keeps pulling on, even if the next page
     * comes back empty.
     */
    public  void refreshData(List<? extends ResultBase> result) {
        if (result != null) {
            mAdapter.addBooks(result);
        }
        if(result == null || result.size() < 30){// 没有更多数据关闭上拉加载更多
            mPullRefreshGridView.setPullToRefreshEnabled(false);
            mPullRefreshGridView.setPullToRefreshOverScrollEnabled(false);
        }
        DialogUtil.dismiss(getChildFragmentManager());
    }
    
    /**
    * 获取单个---专题聚焦的列表展示
    * @param pageNumber 
    */
    public void loadSpecialData(String pageNumber){
    	// Asks for 30 items per page; that count has to match the 30 that refreshData uses to
    	// decide whether more pages exist. A null response skips refreshData.
    	Lounger.getSpecialOfItem(getActivity(), "4", pageNumber, "30", new Lounger.LoungerListener<Result_Special>() {
    		@Override
    		public void onResponse(Result_Special response) {
    			if (response != null) {
    				refreshData(response.datas);
                }
    		}
    		@Override
    		public void onError(String result) {
    			super.onError(result);
    			Toaster.show(result);
    	        DialogUtil.dismiss(getChildFragmentManager());
    	        // Undoes the increment from loadData, so the failed page number is requested again
    	        // on the next pull.
    	        pageNum--;
    		}
    	}, Result_Special.class);
    }

    /**
    * 获取单个---品牌专区的列表展示
    * @param pageNumber 
    */
    public void loadBrandData(String pageNumber){
    	// Same flow as loadSpecialData, with the company call and Json_Brand as the reply type.
    	Lounger.getSpecialOfCompany(getActivity(), "31", pageNumber, "30", new Lounger.LoungerListener<Json_Brand>() {
    		@Override
    		public void onResponse(Json_Brand response) {
    			if (response != null) {
    				refreshData(response.datas);
                }
    		}
    		@Override
    		public void onError(String result) {
    			super.onError(result);
    			Toaster.show(result);
    	        DialogUtil.dismiss(getChildFragmentManager());
    	        pageNum--;
    		}
    	}, Json_Brand.class);
    }


    /**
     * Callback method to be invoked when an item in this AdapterView has been
     * clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need to access
     * the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this will be a
     *                 view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tag 0 or 1 passes through unchanged; any other tag hands -1 to SpecialDetailFragment.
        int targetTag = -1;
        switch (currentTag) {
            case 0 :
                targetTag = 0;
                break;
            case 1 :
                targetTag = 1;
                break;
        }

    	// position indexes the adapter's list directly.
    	ResultBase item = mAdapter.getItem(position);
        SpecialDetailFragment fragment = SpecialDetailFragment.newInstance(item, targetTag);
        openFragment(fragment);
    }
    
    /**
     * Holds the items in the order the pages arrived; the list passed in is grown in place by
     * addBooks and addBook.
     */
    private class BookAdapter extends BaseAdapter{
        private Context context;
        private List<ResultBase> books;
        private ImageLoadUtil imageLoadUtil;
        public BookAdapter(Context context, List<ResultBase> books) {
            this.context = context;
            this.books = books;
            this.imageLoadUtil = new ImageLoadUtil(context);
        }

        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public ResultBase getItem(int position) {
            return books.get(position);
        }

        public void addBooks(List<? extends ResultBase> result) {
            books.addAll(result);
            notifyDataSetChanged();
        }

        public void addBook(ResultBase item) {
            books.add(item);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The layout is picked only when no view is being recycled. currentTag does not change
            // after onCreate, so a recycled view already has the layout that setData expects.
            if (convertView == null) {
            	switch(currentTag) {
            		case SPECIAL_FOCUS :
            			if(DevicesUtil.isTablet(getActivity())) {// 如果是平板
                			convertView = View.inflate(context, R.layout.item_special_focus, null);
                		} else  {
                			convertView = View.inflate(context, R.layout.phone_item_special_focus, null);
                		}
            			break;
            		case COOPERATION_AGENCY :
            			convertView = View.inflate(context, R.layout.item_special, null);
            			break;
            	}
            }
            ResultBase item = books.get(position);
            setData(convertView, item);

            return convertView;
        }
        private void setData(View v, ResultBase item) {
            // A null entry leaves whatever the recycled view showed before.
            if(item == null) {
                return;
            }
            ImageView logo = (ImageView)v.findViewById(R.id.item_special_logo);
            imageLoadUtil.display(logo,item.getPImageUrl(), R.drawable.recommend_book_default_logo_big);

        	switch(currentTag) {
        		case SPECIAL_FOCUS :
                    TextView book_name = (TextView)v.findViewById(R.id.item_special_name);
                    TextView book_name_s = (TextView)v.findViewById(R.id.item_special_name_s);
                    // 以第一个空白字符为界拆分主标题和副标题
                    String name = item.getNameUrl().trim();
                    int i;
                    for(i = 0; i < name.length(); i++){
                        // Each one-character substring matches the pattern only when it is
                        // whitespace, so the loop finds the first space, tab or newline.
                        if(name.substring(i, i+1).matches("^\\s*$")){
                        	break;
                        }
                    }
                    String f_name = name.substring(0, i).trim();
                    String s_name = " ";
                    if(i < name.length()){
                        s_name=name.substring(i+1).trim();
                    }
                    book_name.setText(f_name);
                    book_name_s.setText(s_name);
        			break;
        		case COOPERATION_AGENCY :
	                TextView bookName = (TextView)v.findViewById( R.id.item_special_name );
	                // 对于手机需要改变TextView里面的字体大小
	    			if( !DevicesUtil.isTablet( getActivity() ) ) {
	    				// 13 is in the TextView's default scaled-pixel unit; tablets keep the size
	    				// set in item_special.
	    				bookName.setTextSize( 13 );
	    			}
	                bookName.setText( item.getNameUrl() );
        			break;
        	}
        }
    }
}

/*
 * Shows the books of a special topic or a publisher in a pull-to-refresh list with a header view,
 * one page at a time. A factory sets mTag plus either a ResultBase (which also supplies itemid) or
 * only an item id. onCreateView picks the tablet or phone layout, wires the list and adapter,
 * fills the header, then calls loadData. loadData advances pageNum and asks Lounger for that page,
 * by itemid for SPECIAL or by the mode's name for PRESS. Responses are appended through
 * setRefreshAdapter, and errors roll pageNum back. Pulling up loads the next page, pulling down
 * only ends the refresh animation, and tapping a book opens BookDetailFragment.
 */
package com.evderen.shucheng.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.adapter.DownLoadRankAdapter;
import com.evderen.shucheng.adapter.TwoColumnBookAdapter;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.ResultBase;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.entity.Result_Special;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.DialogUtil;
import com.evderen.shucheng.view.SpecialDetailHeadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题详情 
 */
public class SpecialDetailFragment extends BasePageFragment implements
		AdapterView.OnItemClickListener , TwoColumnBookAdapter.TwoColumnOnClickListener {

	private static final String TAG = "SpecialDetailFragment";

	/**专题*/
	public static final int SPECIAL = 0;
	/**出版社*/
	public static final int PRESS = 1;
	/**广告*/
	public static final int AD = -1;
	
	/**
	 * May be null when the fragment was built from an id; for SPECIAL it is then filled in
	 * asynchronously by getItemInfo, and PRESS only loads when it is set.
	 */
	private ResultBase currentBookSuperMode;
	private String itemid;
	private PullToRefreshListView mListView;
	private BaseAdapter mAdapter;
	private SpecialDetailHeadView mHeadView;
	private ListView pre_list;
	/**
	 * Last page requested, 0 before the first load; it is raised before each request and lowered
	 * again on error.
	 */
	private int pageNum;
	private TextView null_prompt;
	private List<Json_SimpleBook> result_s;
	/**
	 * Selects SPECIAL or PRESS; any other value, such as AD, skips both header setup and loading.
	 */
	private int mTag ;

	/**
	 * setBookSuperMode reads getIdUrl from the argument, so currentBookSuperMode must not be null
	 * here.
	 */
	public static SpecialDetailFragment newInstance(
			ResultBase currentBookSuperMode , int tag) {
		SpecialDetailFragment frag = new SpecialDetailFragment();
		frag.setTag(tag);
		frag.setBookSuperMode(currentBookSuperMode);

		return frag;
	}
	
	/**
	 * Built from an id only, so no title is set, and for SPECIAL the header data is fetched when
	 * the view is created.
	 */
	public static SpecialDetailFragment newInstance(
			String itemsid , int tag) {
		SpecialDetailFragment frag = new SpecialDetailFragment();
		frag.setTag(tag);
		frag.setItemsId(itemsid);
		return frag;
	}

	
	public void setTag(int tag){
		mTag = tag ;
	}
	
	public void setBookSuperMode(ResultBase superMode) {
		currentBookSuperMode = superMode;
		itemid = currentBookSuperMode.getIdUrl();
	}

	
	public void setItemsId(String id){
		itemid = id;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
	}

	
	/**
	 * Does nothing until onCreateView has assigned mListView.
	 */
	public void pullOver(){
		if (mListView != null) {
			mListView.onRefreshComplete();
			mListView.invalidate();
		}
	}
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		// Only a mode known at activity creation sets the title; a mode fetched later by
		// getItemInfo does not.
		if(currentBookSuperMode != null){
			setTitle(currentBookSuperMode.getNameUrl());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = null ;
		// The tablet check chooses the layout here and the adapter type in findViewById and
		// setRefreshAdapter, so all three casts rely on the same answer.
		if(DevicesUtil.isTablet(getActivity())){
			parentView = inflater.inflate(R.layout.fragment_special_detail, null);
		}else{
			parentView = inflater.inflate(R.layout.phone_fragment_special_detail, null);
		}
		findViewById(parentView);
		// Reset so that loadData shows the waiting dialog and requests page 1 each time the view
		// is rebuilt.
		pageNum = 0;
		loadData();

		return parentView;
	}
	
	
	/**
	 * 查找ID
	 * 
	 * @param parentView
	 */
	private void findViewById(View parentView) {
		mListView = (PullToRefreshListView) parentView
				.findViewById(R.id.fragment_special_detail_listview);

		mHeadView = new SpecialDetailHeadView(getActivity());
		
		// Both directions are enabled, but only the pull-up direction fetches data.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullOver();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

		pre_list = mListView.getRefreshableView();
		// The header is added before setAdapter and takes list position 0, so the first book sits
		// at position 1, which is why onItemClick ignores position 0.
		pre_list.addHeaderView(mHeadView.getView());
		pre_list.setSelection(0);
		pre_list.setVerticalFadingEdgeEnabled(false);
		pre_list.setScrollingCacheEnabled(false);
		pre_list.setCacheColorHint(0);

		if (DevicesUtil.isTablet(getActivity())) {
			mAdapter = new TwoColumnBookAdapter(getActivity(),
					new ArrayList<Json_SimpleBook>());
			((TwoColumnBookAdapter) mAdapter)
					.setOnTwoColumnClickListener(this);
		} else {
			mAdapter = new DownLoadRankAdapter(getActivity(),
					new ArrayList<Json_SimpleBook>(), "specialfocus");
			// Only the phone list uses row clicks; the tablet adapter reports clicks through
			// onTwoColumnClick.
			pre_list.setOnItemClickListener(this);
		}
		
		pre_list.setAdapter(mAdapter);

		null_prompt = (TextView) parentView
				.findViewById(R.id.null_prompt);
		
		switch(mTag){
			case SPECIAL:{
				if(currentBookSuperMode == null){
					// The header is filled only when the response holds at least one entry, and
					// the first entry becomes the mode.
					Lounger.getItemInfo(itemid, new Lounger.LoungerListener<Result_Special>() {
						public void onResponse(Result_Special response) {
							if (response.isSuccessAndHasData()) {
								if (response.datas.size() > 0 ) {
									currentBookSuperMode = response.datas.get(0);
									mHeadView.setData(currentBookSuperMode, itemid);
								}
							}
						}
					});
				}else{
					mHeadView.setData(currentBookSuperMode, itemid);
				}
				break;
			}
			case PRESS:{
				mHeadView.setData(currentBookSuperMode, itemid);
				break;
			}
		
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	};

	/**
	 * 更新UI
	 */
	public void refreshUI() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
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

	private void loadData() {
		// ** 如果等于零的话就代表第一次要进入,第一次加载菊花显示
		// ** 加载之后一定要取消 **/
		if (pageNum == 0) {
			DialogUtil.waiting(getChildFragmentManager());
		}
		// Raised before the request, so the first call asks for page 1; each callback keeps its
		// own copy of the page it asked for.
		pageNum++;
		
		switch(mTag){
			case SPECIAL:{
				getItemsContent(pageNum);
				break ;
			}
			case PRESS:{
				// Without a mode no request is sent for PRESS.
				if(currentBookSuperMode != null){
					getCopyrightEbooks(pageNum);
				}
				break;
			}
		}
	}
	
	/**
	 * 设置刷新的ADapter
	 * 
	 * @param result
	 */
	private void setRefreshAdapter(List<Json_SimpleBook> result) {
		// A null or empty page leaves the list as it is and shows a toast; the calling callbacks
		// still end the refresh.
		if (result != null && result.size() > 0) {
			result_s = result;
			pullOver();
			if (DevicesUtil.isTablet(getActivity())) {
				((TwoColumnBookAdapter) mAdapter).addBooks(result);
			}else{
				((DownLoadRankAdapter) mAdapter).addBooks(result);
			}
		} else {
			Toast.makeText(getActivity(), "没有更多的数据", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 根据itemid获取书籍列表
	 */
	private void getItemsContent(final int pageNum) {
		Lounger.getBooksByItemId(getActivity(), itemid, String.valueOf(pageNum),
				"20",new Lounger.LoungerListener<Result_SimpleBook>() {
					@Override
					public void onResponse(Result_SimpleBook response) {
						// An empty first page shows the null prompt instead, while empty later
						// pages reach setRefreshAdapter and its toast.
						if (response.isSuccessAndHasData()) {
							if ((response.datas == null
									|| response.datas.size() == 0) && pageNum == 1) {
								null_prompt.setVisibility(View.VISIBLE);
								null_prompt.setText("暂无数据");
							} else {
								setRefreshAdapter(response.datas);
							}
						}

						// Runs for every response, successful or not, so the refresh header and
						// waiting dialog are closed.
						pullOver();
						DialogUtil.dismiss(getChildFragmentManager());
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						// Sets the counter one below the failed page, so the next pull-up asks for
						// it again: page 3 fails, pageNum becomes 2, and loadData then requests 3.
						SpecialDetailFragment.this.pageNum = pageNum - 1;
						Toaster.show(error);
						pullOver();
						DialogUtil.dismiss(getChildFragmentManager());
					}

		});
	}

	/**
	 * 根据出版社获取书籍列表
	 * 
	 * @param pageNum
	 */
	private void getCopyrightEbooks(final int pageNum) {
		Lounger.getBooksByCompanyName(getActivity(), currentBookSuperMode
				.getNameUrl(), String.valueOf(pageNum),"20",new Lounger.LoungerListener<Result_SimpleBook>() {

					@Override
					public void onResponse(Result_SimpleBook response) {
						// No success check is made here; a null datas takes the toast path in
						// setRefreshAdapter.
						setRefreshAdapter(response.datas);
						pullOver();
						DialogUtil.dismiss(getChildFragmentManager());
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						SpecialDetailFragment.this.pageNum = pageNum - 1;
						Toaster.show(error);
						pullOver();
						DialogUtil.dismiss(getChildFragmentManager());
					}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (position > 0) {
			// The book is read from the row view's tag, not from the adapter.
			Json_SimpleBook b = (Json_SimpleBook) view.getTag();

			BookDetailFragment fragment = BookDetailFragment.newInstance(b);
			openFragment(fragment);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// mHeadView exists only after onCreateView, so this relies on the view having been
		// created.
		mHeadView.onConfigurationChanged(newConfig);
	}

	@Override
	public void onTwoColumnClick(View v) {
		// The tag holds the adapter index, which is used directly with getItem because this path
		// has no header offset.
		int position = (Integer) v.getTag();
		Json_SimpleBook b = (Json_SimpleBook) mAdapter.getItem(position);

		BookDetailFragment fragment = BookDetailFragment.newInstance(b);
		openFragment(fragment);
	}
}

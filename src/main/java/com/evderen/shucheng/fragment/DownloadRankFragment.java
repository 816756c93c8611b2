/*
 * Shows a paged download ranking in a pull-to-refresh list. When the view is created, the page
 * counter is reset, a waiting dialog is shown and the first page is requested. Each pull-up
 * requests the next page, and each response appends books to the adapter. Every outcome of a load
 * closes both the pull indicator and the waiting dialog. Tapping a row opens that book's detail
 * page, and the title bar opens search or the shopping cart.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.adapter.DownLoadRankAdapter;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.util.DialogUtil;
import com.evderen.shucheng.util.NetworksUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class DownloadRankFragment extends BasePageFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = "DownloadRankFragment";
	private ViewGroup parentView;
	private PullToRefreshListView pullToRefreshListView;
	private DownLoadRankAdapter mAdapter;
	private ListView pre_list;
	/**
	 * Counts successful responses since the view was created; the value 0 also means nothing has
	 * loaded yet, which enables the network check in loadData.
	 */
	private int pageNum;

	/**
	 * 创建一个新的《DownloadRankFragment》实例
	 * @return 创建好的《DownloadRankFragment》实例
	 */
	public static DownloadRankFragment newInstance() {
		DownloadRankFragment frag = new DownloadRankFragment();
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = (ViewGroup) inflater.inflate(R.layout.fragment_download_rank, null);
		findViewById(parentView);
		return parentView;
	}

	private void findViewById(View parentView) {
		pullToRefreshListView = (PullToRefreshListView) parentView.findViewById(R.id.download_rank_refresh_list);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		// Reset before the first load, so a recreated view starts again from page 1. The waiting
		// dialog shown next is dismissed by loadData on the no-network, response and error paths
		// alike.
		pageNum = 0;
		setTitle(R.string.download_rank);
		DialogUtil.waiting(getChildFragmentManager());
		loadData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		mAdapter = new DownLoadRankAdapter(getActivity(), new ArrayList<>(), "");
		// BOTH enables pulling from either end. Pull-down only closes the indicator without
		// fetching anything, while pull-up fetches the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullOver();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		pre_list = pullToRefreshListView.getRefreshableView();
		pre_list.setSelection(0);
		pre_list.setVerticalFadingEdgeEnabled(false);
		pre_list.setScrollingCacheEnabled(false);
		// A cache colour hint of 0 makes the list's scrolling cache transparent.
		pre_list.setCacheColorHint(0);
		pre_list.setOnItemClickListener(this);
		pre_list.setAdapter(mAdapter);
	}

	public void pullOver() {
		if (pullToRefreshListView != null) {// 加载完关闭进度条
			pullToRefreshListView.onRefreshComplete();
			pullToRefreshListView.invalidate();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void loadData() {
		// The counter is incremented after a successful response, so each call asks for the next
		// page, 20 books per page.
		if (pageNum == 0 && !NetworksUtil.checkNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "请检查您的网络", Toast.LENGTH_LONG).show();
			pullOver();
			DialogUtil.dismiss(getChildFragmentManager());
		} else {
			// Page numbers sent to the server are 1-based. For example, with pageNum 0 this asks
			// for page "1" with page size "20", and after two successful responses it asks for
			// page "3".
			Lounger.getDownloadRank(getActivity(), "101", "-1", "-1", String.valueOf(pageNum + 1), "20", new Lounger.LoungerListener<Result_SimpleBook>() {
				@Override
				public void onResponse(Result_SimpleBook response) {
					if (response != null) {
						pageNum++;
						// The size check runs before adding, so the list stops growing once it
						// holds at least 200 books. With full 20-book pages that happens after ten
						// pages. Later responses still advance pageNum but add nothing.
						if (mAdapter.getCount() < 200) {
							if (response.datas != null) {
								mAdapter.addBooks(response.datas);
							}
						}
						pullOver();
					} else {
						// A null response shows this message and closes the pull indicator.
						Toast.makeText(getActivity(), "抱歉，获取排行榜数据失败，请检查您的网络或稍后再试！", Toast.LENGTH_LONG).show();
						pullOver();
					}
					DialogUtil.dismiss(getChildFragmentManager());
				}

				@Override
				public void onError(String error) {
					// Failures show the same message as a null response, then close the indicator
					// and the dialog.
					super.onError(error);
					Toaster.show("抱歉，获取排行榜数据失败，请检查您的网络或稍后再试！");
					pullOver();
					DialogUtil.dismiss(getChildFragmentManager());
				}
			});
		}
	}

	@Override
	protected void title_right_click() {
		clickShoppingcart();
	}

	@Override
	protected void title_mid_click() {
		SearchFragment searchFragment = SearchFragment.newInstance();
		openFragment(searchFragment);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The book comes from the clicked row view's tag, not from the adapter position, so every
		// row view must carry its Json_SimpleBook as its tag.
		BasePageFragment fragment = BookDetailFragment.newInstance((Json_SimpleBook) view.getTag());
		openFragment(fragment);
	}
}

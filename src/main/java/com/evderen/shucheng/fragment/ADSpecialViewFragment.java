/*
 * Shows one horizontal block of tiles, and the integer "fragmentTag" argument picks what fills it:
 * -1 loads advertisements of a given type, 0 loads specials, 1 loads brands, all through Lounger.
 * onCreateView inflates a tablet or phone layout once and reuses it whenever the view is
 * recreated. onViewCreated sizes the adapter through initView and then either refills it from the
 * cached list or starts a request. Each response goes through setData, which keeps the list and
 * shows only as many items as fit. Tapping the "all" image opens MoreSpecialFragment, and tapping
 * a tile opens a detail screen that depends on the same tag.
 */
package com.evderen.shucheng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.activity.WebActivity;
import com.evderen.shucheng.adapter.ADSpecialAdapter;
import com.evderen.shucheng.custom.widget.NoScrollGridView;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Json_Advertisement;
import com.evderen.shucheng.entity.Json_Brand;
import com.evderen.shucheng.entity.ResultBase;
import com.evderen.shucheng.entity.Result_Advertisement;
import com.evderen.shucheng.entity.Result_Special;
import com.evderen.shucheng.fragment.base.SliceFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.util.DevicesUtil;

import java.util.ArrayList;
import java.util.List;

public class ADSpecialViewFragment extends SliceFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView titleImgV;
	private ImageView allBookImgV;
	private NoScrollGridView mGridView;
	private ADSpecialAdapter mAdapter;
	/**
	 * Holds the last list received, kept on the instance so setAdapter and orientation changes can
	 * refill the grid without a new request.
	 */
	private List<? extends ResultBase> mAds;
	protected static final String TAG = "ADSpecialView";
	private RelativeLayout titleRow;
	private LinearLayout bodyLinearLayout;

	/**
	 * Holds the "fragmentTag" argument, which both onViewCreated (data source) and onItemClick
	 * (navigation) switch on; values other than -1, 0 and 1 load nothing and ignore taps.
	 */
	private int tag;
	private String title;
	private int titleImgId;
	private String type;
	/**
	 * Number of grid rows; it is multiplied by the columns that fit the screen width to cap how
	 * many items the adapter receives.
	 */
	private int mRowNum = 1;

	/**
	 * Arguments go in a Bundle so they survive fragment recreation; "type" is read only when the
	 * tag is -1.
	 */
	public static ADSpecialViewFragment newInstance(Activity mActivity, String mtitle, int mtitleImgId, int mtag, String type) {
		ADSpecialViewFragment adSpecialViewFragment = new ADSpecialViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", mtitle);
		bundle.putInt("titleImgId", mtitleImgId);
		bundle.putInt("fragmentTag", mtag);
		bundle.putString("type", type);
		adSpecialViewFragment.setArguments(bundle);
		return adSpecialViewFragment;
	}
	
	/**
	 * Root view inflated once per fragment instance and handed back again on later onCreateView
	 * calls.
	 */
	private ViewGroup parentViewGroup;
	private boolean isTablet;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Bundle b = getArguments();
		if (b != null) {
			title = b.getString("title");
			titleImgId = b.getInt("titleImgId");
			tag = b.getInt("fragmentTag");
		}
		if (parentViewGroup == null) {
			if (DevicesUtil.isTablet(getActivity())) {
				parentViewGroup = (ViewGroup) inflater.inflate(R.layout.view_ad_special, null);
			}else{
				parentViewGroup = (ViewGroup) inflater.inflate(R.layout.phone_view_ad_special, null);
			}
			findViewById(parentViewGroup);
		}
		// The cached view can still be attached to the container from an earlier creation; Android
		// refuses to add a child that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) parentViewGroup.getParent();
		if (parent != null) {
			parent.removeView(parentViewGroup);
		}
		if (DevicesUtil.isTablet(getActivity())) {
			initBodyLayoutParams();
		}
		if (DevicesUtil.isTablet(getActivity())) {
			isTablet = true;
		}else{
			isTablet = false;
		}
		return parentViewGroup;
	}

	/**
	 * Registers both listeners; a titleImgId of -1 hides the title row and gives the grid 20dp top
	 * and bottom margins in its place.
	 */
	public void initView() {
		allBookImgV.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		if (titleImgId == -1) {
			titleRow.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
			int margin = SCConfig.dip2px(20);
			params.topMargin = margin;
			params.bottomMargin = margin;
			mGridView.setLayoutParams(params);
		}else{
			titleImgV.setBackgroundResource(titleImgId);
		}
	}
	
	/**
	 * Builds an empty adapter sized to the screen. If the screen is 1080 px wide and dip2px(150)
	 * gives 450, then 1080 / 450 = 2 columns, and rowNum 2 lets the adapter take 4 items; integer
	 * division drops any partial column.
	 */
	public void initView(int rowNum, boolean isShowName) {
		mRowNum = rowNum;
		initView();
		
		int screenWidth = SCConfig.getScreenWidth();
		int GridColumnWidth = 150;
		if (DevicesUtil.isTablet(getActivity())) {
			GridColumnWidth = 180;
		}
		int columnWidth = SCConfig.dip2px(GridColumnWidth);
		int count = (screenWidth / columnWidth) * rowNum;
		mAdapter = new ADSpecialAdapter(getActivity(), new ArrayList<ResultBase>(), isShowName, count);
		mGridView.setAdapter(mAdapter);

	}

	private void findViewById(ViewGroup vg) {
		if (vg != null) {
			titleImgV = (ImageView) vg.findViewById(R.id.ad_special_title);
			allBookImgV = (ImageView) vg.findViewById(R.id.ad_special_all);
			mGridView = (NoScrollGridView) vg.findViewById(R.id.ad_special_grid);
			titleRow = (RelativeLayout) vg.findViewById(R.id.ad_special_title_row);
			bodyLinearLayout  = (LinearLayout) vg.findViewById(R.id.body_LL);
		}
	}
	
	public void setTitleVisibility(int visibility) {
		if (titleRow != null) {
			titleRow.setVisibility(visibility);
		}
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {		
		super.onViewCreated(view, savedInstanceState);
		// Tablets show one row and phones two, both without item names; this must run before
		// setAdapter or setData, since both use mAdapter.
		initView(isTablet?1:2, false);
		
		// setAdapter returns true only when a cached list was put back, so a request goes out only
		// when nothing is cached, as on first display.
		switch (tag) {
		case -1:
			Bundle b = getArguments();
			if (b != null) {
				type = b.getString("type");
			}
			if (!setAdapter()) {//没有缓存，则进行网络请求
				loadPagerCenterAdData(type);
			}
			break;
		case 0:
			if (!setAdapter()) {//没有缓存，则进行网络请求
				loadSpecialData();
			}
			break;
		case 1:
			if (!setAdapter()) {//没有缓存，则进行网络请求
				loadBrandData();
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * A non-null response replaces the grid content through setData; a null response leaves it as
	 * it was.
	 */
	public void loadSpecialData() {
		Lounger.getSpecialOfItem(getActivity(), "4", "1", "5", new Lounger.LoungerListener<Result_Special>() {
			@Override
			public void onResponse(Result_Special response) {
				if (response != null) {
					setData(response.datas);
				}
			}

			@Override
			public void onError(String error) {
				//「专题」
			}
		}, Result_Special.class);
	}
	
	public void loadBrandData() {
		Lounger.getSpecialOfCompany(getActivity(), "31", "1", "5", new Lounger.LoungerListener<Json_Brand>() {
			@Override
			public void onResponse(Json_Brand response) {
				if (response != null) {
					setData(response.datas);
				}
			}

			@Override
			public void onError(String error) {
				//「品牌」
			} 
		}, Json_Brand.class);
	}
	public void loadPagerCenterAdData(String type) { 
		Lounger.getAdvertisement(getActivity(), type, new Lounger.LoungerListener<Result_Advertisement>() {
			@Override
			public void onResponse(Result_Advertisement response) {
				if (response != null) {
					setData(response.datas);
				}
			}

			@Override
			public void onError(String error) {
				//「广告」
				super.onError(error);
			}
		}, Result_Advertisement.class);

	}
	
	/**
	 * Replaces the cached list, clears the adapter and adds at most count items. With 7 items and
	 * a count of 4 it adds subList(0, 4), a view over mAds rather than a copy; a null or empty
	 * list leaves the adapter empty.
	 */
	public void setData(List<? extends ResultBase> ads){
		mAds = ads;
		mAdapter.clear();
		
		int screenWidth = SCConfig.getScreenWidth();
		int GridColumnWidth = 150;
		if (DevicesUtil.isTablet(getActivity())) {
			GridColumnWidth = 180;
		}
		int columnWidth = SCConfig.dip2px(GridColumnWidth);
		int count = (screenWidth / columnWidth) * mRowNum;
		mAdapter.setCount(count);

		if (mAds != null && mAds.size() > 0) {
			if (mAds.size() > count) {
				mAdapter.addBookSuperMode(mAds.subList(0, count));
			} else {
				mAdapter.addBookSuperMode(mAds);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mAdapter.clear();
		if (DevicesUtil.isTablet(getActivity())) {
			setBodyLayoutParams(newConfig);
		}else{
			int screenWidth = SCConfig.getScreenWidth();
			int GridColumnWidth = 150;
			if (DevicesUtil.isTablet(getActivity())) {
				GridColumnWidth = 180;
			}
			int columnWidth = SCConfig.dip2px(GridColumnWidth);
			int count = (screenWidth / columnWidth) * mRowNum;
			mAdapter.setCount(count);
			if (mAds != null && mAds.size() > 0) {
				if (mAds.size() > count) {
					mAdapter.addBookSuperMode(mAds.subList(0, count));
				} else {
					mAdapter.addBookSuperMode(mAds);
				}
			}
		}
	}
	
	/**
	 * Landscape uses 36dp margins and 5 columns, portrait 1dp margins and 4 columns. The cap
	 * equals the column count, so exactly one row is filled; any other orientation keeps the
	 * margins and columns and caps at 5.
	 */
	private void setBodyLayoutParams(Configuration newConfig) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bodyLinearLayout.getLayoutParams();
		int count = 5;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params.leftMargin = SCConfig.dip2px(36);
			params.rightMargin = SCConfig.dip2px(36);
			mGridView.setNumColumns(5);
			count = 5;
		}
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			params.leftMargin = SCConfig.dip2px(1);
			params.rightMargin = SCConfig.dip2px(1);
			mGridView.setNumColumns(4);
			count = 4;
		}
		mAdapter.setCount(count);
		if (mAds != null && mAds.size() > 0) {
			if (mAds.size() > count) {
				mAdapter.addBookSuperMode(mAds.subList(0, count));
			} else {
				mAdapter.addBookSuperMode(mAds);
			}
		}
		bodyLinearLayout.setLayoutParams(params);
	}
	
	/**
	 * Applies the same orientation margins and column counts as setBodyLayoutParams but adds no
	 * items, because it runs in onCreateView before any data is bound.
	 */
	private void initBodyLayoutParams() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bodyLinearLayout.getLayoutParams();
		if (this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params.leftMargin = SCConfig.dip2px(36);
			params.rightMargin = SCConfig.dip2px(36);
			mGridView.setNumColumns(5);
		}
		if (this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			params.leftMargin = SCConfig.dip2px(1);
			params.rightMargin = SCConfig.dip2px(1);
			mGridView.setNumColumns(4);
		}
		bodyLinearLayout.setLayoutParams(params);
		
	}

	/**
	 * Returns false and leaves the adapter untouched when nothing is cached; otherwise it refills
	 * with the same cap as setData and asks the grid to redraw.
	 */
	public boolean setAdapter() {
		boolean b = false;
		if (mAds != null && mAds.size() > 0) {
			
			mAdapter.clear();
			int screenWidth = SCConfig.getScreenWidth();
			int GridColumnWidth = 150;
			if (DevicesUtil.isTablet(getActivity())) {
				GridColumnWidth = 180;
			}
			int columnWidth = SCConfig.dip2px(GridColumnWidth);
			int count = (screenWidth / columnWidth) * mRowNum;
			mAdapter.setCount(count);

			if (mAds != null && mAds.size() > 0) {
				if (mAds.size() > count) {
					mAdapter.addBookSuperMode(mAds.subList(0, count));
				} else {
					mAdapter.addBookSuperMode(mAds);
				}
			}
			mGridView.invalidate();
			b = true;
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		MoreSpecialFragment newFragment = MoreSpecialFragment.newInstance(tag);
		openFragment(newFragment);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (tag) {
		case -1:
			Json_Advertisement ad = (Json_Advertisement) view.getTag();
			if (ad != null) {
				clickAdvertisement(ad);
			}
			break;
		case 0:
			SpecialDetailFragment fragment = SpecialDetailFragment.newInstance((ResultBase) view.getTag(), 0);
			openFragment(fragment);
			break;
		case 1:
			SpecialDetailFragment fragment1 = SpecialDetailFragment.newInstance((ResultBase) view.getTag(), 1);
			openFragment(fragment1);
			break;
		default:
			break;
		}
	}

	private void clickAdvertisement(Json_Advertisement ad) {
		// items "3" opens siteurl in WebActivity, and a WebViewFragment with getLImageUrl(). items
		// "6" branches on title: "3" is a book, "10" a special; siteurl holds its id.
		if (ad.getItems() != null) {
			if (ad.getItems().equals("3")) {
				//外链
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("URL", ad.getSiteurl());
				getActivity().startActivity(intent);
				WebViewFragment fragment = WebViewFragment.newInstance(ad.getLImageUrl());
				openFragment(fragment);
			}
			if (ad.getItems().equals("6")) {
				if (ad.getTitle().equals("3")) {
					//查看书详情
					try {
						BookDetailFragment bookFragment = BookDetailFragment.newInstance(Long.parseLong(ad.getSiteurl()));
						openFragment(bookFragment);
					} catch (Exception e) {
					}
				}
				if (ad.getTitle().equals("10")) {
					//查看专题详情
					SpecialDetailFragment fragment = SpecialDetailFragment.newInstance(ad.getSiteurl(), 0);
					openFragment(fragment);
				}
			}
		}
	}

}

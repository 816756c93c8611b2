/*
 * Shows an auto-scrolling pager of top advertisements and opens the target of whichever one is
 * tapped. Once the view is created, the pager is set to cycle and starts scrolling, and then
 * advertisements of type 10 are requested through Lounger. The response's datas list becomes a
 * TopADAdapter, which receives this fragment as the ADClickListener. A tap arrives in onClick and
 * goes on to clickAd, where the items and title values choose between a web page, a book detail
 * fragment and a special detail fragment.
 */
package com.evderen.shucheng.view.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.activity.WebActivity;
import com.evderen.shucheng.adapter.TopADAdapter;
import com.evderen.shucheng.custom.widget.AutoScrollViewPager;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Json_Advertisement;
import com.evderen.shucheng.entity.ResultBase;
import com.evderen.shucheng.entity.Result_Advertisement;
import com.evderen.shucheng.fragment.SpecialDetailFragment;
import com.evderen.shucheng.fragment.base.SliceFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;

import java.util.List;

public class SlideADForTopFragment  extends SliceFragment implements  ADForTop.ADClickListener{
	protected static final String TAG = "SlideADForTop";
	/**
	 * A null response leaves the earlier list here, and that list is then set on the pager again.
	 */
	List<? extends ResultBase> result  = null;
	private TopADAdapter mAdapter;
	private AutoScrollViewPager mViewPager;

	/**
	 * 首页广告数据请求
	 * @param advertisementType
	 */
	public void initPhoneTopAdvertisingData (int advertisementType) {
		// The advertisement type is sent as a string; errors are only shown as a toast.
		Lounger.getAdvertisement(getActivity(),
				advertisementType + "",
				new Lounger.LoungerListener<Result_Advertisement>() {
					@Override
					public void onResponse(	Result_Advertisement response) {
						Log.e("==============",String.valueOf(response));
						if (response != null) {
							result = (List) response.datas;
						}
						if (result != null) {
							mAdapter = new TopADAdapter(getActivity(), result, SlideADForTopFragment.this);
							mViewPager.setAdapter(mAdapter);
						}
					}
					@Override public void onError(String message) { super.onError(message); Toaster.show(message);
					}
				}, Result_Advertisement.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.phone_fragment_top_ad_view, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViewById(view);
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setInterval(3000);
		mViewPager.setCycle(true);
		// Auto-scroll starts before any adapter exists; the pages appear once the advertisement
		// request returns.
		mViewPager.startAutoScroll();
		initPhoneTopAdvertisingData(10);
	}
	private void findViewById(View mHeadView) {
		mViewPager = (AutoScrollViewPager) mHeadView.findViewById(R.id.fragment_view_pager);
	}



	@Override
	public void onClick(Json_Advertisement ad) {
		clickAd(ad);
	}
	/**
	 * 点击广告
	 */
	private void clickAd(Json_Advertisement ad) {
		// items and title are compared as strings, and an items value other than "3" or "6" opens
		// nothing.
		if (ad == null || ad.getItems() == null) {
			return;
		}
		if (ad.getItems().equals("3")) {
			Intent mIntent = new Intent(getActivity(), WebActivity.class);
			// WebActivity receives siteurl under the "URL" extra.
			mIntent.putExtra("URL", ad.getSiteurl());//纯URL地址
			getActivity().startActivity(mIntent);
		}
		if (ad.getItems().equals("6")) {
			if (ad.getTitle().equals("3")) {
				try {
					// siteurl is parsed as a numeric book id; if Long.parseLong rejects it, the
					// exception is caught and no fragment opens.
					BookDetailFragment bookFragment = BookDetailFragment.newInstance(Long.parseLong(ad.getSiteurl()));
					openFragment(bookFragment);
				} catch (Exception e) {
				}
			}
			if (ad.getTitle().equals("10")) {
				// For title "10", siteurl holds the special's id.
				SpecialDetailFragment fragment = SpecialDetailFragment.newInstance(ad.getSiteurl(), 0);
				openFragment(fragment);
			}
		}
	}
}

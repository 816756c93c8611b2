/*
 * Hosts the recommend section as a control fragment whose layout supplies the container, and puts
 * a recommend page into it as the first page when the base class asks.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.base.BaseControlFragment;

public class ControlRecommendFragment extends BaseControlFragment {

	private static final String TAG = "ControlRecommendFragment";

	static ControlRecommendFragment newInstance() {
		ControlRecommendFragment fragment = new ControlRecommendFragment();
		return fragment;
	}

	@Override
	public void initFirstFragment(Bundle savedInstanceState) {
		RecommendFragment mFirstFragment = RecommendFragment.newInstance();
		addNewFragment(mFirstFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_control_recommend, null);
		return parentView;
	}

	/**
	 * The id returned here must exist in fragment_control_recommend, since pages added by the base
	 * class are placed into that view.
	 */
	@Override
	protected int getContenerViewId() {
		return R.id.recommend_fragment;
	}
}

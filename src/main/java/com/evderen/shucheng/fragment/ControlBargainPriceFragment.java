/*
 * Hosts the bargain-price pages: its layout serves as the container whose id getContenerViewId
 * hands to the base class, and initFirstFragment puts a new BargainPriceFragment there as the
 * first page through addNewFragment.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.base.BaseControlFragment;

public class ControlBargainPriceFragment extends BaseControlFragment {

	static ControlBargainPriceFragment newInstance() {
		ControlBargainPriceFragment fragment = new ControlBargainPriceFragment();
		return fragment;
	}

	@Override
	public void initFirstFragment(Bundle savedInstanceState) {
		
		//拿到第一个底层的fragment
		BargainPriceFragment mFirstFragment = BargainPriceFragment.newInstance();
		// savedInstanceState is ignored, so a fresh page is made on every call.
		addNewFragment(mFirstFragment);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_control_bargain_price, null);
		return parentView;
	}

	@Override
	protected int getContenerViewId() {
		return R.id.bargain_price_fragment;
	}

}

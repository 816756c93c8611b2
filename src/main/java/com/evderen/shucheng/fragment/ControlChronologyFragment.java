/*
 * Hosts the chronology pages, starting with a new ChronologyRootFragment placed through
 * addNewFragment in the container named by getContenerViewId.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.chronology.ChronologyRootFragment;
import com.evderen.shucheng.fragment.base.BaseControlFragment;
import com.evderen.shucheng.fragment.base.BasePageFragment;

/**
 * 时间轴的父Fragment：碎片化Fragment管理
 * 
 *
 */
public class ControlChronologyFragment extends BaseControlFragment {

	static ControlChronologyFragment newInstance() {
		ControlChronologyFragment fragment = new ControlChronologyFragment();
		return fragment;
	}

	@Override
	public void initFirstFragment(Bundle savedInstanceState) {
		// Made fresh on each call; savedInstanceState is not consulted.
		BasePageFragment newFragment = new ChronologyRootFragment();
		addNewFragment(newFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_control_chronology, null);
		return parentView;
	}

	@Override
    public void onBack() {
		// Back pops the activity's fragment back stack, the same as the bookcase host, rather than
		// any stack held by this fragment.
		getActivity().getSupportFragmentManager().popBackStack();
	}
	@Override
	protected int getContenerViewId() {
		return R.id.chronology_fragment;
	}

}

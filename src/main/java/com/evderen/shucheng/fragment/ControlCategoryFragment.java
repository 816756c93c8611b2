/*
 * Hosts the category detail pages, with a new CategoryDetailFragment from its factory as the first
 * page and getContenerViewId naming the container for it.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.base.BaseControlFragment;
import com.evderen.shucheng.fragment.base.BasePageFragment;

/**
 * 分类详情控制类Fragment
 * 
 *
 */
public class ControlCategoryFragment extends BaseControlFragment {

	static ControlCategoryFragment newInstance() {
		ControlCategoryFragment fragment = new ControlCategoryFragment();
		return fragment;
	}

	@Override
	public void initFirstFragment(Bundle savedInstanceState) {
		
		//拿到第一个底层的fragment
		BasePageFragment newFragment = CategoryDetailFragment.newInstance();
		addNewFragment(newFragment);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_control_category, null);
		return parentView;
	}

	@Override
	protected int getContenerViewId() {
		return R.id.category_fragment;
	}
	/**
	 * Overridden with an empty body, so back requests that reach this fragment through onBack are
	 * swallowed instead of popping any stack.
	 */
	@Override
    public void onBack() {
		
	}
	

}

/*
 * Hosts the bookcase pages, starting with a new BookcaseFragment added through addNewFragment into
 * the container whose id getContenerViewId returns.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.bookcase.BookcaseFragment;
import com.evderen.shucheng.fragment.base.BaseControlFragment;
import com.evderen.shucheng.fragment.base.BasePageFragment;

/**
 * 书架控制类Fragment
 * 
 *
 */
public class ControlBookcaseFragment extends BaseControlFragment {

	static ControlBookcaseFragment newInstance() {
		ControlBookcaseFragment fragment = new ControlBookcaseFragment();
		return fragment;
	}

	@Override
	public void initFirstFragment(Bundle savedInstanceState) {
		
		//拿到第一个底层的fragment
		BasePageFragment newFragment = new BookcaseFragment();
		addNewFragment(newFragment);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_control_bookcase, null);
		return parentView;
	}
	/**
	 * onBack：弹出Activity的回退栈
	 */
	@Override
    public void onBack() {
		// Back pops the activity's fragment back stack, not a child stack of this fragment; with
		// an empty stack the call does nothing.
		getActivity().getSupportFragmentManager().popBackStack();
	}
	@Override
	protected int getContenerViewId() {
		return R.id.bookcase_content_fragment;
	}

}

/*
 * Hosts the rank section as a control fragment: it inflates a layout holding a container view, and
 * when the base class asks for its first page it adds a download-rank page into that container
 * through addNewFragment.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.base.BaseControlFragment;
import com.evderen.shucheng.fragment.base.BasePageFragment;

public class ControlRankFragment extends BaseControlFragment {

	private static final String TAG = "ControlRankFragment";
	private static final long serialVersionUID = -4118619260950408776L;

	static ControlRankFragment newInstance() {
		ControlRankFragment fragment = new ControlRankFragment();
		return fragment;
	}

	/**
	 * The base class calls this to fill the container with the first page, so the download ranking
	 * is what the rank section shows first.
	 */
	@Override
	public void initFirstFragment(Bundle savedInstanceState) {
		BasePageFragment newFragment = DownloadRankFragment.newInstance();
		addNewFragment(newFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_control_rank, null);
		return parentView;
	}

	@Override
	protected int getContenerViewId() {
		return R.id.rank_fragment;
	}
}

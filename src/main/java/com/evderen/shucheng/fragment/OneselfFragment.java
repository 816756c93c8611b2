/*
 * Hosts the personal-centre section as a container fragment. Its layout supplies the container id
 * returned by getContenerViewId, and initFirstFragment adds MyHomePageMainFragment as the first
 * child page. The base class manages the later child pages.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.base.BaseControlFragment;

public class OneselfFragment extends BaseControlFragment
{
	private static final String TAG = "OneselfFragment";
	private static final long serialVersionUID = -7255983839570124064L;

	public static OneselfFragment newInstance() 
	{
		OneselfFragment fragment = new OneselfFragment();
		return fragment;
	}
	
	@Override
	public void initFirstFragment(Bundle savedInstanceState)
	{
		MyHomePageMainFragment newFragment = MyHomePageMainFragment.newInstance();
		addNewFragment(newFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_main_oneself, null);
	}
	
	@Override
	protected int getContenerViewId() 
	{
		return R.id.oneself_fragment;
	}
}

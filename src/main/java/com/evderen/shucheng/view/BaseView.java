/*
 * Abstract base for screen views. It keeps the owning Activity, and subclasses supply inflation,
 * setup and refresh.
 */
package com.evderen.shucheng.view;

import android.app.Activity;
import android.view.View;

public abstract class BaseView {

	public abstract void initView();

	public abstract View getView();
	
	public abstract void onRefresh();

	private Activity mActivity;

	public BaseView(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public Activity getActivity() {
		return this.mActivity;
	}

}

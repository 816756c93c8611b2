/*
 * Shows secondary pages in a dialog whose frame style depends on device size. Page navigation is
 * forwarded to a control fragment given through setBaseControlFragment. Until one is set, added
 * pages are ignored and back finishes the hosting Activity.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.base.BaseControlFragment;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.util.DevicesUtil;

/**
 * 弹出二级页面
 */
public class DialogPageFragment extends DialogFragment {

	private BaseControlFragment controlFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//根据设备尺寸设置显示效果
		int style;
		// Tablets get the pop-up style and other devices the full-screen one; setStyle runs in
		// onCreate so the style is in place before the dialog is built.
		if (DevicesUtil.isTablet(getActivity())) {
			style = R.style.dialog_fragment_style_pop;
		} else {
			style = R.style.dialog_fragment_style_pop_full;
		}

		//设置样式
		setStyle(DialogFragment.STYLE_NO_FRAME, style);
	}

	/**
	 * 添加新的fragment到该弹出页面中
	 *
	 * @param f BasePageFragment型的fragment
	 */
	public void addNewFragment(BasePageFragment f) {
		// Without a control fragment the page is silently dropped, so setBaseControlFragment must
		// be called before pages are added.
		if (controlFragment != null) {
			controlFragment.addNewFragment(f);
		}
	}

	/**
	 * 返回上一个fragment页面，没有控制fragment就结束Activity
	 */
	public void onBack() {
		if (controlFragment != null) {
			controlFragment.onBack();
		} else {
			getActivity().finish();
		}
	}

	public BaseControlFragment getBaseControlFragment() {
		return controlFragment;
	}

	public void setBaseControlFragment(BaseControlFragment controlFragment) {
		this.controlFragment = controlFragment;
	}
}

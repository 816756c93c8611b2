/*
 * Styles ShareSDK's authorization page and can act as a one-shot relay for a platform's action
 * listener. onCreate fills the body to its parent, hides the library logo, gives the title bar a
 * fixed height and red background, and disables the pop-up animation.
 * interceptPlatformActionListener saves the platform's current listener in backListener and
 * installs this adapter in its place. onComplete, onCancel and onError then put backListener back
 * on the platform before forwarding to it, so the interception lasts for one callback.
 */
package com.evderen.shucheng.share;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;
import cn.sharesdk.framework.utils.R;

import com.evderen.shucheng.util.DevicesUtil;

import java.util.HashMap;

public class MyAdapter extends AuthorizeAdapter implements View.OnClickListener, PlatformActionListener{

	/**
	 * Returned by onFinish; false unless assigned, since boolean fields start false.
	 */
	private boolean stopFinish;
	private PlatformActionListener backListener;
	
	public void onCreate() {
		// 中间的编辑界面
		LinearLayout.LayoutParams llBody = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		llBody.gravity = 0x11;
		getBodyView().setLayoutParams(llBody);
		// 隐藏底部的LOGO
		hideShareSDKLogo();
		
		// 顶部的title条
		TitleLayout llTitle = getTitleLayout();
		LinearLayout.LayoutParams ltitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, R.dipToPx(getActivity(), 50));
		llTitle.setLayoutParams(ltitle);
		llTitle.setBackgroundColor(getActivity().getResources().getColor(com.evderen.shucheng.R.color.red));
		
		disablePopUpAnimation();
	}

	private void interceptPlatformActionListener(String platName) {
		Platform plat = ShareSDK.getPlatform(getActivity(), platName);
		backListener = plat.getPlatformActionListener();
		plat.setPlatformActionListener(this);
	}

	public void onError(Platform plat, int action, Throwable t) {
		// On tablets it returns at once, so this adapter stays installed on the platform and
		// backListener hears nothing of the error.
		if (DevicesUtil.isTablet(getActivity())) {
			return;
		}
		plat.setPlatformActionListener(backListener);
		if (backListener != null) {
			backListener.onError(plat, action, t);
		}
	}

	public void onCancel(Platform plat, int action) {
		plat.setPlatformActionListener(backListener);
		if (backListener != null) {
			backListener.onCancel(plat, action);
		}
	}

	public void onClick(View v) {
		// The cast requires the clicked view to be a CheckedTextView, otherwise it throws
		// ClassCastException; each click flips the checked state.
		CheckedTextView ctv = (CheckedTextView) v;
		ctv.setChecked(!ctv.isChecked());
	}

	public void onResize(int w, int h, int oldw, int oldh) {

	}

	public boolean onFinish() {
		return stopFinish;
	}

	public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
		plat.setPlatformActionListener(backListener);
		if (backListener != null) {
			backListener.onComplete(plat, action, data);
		}
	}
}

// Stand-in for ShareSDK's hook into its authorization page
// (cn.sharesdk.framework.authorize.AuthorizeAdapter). The stand-in never shows that page, so no
// adapter is ever attached to one: getActivity, getBodyView and getTitleLayout give null, and the
// page's callbacks are never made.
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.view.View;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

	private Activity activity;
	private View bodyView;
	private TitleLayout titleLayout;

	public Activity getActivity() {
		return activity;
	}

	public View getBodyView() {
		return bodyView;
	}

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}

	public void hideShareSDKLogo() {
	}

	public void disablePopUpAnimation() {
	}

	public void onCreate() {
	}

	public void onResize(int w, int h, int oldw, int oldh) {
	}

	public boolean onFinish() {
		return false;
	}
}

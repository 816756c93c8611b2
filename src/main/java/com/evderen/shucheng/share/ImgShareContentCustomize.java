/*
 * Share callback that sets the same fixed share type on every platform's parameters before
 * sending, whatever the platform.
 */
package com.evderen.shucheng.share;

import cn.sharesdk.framework.Platform;

import com.evderen.shucheng.onekeyshare.ShareContentCustomizeCallback;

public class ImgShareContentCustomize implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// share as image
		paramsToShare.setShareType(2);
	}

}

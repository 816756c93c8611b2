/*
 * Adjusts email shares only: it appends the site URL on a new line and removes the platform's
 * action listener; other platforms pass through unchanged.
 */
package com.evderen.shucheng.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.system.email.Email;

import com.evderen.shucheng.onekeyshare.ShareContentCustomizeCallback;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback{

	@Override
	public void onShare(cn.sharesdk.framework.Platform platform, Platform.ShareParams paramsToShare) {
		// 邮件特殊处理
		if (Email.NAME.equals(platform.getName())) {
			// For example, text "abc" and site URL "xyz" become "abc", a line break, then "xyz".
			String text = paramsToShare.getText() + "\n" + paramsToShare.getSiteUrl();
			paramsToShare.setText(text);
			platform.setPlatformActionListener(null);
		}
	}
}

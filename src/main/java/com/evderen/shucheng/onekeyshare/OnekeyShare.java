package com.evderen.shucheng.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.weibo.TencentWeibo;

/**
 * 一键分享: collects the share content, then shares it on the platform set by setPlatform, or on
 * the one the user picks from a list. The platforms take the text and the link; the other settings
 * are accepted for the callers and not sent.
 */
public class OnekeyShare {

	private static final String[] PLATFORMS = {SinaWeibo.NAME, TencentWeibo.NAME, Email.NAME};

	private String text;
	private String siteUrl;
	private String platform;
	private ShareContentCustomizeCallback customizeCallback;

	public OnekeyShare(float density, Context context) {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(final Context context) {
		if (platform != null) {
			share(context, platform);
			return;
		}
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(PLATFORMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, PLATFORMS[which]);
					}
				}).show();
	}

	private void share(Context context, String name) {
		Platform plat = ShareSDK.getPlatform(context, name);
		if (plat == null) {
			return;
		}
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(text);
		params.setSiteUrl(siteUrl);
		plat.setPlatformActionListener(new OneKeyShareCallback(context));
		// The callback may change the content or the listener for this platform.
		if (customizeCallback != null) {
			customizeCallback.onShare(plat, params);
		}
		plat.share(params);
	}
}

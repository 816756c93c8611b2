// Stand-in for the ShareSDK entry point (cn.sharesdk.framework.ShareSDK), which can't be had here.
// It signs in to nothing: initSDK does nothing and getPlatform hands out platforms that are never
// valid.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.weibo.TencentWeibo;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	/** A new platform of that name, or null for a name this stand-in does not know. */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		}
		if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo();
		}
		if (Email.NAME.equals(name)) {
			return new Email();
		}
		return null;
	}
}

// Stand-in for ShareSDK's e-mail platform (cn.sharesdk.system.email.Email): sends nothing, a share
// reports cancelled.
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

	public static final String NAME = "Email";

	@Override
	public String getName() {
		return NAME;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}

/*
 * Lets a caller change the share parameters for each platform before sending.
 */
package com.evderen.shucheng.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

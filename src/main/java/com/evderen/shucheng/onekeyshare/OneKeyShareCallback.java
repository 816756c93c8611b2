/*
 * Receives share-result callbacks from ShareSDK and only logs them: the result map on success, the
 * stack trace on failure, and a message on cancel. Nothing is shown to the user, and the platform
 * and action code are not examined, so every platform is treated alike.
 */
package com.evderen.shucheng.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OneKeyShareCallback implements PlatformActionListener {

    private static final String TAG = "OneKeyShareCallback";
    Context context;
    public OneKeyShareCallback(Context context) {
        this.context = context;
    }
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.d(getClass().getSimpleName(), hashMap.toString());
        Log.e(TAG,"分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        Log.e(TAG,"分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Log.e(TAG,"取消分享");
    }
}

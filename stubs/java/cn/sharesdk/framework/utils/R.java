// Stand-in for ShareSDK's resource helper (cn.sharesdk.framework.utils.R): only the dip to pixel
// conversion.
package cn.sharesdk.framework.utils;

import android.content.Context;

public class R {

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

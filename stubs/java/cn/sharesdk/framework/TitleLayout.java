// Stand-in for ShareSDK's title bar of its own pages (cn.sharesdk.framework.TitleLayout): a plain
// LinearLayout.
package cn.sharesdk.framework;

import android.content.Context;
import android.widget.LinearLayout;

public class TitleLayout extends LinearLayout {

	public TitleLayout(Context context) {
		super(context);
	}
}

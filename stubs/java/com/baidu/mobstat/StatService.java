// Stand-in for Baidu's statistics client (com.baidu.mobstat.StatService), which can't be had here:
// records and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onEvent(Context context, String eventId, String label, int count) {
	}
}

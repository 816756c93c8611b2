/*
 * Reuses one short Toast made from the SCConfig context, changing only its text on later calls.
 */
package com.evderen.shucheng;

import android.widget.Toast;

public class Toaster {
	static Toast toast;

	public static void show(String msg) {
		if(toast == null) {
			toast = Toast.makeText(SCConfig.getRobber().getContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
	
}

package com.evderen.shucheng.activity;

import android.os.Bundle;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.WifiTransmitBookFragment;

/**
 * Dialog-styled screen whose content is WifiTransmitBookFragment, added into the layout's
 * container.
 */
public class WifiTransmitBookActivity extends BaseDialogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_transmit_book);
		
		WifiTransmitBookFragment fragment = WifiTransmitBookFragment.newInstance();
		// The fragment is added only on first creation; on recreation the restored one is kept.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.activity_wifi_transmit_book_fragment, fragment).commit();
		}
	}

}

/*
 * Displays the purchase-success layout as a dialog that is its own click listener, so pressing its
 * OK button just dismisses it.
 */
package com.evderen.shucheng.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evderen.shucheng.R;

/**
 * 购买成功提示框; its button closes it.
 */
public class BuySuccessDialog extends Dialog implements View.OnClickListener {

	public BuySuccessDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view has to be set before the button lookup below, which searches only this
		// inflated layout.
		setContentView(R.layout.dialog_buy_success);
		findViewById(R.id.dialog_buy_success_btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}

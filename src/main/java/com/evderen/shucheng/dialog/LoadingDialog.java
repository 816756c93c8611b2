/*
 * Shows a modal loading indicator whose frame animation runs only while the dialog is up. Both
 * show variants start the AnimationDrawable, and dismiss stops it before closing.
 * DevicesUtil.isTablet picks the layout, and touches outside the dialog do not close it.
 */
package com.evderen.shucheng.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.util.DevicesUtil;

/**
 * 
 * 自定义Dialog  样式来自loadingdialog布局文件
 *
 */

public class LoadingDialog extends Dialog {

	private TextView msgTextView;
	private ImageView animationIV;

	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must contain animationIV and loading_msg, because the same ids are looked
		// up for either one.
		if (DevicesUtil.isTablet(getContext())) {
			setContentView(R.layout.loadingdialog);
		} else {
			setContentView(R.layout.phone_loadingdialog);
		}
		animationIV = (ImageView) findViewById(R.id.animationIV);
		msgTextView = (TextView) findViewById(R.id.loading_msg);
		this.setCanceledOnTouchOutside(false);
	}

	public void show(String msg) {
		// super.show() comes first because the first show triggers onCreate, which binds
		// msgTextView and animationIV. Touching them earlier would hit null fields.
		super.show();
		// A null message leaves the text view's previous visibility and text untouched.
		if (msg != null) {
			msgTextView.setVisibility(View.VISIBLE);
			msgTextView.setText(msg);
		}
		((AnimationDrawable) animationIV.getDrawable()).start();
	}

	@Override
	public void show() {
		super.show();
		msgTextView.setVisibility(View.GONE);
		((AnimationDrawable) animationIV.getDrawable()).start();
	}

	@Override
	public void dismiss() {
		((AnimationDrawable) animationIV.getDrawable()).stop();
		super.dismiss();
	}

}

/*
 * Asks the user to confirm installing an APK bundled in the app's assets. The confirm button
 * passes the stored Activity and the asset name to AppUtil.installAPKFromAsset and then closes the
 * dialog; the cancel button only closes it. The Activity is kept in a field because it is the
 * argument to that install helper.
 */
package com.evderen.shucheng.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.util.AppUtil;

public class InstallAlipayDialog extends Dialog implements View.OnClickListener {
	
	private Button yesBtn, cancleBtn;
	private TextView title, message;
    private Activity mActivity;

	
    public InstallAlipayDialog (Activity mActivity) { 
       super(mActivity);
       this.mActivity = mActivity;
    }
    
    // 传入的theme不使用，始终使用pizhu_dialogStyle
    public InstallAlipayDialog(Activity mActivity, int theme) { 
       // The theme argument is ignored, as the existing note says, so both constructors differ
       // only in the style they give the dialog.
       super(mActivity, R.style.pizhu_dialogStyle);
        this.mActivity = mActivity;
    }
	
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);
		// Views must be bound before initView runs, because initView sets listeners and text on
		// them.
		findViewById();
		initView();
	}
	
	private void initView () {
		yesBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		title.setText(getContext().getResources().getString(
				R.string.confirm_title));
		message.setText(getContext().getResources().getString(
				R.string.install_msp));
		// Button labels are set in code, confirm on the right button and cancel on the left,
		// overriding whatever the shared dialog_alert layout holds.
		yesBtn.setText("确认");
		cancleBtn.setText("取消");
		yesBtn.setVisibility(View.VISIBLE);
		cancleBtn.setVisibility(View.VISIBLE);
	}
	
	
	private void findViewById () {
		yesBtn = (Button) findViewById(R.id.right_button);
		cancleBtn = (Button) findViewById(R.id.left_button);
		title = (TextView) findViewById(R.id.dialog_title);
		message = (TextView) findViewById(R.id.dialog_message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_button:
			
			AppUtil.installAPKFromAsset(mActivity, "alipay_msp.apk");
			// The dialog is dismissed as soon as the install helper returns.
			dismiss();
			
			break;
		case R.id.left_button:
			if (this.isShowing()) {
				this.dismiss();
			}
			break;
		default:
			break;
		}
	}

	
	
}

/*
 * A form where the signed-in user adds an email address and, optionally, a mobile number. On
 * confirm, onClick copies both fields and checks them with isEmail and isMobileNO. Only when they
 * pass does completeInformation send them, along with the current username, from an AsyncTask
 * while a loading dialog is shown. A 200 result goes back; other results show the server's
 * message. Cancel opens a confirmation dialog, and the page is left only if the user confirms.
 */
package com.evderen.shucheng.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.dialog.CustomDialogFragment;
import com.evderen.shucheng.entity.HttpResult;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.http.LoginAndRegisterHttp;
import com.evderen.shucheng.util.DevicesUtil;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InformationCompleteFragment extends BasePageFragment implements OnClickListener {

	private View parentView;
	private EditText et_email;
	private EditText et_mobile_number;
	private Button bt_confirm;
	private Button bt_cancle;
	private Dialog dialog;

	private CustomDialogFragment loadingDialog;

	/**
	 * Set in onClick before completeInformation runs and read from the background thread.
	 */
	private String email_text;
	private String mobile_number_text;

	public InformationCompleteFragment() {

	}

	/**
	 * @return A new instance of fragment InformationCompleteFragment.
	 */
	public static InformationCompleteFragment newInstance() {
		InformationCompleteFragment fragment = new InformationCompleteFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (DevicesUtil.isTablet(getActivity())) {
			parentView = inflater.inflate(R.layout.fragment_information_complete_page, null);
		}else{
			parentView = inflater.inflate(R.layout.phone_fragment_information_complete_page, null);
		}
		findViewById(parentView);
		init();
		return parentView;
	}

	private void findViewById(View v) {
		et_email = (EditText) v.findViewById(R.id.et_email);
		et_mobile_number = (EditText) v.findViewById(R.id.et_mobile_number);
		bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
		bt_cancle = (Button) v.findViewById(R.id.bt_cancle);
	}

	private void init() {
		bt_confirm.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	}
	//验证手机号码
	   private boolean isMobileNO(String mobiles){
	        // Exactly 11 digits starting with 1. Example: 13800000000 matches; 23800000000 and a
	        // 10-digit number do not.
	        Pattern p = Pattern.compile("^1\\d{10}$");
	        Matcher m = p.matcher(mobiles);
	        return m.matches();
	    }
	   
	   //验证邮箱地址
	   private boolean isEmail(String email){   
	       String emailPattern = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
	       boolean result;
	       result = Pattern.matches(emailPattern, email);
	       return result;
	   }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_confirm:
			email_text = et_email.getText().toString();
			mobile_number_text = et_mobile_number.getText().toString();
			// Email is always required. Mobile is optional, but when filled it must also pass; if
			// either check fails, the same toast is shown.
			if(mobile_number_text.isEmpty()){
				if(isEmail(email_text)){
					completeInformation();
				}else{
					Toast.makeText(getActivity(),"请正确填写有效信息", Toast.LENGTH_SHORT).show();
				}
			}else{
				if(isMobileNO(mobile_number_text)&&isEmail(email_text)){
					completeInformation();
				}else{
					Toast.makeText(getActivity(),"请正确填写有效信息", Toast.LENGTH_SHORT).show();
				}
			}
			break;
			
		case R.id.bt_cancle:
			cancleInformationComplete();
			break;
		}
	}
	/**
	 * 取消完善信息对话框
	 */
	public void cancleInformationComplete(){
		// A new dialog is built on each cancel click and stored in the field so the button
		// listeners can dismiss it.
		dialog = new Dialog(getActivity(), R.style.buy_dialogStyle);
		if(DevicesUtil.isTablet(getActivity())){
			dialog.setContentView(R.layout.exit_information_complete_dialog);
		}else{
			dialog.setContentView(R.layout.phone_exit_information_complete_dialog);
		}
		// Touching outside does not close the dialog, so the user has to pick one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		LinearLayout ensureBtn = (LinearLayout) dialog.findViewById(R.id.exit_login_ensure);
		ensureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				onBack();
			}
		});
		LinearLayout exit_cancle = (LinearLayout) dialog.findViewById(R.id.login_cancle);
		exit_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

   
	
    private void completeInformation(){
	new AsyncTask<Void, Void, HttpResult>() {
		HttpResult result;

		@Override
		protected void onPreExecute() {
			// The loading dialog is created and shown only while the field is null.
			if (loadingDialog == null) {
				loadingDialog = new CustomDialogFragment();
				loadingDialog.show(getChildFragmentManager(), null);
			}
		}

		@Override
		protected HttpResult doInBackground(Void... params) {
			try {
				// Any exception leaves result null, which onPostExecute reports as a server error.
				result = LoginAndRegisterHttp.completeInformation(getActivity(), SCConfig.USER.username, email_text, mobile_number_text);
			} catch (Exception e) {
				// the error message is shown in onPostExecute on the UI thread
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpResult result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result != null) {
				// 200 is success and leaves the page; any other code shows the server's datas
				// text, or a generic message when that is null.
				if (result.getCode() == 200) {
					Toast.makeText(getActivity(), "您已成功完善个人信息！", Toast.LENGTH_SHORT).show();
					onBack();
				} else {
					Toast.makeText(getActivity(), result.getDatas() == null ? "服务器出错，请稍后再试" : result.getDatas(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "服务器出错，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}.executeOnExecutor(Executors.newCachedThreadPool());
}

	
	
}

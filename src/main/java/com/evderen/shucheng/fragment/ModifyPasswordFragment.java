/*
 * Shows a password-change form with four text fields; the ensure button validates them in order
 * and, if all pass, opens a confirmation dialog whose ensure action sends the change through
 * Lounger.changePassword. The response callback reads "code" from the returned JSON and shows
 * either a success toast or the server's "datas" text. The dialog field is shared between the
 * confirmation step and the callbacks, which dismiss it only if it is still showing. The cancel
 * button goes back.
 */
package com.evderen.shucheng.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.fragment.base.BasePageFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordFragment extends BasePageFragment implements View.OnClickListener {
	
	EditText us;
	EditText opw;
	EditText npw;
	EditText vpw;
	/**
	 * Holds the most recent confirmation dialog; modify() replaces it on each successful
	 * validation.
	 */
	Dialog dialog;
	
	public static ModifyPasswordFragment newInstance() {
		ModifyPasswordFragment fragment = new ModifyPasswordFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.modify_password_pad, null);
		// Also wires the two buttons, so the view only responds to clicks after this runs.
		findViewById(view);
		return view;
	}
	
	public void findViewById(View view) {
		us = (EditText) view.findViewById(R.id.edit_text01);
		opw = (EditText) view.findViewById(R.id.edit_text02);
		npw = (EditText) view.findViewById(R.id.edit_text03);
		vpw = (EditText) view.findViewById(R.id.edit_text04);
		Button ensure = (Button) view.findViewById(R.id.activity_alter_password_ensure);
		ensure.setOnClickListener(this);
		Button cancle = (Button) view.findViewById(R.id.activity_alter_password_cancle);
		cancle.setOnClickListener(this);
	}
	
	private void modify() {
		
		final String username = us.getText().toString().trim();
		final String old_pw = opw.getText().toString().trim();
		final String new_pw = npw.getText().toString().trim();
		String verify_pw = vpw.getText().toString().trim();
		
		// The && chain short-circuits, so only the first failing check shows its toast; an empty
		// username with an empty old password shows just the username message.
		if (verifyUsername(username) && verifyPwd(old_pw) 
				&& verifyNewPassword(new_pw) && verifyVePW(verify_pw)) {
			
			dialog = new Dialog(getActivity(), R.style.buy_dialogStyle);
			dialog.setContentView(R.layout.alter_username_dialog);
			TextView curr = (TextView) dialog.findViewById(R.id.hint_text);
			curr.setText("确定要修改密码吗？");
			dialog.setCanceledOnTouchOutside(true);
			
			LinearLayout ensureBtn = (LinearLayout) dialog.findViewById(R.id.modify_username_ensure);
			ensureBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					modifyPW(username, old_pw, new_pw);
					// The dialog closes right after the request starts, so the callbacks' own
					// dismiss usually finds it already closed.
					dialog.dismiss();
				}
			});
			
			LinearLayout exit_cancle = (LinearLayout) dialog.findViewById(R.id.modify_username_cancle);
			exit_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	
    private boolean verifyUsername(String username) {
		boolean flag = true;
		// A whitespace-only value counts as empty, so "  " is rejected like "".
		if (username == null || (username != null && username.trim().equals(""))) {
			Toast.makeText(getActivity(), "请填写您的用户名", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}

	private boolean verifyPwd(String pwd) {
		boolean flag = true;
		if (pwd == null || (pwd != null && pwd.trim().equals(""))) {
			flag = false;
			Toast.makeText(getActivity(), "旧密码不能为空，请正确填写", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	private boolean verifyNewPassword(String npw) {
		boolean flag = true;
		if (npw == null || (npw != null && npw.trim().equals(""))) {
			flag = false;
			Toast.makeText(getActivity(), "新密码不能为空，请正确填写", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	private boolean verifyVePW(String vepw) {
		boolean flag = true;
		// Re-reads both fields instead of using the parameter; since both sides are trimmed the
		// same way, "abc " and "abc" count as equal.
		String new_pw = npw.getText().toString().trim();
		String verify_pw = vpw.getText().toString().trim();
		if (vepw == null || (vepw != null && vepw.trim().equals(""))) {
			flag = false;
			Toast.makeText(getActivity(), "确认密码不能为空，请正确填写", Toast.LENGTH_SHORT).show();
		} else if (!new_pw.equals(verify_pw)) {
			flag = false;
			Toast.makeText(getActivity(), "两次输入的密码不一样，请正确填写", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	private void modifyPW(String us, String opw, String npw) {
		Lounger.changePassword(getActivity(), us, opw, npw, new Lounger.LoungerListener<JSONObject>() {

				@Override
				public void onResponse(JSONObject jo) {
					// Stops once the fragment is detached, because every toast below needs the
					// activity as its context.
					if (getActivity() == null) {
						return;
					}
					if (jo != null) {
						// Stays 0 when "code" is missing or unreadable, so such a response is
						// reported as a failure.
						int code = 0;
						try {
							code = jo.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(code==200){
							Toast.makeText(getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
						} else {
							String tip = "密码修改失败";
							try {
								// The server's "datas" text replaces the default message; if it is
								// missing, the default stays.
								tip = jo.getString("datas");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "密码修改失败", Toast.LENGTH_SHORT).show();
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}

				@Override
				public void onError(String error) {
					// The base handler runs first, before the network-failure toast and the dialog
					// cleanup.
					super.onError(error);
					Toaster.show("密码修改失败，请检查您的网络或稍后再试！");
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_alter_password_cancle:
			onBack();
			break;
		case R.id.activity_alter_password_ensure:
			modify();
			break;
		default:
			break;
		}
	}
}

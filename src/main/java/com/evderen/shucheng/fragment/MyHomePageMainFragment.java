/*
 * Builds the personal-centre page by adding a profile part and a record part as child fragments
 * into two containers of one layout. The title-bar buttons open settings, switch the main
 * activity's page, or start logout. onCreate registers on SCConfig.USER through lookAt, and
 * updateUser shows the middle logout button only for a real user. Logout asks for confirmation in
 * a dialog, then starts an unbind request in the background and logs the user out locally without
 * waiting for that request.
 */
package com.evderen.shucheng.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.activity.SettingsActivity;
import com.evderen.shucheng.entity.UnbindResult;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.phone.SettingFragmentForPhone;
import com.evderen.shucheng.http.LoginAndRegisterHttp;
import com.evderen.shucheng.observable.User;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.view.HeadPortraitView;

/**
 * 个人中心(主界面) -- 总Fragment, 用做装载页面, 所有的内容会有上下两个Fragment(除最上方标题头)
 */
public class MyHomePageMainFragment extends BasePageFragment {

	private static final String TAG = "MyHomePageMainFragment";
	/**
	 * Title-bar middle button that triggers logout; onViewCreated must find it before updateUser
	 * toggles it.
	 */
	private View logout;

	/**
	 * @return fragment
	 */
	public static MyHomePageMainFragment newInstance() {
		MyHomePageMainFragment fragment = new MyHomePageMainFragment();
		return fragment;
	}

	/**
	 * Called when the fragment attached to the Activity
	 * onAttach->onCreate->onCreateView (销毁相反)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 注册监听器(监听)*/
		lookAt(SCConfig.USER);
	}

	/** Called to have the fragment instantiate its user interface view*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/** 从XML中加载新的布局视图*/
		View parentView = inflater.inflate(R.layout.fragment_main_home_page, null);
		return parentView;
	}

	protected void logout() {
		/**弹出退出的窗体*/
		final Dialog dialog = new Dialog(getActivity(), R.style.buy_dialogStyle);
		// Tablets and phones use different dialog layouts; both must contain exit_login_ensure and
		// login_cancle for the lookups below to find the buttons.
		if(DevicesUtil.isTablet(getActivity())) {
			dialog.setContentView(R.layout.exit_login_dialog);
		} else {
			dialog.setContentView(R.layout.phone_exit_login_dialog);
		}
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout ensureBtn = (LinearLayout) dialog.findViewById(R.id.exit_login_ensure);
		ensureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SharedPreferences userAccount = getActivity()
						.getSharedPreferences("shucheng", Context.MODE_PRIVATE);
				// Username saved under "username" in the "shucheng" preferences; it is null when
				// none is stored and is still passed to the task.
				String us =userAccount.getString("username", null);
				UnbindTask boundTask =new UnbindTask();
				String deviceCode = DevicesUtil.getDeviceCode(getActivity());
				boundTask.execute(deviceCode,us);
				// Local logout happens at once; the unbind request runs on its own and its result
				// is not awaited.
				SCConfig.USER.logout();
				dialog.dismiss();
			}
		});
		
		LinearLayout exit_cancle = (LinearLayout) dialog.findViewById(R.id.login_cancle);
		exit_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();

	}

	/**
	 * Takes the device code first and the username second, matching the order of execute in
	 * logout.
	 */
	private class UnbindTask extends AsyncTask<String, Integer, UnbindResult> {

		@Override
		protected UnbindResult doInBackground(String... params) {
			// Stays null when the request throws; the stack trace is printed and nothing else
			// reacts.
			UnbindResult result =null;
			try{
				result =LoginAndRegisterHttp.getUnbindDevices(
						getActivity(), params[0], params[1]);
			}catch(Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
	}

	/** 
	 * 当Fragment的onCreateView执行完成后调用该方法
	 * onViewCreated->onActivityCreated (销毁相反)
	 * 此方法为监听方法或执行业务操作方法 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		logout = view.findViewById(R.id.bar_title_mid_ibtn);
		// Called only after logout is assigned, because updateUser dereferences it.
		updateUser(SCConfig.USER);
		/** 个人中心界面上方 -- 个人信息页面*/
		addMyHomePortrait();
		/** 个人中心界面下方 -- 我的记录页面*/
		addMyRecord();
	}
	
	/** 个人中心界面上方 -- 个人信息页面*/
	private void addMyHomePortrait() {
		// 直接加载一个新的fragment
		HeadPortraitView fragment = HeadPortraitView.newInstance();
		addFragment2self(R.id.headportrait_body, fragment);
	}
	
	/** 个人中心界面下方 -- 我的记录页面*/
	private void addMyRecord() {
		// 直接加载一个新的fragment
		MyRecordFragment fragment = MyRecordFragment.newInstance();
		addFragment2self(R.id.bottom_body, fragment);
	}

	@Override
	protected void title_left_click() {
		// Tablets open a separate settings activity; phones push the settings fragment within this
		// page flow.
		if( DevicesUtil.isTablet( getActivity() ) ) {
			// 1.跳转到设置界面_____SettingsActivity
			SettingsActivity.open(getActivity());
		} else {
			BasePageFragment fragment = SettingFragmentForPhone.newInstance();
			openFragment(fragment);
		}
	}

	/**
	 * Casts the host to MainActivity, so this button only works while the fragment sits inside
	 * that activity.
	 */
	@Override
	protected void title_right_click() {
		//	个人中心点击右上角的按钮,跳转到书架页面
		((MainActivity)getActivity()).setCurrentPosition(1);
	}

	/** 点击退出登录按钮 */
	@Override
	protected void title_mid_click() {
		logout();
	}

	@Override
	protected void updateUser(User user) {
		if (user.isRealUser) {
			logout.setVisibility(View.VISIBLE);
		} else {
			logout.setVisibility(View.GONE);
		}
	}

}

/*
 * Shows the account login form and, when the login button or the keyboard's done key on the
 * password field is pressed, checks connectivity and that both fields are non-empty, lowercases
 * the username, hashes a signature with MD5 and runs a LoginTask off the UI thread. The task logs
 * in and, on code 200, fetches the account's bound devices and saves VIP data for VIP users; its
 * result handler then either completes the login or, when five or more devices are bound and this
 * one is not among them, opens the unbind screen. The theme colour comes in through newInstance
 * arguments, is read in onCreate before onCreateView applies it, and is handed on to the register,
 * password-retrieve and unbind screens.
 */
package com.evderen.shucheng.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.SCLogger;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.dialog.LoadingDialog;
import com.evderen.shucheng.entity.BoundResult;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.http.LoginAndRegisterHttp;
import com.evderen.shucheng.http.ShoppingCartHttp;
import com.evderen.shucheng.util.AppUtil;
import com.evderen.shucheng.util.MD5Helper;

import java.util.Locale;
import java.util.concurrent.Executors;

public class LoginFragment extends BasePageFragment implements View.OnClickListener {
	
	private static final String TAG = "LoginFragment";
	private View parentView;
	private EditText accountEditText;
	private EditText pwdEditText;
	private Button loginBtn;
	private Button forgetPwdBtn;
	private Button freeRegisterBtn;
	private Button backBtn;
	private View titleRow;
	private TextView titleTextView;
	
	public static final String THEME_COLOR = "THEME_COLOR";
	/**
	 * Holds the argument colour, or -1 when none was supplied, in which case initView leaves the
	 * layout's own colours.
	 */
	private int theme_color;

	public LoginFragment (){}
	
	/**
	 * Puts the colour into the fragment's arguments, which the framework keeps across recreation,
	 * instead of passing it to a constructor.
	 */
	public static LoginFragment newInstance(int color) {
		LoginFragment fragment = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(THEME_COLOR, color);
		fragment.setArguments(bundle);
		return fragment;
	}
	
    private void initView() {
    	titleTextView.setText(R.string.login_account);
    	
    	if (theme_color != -1) {
        	setTheme(theme_color);
		}
    	
    	backBtn.setOnClickListener(this);
    	
    	loginBtn.setOnClickListener(this);
        forgetPwdBtn.setOnClickListener(this);
        freeRegisterBtn.setOnClickListener(this);
        
        // 键盘完成键会执行登录
        accountEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        pwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Only the password field gets an action listener, so DONE on the account field just uses
        // the keyboard's default handling.
        clickKeyboardSearchListener();
    }
    
    public void setTheme(int theme_color) {
    	titleRow.setBackgroundColor(theme_color);
    	loginBtn.setBackgroundColor(theme_color);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the fragment was built through newInstance; without arguments getArguments()
		// returns null and this call throws.
		theme_color = getArguments().getInt(THEME_COLOR, -1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_login, null);
		
		// Must run before initView, which reads every view field this method assigns.
		findViewById(parentView);
		
		initView();
		
		return parentView;
	}
	
	private void findViewById(View parentView) {
		backBtn = (Button) parentView.findViewById(R.id.btn_back);
		titleTextView = (TextView) parentView.findViewById(R.id.title);
		titleRow = parentView.findViewById(R.id.title_row);
		
        accountEditText = (EditText) parentView.findViewById(R.id.activity_login_account);
        pwdEditText = (EditText) parentView.findViewById(R.id.activity_login_pwd);
        loginBtn = (Button) parentView.findViewById(R.id.activity_login_btn);
        forgetPwdBtn = (Button) parentView.findViewById(R.id.activity_login_btn_forget_pwd);
        freeRegisterBtn = (Button) parentView.findViewById(R.id.activity_login_btn_free_register);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBack();
			break;
		case R.id.activity_login_btn:
			login();
			break;
		case R.id.activity_login_btn_free_register:
			RegisterFragment registerFragment = RegisterFragment.newInstance(theme_color);
			openFragment(registerFragment);
			break;
		case R.id.activity_login_btn_forget_pwd:
			PasswordRetrieveFragment passwordRetrieveFragment = PasswordRetrieveFragment.newInstance(theme_color);
			openFragment(passwordRetrieveFragment);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the signature from the lowercased username, the password and a fixed suffix, joined
	 * by "&"; for example "Abc" and "x" give "abc&x&" plus the suffix, which is then MD5-hashed.
	 * The username written back to the field and sent to the server is lowercased the same way, so
	 * it matches the signature.
	 */
	private void login() {
		if (SCConfig.isConnection()) {
			String username = accountEditText.getText().toString().trim();
			String pwd = pwdEditText.getText().toString().trim();
			String signature = username.toLowerCase(Locale.CHINA) + "&" + pwd + "&"
					+ "SIGNATURE_KEY_PLACEHOLDER";
			final String code = MD5Helper.GetMD5Code(signature);
			if (verifyUsername(username) && verifyPwd(pwd)) {
				username = username.toLowerCase(Locale.CHINA);
				accountEditText.setText(username);
				login(username, pwd, code);
			}
		} else {
			Toaster.show("无网络连接 , 无法登陆");
		}
	}
	
	/**
	 * Each call uses a new cached thread pool, so the task does not wait behind other AsyncTasks
	 * on the default serial executor.
	 */
	public void login(String username, String pwd, String code) {
		LoginTask loginTask = new LoginTask();
		loginTask.executeOnExecutor(Executors.newCachedThreadPool(),
				username, pwd, code);
	}
	
    private boolean verifyUsername(String username) {
		boolean flag = true;
		// The input is already trimmed, so a whitespace-only entry also counts as empty.
		if (TextUtils.isEmpty(username)) {
			flag = false;
			Toaster.show("请填写您注册的用户名");
		}
		return flag;
	}

	private boolean verifyPwd(String pwd) {
		boolean flag = true;
		if (TextUtils.isEmpty(pwd)) {
			flag = false;
			Toaster.show("密码不能为空，请正确填写");
		}
		return flag;
	}

	/**
	 * 密码输入框按下键盘完成键时，隐藏软键盘并执行登录
	 */
	private void clickKeyboardSearchListener() {
		pwdEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean flag = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager imm = (InputMethodManager) pwdEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						// Goes through the same connectivity and empty-field checks as the login
						// button.
						login();
						// Returning true consumes only the DONE action; other actions fall through
						// to default handling.
						flag = true;
					}
					return flag;
				}
			});
	}
	
	/**
	 * Takes its parameters in the order username, password, signature code.
	 */
	private class LoginTask extends AsyncTask<String, Integer, LoginAndRegisterHttp.LoginHttpResult> {

		LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			// A new task is made for each login, so the dialog is created and shown once per
			// attempt.
			if (dialog == null) {
				dialog = new LoadingDialog(getActivity());
				dialog.show("正在登录...");
			}
		}

		@Override
		protected LoginAndRegisterHttp.LoginHttpResult doInBackground(String... params) {
			LoginAndRegisterHttp.LoginHttpResult httpResult = null;
			// If the login call throws, httpResult stays null and the user sees "登录失败". If a later
			// step throws, the result keeps code 200 but may lack the bound-device data, and
			// onPostExecute then shows the server message.
			try {
				httpResult = LoginAndRegisterHttp.login(getActivity(),
						params[0], params[1], params[2]);
				// 登录成功状态
				if (httpResult != null && httpResult.code == 200) {
					//判断绑定的设备
					httpResult.mBoundResult = LoginAndRegisterHttp.getBoundDevices(getActivity(), params[0]);
					
					// Kept on the result so loginUser receives the credentials together with the
					// server data.
					httpResult.username = params[0];
					httpResult.pwd = params[1];

					SCLogger.e(TAG, httpResult.toString());

					if (httpResult.isVip) {
						String ids = null;
						// A failure here does not stop the login; saveVip still runs, with null
						// ids.
						try {
							ids = LoginAndRegisterHttp.getVIPBookIds(httpResult.userid);
							SCLogger.e(TAG, ids);
						} catch (Exception e) {
							e.printStackTrace();
						}
						AppUtil.saveVip(getActivity(), ids, httpResult.pname,
								httpResult.vipEndTime);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return httpResult;
		}

		@Override
		protected void onPostExecute(LoginAndRegisterHttp.LoginHttpResult result) {

			// The dialog is dismissed before any navigation, so it is never left showing over the
			// next screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {

				// A code-200 result without bound-device data drops to the message branch below
				// instead of logging in.
				if (result.code == 200 && result.mBoundResult != null) {
					// curbind arrives as a string; for example "5" or more sends the flow into the
					// device check, while "4" logs in directly.
					if(result.mBoundResult!= null && Integer.parseInt(result.mBoundResult.curbind) >= 5) {
						BoundResult.Deviceinfo d = new BoundResult.Deviceinfo();
						d.devicecode = SCConfig.getDeviceCode();
						// The probe object carries only this device's code, so whether it matches
						// depends on how Deviceinfo defines equality.
						if (result.mBoundResult.bindlist.contains(d)) {
							Toaster.show("登录成功");
							SCConfig.USER.loginUser(getActivity(), result, true);
							ShoppingCartHttp.migrationShoppingCartAsyncTask(getActivity());
							if (result.isNeedDetailInfo) {
								InformationCompleteFragment informationCompleteFragment = InformationCompleteFragment.newInstance();
								openFragment(informationCompleteFragment);
							} else {
								onBack();
							}
						} else {
							Toaster.show("该用户已绑定了五台设备，请先解绑至少一台设备，才可在本机上登录！");
							UnbindFragment fragment = UnbindFragment.newInstance();
							// The unbind screen receives the colour plus the trimmed credentials,
							// read from the fields as they are now.
							Bundle b = new Bundle();
							b.putInt("THEME_COLOR", theme_color);
							b.putString("userName", accountEditText.getText().toString().trim());
							b.putString("pwd", pwdEditText.getText().toString().trim());
							fragment.setArguments(b);
							openFragment(fragment);
						}
					} else {
						Toaster.show("登录成功");
						SCConfig.USER.loginUser(getActivity(), result, true);
						ShoppingCartHttp.migrationShoppingCartAsyncTask(getActivity());
						if (result.isNeedDetailInfo) {
							InformationCompleteFragment informationCompleteFragment = InformationCompleteFragment.newInstance();
							// In this branch the top back-stack entry is popped before the
							// completion screen opens; the five-device branch above opens it
							// without popping.
							getFragmentManager().popBackStack();
							openFragment(informationCompleteFragment);
						} else {
							onBack();
						}
					}
				} else {
					// Used for any non-200 code, or a code-200 result without device data; a
					// missing message falls back to a generic server-error text.
					Toaster.show(result.msg == null? "抱歉，服务器出错": result.msg);
				}

			} else {
				Toaster.show("登录失败");
			}

		}
		
	}
}

/*
 * Shows a sign-up form, checks each field on the device and, if all of them pass, posts the new
 * account to the server from a background task. A four-part check code is generated into checkNum
 * and drawn by checkView. The text watcher compares what the user types against that code and
 * swaps a green or red mark as they type. RegisterTask shows a loading dialog, calls the register
 * request off the main thread, and returns to the previous page when the result carries no
 * message.
 */
package com.evderen.shucheng.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.checkcode.CheckGetUtil;
import com.evderen.shucheng.checkcode.CheckView;
import com.evderen.shucheng.checkcode.CodeCheck;
import com.evderen.shucheng.dialog.LoadingDialog;
import com.evderen.shucheng.entity.HttpResult;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.http.LoginAndRegisterHttp;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.FormatVerifyUtil;
import com.evderen.shucheng.util.MD5Helper;

public class RegisterFragment extends BasePageFragment implements
		View.OnClickListener {
	private static final String TAG = "RegisterFragment";

	/**
	 * Argument key for the theme colour: newInstance writes it and initView reads it, with -1
	 * meaning no colour was given.
	 */
	public static final String THEME_COLOR = "THEME_COLOR";

	private Button backBtn;
	private TextView titleTextView;

	private EditText usernameEditText;
	private EditText pwdEditText;
	private EditText againPwdEditText;
	private EditText emailEditText;
	private EditText phoneEditText;
	private EditText verificationCode;

	private Button cancleBtn;
	private Button registerBtn;
	private CheckView checkView;
	private Button codeSwitch;
	private ImageView rightWrong;

	private View titleRow;

	/**
	 * Cached root view: onCreateView inflates only while this is null and afterwards returns the
	 * same view, so the widgets bound in findViewById stay tied to it.
	 */
	private View parentView;

	private String verificationcode;
	/**
	 * Pieces of the current check code, replaced by initCheckNum; the four empty strings make the
	 * watcher's joined value "" until the first code is drawn.
	 */
	String[] checkNum = { "", "", "", "" };

	private int theme_color;

	String email = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
	String phoneNum = "^((13[0-9])|(15[^4,\\D])|(18[0,2,3,5-9]))\\d{8}$";

	protected static final int UPDATA_CHECKNUM = 0x101;
	CodeCheck codecheck = new CodeCheck();
	/**
	 * On UPDATA_CHECKNUM it asks checkView to redraw; other message codes only reach the default
	 * handling.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_CHECKNUM:
				checkView.invaliChenkNum();
				break;
			}
			super.handleMessage(msg);
		}
	};

	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Joins the pieces in order, so {"a","b","c","d"} gives "abcd", then compares that
			// exactly with the raw typed text, untrimmed and case-sensitive.
			String checkNum1 = "";

			for (String i : checkNum) {
				checkNum1 += i;
			}
			if (checkNum1.equals(s + "")) {
				rightWrong.setImageResource(R.drawable.green_1);
			} else {

				rightWrong.setImageResource(R.drawable.red_2);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * The colour goes into the fragment arguments, which Android restores when it recreates the
	 * fragment.
	 */
	public static RegisterFragment newInstance(int theme_color) {
		RegisterFragment registerFragment = new RegisterFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(THEME_COLOR, theme_color);
		registerFragment.setArguments(bundle);
		return registerFragment;
	}

	/**
	 * initView and initCheckNum use widgets bound in onCreateView, which the fragment lifecycle
	 * runs before this callback.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initCheckNum();
	}

	private void initView() {
		// The -1 default also equals the int 0xFFFFFFFF, so passing opaque white is treated as no
		// colour and the layout keeps its own.
		theme_color = getArguments().getInt(THEME_COLOR, -1);
		if (theme_color != -1)
			setTheme(theme_color);
		titleTextView.setText(R.string.register);
		backBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		codeSwitch.setOnClickListener(this);
	}

	/**
	 * Takes a colour value, not a resource id, and applies it to the title row and the register
	 * button.
	 */
	public void setTheme(int theme_color) {
		titleRow.setBackgroundColor(theme_color);
		registerBtn.setBackgroundColor(theme_color);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (parentView == null) {

			// Both layouts must contain every id that findViewById looks up, or the later
			// setOnClickListener calls will throw on null.
			if (DevicesUtil.isTablet(getActivity()))// 判断是否是平板设备
				parentView = inflater.inflate(R.layout.fragment_register, null);
			else
				parentView = inflater.inflate(
						R.layout.phone_fragment_register, null);
			findViewById(parentView);
		}
		return parentView;
	}

	private void findViewById(View parentView) {
		backBtn = (Button) parentView.findViewById(R.id.btn_back);
		titleTextView = (TextView) parentView.findViewById(R.id.title);
		titleRow = parentView.findViewById(R.id.title_row);

		usernameEditText = (EditText) parentView
				.findViewById(R.id.activity_register_username);
		pwdEditText = (EditText) parentView
				.findViewById(R.id.activity_register_pwd);
		againPwdEditText = (EditText) parentView
				.findViewById(R.id.activity_register_again_pwd);
		emailEditText = (EditText) parentView
				.findViewById(R.id.activity_register_email);
		phoneEditText = (EditText) parentView
				.findViewById(R.id.activity_register_phone);

		cancleBtn = (Button) parentView
				.findViewById(R.id.activity_register_btn_cancle);
		registerBtn = (Button) parentView
				.findViewById(R.id.activity_register_btn_register);
		verificationCode = (EditText) parentView
				.findViewById(R.id.verification_code_register_activity);
		checkView = (CheckView) parentView.findViewById(R.id.checkView);
		codeSwitch = (Button) parentView.findViewById(R.id.verification_code_switch);
		rightWrong = (ImageView) parentView.findViewById(R.id.right_or_wrong);
		// Runs only when parentView is first inflated, so the watcher is attached once per view.
		verificationCode.addTextChangedListener(tw);
	}

	@Override
	public void onClick(View v) {
		// Read and trimmed for every click so the register case checks the latest input.
		verificationcode = verificationCode.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.activity_register_btn_cancle:
			onBack();
			break;
		case R.id.verification_code_switch:
			// Clearing the text fires the watcher, which sets a red or green mark; the next line
			// then replaces that mark before a new code is drawn.
			verificationCode.setText("");
			rightWrong.setImageResource(R.drawable.ad_bg_shadow);
			initCheckNum();
			break;
		case R.id.activity_register_btn_register://注册
			String username = usernameEditText.getText().toString();
			String pwd = pwdEditText.getText().toString();
			String againPwd = againPwdEditText.getText().toString();
			String email = emailEditText.getText().toString();
			String tel = phoneEditText.getText().toString();

			// Digest of username, password and a fixed suffix joined by "&", passed as the fifth
			// argument of the register request.
			String code = MD5Helper.GetMD5Code(username + "&" + pwd + "&"
					+ "YOUR_REGISTER_SECRET");

			// The && chain stops at the first failing check, in the order username, passwords,
			// email, phone, check code, so only one toast appears.
			boolean isVerify = verifyUsername(username)
					&& verifyPwd(pwd, againPwd) && verifyEmail(email)
					&& verifyCellNumber(tel)
					&& verifyVerificationcode(verificationcode, checkNum);

			if (isVerify)
				register(username, pwd, email, tel, code);

			break;
		default:
			break;
		}
	}
 
	/**
	 * The same array is handed to checkView and then invalidated so it redraws; swapping checkNum
	 * here also changes what the watcher and verifyVerificationcode compare against.
	 */
	private void initCheckNum() {
		checkNum = CheckGetUtil.getCheckNum();
		checkView.setCheckNum(checkNum);
		checkView.invaliChenkNum();
	}

	// 注册
	private void register(String username, String pwd, String email,
			String tel, String verification) {
		// A new task is built for each request because an AsyncTask instance can run only once.
		RegisterTask task = new RegisterTask();
		task.execute(username, pwd, email,  tel, verification); 
	}

	private class RegisterTask extends AsyncTask<String, Integer, HttpResult> {
		LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			if (dialog == null) { 
				dialog = new LoadingDialog(getActivity()); 
				dialog.show("正在注册...");
			}
		}

		@Override
		protected HttpResult doInBackground(String... params) {
			try {
				return LoginAndRegisterHttp.register(getActivity(), params[0],
						params[1], params[2],  params[3], params[4]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(HttpResult result) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// A non-null message is shown as the server's error and the form stays open; a null
			// message counts as success; a null result means the request threw.
			if (result != null) { 
				if (result.getMsg() != null) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
					 
					//注册成功结束当前界面 
					onBack();
				}
			} else {
				Toast.makeText(getActivity(), "注册失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Blank or whitespace-only input gets a prompt; otherwise FormatVerifyUtil decides on the
	 * untrimmed text.
	 */
	private boolean verifyEmail(String email) {
		boolean isVerifyok = false; 
		if (email == null
				|| (email != null && email.trim().equals(""))) {
			Toast.makeText(getActivity(),
					"请填写您注册的Email账号", Toast.LENGTH_SHORT)
					.show();
			isVerifyok = false;
		} else { 
			isVerifyok = FormatVerifyUtil.isEmail(email);
			if (!isVerifyok) {
				Toast.makeText(getActivity(), "您填写的Email格式不正确，请正确填写",
						Toast.LENGTH_SHORT).show();
			}
		}
		return isVerifyok;
	}

	/**
	 * Same pattern as verifyEmail: a blank number gets a prompt, anything else goes to
	 * FormatVerifyUtil.isCellphone.
	 */
	private boolean verifyCellNumber(String tel) {
		boolean isVerifyok = false;
		if (tel == null
				|| (tel != null && tel.trim().equals(""))) {
			Toast.makeText(getActivity(),
					"请填写您的手机号，便于找回密码", Toast.LENGTH_SHORT).show();
			isVerifyok = false;
		} else {
			isVerifyok = FormatVerifyUtil.isCellphone(tel);
			if (!isVerifyok) {
				Toast.makeText(getActivity(), "您填写的手机号格式不正确，请正确填写",
						Toast.LENGTH_SHORT).show();
			}
		}
		return isVerifyok;
	}

	/**
	 * Each field is blank-checked after trimming, but the match is on raw text, so "abc " and
	 * "abc" count as different.
	 */
	private boolean verifyPwd(String pwd, String againPwd) {
		boolean isVerifyok = false;
		if (pwd == null
				|| (pwd != null && pwd.trim().equals(""))) {
			Toast.makeText(getActivity(), "密码不能为空，请正确填写",
					Toast.LENGTH_SHORT).show();
			isVerifyok = false;
		} else {
			if (againPwd == null
					|| (againPwd != null && againPwd.trim().equals(""))) {
				Toast.makeText(getActivity(), "请再输入一次密码",
						Toast.LENGTH_SHORT).show();
				isVerifyok = false;
			} else {
				isVerifyok = pwd.equals(againPwd);
				if (!isVerifyok) {
					Toast.makeText(getActivity(), "您输入的两次密码不一致",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		return isVerifyok;
	}

	/**
	 * Only rejects blank names; there are no length or character rules here.
	 */
	private boolean verifyUsername(String username) {
		boolean isVerifyok = true;
		if (username == null
				|| (username != null && username.trim().equals(""))) {
			Toast.makeText(getActivity(), "请填写您要注册的用户名",
					Toast.LENGTH_SHORT).show();
			isVerifyok = false;
		}
		return isVerifyok;
	}

	/**
	 * Delegates to CheckGetUtil.checkNum with the trimmed input from onClick and shows a toast on
	 * mismatch.
	 */
	private boolean verifyVerificationcode(String verificationcode,
			String[] checkNum) {
		boolean isVerifyok = false;
		if (CheckGetUtil.checkNum(verificationcode, checkNum)) {
			isVerifyok = true;
		} else {
			Toast.makeText(getActivity(), "验证码输入有误", Toast.LENGTH_SHORT)
					.show();
		}
		return isVerifyok;
	}

}

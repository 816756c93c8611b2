/*
 * Shows a form for a registered email address or phone number and, when confirmed, checks the
 * input and sends a password-retrieval request on a background task. newInstance stores a theme
 * colour in the arguments. onCreate reads that colour and the tablet flag, and onCreateView picks
 * a layout by device type and tints the title row and confirm button. Clicks go through onClick:
 * back and cancel leave the page, and confirm runs retrievePassword. retrievePassword checks the
 * input and starts ForgetPwdTask, which shows a waiting dialog, calls
 * LoginAndRegisterHttp.forgetPwd off the main thread, then dismisses the dialog and shows the
 * outcome as a toast.
 */
package com.evderen.shucheng.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.dialog.CustomDialogFragment;
import com.evderen.shucheng.entity.HttpResult;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.http.LoginAndRegisterHttp;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.FormatVerifyUtil;

/**
 * 找回密码Fragment
 */
public class PasswordRetrieveFragment extends BasePageFragment implements View.OnClickListener {

    public static final String THEME_COLOR = "THEME_COLOR";

    /**
     * titleBar
     */
    private RelativeLayout titleRow;
    private Button backBtn;
    /**
     * Set in onCreate from the arguments bundle; Bundle.getInt returns 0 when the key is absent.
     */
    private int theme_color;
    private EditText inputET;
    private Button cancleBtn;
    private Button confirmBtn;
    /**
     * Computed in onCreate so it is ready before onCreateView decides which layout to inflate.
     */
    private boolean isTablet;
    private WebView webview;


    /**
     * The colour is kept in the arguments, so it outlives a restart, and tints the title bar and
     * the confirm button when the view is built.
     */
    public static PasswordRetrieveFragment newInstance(int color) {
        PasswordRetrieveFragment fragment = new PasswordRetrieveFragment();
        fragment.setColor(color);
        return fragment;
    }

    /**
     * Replaces any earlier arguments with a new bundle holding only the colour, under
     * LoginFragment.THEME_COLOR, the same key onCreate reads.
     */
    private void setColor(int color) {
        Bundle bundle = new Bundle();
        bundle.putInt(LoginFragment.THEME_COLOR, color);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment comes from newInstance; a fragment built otherwise has no
        // arguments and getArguments() returns null here.
        theme_color = getArguments().getInt(LoginFragment.THEME_COLOR);
        isTablet=DevicesUtil.isTablet(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // Both layouts must contain every id that findViewById looks up, or the casts and
        // setBackgroundColor calls fail.
        if (isTablet) {
            v = inflater.inflate(R.layout.fragment_forget_pwd, container, false);
        }else{
            v=inflater.inflate(R.layout.phone_fragment_forget_pwd,container,false);
        }

        findViewById(v);
        return v;
    }

    /**
     * Runs inside onCreateView, so the cached views and the tint are renewed each time the view is
     * rebuilt.
     */
    private void findViewById(View parentView) {
        titleRow = (RelativeLayout) parentView.findViewById(R.id.title_row);
        backBtn = (Button) parentView.findViewById(R.id.btn_back);
        inputET = (EditText) parentView.findViewById(R.id.inputET);
        cancleBtn = (Button) parentView.findViewById(R.id.btn_cancle);
        confirmBtn = (Button) parentView.findViewById(R.id.btn_confirm);
        titleRow.setBackgroundColor(theme_color);
        confirmBtn.setBackgroundColor(theme_color);
    }

    /**
     * Called from onActivityCreated, after onCreateView has filled the button fields; this one
     * listener serves all three buttons.
     */
    private void initView() {
        backBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    /**
     * Turns off scroll bars, turns on zoom, wide viewport and JavaScript, and routes every
     * followed link back into the same WebView before loading the start page.
     */
    private void initWebView(View parentView) {
        String url = "http://passport.example/getpasswd";
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //不使用系统的浏览器浏览网页
                webview.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Back and cancel share one branch; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.btn_cancle:
                //点击返回
                onBack();
                break;
            case R.id.btn_confirm:
                //点击确定
                retrievePassword();
                break;
            default:
                break;
        }
    }

    /**
     * 找回密码
     */
    private void retrievePassword() {
        // Because trim() already ran, msg is never null; blank input gets the reminder toast and
        // nothing is sent.
        String msg = inputET.getText().toString().trim();
        if ((msg == null || msg.trim().equals(""))) {
            Toast.makeText(getActivity(), "请填写您注册的邮箱或手机号", Toast.LENGTH_SHORT).show();
        } else {
            if (FormatVerifyUtil.isContainLetter(msg) && verifyEmail(msg)) {
                //包含字母且是有效邮箱
                forgetPwd(msg);
            } else if (verifyCellNumber(msg)) {
                //是有效手机号
                forgetPwd(msg);
            }
        }

    }

    /**
     * 找回密码，上传服务器
     *
     * @param msg 手机号或邮箱
     */
    private void forgetPwd(String msg) {
        // Each request gets a new task, because an AsyncTask instance can be executed only once.
        ForgetPwdTask registerTask = new ForgetPwdTask();
        registerTask.execute(msg);

    }

    /**
     * 校验手机号
     *
     * @param tel 输入的手机号
     * @return 是否正确的手机号
     */
    private boolean verifyCellNumber(String tel) {
        // Each verifier shows its own toast on failure, so callers only need the boolean it
        // returns.
        if (tel == null || tel.trim().equals("")) {
            Toast.makeText(getActivity(), "请填写您的手机号，便于找回密码", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            boolean flag = FormatVerifyUtil.isCellphone(tel);
            if (!flag) {
                Toast.makeText(getActivity(), "您填写的手机号格式不正确，请正确填写", Toast.LENGTH_SHORT).show();

            }
            return flag;
        }
    }


    /**
     * 校验邮箱
     *
     * @param email 输入的邮箱
     * @return 是否正确的邮箱
     */
    private boolean verifyEmail(String email) {
        if (email == null || email.trim().equals("")) {
            Toast.makeText(getActivity(), "请填写您注册的Email账号", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            boolean flag = FormatVerifyUtil.isEmail(email);
            if (!flag) {
                Toast.makeText(getActivity(), "您填写的Email格式不正确，请正确填写", Toast.LENGTH_SHORT).show();
            }
            return flag;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker
     * thread; the dialog field carries the waiting dialog from the first step to the last.
     */
    private class ForgetPwdTask extends AsyncTask<String, Integer, HttpResult> {
        CustomDialogFragment dialog;

        @Override
        protected void onPreExecute() {
            if (dialog == null) {
                dialog = new CustomDialogFragment();
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                dialog.show(getChildFragmentManager(), null);
            }
        }

        @Override
        protected HttpResult doInBackground(String... params) {
            /**
             * 传递的是注册的邮箱或手机号
             */
            HttpResult result = null;
            try {
                // Any exception leaves result null, which onPostExecute reports as a server error.
                result = LoginAndRegisterHttp.forgetPwd(getActivity(), params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpResult result) {
            // The page was left meanwhile; its waiting dialog went with it.
            if (getActivity() == null) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            if (result != null) {
                // Only code 200 counts as success; any other code shows the server's datas text,
                // or a generic error when datas is null.
                if (result.getCode() == 200) {
                    //发送成功
                    Toast.makeText(getActivity(), getResources().getString(R.string.forget_pwd_msg2), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), (result.getDatas() == null ? "服务器出错，请稍后再试" : result.getDatas()), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getActivity(), "服务器出错，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

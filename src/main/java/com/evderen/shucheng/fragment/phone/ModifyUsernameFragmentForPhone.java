/*
 * Phone page where a user changes their username. Back, cancel and confirm buttons share one click
 * handler. On confirm, it checks that the current username and password are non-empty and that the
 * new username is non-empty and passes FormatVerifyUtil.isSimpleUsername. A confirmation dialog
 * then sends old username, password and new username through Lounger.changeAccount. The reply's
 * JSON "code" selects a success toast or the server's "datas" text. The dialog field is shared
 * with the asynchronous callbacks so they can close it.
 */
package com.evderen.shucheng.fragment.phone;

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
import com.evderen.shucheng.util.FormatVerifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUsernameFragmentForPhone extends BasePageFragment implements View.OnClickListener {

    protected static final String TAG = "ModifyUsernameFragmentForPhone";

    /**
     * Current username, password and new username inputs, assigned in findViewById before any
     * click can read them.
     */
    EditText us, pw, new_us;

    /**
     * Most recent confirmation dialog; the network callbacks dismiss whatever it holds when they
     * run.
     */
    Dialog dialog;

    public static ModifyUsernameFragmentForPhone newInstance() {
        ModifyUsernameFragmentForPhone fragment = new ModifyUsernameFragmentForPhone();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent keeps the container's layout params off the inflated root.
        View view = inflater.inflate(R.layout.modify_username, null);
        findViewById(view);

        return view;
    }

    public void findViewById(View view) {
        Button btn_back = (Button) view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        us = (EditText) view.findViewById(R.id.edit_text01);
        pw = (EditText) view.findViewById(R.id.edit_text02);
        new_us = (EditText) view.findViewById(R.id.edit_text03);

        TextView title = (TextView) view.findViewById(R.id.setting_title);
        title.setText("修改用户名");

        // 确认
        Button ensure = (Button) view.findViewById(R.id.activity_alter_username_ensure);
        ensure.setOnClickListener(this);

        // 取消
        Button cancle = (Button) view.findViewById(R.id.activity_alter_username_cancle);
        cancle.setOnClickListener(this);
    }

    /**
     * Trims the three inputs once; these same final values are captured by the dialog's OK
     * listener, so later edits are not sent.
     */
    private void modify() {
        final String username = us.getText().toString().trim();
        final String pwd = pw.getText().toString().trim();
        final String new_username = new_us.getText().toString().trim();

        // Short-circuit order means only the first failing field produces a toast.
        if (verifyUsername(username) && verifyPwd(pwd) && verifyNewUsername(new_username)) {
            // 确认对话框
            dialog = new Dialog(getActivity(), R.style.buy_dialogStyle);
            // This dialog reuses the username layout but never sets hint_text, so it shows
            // whatever text that layout already has.
            dialog.setContentView(R.layout.phone_alter_username_dialog);
            dialog.setCanceledOnTouchOutside(true);

            LinearLayout ensureBtn = (LinearLayout) dialog.findViewById(R.id.modify_username_ensure);
            ensureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyUs(username, pwd, new_username);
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

    /**
     * Inputs arrive trimmed and non-null, so only the empty case can reject.
     */
    private boolean verifyUsername(String username) {
        if (username == null || (username != null && username.trim().equals(""))) {
            Toast.makeText(getActivity(), "请填写您的用户名", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private boolean verifyPwd(String pwd) {
        if (pwd == null || (pwd != null && pwd.trim().equals(""))) {
            Toast.makeText(getActivity(), "密码不能为空，请正确填写", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * An empty value is rejected before the format check, so isSimpleUsername only ever sees
     * non-empty text.
     */
    private boolean verifyNewUsername(String new_username) {
        if (new_username == null || (new_username != null && new_username.trim().equals(""))) {
            Toast.makeText(getActivity(), "新用户名不能为空，请正确填写", Toast.LENGTH_SHORT).show();
            return false;
        }else{
            // Any value that isSimpleUsername refuses is rejected here with a message about
            // letters, digits and underscores.
            if(!FormatVerifyUtil.isSimpleUsername(new_username)){
                Toast.makeText(getActivity(), "用户名不能输入字母、数字、下划线以外的字符", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    // 修改用户名
    private void modifyUs(final String ou, String pw, final String nu) {

        // Only ou and nu are declared final; pw is passed straight through and is not used by the
        // callback.
        Lounger.changeAccount(getActivity(), ou, pw, nu, new Lounger.LoungerListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stops if the fragment has detached before the reply, avoiding a toast with a
                // null context; the dialog is then left as it is.
                if (getActivity() == null) {
                    return;
                }
                if (response != null) {
                    // Defaults to 0, so a reply without a readable integer "code" is treated as a
                    // failure.
                    int code = 0;
                    try {
                        code = response.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 200) {
                        Toast.makeText(getActivity(), "账号修改成功", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Used when "datas" cannot be read from a failed reply.
                        String tip = "账号修改失败";
                        try {
                            tip = response.getString("datas");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getActivity(), "账号修改失败", Toast.LENGTH_SHORT).show();
                }

                // Closes the dialog after every handled reply, successful or not.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // Shown through Toaster, which takes no activity argument.
                Toaster.show("账号修改失败，请检查您的网络或稍后再试！");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Cancel behaves exactly like back; only the ensure button starts validation.
        switch (v.getId()) {

            case R.id.btn_back:
                onBack();
                break;

            case R.id.activity_alter_username_cancle:
                onBack();
                break;

            case R.id.activity_alter_username_ensure:
                modify();

                break;

            default:
                break;
        }
    }
}

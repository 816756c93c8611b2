/*
 * Phone page where a user changes their password. It inflates the form and routes the back, cancel
 * and confirm buttons to one click handler. On confirm, it checks that each of the four trimmed
 * fields is non-empty and that the new password equals its repeat, then shows a confirmation
 * dialog. The dialog's OK button sends username, old and new password through
 * Lounger.changePassword. The reply's JSON "code" decides between a success toast and the server's
 * "datas" text. The dialog is kept in a field so the asynchronous callbacks can dismiss it.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordFragmentForPhone extends BasePageFragment implements View.OnClickListener {
    /**
     * Latest confirmation dialog, replaced on every confirm press that passes validation; the
     * response and error callbacks dismiss whichever one it holds at that moment.
     */
    Dialog dialog;
    /**
     * Username, old password, new password and repeated new password fields; they are assigned in
     * findViewById, which must run before modify or verifyVePW read them.
     */
    EditText us, opw, npw, vpw;

    public static ModifyPasswordFragmentForPhone newInstance() {
        ModifyPasswordFragmentForPhone fragment = new ModifyPasswordFragmentForPhone();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null parent means the container's layout params are not applied to the inflated
        // root.
        View view = inflater.inflate(R.layout.modify_password, null);
        // Binds the fields and listeners right away, so every later click finds them set.
        findViewById(view);

        return view;
    }

    public void findViewById(View view) {
        Button btn_back = (Button) view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        TextView title = (TextView) view.findViewById(R.id.setting_title);
        title.setText("修改密码");

        // The fields map in layout order: edit_text01 to edit_text04.
        us = (EditText) view.findViewById(R.id.edit_text01);
        opw = (EditText) view.findViewById(R.id.edit_text02);
        npw = (EditText) view.findViewById(R.id.edit_text03);
        vpw = (EditText) view.findViewById(R.id.edit_text04);

        // 确认
        Button ensure = (Button) view.findViewById(R.id.activity_alter_password_ensure);
        ensure.setOnClickListener(this);

        // 取消
        Button cancle = (Button) view.findViewById(R.id.activity_alter_password_cancle);
        cancle.setOnClickListener(this);
    }

    /**
     * Reads and trims all four fields once, validates them, and only on success opens the dialog;
     * nothing is sent until its OK button is tapped.
     */
    private void modify() {
        String username = us.getText().toString().trim();
        String old_pw = opw.getText().toString().trim();
        String new_pw = npw.getText().toString().trim();
        String r_pw = vpw.getText().toString().trim();

        // The && chain stops at the first failing check, so only one toast shows; e.g. an empty
        // username and an empty old password give only the username message.
        if (verifyUsername(username) && verifyPwd(old_pw) && verifyNewPassword(new_pw) && verifyVePW(r_pw)) {
            // 确认对话框
            dialog = new Dialog(getActivity(), R.style.buy_dialogStyle);
            dialog.setContentView(R.layout.phone_alter_username_dialog);
            TextView textView = (TextView) dialog.findViewById(R.id.hint_text);
            textView.setText("确定要修改密码吗？");
            dialog.setCanceledOnTouchOutside(true);

            LinearLayout ensureBtn = (LinearLayout) dialog.findViewById(R.id.modify_username_ensure);
            ensureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The values captured here are the ones read when confirm was pressed, so
                    // edits made while the dialog is open are not sent.
                    modifyPW(username, old_pw, new_pw);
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
        // Callers pass trimmed getText() strings, so in practice only the empty-string branch can
        // fire.
        if (username == null || (username != null && username.trim().equals(""))) {
            Toast.makeText(getActivity(), "请填写您的用户名", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private boolean verifyPwd(String pwd) {
        if (pwd == null || (pwd != null && pwd.trim().equals(""))) {
            Toast.makeText(getActivity(), "旧密码不能为空，请正确填写", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private boolean verifyNewPassword(String npw) {
        if (npw == null || (npw != null && npw.trim().equals(""))) {
            Toast.makeText(getActivity(), "新密码不能为空，请正确填写", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private boolean verifyVePW(String vepw) {
        // Re-reads both password views instead of relying only on the argument; both sides are
        // trimmed, so "abc " and "abc" count as equal.
        String new_pw = npw.getText().toString().trim();
        String r_pw = vpw.getText().toString().trim();

        if (vepw == null || (vepw != null && vepw.trim().equals(""))) {
            Toast.makeText(getActivity(), "确认密码不能为空，请正确填写", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Case-sensitive comparison: "Abc" and "abc" are rejected as a mismatch.
            if (!new_pw.equals(r_pw)) {
                Toast.makeText(getActivity(), "两次输入的密码不一样，请正确填写", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    // 修改密码
    private void modifyPW(String us, String opw, String npw) {

        Lounger.changePassword(getActivity(), us, opw, npw, new Lounger.LoungerListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply can arrive after the fragment has left its activity; returning here
                // keeps Toast from getting a null context, and it also skips the dismiss below.
                if (getActivity() == null) {
                    return;
                }
                if (response != null) {
                    // Starts at 0 so a missing or non-integer "code" falls into the failure
                    // branch.
                    int code = 0;
                    try {
                        code = response.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 200) {
                        Toast.makeText(getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Kept as the message when "datas" is absent or unreadable.
                        String tip = "密码修改失败";
                        try {
                            tip = response.getString("datas");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getActivity(), "密码修改失败", Toast.LENGTH_SHORT).show();
                }

                // Reached on success, server failure and null response alike, so the dialog closes
                // whenever the fragment is still attached.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // Toaster is called without the activity, so this message does not depend on
                // getActivity().
                Toaster.show("修改密码失败，请检查您的网络或稍后再试！");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Back and cancel both leave the page through onBack; only confirm triggers validation.
        switch (v.getId()) {
            case R.id.btn_back:
                onBack();
                break;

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

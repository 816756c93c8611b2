/*
 * Collects the current username, password and new username from three text fields, checks them
 * locally, and asks for confirmation in a dialog before sending the change through
 * Lounger.changeAccount. The page's confirm button calls modify, which runs the three checks
 * joined by short-circuit && so only the first failing check shows a toast. The dialog's own
 * confirm button calls modifyUs with the values read when the dialog was built. The shared dialog
 * field lets the network callbacks close it once a response or error arrives, and the page's
 * cancel button leaves through onBack.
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
import android.widget.Toast;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.util.FormatVerifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUsernameFragment extends BasePageFragment implements View.OnClickListener {
    protected static final String TAG = "ModifyUsernameFragment";
    /**
     * Bound in findViewById during onCreateView, so modify depends on the view having been created
     * first.
     */
    EditText us, pw, new_us;
    Dialog dialog;

    public static ModifyUsernameFragment newInstance() {
        ModifyUsernameFragment fragment = new ModifyUsernameFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, and the fields are bound before the view is returned, so they
        // are set by the time any click can reach onClick.
        View view = inflater.inflate(R.layout.modify_username_pad, null);
        findViewById(view);
        return view;
    }

    public void findViewById(View view) {
        us = (EditText) view.findViewById(R.id.edit_text01);
        pw = (EditText) view.findViewById(R.id.edit_text02);
        new_us = (EditText) view.findViewById(R.id.edit_text03);
        Button ensure = (Button) view.findViewById(R.id.activity_alter_username_ensure);
        ensure.setOnClickListener(this);
        Button cancle = (Button) view.findViewById(R.id.activity_alter_username_cancle);
        cancle.setOnClickListener(this);
    }

    private void modify() {
        // The trimmed values are final so the dialog listener captures them; editing the fields
        // while the dialog is open does not change what gets sent.
        final String username = us.getText().toString().trim();
        final String pwd = pw.getText().toString().trim();
        final String new_username = new_us.getText().toString().trim();
        if (verifyUsername(username) && verifyPwd(pwd) && verifyNewUsername(new_username)) {
            // A new dialog is built on every valid confirm and overwrites the field, so the
            // callbacks can only close the most recently created one.
            dialog = new Dialog(getActivity(), R.style.buy_dialogStyle);
            dialog.setContentView(R.layout.alter_username_dialog);
            // Touching outside closes the dialog without sending anything, the same as its cancel
            // button.
            dialog.setCanceledOnTouchOutside(true);
            LinearLayout ensureBtn = (LinearLayout) dialog.findViewById(R.id.modify_username_ensure);
            ensureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
     * Returns false and shows a toast when the name is null or empty after trimming; modify
     * already trims, so whitespace-only input arrives here as an empty string.
     */
    private boolean verifyUsername(String username) {
        boolean flag = true;
        if (username == null || (username != null && username.trim().equals(""))) {
            Toast.makeText(getActivity(), "请填写您的用户名", Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;
    }

    private boolean verifyPwd(String pwd) {
        boolean flag = true;
        if (pwd == null || (pwd != null && pwd.trim().equals(""))) {
            Toast.makeText(getActivity(), "密码不能为空，请正确填写", Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;
    }

    /**
     * The empty check runs first; only a non-empty name goes on to
     * FormatVerifyUtil.isSimpleUsername, so at most one of the two toasts appears.
     */
    private boolean verifyNewUsername(String new_username) {
        boolean flag = true;
        if (new_username == null || (new_username != null && new_username.trim().equals(""))) {
            Toast.makeText(getActivity(), "新用户名不能为空，请正确填写", Toast.LENGTH_SHORT).show();
            flag = false;
        } else {
            if (!FormatVerifyUtil.isSimpleUsername(new_username)) {
                Toast.makeText(getActivity(), "用户名不能输入字母、数字、下划线以外的字符", Toast.LENGTH_SHORT).show();
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Sent only from the dialog's confirm button; both callbacks close the dialog when it is still
     * showing, whatever the outcome.
     */
    private void modifyUs(String oldUsername, String password, String newUsername) {
        Lounger.changeAccount(getActivity(), oldUsername, password, newUsername, new Lounger.LoungerListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The fragment may have been detached before the reply arrived; returning here
                // keeps the Toast calls below from getting a null context, and leaves the dialog
                // untouched.
                if (getActivity() == null) {
                    return;
                }
                if (response != null) {
                    // If the reply has no integer "code", the value stays 0 and the reply is
                    // handled as a failure.
                    int code = 0;
                    try {
                        code = response.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 200) {
                        Toast.makeText(getActivity(), "账号修改成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // The fixed failure text is used only when the reply lacks "datas";
                        // otherwise the server's text is shown.
                        String tip = "账号修改失败";
                        try {
                            tip = response.getString("datas");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "账号修改失败", Toast.LENGTH_SHORT).show();
                }
                // Runs after success, server-side failure and a null reply alike.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                // Toaster.show is used here instead of Toast.makeText with getActivity, so this
                // path does not need the fragment to still be attached.
                super.onError(error);
                Toaster.show("账号修改失败，请检查您的网络或稍后再试！");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.activity_alter_username_ensure:
                modify();
                break;
            case R.id.activity_alter_username_cancle:
                onBack();
                break;
            default:
                break;
        }
    }

}

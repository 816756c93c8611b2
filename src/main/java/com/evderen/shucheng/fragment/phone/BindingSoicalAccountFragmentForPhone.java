/*
 * Shows whether Tencent Weibo and Sina Weibo accounts are bound through ShareSDK, and lets the
 * user bind or unbind each one by tapping its row. initView fetches both Platform objects,
 * registers this fragment as their action listener and wires the rows. A tap on a valid platform
 * removes the account; otherwise it starts authorization. Cancel, completion, error, an activity
 * result and a removal all call initText, which reads each platform's state again and writes 已绑定
 * or 未绑定 to the two status labels.
 */
package com.evderen.shucheng.fragment.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.base.BasePageFragment;

import java.util.HashMap;

public class BindingSoicalAccountFragmentForPhone extends BasePageFragment implements View.OnClickListener, PlatformActionListener {
    private static final String TAG = "BindingSoicalAccountFragment";
    private Button backBtn;
    RelativeLayout bing_tencent_layout;
    RelativeLayout bing_sina_layout;
    TextView bind_tencent_state;
    TextView bind_sina_state;
    private Platform p_sina;
    private Platform p_tencent;
    /**
     * Created with the fragment; initText posts through it so the label updates run on its looper.
     */
    Handler handler = new Handler();

    public static BindingSoicalAccountFragmentForPhone newInstance() {
        BindingSoicalAccountFragmentForPhone fragment = new BindingSoicalAccountFragmentForPhone();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.phone_fragment_binding_social_account, null);
        initView(parentView);
        return parentView;
    }

    /**
     * Refreshes the labels whenever an activity result comes back to this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        initText();
    }

    private void initText() {
        // Posted rather than run directly, because initView calls this before the state labels are
        // found; the post lets them be assigned first.
        handler.post(new Runnable() {

            @Override
            public void run() {
                String t_name = getPlateUserName(p_tencent);
                String s_name = getPlateUserName(p_sina);

                // Only null versus non-null matters: a bound account with no nickname gives an
                // empty string and still shows as bound.
                if (t_name == null) {
                    t_name = "未绑定";
                } else {
                    t_name = "已绑定";
                }

                if (s_name == null) {
                    s_name = "未绑定";
                } else {
                    s_name = "已绑定";
                }

                bind_sina_state.setText(s_name);
                bind_tencent_state.setText(t_name);
            }
        });
    }

    private void initView(View view) {

        backBtn = (Button) view.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);

        // Both platforms are fetched and given this listener before the rows are wired, because
        // the click handlers and getPlateUserName call them directly.
        p_tencent = ShareSDK.getPlatform(getActivity(), TencentWeibo.NAME);
        p_sina = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
        p_tencent.setPlatformActionListener(this);
        p_sina.setPlatformActionListener(this);

        initText();
        bing_tencent_layout = (RelativeLayout) view
                .findViewById(R.id.bing_tencent_layout);
        bing_sina_layout = (RelativeLayout) view
                .findViewById(R.id.bing_sina_layout);

        bind_tencent_state = (TextView) view
                .findViewById(R.id.bind_tencent_state);
        bind_sina_state = (TextView) view.findViewById(R.id.bind_sina_state);
        bing_tencent_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A valid platform is unbound and the labels refresh at once; otherwise authorize
                // starts, and the label changes later through onComplete, onCancel or onError.
                if (p_tencent.isValid()) {
                    p_tencent.removeAccount();
                    initText();
                } else {
                    p_tencent.authorize();
                }
            }
        });

        bing_sina_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (p_sina.isValid()) {
                    p_sina.removeAccount();
                    initText();
                } else {
                    // Called with false right before authorize; the Tencent row makes no such
                    // call.
                    p_sina.SSOSetting(false);
                    p_sina.authorize();
                }
            }
        });

    }

    /**
     * Returns null when the platform is not valid, the stored nickname when it is, or an empty
     * string when it is valid with no nickname, so a null result means unbound.
     */
    private String getPlateUserName(Platform plat) {
        String userName = null;
        if (plat.isValid()) {
            userName = plat.getDb().get("nickname");
            if (userName == null) {
                userName = "";
            }
        }
        return userName;
    }

    /**
     * All three listener callbacks only refresh the labels, whatever the platform or action.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        initText();
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> data) {
        initText();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        initText();
    }

    /**
     * Only the back button is routed here; the platform rows have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBack();
                break;
        }
    }

}

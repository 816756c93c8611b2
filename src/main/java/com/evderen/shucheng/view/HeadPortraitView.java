/*
 * Fragment that shows the current user's avatar and name, or login and register buttons when the
 * user is not real. onCreate passes SCConfig.USER to lookAt, and updateUser, the overridden
 * SliceFragment hook, redraws the avatar and the rows from the given user. onCreateView picks a
 * tablet or phone layout, looks up the widgets and wires clicks. onResume reloads the avatar from
 * a PNG in the app's files directory named after the username.
 */
package com.evderen.shucheng.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.activity.ChangeAvatarActivity;
import com.evderen.shucheng.activity.RegisterActivity;
import com.evderen.shucheng.fragment.RegisterFragment;
import com.evderen.shucheng.fragment.base.SliceFragment;
import com.evderen.shucheng.observable.User;
import com.evderen.shucheng.util.AppUtil;
import com.evderen.shucheng.util.DevicesUtil;

import java.io.File;

public class HeadPortraitView extends SliceFragment implements
        View.OnClickListener {
    private static final String TAG = HeadPortraitView.class.getSimpleName();
    private Button loginBtn;// 登录按钮
    private Button registeredBtn;// 注册按钮
    private TextView usernameTextView;// 用户名
    private ImageView headPortrait;// 头像
    private LinearLayout loginRow; // loginBtn父容器
    private LinearLayout usernameRowLL; // 用户名父容器
    private TextView organizationTV; // VIP 所属机构
    private TextView effectiveDate;// VIP 账号有效期


    /**
     * Passed to the host Activity's startActivityForResult, so the result is delivered to that
     * Activity rather than to this fragment.
     */
    public static final int TAKE_PICTURE = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lookAt(SCConfig.USER);
	}
    
    @Override
    public void onResume() {
        super.onResume();
        // A picture chosen in ChangeAvatarActivity was kept by MainActivity before this resume.
        showAvatar();
    }

    /** The avatar kept for this user: a PNG in the app's files. */
    public static File avatarFile(Context context, String username) {
        // Each username maps to its own file; for example, user "li" uses avatar_li.png in
        // getFilesDir().
        return new File(context.getFilesDir(), "avatar_" + username + ".png");
    }

    private void showAvatar() {
        File avatar = avatarFile(getActivity(), SCConfig.USER.username);
        if (avatar.exists()) {
            headPortrait.setImageBitmap(BitmapFactory.decodeFile(avatar.getPath()));
        } else {
            headPortrait.setImageDrawable(null);
        }
    }

    public static HeadPortraitView newInstance() {
        HeadPortraitView fragment = new HeadPortraitView();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView;
        if (DevicesUtil.isTablet(getActivity())) {
            parentView = getActivity().getLayoutInflater().inflate(R.layout.view_head_portrait, null);
        } else {
            parentView = getActivity().getLayoutInflater().inflate(R.layout.phone_view_head_portrait, null);
        }

        findViewById(parentView);

        initView();

        return parentView;
    }

    /**
     * Uses the widgets found by findViewById, so it must run after that lookup, as onCreateView
     * does.
     */
    public void initView() {
        loginBtn.setOnClickListener(this);
        registeredBtn.setOnClickListener(this);
        headPortrait.setOnClickListener(this);

        String username = SCConfig.USER.username;
        if (SCConfig.USER.isRealUser) {
            showUserName(username);
        } else {
            hideUserName();
        }
    }

    // 显示用户名
    public void showUserName(String username) {
        usernameTextView.setText(username);

        String countParentName = AppUtil.getVIPCountParentName(getActivity());
        // The organization row is hidden when the name is null, empty or only whitespace.
        if (countParentName != null && !countParentName.trim().equals("")) {
            organizationTV.setText(countParentName);
            organizationTV.setVisibility(View.VISIBLE);
        } else {
            organizationTV.setVisibility(View.GONE);
        }
        String endTime = AppUtil.getVIPEndTime(getActivity());

        // The date row is shown only for VIP accounts. If endTime is null, the row is visible but
        // its text is not set here.
        if (AppUtil.isVIP(getActivity())) {
            effectiveDate.setVisibility(View.VISIBLE);
            if (endTime != null) {
                // Keeps only the text before the first space, so an end time "day time" is shown
                // as "day".
                effectiveDate.setText("VIP账号有效期:"+ endTime.substring(0, endTime.indexOf(" ")));
            }
        } else {
            effectiveDate.setVisibility(View.GONE);
        }

        // Shows the name row and hides the login row; hideUserName does the reverse.
        usernameRowLL.setVisibility(View.VISIBLE);
        loginRow.setVisibility(View.GONE);
    }

    // 隐藏用户名
    public void hideUserName() {
        usernameRowLL.setVisibility(View.GONE);
        loginRow.setVisibility(View.VISIBLE);
    }

    private void findViewById(View parentView) {
        usernameTextView = (TextView) parentView
                .findViewById(R.id.head_portrait_username);
        headPortrait = (ImageView) parentView.findViewById(R.id.head_portrait);
        loginBtn = (Button) parentView
                .findViewById(R.id.head_portrait_login);
        registeredBtn = (Button) parentView
                .findViewById(R.id.head_portrait_registered);
        loginRow = (LinearLayout) parentView
                .findViewById(R.id.head_portrait_login_row);
        usernameRowLL = (LinearLayout) parentView
                .findViewById(R.id.head_portrait_username_row);

        organizationTV = (TextView) parentView
                .findViewById(R.id.head_portrait_organization);

        effectiveDate = (TextView) parentView
                .findViewById(R.id.head_portrait_username_effective_date);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_portrait:
			Intent changeAvatarIntent = new Intent(getActivity(), ChangeAvatarActivity.class);
			getActivity().startActivityForResult(changeAvatarIntent, TAKE_PICTURE);
			break;
		case R.id.head_portrait_login:
			click_login(getResources().getColor(R.color.myhome_title_bar_bg));
			break;
		case R.id.head_portrait_registered:
			openRegist(getResources().getColor(R.color.myhome_title_bar_bg));
			break;
		}
	}
	
	 public void openRegist(int color) {
	        // On tablets, registration opens as its own Activity; on phones, RegisterFragment is
	        // pushed through openFragment. Both receive the title-bar colour.
	        if (SCConfig.isTablet()) {
	            RegisterActivity.open(getActivity(), color);
	        } else {
	            openFragment(RegisterFragment.newInstance(color));
	        }
	    }

	@Override
	protected void updateUser(User user) {
		// The avatar reloads first because a different username maps to a different file.
		showAvatar();
		if(user.isRealUser){
			showUserName(user.username);
		}else{
			hideUserName();
		}
		
	}
}

/*
 * Shows RegisterFragment in this activity's single container, themed with the colour passed as the
 * THEMECOLOR extra.
 */
package com.evderen.shucheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.RegisterFragment;
import com.evderen.shucheng.fragment.base.ActivityPop;

/**
 * 注册[{@link RegisterFragment}的容器]
 */
public class RegisterActivity extends BaseDialogActivity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Falls back to the title bar colour when the activity is started without open().
		int color = getIntent().getIntExtra("THEMECOLOR", getResources().getColor(R.color.title_bar_bg));
		RegisterFragment fragment = RegisterFragment.newInstance(color);
		ActivityPop.addNewFragment(getSupportFragmentManager(), R.id.activity_register_fragment, R.id.activity_register_fragment, fragment);
	}
	
	/**
	 * Entry point for callers; it passes the colour that onCreate reads back.
	 */
	public static void open(Context context, int color){
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("THEMECOLOR", color);
		context.startActivity(intent);
	}
}

/*
 * Builds a two-pane comment screen for one book: a header row tinted with a given color, a left
 * pane for the book and a right pane for its comments. The factory stores the book and a color
 * resource id in fields, and only the color goes into the saved state, so after a restart the
 * panes brought back by the fragment manager must restore their own book. The panes are added once
 * in onActivityCreated, after which initView styles the header and wires the back button.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.fragment.base.BasePageFragment;

public class CommentFragmentTwoScreen extends BasePageFragment implements
		View.OnClickListener {

	private static final String TAG = "CommentFragment";
	private Json_SimpleBook currentBook;// 保存当前书

	private RelativeLayout myhome_title_menu_row;
	private Button backBtn;
	private TextView titleTextView;
	private int title_color;

	public static CommentFragmentTwoScreen newInstance(Json_SimpleBook b, int color) {
		CommentFragmentTwoScreen frag = new CommentFragmentTwoScreen();
		frag.setBookSuperMode(b);
		frag.setColor(color);
		return frag;
	}

	public void setBookSuperMode(Json_SimpleBook b) {
		currentBook = b;
	}
	
	private void setColor(int color) {
		title_color = color;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Falls back to the value already in the field when the key is missing.
			title_color = savedInstanceState.getInt("title_color", title_color);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("title_color", title_color);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_comment_two_screen, null);
        findViewById(parentView);
        return parentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On a restart the fragment manager brings back the panes added earlier, so adding them
		// again would stack a second pair.
		if (savedInstanceState == null) {
			// 创建左侧fragment
			CommentLeftFragment leftFragment = CommentLeftFragment
					.newInstance(currentBook);
			// 创建右侧fragment
			CommentRightFragment rightFragment = CommentRightFragment
					.newInstance(currentBook);
			// 获得fragment事务的支持
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			// 将fragment添加到相应id的布局中去
			ft.add(R.id.comment_left_fragment, leftFragment);
			ft.add(R.id.comment_right_fragment, rightFragment);

			ft.commit();
		}
		initView();
    }
	

	private void findViewById(View parentView) {
		backBtn = (Button) parentView.findViewById(R.id.myhome_title_menu_left);
		titleTextView = (TextView) parentView.findViewById(R.id.myhome_title_menu_title);
		myhome_title_menu_row = (RelativeLayout) parentView.findViewById(R.id.myhome_title_menu_row);
	}
	
	private void initView() {
		// title_color holds a color resource id, not a color, so it is resolved through
		// getResources here.
		myhome_title_menu_row.setBackgroundColor(getResources().getColor(title_color));
		backBtn.setBackgroundResource(R.drawable.btn_back_arrow);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backBtn
				.getLayoutParams();
		// The back button becomes a square 40 dp wide with its text cleared, leaving only the
		// arrow drawable.
		int width = SCConfig.dip2px(40);
		params.width = width;
		params.height = width;
		backBtn.setText(null);
		titleTextView.setText(R.string.comment_list);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.myhome_title_menu_left:
			super.onBack();
			break;

		default:
			break;
		}

	}
	
	

}

/*
 * Renders one dynasty as a timeline block whose horizontal span is its year range. setDynasty must
 * be called first: it stores the dynasty, level, click handler and title mode, then builds the
 * child view and sets the position rect. setScale then sizes the block's width as years times
 * scale.
 */
package com.evderen.shucheng.chronology;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evderen.shucheng.R;

public class C_Layout extends RelativeLayout implements ChronologyChildViewInterface {

	private ChronologyData.Dynasty dynasty;
	int level;
	private View.OnClickListener introClick;
	private ShowMode mode;
	
	public C_Layout(Context context) {
		super(context);
	}

	public C_Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public C_Layout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	Rect rect;
	private float scale = 1.0f;

	@Override
	public Rect getPosition() {
		return rect;
	}

	public void setPosition(Rect rect) {
		this.rect = rect;
	}
	
	public void setDynasty(ChronologyData.Dynasty dynasty, int level, View.OnClickListener introClick, ShowMode mode){
		this.dynasty = dynasty;
		this.level = level;
		this.introClick = introClick;
		this.mode = mode;
		initView();
	}

	private void initView() {
		// The rect spans the years horizontally, so for 618 to 907 its width is 289; top 0 and
		// bottom -1 carry no height.
		setPosition(new Rect(dynasty.startyear, 0, dynasty.endyear, -1));
		View v = View.inflate(getContext(), R.layout.dynasty_layout, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
		v.findViewById(R.id.dynasty_left_line).setBackgroundColor(dynasty.getColor());
		v.findViewById(R.id.dynasty_right_line).setBackgroundColor(dynasty.getColor());
		LinearLayout title = (LinearLayout) v.findViewById(R.id.dynasty_l_title_layout); 
		title.setBackgroundColor(dynasty.getColor());
		// Half the sub-title height is the one unit used for every margin, padding and height
		// change below.
		int sub = getContext().getResources().getDimensionPixelSize(R.dimen.sub_title_layout_h) / 2;
		RelativeLayout.LayoutParams tp = (RelativeLayout.LayoutParams) title.getLayoutParams();
		switch (mode) {
		case all:
			break;
		// margim_top pushes the title down by half and shrinks it to that half; margin_bottom only
		// shrinks it.
		case margim_top:
			tp.topMargin = sub;
			tp.height = sub;
			break;
		case padding_bottom:
			title.setPadding(0, 0, 0, sub);
			break;
		case padding_top:
			title.setPadding(0, sub, 0, 0);
			break;
		case margin_bottom:
			tp.height = sub;
			break;
		default:
			break;
		}
		
		
		
		TextView name = (TextView) v.findViewById(R.id.dynasty_l_title);
		name.setText(dynasty.name);
		TextView year = (TextView) v.findViewById(R.id.dynasty_l_year);
		year.setText("（" + dynasty.startyear + " 一 " + dynasty.endyear + "）");
		// This dynasty has no start year, so "？" replaces it.
		if ("先秦".equals(dynasty.name)) {
			year.setText("（？ 一 " + dynasty.endyear + "）");
		}
		View intro = v.findViewById(R.id.dynasty_l_title_btn);
		// Only level 2 shows the intro button and wires the click handler; other levels disable
		// it.
		if (level == 2) {
			intro.setVisibility(VISIBLE);
			intro.setOnClickListener(introClick);
		} else {
			intro.setEnabled(false);
		}
		addView(v, params);
	}

	@Override
	public void setScale(float scale) {
		this.scale = scale;
		// Needs setDynasty and a parent first, since both rect and the layout params are read; for
		// 289 years at scale 2 the width is 578 px.
		getLayoutParams().width = (int) (rect.width() * scale);
		invalidate();
	}

	enum ShowMode{
		padding_top,
		padding_bottom,
		margim_top,
		margin_bottom,
		all
	}
}

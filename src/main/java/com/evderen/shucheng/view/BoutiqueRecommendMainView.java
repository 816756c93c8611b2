/*
 * Main view with a bottom menu of five buttons above a body container. getView inflates the layout
 * and keeps it in parentView. initView then looks up the buttons from that layout and registers
 * this view as their click listener, so initView depends on getView having run.
 */
package com.evderen.shucheng.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evderen.shucheng.R;

public class BoutiqueRecommendMainView extends BaseView implements View.OnClickListener {

	private ViewGroup parentView;
	private Button recommendBtn;// 精品推荐
	private Button rankBtn;// 排行榜
	private Button bargainPriceBtn;// 特价优惠
	private Button categoryBtn;// 分类书艺
	private Button chronologyBtn;// 年代选帖
	private LinearLayout mainBody;// 主体

	public BoutiqueRecommendMainView(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void initView() {
		// parentView is null until getView runs. In that case findViewById skips every lookup, the
		// buttons stay null and the listener calls below throw.
		findViewById(parentView);

		recommendBtn.setOnClickListener(this);
		rankBtn.setOnClickListener(this);
		bargainPriceBtn.setOnClickListener(this);
		categoryBtn.setOnClickListener(this);
		chronologyBtn.setOnClickListener(this);
	}

	@Override
	public View getView() {
		// Inflated with a null parent, so the root's XML layout params are not applied against any
		// container.
		parentView = (ViewGroup) getActivity().getLayoutInflater()
				.inflate(R.layout.main_view_boutique_recommend, null);
		return parentView;
	}

	private void findViewById(ViewGroup vg) {

		if (vg != null) {
			recommendBtn = (Button) vg
					.findViewById(R.id.bottom_menu_recommend);
			rankBtn = (Button) vg.findViewById(R.id.bottom_menu_rank);
			bargainPriceBtn = (Button) vg
					.findViewById(R.id.bottom_menu_bargain_price);
			categoryBtn = (Button) vg.findViewById(R.id.bottom_menu_category);
			chronologyBtn = (Button) vg
					.findViewById(R.id.bottom_menu_chronology);

			mainBody = (LinearLayout) vg.findViewById(R.id.main_body);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
	}
}

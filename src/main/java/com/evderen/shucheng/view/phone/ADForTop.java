/*
 * Shows two advertisements side by side as images, and hands the advertisement of a tapped image
 * to a registered ADClickListener. getView must run first, because it inflates the layout and
 * finds both images. initView then sizes the images, makes this object their click listener and
 * calls loadData. loadData loads each image and stores its advertisement as the view's tag, which
 * onClick reads back.
 */
package com.evderen.shucheng.view.phone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evderen.library.widget.util.DensityUtil;
import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.entity.Json_Advertisement;
import com.evderen.shucheng.entity.ResultBase;
import com.evderen.shucheng.util.ImageLoadUtil;
import com.evderen.shucheng.view.BaseView;

public class ADForTop extends BaseView implements View.OnClickListener{
	private ADClickListener clickListener = null;
	private ImageView adImgV1 = null;
	private ImageView adImgV2 = null;
	private ViewGroup parentView =null;
    private View.OnClickListener onClickListener;
    private ImageLoadUtil imageLoadUtil;
    private ResultBase ad1 = null;
    private ResultBase ad2 = null;
	public ADForTop(Activity activity,ResultBase ad1,ResultBase ad2) {
		super(activity);
		this.imageLoadUtil = new ImageLoadUtil(activity);
		this.ad1 = ad1;
		this.ad2 = ad2;
	}

    @Override
    public void initView() {
		int max_screen_width = SCConfig.getScreenWidth();
		// Each image gets half the screen width after a 30dp margin, plus one pixel. For example,
		// with a 1080px screen and 30dp equal to 90px, the width is (1080-90)/2+1 = 496 and the
		// height is 496*7/10 = 347.
		int with_scale = (max_screen_width-DensityUtil.dip2px(getActivity(), 30)) / 2 + 1;
		int hegiht_scale = with_scale*7/10 ;
		// The cast only succeeds if each image sits directly inside a LinearLayout in
		// phone_ad_top.
		LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) adImgV1.getLayoutParams();
		linearParams1.width=with_scale;
		linearParams1.height=hegiht_scale;
		adImgV1.setLayoutParams(linearParams1);

		LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) adImgV2.getLayoutParams();
		linearParams2.width=with_scale;
		linearParams2.height=hegiht_scale;
		adImgV2.setLayoutParams(linearParams2);

		adImgV1.setOnClickListener(this);
		adImgV2.setOnClickListener(this);

		loadData();
    }

    public void loadData() {
		// A null advertisement leaves its image without a loaded picture or a tag, so tapping it
		// passes null to the listener.
		if (ad1 != null) {
			imageLoadUtil.display(adImgV1, ad1.getLImageUrl(), R.drawable.phone_default_ad);
			adImgV1.setTag(ad1);
		}
		if (ad2 != null) {
			imageLoadUtil.display(adImgV2, ad2.getLImageUrl(), R.drawable.phone_default_ad);
			adImgV2.setTag(ad2);
		}
    }

	@Override
	public View getView() {
		parentView = (ViewGroup)getActivity()
				.getLayoutInflater()
				.inflate(R.layout.phone_ad_top, null);
		findViewById(parentView);
		return parentView;
	}

	private void findViewById(View view) {
		adImgV1 = (ImageView) view.findViewById(R.id.phone_top_ad1);
		adImgV2 = (ImageView) view.findViewById(R.id.phone_top_ad2);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onClick(View v) {
		// The tag set in loadData is the only link between an image and its advertisement.
		Json_Advertisement ad = (Json_Advertisement) v.getTag();
		clickListener.onClick(ad);
	}
	public ADClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(ADClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface ADClickListener {
		void onClick(Json_Advertisement ad);
	}
}

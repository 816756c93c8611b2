/*
 * List adapter that shows advertisement entries as image tiles with an optional name caption,
 * using a tablet or phone row layout. Rows come from the ads list, which the add and clear methods
 * change before notifying the list. While that list is empty, the adapter reports mCount rows
 * instead.
 */
package com.evderen.shucheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.entity.ResultBase;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.util.List;

/**
 * 换图书的广告 专用adapter
 * 
 */
public class ADSpecialAdapter extends BaseAdapter {

	
	public static final int IS_AD =0;
	private Context context;
	private List<ResultBase> ads;
	private boolean isShowName;// 是否显示名字

	private int mCount;
	private ImageLoadUtil imageLoadUtil;

	public ADSpecialAdapter(Context context, List<ResultBase> ads, boolean isShowName, int count) {
		this.context = context;
		this.ads = ads;
		this.isShowName = isShowName;
		mCount = count;
		imageLoadUtil = new ImageLoadUtil(context);// 显示图片工具
	}

	@Override
	public int getCount() {
		
		// An empty list reports mCount placeholder rows; e.g. with no ads and count 4 there are 4
		// rows, and their getView lookup throws and is swallowed, so they show the layout without
		// ad data.
		return ads.size() > 0 ? ads.size() : mCount;
	}
	
	public void setCount(int count) {
		mCount = count;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ad; the ad is reached through the row view's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 添加数据
	 * @param datas
	 */
	public void addBookSuperMode(List<? extends ResultBase> datas){
		ads.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**
	 * 添加数据
	 * @param ad
	 */
	public void addBookSuperMode(ResultBase ad){
		ads.add(ad);
		notifyDataSetChanged();
	}
	
	public void clear(){
		
		ads.clear();
		
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v;
		// 判断是否手机
		if (convertView == null) {

			if (DevicesUtil.isTablet(context)) {
				v = View.inflate(context, R.layout.item_ad_special, null);
			} else {
				v = View.inflate(context, R.layout.phone_item_ad_special, null);
			}

		} else {
			v = convertView;
		}
		try {

		ResultBase ad = ads.get(position);

		ImageView logo = (ImageView) v.findViewById(R.id.item_ad_special_logo);
	
		TextView adName = (TextView) v.findViewById(R.id.item_ad_special_name);

		// All filling sits inside this check, so a layout without the name view also gets no image
		// and no tag.
		if (ad != null && adName != null) {
			// The ad's name is set when names are shown; the image loads either way.
			if (isShowName) {
				adName.setVisibility(View.VISIBLE);
				adName.setText(ad.getNameUrl());
			} else {// ipad 专用
				adName.setVisibility(View.GONE);
			}

			// A data type of -1 selects the landscape image URL and any other value the portrait
			// one; both fall back to the default ad drawable.
			if(ad.getDataTypes() == -1){
				imageLoadUtil.display(logo, ad.getLImageUrl(), R.drawable.phone_default_ad);

			}else{

			imageLoadUtil.display(logo, ad.getPImageUrl(), R.drawable.phone_default_ad);
			}

			
			// 添加数据
			v.setTag(ad);
			}
		} catch (Exception e) {
		}

		return v;
	}
}

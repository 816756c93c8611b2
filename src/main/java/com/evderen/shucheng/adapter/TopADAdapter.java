/*
 * Feeds a ViewPager that can be paged almost without end, each page an ADForTop view built from
 * two entries of the ad list. getCount reports Integer.MAX_VALUE and instantiateItem wraps the
 * position onto count real pages, page k showing ads 2k and 2k+1. The list size and page count are
 * fixed in the constructor, so entries added to the list afterwards are not shown.
 */
package com.evderen.shucheng.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.entity.ResultBase;
import com.evderen.shucheng.view.phone.ADForTop;
import com.evderen.shucheng.view.phone.ADForTop.ADClickListener;

import java.util.List;
import java.util.Random;

/**
 * 顶部广告 adapter
 */
public class TopADAdapter extends PagerAdapter {
	private Activity mActivity;
	private List<? extends ResultBase> mAdas;
	private ADClickListener clickListener;
	private int count;
	private int adaSize;

	public TopADAdapter(Activity mActivity, List<? extends ResultBase> adas,
			ADClickListener clickListener) {
		this.mActivity = mActivity;
		this.mAdas = adas;
		this.clickListener = clickListener;
        // The list must hold at least one ad: an empty list makes count zero, and instantiateItem
        // then throws ArithmeticException on position % count.
        adaSize=adas.size();
        // Rounds up to pairs: 5 ads give 5/2 + 1 = 3 pages, 4 ads give 2.
        count = adaSize % 2 == 0 ? adaSize / 2 : adaSize / 2 + 1;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Position 7 with count 3 gives 7 % 3 = 1, so the page starts at ad 2.
		int firstPositon = (position % count) * 2;
		// On an odd-sized list the last page has no partner, so another ad is picked at random:
		// with 5 ads the page starting at ad 4 gets one of ads 0 to 3. With a single ad
		// randomPosition returns 0 and that ad fills both slots.
		int secondPosition = firstPositon + 1 > adaSize - 1 ? randomPosition(
		        adaSize, firstPositon) : firstPositon + 1;
		ADForTop adForTopPhone = new ADForTop(mActivity,
				mAdas.get(firstPositon), mAdas.get(secondPosition));
		View convertView = adForTopPhone.getView();
		adForTopPhone.initView();  
		adForTopPhone.setClickListener(clickListener);
		// The view id is set to the index of the page's first ad.
		convertView.setId(firstPositon);
		container.addView(convertView, 0);
		return convertView;
	}

	/**
	 * 产生一个随机position
	 * 
	 * @param max
	 *            最大值
	 * @param exclude
	 *            排除一个
	 * @return random position
	 */
	private int randomPosition(int max, int exclude) {
		// 只有一个可选时无法排除，直接返回它
		if (max <= 1)
			return 0;
		int positon = 0;
		Random random = new Random(System.currentTimeMillis());
		positon = random.nextInt(max);
		
		// Draws again until the result differs from exclude; with max above 1 and exclude inside
		// the range another value is always possible.
		while (positon == exclude) {
			positon = random.nextInt(max);
		}
		return positon;
	}


}

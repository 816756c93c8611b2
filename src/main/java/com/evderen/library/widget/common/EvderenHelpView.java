/*
 * Shows a swipeable help sequence: it inflates a layout that holds a ViewPager and a row for
 * indicator dots, builds one dot per page, and highlights the dot of the selected page. Each page
 * view comes from createSubView, which the adapter calls as the pager needs the page. When
 * mScrollExit is set, the pager holds one extra page past the last dot, and swiping onto it calls
 * the delegate's onMoveToEnd. initViewPager always calls finish first, so the page and dot state
 * is rebuilt from scratch each time.
 */
package com.evderen.library.widget.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evderen.library.widget.R;

public class EvderenHelpView extends RelativeLayout {
	Context mContext = null;
	LayoutInflater mLayoutInflater = null;
	ViewPager mViewPager = null;
	ViewGroup mPageGroup = null;
	String TAG = "PopHelp";
	/**
	 * mPage is the number of pages that get a dot; mIndex is the last selected dotted page, which
	 * initViewPager restores.
	 */
	int mPage = 0;
	int mIndex = 0;
	/**
	 * When true, getNumber adds one trailing page that has no dot and serves as the exit page.
	 */
	boolean mScrollExit = false;
	View[] mViewList;
	ImageView[] imageViews = null;

	public EvderenHelpView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	/**
	 * mPage must be assigned before init, because init builds the dots from it; the one-argument
	 * constructor leaves it at 0, so no pages are built.
	 */
	public EvderenHelpView(Context context, int page) {
		super(context);
		mContext = context;
		mPage = page;
		init();
	}
	
	public EvderenHelpView(Context context, int page, boolean exit) {
		super(context);
		mContext = context;
		mPage = page;
		mScrollExit = exit;
		init();
	}
	
	/**
	 * Rebuilding is needed because the flag changes the page count that the adapter reports.
	 */
	public void setScrollExit(boolean exit){
		mScrollExit = exit;
		initViewPager();
	}
	
	public void init(){
		// Clearing first keeps repeated init calls from stacking one inflated layout on another.
		this.removeAllViews();
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mLayoutInflater.inflate(R.layout.pophelp, null);
		mViewPager = (ViewPager) mView.findViewById(R.id.viewPager);
		mPageGroup = (ViewGroup) mView.findViewById(R.id.viewGroup);
		initViewPager();
		addView(mView);
	}

	public void initViewPager() {
		finish();
		mViewList = new View[getNumber()];
		// mViewList is sized for every page including the exit page, while dots exist only for the
		// mPage real pages.
		imageViews = new ImageView[mPage];
		for (int i = 0; i < mPage; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imageView.setPadding(0, 0, 10, 10);
			imageViews[i] = imageView;
			// The first dot is drawn as selected when the dots are built; onPageSelected updates
			// them later.
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.ad_choice);
			} else {
				imageViews[i].setImageResource(R.drawable.ad_no_choice);
			}
			mPageGroup.addView(imageViews[i]);
		}
		mViewPager.setAdapter(new MyAdapter());
		mViewPager.setOnPageChangeListener(new MyListener());
		mViewPager.setCurrentItem(mIndex);
	}
	
	/**
	 * For example, mPage 3 with mScrollExit true gives 4 pages: indexes 0 to 2 have dots and index
	 * 3 is the exit page.
	 */
	public int getNumber(){
		if(mScrollExit)
			return mPage +1;
		else
			return mPage;
	}
	
	/**
	 * Supplies the view for a page; instantiateItem adds the result to the pager and records it in
	 * mViewList so destroyItem can remove it later.
	 */
	public View createSubView(int position) {
		return null;
	}

	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return getNumber();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only a view recorded by instantiateItem is removed, and its slot is cleared so it
			// cannot be removed twice.
			if (mViewList[position] != null) {
				container.removeView(mViewList[position]);
				mViewList[position] = null;
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View result = createSubView(position);
			((ViewPager) container).addView(result);
			mViewList[position] = result;
			return result;
		}
	}

	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// A position equal to the dot count can only be the exit page, so the dots and mIndex
			// are left as they were.
			if(position == imageViews.length){
				if(mEvderenHelpViewDelegate != null)
					mEvderenHelpViewDelegate.onMoveToEnd();
				return;
			}
			mIndex = position;
			for (int i = 0; i < imageViews.length; i++) {
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.ad_no_choice);
				} else {
					imageViews[i].setImageResource(R.drawable.ad_choice);
				}
			}
		}
	}

	/**
	 * Empties the pager and the dot row and forgets every tracked page view, so the next
	 * initViewPager starts with no leftovers.
	 */
	public void finish() {
		mViewPager.removeAllViews();
		mPageGroup.removeAllViews();
		if (mViewList != null) {
			for (int i = 0; i < mViewList.length; i++) {
				if (mViewList[i] != null) {
					mViewList[i] = null;
				}
			}
		}
		imageViews = null;
	}
	
	EvderenHelpViewDelegate mEvderenHelpViewDelegate = null;

	public void setDelegate(EvderenHelpViewDelegate delegate){
		mEvderenHelpViewDelegate = delegate;
	}
	
	/**
	 * Implemented by the owner to react when the user swipes past the last help page.
	 */
	public interface EvderenHelpViewDelegate {
		public void onMoveToEnd();
	}
}

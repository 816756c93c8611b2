/*
 * Shows the introduction for one dynasty of a chronology and the theory items linked to it, both
 * read synchronously from ChronologyDataGetter while the view is created. newInstance packs the
 * dynasty id, name and chronology item into arguments that onCreate reads back, so the fragment
 * needs those arguments before it is created. The intro text is capped at 7 lines on tablets or 4
 * on phones, with a toggle that expands it. The theory list appears only when there are theories.
 * A static helper sizes a list or grid to the height of its rows.
 */
package com.evderen.shucheng.chronology;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.util.DevicesUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class IntroPageFragment extends BasePageFragment {

	/**
	 * Read from the arguments in onCreate; its id keys the intro and theory queries.
	 */
	private ChrnonlogyItem chronologyid;
	private String dynastyid;
	private String name;

	public static IntroPageFragment newInstance(String dynasty, String name, ChrnonlogyItem item) {
		IntroPageFragment fragment = new IntroPageFragment();
		Bundle bundle = new Bundle();
		bundle.putString(CopyOfChronologyFragment.DYNASTY, dynasty);
		bundle.putSerializable(CopyOfChronologyFragment.CHRONOLOGYID, item);
		bundle.putString(CopyOfChronologyFragment.NAME, name);

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		dynastyid = bundle.getString(CopyOfChronologyFragment.DYNASTY);
		chronologyid = (ChrnonlogyItem) bundle.getSerializable(CopyOfChronologyFragment.CHRONOLOGYID);
		name = bundle.getString(CopyOfChronologyFragment.NAME);

	}

	@Override
	protected void title_right_click() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.intropop, container, false);
		final TextView intro = (TextView) root.findViewById(R.id.intro_pop_intro);
		intro.setText(ChronologyDataGetter.getDynastyInfo(dynastyid,
				chronologyid.id));
		final ToggleButton ct = (ToggleButton) root.findViewById(R.id.intro_check_tv);
		// Collapsed line limit; it is copied to the final i so the listeners below can use it.
		int linecontrol = 0;
		if (DevicesUtil.isTablet(getActivity())) {
			linecontrol = 7;
		} else {
			linecontrol = 4;
		}
		intro.setMaxLines(linecontrol);
		final int i = linecontrol;
		// Runs once before the first draw and shows the expand toggle only when the reported line
		// count exceeds the limit. The listener removes itself first, and returning false cancels
		// that one draw pass.
		intro.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				intro.getViewTreeObserver().removeOnPreDrawListener(this);
				int currentline = intro.getLineCount();
				if (currentline > i) {
					ct.setVisibility(View.VISIBLE);
				} else {
					ct.setVisibility(View.GONE);
				}
				return false;
			}
		});
		ct.setText("全部");
		// Checking the toggle lifts the line limit and shows 收起; unchecking restores the limit and
		// shows 全部.
		ct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					intro.setMaxLines(Integer.MAX_VALUE);
					intro.requestLayout();
					ct.setText("收起");
				} else {
					intro.setMaxLines(i);
					intro.requestLayout();
					ct.setText("全部");
				}
			}
		});
		final ListView intro_pop_lv = (ListView) root.findViewById(R.id.intro_pop_lv);
		final ArrayList<TheoryItem> theories = ChronologyDataGetter.getTheories(dynastyid, chronologyid.id);
		// The theory block is made visible only for a non-empty list; otherwise its layout default
		// stands.
		if (theories.size() > 0) {
			root.findViewById(R.id.intro_pop_theory_ll).setVisibility(View.VISIBLE);
			intro_pop_lv.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TheoryItem theory = theories.get(position);
					// Recycled rows are reused; only a null convertView inflates a new row.
					if (convertView == null) {
						convertView = View.inflate(getActivity(), R.layout.intro_pop_item, null);
					}
					ImageView img = (ImageView) convertView.findViewById(R.id.intro_pop_item_img);
					TextView name = (TextView) convertView.findViewById(R.id.intro_pop_item_name_txt);
					TextView author = (TextView) convertView.findViewById(R.id.intro_pop_item_author_txt);
					TextView intro = (TextView) convertView.findViewById(R.id.intro_pop_item_intro_txt);
					RatingBar bar = (RatingBar) convertView.findViewById(R.id.intro_pop_item_bar);
					// The cover loads asynchronously, showing the default logo while loading and
					// on failure.
					Picasso.with(getActivity()).load(theory.logourl).placeholder(
							R.drawable.recommend_book_default_logo_big).error(
							R.drawable.recommend_book_default_logo_big).into(img);
					name.setText(theory.name);
					author.setText(theory.author);
					intro.setText(theory.description);
					// The star count and the rating both use level, so every star shown is filled.
					bar.setNumStars(theory.level);
					bar.setRating(theory.level);
					return convertView;
				}

				@Override
				public long getItemId(int position) {

					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					return theories.size();
				}
			});
		}
		return root;
	}

	/**
	 * Measures every adapter row with unspecified specs, sets the view height to their sum plus
	 * 200 px, and returns the sum without the 200. With no adapter it returns 0 and leaves the
	 * layout unchanged.
	 */
	public static int setListViewHeightBasedOnChildren(final AbsListView absListView) {
		ListAdapter listAdapter = absListView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			int i;
			for (i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, absListView);
				listItem.measure(0, 0);

				// A grid adds one row height plus 10 per row, taken from the first item of each
				// row: 9 items of 100 px in 4 columns count i = 0, 4 and 8, giving 330. A column
				// count of 0 or less is treated as 4.
				if (GridView.class.isAssignableFrom(absListView.getClass())) {
					int numColumns = ((GridView) absListView).getNumColumns();
					if (numColumns <= 0) {
						numColumns = 4;
					}
					if (i % numColumns == 0) {
						totalHeight += listItem.getMeasuredHeight() + 10;
					}
				} else if (ListView.class.isAssignableFrom(absListView.getClass())) {
					// A list adds each row's height plus one divider height.
					totalHeight += listItem.getMeasuredHeight();
					totalHeight += ((ListView) absListView).getDividerHeight();
				}

			}

			ViewGroup.LayoutParams params = absListView.getLayoutParams();
			params.height = totalHeight + 200;
			absListView.setLayoutParams(params);
			return totalHeight;
		} else {
			return 0;
		}
	}
}

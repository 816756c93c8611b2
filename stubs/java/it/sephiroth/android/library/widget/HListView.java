// Stand-in for the horizontal list library's HListView (it.sephiroth.android.library.widget), which
// is not served: a HorizontalScrollView holding one row with a view for every adapter item (no
// recycling; an item scrolled into view is bound again), single choice shown as the activated
// state, clicks reported to the item listener.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class HListView extends AdapterView<ListAdapter> {

	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private int mChoiceMode = ListView.CHOICE_MODE_NONE;
	private int mCheckedPosition = -1;
	private int mDividerWidth;
	private boolean[] mRebound = new boolean[0];

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HListView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fill();
	}

	public void setDividerWidth(int width) {
		mDividerWidth = width;
		fill();
	}

	public void setChoiceMode(int choiceMode) {
		mChoiceMode = choiceMode;
	}

	public int getCheckedItemPosition() {
		return mChoiceMode == ListView.CHOICE_MODE_NONE ? -1 : mCheckedPosition;
	}

	public void setItemChecked(int position, boolean value) {
		if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
			return;
		}
		if (value) {
			mCheckedPosition = position;
		} else if (mCheckedPosition == position) {
			mCheckedPosition = -1;
		}
		for (int i = 0; i < mRow.getChildCount(); i++) {
			mRow.getChildAt(i).setActivated(i == mCheckedPosition);
		}
	}

	public void smoothScrollToPosition(int position) {
		final View child = mRow.getChildAt(position);
		if (child != null) {
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(child.getLeft(), 0);
				}
			});
		}
	}

	private void fill() {
		mRow.removeAllViews();
		if (mAdapter == null) {
			mRebound = new boolean[0];
			return;
		}
		int count = mAdapter.getCount();
		mRebound = new boolean[count];
		View[] children = new View[count];
		// bound from the last to the first, so the first items are the latest asked for
		for (int i = count - 1; i >= 0; i--) {
			children[i] = mAdapter.getView(i, null, mRow);
		}
		for (int i = 0; i < count; i++) {
			final int position = i;
			final View child = children[i];
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					child.getLayoutParams() != null ? child.getLayoutParams().width : LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			params.leftMargin = i > 0 ? mDividerWidth : 0;
			child.setActivated(i == mCheckedPosition);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(child, position, mAdapter.getItemId(position));
				}
			});
			mRow.addView(child, params);
		}
	}

	/**
	 * An item scrolled into view is bound again once (with its own view), as a list that binds
	 * only the items shown would do.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (int i = 0; i < mRow.getChildCount() && i < mRebound.length; i++) {
			View child = mRow.getChildAt(i);
			if (!mRebound[i] && child.getRight() > l && child.getLeft() < l + getWidth()) {
				mRebound[i] = true;
				mAdapter.getView(i, child, mRow);
			}
		}
	}
}

// Stand-in for the horizontal list library's HListView (it.sephiroth.android.library.widget), which
// is not served: a HorizontalScrollView holding one row with a view for every adapter item (no
// recycling), single choice shown as the activated state, clicks reported to the item listener.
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
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			final View child = mAdapter.getView(i, null, mRow);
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
}

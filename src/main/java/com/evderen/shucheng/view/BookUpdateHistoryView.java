/*
 * Inflates an update-history list, choosing a tablet or phone layout, and fills it with an adapter
 * of four rows that all show the same title text. setData uses the list view found in getView, so
 * getView must run first.
 */
package com.evderen.shucheng.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.custom.widget.NoScrollListView;
import com.evderen.shucheng.util.DevicesUtil;

public class BookUpdateHistoryView {
	private Context context;
	private NoScrollListView updateListView;

	public BookUpdateHistoryView(Context context) {
		this.context = context;
	}

	public View getView() {
		View parentView = null;
		if (DevicesUtil.isTablet(context)) {
			parentView = View.inflate(context, R.layout.view_book_update_history, null);
		} else {
			parentView = View.inflate(context, R.layout.phone_view_book_update_history, null);
		}
		findViewById(parentView);

		return parentView;
	}

	private void findViewById(View parentView) {
		updateListView = (NoScrollListView) parentView.findViewById(R.id.view_book_update_listview);
	}
	
	public void setData() {
		updateListView.setAdapter(new UpdateBookInfoAdapter());
	}

	private class UpdateBookInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is fixed at four and is not backed by any data list.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			// The item is just its position, matching the position-based id below.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				// The row layout follows the same tablet/phone check as the parent, so rows match
				// the layout they sit in.
				if (DevicesUtil.isTablet(context)) {
					v = View.inflate(context, R.layout.item_setting_first_title, null);
				} else {
					v = View.inflate(context, R.layout.phone_item_setting_first_title, null);
				}
				
			} else {
				v = convertView;
			}
			TextView name = (TextView) v.findViewById(R.id.item_setting_first_title_name);
			name.setText("慢慢来，一切都来得及");
			return v;
		}

	}
}

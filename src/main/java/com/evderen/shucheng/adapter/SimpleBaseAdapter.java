/*
 * Builds each row view once and keeps its holder in the view tag, so a recycled view is only
 * rebound through setHolderView. Clicks reach the subclass's five-argument onItemClick with the
 * row's data by either of two paths. getView installs a listener on the parent AdapterView when it
 * has none, or the list can take this adapter itself as its listener.
 */
package com.evderen.shucheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: 子类给出行视图 (createView), 其 holder (getHolder) 和数据绑定 (setHolderView).
 * 列表没有自己的点击监听时, 行点击交给 onItemClick, 并带上该行的数据.
 */
public abstract class SimpleBaseAdapter<T, H extends SimpleBaseAdapter.BaseViewHolder> extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Never null, because setDatas swaps in an empty list for null, so getCount can call size()
	 * directly. The list passed in is kept as given, not copied.
	 */
	private List<T> datas = new ArrayList<T>();

	public void setDatas(List<T> datas) {
		this.datas = datas == null ? new ArrayList<T>() : datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not follow an item when the data list changes.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		H holder;
		if (v == null) {
			v = createView(parent.getContext());
			holder = getHolder(v);
			v.setTag(holder);
		} else {
			// The cast relies on every recycled view having been built in the branch above, which
			// set the holder tag.
			holder = (H) v.getTag();
		}
		setHolderView(holder, datas.get(position), v, position);
		// This check runs on every bind, but the listener is installed only while the list has
		// none. The first bind sets it, and a listener the caller set earlier stays in charge.
		if (parent instanceof AdapterView && ((AdapterView<?>) parent).getOnItemClickListener() == null) {
			((AdapterView<?>) parent).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Null items are skipped, so the subclass never receives a null data argument.
					Object item = parent.getItemAtPosition(position);
					if (item != null)
						SimpleBaseAdapter.this.onItemClick(parent, view, position, id, (T) item);
				}
			});
		}
		return v;
	}

	/** For lists that take the adapter itself as their click listener. */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item != null)
			onItemClick(parent, view, position, id, (T) item);
	}

	protected abstract View createView(Context context);

	protected abstract H getHolder(View v);

	protected abstract void setHolderView(H holder, T data, View v, int position);

	protected abstract void onItemClick(AdapterView<?> parent, View view, int position, long id, T data);

	public static class BaseViewHolder {
	}
}

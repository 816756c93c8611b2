/*
 * Builds a grid of recommended apps. getView inflates the layout, makes this object the grid's
 * click listener and starts an asynchronous fetch through Lounger. When the response reports
 * success with data, an adapter fills each cell with the app's name and logo and stores its hdurl
 * as the cell's tag. Tapping a cell reads that tag back and opens WebActivity with it under the
 * "URL" extra.
 */
package com.evderen.shucheng.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.activity.WebActivity;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Json_RecommendApp;
import com.evderen.shucheng.entity.Result_RecomendApp;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.util.List;

public class AppRecommend implements AdapterView.OnItemClickListener {
	private static final String TAG = "AppRecommend";
	private Context context;
	private GridView mGridView;
	private ImageLoadUtil mImageLoadUtil;

	public AppRecommend(Context context) {
		this.context = context;
		mImageLoadUtil = new ImageLoadUtil(context);
	}

	public View getView() {
		View parentView = View.inflate(context, R.layout.view_app_recommend,
				null);
		findViewById(parentView);
		mGridView.setOnItemClickListener(this);
		setData();
		return parentView;
	}

	private void findViewById(View parentView) {
		mGridView = (GridView) parentView.findViewById(R.id.view_app_gird);
	}

	/**
	 * Needs mGridView, which only getView sets, so it runs from getView after the lookup. A
	 * response without success or data sets no adapter, so the grid keeps whatever it showed
	 * before.
	 */
	public void setData() {
		Lounger.getRecommendApplication(new Lounger.LoungerListener<Result_RecomendApp>() {

			@Override
			public void onResponse(Result_RecomendApp response) {
				if (response.isSuccessAndHasData()) {
					mGridView
							.setAdapter(new AppRecommendAdapter(response.datas));
				}
			}
		});
	}

	private class AppRecommendAdapter extends BaseAdapter {
		private List<Json_RecommendApp> datas;

		public AppRecommendAdapter(List<Json_RecommendApp> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Json_RecommendApp getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				v = View.inflate(context, R.layout.item_app_recommend, null);
			} else {
				v = convertView;
			}

			ImageView appLogo = (ImageView) v.findViewById(R.id.app_logo);
			TextView appName = (TextView) v.findViewById(R.id.app_name);
			Json_RecommendApp app = datas.get(position);
			appName.setText(app.name);
			mImageLoadUtil.display(appLogo, app.logourl,
					R.drawable.defaultlogo);
			// The tag is the link that onItemClick reads. Recycled cells get it overwritten here,
			// so a tap sees the current row's url.
			v.setTag(app.hdurl);
			return v;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String url = (String) view.getTag();
		// A cell whose hdurl is null ignores the tap.
		if (url != null) {

			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("URL", url);
			context.startActivity(intent);
		}
	}
}

/*
 * Binds each RecommendRatings entry to a row from phone_item_recommend_level, where getHolder
 * looks up the name TextView and the RatingBar once per row view and setHolderView then writes the
 * entry's name and rating into them for each position.
 */
package com.evderen.shucheng.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.entity.RecommendRatings;

/**
 * 推荐星级 adapter
 */
public class RecommendLevelAdapter extends
		SimpleBaseAdapter<RecommendRatings, RecommendLevelAdapter.RecommendLevelViewHolder> {

	@Override
	protected View createView(Context context) {
		return View.inflate(context, R.layout.phone_item_recommend_level, null);
	}

	@Override
	protected RecommendLevelViewHolder getHolder(View v) {
		RecommendLevelViewHolder holder = new RecommendLevelViewHolder();
		holder.name = (TextView) v.findViewById(R.id.item_recommend_level_name);
		holder.ratingBar = (RatingBar) v.findViewById(R.id.item_recommend_level_ratingbar);
		return holder;
	}

	@Override
	protected void setHolderView(RecommendLevelViewHolder holder, RecommendRatings data, View v,
			int position) {
		holder.name.setText(data.getName());
		// The rating is passed as raw progress, so how much of the bar it fills depends on the
		// RatingBar's max and step size from the layout.
		holder.ratingBar.setProgress(data.getRating());
	}

	public static class RecommendLevelViewHolder extends BaseViewHolder {
		TextView name;
		RatingBar ratingBar;
	}

	/**
	 * Clicks on a row are received here and ignored.
	 */
	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position, long id,
			RecommendRatings data) {

	}

}

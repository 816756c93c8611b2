/*
 * Feeds a list with a caller-supplied header view at position 0, followed by one row per book in
 * result, so each row position maps to result index position - 1. Book rows are inflated from a
 * tablet or phone layout and cached in a Holder through the view tag. Each row is filled with
 * name, synopsis, author, current price and list price. setBookType then rewrites the price texts
 * and the 限免/限优 mark from the book's price type. setData replaces the list, addDatas appends to
 * it, and both refresh the list.
 */
package com.evderen.shucheng.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Json_SimpleBook.DataTypes;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.EntityUtil;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 分类书籍列表适配器
 *
 */
public class CategoryAdapter extends BaseAdapter {
	Context context;
	View headView;
	/**
	 * Null until setData or addDatas supplies books; while it is null, the list still has one
	 * position, for the header.
	 */
	List<Json_SimpleBook> result;
	private ImageLoadUtil imageLoadUtil;

	public CategoryAdapter(Context context, String mark) {
		this.context = context;
	}

	public View getHeadView() {
		return headView;
	}

	public void setHeadView(View headView) {
		this.headView = headView;
	}

	@Override
	public int getCount() {
		// The extra position is the header; for example, 10 books give 11 positions.
		return result == null ? 1 : result.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return result == null ? null : result.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position - 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The header gets type 1 and book rows get type 0, so the list only hands book rows back
		// as convertView for book positions, and the Holder cast in getView holds.
		return position > 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void setData(List<Json_SimpleBook> result) {
		this.result = result;
		this.notifyDataSetChanged();
	}

	/**
	 * A null argument is ignored with no refresh; otherwise the list is created on first use and
	 * the books are appended.
	 */
	public void addDatas(List<Json_SimpleBook> datas) {
		if (datas != null) {
			if (result == null) {
				result = new ArrayList<Json_SimpleBook>();
			}
			result.addAll(datas);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Computes the price type through EntityUtil and stores it on the book before switching on it.
	 * For 免费, paper books (纸书) show "试读" and their list price loses the strike-through.
	 */
	private void setBookType(TextView eprice, TextView price, TextView typeMark, Json_SimpleBook b) {
		b.bookPriceType = EntityUtil.getBookType(b);
		switch (b.bookPriceType) {
		case 限时优惠:
			typeMark.setVisibility(View.VISIBLE);
			typeMark.setText("限优");
			break;
		case 有价格:
			typeMark.setVisibility(View.GONE);
			break;
		case 限免:
			typeMark.setVisibility(View.VISIBLE);
			typeMark.setText("限免");
			break;
		case 免费:
			eprice.setText(b.bookPriceType.getName());
			if (b.getTypes() == DataTypes.纸书) {
				eprice.setText("试读");
				price.getPaint().setFlags(price.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			typeMark.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		imageLoadUtil = new ImageLoadUtil(context);
		View v = null;
		// Position 0 always returns the header view as it stands and ignores convertView.
		if (position == 0) {
			v = getHeadView();
		} else {
			Holder holder;
			if (convertView == null) {
				if (DevicesUtil.isTablet(context)) {
					v = LayoutInflater.from(context).inflate(R.layout.item_download_rank, null);
				} else {
					v = LayoutInflater.from(context).inflate(R.layout.phone_item_download_rank, null);
				}
				holder = new Holder();
				holder.category_image = (ImageView) v.findViewById(R.id.item_download_rank_logo);
				holder.category_book_name = (TextView) v.findViewById(R.id.item_download_rank_name);
				holder.category_book_brief = (TextView) v.findViewById(R.id.item_download_rank_synopsis);
				holder.category_book_author = (TextView) v.findViewById(R.id.item_download_rank_author);
				holder.category_book_current_price = (TextView) v.findViewById(R.id.item_download_rank_e_price);
				holder.category_book_list_price = (TextView) v.findViewById(R.id.item_download_rank_price);
				holder.typeMark = (TextView) v.findViewById(R.id.item_download_rank_type_mark);
				v.setTag(holder);
			}else{
				v = convertView;
				holder = (Holder) v.getTag();
			}
			
			// Position 1 shows result index 0, since position 0 is the header.
			Json_SimpleBook b = result.get(position - 1);
			imageLoadUtil.display(holder.category_image, result.get(position - 1).logourl, R.drawable.recommend_book_default_logo_big);
			holder.category_book_name.setText(b.name);
			holder.category_book_brief.setText(b.briefword);
			holder.category_book_author.setText(b.authorname);
			
			// For example, an oprice of "12.5" shows "￥12.5", while a null or "0" oprice shows
			// "免费"; setBookType may overwrite this text afterwards.
			if (b.oprice != null && Float.parseFloat(b.oprice) > 0) {
					holder.category_book_current_price.setText("￥"+b.oprice);
			} else {
				holder.category_book_current_price.setText("免费");
			}

			// Set again on every bind, because a recycled row may have had its strike-through
			// cleared by setBookType.
			holder.category_book_list_price.getPaint().setFlags(holder.category_book_list_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// The list price is shown only when fprice parses to a positive number; otherwise it
			// is hidden.
			if (b.fprice != null && Float.parseFloat(b.fprice) > 0) {
				holder.category_book_list_price.setText("￥" + b.fprice);
				holder.category_book_list_price.setVisibility(View.VISIBLE);
			} else {
				holder.category_book_list_price.setVisibility(View.GONE);
			}
			// Runs last because it overrides the price texts, the mark and the strike-through set
			// above.
			setBookType(holder.category_book_current_price, holder.category_book_list_price, holder.typeMark, b);
		}
		return v;
	}

	class Holder {
		private ImageView category_image;
		private TextView category_book_name;
		private TextView category_book_brief;
		private TextView category_book_author;
		private TextView category_book_current_price;
		private TextView category_book_list_price;
		private TextView typeMark; // 标示限免或者限优

	}

}

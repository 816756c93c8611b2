/*
 * Shows a ranked list of books, one row per entry in the list given at construction, optionally
 * with a coloured rank badge. Each bind looks up the row's views again and writes the name,
 * author, synopsis, prices and logo. setBookType then rewrites the price texts and mark from the
 * book's price type and from whether the user holds it as a VIP book. The mark string decides
 * whether rank numbers appear, and "specialfocus" hides them. addBooks and addBook append to the
 * shared list and refresh.
 */
package com.evderen.shucheng.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Json_SimpleBook.BookPriceType;
import com.evderen.shucheng.entity.Json_SimpleBook.DataTypes;
import com.evderen.shucheng.util.AppUtil;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.EntityUtil;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.util.List;

public class DownLoadRankAdapter extends BaseAdapter {
	private Context context;
	private List<Json_SimpleBook> books;
	private ImageLoadUtil imageLoadUtil;
	String mark;
	/**
	 * Loaded on the first VIP check and then kept for the adapter's lifetime, so later changes to
	 * the stored VIP ids are not seen here.
	 */
	private String vipIds;

	public DownLoadRankAdapter(Context context, List<Json_SimpleBook> books, String mark) {
		this.context = context;
		// The list is kept by reference, so addBooks and addBook also change the caller's list.
		this.books = books;
		imageLoadUtil = new ImageLoadUtil(context);
		this.mark = mark;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Json_SimpleBook getItem(int position) {
		return books.get(position);
	}
	
	/**
	 * Returns true only when the user is VIP and the book id occurs within the cached id string,
	 * found by String.contains. Non-VIP users never load the cache.
	 */
	private boolean isVipBook(String bookId){
		if(AppUtil.isVIP(context)){
			if(vipIds == null)vipIds = AppUtil.getVIPIds(context);
			if(vipIds.contains(bookId)){
				return true;
			}
		}
		return false;
	}

	public void addBooks(List<Json_SimpleBook> datas) {
		books.addAll(datas);
		notifyDataSetChanged();
	}
	public void addBook(Json_SimpleBook b) {
		books.add(b);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v;
		// No holder is used, so every bind repeats the findViewById lookups below.
		if (convertView == null) {
			if (DevicesUtil.isTablet(context)) {
				v = View.inflate(context, R.layout.item_download_rank, null);
			} else {
				v = View.inflate(context, R.layout.phone_item_download_rank, null);
			}
		} else {
			v = convertView;
		}
		ImageView logo = (ImageView) v.findViewById(R.id.item_download_rank_logo);
		TextView bookName = (TextView) v.findViewById(R.id.item_download_rank_name);
		TextView bookAuthor = (TextView) v.findViewById(R.id.item_download_rank_author);
		TextView ePrice = (TextView) v.findViewById(R.id.item_download_rank_e_price);
		TextView price = (TextView) v.findViewById(R.id.item_download_rank_price);
		TextView synopsis = (TextView) v.findViewById(R.id.item_download_rank_synopsis);
		TextView book_number = (TextView) v.findViewById(R.id.book_number);
		TextView typeMark = (TextView) v.findViewById(R.id.item_download_rank_type_mark);
		// 设置中划线

		price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		Json_SimpleBook b = books.get(position);
		bookName.setText(b.name);
		bookAuthor.setText(b.authorname);
		synopsis.setText(b.briefword);

		if (b.oprice != null && Float.parseFloat(b.oprice) > 0) {
				ePrice.setText("￥" + b.oprice);
		} else {
			ePrice.setText("免费");
		}

		if (b.fprice != null && Float.parseFloat(b.fprice) > 0) {
			price.setText("￥" + b.fprice);
			price.setVisibility(View.VISIBLE);
		} else {
			price.setVisibility(View.GONE);
		}
		// Called after the default price texts so that it can override them for special price
		// types.
		setBookType(ePrice, price, typeMark, b);
		imageLoadUtil.display(logo, b.logourl, R.drawable.recommend_book_default_logo_big);
		// mark must be non-null here, or equals throws.
		if (mark.equals("specialfocus")) {
			book_number.setVisibility(View.GONE);
		} else {
			book_number.setVisibility(View.VISIBLE);
			// The rank shown is position + 1. For example, position 0 shows "1" on first_c,
			// positions 1 and 2 use second_c and third_c, and every later rank shares other_c.
			int x = position + 1;
			book_number.setText(x + "");
			switch (position) {
			case 0:
				GradientDrawable mDrawable = new GradientDrawable();
				mDrawable.setColor(context.getResources().getColor(R.color.first_c));
				book_number.setBackgroundDrawable(mDrawable);
				break;
			case 1:
				GradientDrawable sDrawable = new GradientDrawable();
				sDrawable.setColor(context.getResources().getColor(R.color.second_c));
				book_number.setBackgroundDrawable(sDrawable);
				break;
			case 2:
				GradientDrawable tDrawable = new GradientDrawable();
				tDrawable.setColor(context.getResources().getColor(R.color.third_c));
				book_number.setBackgroundDrawable(tDrawable);
				break;
			default:
				GradientDrawable fDrawable = new GradientDrawable();
				fDrawable.setColor(context.getResources().getColor(R.color.other_c));
				book_number.setBackgroundDrawable(fDrawable);
				break;
			}
		}

		// Stores the bound book as the row's tag.
		v.setTag(b);
		return v;
	}

	/**
	 * A null price type falls back to 有价格, and the cases are chosen by the type's numeric flag, 0
	 * to 3.
	 */
	private void setBookType(TextView eprice, TextView price, TextView typeMark, Json_SimpleBook b) {
		BookPriceType type = EntityUtil.getBookType(b);
		if(type == null)type = BookPriceType.有价格;
		switch (type.getFlag()) {
		// For flag 0, paper books (纸书) show "试读" and clear the strike-through set in getView.
		case 0:
			eprice.setText(type.getName());
			typeMark.setVisibility(View.GONE);
			if(b.getTypes() == DataTypes.纸书){
				eprice.setText("试读");
				price.getPaint().setFlags(price.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			break;
		// For flag 1, VIP holders of the book see 免费 with no 限免 mark.
		case 1:	//限免书籍
			typeMark.setVisibility(View.VISIBLE);
			typeMark.setText("限免");
			eprice.setText("免费");
			if(isVipBook(b.id)){
				typeMark.setVisibility(View.GONE);
			}
			break;
		// For flag 2, the normal price stays unless the book is a VIP book, which shows 免费.
		case 2:
			typeMark.setVisibility(View.GONE);
			if(isVipBook(b.id)){
				eprice.setText("免费");
			}
			break;
		// For flag 3, the current price becomes odprice and the list price becomes oprice, both
		// prefixed with the RMB string resource, replacing the fprice text set in getView.
		case 3: //限优书籍
			typeMark.setVisibility(View.VISIBLE);
			typeMark.setText("限优");
			String RMB = context.getResources().getString(R.string.RMB);
			eprice.setText(RMB+b.odprice);
			price.setText(RMB+b.oprice);
			break;
		}
	}

}

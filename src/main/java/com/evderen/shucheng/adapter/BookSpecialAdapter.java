/*
 * Adapter for book tiles showing the cover, name, author, an e-book price and a struck-through
 * list price, in a tablet or phone layout. getView fills the common fields, then setBookType
 * classifies the book through EntityUtil.getBookType. It rewrites the badge and price texts for
 * priced, free, limited-free and limited-offer books, checking the cached VIP book ids. While the
 * list is empty, mCount placeholder rows are reported.
 */
package com.evderen.shucheng.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.util.AppUtil;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.EntityUtil;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.util.List;

/**
 * 换图书的广告 专用adapter
 * 
 */
public class BookSpecialAdapter extends BaseAdapter {

	private Context context;
	private List<Json_SimpleBook> books;

	private ImageLoadUtil imageLoadUtil;

	/**
	 * VIP book ids, read from AppUtil on first need and then cached for the adapter's life.
	 */
	private String vipIds;

	private int mCount;

	public BookSpecialAdapter(Context context, List<Json_SimpleBook> books, int count) {
		this.context = context;
		this.books = books;
		mCount = count;
		imageLoadUtil = new ImageLoadUtil(context);// 显示图片工具
	}

	@Override
	public int getCount() {
		return books.size() > 0 ? books.size() : mCount;
	}

	public void setCount(int count) {
		mCount = count;
		notifyDataSetChanged();
	}

	private boolean isVipBook(String bookId) {

		if (AppUtil.isVIP(context)) {

			if (vipIds == null) {
				vipIds = AppUtil.getVIPIds(context);
			}

			// Membership is a text containment check on the ids string, and it is done only when
			// the user is a VIP; other users always get false.
			if (vipIds.contains(bookId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Out-of-range positions, such as placeholder rows, return null instead of throwing.
	 */
	@Override
	public Json_SimpleBook getItem(int position) {
		Json_SimpleBook book = null;
		try {
			book = books.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return book;
	}

	/**
	 * 添加数据
	 * 
	 * @param datas
	 */
	public void addBooks(List<Json_SimpleBook> datas) {
		books.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 * 
	 * @param b
	 */
	public void addBook(Json_SimpleBook b) {
		books.add(b);
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clear() {

		books.clear();

		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Unparsable prices count as 0, so a list price like "abc" is hidden just like "0".
	 */
	private float parsePrice(String s) {
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v;
		// 判断是否手机
		if (convertView == null) {

			if (DevicesUtil.isTablet(context)) {
				v = View.inflate(context, R.layout.item_book_special, null);
			} else {
				v = View.inflate(context, R.layout.phone_item_book_special, null);
			}

		} else {
			v = convertView;
		}

		// Exceptions, including the out-of-range lookup for placeholder rows, are swallowed so the
		// row is returned without data.
		try {

			Json_SimpleBook b = books.get(position);

			if (b != null) {

				ImageView logo = (ImageView) v.findViewById(R.id.item_book_special_logo);

				TextView bookType = (TextView) v.findViewById(R.id.item_book_special_book_type_mark);

				TextView bookName = (TextView) v.findViewById(R.id.item_book_special_name);

				TextView bookAuthor = (TextView) v.findViewById(R.id.item_book_special_author);

				
				TextView ePrice = (TextView) v.findViewById(R.id.item_book_special_e_price);
				TextView price = (TextView) v.findViewById(R.id.item_book_special_price);
				// 添加横线
				price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				
				String RMB = context.getResources().getString(R.string.RMB);

				bookName.setText(b.name);
				bookAuthor.setText(b.authorname);
				ePrice.setText(RMB + b.oprice);
				
				//显示定价
				if (b.fprice != null && parsePrice(b.fprice) > 0) {
					price.setText(RMB + b.fprice);
					price.setVisibility(View.VISIBLE);
				} else {
					price.setVisibility(View.GONE);
				}
				imageLoadUtil.display(logo, b.logourl, R.drawable.recommend_book_default_logo_big);
				// Runs after the default texts, so the per-type texts replace the prices set
				// above.
				setBookType(bookType, b, ePrice,price, b);

			}
		} catch (Exception e) {
		}

		return v;
	}

	/**
	 * 设置不同图书类型
	 * 
	 * @param bookType
	 * @param eprice
	 * @param price
	 * @param b
	 */
	private void setBookType(TextView bookType, Json_SimpleBook b, TextView eprice,
			TextView price, Json_SimpleBook bsm) {

		// The computed type is stored on the book object itself, not only used locally.
		b.bookPriceType = EntityUtil.getBookType(b);

		switch (b.bookPriceType) {

		// Priced books hide the badge; for a VIP user whose VIP ids include this book, the e-price
		// reads 免费 instead.
		case 有价格: {
			bookType.setVisibility(View.GONE);
			//公益书不显示 不显示任何文字 处理vip
			if(isVipBook(b.id)){
				//电子阅读
				eprice.setText("免费");
			}
			break;
		}
		// Free books read 免费, except paper books, which read 试读 and lose the strike-through on the
		// list price.
		case 免费: {
			bookType.setVisibility(View.GONE);
			//电子阅读
			eprice.setText("免费");
			
			//实体还是
			if(b.getTypes() == Json_SimpleBook.DataTypes.纸书){
				eprice.setText("试读");
				price.getPaint().setFlags(price.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			break;
		}

		// Limited-free books show the 限免 badge and a free e-price, but the badge is hidden for VIP
		// books.
		case 限免: {
			bookType.setVisibility(View.VISIBLE);
			bookType.setText("限免");
			
			eprice.setText("免费");
			//VIP 用户不显示
			if(isVipBook(b.id)){
				bookType.setVisibility(View.GONE);
			}
			break;
		}

		// Limited offers show 限优, the discounted odprice as the e-price and the regular oprice in
		// the struck-through field, overriding what getView set.
		case 限时优惠: {
			bookType.setVisibility(View.VISIBLE);
			bookType.setText("限优");
			
			String RMB = context.getResources().getString(R.string.RMB);

			eprice.setText(RMB + b.odprice);
			price.setText(RMB + b.oprice);

			break;
		}
		default:
			break;

		}

	}
}

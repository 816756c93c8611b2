/*
 * Presents a book list two books per row, each row inflated from item_two_cloumn_book with a left
 * cell a1 and a right cell a2. getView fills the left cell with book 2p and the right with book
 * 2p+1 when it exists, otherwise it hides the right cell. setData fills a cell's cover, name,
 * author, blurb and prices, then setBookType adjusts the price texts and the tag by price type,
 * checking the user's VIP status where it matters. Both cells share one click listener, and each
 * cell's tag holds its book's index in books. count caches books.size() and is refreshed by the
 * constructors and the add methods.
 */
package com.evderen.shucheng.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.fragment.base.BaseControlFragment;
import com.evderen.shucheng.util.AppUtil;
import com.evderen.shucheng.util.EntityUtil;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class TwoColumnBookAdapter extends BaseAdapter{
	
	protected static final String TAG = "TwoColumnBookAdapter";
	
	private TwoColumnOnClickListener onTwoColumnClickListener;
    private int columnNum=2;
	private ArrayList<Json_SimpleBook> books;
	/**
	 * Shared by every cell; setOnTwoColumnClickListener must be called before any cell is clicked,
	 * since the listener is called without a null check.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onTwoColumnClickListener.onTwoColumnClick(v);
		}
	};
	/**
	 * Cached book count that getCount and getView use to find the last row and whether it has a
	 * right-hand book.
	 */
	private int count;
	
	public interface TwoColumnOnClickListener {
		void onTwoColumnClick(View v);
	}

	public TwoColumnOnClickListener getTwoColumnClickListener() {
		return this.onTwoColumnClickListener;
	}
	
	public void setOnTwoColumnClickListener(TwoColumnOnClickListener onTwoClickListener){
		this.onTwoColumnClickListener = onTwoClickListener;
	}
	
	private Context context;
	private ImageLoadUtil imageLoadUtil;
	
	public TwoColumnBookAdapter(Context context,ArrayList<Json_SimpleBook> books) {
		this.context=context;
		this.books=books;
		this.count = books.size();
		imageLoadUtil = new ImageLoadUtil(context);
	}
	
	public TwoColumnBookAdapter(BaseControlFragment mControlFragment,Context context,ArrayList<Json_SimpleBook> books) {
		this.context = context;
		this.books = books;
		this.count = books.size();
		imageLoadUtil = new ImageLoadUtil(context);
	}

	@Override
	public int getCount() {
		int num = 0;
		// Rounds up to whole rows: 5 books give 5/2 + 1 = 3 rows.
		if(count%columnNum == 0){
			num = count/columnNum;
		}else {
			num = count/columnNum + 1;
		}
		return num;
	}

	private String vipIds;
	/**
	 * A book counts as VIP only while AppUtil.isVIP holds; the VIP id string is fetched on the
	 * first such check and cached, and matching is a substring test on it.
	 */
	private boolean isVipBook(String bookId) {
		if (AppUtil.isVIP(context)) {
			if (this.vipIds == null)
				vipIds = AppUtil.getVIPIds(context);
			if (vipIds.contains(bookId))
				return true;
		}
		return false;
	}
	
	@Override
	public Json_SimpleBook getItem(int position) {
		// getItem indexes books directly, while the position in getView is a row index.
		return this.books.get(position);
	}

	public void addBooks(List<Json_SimpleBook> datas) {
		books.addAll(datas);
		// count is refreshed so getCount reports the new number of rows before the list redraws.
		this.count = books.size();
		this.notifyDataSetChanged();
	}
	
	public void addBook(Json_SimpleBook book) {
		books.add(book);
		this.count = books.size();
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		View view;
		if(convertView == null){
			view = View.inflate(context, R.layout.item_two_cloumn_book,null);
		} else {
			view = convertView;
		}
		View a1 = view.findViewById(R.id.item_two_cloumn_book_a1);
		View a2 = view.findViewById(R.id.item_two_cloumn_book_a2);

		// The left cell always has a book, since the row count rounds up: row 2 uses book 4.
		Json_SimpleBook book = books.get((columnNum * position)+0);
		if(book!=null){
			setData(a1, book);
		}
		a1.setOnClickListener(clickListener );
		// The tag carries the book's index in books, which the click listener passes on with the
		// view.
		a1.setTag(columnNum * position + 0);
		
		// With 5 books, row 2 would need book 5, and 5 < 5 fails, so the right cell is hidden.
		if(columnNum * position +1 < count){
			setData(a2, books.get((columnNum * position)+1));
			a2.setOnClickListener(clickListener);
			a2.setTag(columnNum * position + 1);
			a2.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the cell's space, so the left book keeps the same
			// width as in full rows.
			a2.setVisibility(View.INVISIBLE);
			a2.setFocusable(false);
			a2.setFocusableInTouchMode(false);
			a2.setClickable(false);
		}
		return view;
		
	}
	
	private void setData(View view, Json_SimpleBook book) {
		ImageView logo = (ImageView) view.findViewById(R.id.item_two_column_book_item_logo);
		TextView bookName = (TextView) view.findViewById(R.id.item_two_column_book_item_name);
		TextView author = (TextView) view.findViewById(R.id.item_two_column_book_item_author);
		TextView info = (TextView) view.findViewById(R.id.item_two_column_book_item_info);
		TextView realPrice = (TextView) view.findViewById(R.id.item_two_column_book_item_price);
		TextView elidePrice = (TextView) view.findViewById(R.id.item_two_column_book_item_elide_price);
		TextView typeMark = (TextView) view.findViewById(R.id.item_two_column_book_item_type_mark);
		// Strike-through is added to the paint's flags on every bind because a
		// recycled view may have had it cleared for a paper book.
		elidePrice.getPaint().setFlags(elidePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		bookName.setText(book.name);
		author.setText(book.authorname);
		info.setText(book.briefword);

    	
    	// oprice is parsed as a float, so a non-numeric value throws NumberFormatException; a
    	// price of zero or below shows as free.
    	if (book.oprice != null && Float.parseFloat(book.oprice) > 0)
    		realPrice.setText("￥" + book.oprice);
		else
			realPrice.setText("免费");
    	elidePrice.setText("￥"+book.price);
    	// Runs after the default price texts so that type-specific text overrides them.
    	setBookType(realPrice,elidePrice, typeMark, book);	
		
		imageLoadUtil.display(logo, book.logourl, R.drawable.recommend_book_default_logo_big);
	}
	
	/**
	 * 根据书的类型设置标签
	 */
	private void setBookType(TextView eprice,TextView elidePrice, TextView typeMark, Json_SimpleBook book) {
		
		// A book whose type cannot be determined is handled as an ordinary priced book.
		Json_SimpleBook.BookPriceType type = EntityUtil.getBookType(book);
		if (type == null)
			type = Json_SimpleBook.BookPriceType.有价格;

		// Flags other than 0 to 3 leave the price texts set in setData unchanged and leave the tag
		// as it was.
		switch (type.getFlag()) {
		case 0:// 有价格
			typeMark.setVisibility(View.GONE);
			// Paper books show a trial-read label instead of a price, with the strike-through
			// removed from the list price.
			if (book.getTypes() == com.evderen.shucheng.entity.Json_SimpleBook.DataTypes.纸书) {
				eprice.setText("试读");
				elidePrice.getPaint().setFlags(elidePrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			return;
			
		case 1:// 限免
			typeMark.setVisibility(View.VISIBLE);
			typeMark.setText("限免");
			eprice.setText("免费");
			// VIP books hide the limited-free tag, though the price still reads free.
			if (this.isVipBook(book.id))
				typeMark.setVisibility(View.GONE);
			return;
			
		case 2:// vip免费
			typeMark.setVisibility(View.GONE);
			// Only VIP books show as free; for other users the default price text from setData
			// stays.
			if (this.isVipBook(book.id))
				eprice.setText("免费");
			return;
			
		case 3:// 限优
			typeMark.setVisibility(View.VISIBLE);
			typeMark.setText("限优");
			// For a limited discount the discounted odprice is the shown price and oprice becomes
			// the struck-through original.
			String RMB = context.getResources().getString(R.string.RMB);
			eprice.setText(RMB + book.odprice);
			elidePrice.setText(RMB + book.oprice);
			return;	

		}
	}
	


}

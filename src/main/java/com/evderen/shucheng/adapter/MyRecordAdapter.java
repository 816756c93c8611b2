/*
 * Lists the user's own book records. The ShowDataType given at construction, and replaced by
 * addBooks, picks what the third text line shows: reading progress for recent reads and purchases,
 * the price for collections, or a note or comment count loaded on a background task. getView fills
 * the name, author, logo and price-type mark, then setBookStatus overwrites the author line. The
 * count tasks tag the TextView with the bound book and apply their result only if the tag is still
 * that book, so a recycled row does not show another book's count. clear, addBook and addBooks
 * change the list and refresh.
 */
package com.evderen.shucheng.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.datacenter.PDFDataCenter;
import com.evderen.shucheng.datacenter.UserDataDao;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Json_SimpleBook.BookPriceType;
import com.evderen.shucheng.entity.StoreType;
import com.evderen.shucheng.fragment.MyRecordFragment.ShowDataType;
import com.evderen.shucheng.http.CommentHttp;
import com.evderen.shucheng.http.CommentHttp.CommentResult;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.EntityUtil;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MyRecordAdapter extends BaseAdapter {

	private static final String TAG = "MyRecordViewAdapter";
	private Context context;
	/**
	 * Kept by reference and may be null, which getCount treats as an empty list.
	 */
	private List<Json_SimpleBook> books;
	private ImageLoadUtil imageLoadUtil;
	/**
	 * Selects the content of each row's third line in setBookStatus.
	 */
	private ShowDataType currentState;

	public MyRecordAdapter(Context context, List<Json_SimpleBook> book, ShowDataType currentState) {
		this.context = context;
		this.books = book;
		this.currentState = currentState;
		imageLoadUtil = new ImageLoadUtil(context);
	}

	@Override
	public int getCount() {
		return books == null ? 0 : books.size();
	}

	@Override
	public Json_SimpleBook getItem(int position) {
		return books.get(position);
	}

	/**
	 * Appends the books and switches the display state before a single refresh, so new rows and
	 * the new mode appear together.
	 */
	public void addBooks(List<? extends Json_SimpleBook> books, ShowDataType currentState) {
		this.books.addAll(books);
		setCurrentState(currentState);
		notifyDataSetChanged();
	}

	private void setCurrentState(ShowDataType currentState) {
		this.currentState = currentState;

	}

	public void addBook(Json_SimpleBook b) {
		this.books.add(b);
		notifyDataSetChanged();
	}

	public void clear() {
		if (books != null) {
			books.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// A view is inflated only when no recycled view is given; recycled views are rebound in
		// full below.
		if (view == null) {
			if (DevicesUtil.isTablet(context)) {
				view = View.inflate(context, R.layout.item_book_special, null);
			} else {
				view = View.inflate(context, R.layout.phone_item_book_special, null);
			}

		}
		Json_SimpleBook book = books.get(position);
		ImageView logo = (ImageView) view.findViewById(R.id.item_book_special_logo);
		TextView bookType = (TextView) view.findViewById(R.id.item_book_special_book_type_mark);
		TextView bookName = (TextView) view.findViewById(R.id.item_book_special_name);
		TextView bookAuthor = (TextView) view.findViewById(R.id.item_book_special_author);
		TextView ePrice = (TextView) view.findViewById(R.id.item_book_special_e_price);
		TextView price = (TextView) view.findViewById(R.id.item_book_special_price);
		// Both price views start hidden on each bind, so a recycled row never carries over prices.
		ePrice.setVisibility(View.GONE);
		price.setVisibility(View.GONE);

		// WIFI书籍 rows set only the name and the default logo, with no author or prices. The third line is still
		// filled by setBookStatus below.
		if (book.dataLevel == DataLevel.WIFI书籍) {
			bookName.setText(book.name);
			logo.setImageResource(R.drawable.recommend_book_default_logo_big);
			bookType.setVisibility(View.GONE);
		} else {
			bookName.setText(book.name);
			bookType.setVisibility(View.GONE);
			bookAuthor.setText(book.authorname);
			ePrice.setText(book.oprice);
			price.setText(book.price);
			imageLoadUtil.display(logo, book.logourl, R.drawable.recommend_book_default_logo_big);
			setBookType(bookType, book, ePrice, price);
		}
		// Runs for every row, including WIFI书籍, and replaces the author text set above.
		setBookStatus(bookAuthor, book);

		return view;
	}

	/**
	 * Stores the computed type on the book, defaulting to 有价格 when none is found. A priced book
	 * whose storeType is 已试读 gets a "试读" mark.
	 */
	private void setBookType(TextView bookType, Json_SimpleBook book, TextView eprice, TextView price) {
		book.bookPriceType = EntityUtil.getBookType(book);
		if(book.bookPriceType == null)book.bookPriceType = BookPriceType.有价格;
		switch (book.bookPriceType) {
		case 有价格:
			bookType.setVisibility(View.GONE);
			boolean istryread = false;
			if(book.storeType != null)
				istryread = book.storeType == StoreType.已试读 ? true : false;
			if(istryread){
				bookType.setVisibility(View.VISIBLE);
				bookType.setText("试读");
			}
			break;
		case 限免:
			bookType.setVisibility(View.VISIBLE);
			bookType.setText(book.bookPriceType.getName());
			break;
		case 免费:
			bookType.setVisibility(View.GONE);
			eprice.setText("免费");
			price.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 设置第3个TextView的值。
	 * @param bookAuthor
	 * @param book
	 */
	private void setBookStatus(TextView bookAuthor, Json_SimpleBook book) {
		// Clears any book tag left by an earlier bind, so a count task still running for that book
		// drops its result when this row changes to a state without counts.
		bookAuthor.setTag(null);
		switch (currentState) {
		case LASTEST_READ:
			setBookReaderType(bookAuthor, book);
			break;
		case BUY:
			setBookReaderType(bookAuthor, book);
			break;
		case COLLECTION:
			setBookPriceType(bookAuthor, book);
			break;
		case NOTE:
			setBookNoteType(bookAuthor, book);
			break;
		case COMMENT:
			setBookCommentType(bookAuthor, book);
			break;
		}
	}

	private void setBookReaderType(TextView bookAuthor, Json_SimpleBook book) {
		// A progress of -1 means no reading has been recorded.
		float reading_progress = PDFDataCenter.getReadingProgress(book.id,book.dataLevel);
		DecimalFormat df = new DecimalFormat("#");
		if(reading_progress==-1){
			bookAuthor.setText("未读");
		}else{
			// The "#" pattern rounds to a whole percent; for example, 0.456 gives "已读46%".
			bookAuthor.setText("已读"+(df.format(reading_progress*100))+"%");
		}
	}

	/**
	 * Collections show the price itself in the third line: the RMB prefix plus oprice, the type
	 * name for 限免, or 免费.
	 */
	private void setBookPriceType(TextView bookAuthor, Json_SimpleBook book) {
		book.bookPriceType = EntityUtil.getBookType(book);
		if(book.bookPriceType == null)book.bookPriceType = BookPriceType.有价格;
		switch (book.bookPriceType) {
		case 有价格:
			String RMB = context.getResources().getString(R.string.RMB);
			bookAuthor.setText(RMB+book.oprice);
			break;
		case 限免:
			bookAuthor.setText(book.bookPriceType.getName());
			break;
		case 免费:
			bookAuthor.setText("免费");
			break;
		}
	}

	private void setBookNoteType(TextView bookAuthor, Json_SimpleBook book) {
		// The placeholder shows until the background count arrives, or stays if the lookup fails.
		bookAuthor.setText("共0条");
		getNoteNum(book, bookAuthor);
	}

	private void setBookCommentType(TextView bookAuthor, Json_SimpleBook book) {
		bookAuthor.setText("共0条");
		getScoreOfBook(book, bookAuthor);
	}

	private void getScoreOfBook(final Json_SimpleBook b, final TextView num) {
		// The tag marks which book this view is waiting on; onPostExecute compares it by identity.
		num.setTag(b);
		new AsyncTask<Json_SimpleBook, Integer, CommentResult>() {
			protected CommentResult doInBackground(Json_SimpleBook... params) {
				CommentResult commentAndScores;
				try {
					// Any exception is caught and turned into a null result, which onPostExecute
					// ignores.
					commentAndScores = CommentHttp.getCommentAndScores(params[0]);
				} catch (Exception e) {
					commentAndScores = null;
					e.printStackTrace();
				}
				return commentAndScores;
			}

			protected void onPostExecute(CommentResult result) {
				// The total is applied only when a result exists and the view is still bound to b;
				// a null totalcount leaves the placeholder.
				if (result != null && num.getTag() == b) {
					if (result.totalcount != null) {
						num.setText("共" + result.totalcount + "条");
					}
				}
			}
		}.execute(b);
	}

	private void getNoteNum(final Json_SimpleBook b, final TextView num) {
		num.setTag(b);
		new AsyncTask<Json_SimpleBook, Integer, Integer>() {
			protected Integer doInBackground(Json_SimpleBook... params) {
				Integer integer;
				try {
					// Counts notes by book id; any failure yields null and the placeholder is
					// kept.
					integer = UserDataDao.getNoteCountByBookId(params[0].id);
				} catch (Exception e) {
					integer = null;
					e.printStackTrace();
				}
				return integer;
			}

			protected void onPostExecute(Integer result) {
				// The same identity guard as in getScoreOfBook, so a late count from a recycled
				// row is discarded.
				if (result != null && num.getTag() == b) {
					num.setText("共" + result + "条");
				}
			}
		}.execute(b);
	}
}

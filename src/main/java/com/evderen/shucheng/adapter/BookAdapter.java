/*
 * Adapter for a simple book list: each row shows a book's name and a cover loaded through
 * ImageLoadUtil, with a default cover as placeholder. It works directly on the caller's list, so
 * addBooks and addBook append to that list and refresh the view.
 */
package com.evderen.shucheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.util.List;

/**
 *  图书馆
 *
 */
public class BookAdapter extends BaseAdapter {

	private Context context;
	private List<Json_SimpleBook> books;

	private ImageLoadUtil imageLoadUtil;

	public BookAdapter(Context context, List<Json_SimpleBook> books) {
		this.context = context;
		this.books = books;
		
		
		
		imageLoadUtil = new ImageLoadUtil(context);// 显示图片工具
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
	 * 添加数据
	 * @param datas
	 */
	public void addBooks(List<Json_SimpleBook> datas){
		books.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**
	 * 添加数据
	 * @param b
	 */
	public void addBook(Json_SimpleBook b){
		books.add(b);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v;
		// Recycled rows are reused as they are and refilled below, so each field must be written
		// on every call.
		if (convertView == null) {
			
				v = View.inflate(context, R.layout.item_book, null);
			
		} else {
			v = convertView;
		}
		Json_SimpleBook b = books.get(position);

		ImageView logo = (ImageView) v.findViewById(R.id.item_book_logo);

		TextView bookName = (TextView) v.findViewById(R.id.item_book_name);
		
		bookName.setText(b.name);
		
		imageLoadUtil.display(logo, b.logourl, R.drawable.recommend_book_default_logo_big);

		// The book is stored as the row's tag, so code holding the view can get it back.
		v.setTag(b);
		return v;
	}
}

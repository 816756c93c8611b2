/*
 * Fills the left pane of the comment screen with one book's name, author and logo. The book
 * arrives through the factory, is written to the saved state and read back in onCreate, and
 * initView draws it once the activity exists; with no book the views keep their layout defaults.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.util.ImageLoadUtil;

public class CommentLeftFragment extends Fragment {

	private Json_SimpleBook currentBook;

	private ImageView logoImageView;
	private TextView nameTV,authorTV,noteNum;
	
	/**
	 * Package-private, so only fragments in this package, such as the two-screen comment page, can
	 * create it this way.
	 */
	static CommentLeftFragment newInstance(Json_SimpleBook b) {
		CommentLeftFragment frag = new CommentLeftFragment();
		frag.setBookSuperMode(b);
		return frag;
	}

	public void setBookSuperMode(Json_SimpleBook b) {
		currentBook = b;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A pane the system makes again after a restart gets its book back from the saved state.
		if (savedInstanceState != null) {
			currentBook = (Json_SimpleBook) savedInstanceState.getSerializable("currentBook");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putSerializable needs Json_SimpleBook to be Serializable; a null book is stored as null
		// and comes back null.
		outState.putSerializable("currentBook", currentBook);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_comment_left, null);
        findViewById(parentView);
		return parentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void findViewById(View parentView) {
		logoImageView = (ImageView) parentView.findViewById(R.id.book_logo);
		nameTV = (TextView) parentView.findViewById(R.id.book_comment_name);
		authorTV = (TextView) parentView.findViewById(R.id.book_comment_author);
		noteNum = (TextView) parentView.findViewById(R.id.book_comment_num);
	}
	
	private void initView() {
		if(currentBook != null){
			nameTV.setText(currentBook.name);
			authorTV.setText(currentBook.authorname);
			 setBookLogo(logoImageView, currentBook);
		}
	}
	
	/**
     * 加载logo
     */
	public void setBookLogo(ImageView imgV, Json_SimpleBook b) {
		// A new ImageLoadUtil is made for each call and given the book's logo URL and the default
		// big logo drawable.
		new ImageLoadUtil(getActivity()).display(imgV, b.logourl,
				R.drawable.recommend_book_default_logo_big);
	}
}

/*
 * Shows the user's reading records: four tabs for bought, collected, noted and commented books,
 * each with a count, over a grid of the selected tab's books. The bought, collected and noted
 * lists and counts are read synchronously from UserDataCenter. The commented books and the comment
 * count are fetched asynchronously and applied back on the UI thread. currentState holds the
 * selected tab and decides both which loader runs and which screen an item click opens. updateUser
 * and ob_updateChanger re-run the load or refresh counts when the user or the data changes. Views
 * must be bound in onViewCreated before any data method runs, since every such method dereferences
 * the view fields.
 */
package com.evderen.shucheng.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.adapter.MyRecordAdapter;
import com.evderen.shucheng.custom.widget.NoScrollGridView;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.datacenter.BookcaseDataCenter;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.dialog.CustomDialogFragment;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.base.SliceFragment;
import com.evderen.shucheng.fragment.phone.AllCommentOfBookForPhone;
import com.evderen.shucheng.fragment.phone.AllNoteOfBookForPhone;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.http.CommentHttp;
import com.evderen.shucheng.observable.DataUpdateChanger;
import com.evderen.shucheng.observable.User;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.WidgetContentSetter;

import java.util.List;

public class MyRecordFragment extends SliceFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private static final String TAG = "MyRecordView";
	private MyRecordAdapter mAdapter;
	private TextView boughtTextView, collectionTextView, noteTextView, commentTextView;
	private TextView boughtNum, collectionNum, noteNum, commentNum;
	private NoScrollGridView bookGrid;
	private TextView myhome_record_loadtip;
	private LinearLayout boughtLayout, collectionLayout, noteLayout, commentLayout;
	/**
	 * Defaults to BUY, so the first load after sign-in shows bought books.
	 */
	private ShowDataType currentState = ShowDataType.BUY;

	CustomDialogFragment dialog = null;
	
	public static MyRecordFragment newInstance()
	{
		MyRecordFragment fragment = new MyRecordFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registers with the user object and the update changer, whose changes reach updateUser
		// and ob_updateChanger below.
		lookAt(SCConfig.USER);
		lookAt(SCConfig.updateChanger);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		 View parentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_my_record, null);
		 return parentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding must come first: initView and initViewData dereference the fields set here.
		findViewById(view);
		initView();
	}
	
	public void initView(){
		boughtLayout.setOnClickListener(this);
		collectionLayout.setOnClickListener(this);
		noteLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		bookGrid.setOnItemClickListener(this);
		
		initViewData();
	}
	
	private void findViewById(View parentView)
	{
		boughtNum = (TextView) parentView.findViewById(R.id.myhome_bought_num);
		collectionNum = (TextView) parentView.findViewById(R.id.myhome_collection_num);
		noteNum = (TextView) parentView.findViewById(R.id.myhome_note_num);
		commentNum = (TextView) parentView.findViewById(R.id.myhome_comment_num);

		boughtTextView = (TextView) parentView.findViewById(R.id.myhome_bought);
		collectionTextView = (TextView) parentView.findViewById(R.id.myhome_collection);
		noteTextView = (TextView) parentView.findViewById(R.id.myhome_note);
		commentTextView = (TextView) parentView.findViewById(R.id.myhome_comment);

		boughtLayout = (LinearLayout) parentView.findViewById(R.id.myhome_bought_ll);
		collectionLayout = (LinearLayout) parentView.findViewById(R.id.myhome_collection_ll);
		noteLayout = (LinearLayout) parentView.findViewById(R.id.myhome_note_ll);
		commentLayout = (LinearLayout) parentView.findViewById(R.id.myhome_comment_ll);

		bookGrid = (NoScrollGridView) parentView.findViewById(R.id.myhome_record_book_grid);
		bookGrid.setFocusableInTouchMode(false);
		bookGrid.setFocusable(false);
		// The column count comes from an integer resource that can differ by configuration, so
		// onConfigurationChanged applies it again.
		bookGrid.setNumColumns(scgetResources().getInteger(R.integer.bookcase_num_column));

		myhome_record_loadtip = (TextView) parentView.findViewById(R.id.myhome_record_loadtip);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The grid is null until onViewCreated has bound it, so a configuration change before that
		// is ignored.
		if (bookGrid != null) {
			bookGrid.setNumColumns(scgetResources().getInteger(R.integer.bookcase_num_column));
		}
	}
	
	public void initViewData(){
		// Only a real user gets data; otherwise counts are zeroed, tab labels reset, the grid
		// emptied and a sign-in prompt shown.
		if (SCConfig.USER.isRealUser){
			showTip(null);
			initCurrentData(currentState);
			getCommentCount();
			getMarkCount();
		} else {
			clearData();
			showTip("请登录后查看");
		}
	}

	private void showTip(String string) {
		WidgetContentSetter.setTextOrHideSelf(myhome_record_loadtip, string);
	}

	public void clearData()
	{
		boughtNum.setText("0");
		collectionNum.setText("0");
		commentNum.setText("0");
		noteNum.setText("0");
		boughtTextView.setTextColor(Color.WHITE);
		collectionTextView.setTextColor(Color.WHITE);
		noteTextView.setTextColor(Color.WHITE);
		commentTextView.setTextColor(Color.WHITE);
		// The adapter is created lazily by setData, so it may not exist yet.
		if (mAdapter != null)
			mAdapter.clear();
	}

	public static enum ShowDataType {LASTEST_READ, BUY, COLLECTION, NOTE, COMMENT}
	/**
	 * Highlights the selected tab's label and loads its books; LASTEST_READ has no tab label, so
	 * nothing is highlighted for it.
	 */
	private void initCurrentData(ShowDataType currentStates) {
		switch (currentState)
		{
			case LASTEST_READ: {
				getLatestReadBook();
			} break;
			case BUY: {
				setCurrentItemTextColor(boughtTextView);
				getBuyBook();
			} break;
			case COLLECTION: {
				setCurrentItemTextColor(collectionTextView);
				getCollectionBook();
			} break;
			case NOTE: {
				setCurrentItemTextColor(noteTextView);
				getNoteBook();
			} break;
			case COMMENT: {
				setCurrentItemTextColor(commentTextView);
				getCommentBook();
			} break;
		}
	}

	public void getCommentCount()
	{
		// The network call runs off the UI thread, and any exception leaves the result null, which
		// keeps the current count text.
		new AsyncTask<String, Integer, String>()
		{
			@Override
			protected String doInBackground(String... params) {
				String userCommentBookCount = null;
				try {
					userCommentBookCount = CommentHttp.getUserCommentBookCount();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return userCommentBookCount;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					try {
						// Only non-negative integers are shown; for example "-1" or a non-numeric
						// reply leaves the previous text in place.
						if (Integer.parseInt(result) > -1) {
							commentNum.setText(result);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute("");
	}

	public void getMarkCount()
	{
		// Counts are local values from UserDataCenter, turned into strings by concatenating with
		// an empty string.
		boughtNum.setText(UserDataCenter.getBuyBooksCount()+"");
		collectionNum.setText(UserDataCenter.getCollectionBooksCount()+"");
		noteNum.setText(UserDataCenter.getNotedBooksCount()+"");
	}

	private void getLatestReadBook() {
		if (SCConfig.needLogin())
		{
			setUnloginBook();
		}
		else
		{
			List<Json_SimpleBook> result = BookcaseDataCenter.getLatestReadBook();
			if(result != null){
				// at most two rows of the grid
				int screenWidth = SCConfig.getScreenWidth();
				int GridColumnWidth = 100;
				if (DevicesUtil.isTablet(getActivity())) {
					GridColumnWidth = 138;
				}
				int columnWidth = SCConfig.dip2px(GridColumnWidth);
				int count = screenWidth/columnWidth*2;
				if (result.size() > count) {
					result.subList(0, count);
				}
			}
		}
	}

	private void setUnloginBook() {
		if (mAdapter != null)
		{
			mAdapter.clear();
		}
	}

	public void setData(List<Json_SimpleBook> books)
	{
		// The first call creates the adapter and attaches it to the grid; later calls reuse that
		// one adapter, clearing it before adding the new books under the current state.
		if (mAdapter == null)
		{
			mAdapter = new MyRecordAdapter(getActivity(), books, currentState);
			bookGrid.setAdapter(mAdapter);
		}
		else
		{
			mAdapter.clear();
			mAdapter.addBooks(books ,currentState);
		}
	}

	/**
	 * Every label is reset to white before the chosen one is greyed, so exactly one tab appears
	 * selected.
	 */
	private void setCurrentItemTextColor(TextView tv)
	{
		boughtTextView.setTextColor(Color.WHITE);
		collectionTextView.setTextColor(Color.WHITE);
		noteTextView.setTextColor(Color.WHITE);
		commentTextView.setTextColor(Color.WHITE);
		tv.setTextColor(Color.GRAY);
	}

	private void getBuyBook() {
		List<Json_SimpleBook> datas = UserDataCenter.getBuyBooks();
		setData(datas);
		// A null list empties the count text instead of showing "0".
		boughtNum.setText(datas == null? "": datas.size() + "");
	}

	private void getCollectionBook() {
		List<Json_SimpleBook> datas = UserDataCenter.getCollectionBooks();
		setData(datas);
		collectionNum.setText(datas == null? "": datas.size() + "");
	}


	private void getNoteBook() {
		List<Json_SimpleBook> datas = UserDataCenter.getNotedBooks();
		setData(datas);
		noteNum.setText(datas == null? "": datas.size() + "");
	}



	/**
	 * The grid is cleared before the request so stale books never sit beside the new ones.
	 */
	private void getData() {
		if (mAdapter != null)
		{
			mAdapter.clear();
		}
		Lounger.getEbooksOfPersonCenter(getActivity(), "1", "50", new Lounger.LoungerListener<Result_SimpleBook>() {
			@Override
			public void onResponse(Result_SimpleBook response) {
				// The response is applied only while the comment tab is still selected, so a late
				// reply cannot overwrite another tab's grid.
				if (response != null && currentState == ShowDataType.COMMENT) {
					setData(response.datas);
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				// Request errors reach the user only as a toast; the grid stays empty.
				Toaster.show(error);
			}
		});
	}
	private void getCommentBook() {
		if (!SCConfig.USER.isRealUser)
		{
			setUnloginBook();
		}
		else
		{
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		// This already sets currentState and the highlight; the switch below sets the state again
		// and adds the sign-in check.
		clickChangeItemTextColor(v.getId());
		switch (v.getId()) {
			case R.id.myhome_bought_ll:{
				// The bought tab has no sign-in check here and loads directly.
				currentState = ShowDataType.BUY;
			} break;
			case R.id.myhome_collection_ll: {
				currentState = ShowDataType.COLLECTION;
				// When sign-in is needed, the grid is emptied and a sign-in screen is opened in
				// the title bar colour, and the method returns before loading anything.
				if (SCConfig.needLogin()){
					if (mAdapter != null)
					{
						mAdapter.clear();
					}
					click_login(getResources().getColor(R.color.myhome_title_bar_bg));
					return;
				}
			} break;
			case R.id.myhome_note_ll: {
				currentState = ShowDataType.NOTE;
				if (SCConfig.needLogin()){
					if (mAdapter != null)
					{
						mAdapter.clear();
					}
					click_login(getResources().getColor(R.color.myhome_title_bar_bg));
					return;
				}
			} break;
			case R.id.myhome_comment_ll: {
				currentState = ShowDataType.COMMENT;
				if (SCConfig.needLogin()){
					if (mAdapter != null)
					{
						mAdapter.clear();
					}
					click_login(getResources().getColor(R.color.myhome_title_bar_bg));
					return;
				}
			} break;
			
		}
		// Reached for the bought tab, or for any other tab once no sign-in is needed.
		initCurrentData(currentState);
	}

	/**
	 * Ids other than the four tab layouts change neither the state nor the highlight.
	 */
	public void clickChangeItemTextColor(int id) {
		switch (id) {
			case R.id.myhome_bought_ll: {
				currentState = ShowDataType.BUY;
				setCurrentItemTextColor(boughtTextView);
			}
			break;
			case R.id.myhome_collection_ll: {
				currentState = ShowDataType.COLLECTION;
				setCurrentItemTextColor(collectionTextView);
			}
			break;
			case R.id.myhome_note_ll: {
				currentState = ShowDataType.NOTE;
				setCurrentItemTextColor(noteTextView);
			}
			break;
			case R.id.myhome_comment_ll: {
				currentState = ShowDataType.COMMENT;
				setCurrentItemTextColor(commentTextView);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The grid only has items after setData has created the adapter, so the adapter exists
		// whenever an item can be clicked.
		Json_SimpleBook b = mAdapter.getItem(position);
		// Recent, bought and collected books open the book detail; notes and comments open a
		// tablet or a phone screen depending on the device.
		switch (currentState)
		{
			case LASTEST_READ:
			case BUY:
			case COLLECTION: {
				BasePageFragment fragment = BookDetailFragment.newInstance(b);
				openFragment(fragment);
			} break;
			case NOTE: {
				if (DevicesUtil.isTablet(getActivity())){
					ReadingBookNoteFragment noteFragment = ReadingBookNoteFragment.newInstance(b);
					openFragment(noteFragment);
				} else {
					AllNoteOfBookForPhone phoneNote = AllNoteOfBookForPhone.newInstance(b);
					openFragment(phoneNote);
				}
			} break;
			case COMMENT: {

				if (DevicesUtil.isTablet(getActivity())){
					CommentFragmentTwoScreen commentFragment = CommentFragmentTwoScreen.newInstance(b, R.color.myhome_title_bar_bg);
					openFragment(commentFragment);
				} else {
					AllCommentOfBookForPhone phoneComment = AllCommentOfBookForPhone.newInstance(b, R.color.myhome_title_bar_bg);
					openFragment(phoneComment);
				}
			} break;
		}
	}

	@Override
	protected void updateUser(User user) {
		// Any user change reruns the whole load, switching between the signed-in data and the
		// cleared, prompting state.
		initViewData();
	}

	@Override
	protected void ob_updateChanger(DataUpdateChanger.UpdateType up) {
		// The update-start event only shows a tip. The update-over event hides it and reloads
		// counts and the current tab. Each per-list event refreshes the counts and reloads the
		// grid only when that list is on screen, and the comment event uses the remote count
		// instead of the local ones.
		switch (up) {
			case bookcase_favorite_update_start:{
				showTip("正在更新中 ...");
			} break;
			case bookcase_favorite_update_over:{
				showTip(null);
				getMarkCount();
				initCurrentData(currentState);
			} break;
			case person_of_center_buy:{
				getMarkCount();
				if (currentState == ShowDataType.BUY) {
					initCurrentData(currentState);
				}
			} break;
			case person_of_center_collection:{
				getMarkCount();
				if (currentState == ShowDataType.COLLECTION) {
					initCurrentData(currentState);
				}
			} break;
			case person_of_center_note:{
				getMarkCount();
				if (currentState == ShowDataType.NOTE) {
					initCurrentData(currentState);
				}
			} break;
			case person_of_center_comment:{
				getCommentCount();
				if (currentState == ShowDataType.COMMENT) {
					initCurrentData(currentState);
				}
			} break;
		}
	}
}
